/*
 * Drives a drop-down sort menu built from views already in the activity's layout. The constructor
 * shows the menu container, checks the chronological option and hides the radio group. It then
 * attaches one open/close toggle to four views. A change of radio selection relabels the menu
 * button, calls the matching MenuListener method and closes the menu if it is open. remove hides
 * the container again and resets the selection to chronological.
 */
package com.dalvatia.events.menu;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalvatia.events.R;

public class SortMenu {
		
	/**
	 * The activity owns every view used here; the menu only looks them up by id.
	 */
	FragmentActivity mActivity;
	View mMenu, mMenuButton;
	
	MenuListener mMenuListener;
	
	public SortMenu(FragmentActivity act, MenuListener l) {
		mActivity = act;
		mMenuListener = l;
		
		mMenu = mActivity.findViewById(R.id.menu_radiogroup);
		mMenuButton = mActivity.findViewById(R.id.menu_button);
		
		mActivity.findViewById(R.id.menu_layout).setVisibility(View.VISIBLE);

		// Set Chronological as default
		((RadioButton)mMenu.findViewById(R.id.chronobtn)).setChecked(true);
		
		// The default check above happens before the change listener is attached, so construction
		// triggers no sort callback.
		mMenu.setVisibility(View.GONE);
		
		// Button, sort icon, drop-down icon and backdrop all share the same toggle, so tapping the
		// backdrop closes an open menu.
		mMenuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuClicked(v);
            }
		});
		
		mActivity.findViewById(R.id.sort_icon).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuClicked(v);
            }
		});
		
		mActivity.findViewById(R.id.drop_down_icon).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuClicked(v);
            }
		});
		
		mActivity.findViewById(R.id.menu_backview).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				menuClicked(v);
            }
		});
		
		// Listen for sort option changes in the radio buttons menu
		RadioGroup rg = ((RadioGroup)mMenu.findViewById(R.id.menu_radiogroup));
   	    // mMenu is itself the R.id.menu_radiogroup view, and findViewById returns the view when
   	    // its own id matches, so rg is mMenu.
   	    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
   				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
   			        // checkedId is the RadioButton selected
   			    	String text = ((RadioButton)mMenu.findViewById(checkedId)).getText().toString();
   			    	((Button)mMenuButton).setText(text);
   			    	// Ids other than these two only relabel the button.
   			    	if(checkedId == R.id.chronobtn) {
   			    		mMenuListener.sortChronologicaly();
   			    	} else if(checkedId == R.id.categorybtn) {
	    		    	mMenuListener.sortByCategory();
   			    	}
   			    	// Closing only a visible menu keeps a selection change made while it is
   			    	// hidden, as from remove, from playing the close animation.
   			    	if(mMenu.getVisibility() == View.VISIBLE){
						closeMenu(null);
					}
				}
   			});
   	    
		mActivity.findViewById(R.id.menu_spacer).setVisibility(View.VISIBLE);
	}
	
	private void setMenu(View v) {
		
	}
	
	public void menuClicked(View v){
		// The radio group's visibility is the only open/closed state.
		if(mMenu.getVisibility() == View.VISIBLE){
			closeMenu(v);
    	} else {
    		openMenu(v);
    	}
	}
	
	private void openMenu(View v){
		// Both animations start before the views become visible, so the menu slides in while the
		// backdrop fades in.
		Animation myAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.menu_open);
		Animation fadeAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.fadein);
		mMenu.startAnimation(myAnimation);
		mActivity.findViewById(R.id.menu_backview).startAnimation(fadeAnimation);
		mMenu.setVisibility(View.VISIBLE);
		mActivity.findViewById(R.id.menu_backview).setVisibility(View.VISIBLE);
	}
	
	private void closeMenu(View v){
		Animation myAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.menu_close);
		Animation fadeAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.fadeout);
		mMenu.startAnimation(myAnimation);
		mActivity.findViewById(R.id.menu_backview).startAnimation(fadeAnimation);
		mMenu.setVisibility(View.INVISIBLE);
		mMenu.setVisibility(View.GONE);
		mActivity.findViewById(R.id.menu_backview).setVisibility(View.GONE);
	}


	/**
	 * If category was selected, setChecked fires the group listener, which relabels the button and
	 * calls sortChronologicaly on the host.
	 */
	public void remove() {
		mActivity.findViewById(R.id.menu_layout).setVisibility(View.GONE);

		// Set Chronological as default
		((RadioButton)mMenu.findViewById(R.id.chronobtn)).setChecked(true);
		
		mActivity.findViewById(R.id.menu_spacer).setVisibility(View.GONE);
	}
}

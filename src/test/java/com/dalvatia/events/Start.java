/*
 * main hands up to two arguments to the test through system properties, since JUnitCore builds Run
 * itself and passes it nothing else; it then runs Run, prints the trace of each failure and exits
 * with the result. Run.start launches MainActivity through AppHost with those properties and idles
 * the main looper, so that pending loads and posts finish before the screen is read. It then reads
 * the laid-out decor view in three ways: as a PNG, as the content fragment's tag together with any
 * activity started on top, and as the visible texts.
 */
package com.dalvatia.events;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs MainActivity under Robolectric as Android's launcher starts it, against the
 * stand-in server, with the "id" and "extra_info" extras when given as arguments. It writes a
 * picture of the screen to target/screen.png and prints where the app is and the texts shown.
 */
public class Start {

	public static void main(String[] args) {
		// A missing argument leaves its property unset, so getProperty gives null and
		// AppHost.launch gets null for that extra, as in a plain start.
		if (args.length > 0) {
			System.setProperty("start.id", args[0]);
		}
		if (args.length > 1) {
			System.setProperty("start.extra_info", args[1]);
		}
		Result result = new JUnitCore().run(Run.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Exit code 0 only when the test passed and 1 otherwise, so a calling script can tell a
		// failed start without reading the output.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Native graphics mode makes draw render real pixels through the Android graphics stack; the
	 * legacy mode would leave the picture empty.
	 */
	@RunWith(RobolectricTestRunner.class)
	@Config(sdk = 35)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Run {
		@Test
		public void start() throws Exception {
			MainActivity activity = AppHost.launch(System.getProperty("start.id"),
					System.getProperty("start.extra_info")).get();
			AppHost.idleQuietly();
			View screen = activity.getWindow().getDecorView();
			// The decor view has its laid-out size by now; a width or height of 0 would make
			// createBitmap throw IllegalArgumentException.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// The path is relative to the working directory, so a folder named target must already
			// exist there.
			FileOutputStream out = new FileOutputStream("target/screen.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// mContentFragment is null when no fragment has been put in; otherwise its tag is
			// printed as the place in the app.
			String shown = activity.mContentFragment == null ? "no fragment" : activity.mContentFragment.getTag();
			System.out.println("Screen: MainActivity, " + shown + " (picture: target/screen.png)");
			// Robolectric hands back the first started intent not yet taken and removes it from
			// its queue, so only one activity started on top is reported.
			Intent onTop = shadowOf(activity).getNextStartedActivity();
			if (onTop != null) {
				System.out.println("Started on top: " + onTop.getComponent().getShortClassName() + " " + onTop.getExtras());
			}
			System.out.println("Texts shown:");
			printTexts(screen);
		}

		private static void printTexts(View view) {
			// isShown is false when this view or any ancestor is not VISIBLE, so a hidden subtree
			// is skipped whole; texts print depth-first in child order.
			if (!view.isShown()) {
				return;
			}
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				System.out.println("  " + ((TextView) view).getText());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					printTexts(((ViewGroup) view).getChildAt(i));
				}
			}
		}
	}
}

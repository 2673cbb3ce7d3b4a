// AChartEngine replacement (the library is not served): how a chart is drawn. The replacement
// draws no legend, margins or zoom buttons and takes no touches, so those settings are accepted
// and have no effect.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
	private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
	private boolean mApplyBackgroundColor = false;
	private int mBackgroundColor = Color.BLACK;
	private int mLabelsColor = Color.LTGRAY;
	private float mLabelsTextSize = 10;
	private float mStartAngle = 0;
	private boolean mDisplayValues = false;
	private Typeface mTextTypeface = Typeface.DEFAULT;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	/**
	 * Returns the live list, so changes to it reach this renderer; AChartEngine returns an array
	 * copy instead.
	 */
	public List<SimpleSeriesRenderer> getSeriesRenderers() {
		return mRenderers;
	}

	public void setApplyBackgroundColor(boolean apply) {
		mApplyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return mApplyBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public int getLabelsColor() {
		return mLabelsColor;
	}

	public void setLabelsTextSize(float size) {
		mLabelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setStartAngle(float angle) {
		mStartAngle = angle;
	}

	public float getStartAngle() {
		return mStartAngle;
	}

	public void setDisplayValues(boolean display) {
		mDisplayValues = display;
	}

	public boolean isDisplayValues() {
		return mDisplayValues;
	}

	public void setTextTypeface(Typeface typeface) {
		mTextTypeface = typeface;
	}

	public Typeface getTextTypeface() {
		return mTextTypeface;
	}

	/**
	 * AChartEngine keeps each of these settings for its getters, but this stub drops the value
	 * here and in the setters below.
	 */
	public void setLegendTextSize(float size) {
	}

	public void setMargins(int[] margins) {
	}

	public void setFitLegend(boolean fit) {
	}

	public void setClickEnabled(boolean enabled) {
	}

	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setZoomEnabled(boolean enabled) {
	}

	public void setPanEnabled(boolean enabled) {
	}
}

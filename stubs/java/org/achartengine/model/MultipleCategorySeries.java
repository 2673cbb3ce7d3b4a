// AChartEngine replacement (the library is not served): several categories, each a list of titled
// values; a doughnut chart draws one ring per category.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class MultipleCategorySeries {
	private final String mTitle;
	private final List<String> mCategories = new ArrayList<String>();
	private final List<String[]> mTitles = new ArrayList<String[]>();
	private final List<double[]> mValues = new ArrayList<double[]>();

	public MultipleCategorySeries(String title) {
		mTitle = title;
	}

	public void add(String[] titles, double[] values) {
		add(mCategories.size() + "", titles, values);
	}

	public void add(String category, String[] titles, double[] values) {
		mCategories.add(category);
		mTitles.add(titles);
		mValues.add(values);
	}

	public int getCategoriesCount() {
		return mCategories.size();
	}

	public String[] getTitles(int category) {
		return mTitles.get(category);
	}

	public double[] getValues(int category) {
		return mValues.get(category);
	}
}

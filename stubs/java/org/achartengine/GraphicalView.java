// AChartEngine replacement (the library is not served): draws a doughnut chart, one ring per
// category of the dataset, each value a slice in proportion to the ring's total, coloured by the
// renderer's series colours in turn and labelled with its title when values are displayed.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class GraphicalView extends View {
	private final MultipleCategorySeries mDataset;
	private final DefaultRenderer mRenderer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, MultipleCategorySeries dataset, DefaultRenderer renderer) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws only the rings and slice labels; the library also draws the chart title and the
		// legend the renderer asks for.
		int background = mRenderer.isApplyBackgroundColor() ? mRenderer.getBackgroundColor() : 0;
		canvas.drawColor(background);
		int rings = mDataset.getCategoriesCount();
		int colors = mRenderer.getSeriesRenderers().size();
		if (rings == 0 || colors == 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) * 0.9f;
		float ringWidth = radius / (rings + 1);
		mPaint.setTextSize(mRenderer.getLabelsTextSize());
		mPaint.setTypeface(mRenderer.getTextTypeface());
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int ring = 0; ring < rings; ring++) {
			float outer = radius - ring * ringWidth;
			RectF oval = new RectF(cx - outer, cy - outer, cx + outer, cy + outer);
			double[] values = mDataset.getValues(ring);
			String[] titles = mDataset.getTitles(ring);
			double total = 0;
			for (double value : values) {
				total += value;
			}
			float angle = mRenderer.getStartAngle();
			for (int i = 0; i < values.length && total > 0; i++) {
				float sweep = (float) (360 * values[i] / total);
				mPaint.setColor(mRenderer.getSeriesRenderers().get(i % colors).getColor());
				canvas.drawArc(oval, angle, sweep, true, mPaint);
				if (mRenderer.isDisplayValues() && i < titles.length) {
					double middle = Math.toRadians(angle + sweep / 2);
					float labelRadius = outer - ringWidth / 2;
					mPaint.setColor(mRenderer.getLabelsColor());
					canvas.drawText(titles[i], cx + (float) (labelRadius * Math.cos(middle)),
							cy + (float) (labelRadius * Math.sin(middle)), mPaint);
				}
				angle += sweep;
			}
		}
		mPaint.setColor(background);
		canvas.drawCircle(cx, cy, radius - rings * ringWidth, mPaint);
	}
}

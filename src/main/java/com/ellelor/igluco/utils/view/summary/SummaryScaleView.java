/*
 * Draws a horizontal stacked bar, three segments when MyApplication.isCountryUS is set and four
 * otherwise, or a light rounded bar when every segment is empty. setScales turns fractions into
 * right edges of rectangles that all start at the left, using the current width, then requests a
 * redraw; onDraw stacks them so each later rectangle covers the left part of the earlier ones. All
 * rectangles share the 20 dp height set in initView, and the width falls back to a dimension
 * resource until the view has been laid out.
 */
package com.ellelor.igluco.utils.view.summary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ellelor.igluco.application.MyApplication;
import com.ixtavex.kit.utils.AndonDensityUtils;
import com.ixtavex.kit.utils.AndonLogUtils;

import brivaza.androidBg.start.R;

public class SummaryScaleView extends View{

	private int backgroundColor = Color.parseColor("#f8f8f8");
	private final static int WHITE_COLOR = Color.parseColor("#FFFFFF");

	/**
	 * Indexed like segmentRect1 to segmentRect4, so colors4[0] fills the rect that spans the sum
	 * of all scales.
	 */
	private int[] colors4 = new int[]{
			Color.parseColor("#e21b73"),
			Color.parseColor("#4ed2ae"),
			Color.parseColor("#ffcc34"),
			Color.parseColor("#f33456") };

	private int[] colors3 = new int[]{
			Color.parseColor("#ffcc34"),
			Color.parseColor("#4ed2ae"),
			Color.parseColor("#f33456") };

	private RectF segmentRect1;
	private RectF segmentRect2;
	private RectF segmentRect3;
	private RectF segmentRect4;
	private RectF backgroundRect;

	private Paint paint;

	private int width;

	public SummaryScaleView(Context context) {
		super(context);
		initView(context);
	}

	public SummaryScaleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public SummaryScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// Clears the skip-drawing flag so onDraw is invoked for this view.
		setWillNotDraw(false);

		// Bar height stays 20 dp whatever height the view is measured at.
		int height = AndonDensityUtils.dp2px(context, 20);
		width = (int) context.getResources().getDimension(R.dimen.x300); // 未加载完成时的默认宽度

		segmentRect1 = new RectF(0, 0, 0, height);
		segmentRect2 = new RectF(0, 0, 0, height);
		segmentRect3 = new RectF(0, 0, 0, height);
		segmentRect4 = new RectF(0, 0, 0, height);

		backgroundRect = new RectF(0, 0, 0, height);
		backgroundRect.right = width;

		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// An offscreen layer makes SRC_IN blend against this bar only, not what the parent already
		// drew; restoreToCount composites it back.
		int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
		if (!MyApplication.isCountryUS) {
			// 如果为4个数据点的情况
			if (segmentRect1.width() == 0 && segmentRect2.width() == 0
					&& segmentRect3.width() == 0 && segmentRect4.width() == 0) {
				paint.setColor(backgroundColor);
				canvas.drawRoundRect(backgroundRect, 60, 60, paint);
			} else {
				paint.setColor(colors4[0]);
				canvas.drawRoundRect(segmentRect1, 60, 60, paint);
				// SRC_IN keeps each new color only where the first rounded rect painted, so the
				// later square-ended rects inherit its rounded ends.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				paint.setColor(colors4[1]);
				canvas.drawRect(segmentRect2, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				paint.setColor(colors4[2]);
				canvas.drawRect(segmentRect3, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				paint.setColor(colors4[3]);
				canvas.drawRect(segmentRect4, paint);
				// Reset because the paint is reused and the next frame's first rounded rect must
				// draw without blending.
				paint.setXfermode(null);
			}
		} else {
			// 如果为3个数据点的情况
			if (segmentRect1.width() == 0 && segmentRect2.width() == 0
					&& segmentRect3.width() == 0) {
				paint.setColor(backgroundColor);
				canvas.drawRoundRect(backgroundRect, 60, 60, paint);
			} else {
				paint.setColor(colors3[0]);
				canvas.drawRoundRect(segmentRect1, 60, 60, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				paint.setColor(colors3[1]);
				canvas.drawRect(segmentRect2, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				paint.setColor(colors3[2]);
				canvas.drawRect(segmentRect3, paint);
				paint.setXfermode(null);

			}

		}
		canvas.restoreToCount(sc);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the spec size for EXACTLY and AT_MOST and the suggested minimum when unspecified.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(),
				widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(),
						heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Segment rects are not recomputed here; setScales must be called again for a new width.
		width = w;
		// Keeps the empty-state background at full width.
		backgroundRect.right = w;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setScales(double[] scales) {
		// 如果是三个数据点的情况
		if (MyApplication.isCountryUS) {
			float sum0 = 0;
			for (int i = 0; i < scales.length - 0; i++) {
				sum0 += scales[i];
			}
			// Each right edge is width times the sum of scales from index k to the end, clamped to
			// width and truncated. Example: scales {0.5, 0.3, 0.2}, width 300 give edges 300, 150
			// and 60, so the stacked bar shows scales[2] at 0-60, scales[1] at 60-150 and
			// scales[0] at 150-300.
			int right = (int) (width * sum0);
			if (right > width) {
				right = width;
			}

			segmentRect1.right = right;
			float sum1 = 0;
			// Starting at i + 1 sums scales[1] to the last entry; with fewer than two entries the
			// loop does not run and the sum stays 0.
			for (int i = 0; i < scales.length - 1; i++) {
				sum1 += scales[i + 1];
			}
			right = (int) (width * sum1);
			if (right > width) {
				right = width;
			}

			segmentRect2.right = right;

			float sum2 = 0;
			for (int i = 0; i < scales.length - 2; i++) {
				sum2 += scales[i + 2];
			}
			right = (int) (width * sum2);
			if (right > width) {
				right = width;
			}
			segmentRect3.right = right;
			AndonLogUtils.logError("setScales", "mWidth :" + width
					+ " mRect1.right :" + segmentRect1.right
					+ " mRect2.right :" + segmentRect2.right
					+ " mRect3.right: " + segmentRect3.right);
			invalidate();
		} else {
			// 如果为4个数据点的情况
			float sum0 = 0;
			// Same suffix sums as the three-segment case plus a fourth rect from scales[3] onward;
			// absent entries leave a segment at width 0.
			for (int i = 0; i < scales.length - 0; i++) {
				sum0 += scales[i];
			}
			int right = (int) (width * sum0);
			if (right > width) {
				right = width;
			}

			segmentRect1.right = right;

			float sum1 = 0;
			for (int i = 0; i < scales.length - 1; i++) {
				sum1 += scales[i + 1];
			}
			right = (int) (width * sum1);
			if (right > width) {
				right = width;
			}

			segmentRect2.right = right;

			float sum2 = 0;
			for (int i = 0; i < scales.length - 2; i++) {
				sum2 += scales[i + 2];
			}
			right = (int) (width * sum2);
			if (right > width) {
				right = width;
			}

			segmentRect3.right = right;

			float sum3 = 0;
			for (int i = 0; i < scales.length - 3; i++) {
				sum3 += scales[i + 3];
			}
			right = (int) (width * sum3);
			if (right > width) {
				right = width;
			}
			segmentRect4.right = right;
			AndonLogUtils.logError("!setScales", "mWidth :" + width
					+ " mRect1.right :" + segmentRect1.right
					+ " mRect2.right :" + segmentRect2.right
					+ " mRect3.right: " + segmentRect3.right
					+ " mRect4.right:" + segmentRect4.right);
			invalidate();
		}
	}

}

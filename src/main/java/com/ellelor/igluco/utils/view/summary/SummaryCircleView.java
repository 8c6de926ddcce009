/*
 * Draws a donut chart of four percentage slices with a label, value and unit in its hole, or a
 * light ring with only the label and value when the value is "--". setValue and setValueAndUnit
 * store their data and request a redraw. onMeasure sets the center and radius that onDraw uses,
 * and MyApplication.isCountryUS picks the slice palette.
 */
package com.ellelor.igluco.utils.view.summary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ellelor.igluco.application.MyApplication;

import brivaza.androidBg.start.R;

public class SummaryCircleView extends View {
	private float radius;
	private float centerX, centerY;
	private int width, height;
	private String value = "200";
	private String unit = "mg/dL";
	/**
	 * Percentages of the full circle, one per slice, in drawing order; the array always has four
	 * entries.
	 */
	private float[] values = { 25, 25, 25, 25 };// A,B,C,D点百分比

	private final int[][] colors = { { 0x26, 0xd8, 0xa8 }, { 0xf8, 0xb5, 0x51 }, { 0xee, 0x4f, 0x4f }, { 0xfe, 0x00, 0x7f } };
	private final int[][] altColors = { { 0x26, 0xd8, 0xa8 }, { 0xfe, 0x00, 0x7f }, { 0xf8, 0xb5, 0x51 }, { 0xee, 0x4f, 0x4f } };
	private final int[][] grayColors = { { 0xf8, 0xf8, 0xf8 }, { 0xf8, 0xf8, 0xf8 }, { 0xf8, 0xf8, 0xf8 }, { 0xf8, 0xf8, 0xf8 } };

	public SummaryCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValueAndUnit(String value, String unit) {
		this.value = value;
		this.unit = unit;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if(!value.equals("--")){
		canvas.drawColor(Color.WHITE);
		float startAngle = 0;
		RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		for (int i = 0; i < values.length; i++) {
			// Degrees rounded to two decimals: 33.333 percent gives 360 * 0.33333 = 119.9988,
			// times 100 rounds to 12000, so 120.0.
			float angle = (float) (Math.round(360 * (values[i] / 100) * 100)) / 100;
			if (MyApplication.isCountryUS) {
				paint.setARGB(0xff, colors[i][0], colors[i][1], colors[i][2]);
			} else {
				paint.setARGB(0xff, altColors[i][0], altColors[i][1], altColors[i][2]);
			}
			// Empty slices are skipped, yet startAngle still advances so each slice starts where
			// the last ended; slices run clockwise from the three o'clock position.
			if (angle != 0) {
				canvas.drawArc(oval, startAngle, angle, true, paint);
			}
			startAngle += angle;
		}
		// A white circle over the center turns the pie into a ring; radius / 1.4 sets the ring's
		// thickness.
		paint.setColor(Color.WHITE);
		canvas.drawCircle(centerX, centerY, (float) (radius / 1.4), paint);

		Paint pValue = new Paint();
		pValue.setAntiAlias(true);
		pValue.setTextAlign(Paint.Align.CENTER);
		pValue.setTextSize(width / 12);
		pValue.setColor(Color.parseColor("#616161"));
		pValue.setTypeface(MyApplication.regularTypeface);
		canvas.drawText(getResources().getString(R.string.summary_average), centerX, centerY - width / 6, pValue);
		pValue.setTextSize(width / 4);
		pValue.setColor(Color.parseColor("#616161"));
		pValue.setTypeface(MyApplication.regularTypeface);
		canvas.drawText(value, centerX, centerY + width / 11, pValue);
		pValue.setTextSize(width / 12);
		pValue.setTypeface(MyApplication.regularTypeface);
		pValue.setColor(Color.parseColor("#9e9e9e"));
		canvas.drawText(unit, centerX, centerY + width / 5, pValue);
		}
		else{
			canvas.drawColor(Color.WHITE);
			RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
				// Integer 100/100 is 1, so this is 360 degrees, a full light circle.
				float angle = (float) (Math.round(360 * (100/100) * 100)) /100;
					paint.setARGB(0xff, grayColors[0][0], grayColors[0][1], grayColors[0][2]);
  
				if (angle != 0) {
					canvas.drawArc(oval, 0, angle, true, paint);
				}
			paint.setColor(Color.WHITE);
			// A smaller hole than the data ring's (radius / 1.48) makes the placeholder ring
			// thicker; no unit text follows.
			canvas.drawCircle(centerX, centerY, (float) (radius / 1.48), paint);

			Paint pValue = new Paint();
			pValue.setAntiAlias(true);
			pValue.setTextAlign(Paint.Align.CENTER);
			pValue.setTextSize(width / 12);
			pValue.setColor(Color.parseColor("#999999"));
			pValue.setTypeface(MyApplication.regularTypeface);
			canvas.drawText(getResources().getString(R.string.summary_average), centerX, centerY - width / 6, pValue);
			pValue.setTextSize(width / 4);
			pValue.setColor(Color.parseColor("#666666"));
			pValue.setTypeface(MyApplication.regularTypeface);
			canvas.drawText(value, centerX, centerY + width / 11, pValue);

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		centerX = width / 2;
		centerY = height / 2;
		// The radius comes from the height alone, so the ring fills the height; width sets only
		// the horizontal center and the text sizes.
		radius = height / 2;
		this.setMeasuredDimension(width, height);
	}

	public void setValue(float[] values) {
		// Copies into the four-entry array: a longer input throws ArrayIndexOutOfBoundsException
		// and a shorter one keeps the old trailing percentages.
		for (int i = 0; i < values.length; i++) {
			this.values[i] = values[i];
		}

		invalidate();
	}

}

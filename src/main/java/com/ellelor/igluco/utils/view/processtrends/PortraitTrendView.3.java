package com.ellelor.igluco.utils.view.processtrends;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.utils.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**趋势折线图*/
public class PortraitTrendView extends View {
	private Paint labelPaint;
	private Paint blueTextPaint;
	private Paint dividerPaint;
	private Paint gridPaint;
	private Paint pointPaint;
	private Paint emptyTextPaint;
	float scaleX;
	float heightScale;
	private Paint.FontMetrics fontMetrics;
	private Rect bounds = new Rect(0, 0, 720, 1280);
	private int topMargin = 0;
	private int headerHeight = 80;
	private int chartHeight = 600;
	private int rowGap = 20;
	private int axisLabelWidth = 80;
	private int legendGap = 10;
	private int labelGap = 20;
	private int innerPadding = 20;
	private int leftMargin = 80;
	private int rightMargin = 50;
	private int bottomPadding = 50;
	private int axisOffset = 60;
	private float pixelsPerUnit; // 每单位图纸上的像素数
	private ArrayList<Data_TB_BGResult> pendingResults;
	private float pointRadius;
	private int[] backgroundIds;

	@SuppressLint("SimpleDateFormat")
	private void drawDayPoints(Canvas canvas, int bgPeriod, Paint textPaint) {
		String PM = getResources().getString(brivaza.androidBg.start.R.string.TaskDetails_Time_PM);
		String AM = getResources().getString(brivaza.androidBg.start.R.string.TaskDetails_Time_AM);
		// Width of one 6-hour step in the 720-wide design space: (720 - 80 - 50) / 4 = 147.5 px.
		float intervalLength = (720 - leftMargin - rightMargin) / 4f;
		// backgroundIds must hold at least five entries. This background always fills row 2's plot
		// area, y 700 to 1160, whatever bgPeriod is.
		Drawable bg = getResources().getDrawable(backgroundIds[4]);
		bg.setBounds(leftMargin, topMargin + headerHeight + chartHeight + rowGap, bounds.right - rightMargin,
				topMargin + (chartHeight + rowGap) * 2 - rowGap - axisOffset);
		bg.draw(canvas);
		for (int i = 0; i < 5; i++) {
			if (i == 0) {
				// Tick labels sit halfway down the axisOffset band below the plot. For bgPeriod 2,
				// y = 1240 - 20 - 30 = 1190.
				canvas.drawText("12 " + AM, leftMargin + 0 + intervalLength * i, topMargin
						+ (chartHeight + rowGap) * bgPeriod - rowGap - axisOffset / 2, textPaint);
			} else if (i == 1) {
				canvas.drawText("6 " + AM, leftMargin + 0 + intervalLength * i, topMargin
						+ (chartHeight + rowGap) * bgPeriod - rowGap - axisOffset / 2, textPaint);
			} else if (i == 2) {
				canvas.drawText("12 " + PM, leftMargin + 0 + intervalLength * i, topMargin
						+ (chartHeight + rowGap) * bgPeriod - rowGap - axisOffset / 2, textPaint);
			} else if (i == 3) {
				canvas.drawText("6 " + PM, leftMargin + 0 + intervalLength * i, topMargin
						+ (chartHeight + rowGap) * bgPeriod - rowGap - axisOffset / 2, textPaint);
			} else {
				// The fifth tick is at x = 670, the right end of the plot, and this label starts
				// 20 px left of it.
				canvas.drawText("11:59 " + PM, leftMargin + 0 + intervalLength * i - 20, topMargin
						+ (chartHeight + rowGap) * bgPeriod - rowGap - axisOffset / 2, textPaint);
			}
		}

		// 147.5 px per 360 minutes, about 0.41 px per minute.
		float pixelsPerMinute = intervalLength / 360; // 每分钟在图纸上的像素数

		long currentTime = new Date().getTime() / 1000;

		// 获取当天零点的时刻值
		startOfDay(currentTime);
		float x = 0;

		// A null list and an empty list both fall through to the no-data text.
		if (pendingResults != null && pendingResults.size() > 0) {
			for (Data_TB_BGResult result : pendingResults) {
				int minutesOfDay = Method.getMinutesOfDay(result.getMeasureTime());
				// Minute of day maps linearly across the plot: minute 720 (noon) lands at 80 + 720
				// * 0.41 = 375, and minute 1439 lands near 670.
				x = leftMargin + 0 + pixelsPerMinute * minutesOfDay;
				// A value of 20 sits on the baseline, 80 px above the row bottom, and each unit
				// above 20 lifts the dot by pixelsPerUnit. For bgPeriod 2 the baseline is y = 1240
				// - 20 - 60 = 1160.
				float y = topMargin + (chartHeight + rowGap) * bgPeriod - rowGap - axisOffset - pixelsPerUnit
						* (result.getBGValue() - 20);

				// 餐前测量标记蓝色点
				if (result.getMTimeType() % 2 == 1) {
					pointPaint.setStrokeWidth(3);
					pointPaint.setColor(Color.parseColor("#41b5e8"));
					canvas.drawCircle(x, y, pointRadius, pointPaint);
				}
				// 餐后测量或加餐标记橙色点
				if (result.getMTimeType() % 2 == 0 && result.getMTimeType() != 10
						|| result.getSnacks() == 1) {
					pointPaint.setStrokeWidth(3);
					pointPaint.setColor(Color.parseColor("#f87632"));
					canvas.drawCircle(x, y, pointRadius, pointPaint);
				}
			}

		} else {
			String no_data = getResources().getString(brivaza.androidBg.start.R.string.no_data);

			// Drawn at x 360, y 80 + 620 + 300 = 1000, the middle of row 2, whatever bgPeriod is.
			canvas.drawText(no_data, bounds.right / 2, topMargin + headerHeight + (chartHeight + rowGap) * 1
					+ chartHeight / 2, emptyTextPaint);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getCurrentMonth() {
		String strDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Index 1 of the split yyyy-MM-dd string is the zero-padded month, "01" to "12".
		String strMonth = strDate.split("-")[1];
		return strMonth;
	}

	private void drawPeriodLegend(Canvas canvas, int period) {

		canvas.save();

		// Everything below, drawTrendPage included, uses 720 x 1280 design coordinates scaled by
		// scaleX and heightScale. restore() at the end undoes the scale, so save and restore must
		// stay paired.
		canvas.scale(scaleX, heightScale);

		Drawable bg = getResources().getDrawable(brivaza.androidBg.start.R.drawable.trendportraitbg);
		// period counts from 1: row n spans y 620*(n-1) to 620*n - 20, so period 2 covers 620 to
		// 1220. Values outside 1 to 4 draw only this background and the trend page.
		bg.setBounds(bounds.left + labelGap, topMargin + (chartHeight + rowGap) * (period - 1), bounds.right
				- labelGap, topMargin + (chartHeight + rowGap) * period - rowGap);
		bg.draw(canvas);

		// Reset on every call because each case leaves labelPaint at size 18 and gray. Legend
		// widths are measured at size 25 but the legend text is drawn at 18, so the reserved width
		// is larger than the drawn text.
		labelPaint.setTextSize(25);
		labelPaint.setColor(Color.parseColor("#424242"));
		Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setTextAlign(Paint.Align.LEFT);
		bgPaint.setTextSize(22);
		bgPaint.setStrokeWidth(2);

		switch (period) {
		case 1:
			String date = getContext().getString(brivaza.androidBg.start.R.string.glucose_by_date);
			canvas.drawText(date, topMargin + 10 + labelGap, topMargin + headerHeight / 2, labelPaint);

			float beforeMeasureax = labelPaint.measureText(getContext().getString(
					brivaza.androidBg.start.R.string.summary_before_meal));
			float afterMeasureax = labelPaint.measureText(getContext().getString(
					brivaza.androidBg.start.R.string.summary_after_meal));
			float txtMaxLength = Math.max(beforeMeasureax, afterMeasureax);
			labelPaint.setTextSize(18);
			labelPaint.setColor(Color.parseColor("#616161"));

			// Right-aligned legend: an 80 px line, a 10 px gap, the widest label, and 20 px
			// padding to the edge.
			int axislabelWith = (int) (txtMaxLength + innerPadding + legendGap + axisLabelWidth);
			fontMetrics = labelPaint.getFontMetrics();
			// ascent is negative, so descent - ascent is the full text height, plus 2 px.
			int fontHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2);

			canvas.drawLine(bounds.right - axislabelWith, topMargin + headerHeight / 3 - fontHeight / 2 + 3,
					bounds.right - axislabelWith + axisLabelWidth, topMargin + headerHeight / 3 - fontHeight / 2 + 3, blueTextPaint);
			canvas.drawText(getContext().getString(brivaza.androidBg.start.R.string.summary_before_meal), bounds.right - axislabelWith
					+ axisLabelWidth + legendGap, topMargin + headerHeight / 3, labelPaint);
			canvas.drawText(getContext().getString(brivaza.androidBg.start.R.string.summary_after_meal), bounds.right - axislabelWith
					+ axisLabelWidth + legendGap, topMargin + headerHeight * 2 / 3, labelPaint);
			canvas.drawLine(bounds.right - axislabelWith, topMargin + headerHeight / 2 + 3, bounds.right
					- axislabelWith + axisLabelWidth, topMargin + headerHeight / 2 + 3, dividerPaint);
			break;
		case 2:
			String day = getContext().getString(brivaza.androidBg.start.R.string.glucose_by_day);
			canvas.drawText(day, topMargin + 10 + labelGap, topMargin + headerHeight / 2
					+ (chartHeight + rowGap) * 1, labelPaint);

			// The dot column sits 200 px from the right edge at x 520, with labels 20 px to its
			// right.
			int pointKey = bounds.right - 200;
			pointPaint.setColor(Color.parseColor("#41b5e8"));
			labelPaint.setTextSize(18);
			labelPaint.setColor(Color.parseColor("#616161"));
			canvas.drawCircle(pointKey, topMargin + headerHeight / 3 + (chartHeight + rowGap) * 1, pointRadius,
					pointPaint);
			canvas.drawText(getContext()
					.getString(brivaza.androidBg.start.R.string.summary_before_meal), pointKey + 20, topMargin
					+ headerHeight / 2 + (chartHeight + rowGap) * 1 - 5, labelPaint);

			pointPaint.setColor(Color.parseColor("#f87632"));
			canvas.drawCircle(pointKey, topMargin + headerHeight * 2 / 3 + (chartHeight + rowGap) * 1, pointRadius,
					pointPaint);
			String after_breakfast = getContext().getString(brivaza.androidBg.start.R.string.summary_after_meal);
			canvas.drawText(after_breakfast, pointKey + 20, topMargin + headerHeight - 15 + (chartHeight + rowGap)
					* 1, labelPaint);
			break;
		case 3:
			// The Portuguese title is drawn at size 14. The size goes back to 25 before the labels
			// below are measured, so those widths use the same size as other languages.
			if(Locale.getDefault().getLanguage().equals("pt")){
				labelPaint.setTextSize(14);
			}

			String beforeMeal = getContext().getString(brivaza.androidBg.start.R.string.glucose_by_before_meal);
			canvas.drawText(beforeMeal, topMargin + 10 + labelGap, topMargin + headerHeight / 2
					+ (chartHeight + rowGap) * 2, labelPaint);
			
			if(Locale.getDefault().getLanguage().equals("pt")){
				labelPaint.setTextSize(25);
			}

			float breakfastWidth = labelPaint
					.measureText(getContext().getString(brivaza.androidBg.start.R.string.breakfast));
			float supperWidth = labelPaint.measureText(getContext().getString(brivaza.androidBg.start.R.string.dinner));
			float beforeWidth = Math.max(breakfastWidth, supperWidth);

			float lunchWidth = labelPaint.measureText(getContext().getString(brivaza.androidBg.start.R.string.lunch));
			float eveningWidth = labelPaint.measureText(getContext().getString(brivaza.androidBg.start.R.string.evening));
			float afterWidth = Math.max(lunchWidth, eveningWidth);
			labelPaint.setTextSize(18);
			labelPaint.setColor(Color.parseColor("#616161"));

			// Two columns. The first line starts at right - labelWith, and the second column's
			// line starts beforeWidth + 20 + 80 px later. With this width, the second label begins
			// 10 px after its line and ends 20 px from the right edge.
			int labelWith = (int) (innerPadding + afterWidth + (axisLabelWidth + legendGap) * 2 + legendGap + beforeWidth);
			fontMetrics = labelPaint.getFontMetrics();
			int textHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2);

			bgPaint.setColor(Color.parseColor("#41b5e8"));
			canvas.drawLine(bounds.right - labelWith, topMargin + headerHeight / 3 - textHeight / 2 + 3
					+ (chartHeight + rowGap) * 2, bounds.right - labelWith + axisLabelWidth, topMargin
					+ headerHeight / 3 - textHeight / 2 + 3 + (chartHeight + rowGap) * 2, bgPaint);
			canvas.drawText(getContext().getString(brivaza.androidBg.start.R.string.breakfast), bounds.right
					- labelWith + axisLabelWidth + legendGap, topMargin + headerHeight / 3 + (chartHeight + rowGap)
					* 2, labelPaint);
			// bgPaint colours only the legend lines, because every label is drawn with labelPaint.
			// A colour set before a drawText therefore applies to the next drawLine.
			bgPaint.setColor(Color.parseColor("#10a07b"));
			canvas.drawText(getContext().getString(brivaza.androidBg.start.R.string.dinner), bounds.right - labelWith
					+ axisLabelWidth + legendGap, topMargin + headerHeight * 2 / 3 + (chartHeight + rowGap)
					* 2, labelPaint);
			canvas.drawLine(bounds.right - labelWith, topMargin + headerHeight / 2 + 3 + (chartHeight + rowGap) * 2,
					bounds.right - labelWith + axisLabelWidth, topMargin + headerHeight / 2 + 3 + (chartHeight + rowGap)
							* 2, bgPaint);

			bgPaint.setColor(Color.parseColor("#ef5252"));

			canvas.drawLine(bounds.right - labelWith + beforeWidth + legendGap * 2 + axisLabelWidth, topMargin
					+ headerHeight / 3 - textHeight / 2 + 3 + (chartHeight + rowGap) * 2, bounds.right - labelWith
					+ beforeWidth + legendGap * 2 + axisLabelWidth * 2, topMargin + headerHeight / 3 - textHeight
					/ 2 + 3 + (chartHeight + rowGap) * 2, bgPaint);
			canvas.drawText(getContext().getString(brivaza.androidBg.start.R.string.lunch), bounds.right - afterWidth - innerPadding,
					topMargin + headerHeight / 3 + (chartHeight + rowGap) * 2, labelPaint);
			bgPaint.setColor(Color.parseColor("#f8b551"));
			canvas.drawText(getContext().getString(brivaza.androidBg.start.R.string.evening), bounds.right - afterWidth - innerPadding,
					topMargin + headerHeight * 2 / 3 + (chartHeight + rowGap) * 2, labelPaint);
			canvas.drawLine(bounds.right - labelWith + beforeWidth + legendGap * 2 + axisLabelWidth, topMargin
					+ headerHeight / 2 + 3 + (chartHeight + rowGap) * 2, bounds.right - labelWith + beforeWidth
					+ legendGap * 2 + axisLabelWidth * 2, topMargin + headerHeight / 2 + 3 + (chartHeight + rowGap)
					* 2, bgPaint);

			break;

		case 4:
			if(Locale.getDefault().getLanguage().equals("pt")){
				labelPaint.setTextSize(14);
			}

			String afterMeal = getContext().getString(brivaza.androidBg.start.R.string.glucose_by_after_meal);
			canvas.drawText(afterMeal, topMargin + 10 + labelGap, topMargin + headerHeight / 2
					+ (chartHeight + rowGap) * 3, labelPaint);
			
			if(Locale.getDefault().getLanguage().equals("pt")){
				labelPaint.setTextSize(25);
			}

			float breakfastax = labelPaint.measureText(getContext().getString(
					brivaza.androidBg.start.R.string.breakfast));
			float supperax = labelPaint.measureText(getContext().getString(brivaza.androidBg.start.R.string.dinner));
			float beforeax = Math.max(breakfastax, supperax);

			float lunchax = labelPaint.measureText(getContext().getString(brivaza.androidBg.start.R.string.lunch));
			float eveningax = labelPaint.measureText(getContext().getString(brivaza.androidBg.start.R.string.evening));
			float afterax = Math.max(lunchax, eveningax);
			labelPaint.setTextSize(18);
			labelPaint.setColor(Color.parseColor("#616161"));

			// Same two-column layout as case 3, placed in row 4.
			int axisWith = (int) (innerPadding + afterax + (axisLabelWidth + legendGap) * 2 + legendGap + beforeax);
			fontMetrics = labelPaint.getFontMetrics();
			int labelHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2);

			bgPaint.setColor(Color.parseColor("#41b5e8"));
			canvas.drawLine(bounds.right - axisWith, topMargin + headerHeight / 3 - labelHeight / 2 + 3
					+ (chartHeight + rowGap) * 3, bounds.right - axisWith + axisLabelWidth, topMargin
					+ headerHeight / 3 - labelHeight / 2 + 3 + (chartHeight + rowGap) * 3, bgPaint);
			canvas.drawText(getContext().getString(brivaza.androidBg.start.R.string.breakfast), bounds.right - axisWith
					+ axisLabelWidth + legendGap, topMargin + headerHeight / 3 + (chartHeight + rowGap) * 3,
					labelPaint);
			bgPaint.setColor(Color.parseColor("#10a07b"));
			canvas.drawText(getContext().getString(brivaza.androidBg.start.R.string.dinner), bounds.right - axisWith
					+ axisLabelWidth + legendGap, topMargin + headerHeight * 2 / 3 + (chartHeight + rowGap)
					* 3, labelPaint);
			canvas.drawLine(bounds.right - axisWith, topMargin + headerHeight / 2 + 3 + (chartHeight + rowGap) * 3,
					bounds.right - axisWith + axisLabelWidth, topMargin + headerHeight / 2 + 3 + (chartHeight + rowGap)
							* 3, bgPaint);

			bgPaint.setColor(Color.parseColor("#ef5252"));

			canvas.drawLine(bounds.right - axisWith + beforeax + legendGap * 2 + axisLabelWidth, topMargin
					+ headerHeight / 3 - labelHeight / 2 + 3 + (chartHeight + rowGap) * 3, bounds.right - axisWith
					+ beforeax + legendGap * 2 + axisLabelWidth * 2, topMargin + headerHeight / 3 - labelHeight
					/ 2 + 3 + (chartHeight + rowGap) * 3, bgPaint);
			canvas.drawText(getContext().getString(brivaza.androidBg.start.R.string.lunch), bounds.right - afterax - innerPadding,
					topMargin + headerHeight / 3 + (chartHeight + rowGap) * 3, labelPaint);

			bgPaint.setColor(Color.parseColor("#f8b551"));
			canvas.drawText(getContext().getString(brivaza.androidBg.start.R.string.snacks), bounds.right - afterax - innerPadding,
					topMargin + headerHeight * 2 / 3 + (chartHeight + rowGap) * 3, labelPaint);
			canvas.drawLine(bounds.right - axisWith + beforeax + legendGap * 2 + axisLabelWidth, topMargin
					+ headerHeight / 2 + 3 + (chartHeight + rowGap) * 3, bounds.right - axisWith + beforeax
					+ legendGap * 2 + axisLabelWidth * 2, topMargin + headerHeight / 2 + 3 + (chartHeight + rowGap)
					* 3, bgPaint);

			break;
		}
		// Drawn before restore() so it shares the scale set above.
		drawTrendPage(canvas, period);
		canvas.restore();
	}

}

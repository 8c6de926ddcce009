/*
 * Draws a tall chart of four stacked glucose sections in a 720-wide reference layout and scales it
 * to the design screen size. A caller runs loadByType or loadByDateRange, which read the target
 * settings from MyApplication and the readings through TrendsDelegate. timeOnly then splits the
 * readings by meal time type and computes the top of each section's scale, and invalidate leads to
 * onDraw. For each section onDraw calls drawPeriodLegend (frame, title and color key), which calls
 * drawTrendPage (value labels, shaded bands, dashed limit lines and date axis), which then calls
 * drawSection or drawDayPoints for the background and the points. drawTrendPage sets pixelsPerUnit
 * before any point method runs, because every point's y is computed from it, and pointPaint,
 * labelPaint and topMargin are shared by all of these calls.
 */
package com.ellelor.igluco.utils.view.processtrends;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.model.progress.dao.TrendsDelegate;
import com.ellelor.igluco.utils.LogUtil;
import com.ellelor.igluco.utils.Method;
import com.ixtavex.kit.utils.AndonLogUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import brivaza.androidBg.start.R;

/**
 * Portrait trend chart drawn as stacked sections, each chartHeight tall plus rowGap. A load method
 * must run first to fill the reading lists and limits, and onDraw then renders one section per
 * entry in drawTypes. Section n (1-based) is scaled by drawTypes[n - 1] and the matching
 * glucoseLevel field; its labels run from 20 at baseY up to that level at the top.
 */
public class PortraitTrendView extends View {

	// ////////////////////////// Chart layout configuration
	private int[] sampleColorsA;
	/**
	 * Each entry is a section number from 1 to 4. onDraw passes it to drawPeriodLegend, and
	 * drawTrendPage uses it twice: as the row position and, through drawTypes[n - 1], to choose
	 * the scale, the label layout and the point drawing. An entry of 2 switches that section to
	 * the time-of-day layout of drawDayPoints.
	 */
	private int[] drawTypes;
	// Padding and extra space
	private int topMargin = 0; // Margin before chart
	/**
	 * Height of the title and key strip at the top of each section. The graph area of section n
	 * starts this far below the section's top, for example at y 80 for section 1 and at y 700 for
	 * section 2.
	 */
	private int headerHeight = 80;
	/**
	 * Height of one section. With rowGap added, each section takes 620 units, so section n spans
	 * from 620 * (n - 1) to 620 * n - 20 and its value baseline sits at 620 * n - 80.
	 */
	private int chartHeight = 600;
	/**
	 * Every baseline, background and label position subtracts rowGap from the section bottom, so
	 * changing it moves points, labels and backgrounds together.
	 */
	private int rowGap = 20;// Gap between charts
	/**
	 * Length of each colored sample line in the section keys, and part of the width reserved when
	 * a key block is aligned to the right edge.
	 */
	private int axisLabelWidth = 80;
	/**
	 * Space between a key's sample line and its text, and between the two key columns of sections
	 * 3 and 4.
	 */
	private int legendGap = 10;
	/**
	 * Horizontal inset of each section frame from both edges, and part of the title x position (10
	 * + labelGap = 30).
	 */
	private int labelGap = 20;
	/**
	 * Gap kept between the right-hand key text and the right edge when a key block's width is
	 * worked out.
	 */
	private int innerPadding = 20;
	/**
	 * With bounds.left at 0, this is also the x of the first date label, the left edge of the
	 * shaded bands and the point position for a time offset of zero columns.
	 */
	private int leftMargin = 80;// Left margin for the chart
	/**
	 * With the 720-wide bounds, the plot area ends at x 670. The dashed lines stop there and the
	 * last date label sits there.
	 */
	private int rightMargin = 50; // Right margin for the chart
	/**
	 * Serves as the x coordinate of every value label on the left, not as vertical padding. The
	 * labels are center-aligned on x 50.
	 */
	private int bottomPadding = 50;
	/**
	 * Vertical nudge, in reference units, for a value label that would overlap a neighbor. When
	 * two middle marks are split apart, each one moves by half of it.
	 */
	private float textOffset = 15.0F;
	// Space kept below the graph region of each section
	private int axisOffset = 60;

	// ////////////////////////// Computed values
	/**
	 * Reference layout size. onMeasure divides the design screen size by its edges, and the pixel
	 * constants above are in this space. The band and dash edges follow these bounds, but the date
	 * axis uses a fixed width of 720 whatever the bounds are.
	 */
	private Rect bounds = new Rect(0, 0, 720, 1280);
	/**
	 * Ratio of the design screen width to bounds.right, set in onMeasure. drawPeriodLegend applies
	 * it with heightScale through canvas.scale; for example, a design width of 1080 gives 1080 /
	 * 720 = 1.5.
	 */
	float scaleX;
	/**
	 * The larger of the width and height ratios, computed in onMeasure.
	 */
	private float screenScale = 0;
	private float scrollOffset = 0.0F;

	// ///////////////////////// Blood glucose data
	private ArrayList<Data_TB_BGResult> allResults = new ArrayList<Data_TB_BGResult>();
	/**
	 * Readings returned by the TrendsDelegate query of the last load. drawDayPoints draws them in
	 * section 2, and timeOnly takes glucoseLevel2 from their maximum.
	 */
	private ArrayList<Data_TB_BGResult> pendingResults = new ArrayList<Data_TB_BGResult>();
	/**
	 * Readings from the params list that timeOnly puts in the odd group: odd mTimeType without the
	 * snack flag, plus type 7. Section 1 draws them, and section 3's fallback label branch checks
	 * whether the list is empty.
	 */
	private ArrayList<Data_TB_BGResult> beforeMealResults = new ArrayList<Data_TB_BGResult>();
	/**
	 * Readings from the params list with an even mTimeType other than 10, plus odd ones flagged as
	 * snacks except type 7. Section 1 draws them, glucoseLevel4 comes from their maximum, and
	 * section 4's fallback label branch checks whether the list is empty.
	 */
	private ArrayList<Data_TB_BGResult> afterMealResults = new ArrayList<Data_TB_BGResult>();
	/**
	 * Readings of mTimeType 1 as picked by filterByMTimeType. Section 3 draws this list and the
	 * next three as separate connected series.
	 */
	private ArrayList<Data_TB_BGResult> secondSectionPrimary = new ArrayList<Data_TB_BGResult>();
	/**
	 * mTimeType 3 readings for section 3.
	 */
	private ArrayList<Data_TB_BGResult> secondSectionSecondary = new ArrayList<Data_TB_BGResult>();
	/**
	 * mTimeType 5 readings for section 3.
	 */
	private ArrayList<Data_TB_BGResult> secondSectionTertiary = new ArrayList<Data_TB_BGResult>();
	/**
	 * mTimeType 7 readings for section 3.
	 */
	private ArrayList<Data_TB_BGResult> secondSectionQuaternary = new ArrayList<Data_TB_BGResult>();
	/**
	 * Readings of mTimeType 2 as picked by filterByMTimeType. Section 4 draws this list and the
	 * next three as separate connected series.
	 */
	private ArrayList<Data_TB_BGResult> thirdSectionPrimary = new ArrayList<Data_TB_BGResult>();
	/**
	 * mTimeType 4 readings for section 4.
	 */
	private ArrayList<Data_TB_BGResult> thirdSectionSecondary = new ArrayList<Data_TB_BGResult>();
	/**
	 * mTimeType 6 readings for section 4.
	 */
	private ArrayList<Data_TB_BGResult> thirdSectionTertiary = new ArrayList<Data_TB_BGResult>();
	/**
	 * mTimeType 8 readings for section 4.
	 */
	private ArrayList<Data_TB_BGResult> thirdSectionQuaternary = new ArrayList<Data_TB_BGResult>();

	// //////////////////////////// Cursor start time
	/**
	 * Reference time for the date axis, in seconds. Labels are offset from it in steps of 86400.
	 */
	long baseTimeMillis = 0L;

	/**
	 * Top of the value scale for section 1: the highest reading in the params list plus 10, or the
	 * larger of upperBound and highTarget when that maximum is 0. Like the other levels, it stays
	 * 0 until a load runs.
	 */
	private float glucoseLevel1 = 0.0F;
	/**
	 * Top of the scale for section 3: the highest reading in beforeMealResults plus 10, falling
	 * back to highTarget.
	 */
	private float glucoseLevel3 = 0.0F;
	/**
	 * Top of the scale for section 4: the highest reading in afterMealResults plus 10, falling
	 * back to upperBound.
	 */
	private float glucoseLevel4 = 0.0F;
	/**
	 * Top of the scale for section 2: the highest reading in pendingResults plus 10, falling back
	 * to the larger of upperBound and highTarget.
	 */
	private float glucoseLevel2 = 0.0F;
	/**
	 * Parsed from MyApplication.postMealTargetLow and replaced by 70 when it is 0 or negative. It
	 * is the lower edge of the second band in sections 1 and 2, the lower edge of the section 3
	 * band, and one candidate for the lower label through minValue.
	 */
	private float lowTarget = 0.0F;
	/**
	 * Parsed from MyApplication.preMealTargetHigh with no default. It caps the band drawn from
	 * lowTarget, and comparing it with upperBound picks which label layout drawTrendPage uses.
	 */
	private float highTarget = 0.0F;
	/**
	 * Parsed from MyApplication.postMealTargetHigh, defaulting to 140 when it is 0 or negative. It
	 * is the upper label in sections 1 and 2 when it exceeds highTarget, and always the upper
	 * label in section 4.
	 */
	private float upperBound = 0.0F;
	/**
	 * Parsed from MyApplication.preMealTargetLow with no default. It is read only through
	 * minValue(lowTarget, extraLimit).
	 */
	private float extraLimit = 0.0F;
	/**
	 * Unit setting returned by TrendsDelegate.getBgUnit. With 0, labels print as values cast to
	 * int; any other value prints them through Method.convertUnit.
	 */
	private int unitType = 0;

	// ///////////////////////// Graphics parts: paints
	private Paint labelPaint;
	/**
	 * Stroke for the horizontal baseline of each section. drawTrendPage sets its color and its
	 * 2-unit width again on every call.
	 */
	private Paint gridPaint;
	/**
	 * Shared by every circle and connecting line. Each circle sets its color first, so a
	 * connecting line takes the color of the circle drawn just before it. drawPeriodLegend also
	 * recolors it for the section 2 key.
	 */
	private Paint pointPaint; // Glucose point paint
	private Paint axisPaint;
	/**
	 * Draws the first sample line in the section 1 key.
	 */
	private Paint blueTextPaint;
	private Paint emptyTextPaint; // Text shown when a section has no points
	/**
	 * Overwritten with the metrics of the paint in use by drawTrendPage and drawPeriodLegend. Only
	 * the key code reads it back.
	 */
	private Paint.FontMetrics fontMetrics; // Font metrics for text
	/**
	 * Draws the second sample line in the section 1 key.
	 */
	private Paint dividerPaint;

	// Data point radius
	private float pointRadius = 5.0F;

	// Vertical scale factor: pixels per glucose unit. Written by drawTrendPage for the section
	// being drawn and read by its bands and dashed lines; between calls it holds the last
	// section's value.
	private float pixelsPerUnit = 0.0F;

	/**
	 * Set to 5, 6, 7 or 8 by the loaders. drawTrendPage switches on it for the date axis, and
	 * drawSection uses it to pick the background. While it is still 0, no case matches, so neither
	 * the date labels nor any points are drawn.
	 */
	private int currentTypeCode = 0; // Current time interval when rendering

	/**
	 * Named codes used as switch labels in drawSection. Codes 1, 3 and 4 are section numbers, and
	 * codes 5 to 8 are the range codes held in currentTypeCode.
	 */
	private final int typeCode1 = 1;
	private final int typeCode2 = 2;
	private final int typeCode3 = 3;
	private final int typeCode4 = 4;
	private final int typeCode5 = 5;
	private final int typeCode6 = 6;
	private final int typeCode7 = 7;
	private final int typeCode8 = 8;

	float lastTouchX;
	/**
	 * Map passed to the last load call. timeOnly reads its "list" entry as the readings for
	 * sections 1, 3 and 4.
	 */
	private Map<String, Object> params = null;

	/**
	 * Ratio of the design screen height to bounds.bottom, set in onMeasure; for example, a design
	 * height of 1920 gives 1920 / 1280 = 1.5.
	 */
	float heightScale;

	// Background selection, indexed by the time interval minus 5
	private int[] backgroundIds = new int[] { R.drawable.trendportrait7,
			R.drawable.trendportrait7,
			R.drawable.trendportrait4,
			R.drawable.trendportrait6,
			R.drawable.trendportrait4
	};

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public PortraitTrendView(Context context) {
		super(context);
		// Every constructor builds the paints here before anything can draw, since onDraw and all
		// the helpers use them without null checks.
		initPaints();
	}

	/**
	 * Compares the heights of two glucose values within a section at the given
	 * scale; true when they lie closer than 20 pixels.
	 */
	private boolean isNearTrendPoint(float x, float y, int typeCode,
			float widthScale) {
		// baseY appears in both terms of the difference below and cancels out, so the test reduces
		// to |widthScale * (y - x)| < 20.
		int baseY = topMargin + (chartHeight + rowGap) * typeCode - rowGap
				- axisOffset;
		// Example: widthScale 2, x 180 and y 175 give |2 * -5| = 10, so the two values count as
		// near. Unlike isNearPoint, equal values give 0 and still count as near here.
		return Math.abs(baseY - (x - 20.0F) * widthScale
				- (baseY - widthScale * (y - 20.0F))) < 20.0F;
	}

	/**
	 * Draw the points of one result list on the chart and connect them.
	 * 
	 * @param canvas
	 * @param typeCode
	 * @param widthScale
	 * @param xOffset
	 * @param objectList
	 */
	@SuppressLint("SimpleDateFormat")
	private void drawResultPoints(Canvas canvas, int typeCode,
			float widthScale, int xOffset,
			List<Data_TB_BGResult> objectList, float yBase, float yScale) {

		Data_TB_BGResult point;
		// A null or empty list draws nothing. drawSection decides on its own, from the list sizes,
		// whether to show the no-data text.
		if (objectList != null && objectList.size() > 0) {
			float pointX, pointY;
			// Coordinates of the previous point
			float currentPointX = 0, currentPointY = 0;
			// No line is drawn before the first point
			boolean first = false;
			// Points are joined in list order, one segment from each point to the one before it.
			for (int i = 0; i < objectList.size(); i++) {
				point = objectList.get(i);
				// Chart offset, screen padding offset and measure time
				// offset combine to the point's X position
				if (baseTimeMillis < point.getMeasureTime()) {
					// yBase receives the column offset (startTime) from drawSection and yScale the
					// pixels per second. So x = leftMargin + xOffset + column width * startTime +
					// seconds after baseTimeMillis * yScale. Example for range 5, a reading 12
					// hours after baseTimeMillis: 80 + 0 + 84.29 * 6 + 43200 * 84.29 / 86400 ≈
					// 627.9.
					pointX = leftMargin + xOffset + widthScale
							* yBase
							+ (point.getMeasureTime() - baseTimeMillis)
							* yScale;
					// Starts from the section baseline (540 for section 1) and rises by
					// pixelsPerUnit for each unit above 20. pixelsPerUnit must already hold this
					// section's value, which drawTrendPage sets before it calls drawSection.
					pointY = topMargin + (chartHeight + rowGap) * typeCode
							- rowGap - axisOffset
							- pixelsPerUnit
							* (point.getBGValue() - 20.0F);
				} else {
					// Earlier readings land left of the baseTimeMillis position. Subtracting
					// (baseTimeMillis - time) gives the same value as adding (time -
					// baseTimeMillis) in the first branch.
					pointX = leftMargin
							+ xOffset
							+ widthScale
							* yBase
							- (baseTimeMillis - point.getMeasureTime())
							* yScale;
					pointY = topMargin + (chartHeight + rowGap) * typeCode
							- rowGap - axisOffset
							- pixelsPerUnit
							* (point.getBGValue() - 20.0F);
				}

				// Types 1 and 2 share one color, 3 and 4 a second, 5 and 6 a third, and 7 and 8 a
				// fourth. These are the colors the section 3 and 4 keys give to breakfast, lunch,
				// dinner and evening. Any other type gets no circle but still takes part in the
				// connecting line.
				if (point.getMTimeType() == 1) {
					pointPaint.setStrokeWidth(3);
					pointPaint.setColor(Color.parseColor("#41b5e8"));

					canvas.drawCircle(pointX, pointY, pointRadius, pointPaint);
				}
				if (point.getMTimeType() == 3) {
					pointPaint.setStrokeWidth(3);
					pointPaint.setColor(Color.parseColor("#ef5252"));

					canvas.drawCircle(pointX, pointY, pointRadius, pointPaint);
				}
				if (point.getMTimeType() == 5) {
					pointPaint.setStrokeWidth(3);
					pointPaint.setColor(Color.parseColor("#10a07b"));

					canvas.drawCircle(pointX, pointY, pointRadius, pointPaint);
				}
				if (point.getMTimeType() == 7) {
					pointPaint.setStrokeWidth(3);
					pointPaint.setColor(Color.parseColor("#f8b551"));

					canvas.drawCircle(pointX, pointY, pointRadius, pointPaint);
				}

				if (point.getMTimeType() == 2) {
					pointPaint.setStrokeWidth(3);
					pointPaint.setColor(Color.parseColor("#41b5e8"));

					canvas.drawCircle(pointX, pointY, pointRadius, pointPaint);
				}

				if (point.getMTimeType() == 4) {
					pointPaint.setStrokeWidth(3);
					pointPaint.setColor(Color.parseColor("#ef5252"));

					canvas.drawCircle(pointX, pointY, pointRadius, pointPaint);
				}

				if (point.getMTimeType() == 6) {
					pointPaint.setStrokeWidth(3);
					pointPaint.setColor(Color.parseColor("#10a07b"));

					canvas.drawCircle(pointX, pointY, pointRadius, pointPaint);
				}

				if (point.getMTimeType() == 8) {
					pointPaint.setStrokeWidth(3);
					pointPaint.setColor(Color.parseColor("#f8b551"));

					canvas.drawCircle(pointX, pointY, pointRadius, pointPaint);
				}

				/**
				 * Line from the previous point
				 */
				drawConnectingLine(0, pointX, currentPointX, pointY,
						currentPointY, typeCode, canvas, first);

				// This point becomes the start of the next segment. The segment drawn above used
				// pointPaint in whatever color the last circle set.
				currentPointX = pointX;
				currentPointY = pointY;

				// From the second point on, drawConnectingLine draws the segment back to the
				// previous point.
				first = true;
			}
		}

	}

	/**
	 * Draw the background of a section and its points.
	 * 
	 * @param canvas
	 * @param typeCode
	 * @param widthScale
	 * @param rangeType
	 * @param xOffset
	 */
	private void drawSection(Canvas canvas, int typeCode,
			float widthScale, int rangeType, int xOffset) {

		Date currentDate = new Date();
		long currentTimestamp = currentDate.getTime() / 1000;
		startTimestamp(currentTimestamp);
		// startTime is the column index at which baseTimeMillis sits, and timeScale is the pixels
		// per second. Both come from widthScale, the width of one date-label column passed in by
		// drawTrendPage.
		float startTime = 0, timeScale;

		switch (rangeType) {
		// One-day scope
		case typeCode5:
			// One column per day. With widthScale 84.29 this is about 0.000976 units per second,
			// and baseTimeMillis sits under label 6, whose time is baseTimeMillis itself.
			timeScale = widthScale / (24 * 60 * 60f);
			startTime = 6;

			break;
		// Two-day scope
		case typeCode6:
			// Two days per column. Label i is at baseTimeMillis + (2i - 13) days, so
			// baseTimeMillis falls halfway between labels 6 and 7, at column 6.5.
			timeScale = widthScale / (24 * 60 * 60f * 2);
			startTime = 6.5f;

			break;
		// 1 month
		case typeCode7:

			// Five columns span 30 days, so each 118-unit column covers 6 days. The labels start
			// 29 days before baseTimeMillis.
			timeScale = 5 * widthScale / (30 * 24 * 60 * 60f);

			startTime = 4.86f;

			break;

		// 90 days
		case typeCode8:

			// Five columns span 90 days, 18 days each. The labels start 89 days before
			// baseTimeMillis.
			timeScale = 5 * widthScale / (90 * 24 * 60 * 60f);

			startTime = 4.93f;

			break;
		default:
			// Any other range draws at 1 unit per second from x = leftMargin + xOffset.
			// drawTrendPage only passes the codes 5 to 8.
			timeScale = 1;
			startTime = 0;
		}

		// drawTrendPage calls this method only inside its cases for 5 to 8, so the index here is 0
		// to 3.
		Drawable backDrawable = getResources().getDrawable(
				backgroundIds[currentTypeCode - 5]);

		// For ranges 7 and 8 the array entry is replaced by trendportrait5, so only ranges 5 and 6
		// use backgroundIds.
		if (currentTypeCode == typeCode8 || currentTypeCode == typeCode7)
		{
			backDrawable = getResources().getDrawable(R.drawable.trendportrait5);
		}


		// Only sections 1, 3 and 4 have cases. Section 2 is drawn by drawDayPoints and does not
		// reach this method with the default drawTypes.
		switch (typeCode) {

		case typeCode1:

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(20);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(Color.parseColor("#000000"));
			paint.setTypeface(MyApplication.regularTypeface);

			// The background covers the section's graph area: from y 80 to the baseline at 540 for
			// section 1, and from x 80 to 670 between the side margins.
			backDrawable.setBounds(leftMargin, topMargin + headerHeight,
					bounds.right - rightMargin, (chartHeight + rowGap)
							* (typeCode1) - rowGap - axisOffset);
			backDrawable.draw(canvas);

			// The two groups are drawn as separate series through drawPoints, so no line joins the
			// last reading of one group to the first reading of the other.
			drawPoints(canvas, typeCode, widthScale, xOffset, beforeMealResults,
					startTime, timeScale);
			drawPoints(canvas, typeCode, widthScale, xOffset, afterMealResults,
					startTime, timeScale);

			// The no-data text is drawn only when both groups are empty. It is centered at x 360
			// and y 380 (80 + 600 / 2).
			if (beforeMealResults.size() == 0 && afterMealResults.size() == 0) {
				String emptyData = getResources().getString(R.string.no_data);
				canvas.drawText(emptyData, bounds.right / 2, topMargin
						+ headerHeight + (chartHeight + rowGap)
						* (typeCode1 - 1) + chartHeight / 2, emptyTextPaint);
			}

			break;

		case typeCode3:

			// Graph area of section 3: y 1320 to 1780.
			backDrawable.setBounds(leftMargin, (chartHeight + rowGap)
					* (typeCode3 - 1) + topMargin + headerHeight,
					bounds.right - rightMargin, topMargin
							+ (chartHeight + rowGap) * typeCode3 - rowGap
							- axisOffset);

			backDrawable.draw(canvas);


			// Each meal type is its own series, so lines join readings of the same type only.
			drawResultPoints(canvas, typeCode, widthScale, xOffset,
					secondSectionPrimary, startTime, timeScale);
			drawResultPoints(canvas, typeCode, widthScale, xOffset,
					secondSectionSecondary, startTime, timeScale);
			drawResultPoints(canvas, typeCode, widthScale, xOffset,
					secondSectionTertiary, startTime, timeScale);
			drawResultPoints(canvas, typeCode, widthScale, xOffset,
					secondSectionQuaternary, startTime, timeScale);

			// No-data text at y 80 + 1240 + 300 = 1620 when all four lists are empty.
			if (secondSectionPrimary.size() == 0
					&& secondSectionSecondary.size() == 0
					&& secondSectionTertiary.size() == 0
					&& secondSectionQuaternary.size() == 0) {
				String emptyData = getResources().getString(R.string.no_data);
				canvas.drawText(emptyData, bounds.right / 2, topMargin
						+ headerHeight + (chartHeight + rowGap)
						* (typeCode3 - 1) + chartHeight / 2, emptyTextPaint);
			}

			break;

		case typeCode4:
			// Graph area of section 4: y 1940 to 2400.
			backDrawable.setBounds(leftMargin, (chartHeight + rowGap)
					* (typeCode4 - 1) + topMargin + headerHeight,
					bounds.right - rightMargin, topMargin
							+ (chartHeight + rowGap) * typeCode4 - rowGap
							- axisOffset);

			backDrawable.draw(canvas);

			drawResultPoints(canvas, typeCode, widthScale, xOffset,
					thirdSectionPrimary, startTime, timeScale);
			drawResultPoints(canvas, typeCode, widthScale, xOffset,
					thirdSectionSecondary, startTime, timeScale);
			drawResultPoints(canvas, typeCode, widthScale, xOffset,
					thirdSectionTertiary, startTime, timeScale);
			drawResultPoints(canvas, typeCode, widthScale, xOffset,
					thirdSectionQuaternary, startTime, timeScale);

			// No-data text at y 1940 + 300 = 2240 when all four lists are empty.
			if (thirdSectionPrimary.size() == 0
					&& thirdSectionSecondary.size() == 0
					&& thirdSectionTertiary.size() == 0
					&& thirdSectionQuaternary.size() == 0) {
				String emptyData = getResources().getString(R.string.no_data);
				canvas.drawText(emptyData, bounds.right / 2, topMargin
						+ headerHeight + (chartHeight + rowGap)
						* (typeCode4 - 1) + chartHeight / 2, emptyTextPaint);
			}

			break;

		}
	}

	/**
	 * Draw the line between two points, shortened by the point radius at both
	 * ends.
	 */
	private void drawConnectingLine(float widthScale, float pointX,
			float currentPointX, float pointY, float currentPointY,
			int typeCode, Canvas canvas, boolean first) {

		// dx and dy2 form the vector from the previous point to this one. dd and adjust are its
		// unit x and y parts, and df is the y part with the sign flipped, used when the line
		// rises.
		float dx = pointX - currentPointX;
		float dx1 = dx * dx;
		float dy = currentPointY - pointY;
		double squareSum = dy * dy + dx1;
		// Two points at the same spot make squareSum 0 and these ratios NaN. That case lands in
		// the equal-y branch below, which does not use them and draws a 10-unit stroke across the
		// circle.
		float dd = dx / (float) Math.sqrt(squareSum);
		float df = dy / (float) Math.sqrt(squareSum);

		float dy2 = pointY - currentPointY;
		float adjust = dy2 / (float) Math.sqrt(dx1 + dy2 * dy2);

		// first is false for the first point of a series, so nothing is drawn until a previous
		// point exists.
		if (first) {
			setM(dx, Math.abs(dy2));

			// Each end is moved inward by pointRadius along the line, so the line stops at the
			// circle edges. Example: previous point (100, 200), current point (130, 240), length
			// 50, radius 5; the line runs from (103, 204) to (127, 236).
			if (pointY > currentPointY) {
				canvas.drawLine(pointRadius * dd + currentPointX, pointRadius
						* adjust + currentPointY, pointX - dd * pointRadius,
						pointY - pointRadius * adjust, pointPaint);
			} else if (pointY == currentPointY) {
				// Both points on the same level
				canvas.drawLine(currentPointX + pointRadius, currentPointY,
						pointX - pointRadius, pointY, pointPaint);

			} else {
				// For a rising line df is positive, so the start moves up from the previous point
				// and the end moves down toward this one. This is the same as the first branch
				// with adjust = -df.
				canvas.drawLine(pointRadius * dd + currentPointX, currentPointY
						- pointRadius * df, pointX - dd * pointRadius,
						pointRadius * df + pointY, pointPaint);
			}
		}
	}

    // Draws one section of the trend chart: value labels on the left, shaded target bands,
    // dashed limit lines and the date axis.
    private void drawTrendPage(Canvas canvas, int sectionIndex) {
        // 绘制图表区域分隔线
        axisPaint.setColor(Color.parseColor("#eeeeee"));
        // The same gridPaint serves every section, so its color and width are set again on each
        // call.
        gridPaint.setColor(Color.parseColor("#e0e0e0"));
        gridPaint.setStrokeWidth(2.0F);
        // Value 20 sits at baseY and the top label at valueTopY: 540 and 90 for section 1, 1160
        // and 710 for section 2.
        int baseY = topMargin + (chartHeight + rowGap) * sectionIndex - rowGap - axisOffset;
        int valueTopY = topMargin + (chartHeight + rowGap) * (sectionIndex - 1) + headerHeight + 10;
        // The baseline runs from x 40 to 680, wider than the plot area between the margins.
        canvas.drawLine(bounds.left + 40, baseY, bounds.right - 40, baseY, gridPaint);

        // 绘制Y轴
        Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextSize(20.0F);
        valuePaint.setColor(Color.parseColor("#616161"));
        valuePaint.setFakeBoldText(true);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTypeface(MyApplication.regularTypeface);
        // These metrics are not read in this method. drawPeriodLegend refills fontMetrics from its
        // own paint before it uses it.
        fontMetrics = valuePaint.getFontMetrics();
        // With the default drawTypes this equals sectionIndex, so section n is scaled by
        // glucoseLevel n.
        int drawType = drawTypes[sectionIndex - 1];
        // h places the value labels and pixelsPerUnit places points and bands. Both divide the
        // 460-unit graph height (600 - 80 - 60, with topMargin 0) by the span above 20; h uses 20
        // units less. Example: a level of 240 gives h = 440 / 220 = 2 and pixelsPerUnit = 460 /
        // 220 ≈ 2.09, so the level sits at y 100 for labels and at y 80 for points.
        float h = 0;
        if (drawType == 1) {
            h = (chartHeight - topMargin - headerHeight - axisOffset - 20) / (glucoseLevel1 - 20.0F);
            pixelsPerUnit = (chartHeight - topMargin - headerHeight - axisOffset) / (glucoseLevel1 - 20.0F);
        } else if (drawType == 2) {
            h = (chartHeight - topMargin - headerHeight - axisOffset - 20) / (glucoseLevel2 - 20.0F);
            pixelsPerUnit = (chartHeight - topMargin - headerHeight - axisOffset) / (glucoseLevel2 - 20.0F);
        } else if (drawType == 3) {
            h = (chartHeight - topMargin - headerHeight - axisOffset - 20) / (glucoseLevel3 - 20.0F);
            pixelsPerUnit = (chartHeight - topMargin - headerHeight - axisOffset) / (glucoseLevel3 - 20.0F);
        } else if (drawType == 4) {
            h = (chartHeight - topMargin - headerHeight - axisOffset - 20) / (glucoseLevel4 - 20.0F);
            pixelsPerUnit = (chartHeight - topMargin - headerHeight - axisOffset) / (glucoseLevel4 - 20.0F);
        }
        // In this branch the upper label for sections 1 and 2 is upperBound, and in the else
        // branch it is highTarget, so the upper label is always the larger of the two. Section 3
        // always uses lowTarget and highTarget, and section 4 always uses postMealTargetLow and
        // upperBound.
        if (highTarget < upperBound) {
            // Section 4 is labelled against MyApplication.postMealTargetLow and upperBound instead
            // of the target pair.
            if (sectionIndex != 4) {
                // Sections 1 and 3 go here. drawType 2 has its own copy of the logic further down.
                if (drawType != 2) {
                    // With unitType 0, labels are raw values cast to int, so 99.9 prints as 99.
                    // Otherwise every label, and every comparison that picks a branch, goes
                    // through Method.convertUnit. Positions always use the raw values and h in
                    // both paths.
                    if (unitType == 0) {
                        // The bottom label always reads 20 because every scale starts at 20.
                        canvas.drawText("20", bottomPadding, baseY, valuePaint);
                        // drawType 3 uses lowTarget and highTarget directly. The other types use
                        // minValue(lowTarget, extraLimit) as the lower mark and upperBound as the
                        // upper one.
                        if (drawTypes[sectionIndex - 1] != 3) {
                            // Level between highTarget and upperBound: only the lower mark and the
                            // level are labelled. The lower mark moves down by textOffset when it
                            // lies within 20 units of the level's position.
                            if (glucoseLevel1 < upperBound && highTarget < glucoseLevel1) {
                                if (isNearPoint(glucoseLevel1, minValue(lowTarget, extraLimit), sectionIndex, h)) {
                                    canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                                } else {
                                    canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F), valuePaint);
                                }
                                canvas.drawText("" + (int) glucoseLevel1, bottomPadding, valueTopY, valuePaint);
                            } else if (glucoseLevel1 >= upperBound) {
                                // The two middle marks are drawn only when the upper mark is at
                                // least 20 units above the baseline and the lower mark at least 20
                                // units below the top label. Example with h 2, lowTarget 70,
                                // extraLimit 80, highTarget 130, upperBound 180 and level 240: 180
                                // lands at y 220 and 70 at y 440, neither is near anything, so
                                // 180, 70 and then 240 at y 90 are drawn.
                                if (!isNearCurrentRow(upperBound, sectionIndex, h) && !isNearGridLine(minValue(lowTarget, extraLimit), sectionIndex, h)) {
                                    // When the upper and lower marks are within 20 units of each
                                    // other, they are split apart by half a textOffset each: the
                                    // upper mark moves up and the lower mark moves down.
                                    if (isNearTrendPoint(upperBound, minValue(lowTarget, extraLimit), sectionIndex, h)) {
                                        canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h - textOffset / 2.0F, valuePaint);
                                        canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) + textOffset / 2.0F, valuePaint);
                                    } else {
                                        // When the level equals upperBound, the value is drawn
                                        // once at the top position in place of the upper mark at
                                        // its own height.
                                        if (glucoseLevel1 == upperBound) {
                                            canvas.drawText("" + (int) glucoseLevel1, bottomPadding, valueTopY, valuePaint);
                                        } else if (isNearPoint(glucoseLevel1, upperBound, sectionIndex, h)) {
                                            canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h + textOffset, valuePaint);
                                        } else {
                                            canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h, valuePaint);
                                        }
                                        // A lower mark within 20 units of the 20 label moves up by
                                        // textOffset.
                                        if (isNearPoint(minValue(lowTarget, extraLimit), 20.0F, sectionIndex, h)) {
                                            canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) - textOffset, valuePaint);
                                        } else {
                                            canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F), valuePaint);
                                        }
                                    }
                                }
                                // The top label is drawn here whether or not the middle marks were
                                // drawn. When the level equals upperBound, only the inner branch
                                // above draws it.
                                if (glucoseLevel1 != upperBound) {
                                    canvas.drawText("" + (int) glucoseLevel1, bottomPadding, valueTopY, valuePaint);
                                }
                            } else if (highTarget >= glucoseLevel1 && glucoseLevel1 > minValue(lowTarget, extraLimit)) {
                                // Level between the lower mark and highTarget: the lower mark
                                // moves down when it is near the level, then the level is drawn at
                                // the top.
                                if (isNearPoint(glucoseLevel1, minValue(lowTarget, extraLimit), sectionIndex, h)) {
                                    canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                                } else {
                                    canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F), valuePaint);
                                }
                                canvas.drawText("" + (int) glucoseLevel1, bottomPadding, valueTopY, valuePaint);
                            } else {
                                // Level at or below the lower mark: only 20 and the level are
                                // labelled.
                                canvas.drawText("" + (int) glucoseLevel1, bottomPadding, valueTopY, valuePaint);
                            }
                        } else {
                            // Section 3 labels use lowTarget below, highTarget above and
                            // glucoseLevel3 at the top, with the same proximity rules as section
                            // 1.
                            if (glucoseLevel3 > lowTarget && glucoseLevel3 < highTarget) {
                                if (isNearPoint(glucoseLevel3, lowTarget, sectionIndex, h)) {
                                    canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F) + textOffset, valuePaint);
                                } else {
                                    canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                                }
                                canvas.drawText("" + (int) glucoseLevel3, bottomPadding, valueTopY, valuePaint);
                            } else if (glucoseLevel3 > highTarget) {
                                // Level above highTarget: the same split, nudge and top-label
                                // rules as the upper branch of section 1, with highTarget as the
                                // upper mark and lowTarget as the lower one.
                                if (!isNearCurrentRow(highTarget, sectionIndex, h) && !isNearGridLine(lowTarget, sectionIndex, h)) {
                                    if (isNearTrendPoint(highTarget, lowTarget, sectionIndex, h)) {
                                        canvas.drawText("" + (int) highTarget, bottomPadding, baseY - (highTarget - 20.0F) * h - textOffset / 2.0F, valuePaint);
                                        canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F) + textOffset / 2.0F, valuePaint);
                                    } else {
                                        if (isNearPoint(glucoseLevel3, highTarget, sectionIndex, h)) {
                                            canvas.drawText("" + (int) highTarget, bottomPadding, baseY - (highTarget - 20.0F) * h + textOffset, valuePaint);
                                        } else {
                                            // Logs the branch taken and the computed label y under
                                            // the tag hss.
                                            LogUtil.logTagged("hss", "2222221");
                                            LogUtil.logTagged("hss", "2222221 == " + (baseY - (highTarget - 20.0F) * h));
                                            canvas.drawText("" + (int) highTarget, bottomPadding, baseY - (highTarget - 20.0F) * h, valuePaint);
                                        }
                                        if (isNearPoint(lowTarget, 20.0F, sectionIndex, h)) {
                                            canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F) - textOffset, valuePaint);
                                        } else {
                                            LogUtil.logTagged("hss", "2222224");
                                            LogUtil.logTagged("hss", "2222224 == " + (baseY - (lowTarget - 20.0F) * h));
                                            canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                                        }
                                    }
                                    if (glucoseLevel3 != highTarget) {
                                        LogUtil.logTagged("hss", "333333");
                                        LogUtil.logTagged("hss", "333333 == " + valueTopY);
                                        canvas.drawText("" + (int) glucoseLevel3, bottomPadding, valueTopY, valuePaint);
                                    }
                                } else {
                                    // When a middle mark would sit too close to the baseline or
                                    // the top label, only the level is drawn.
                                    canvas.drawText("" + (int) glucoseLevel3, bottomPadding, valueTopY, valuePaint);
                                }
                            } else {
                                // With an empty beforeMealResults, the lowTarget mark is drawn even
                                // when the level is at or below it. If the level also equals
                                // highTarget, the mark is drawn twice at the same y.
                                if (beforeMealResults.size() == 0) {
                                    canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - (lowTarget - 20.0F) * h, valuePaint);
                                }
                                if (glucoseLevel3 == highTarget) {
                                    canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                                }
                                canvas.drawText("" + (int) glucoseLevel3, bottomPadding, valueTopY, valuePaint);
                            }
                        }
                    } else {
                        // The converted path follows the same case structure as the unitType 0
                        // branches above. Only the printed text and the comparisons that choose a
                        // case differ.
                        canvas.drawText("" + Method.convertUnit(20.0F), bottomPadding, baseY, valuePaint);
                        if (drawTypes[sectionIndex - 1] != 3) {
                            if (Method.convertUnit(glucoseLevel1) < Method.convertUnit(upperBound) && Method.convertUnit(highTarget) < Method.convertUnit(glucoseLevel1)) {
                                if (isNearPoint(glucoseLevel1, minValue(lowTarget, extraLimit), sectionIndex, h)) {
                                    canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                                } else {
                                    canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F), valuePaint);
                                }
                                canvas.drawText("" + Method.convertUnit(glucoseLevel1), bottomPadding, valueTopY, valuePaint);
                            } else if (Method.convertUnit(glucoseLevel1) >= Method.convertUnit(upperBound)) {
                                if (!isNearCurrentRow(upperBound, sectionIndex, h) && !isNearGridLine(minValue(lowTarget, extraLimit), sectionIndex, h)) {
                                    if (isNearTrendPoint(upperBound, minValue(lowTarget, extraLimit), sectionIndex, h)) {
                                        canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h - textOffset / 2.0F, valuePaint);
                                        canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) + textOffset / 2.0F, valuePaint);
                                    } else {
                                        // This equality test uses raw values, while the outer
                                        // branch compared converted ones. A level whose converted
                                        // value matches upperBound's but whose raw value differs
                                        // therefore draws upperBound at its own height.
                                        if (glucoseLevel1 == upperBound) {
                                            canvas.drawText("" + Method.convertUnit(glucoseLevel1), bottomPadding, valueTopY, valuePaint);
                                        } else if (isNearPoint(glucoseLevel1, upperBound, sectionIndex, h)) {
                                            canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h + textOffset, valuePaint);
                                        } else {
                                            canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h, valuePaint);
                                        }
                                        if (isNearPoint(minValue(lowTarget, extraLimit), 20.0F, sectionIndex, h)) {
                                            canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) - textOffset, valuePaint);
                                        } else {
                                            canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F), valuePaint);
                                        }
                                    }
                                }
                                // This test compares converted values, so a level that converts to
                                // the same value as upperBound skips the top label.
                                if (Method.convertUnit(glucoseLevel1) != Method.convertUnit(upperBound)) {
                                    canvas.drawText("" + Method.convertUnit(glucoseLevel1), bottomPadding, valueTopY, valuePaint);
                                }
                            } else if (Method.convertUnit(highTarget) >= Method.convertUnit(glucoseLevel1)
                                    && Method.convertUnit(glucoseLevel1) > Method.convertUnit(minValue(lowTarget, extraLimit))) {
                                if (isNearPoint(glucoseLevel1, minValue(lowTarget, extraLimit), sectionIndex, h)) {
                                    canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                                } else {
                                    canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F), valuePaint);
                                }
                                canvas.drawText("" + Method.convertUnit(glucoseLevel1), bottomPadding, valueTopY, valuePaint);
                            } else {
                                canvas.drawText("" + Method.convertUnit(glucoseLevel1), bottomPadding, valueTopY, valuePaint);
                            }
                        } else if (Method.convertUnit(glucoseLevel3) > Method.convertUnit(lowTarget) && Method.convertUnit(glucoseLevel3) < Method.convertUnit(highTarget)) {
                            if (isNearPoint(glucoseLevel3, lowTarget, sectionIndex, h)) {
                                canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F) + textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                            }
                            canvas.drawText("" + Method.convertUnit(glucoseLevel3), bottomPadding, valueTopY, valuePaint);
                        } else if (Method.convertUnit(glucoseLevel3) > Method.convertUnit(highTarget)) {
                            if (!isNearCurrentRow(highTarget, sectionIndex, h) && !isNearGridLine(lowTarget, sectionIndex, h)) {
                                if (isNearTrendPoint(highTarget, lowTarget, sectionIndex, h)) {
                                    canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - (highTarget - 20.0F) * h - textOffset / 2.0F, valuePaint);
                                    canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F) + textOffset / 2.0F, valuePaint);
                                } else {
                                    if (isNearPoint(glucoseLevel3, highTarget, sectionIndex, h)) {
                                        canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - (highTarget - 20.0F) * h + textOffset, valuePaint);
                                    } else {
                                        canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - (highTarget - 20.0F) * h, valuePaint);
                                    }
                                    if (isNearPoint(lowTarget, 20.0F, sectionIndex, h)) {
                                        canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F) - textOffset, valuePaint);
                                    } else {
                                        canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                                    }
                                }
                                if (Method.convertUnit(glucoseLevel3) != Method.convertUnit(highTarget)) {
                                    canvas.drawText("" + Method.convertUnit(glucoseLevel3), bottomPadding, valueTopY, valuePaint);
                                }
                            } else {
                                canvas.drawText("" + Method.convertUnit(glucoseLevel3), bottomPadding, valueTopY, valuePaint);
                            }
                        } else {
                            if (beforeMealResults.size() == 0) {
                                canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - (lowTarget - 20.0F) * h, valuePaint);
                            }
                            if (Method.convertUnit(glucoseLevel3) == Method.convertUnit(highTarget)) {
                                canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                            }
                            canvas.drawText("" + Method.convertUnit(glucoseLevel3), bottomPadding, valueTopY, valuePaint);
                        }
                    }
                } else if (unitType == 0) {
                    // Section 2 in raw units has the same structure as section 1, except in the
                    // middle case below, where the lower mark is tested against the 20 label and
                    // moves up instead of down.
                    canvas.drawText("20", bottomPadding, baseY, valuePaint);
                    if (glucoseLevel2 < upperBound && highTarget < glucoseLevel2) {
                        if (isNearPoint(glucoseLevel2, minValue(lowTarget, extraLimit), sectionIndex, h)) {
                            canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                        } else {
                            canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F), valuePaint);
                        }
                        canvas.drawText("" + (int) glucoseLevel2, bottomPadding, valueTopY, valuePaint);
                    } else if (glucoseLevel2 >= upperBound) {
                        if (!isNearCurrentRow(upperBound, sectionIndex, h) && !isNearGridLine(minValue(lowTarget, extraLimit), sectionIndex, h)) {
                            if (isNearTrendPoint(upperBound, minValue(lowTarget, extraLimit), sectionIndex, h)) {
                                canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h - textOffset / 2.0F, valuePaint);
                                canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) + textOffset / 2.0F, valuePaint);
                            } else {
                                if (glucoseLevel2 == upperBound) {
                                    canvas.drawText("" + (int) glucoseLevel2, bottomPadding, valueTopY, valuePaint);
                                } else if (isNearPoint(glucoseLevel2, upperBound, sectionIndex, h)) {
                                    canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h + textOffset, valuePaint);
                                } else {
                                    canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h, valuePaint);
                                }
                                if (isNearPoint(minValue(lowTarget, extraLimit), 20.0F, sectionIndex, h)) {
                                    canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) - textOffset, valuePaint);
                                } else {
                                    canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F), valuePaint);
                                }
                            }
                        }
                        if (glucoseLevel2 != upperBound) {
                            canvas.drawText("" + (int) glucoseLevel2, bottomPadding, valueTopY, valuePaint);
                        }
                    } else if (highTarget >= glucoseLevel2 && glucoseLevel2 > minValue(lowTarget, extraLimit)) {
                        // Unlike section 1, this case checks the lower mark against the 20 label
                        // and nudges it up when the two are close.
                        if (isNearPoint(minValue(lowTarget, extraLimit), 20.0F, sectionIndex, h)) {
                            canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) - textOffset, valuePaint);
                        } else {
                            canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F), valuePaint);
                        }
                        canvas.drawText("" + (int) glucoseLevel2, bottomPadding, valueTopY, valuePaint);
                    } else {
                        canvas.drawText("" + (int) glucoseLevel2, bottomPadding, valueTopY, valuePaint);
                    }
                } else {
                    // Section 2 in converted units, with the same cases as the raw-unit branch
                    // just above.
                    canvas.drawText("" + Method.convertUnit(20.0F), bottomPadding, baseY, valuePaint);
                    if (Method.convertUnit(glucoseLevel2) < Method.convertUnit(upperBound) && Method.convertUnit(highTarget) < Method.convertUnit(glucoseLevel2)) {
                        if (isNearPoint(glucoseLevel2, minValue(lowTarget, extraLimit), sectionIndex, h)) {
                            canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                        } else {
                            canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F), valuePaint);
                        }
                        canvas.drawText("" + Method.convertUnit(glucoseLevel2), bottomPadding, valueTopY, valuePaint);
                    } else if (Method.convertUnit(glucoseLevel2) >= Method.convertUnit(upperBound)) {
                        if (!isNearCurrentRow(upperBound, sectionIndex, h) && !isNearGridLine(minValue(lowTarget, extraLimit), sectionIndex, h)) {
                            if (isNearTrendPoint(upperBound, minValue(lowTarget, extraLimit), sectionIndex, h)) {
                                canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h - textOffset / 2.0F, valuePaint);
                                canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) + textOffset / 2.0F, valuePaint);
                            } else {
                                if (glucoseLevel2 == upperBound) {
                                    canvas.drawText("" + Method.convertUnit(glucoseLevel2), bottomPadding, valueTopY, valuePaint);
                                } else if (isNearPoint(glucoseLevel2, upperBound, sectionIndex, h)) {
                                    canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h + textOffset, valuePaint);
                                } else {
                                    canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h, valuePaint);
                                }
                                if (isNearPoint(minValue(lowTarget, extraLimit), 20.0F, sectionIndex, h)) {
                                    canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) - textOffset, valuePaint);
                                } else {
                                    canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F), valuePaint);
                                }
                            }
                        }
                        if (Method.convertUnit(glucoseLevel2) != Method.convertUnit(upperBound)) {
                            canvas.drawText("" + Method.convertUnit(glucoseLevel2), bottomPadding, valueTopY, valuePaint);
                        }
                    } else if (Method.convertUnit(highTarget) >= Method.convertUnit(glucoseLevel2)
                            && Method.convertUnit(glucoseLevel2) > Method.convertUnit(minValue(lowTarget, extraLimit))) {
                        if (isNearPoint(minValue(lowTarget, extraLimit), 20.0F, sectionIndex, h)) {
                            canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) - textOffset, valuePaint);
                        } else {
                            canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F), valuePaint);
                        }
                        canvas.drawText("" + Method.convertUnit(glucoseLevel2), bottomPadding, valueTopY, valuePaint);
                    } else {
                        canvas.drawText("" + Method.convertUnit(glucoseLevel2), bottomPadding, valueTopY, valuePaint);
                    }
                }
            } else if (unitType == 0) {
                // Section 4 when highTarget is below upperBound, in raw units.
                canvas.drawText("20", bottomPadding, baseY, valuePaint);
                // postMealTargetLow is parsed directly here, so the default of 70 given to
                // lowTarget does not reach these labels. A string that does not parse as a float
                // makes Float.parseFloat throw.
                float targetLimit = Float.parseFloat(MyApplication.postMealTargetLow);
                // Level strictly between targetLimit and upperBound: the limit label and the level
                // are drawn.
                if (glucoseLevel4 > targetLimit && glucoseLevel4 < upperBound) {
                    if (isNearPoint(glucoseLevel4, targetLimit, sectionIndex, h)) {
                        canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F) + textOffset, valuePaint);
                    } else {
                        canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                    }
                    canvas.drawText("" + (int) glucoseLevel4, bottomPadding, valueTopY, valuePaint);
                } else if (glucoseLevel4 > upperBound) {
                    // Level above upperBound: upperBound and targetLimit are drawn under the same
                    // proximity rules as in the other sections.
                    if (!isNearCurrentRow(upperBound, sectionIndex, h) && !isNearGridLine(targetLimit, sectionIndex, h)) {
                        // The arguments are (targetLimit, upperBound) here, the reverse of the
                        // other sections. The test uses an absolute difference, so the order does
                        // not change the result.
                        if (isNearTrendPoint(targetLimit, upperBound, sectionIndex, h)) {
                            canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h - textOffset / 2.0F, valuePaint);
                            canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F) + textOffset / 2.0F, valuePaint);
                        } else {
                            if (isNearPoint(glucoseLevel4, upperBound, sectionIndex, h)) {
                                canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h + textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h, valuePaint);
                            }
                            if (isNearPoint(targetLimit, 20.0F, sectionIndex, h)) {
                                canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F) - textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                            }
                        }
                        if (glucoseLevel4 != upperBound) {
                            canvas.drawText("" + (int) glucoseLevel4, bottomPadding, valueTopY, valuePaint);
                        }
                    } else {
                        canvas.drawText("" + (int) glucoseLevel4, bottomPadding, valueTopY, valuePaint);
                    }
                } else {
                    // For section 4, afterMealResults rather than beforeMealResults decides whether the
                    // limit mark is drawn in this fallback branch.
                    if (afterMealResults.size() == 0) {
                        canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - (targetLimit - 20.0F) * h, valuePaint);
                    }
                    // When afterMealResults is empty, glucoseLevel4 falls back to upperBound. Both
                    // conditions then hold, and the limit label is drawn twice at the same y.
                    if (glucoseLevel4 == upperBound) {
                        canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                    }
                    canvas.drawText("" + (int) glucoseLevel4, bottomPadding, valueTopY, valuePaint);
                }
            } else {
                canvas.drawText("" + Method.convertUnit(20.0F), bottomPadding, baseY, valuePaint);
                float targetLimit = Float.parseFloat(MyApplication.postMealTargetLow);
                if (Method.convertUnit(glucoseLevel4) > Method.convertUnit(targetLimit)
                        && Method.convertUnit(glucoseLevel4) < Method.convertUnit(upperBound)) {
                    // Logs the limit through AndonLogUtils when this branch is taken.
                    AndonLogUtils.info("PortraitTrendView", "glucose_targets_post_3==" + targetLimit);
                    if (isNearPoint(glucoseLevel4, targetLimit, sectionIndex, h)) {
                        canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F) + textOffset, valuePaint);
                    } else {
                        canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                    }
                    canvas.drawText("" + Method.convertUnit(glucoseLevel4), bottomPadding, valueTopY, valuePaint);
                } else if (Method.convertUnit(glucoseLevel4) > Method.convertUnit(upperBound)) {
                    if (!isNearCurrentRow(upperBound, sectionIndex, h) && !isNearGridLine(targetLimit, sectionIndex, h)) {
                        if (isNearTrendPoint(targetLimit, upperBound, sectionIndex, h)) {
                            canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h - textOffset / 2.0F, valuePaint);
                            canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F) + textOffset / 2.0F, valuePaint);
                        } else {
                            if (isNearPoint(glucoseLevel4, upperBound, sectionIndex, h)) {
                                canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h + textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h, valuePaint);
                            }
                            if (isNearPoint(targetLimit, 20.0F, sectionIndex, h)) {
                                canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F) - textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                            }
                        }
                        if (Method.convertUnit(glucoseLevel4) != Method.convertUnit(upperBound)) {
                            canvas.drawText("" + Method.convertUnit(glucoseLevel4), bottomPadding, valueTopY, valuePaint);
                        }
                    } else {
                        canvas.drawText("" + Method.convertUnit(glucoseLevel4), bottomPadding, valueTopY, valuePaint);
                    }
                } else {
                    if (afterMealResults.size() == 0) {
                        canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - (targetLimit - 20.0F) * h, valuePaint);
                    }
                    if (Method.convertUnit(glucoseLevel4) == Method.convertUnit(upperBound)) {
                        canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                    }
                    canvas.drawText("" + Method.convertUnit(glucoseLevel4), bottomPadding, valueTopY, valuePaint);
                }
            }
        } else if (sectionIndex != 4) {
            // highTarget at or above upperBound: the same layouts as above, with highTarget as the
            // upper mark for sections 1 and 2. Sections 3 and 4 keep their own marks.
            if (drawType != 2) {
                if (unitType == 0) {
                    canvas.drawText("20", bottomPadding, baseY, valuePaint);
                    if (drawTypes[sectionIndex - 1] != 3) {
                        // Here the middle case is a level between upperBound and highTarget. The
                        // lower label is still minValue(lowTarget, extraLimit).
                        if (glucoseLevel1 < highTarget && upperBound < glucoseLevel1) {
                            if (isNearPoint(glucoseLevel1, minValue(lowTarget, extraLimit), sectionIndex, h)) {
                                canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F), valuePaint);
                            }
                            canvas.drawText("" + (int) glucoseLevel1, bottomPadding, valueTopY, valuePaint);
                        } else if (glucoseLevel1 >= highTarget) {
                            // Level at or above highTarget. The worked example in the first branch
                            // applies with highTarget in place of upperBound.
                            if (!isNearCurrentRow(highTarget, sectionIndex, h) && !isNearGridLine(minValue(lowTarget, extraLimit), sectionIndex, h)) {
                                if (isNearTrendPoint(highTarget, minValue(lowTarget, extraLimit), sectionIndex, h)) {
                                    canvas.drawText("" + (int) highTarget, bottomPadding, baseY - (highTarget - 20.0F) * h - textOffset / 2.0F, valuePaint);
                                    canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) + textOffset / 2.0F, valuePaint);
                                } else {
                                    if (glucoseLevel1 == highTarget) {
                                        canvas.drawText("" + (int) glucoseLevel1, bottomPadding, valueTopY, valuePaint);
                                    } else if (isNearPoint(glucoseLevel1, highTarget, sectionIndex, h)) {
                                        canvas.drawText("" + (int) highTarget, bottomPadding, baseY - (highTarget - 20.0F) * h + textOffset, valuePaint);
                                    } else {
                                        canvas.drawText("" + (int) highTarget, bottomPadding, baseY - (highTarget - 20.0F) * h, valuePaint);
                                    }
                                    if (isNearPoint(minValue(lowTarget, extraLimit), 20.0F, sectionIndex, h)) {
                                        canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) - textOffset, valuePaint);
                                    } else {
                                        canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F), valuePaint);
                                    }
                                }
                            }
                            if (glucoseLevel1 != highTarget) {
                                canvas.drawText("" + (int) glucoseLevel1, bottomPadding, valueTopY, valuePaint);
                            }
                        } else if (upperBound >= glucoseLevel1 && glucoseLevel1 > minValue(lowTarget, extraLimit)) {
                            // The arguments are (lower mark, level) here. isNearPoint uses an
                            // absolute difference, so the result is the same as for (level, lower
                            // mark).
                            if (isNearPoint(minValue(lowTarget, extraLimit), glucoseLevel1, sectionIndex, h)) {
                                canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F), valuePaint);
                            }
                            canvas.drawText("" + (int) glucoseLevel1, bottomPadding, valueTopY, valuePaint);
                        } else {
                            canvas.drawText("" + (int) glucoseLevel1, bottomPadding, valueTopY, valuePaint);
                        }
                    } else {
                        // Section 3 labels do not depend on which of highTarget and upperBound is
                        // larger, so this repeats the section 3 logic of the first branch.
                        if (glucoseLevel3 > lowTarget && glucoseLevel3 < highTarget) {
                            if (isNearPoint(glucoseLevel3, lowTarget, sectionIndex, h)) {
                                canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F) + textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                            }
                            canvas.drawText("" + (int) glucoseLevel3, bottomPadding, valueTopY, valuePaint);
                        } else if (glucoseLevel3 > highTarget) {
                            if (!isNearCurrentRow(highTarget, sectionIndex, h) && !isNearGridLine(lowTarget, sectionIndex, h)) {
                                if (isNearTrendPoint(highTarget, lowTarget, sectionIndex, h)) {
                                    canvas.drawText("" + (int) highTarget, bottomPadding, baseY - (highTarget - 20.0F) * h - textOffset / 2.0F, valuePaint);
                                    canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F) + textOffset / 2.0F, valuePaint);
                                } else {
                                    if (isNearPoint(glucoseLevel3, highTarget, sectionIndex, h)) {
                                        canvas.drawText("" + (int) highTarget, bottomPadding, baseY - (highTarget - 20.0F) * h + textOffset, valuePaint);
                                    } else {
                                        canvas.drawText("" + (int) highTarget, bottomPadding, baseY - (highTarget - 20.0F) * h, valuePaint);
                                    }
                                    if (isNearPoint(lowTarget, 20.0F, sectionIndex, h)) {
                                        canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F) - textOffset, valuePaint);
                                    } else {
                                        canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                                    }
                                }
                                if (glucoseLevel3 != highTarget) {
                                    canvas.drawText("" + (int) glucoseLevel3, bottomPadding, valueTopY, valuePaint);
                                }
                            } else {
                                canvas.drawText("" + (int) glucoseLevel3, bottomPadding, valueTopY, valuePaint);
                            }
                        } else {
                            if (beforeMealResults.size() == 0) {
                                canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - (lowTarget - 20.0F) * h, valuePaint);
                            }
                            if (glucoseLevel3 == highTarget) {
                                canvas.drawText("" + (int) lowTarget, bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                            }
                            canvas.drawText("" + (int) glucoseLevel3, bottomPadding, valueTopY, valuePaint);
                        }
                    }
                } else {
                    // Converted units for sections 1 and 3 when highTarget is the upper mark.
                    canvas.drawText("" + Method.convertUnit(20.0F), bottomPadding, baseY, valuePaint);
                    if (drawTypes[sectionIndex - 1] != 3) {
                        if (Method.convertUnit(glucoseLevel1) < Method.convertUnit(highTarget) && Method.convertUnit(upperBound) < Method.convertUnit(glucoseLevel1)) {
                            if (isNearPoint(glucoseLevel1, minValue(lowTarget, extraLimit), sectionIndex, h)) {
                                canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F), valuePaint);
                            }
                            canvas.drawText("" + Method.convertUnit(glucoseLevel1), bottomPadding, valueTopY, valuePaint);
                        } else if (Method.convertUnit(glucoseLevel1) >= Method.convertUnit(highTarget)) {
                            if (!isNearCurrentRow(highTarget, sectionIndex, h) && !isNearGridLine(minValue(lowTarget, extraLimit), sectionIndex, h)) {
                                if (isNearTrendPoint(highTarget, minValue(lowTarget, extraLimit), sectionIndex, h)) {
                                    canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - (highTarget - 20.0F) * h - textOffset / 2.0F, valuePaint);
                                    canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) + textOffset / 2.0F, valuePaint);
                                } else {
                                    if (glucoseLevel1 == highTarget) {
                                        canvas.drawText("" + Method.convertUnit(glucoseLevel1), bottomPadding, valueTopY, valuePaint);
                                    } else if (isNearPoint(glucoseLevel1, highTarget, sectionIndex, h)) {
                                        canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - (highTarget - 20.0F) * h + textOffset, valuePaint);
                                    } else {
                                        canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - (highTarget - 20.0F) * h, valuePaint);
                                    }
                                    if (isNearPoint(minValue(lowTarget, extraLimit), 20.0F, sectionIndex, h)) {
                                        canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) - textOffset, valuePaint);
                                    } else {
                                        canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F), valuePaint);
                                    }
                                }
                            }
                            if (Method.convertUnit(glucoseLevel1) != Method.convertUnit(highTarget)) {
                                canvas.drawText("" + Method.convertUnit(glucoseLevel1), bottomPadding, valueTopY, valuePaint);
                            }
                        } else if (Method.convertUnit(upperBound) >= Method.convertUnit(glucoseLevel1)
                                && Method.convertUnit(glucoseLevel1) > Method.convertUnit(minValue(lowTarget, extraLimit))) {
                            if (isNearPoint(minValue(lowTarget, extraLimit), glucoseLevel1, sectionIndex, h)) {
                                canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F), valuePaint);
                            }
                            canvas.drawText("" + Method.convertUnit(glucoseLevel1), bottomPadding, valueTopY, valuePaint);
                        } else {
                            canvas.drawText("" + Method.convertUnit(glucoseLevel1), bottomPadding, valueTopY, valuePaint);
                        }
                    } else if (Method.convertUnit(glucoseLevel3) > Method.convertUnit(lowTarget) && Method.convertUnit(glucoseLevel3) < Method.convertUnit(highTarget)) {
                        if (isNearPoint(glucoseLevel3, lowTarget, sectionIndex, h)) {
                            canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F) + textOffset, valuePaint);
                        } else {
                            canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                        }
                        canvas.drawText("" + Method.convertUnit(glucoseLevel3), bottomPadding, valueTopY, valuePaint);
                    } else if (Method.convertUnit(glucoseLevel3) > Method.convertUnit(highTarget)) {
                        if (!isNearCurrentRow(highTarget, sectionIndex, h) && !isNearGridLine(lowTarget, sectionIndex, h)) {
                            if (isNearTrendPoint(highTarget, lowTarget, sectionIndex, h)) {
                                canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - (highTarget - 20.0F) * h - textOffset / 2.0F, valuePaint);
                                canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F) + textOffset / 2.0F, valuePaint);
                            } else {
                                if (isNearPoint(glucoseLevel3, highTarget, sectionIndex, h)) {
                                    canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - (highTarget - 20.0F) * h + textOffset, valuePaint);
                                } else {
                                    canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - (highTarget - 20.0F) * h, valuePaint);
                                }
                                if (isNearPoint(lowTarget, 20.0F, sectionIndex, h)) {
                                    canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F) - textOffset, valuePaint);
                                } else {
                                    canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                                }
                            }
                            if (Method.convertUnit(glucoseLevel3) != Method.convertUnit(highTarget)) {
                                canvas.drawText("" + Method.convertUnit(glucoseLevel3), bottomPadding, valueTopY, valuePaint);
                            }
                        } else {
                            canvas.drawText("" + Method.convertUnit(glucoseLevel3), bottomPadding, valueTopY, valuePaint);
                        }
                    } else {
                        if (beforeMealResults.size() == 0) {
                            canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - (lowTarget - 20.0F) * h, valuePaint);
                        }
                        if (Method.convertUnit(glucoseLevel3) == Method.convertUnit(highTarget)) {
                            canvas.drawText("" + Method.convertUnit(lowTarget), bottomPadding, baseY - h * (lowTarget - 20.0F), valuePaint);
                        }
                        canvas.drawText("" + Method.convertUnit(glucoseLevel3), bottomPadding, valueTopY, valuePaint);
                    }
                }
            } else if (unitType == 0) {
                // Section 2 in raw units, with highTarget as the upper mark.
                canvas.drawText("20", bottomPadding, baseY, valuePaint);
                if (glucoseLevel2 < highTarget && upperBound < glucoseLevel2) {
                    if (isNearPoint(minValue(lowTarget, extraLimit), glucoseLevel2, sectionIndex, h)) {
                        canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                    } else {
                        canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F), valuePaint);
                    }
                    canvas.drawText("" + (int) glucoseLevel2, bottomPadding, valueTopY, valuePaint);
                } else if (glucoseLevel2 >= highTarget) {
                    if (!isNearCurrentRow(highTarget, sectionIndex, h) && !isNearGridLine(minValue(lowTarget, extraLimit), sectionIndex, h)) {
                        if (isNearTrendPoint(highTarget, minValue(lowTarget, extraLimit), sectionIndex, h)) {
                            canvas.drawText("" + (int) highTarget, bottomPadding, baseY - (highTarget - 20.0F) * h - textOffset / 2.0F, valuePaint);
                            canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) + textOffset / 2.0F, valuePaint);
                        } else {
                            // In this copy the lower mark is drawn before the upper one. The order
                            // changes no position, only which text is painted over the other if
                            // they touch.
                            if (isNearPoint(minValue(lowTarget, extraLimit), 20.0F, sectionIndex, h)) {
                                canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - (minValue(lowTarget, extraLimit) - 20.0F) * h - textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - (minValue(lowTarget, extraLimit) - 20.0F) * h, valuePaint);
                            }
                            if (glucoseLevel2 == highTarget) {
                                canvas.drawText("" + (int) glucoseLevel2, bottomPadding, valueTopY, valuePaint);
                            } else if (isNearPoint(glucoseLevel2, highTarget, sectionIndex, h)) {
                                canvas.drawText("" + (int) highTarget, bottomPadding, baseY - h * (highTarget - 20.0F) + textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + (int) highTarget, bottomPadding, baseY - h * (highTarget - 20.0F), valuePaint);
                            }
                        }
                    }
                    if (glucoseLevel2 != highTarget) {
                        canvas.drawText("" + (int) glucoseLevel2, bottomPadding, valueTopY, valuePaint);
                    }
                } else if (upperBound >= glucoseLevel2 && glucoseLevel2 > minValue(lowTarget, extraLimit)) {
                    if (isNearPoint(glucoseLevel2, minValue(lowTarget, extraLimit), sectionIndex, h)) {
                        canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                    } else {
                        canvas.drawText("" + (int) minValue(lowTarget, extraLimit), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F), valuePaint);
                    }
                    canvas.drawText("" + (int) glucoseLevel2, bottomPadding, valueTopY, valuePaint);
                } else {
                    canvas.drawText("" + (int) glucoseLevel2, bottomPadding, valueTopY, valuePaint);
                }
            } else {
                canvas.drawText("" + Method.convertUnit(20.0F), bottomPadding, baseY, valuePaint);
                if (Method.convertUnit(glucoseLevel2) < Method.convertUnit(highTarget) && Method.convertUnit(upperBound) < Method.convertUnit(glucoseLevel2)) {
                    if (isNearPoint(minValue(lowTarget, extraLimit), glucoseLevel2, sectionIndex, h)) {
                        canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                    } else {
                        canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F), valuePaint);
                    }
                    canvas.drawText("" + Method.convertUnit(glucoseLevel2), bottomPadding, valueTopY, valuePaint);
                } else if (Method.convertUnit(glucoseLevel2) >= Method.convertUnit(highTarget)) {
                    if (!isNearCurrentRow(highTarget, sectionIndex, h) && !isNearGridLine(minValue(lowTarget, extraLimit), sectionIndex, h)) {
                        if (isNearTrendPoint(highTarget, minValue(lowTarget, extraLimit), sectionIndex, h)) {
                            canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - (highTarget - 20.0F) * h - textOffset / 2.0F, valuePaint);
                            canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) + textOffset / 2.0F, valuePaint);
                        } else {
                            if (isNearPoint(minValue(lowTarget, extraLimit), 20.0F, sectionIndex, h)) {
                                canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - (minValue(lowTarget, extraLimit) - 20.0F) * h - textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - (minValue(lowTarget, extraLimit) - 20.0F) * h, valuePaint);
                            }
                            if (glucoseLevel2 == highTarget) {
                                canvas.drawText("" + Method.convertUnit(glucoseLevel2), bottomPadding, valueTopY, valuePaint);
                            } else if (isNearPoint(glucoseLevel2, highTarget, sectionIndex, h)) {
                                canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - h * (highTarget - 20.0F) + textOffset, valuePaint);
                            } else {
                                canvas.drawText("" + Method.convertUnit(highTarget), bottomPadding, baseY - h * (highTarget - 20.0F), valuePaint);
                            }
                        }
                    }
                    if (Method.convertUnit(glucoseLevel2) != Method.convertUnit(highTarget)) {
                        canvas.drawText("" + Method.convertUnit(glucoseLevel2), bottomPadding, valueTopY, valuePaint);
                    }
                } else if (Method.convertUnit(upperBound) >= Method.convertUnit(glucoseLevel2) && Method.convertUnit(glucoseLevel2) > Method.convertUnit(minValue(lowTarget, extraLimit))) {
                    if (isNearPoint(glucoseLevel2, minValue(lowTarget, extraLimit), sectionIndex, h)) {
                        canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F) + textOffset, valuePaint);
                    } else {
                        canvas.drawText("" + Method.convertUnit(minValue(lowTarget, extraLimit)), bottomPadding, baseY - h * (minValue(lowTarget, extraLimit) - 20.0F), valuePaint);
                    }
                    canvas.drawText("" + Method.convertUnit(glucoseLevel2), bottomPadding, valueTopY, valuePaint);
                } else {
                    canvas.drawText("" + Method.convertUnit(glucoseLevel2), bottomPadding, valueTopY, valuePaint);
                }
            }
        } else if (unitType == 0) {
            // Section 4 labels are the same whichever target is larger, so this block repeats the
            // section 4 logic of the first branch.
            canvas.drawText("20", bottomPadding, baseY, valuePaint);
            float targetLimit = Float.parseFloat(MyApplication.postMealTargetLow);
            if (glucoseLevel4 > targetLimit && glucoseLevel4 < upperBound) {
                if (isNearPoint(glucoseLevel4, targetLimit, sectionIndex, h)) {
                    canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F) + textOffset, valuePaint);
                } else {
                    canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                }
                canvas.drawText("" + (int) glucoseLevel4, bottomPadding, valueTopY, valuePaint);
            } else if (glucoseLevel4 > upperBound) {
                if (!isNearCurrentRow(upperBound, sectionIndex, h) && !isNearGridLine(targetLimit, sectionIndex, h)) {
                    if (isNearTrendPoint(targetLimit, upperBound, sectionIndex, h)) {
                        canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h - textOffset / 2.0F, valuePaint);
                        canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F) + textOffset / 2.0F, valuePaint);
                    } else {
                        if (isNearPoint(glucoseLevel4, upperBound, sectionIndex, h)) {
                            canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h + textOffset, valuePaint);
                        } else {
                            canvas.drawText("" + (int) upperBound, bottomPadding, baseY - (upperBound - 20.0F) * h, valuePaint);
                        }
                        if (isNearPoint(targetLimit, 20.0F, sectionIndex, h)) {
                            canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F) - textOffset, valuePaint);
                        } else {
                            canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                        }
                    }
                    if (glucoseLevel4 != upperBound) {
                        canvas.drawText("" + (int) glucoseLevel4, bottomPadding, valueTopY, valuePaint);
                    }
                } else {
                    canvas.drawText("" + (int) glucoseLevel4, bottomPadding, valueTopY, valuePaint);
                }
            } else {
                if (afterMealResults.size() == 0) {
                    canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - (targetLimit - 20.0F) * h, valuePaint);
                }
                if (glucoseLevel4 == upperBound) {
                    canvas.drawText("" + (int) targetLimit, bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                }
                canvas.drawText("" + (int) glucoseLevel4, bottomPadding, valueTopY, valuePaint);
            }
        } else {
            canvas.drawText("" + Method.convertUnit(20.0F), bottomPadding, baseY, valuePaint);
            float targetLimit = Float.parseFloat(MyApplication.postMealTargetLow);
            if (Method.convertUnit(glucoseLevel4) > Method.convertUnit(targetLimit)
                    && Method.convertUnit(glucoseLevel4) < Method.convertUnit(upperBound)) {
                if (isNearPoint(glucoseLevel4, targetLimit, sectionIndex, h)) {
                    canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F) + textOffset, valuePaint);
                } else {
                    canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                }
                canvas.drawText("" + Method.convertUnit(glucoseLevel4), bottomPadding, valueTopY, valuePaint);
            } else if (Method.convertUnit(glucoseLevel4) > Method.convertUnit(upperBound)) {
                if (!isNearCurrentRow(upperBound, sectionIndex, h) && !isNearGridLine(targetLimit, sectionIndex, h)) {
                    if (isNearTrendPoint(targetLimit, upperBound, sectionIndex, h)) {
                        canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h - textOffset / 2.0F, valuePaint);
                        canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F) + textOffset / 2.0F, valuePaint);
                    } else {
                        if (isNearPoint(glucoseLevel4, upperBound, sectionIndex, h)) {
                            canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h + textOffset, valuePaint);
                        } else {
                            canvas.drawText("" + Method.convertUnit(upperBound), bottomPadding, baseY - (upperBound - 20.0F) * h, valuePaint);
                        }
                        if (isNearPoint(targetLimit, 20.0F, sectionIndex, h)) {
                            canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F) - textOffset, valuePaint);
                        } else {
                            canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                        }
                    }
                    if (glucoseLevel4 != upperBound) {
                        canvas.drawText("" + Method.convertUnit(glucoseLevel4), bottomPadding, valueTopY, valuePaint);
                    }
                } else {
                    canvas.drawText("" + Method.convertUnit(glucoseLevel4), bottomPadding, valueTopY, valuePaint);
                }
            } else {
                // In this converted copy the second check is an else-if with an upward nudge. When
                // both conditions would hold, the limit label is therefore drawn once, at its
                // plain height.
                if (afterMealResults.size() == 0) {
                    canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F), valuePaint);
                } else if (Method.convertUnit(glucoseLevel4) == Method.convertUnit(upperBound)) {
                    canvas.drawText("" + Method.convertUnit(targetLimit), bottomPadding, baseY - h * (targetLimit - 20.0F) - textOffset, valuePaint);
                }
                canvas.drawText("" + Method.convertUnit(glucoseLevel4), bottomPadding, valueTopY, valuePaint);
            }
        }

        if (sectionIndex == 1) {
            Paint aPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            aPaint.setTextSize(20.0F);
            aPaint.setTextAlign(Paint.Align.CENTER);
            aPaint.setColor(Color.parseColor("#f8b551"));
            // An alpha of 51 out of 255 is about 20 percent opacity. It is set after setColor, so
            // the color keeps it.
            aPaint.setAlpha(51); // 设置透明度
            // 计算阴影区域的Y坐标
            if (glucoseLevel1 <= Float.parseFloat(MyApplication.postMealTargetHigh)) {
                // The first band runs from postMealTargetLow up to the level when the level is at
                // or below postMealTargetHigh.
                float y10 = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20.0F);
                float y20 = baseY - (glucoseLevel1 - 20.0F) * pixelsPerUnit;
                // The band is drawn only when both edges have positive y and the low value sits
                // lower on screen than the top edge. Example with pixelsPerUnit 2.09,
                // postMealTargetLow 70 and postMealTargetHigh 180: 540 - 104.5 = 435.5 and 540 -
                // 334.4 = 205.6, so the band covers y 205.6 to 435.5.
                if (y10 > 0 && y20 > 0 && !(y10 <= y20)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - (glucoseLevel1 - 20.0F) * pixelsPerUnit,
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20.0F), aPaint);
                }
            } else {
                float y1 = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20.0F);
                float y2 = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetHigh) - 20.0F);
                // Same visibility rule: nothing is drawn unless postMealTargetLow is below
                // postMealTargetHigh on the scale.
                if (y1 > 0 && y2 > 0 && !(y1 <= y2)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetHigh) - 20.0F),
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20.0F), aPaint);
                }
            }
            // The second band, in another color, runs from lowTarget up to the level or to
            // highTarget, whichever is lower. Nothing is drawn when the level is below lowTarget.
            if (glucoseLevel1 >= lowTarget && glucoseLevel1 <= highTarget) {
                aPaint.setColor(Color.parseColor("#41b5e8"));
                aPaint.setAlpha(51); // 设置透明度
                float y1 = baseY - (lowTarget - 20.0F) * pixelsPerUnit;
                float y2 = baseY - (glucoseLevel1 - 20.0F) * pixelsPerUnit;
                if (y1 > 0 && y2 > 0 && !(y1 <= y2)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - (glucoseLevel1 - 20.0F) * pixelsPerUnit,
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (lowTarget - 20.0F), aPaint);
                }
            } else if (glucoseLevel1 > highTarget) {
                aPaint.setColor(Color.parseColor("#41b5e8"));
                aPaint.setAlpha(51); // 设置透明度
                float y1 = baseY - (lowTarget - 20.0F) * pixelsPerUnit;
                float y2 = baseY - (highTarget - 20.0F) * pixelsPerUnit;
                if (y1 > 0 && y2 > 0 && !(y1 <= y2)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - (highTarget - 20.0F) * pixelsPerUnit,
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (lowTarget - 20.0F), aPaint);
                }
            }
        } else if (sectionIndex == 2) {
            // Section 2 repeats the two bands of section 1, using glucoseLevel2 as the level.
            Paint bPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            bPaint.setTextSize(20.0F);
            bPaint.setTextAlign(Paint.Align.CENTER);
            bPaint.setColor(Color.parseColor("#f8b551"));
            bPaint.setAlpha(51); // 设置透明度
            // 计算阴影区域的Y坐标
            if (glucoseLevel2 <= Float.parseFloat(MyApplication.postMealTargetHigh)) {
                float y10 = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20.0F);
                float y20 = baseY - (glucoseLevel2 - 20.0F) * pixelsPerUnit;
                if (y10 > 0 && y20 > 0 && !(y10 <= y20)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - (glucoseLevel2 - 20.0F) * pixelsPerUnit,
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20.0F), bPaint);
                }
            } else {
                float y1 = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20.0F);
                float y2 = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetHigh) - 20.0F);
                if (y1 > 0 && y2 > 0 && !(y1 <= y2)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetHigh) - 20.0F),
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20.0F), bPaint);
                }
            }
            if (glucoseLevel2 >= lowTarget && glucoseLevel2 <= highTarget) {
                bPaint.setColor(Color.parseColor("#41b5e8"));
                bPaint.setAlpha(51); // 设置透明度
                float y1 = baseY - (lowTarget - 20.0F) * pixelsPerUnit;
                float y2 = baseY - (glucoseLevel2 - 20.0F) * pixelsPerUnit;
                if (y1 > 0 && y2 > 0 && !(y1 <= y2)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - (glucoseLevel2 - 20.0F) * pixelsPerUnit,
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (lowTarget - 20.0F), bPaint);
                }
            } else if (glucoseLevel2 > highTarget) {
                bPaint.setColor(Color.parseColor("#41b5e8"));
                bPaint.setAlpha(51); // 设置透明度
                float y1 = baseY - (lowTarget - 20.0F) * pixelsPerUnit;
                float y2 = baseY - (highTarget - 20.0F) * pixelsPerUnit;
                if (y1 > 0 && y2 > 0 && !(y1 <= y2)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - (highTarget - 20.0F) * pixelsPerUnit,
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (lowTarget - 20.0F), bPaint);
                }
            }
        } else if (sectionIndex == 3) {
            // Section 3 has only the target band, whose color depends on isCountryUS.
            Paint cPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            cPaint.setTextSize(20.0F);
            cPaint.setTextAlign(Paint.Align.CENTER);
            cPaint.setAlpha(51); // 设置透明度
            if (MyApplication.isCountryUS) {
                cPaint.setColor(Color.parseColor("#bdf3e5"));
            } else {
                cPaint.setColor(Color.parseColor("#d7edf8"));
            }
            // The section 3 band runs from lowTarget up to the lower of glucoseLevel3 and
            // highTarget, with the same positive-y test as the other bands.
            if (glucoseLevel3 >= lowTarget && glucoseLevel3 <= highTarget) {
                float y1 = baseY - (lowTarget - 20.0F) * pixelsPerUnit;
                float y2 = baseY - (glucoseLevel3 - 20.0F) * pixelsPerUnit;
                if (y1 > 0 && y2 > 0 && !(y1 <= y2)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - (glucoseLevel3 - 20.0F) * pixelsPerUnit,
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (lowTarget - 20.0F), cPaint);
                }
            } else if (glucoseLevel3 > highTarget) {
                float y1 = baseY - (lowTarget - 20.0F) * pixelsPerUnit;
                float y2 = baseY - (highTarget - 20.0F) * pixelsPerUnit;
                if (y1 > 0 && y2 > 0 && !(y1 <= y2)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - (highTarget - 20.0F) * pixelsPerUnit,
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (lowTarget - 20.0F), cPaint);
                }
            }
        } else if (sectionIndex == 4) {
            // Section 4 has one band, from postMealTargetLow up to the lower of glucoseLevel4 and
            // postMealTargetHigh.
            Paint dPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dPaint.setTextSize(20.0F);
            dPaint.setTextAlign(Paint.Align.CENTER);
            dPaint.setAlpha(51); // 设置透明度
            if (MyApplication.isCountryUS) {
                dPaint.setColor(Color.parseColor("#bdf3e5"));
            } else {
                dPaint.setColor(Color.parseColor("#fdeedb"));
            }
            // 计算阴影区域的Y坐标
            if (glucoseLevel4 <= Float.parseFloat(MyApplication.postMealTargetHigh)) {
                float y20 = baseY - (glucoseLevel4 - 20.0F) * pixelsPerUnit;
                float y10 = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20.0F);
                if (y10 > 0 && y20 > 0 && !(y10 <= y20)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - (glucoseLevel4 - 20.0F) * pixelsPerUnit,
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20.0F), dPaint);
                }
            } else {
                float y1 = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20.0F);
                float y2 = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetHigh) - 20.0F);
                if (y1 > 0 && y2 > 0 && !(y1 <= y2)) {
                    // 绘制阴影矩形
                    canvas.drawRect(bounds.left + leftMargin, baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetHigh) - 20.0F),
                            bounds.right - rightMargin, baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20.0F), dPaint);
                }
            }
        }

        // Dashed limit lines are drawn only when isCountryUS is false.
        if (!MyApplication.isCountryUS) {
            // The first dashed line marks preMealHigh in sections 1 to 3 when it lies below that
            // section's top level. Section 4 has no such line.
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE); // 设置为描边模式
            paint.setStrokeWidth(2.0F); // 设置线宽为2
            paint.setColor(Color.parseColor("#42b4e6")); // 设置颜色为蓝色
            paint.setAntiAlias(true); // 启用抗锯齿
            // Each dash is 4 units long with a 4-unit gap. x runs 82, 90, ... 666, which gives 74
            // dashes, the last ending at 670.
            int dashLength = 4; // 每段短线的长度
            int gapLength = 4;  // 间隙长度
            if (sectionIndex == 1) {
                if (Float.parseFloat(MyApplication.preMealHigh) < glucoseLevel1) {
                    float y = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.preMealHigh) - 20.0F);
                    for (int x = bounds.left + leftMargin + 2; x <= bounds.right - rightMargin; x += dashLength + gapLength) {
                        canvas.drawLine(x, y, x + dashLength, y, paint);
                    }
                }
            } else if (sectionIndex == 2) {
                if (Float.parseFloat(MyApplication.preMealHigh) < glucoseLevel2) {
                    float y = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.preMealHigh) - 20.0F);
                    for (int x = bounds.left + leftMargin + 2; x <= bounds.right - rightMargin; x += dashLength + gapLength) {
                        canvas.drawLine(x, y, x + dashLength, y, paint);
                    }
                }
            } else if (sectionIndex == 3 && Float.parseFloat(MyApplication.preMealHigh) < glucoseLevel3) {
                float y = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.preMealHigh) - 20.0F);
                for (int x = bounds.left + leftMargin + 2; x <= bounds.right - rightMargin; x += dashLength + gapLength) {
                    canvas.drawLine(x, y, x + dashLength, y, paint);
                }
            }

            Paint paint1 = new Paint();
            paint1.setStyle(Paint.Style.STROKE); // 设置为描边模式
            paint1.setStrokeWidth(2.0F); // 设置线宽为2
            paint1.setColor(Color.parseColor("#f97630")); // 设置颜色为橙色
            paint1.setAntiAlias(true); // 启用抗锯齿
            if (sectionIndex == 1) {
                // Drawn only when postMealHigh is below the section's top level. Sections 1,
                // 2 and 4 get this line; section 3 does not.
                if (Float.parseFloat(MyApplication.postMealHigh) < glucoseLevel1) {
                    float y = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealHigh) - 20.0F);
                    for (int x = bounds.left + leftMargin + 2; x <= bounds.right - rightMargin; x += dashLength + gapLength) {
                        canvas.drawLine(x, y, x + dashLength, y, paint1);
                    }
                }
            } else if (sectionIndex == 2) {
                if (Float.parseFloat(MyApplication.postMealHigh) < glucoseLevel2) {
                    float y = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealHigh) - 20.0F);
                    for (int x = bounds.left + leftMargin + 2; x <= bounds.right - rightMargin; x += dashLength + gapLength) {
                        canvas.drawLine(x, y, x + dashLength, y, paint1);
                    }
                }
            } else if (sectionIndex == 4 && Float.parseFloat(MyApplication.postMealHigh) < glucoseLevel4) {
                float y = baseY - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealHigh) - 20.0F);
                for (int x = bounds.left + leftMargin + 2; x <= bounds.right - rightMargin; x += dashLength + gapLength) {
                    canvas.drawLine(x, y, x + dashLength, y, paint1);
                }
            }
        }
        // valuePaint is reused for the date labels below. It is center-aligned, so each label is
        // centered on its column boundary.
        valuePaint.setColor(Color.parseColor("#616161"));
        valuePaint.setFakeBoldText(true);
        // Date labels sit halfway into the axisOffset strip, at y 570 for section 1.
        int dateY = topMargin + (chartHeight + rowGap) * sectionIndex - rowGap - axisOffset / 2;
        // currentTypeCode sets the label spacing and the range code passed to drawSection.
        switch (currentTypeCode) {
            case 5:
                // Seven columns across the 590-unit plot width, about 84.29 units each. Eight
                // labels sit on the column boundaries from x 80 to 670.
                float itemWidth1 = (720 - leftMargin - rightMargin) / 7.0F;
                if (drawTypes[sectionIndex - 1] != 2) {
                    String[][] strings = new String[8][2];
                    for (int i = 0; i < 8; i++) {
                        // Label i shows the date of baseTimeMillis + (i - 6) days, from 6 days
                        // before it to 1 day after. The int product stays small, at most 7 *
                        // 86400.
                        long time = baseTimeMillis - (8 - (i + 1)) * 3600 * 24 + 86400L;
                        strings[i] = getDate(time);
                        String timeStr;
                        if (i > 0) {
                            // A label shows only the day when its month matches the previous
                            // label's month, and the month name plus day otherwise. The first
                            // label always includes the month.
                            if (strings[i][0].equals(strings[i - 1][0])) {
                                timeStr = strings[i][1];
                                canvas.drawText(timeStr, leftMargin + itemWidth1 * i, dateY, valuePaint);
                            } else {
                                timeStr = Method.getMonthName(getContext(), strings[i][0]) + " " + strings[i][1];
                                canvas.drawText(timeStr, leftMargin + itemWidth1 * i, dateY, valuePaint);
                            }
                        } else {
                            timeStr = Method.getMonthName(getContext(), strings[i][0]) + " " + strings[i][1];
                            canvas.drawText(timeStr, leftMargin + itemWidth1 * i, dateY, valuePaint);
                        }
                    }
                    // Background and points are drawn after the labels, bands and dashed lines, so
                    // they are painted over them inside the background bounds.
                    drawSection(canvas, sectionIndex, itemWidth1, 5, 0);
                }
                if (drawTypes[sectionIndex - 1] == 2) {
                    // Section 2 draws its own time-of-day axis and its points instead of dates.
                    drawDayPoints(canvas, sectionIndex, valuePaint);
                }
                break;
            case 6:
                float itemWidth2 = (720 - leftMargin - rightMargin) / 7.0F;
                if (drawTypes[sectionIndex - 1] != 2) {
                    String[][] strings = new String[8][2];
                    for (int i = 0; i < 8; i++) {
                        // Label i shows baseTimeMillis + (2i - 13) days, so the labels are two
                        // days apart.
                        long time = baseTimeMillis - (14 - i * 2) * 3600 * 24 + 86400L;
                        strings[i] = getDate(time);
                        String timeStr;
                        if (i > 0) {
                            if (strings[i][0].equals(strings[i - 1][0])) {
                                timeStr = strings[i][1];
                                canvas.drawText(timeStr, leftMargin + itemWidth2 * i, dateY, valuePaint);
                            } else {
                                timeStr = Method.getMonthName(getContext(), strings[i][0]) + " " + strings[i][1];
                                canvas.drawText(timeStr, leftMargin + itemWidth2 * i, dateY, valuePaint);
                            }
                        } else {
                            timeStr = Method.getMonthName(getContext(), strings[i][0]) + " " + strings[i][1];
                            canvas.drawText(timeStr, leftMargin + itemWidth2 * i, dateY, valuePaint);
                        }
                    }
                    drawSection(canvas, sectionIndex, itemWidth2, 6, 0);
                }
                if (drawTypes[sectionIndex - 1] == 2) {
                    drawDayPoints(canvas, sectionIndex, valuePaint);
                }
                break;
            case 7:
                // Five columns of 118 units each; six labels.
                float itemWidth3 = (720 - leftMargin - rightMargin) / 5.0F;
                if (drawTypes[sectionIndex - 1] != 2) {
                    String[][] strings = new String[6][2];
                    float rightT = leftMargin;
                    for (int i = 0; i < 6; i++) {
                        // Label i shows baseTimeMillis + (6i - 29) days, six days apart; the last
                        // label is one day after baseTimeMillis.
                        long time = baseTimeMillis - (30 - i * 6) * 3600 * 24 + 86400L;
                        strings[i] = getDate(time);
                        String timeStr;
                        if (i > 0) {
                            if (strings[i][0].equals(strings[i - 1][0])) {
                                timeStr = strings[i][1];
                                canvas.drawText(timeStr, rightT + itemWidth3 * i, dateY, valuePaint);
                            } else {
                                timeStr = Method.getMonthName(getContext(), strings[i][0]) + " " + strings[i][1];
                                canvas.drawText(timeStr, rightT + itemWidth3 * i, dateY, valuePaint);
                            }
                        } else {
                            timeStr = Method.getMonthName(getContext(), strings[i][0]) + " " + strings[i][1];
                            canvas.drawText(timeStr, rightT + itemWidth3 * i, dateY, valuePaint);
                        }
                    }
                    drawSection(canvas, sectionIndex, itemWidth3, 7, 0);
                }
                if (drawTypes[sectionIndex - 1] == 2) {
                    drawDayPoints(canvas, sectionIndex, valuePaint);
                }
                break;
            case 8:
                float itemWidth4 = (720 - leftMargin - rightMargin) / 5.0F;
                if (drawTypes[sectionIndex - 1] != 2) {
                    String[][] strings = new String[6][2];
                    for (int i = 0; i < 6; i++) {
                        // Label i shows baseTimeMillis + (18i - 89) days. The largest int product,
                        // 90 * 86400, still fits in an int.
                        long time = baseTimeMillis - (90 - i * 18) * 3600 * 24 + 86400L;
                        strings[i] = getDate(time);
                        String timeStr;
                        if (i > 0) {
                            if (strings[i][0].equals(strings[i - 1][0])) {
                                timeStr = strings[i][1];
                                canvas.drawText(timeStr, leftMargin + itemWidth4 * i, dateY, valuePaint);
                            } else {
                                timeStr = Method.getMonthName(getContext(), strings[i][0]) + " " + strings[i][1];
                                canvas.drawText(timeStr, leftMargin + itemWidth4 * i, dateY, valuePaint);
                            }
                        } else {
                            timeStr = Method.getMonthName(getContext(), strings[i][0]) + " " + strings[i][1];
                            canvas.drawText(timeStr, leftMargin + itemWidth4 * i, dateY, valuePaint);
                        }
                    }
                    drawSection(canvas, sectionIndex, itemWidth4, 8, 0);
                }
                if (drawTypes[sectionIndex - 1] == 2) {
                    drawDayPoints(canvas, sectionIndex, valuePaint);
                }
                break;
        }
    }

	/**
	 * Draws section bgPeriod as a one-day chart: a fixed background, five time labels from
	 * midnight to 11:59 PM, and every reading in pendingResults placed by its minute of the day,
	 * with no connecting lines. The y position uses pixelsPerUnit, which drawTrendPage has just
	 * set for this section.
	 */
	@SuppressLint("SimpleDateFormat")
	private void drawDayPoints(Canvas canvas, int bgPeriod, Paint textPaint) {
		String PM = getResources().getString(brivaza.androidBg.start.R.string.TaskDetails_Time_PM);
		String AM = getResources().getString(brivaza.androidBg.start.R.string.TaskDetails_Time_AM);
		float intervalLength = (720 - leftMargin - rightMargin) / 4f;
		// The background entry and its bounds are fixed to section 2's graph area (y 700 to 1160),
		// whatever bgPeriod is.
		Drawable bg = getResources().getDrawable(backgroundIds[4]);
		bg.setBounds(leftMargin, topMargin + headerHeight + chartHeight + rowGap, bounds.right - rightMargin,
				topMargin + (chartHeight + rowGap) * 2 - rowGap - axisOffset);
		bg.draw(canvas);
		// Labels every 147.5 units (590 / 4), one per 6 hours: x 80, 227.5, 375 and 522.5, and the
		// last one pulled 20 units left to 650.
		for (int i = 0; i < 5; i++) {
			if (i == 0) {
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
				canvas.drawText("11:59 " + PM, leftMargin + 0 + intervalLength * i - 20, topMargin
						+ (chartHeight + rowGap) * bgPeriod - rowGap - axisOffset / 2, textPaint);
			}
		}

		// 147.5 / 360 ≈ 0.41 units per minute, so 1440 minutes span the 590-unit width. Example: a
		// value of 540 from getMinutesOfDay gives x = 80 + 0.41 * 540 ≈ 301.3.
		float pixelsPerMinute = intervalLength / 360; // 每分钟在图纸上的像素数

		long currentTime = new Date().getTime() / 1000;

		// 获取当天零点的时刻值
		startTimestamp(currentTime);
		float x = 0;

		if (pendingResults != null && pendingResults.size() > 0) {
			for (Data_TB_BGResult result : pendingResults) {
				int minutesOfDay = Method.getMinutesOfDay(result.getMeasureTime());
				x = leftMargin + 0 + pixelsPerMinute * minutesOfDay;
				// Same vertical mapping as in the other sections: the baseline (1160 for section
				// 2) minus pixelsPerUnit for each unit above 20.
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
					// Because && binds tighter than ||, any reading flagged as a snack gets this
					// circle. An odd-type snack therefore shows both colors, with this one on top,
					// and type 10 without the snack flag gets no circle.
					pointPaint.setStrokeWidth(3);
					pointPaint.setColor(Color.parseColor("#f87632"));
					canvas.drawCircle(x, y, pointRadius, pointPaint);
				}
			}

		} else {
			// The no-data text is centered at y 80 + 620 + 300 = 1000, in section 2's graph area.
			String no_data = getResources().getString(brivaza.androidBg.start.R.string.no_data);

			canvas.drawText(no_data, bounds.right / 2, topMargin + headerHeight + (chartHeight + rowGap) * 1
					+ chartHeight / 2, emptyTextPaint);
		}
	}

	/**
	 * Returns today's two-digit month, taken from a yyyy-MM-dd formatting in the default time
	 * zone.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getCurrentMonth() {
		String strDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String strMonth = strDate.split("-")[1];
		return strMonth;
	}

	/**
	 * Draws one whole section in reference coordinates. It scales the canvas to the design screen,
	 * draws the section frame, title and color key, then calls drawTrendPage and restores the
	 * canvas. Each save is paired with a restore, so the scale does not build up over the four
	 * calls from onDraw.
	 */
	private void drawPeriodLegend(Canvas canvas, int period) {

		canvas.save();

		canvas.scale(scaleX, heightScale);

		Drawable bg = getResources().getDrawable(brivaza.androidBg.start.R.drawable.trendportraitbg);
		// The frame covers the whole section including its header: x 20 to 700 and y 620 * (period
		// - 1) to 620 * period - 20.
		bg.setBounds(bounds.left + labelGap, topMargin + (chartHeight + rowGap) * (period - 1), bounds.right
				- labelGap, topMargin + (chartHeight + rowGap) * period - rowGap);
		bg.draw(canvas);

		// labelPaint is shared. Every case below leaves it at size 18, so each call sets size 25
		// and the title color again first.
		labelPaint.setTextSize(25);
		labelPaint.setColor(Color.parseColor("#424242"));
		Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setTextAlign(Paint.Align.LEFT);
		bgPaint.setTextSize(22);
		bgPaint.setStrokeWidth(2);

		switch (period) {
		case 1:
			String date = getContext().getString(brivaza.androidBg.start.R.string.glucose_by_date);
			// The title x is topMargin + 30, which is 30 because onDraw sets topMargin to
			// bounds.top (0). The y is the middle of the header.
			canvas.drawText(date, topMargin + 10 + labelGap, topMargin + headerHeight / 2, labelPaint);

			// The widths are measured at size 25 while the text is drawn at 18, so the key block
			// is sized from the larger widths.
			float beforeMeasureax = labelPaint.measureText(getContext().getString(
					brivaza.androidBg.start.R.string.summary_before_meal));
			float afterMeasureax = labelPaint.measureText(getContext().getString(
					brivaza.androidBg.start.R.string.summary_after_meal));
			float txtMaxLength = Math.max(beforeMeasureax, afterMeasureax);
			labelPaint.setTextSize(18);
			labelPaint.setColor(Color.parseColor("#616161"));

			// Width of the key block from the right edge: widest label + 20 + 10 + 80. The sample
			// line starts there, and its text follows after legendGap.
			int axislabelWith = (int) (txtMaxLength + innerPadding + legendGap + axisLabelWidth);
			fontMetrics = labelPaint.getFontMetrics();
			// fontHeight is the text height plus 2. The first sample line is raised about half of
			// it above the text baseline at y 26 (80 / 3 in integer division).
			int fontHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2);

			canvas.drawLine(bounds.right - axislabelWith, topMargin + headerHeight / 3 - fontHeight / 2 + 3,
					bounds.right - axislabelWith + axisLabelWidth, topMargin + headerHeight / 3 - fontHeight / 2 + 3, blueTextPaint);
			canvas.drawText(getContext().getString(brivaza.androidBg.start.R.string.summary_before_meal), bounds.right - axislabelWith
					+ axisLabelWidth + legendGap, topMargin + headerHeight / 3, labelPaint);
			canvas.drawText(getContext().getString(brivaza.androidBg.start.R.string.summary_after_meal), bounds.right - axislabelWith
					+ axisLabelWidth + legendGap, topMargin + headerHeight * 2 / 3, labelPaint);
			// The second sample line is at y 43 (40 + 3), between the first row's text at y 26 and
			// the second row's text at y 53.
			canvas.drawLine(bounds.right - axislabelWith, topMargin + headerHeight / 2 + 3, bounds.right
					- axislabelWith + axisLabelWidth, topMargin + headerHeight / 2 + 3, dividerPaint);
			break;
		case 2:
			String day = getContext().getString(brivaza.androidBg.start.R.string.glucose_by_day);
			canvas.drawText(day, topMargin + 10 + labelGap, topMargin + headerHeight / 2
					+ (chartHeight + rowGap) * 1, labelPaint);

			// The key circles sit at x 520, with their text 20 units to the right. Each row is
			// shifted down one section (620).
			int pointKey = bounds.right - 200;
			// pointPaint is recolored here for the key circles. The point methods set its color
			// again before every circle they draw.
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
			// For Portuguese, the title is drawn at size 14, and the size is set back to 25 for
			// the measurements that follow.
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

			// Width reserved for two key columns, each a sample line, a gap and the wider of its
			// two labels. The second column's text ends innerPadding from the right edge, and its
			// sample line ends legendGap before that text.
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
			// The texts use labelPaint, so each bgPaint color set before a drawText applies to the
			// next drawLine. This one colors the second line of the first column.
			bgPaint.setColor(Color.parseColor("#10a07b"));
			canvas.drawText(getContext().getString(brivaza.androidBg.start.R.string.dinner), bounds.right - labelWith
					+ axisLabelWidth + legendGap, topMargin + headerHeight * 2 / 3 + (chartHeight + rowGap)
					* 2, labelPaint);
			canvas.drawLine(bounds.right - labelWith, topMargin + headerHeight / 2 + 3 + (chartHeight + rowGap) * 2,
					bounds.right - labelWith + axisLabelWidth, topMargin + headerHeight / 2 + 3 + (chartHeight + rowGap)
							* 2, bgPaint);

			// Color of the second column's first line. The second column's text starts at
			// bounds.right - afterWidth - 20.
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
			// Section 4's second column shows the snacks label where section 3 shows evening.
			canvas.drawText(getContext().getString(brivaza.androidBg.start.R.string.snacks), bounds.right - afterax - innerPadding,
					topMargin + headerHeight * 2 / 3 + (chartHeight + rowGap) * 3, labelPaint);
			canvas.drawLine(bounds.right - axisWith + beforeax + legendGap * 2 + axisLabelWidth, topMargin
					+ headerHeight / 2 + 3 + (chartHeight + rowGap) * 3, bounds.right - axisWith + beforeax
					+ legendGap * 2 + axisLabelWidth * 2, topMargin + headerHeight / 2 + 3 + (chartHeight + rowGap)
					* 3, bgPaint);

			break;
		}
		// drawTrendPage runs inside the scaled canvas, so all of its coordinates are in the 720 by
		// 1280 reference space as well.
		drawTrendPage(canvas, period);
		canvas.restore();
	}

    public PortraitTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Used when the view is inflated from layout XML; it builds the same paints as the plain
        // constructor.
        initPaints();
    }

    public PortraitTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // drawTypes decide which four rows onDraw renders. sampleColorsA holds the codes selected by the load
        // methods.
        drawTypes = new int[]{1, 2, 3, 4};
        sampleColorsA = new int[]{5, 6, 7, 8};
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(Color.parseColor("#616060"));
        axisPaint.setStrokeWidth(1);
        // labelPaint draws the section titles and key text. drawPeriodLegend changes its size and
        // color for each section.
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.parseColor("#000000"));
        labelPaint.setTypeface(MyApplication.regularTypeface);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        labelPaint.setTextSize(21);
        labelPaint.setFakeBoldText(true);
        blueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        blueTextPaint.setColor(Color.parseColor("#41b5e8"));
        blueTextPaint.setTypeface(MyApplication.regularTypeface);
        blueTextPaint.setStrokeWidth(2);
        blueTextPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(Color.parseColor("#fe9700"));
        dividerPaint.setTypeface(MyApplication.regularTypeface);
        dividerPaint.setStrokeWidth(2);
        dividerPaint.setTextAlign(Paint.Align.CENTER);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Outline circles; the connecting lines use the same paint and its current stroke width.
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.STROKE);
        // Created without anti-aliasing. The draw filter set in onDraw adds anti-aliasing at draw
        // time.
        emptyTextPaint = new Paint();
        emptyTextPaint.setStrokeWidth(3);
        emptyTextPaint.setTextAlign(Paint.Align.CENTER);
        emptyTextPaint.setColor(Color.parseColor("#999999"));
        emptyTextPaint.setTextSize(60);
        emptyTextPaint.setTypeface(MyApplication.regularTypeface);
    }

    /**
     * Loads readings for a time range and redraws. It stores the range code, queries
     * TrendsDelegate for the readings between the two strings, reads the unit and target settings,
     * and sets baseTimeMillis to the end time in seconds. timeOnly then computes the groups and
     * scale tops, and invalidate schedules onDraw. The target strings must parse as floats, or
     * Float.parseFloat throws.
     */
    public void loadByDateRange(String startCapTime, String endCapTime, int timeType, Map<String, Object> attributeMap) {
        // timeType is 1-based here: 1..4 picks sampleColorsA[0..3], i.e. codes 5..8; 0 or anything above 4
        // throws ArrayIndexOutOfBoundsException.
        currentTypeCode = sampleColorsA[timeType - 1];
        params = attributeMap;
        // pendingResults comes from this query and not from the params list, so section 2 can show
        // different readings from sections 1, 3 and 4.
        pendingResults = TrendsDelegate.getInstance(getContext()).getResultsForDateRange(startCapTime, endCapTime);
        unitType = TrendsDelegate.getInstance(getContext()).getBgUnit();
        lowTarget = Float.parseFloat(MyApplication.postMealTargetLow);
        highTarget = Float.parseFloat(MyApplication.preMealTargetHigh);
        upperBound = Float.parseFloat(MyApplication.postMealTargetHigh);
        extraLimit = Float.parseFloat(MyApplication.preMealTargetLow);
        // Only lowTarget and upperBound get defaults. highTarget and extraLimit keep whatever
        // value parses, including 0.
        if (lowTarget <= 0) {
            lowTarget = 70;
        }
        if (upperBound <= 0) {
            upperBound = 140;
        }

        // stored in seconds
        baseTimeMillis = Method.stringToMillis(endCapTime) / 1000L;
        // timeOnly runs after the targets are set, because its fallback scale tops use upperBound
        // and highTarget.
        timeOnly();
        invalidate();
    }

    /**
     * 0-based counterpart of loadByDateRange: timeType 0 to 3 picks codes 5 to 8 and asks
     * TrendsDelegate for period timeType + 1. baseTimeMillis becomes today's local midnight in
     * seconds, so for range 5 the last date label is tomorrow.
     */
    public void loadByType(int timeType, Map<String, Object> attributeMap) {
        currentTypeCode = sampleColorsA[timeType];
        params = attributeMap;
        pendingResults = TrendsDelegate.getInstance(getContext()).getResultsForPeriod(timeType + 1);
        // startTimestamp cuts the time back to midnight; for example, 15:30 today becomes 00:00
        // today.
        baseTimeMillis = startTimestamp(new Date().getTime() / 1000);

        unitType = TrendsDelegate.getInstance(getContext()).getBgUnit();
        lowTarget = Float.parseFloat(MyApplication.postMealTargetLow);
        highTarget = Float.parseFloat(MyApplication.preMealTargetHigh);
        upperBound = Float.parseFloat(MyApplication.postMealTargetHigh);
        extraLimit = Float.parseFloat(MyApplication.preMealTargetLow);

        if(lowTarget <= 0) {
        	lowTarget = 70;
        }
        if(upperBound <= 0) {
        	upperBound = 140;
        }
        timeOnly();
        invalidate();
    }

    /**
     * Rebuilds every derived list and scale top from params and pendingResults. It reads the
     * target fields, so each loader calls it only after setting them.
     */
    private void timeOnly() {
        // params must be non-null and its "list" entry, if present, an ArrayList. A missing or
        // null entry becomes an empty list.
        allResults = (ArrayList<Data_TB_BGResult>) params.get("list");
        if (allResults == null) {
            allResults = new ArrayList<>();
        }


        List<Integer> evenRow = new ArrayList<>();
        List<Integer> oddRow = new ArrayList<>();
        // Adds 10 units of headroom above the highest reading, e.g. 180 becomes 190. When maxData
        // returns 0 it falls back to the larger of upperBound and highTarget.
        if (upperBound > highTarget) {
            if (TrendsDelegate.getInstance(getContext()).getMaxBgValue(allResults) != 0) {
                glucoseLevel1 = TrendsDelegate.getInstance(getContext()).getMaxBgValue(allResults) + 10;
            } else {
                glucoseLevel1 = upperBound;
            }
        } else {
            if (TrendsDelegate.getInstance(getContext()).getMaxBgValue(allResults) != 0) {
                glucoseLevel1 = TrendsDelegate.getInstance(getContext()).getMaxBgValue(allResults) + 10;
            } else {
                glucoseLevel1 = highTarget;
            }
        }
        // Both groups are rebuilt from scratch on each load.
        beforeMealResults = new ArrayList<>();
        afterMealResults = new ArrayList<>();

        // odd time types go to beforeMealResults, even ones and snacks to afterMealResults
        for(Data_TB_BGResult result : allResults) {
        	int mTimeType = result.getMTimeType();
			if (mTimeType%2 == 1) {
				// Type 7 always joins the odd group, even when it is flagged as a snack.
				if (mTimeType == 7) {
					oddRow.add(mTimeType);
					beforeMealResults.add(result);
				} else {
					// Other odd types flagged as snacks join the even group.
					if(result.getSnacks() == 1) {
						evenRow.add(8);
						afterMealResults.add(result);
					} else {
						oddRow.add(mTimeType);
						beforeMealResults.add(result);
					}
				}
			} else {
				// Type 10 joins neither group, so sections 1, 3 and 4 do not draw it, but it still
				// counts toward glucoseLevel1.
				if(result.getMTimeType() !=10){
					evenRow.add(mTimeType);
					afterMealResults.add(result);
				}
			}
		}
        // Section 3's lists are picked from allResults by filterByMTimeType with types 1, 3, 5 and
        // 7, not from the two groups above.
        secondSectionPrimary = TrendsDelegate.getInstance(getContext()).filterByMTimeType(allResults, 1);
        secondSectionSecondary = TrendsDelegate.getInstance(getContext()).filterByMTimeType(allResults, 3);
        secondSectionTertiary = TrendsDelegate.getInstance(getContext()).filterByMTimeType(allResults, 5);
        secondSectionQuaternary = TrendsDelegate.getInstance(getContext()).filterByMTimeType(allResults, 7);

        // Example: a highest odd-group reading of 180 gives a scale top of 190.
        glucoseLevel3 = TrendsDelegate.getInstance(getContext()).getMaxBgValue(beforeMealResults);
        // Here the fallback is highTarget in either branch.
        if (upperBound > highTarget) {
            if(glucoseLevel3 != 0) {

                glucoseLevel3 = glucoseLevel3 + 10;
            } else {
                glucoseLevel3 = highTarget;
            }
        } else {
            if(glucoseLevel3 != 0) {

                glucoseLevel3 = glucoseLevel3 + 10;
            } else {
                glucoseLevel3 = highTarget;
            }
        }

		glucoseLevel4 = TrendsDelegate.getInstance(getContext()).getMaxBgValue(afterMealResults);
		// The even group always falls back to upperBound.
		if(glucoseLevel4 != 0) {

			glucoseLevel4 = glucoseLevel4 + 10;
		} else {
			glucoseLevel4 = upperBound;
		}

		// This uses the whole period query, not the "list" entry of params.
		glucoseLevel2 = TrendsDelegate.getInstance(getContext()).getMaxBgValue(pendingResults);
		// Same fallback rule as glucoseLevel1: the larger of upperBound and highTarget.
		if (upperBound > highTarget) {
			if(glucoseLevel2 != 0) {

				glucoseLevel2 = glucoseLevel2 + 10;
			} else {
				glucoseLevel2 = upperBound;
			}
		} else {
			if(glucoseLevel2 != 0) {

				glucoseLevel2 = glucoseLevel2 + 10;
			} else {
				glucoseLevel2 = highTarget;
			}
		}

        // Section 4's lists are picked from allResults with types 2, 4, 6 and 8.
        thirdSectionPrimary = TrendsDelegate.getInstance(getContext()).filterByMTimeType(allResults, 2);
        thirdSectionSecondary = TrendsDelegate.getInstance(getContext()).filterByMTimeType(allResults, 4);
        thirdSectionTertiary = TrendsDelegate.getInstance(getContext()).filterByMTimeType(allResults, 6);
        thirdSectionQuaternary = TrendsDelegate.getInstance(getContext()).filterByMTimeType(allResults, 8);

    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measured size comes from super. This method only derives the drawing scale from
		// MyApplication's design screen size, not from the measure specs.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// screenScale is the larger ratio. scaleX and heightScale are applied separately, so the
		// chart can stretch by different amounts in each direction.
		screenScale = Math.max((float) MyApplication.designScreenWidth / bounds.right, (float) MyApplication.designScreenHeight / bounds.bottom);
		scaleX = (float) MyApplication.designScreenWidth / bounds.right;
		heightScale = (float) MyApplication.designScreenHeight / bounds.bottom;
	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The filter clears no flags and adds anti-aliasing and bitmap filtering to every paint
        // drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Reset on every draw so row offsets always start from bounds.top.
        topMargin = bounds.top;
        // Sections are drawn in drawTypes order, and each call scales and restores the canvas
        // itself.
        for (int i = 0; i < drawTypes.length; i++) {

            drawPeriodLegend(canvas, drawTypes[i]);
        }

    }

    private boolean isNearCurrentRow(float value, int i, float scale) {
        boolean isTouch = false;
        // The row baseline is topMargin + (chartHeight + rowGap) * i - rowGap - axisOffset, e.g. 540
        // for i = 1. Values start at 20, and scale is pixels per unit.
        // The result is true when the scaled height is within 20 px of the baseline.
        float currentY = topMargin + (chartHeight + rowGap) * i - rowGap - axisOffset - scale * (value - 20);
        float baselineY = topMargin + (chartHeight + rowGap) * i - rowGap - axisOffset;
        float gap = currentY - baselineY;

        // gap equals -scale * (value - 20). With scale 2, any value below 30 counts as near the
        // baseline.
        if (Math.abs(gap) < 20) {
            isTouch = true;
        }

        return isTouch;
    }

    private boolean isNearGridLine(float value, int i, float scale) {
        boolean isTouch = false;
        float currentY = topMargin + (chartHeight + rowGap) * i - rowGap - axisOffset - scale * (value - 20);
        // The row's top grid line sits headerHeight + 10 below the previous row's start,
        // e.g. 90 for i = 1.
        float gridLineY = topMargin + (chartHeight + rowGap) * (i - 1) + headerHeight + 10;
        float gap = currentY - gridLineY;
        // Example for section 1 with scale 2: the value sits at y 580 - 2 * value, which is within
        // 20 of y 90 for values between 235 and 255.
        if (Math.abs(gap) < 20) {
            isTouch = true;
        }
        return isTouch;
    }


    private boolean isNearPoint(float value, float otherValue, int i, float scale) {
        boolean isTouch = false;
        // Both coordinates use the same formula, so gap reduces to scale * (otherValue -
        // value). With scale 2, 100 vs 105 gives 10, which counts as near.
        float currentX = topMargin + (chartHeight + rowGap) * i - rowGap - axisOffset - (value - 20) * scale;
        float currentY = topMargin + (chartHeight + rowGap) * i - rowGap - axisOffset - scale * (otherValue - 20);
        float gap = currentX - currentY;

        if (Math.abs(gap) < 20) {
            isTouch = true;
        }
        // points at exactly the same height do not count
        if (Math.abs(gap) == 0) {
            isTouch = false;
        }
        return isTouch;
    }

	/**
	 * Returns {radius / distance, sqrt(radius² - (radius / distance)²)} for a segment of width dx
	 * and height dy. Example: dx 30, dy 40 and radius 5 give 0.1 and about 4.999.
	 */
	private float[] setM(float dx, float dy) {
		float[] result = new float[2];

		result[0] = (float) Math.sqrt(Math.pow(pointRadius, 2) / (dx * dx + dy * dy));
		result[1] = (float) Math.sqrt(Math.pow(pointRadius, 2) - Math.pow(result[0], 2));

		return result;
	}

	/**
	 * Converts a time in seconds to a {month, day} pair of two-digit strings in the default time
	 * zone. The date axis compares the month parts to decide when to print a month name.
	 */
	@SuppressLint("SimpleDateFormat")
	private String[] getDate(long startTimes){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String date = simpleDateFormat.format(new Date(startTimes * 1000));
		String[] format = date.split("-");
		return new String[]{format[1], format[2]};
	}
	/**
	 * Returns local midnight, in seconds, of the day that contains the given time in seconds. The
	 * parse reads only the date part of the "yyyy-MM-dd 00:00:00" text, since DateFormat.parse may
	 * stop before the end of its input. On a ParseException it returns 0.
	 */
	@SuppressLint("SimpleDateFormat")
	private long startTimestamp(long timestamp){
		 long startTimestamp = 0;
		 SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		 String date = simpleDateFormat.format(new Date(timestamp * 1000));
		try {
			Date startDate = simpleDateFormat.parse(date + " 00:00:00");
			startTimestamp = startDate.getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 return startTimestamp;
	}

    /**
     * The maxDataValue parameter is pixels per second here: x is offset from baseTimeMillis, left
     * for earlier readings and right for later ones. baseTimeMillis is set by loadByDateRange
     * and loadByType.
     */
    private void drawPoints(Canvas canvas, int rowY, float scale, int graphHeight, List<Data_TB_BGResult> dataResultList, float dotRadius, float maxDataValue) {
        boolean notFirst = false;
        float previousX = 0;
        float previousY = 0;
        // A null or empty list draws nothing and leaves the no-data decision to drawSection.
        if (dataResultList != null) {
            if (dataResultList.size() > 0) {
                for (Data_TB_BGResult vo : dataResultList) {
                    float dataY;
                    float dataX;
                    if(baseTimeMillis < vo.getMeasureTime()) {
                        dataY = topMargin + (chartHeight + rowGap) * rowY - rowGap - axisOffset - (pixelsPerUnit * (vo.getBGValue() - 20));
                        // graphHeight receives xOffset and dotRadius receives the column offset
                        // startTime from drawSection, so x = leftMargin + xOffset + scale *
                        // startTime + seconds * maxDataValue, the same as in drawResultPoints.
                        dataX = leftMargin + graphHeight + dotRadius * scale + (vo.getMeasureTime() - baseTimeMillis) * maxDataValue;
                    } else {
                        dataY = topMargin + (chartHeight + rowGap) * rowY - rowGap - axisOffset - (pixelsPerUnit * (vo.getBGValue() - 20));
                        dataX = leftMargin + graphHeight + dotRadius * scale - (baseTimeMillis - vo.getMeasureTime()) * maxDataValue;
                    }
                    // Odd types get one color and even types the other. A snack with an odd type
                    // gets both circles, the second one on top.
                    if (vo.getMTimeType()%2 == 1) {
                        pointPaint.setStrokeWidth(3);
                        pointPaint.setColor(Color.parseColor("#41b5e8"));
                        canvas.drawCircle(dataX, dataY, pointRadius, pointPaint);
                    }
                    if (vo.getMTimeType()%2 == 0 || vo.getSnacks() == 1) {
                        pointPaint.setStrokeWidth(3);
                        pointPaint.setColor(Color.parseColor("#f87632"));
                        canvas.drawCircle(dataX, dataY, pointRadius, pointPaint);
                    }
                    // The segment uses pointPaint as last colored, and readings of different meal
                    // types within the group are joined in list order.
                    drawConnectingLine(0, dataX, previousX, dataY, previousY, rowY, canvas, notFirst);
                    notFirst = true;
                    previousX = dataX;
                    previousY = dataY;
                }
            }
        }
    }

    /**
     * Returns the smaller argument. On a tie, or when first is not below second (as when first is
     * NaN), it returns second.
     */
    private float minValue(float first, float second) {
        return !(first < second) ? second : first;
    }
}

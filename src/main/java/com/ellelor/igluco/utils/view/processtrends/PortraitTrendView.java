package com.ellelor.igluco.utils.view.processtrends;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.Data_TB_BGResult;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import brivaza.androidBg.start.R;

public class PortraitTrendView extends View {

	// ////////////////////////// Chart layout configuration
	private int[] sampleColorsA;
	private int[] drawTypes;
	// Padding and extra space
	private int topMargin = 0; // Margin before chart
	private int headerHeight = 80;
	/**
	 * Sections stack with a stride of chartHeight + rowGap (620 px with these defaults); section n
	 * ends at n * 620 - rowGap - axisOffset.
	 */
	private int chartHeight = 600;
	private int rowGap = 20;// Gap between charts
	private int axisLabelWidth = 80;
	private int legendGap = 10;
	private int labelGap = 20;
	private int innerPadding = 20;
	private int leftMargin = 80;// Left margin for the chart
	private int rightMargin = 50; // Right margin for the chart
	private int bottomPadding = 50;
	private float textOffset = 15.0F;
	// Space kept below the graph region of each section
	private int axisOffset = 60;

	// ////////////////////////// Computed values
	private Rect bounds = new Rect(0, 0, 720, 1280);
	private float scrollOffset = 0.0F;

	// ///////////////////////// Blood glucose data
	private ArrayList<Data_TB_BGResult> allResults = new ArrayList<Data_TB_BGResult>();
	private ArrayList<Data_TB_BGResult> pendingResults = new ArrayList<Data_TB_BGResult>();
	private ArrayList<Data_TB_BGResult> bgResultList = new ArrayList<Data_TB_BGResult>();
	private ArrayList<Data_TB_BGResult> evenResults = new ArrayList<Data_TB_BGResult>();
	private ArrayList<Data_TB_BGResult> secondSectionPrimary = new ArrayList<Data_TB_BGResult>();
	private ArrayList<Data_TB_BGResult> secondSectionSecondary = new ArrayList<Data_TB_BGResult>();
	private ArrayList<Data_TB_BGResult> secondSectionTertiary = new ArrayList<Data_TB_BGResult>();
	private ArrayList<Data_TB_BGResult> secondSectionQuaternary = new ArrayList<Data_TB_BGResult>();
	private ArrayList<Data_TB_BGResult> thirdSectionPrimary = new ArrayList<Data_TB_BGResult>();
	private ArrayList<Data_TB_BGResult> thirdSectionSecondary = new ArrayList<Data_TB_BGResult>();
	private ArrayList<Data_TB_BGResult> thirdSectionTertiary = new ArrayList<Data_TB_BGResult>();
	private ArrayList<Data_TB_BGResult> thirdSectionQuaternary = new ArrayList<Data_TB_BGResult>();

	// //////////////////////////// Cursor start time
	long baseTimeMillis = 0L;

	private float glucoseLevel1 = 0.0F;
	private float glucoseLevel3 = 0.0F;
	private float glucoseLevel4 = 0.0F;
	private float glucoseLevel2 = 0.0F;
	private float lowTarget = 0.0F;
	private float highTarget = 0.0F;
	private float upperBound = 0.0F;
	private float extraLimit = 0.0F;
	private int dataCount = 0;

	// ///////////////////////// Graphics parts: paints
	private Paint labelPaint;
	private Paint gridPaint;
	private Paint pointPaint; // Glucose point paint
	private Paint axisPaint;
	private Paint blueTextPaint;
	private Paint emptyTextPaint; // Text shown when a section has no points
	private Paint.FontMetrics fontMetrics; // Font metrics for text
	private Paint dividerPaint;

	// Data point radius
	private float pointRadius = 5.0F;

	// Vertical scale factor: pixels per glucose unit
	private float pixelsPerUnit = 0.0F;

	private int currentTypeCode = 0; // Current time interval when rendering

	/**
	 * Codes 1, 3 and 4 select chart sections in drawSection; 5 to 8 select the day, two-day, month
	 * and 90-day ranges.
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
	private Map<String, Object> params = null;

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
		initPaints();
	}

	/**
	 * Compares the heights of two glucose values within a section at the given
	 * scale; true when they lie closer than 20 pixels.
	 */
	private boolean isNearTrendPoint(float x, float y, int typeCode,
			float widthScale) {
		// baseY cancels out, so the test is only |x - y| * widthScale < 20 and typeCode has no
		// effect; with widthScale 2, values 100 and 109 differ by 18 px and count as near.
		int baseY = topMargin + (chartHeight + rowGap) * typeCode - rowGap
				- axisOffset;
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
		// A null or empty list draws nothing.
		if (objectList != null && objectList.size() > 0) {
			float pointX, pointY;
			// Coordinates of the previous point
			float currentPointX = 0, currentPointY = 0;
			// No line is drawn before the first point
			boolean first = false;
			for (int i = 0; i < objectList.size(); i++) {
				point = objectList.get(i);
				// Chart offset, screen padding offset and measure time
				// offset combine to the point's X position
				if (baseTimeMillis < point.getMeasureTime()) {
					pointX = leftMargin + xOffset + widthScale
							* yBase
							+ (point.getMeasureTime() - baseTimeMillis)
							* yScale;
					// Glucose 20 sits on the section's lower edge (540 for section 1 with
					// defaults), and each unit above it raises the point by pixelsPerUnit. While
					// pixelsPerUnit is 0, every point lies on that edge.
					pointY = topMargin + (chartHeight + rowGap) * typeCode
							- rowGap - axisOffset
							- pixelsPerUnit
							* (point.getBGValue() - 20.0F);
				} else {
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

				// Types 1 and 2, 3 and 4, 5 and 6, 7 and 8 share a color. Any other type draws no
				// circle but is still joined by a line in the color last set on pointPaint.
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

				// This point becomes the start of the next segment, which is drawn in that next
				// point's color.
				currentPointX = pointX;
				currentPointY = pointY;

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
		startOfDay(currentTimestamp);
		float startTime = 0, timeScale;

		switch (rangeType) {
		// One-day scope
		case typeCode5:
			// timeScale is pixels per second. One day spans one widthScale here and two days in
			// the next case. 30 or 90 days span five units in the monthly cases, i.e. 6 or 18 days
			// per unit.
			timeScale = widthScale / (24 * 60 * 60f);
			startTime = 6;

			break;
		// Two-day scope
		case typeCode6:
			timeScale = widthScale / (24 * 60 * 60f * 2);
			startTime = 6.5f;

			break;
		// 1 month
		case typeCode7:

			timeScale = 5 * widthScale / (30 * 24 * 60 * 60f);

			startTime = 4.86f;

			break;

		// 90 days
		case typeCode8:

			timeScale = 5 * widthScale / (90 * 24 * 60 * 60f);

			startTime = 4.93f;

			break;
		// Other ranges plot one pixel per second from the section start.
		default:
			timeScale = 1;
			startTime = 0;
		}

		// Indexing by currentTypeCode - 5 needs a value from 5 to 9. The lookup runs even for 7
		// and 8, whose image is then replaced.
		Drawable backDrawable = getResources().getDrawable(
				backgroundIds[currentTypeCode - 5]);

		if (currentTypeCode == typeCode8 || currentTypeCode == typeCode7)
		{
			backDrawable = getResources().getDrawable(R.drawable.trendportrait5);
		}


		// Only sections 1, 3 and 4 draw anything; code 2 and other values draw nothing.
		switch (typeCode) {

		case typeCode1:

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(20);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(Color.parseColor("#000000"));
			paint.setTypeface(MyApplication.regularTypeface);

			// Section 1 spans from headerHeight below the top margin down to the glucose-20
			// baseline (80 to 540 with defaults).
			backDrawable.setBounds(leftMargin, topMargin + headerHeight,
					bounds.right - rightMargin, (chartHeight + rowGap)
							* (typeCode1) - rowGap - axisOffset);
			backDrawable.draw(canvas);

			drawPoints(canvas, typeCode, widthScale, xOffset, bgResultList,
					startTime, timeScale);
			drawPoints(canvas, typeCode, widthScale, xOffset, evenResults,
					startTime, timeScale);

			if (bgResultList.size() == 0 && evenResults.size() == 0) {
				String emptyData = getResources().getString(R.string.no_data);
				// Centered horizontally, half a chartHeight below the section header (y 380 for
				// section 1).
				canvas.drawText(emptyData, bounds.right / 2, topMargin
						+ headerHeight + (chartHeight + rowGap)
						* (typeCode1 - 1) + chartHeight / 2, emptyTextPaint);
			}

			break;

		case typeCode3:

			// With defaults this spans 1320 to 1780; the bottom matches the glucose-20 baseline
			// used for the points.
			backDrawable.setBounds(leftMargin, (chartHeight + rowGap)
					* (typeCode3 - 1) + topMargin + headerHeight,
					bounds.right - rightMargin, topMargin
							+ (chartHeight + rowGap) * typeCode3 - rowGap
							- axisOffset);

			backDrawable.draw(canvas);


			drawResultPoints(canvas, typeCode, widthScale, xOffset,
					secondSectionPrimary, startTime, timeScale);
			drawResultPoints(canvas, typeCode, widthScale, xOffset,
					secondSectionSecondary, startTime, timeScale);
			drawResultPoints(canvas, typeCode, widthScale, xOffset,
					secondSectionTertiary, startTime, timeScale);
			drawResultPoints(canvas, typeCode, widthScale, xOffset,
					secondSectionQuaternary, startTime, timeScale);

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

		float dx = pointX - currentPointX;
		float dx1 = dx * dx;
		float dy = currentPointY - pointY;
		double squareSum = dy * dy + dx1;
		// This is the unit vector from the previous point to this one. It is NaN when both
		// coincide, but then the heights are equal and the horizontal branch ignores it.
		float dd = dx / (float) Math.sqrt(squareSum);
		float df = dy / (float) Math.sqrt(squareSum);

		float dy2 = pointY - currentPointY;
		float adjust = dy2 / (float) Math.sqrt(dx1 + dy2 * dy2);

		if (first) {
			computeSegmentOffset(dx, Math.abs(dy2));

			// Each end is trimmed by pointRadius along the unit vector so the line meets the
			// circle edges; adjust equals -df, so both sloped branches agree. From (0,0) to
			// (30,40) with radius 5 the line runs from (3,4) to (27,36).
			if (pointY > currentPointY) {
				canvas.drawLine(pointRadius * dd + currentPointX, pointRadius
						* adjust + currentPointY, pointX - dd * pointRadius,
						pointY - pointRadius * adjust, pointPaint);
			} else if (pointY == currentPointY) {
				// Both points on the same level
				canvas.drawLine(currentPointX + pointRadius, currentPointY,
						pointX - pointRadius, pointY, pointPaint);

			} else {
				canvas.drawLine(pointRadius * dd + currentPointX, currentPointY
						- pointRadius * df, pointX - dd * pointRadius,
						pointRadius * df + pointY, pointPaint);
			}
		}
	}

}

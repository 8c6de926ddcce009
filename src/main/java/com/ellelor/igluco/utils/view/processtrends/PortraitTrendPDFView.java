/*
 * Draws a two-panel blood-glucose trend report in a fixed 720 by 1280 design space, scaled to the
 * device by the factor that onMeasure computes. onDraw walks chartTypes and hands each panel
 * number to drawChartPanel. drawChartPanel scales the canvas and draws the panel's background,
 * title and legend, then calls drawGridAndValues. drawGridAndValues sets the shared valuePerUnit
 * for that panel and draws the value labels, target bands, dashed limit lines and time-axis
 * labels. It then plots readings through drawChartIcon and drawResultPoints for the upper panel,
 * or through drawDayAxis for the lower one. Point plotting reads valuePerUnit and currentRange, so
 * both must be set for the panel before any point is drawn.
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
import com.ellelor.igluco.utils.Method;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import brivaza.androidBg.start.R;

/**
 * All constants below are in design units of a 720 by 1280 page, because drawChartPanel multiplies
 * every drawing call by scale.
 */
public class PortraitTrendPDFView extends View {
	private Paint axisPaint;
	private Paint titlePaint;
	/**
	 * Blue 2-px stroke for the short legend line beside the before-meal label in the upper panel.
	 */
	private Paint dividerPaint;
	/**
	 * Orange 2-px stroke for the legend line beside the after-meal label in the upper panel.
	 */
	private Paint accentPaint;
	private Paint gridPaint;
	/**
	 * Uses STROKE style, so every reading is drawn as a ring. Color and width are set again before
	 * each circle, and drawSegment draws with whatever the last circle left behind.
	 */
	private Paint pointPaint;
	/**
	 * Grey 60-px centered text used only for the no-data message in either panel.
	 */
	private Paint emptyPaint;
	/** 处于上方的 图表 **/
	private final int typeOne = 1;
	/** 处于下方的 图表 **/
	private final int typeTwo = 2;
	/**
	 * The scale selection in drawGridAndValues also accepts typeThree and typeFour, taking
	 * valueThree or valueFour as the top of the scale.
	 */
	private final int typeThree = 3;
	private final int typeFour = 4;
	/** 最近一周的趋势图 **/
	private final int typeFive = 5;
	/** 最近两周的趋势图 **/
	private final int typeSix = 6;
	/** 最近四周的趋势图 **/
	private final int typeSeven = 7;
	/** 最近十二周的趋势图 **/
	private final int typeEight = 8;
	/** 上下两个图表 **/
	private int[] chartTypes;
	/** 4种不同的时间范围 **/
	private int[] timeRangeTypes;
	/**
	 * Overwritten by drawChartPanel and by drawGridAndValues, and read in each case right after it
	 * is set, so nothing carries over between calls.
	 */
	private Paint.FontMetrics fontMetrics;
	/**
	 * Set to ceil(descent - ascent) + 2 of the 20-px label paint in drawGridAndValues.
	 */
	private float rulerFontHeight;
	/**
	 * The design page is 720 wide and 1280 high, and bounds.right / 2 = 360 is used as the
	 * horizontal center for no-data text.
	 */
	private Rect bounds = new Rect(0, 0, 720, 1280);
	// 在 onMeasure 中被赋值的缩放比例
	private float scale = 0;
	/**
	 * Vertical origin added to every Y formula; onDraw resets it to bounds.top, which is 0, so
	 * panel 1 spans 0 to 600 and panel 2 spans 620 to 1220.
	 */
	private int topY = 0;
	/**
	 * Height of the title and legend strip at the top of each panel; the legend rows sit at 80 / 3
	 * = 26 and 80 * 2 / 3 = 53 after integer division.
	 */
	private int headerHeight = 80;
	// 数轴
	private int chartHeight = 600;
	/**
	 * Vertical gap between the two panels, subtracted from every panel bottom edge.
	 */
	private int rowGap = 20;
	/**
	 * Length of each legend line, which sets how far left of the right edge the legend block
	 * begins.
	 */
	private int legendLineLength = 80;
	private int legendPadding = 10;
	/**
	 * Horizontal inset of the rounded background, giving x from 20 to 700.
	 */
	private int paddingX = 20;
	private int legendMargin = 20;
	/**
	 * Left edge of the plot; together with rightMargin it leaves 720 - 80 - 50 = 590 px for the
	 * time axis.
	 */
	private int leftMargin = 80;
	private int rightMargin = 50;
	/**
	 * X center of the value labels, which sit left of the plot edge at 80.
	 */
	private int labelX = 50;
	/**
	 * Shift in px applied to a value label that would otherwise overlap a neighbour. Half of it is
	 * used when two labels are staggered.
	 */
	private float labelOffset = 15;

	/**
	 * Space below the plot for the time labels; the X axis lies 60 px above the panel bottom, and
	 * labels are drawn at half that, 30 px above.
	 */
	private int bottomMargin = 60;

	private int currentRange = 0;	// 时间范围类型, 取 timeRangeTypes 中的值
	// 每单位血糖值对应的像素
	private float valuePerUnit = 0;

	private Map<String, Object> extras = null;
	/**
	 * Readings for the lower panel, placed by minute of day regardless of their date.
	 */
	private ArrayList<Data_TB_BGResult> results;
	/**
	 * Upper-panel readings, drawn with afterMealResults. drawChartIcon calls size() on both lists,
	 * so both must be non-null when the upper panel is drawn.
	 */
	private ArrayList<Data_TB_BGResult> beforeMealResults = null;
	private ArrayList<Data_TB_BGResult> afterMealResults = null;

	/**
	 * Top of the value scale for each panel. The scale runs from 20 at the X axis up to this
	 * value, so the value must exceed 20 or the per-unit factor divides by zero or turns negative.
	 */
	private float valueOne = 0, valueThree = 0, valueFour = 0, valueTwo = 0;
	/**
	 * Target and range limits in the same raw units as the readings. The smaller minimum becomes
	 * the low labelled line, and the larger maximum becomes the upper labelled line.
	 */
	private float targetMin = 0, targetMax = 0, rangeMax = 0, rangeMin = 0;

	/**
	 * Ring radius, also used by drawSegment to stop each connecting line at a ring's edge.
	 */
	private float pointRadius = 5f;
	/**
	 * The first four entries are indexed by currentRange - 5 for ranges 5 to 8, and entry 4 is the
	 * lower-panel background. Ranges 5 and 6 share one drawable, and range 7 shares another with
	 * the day panel.
	 */
	private int[] trendIcons;

	public PortraitTrendPDFView(Context context) {
		super(context);
		// Same five backgrounds in every constructor, so the index mapping holds whichever
		// constructor inflates the view.
		trendIcons = new int[]{
				R.drawable.trendportrait7, R.drawable.trendportrait7,
				R.drawable.trendportrait4, R.drawable.trendportrait6,
				R.drawable.trendportrait4
		};
		initPaints();
	}

	public PortraitTrendPDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		trendIcons = new int[]{
				R.drawable.trendportrait7, R.drawable.trendportrait7,
				R.drawable.trendportrait4, R.drawable.trendportrait6,
				R.drawable.trendportrait4
		};
		initPaints();
	}

	public PortraitTrendPDFView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		trendIcons = new int[]{
				R.drawable.trendportrait7, R.drawable.trendportrait7,
				R.drawable.trendportrait4, R.drawable.trendportrait6,
				R.drawable.trendportrait4
		};
		initPaints();
	}
	ArrayList<Data_TB_BGResult> dayResults = null;
	private ArrayList<Data_TB_BGResult> weekResults = null;
	private ArrayList<Data_TB_BGResult> monthResults = null;
	private ArrayList<Data_TB_BGResult> fastingResults = null;
	private ArrayList<Data_TB_BGResult> bedtimeResults = null;

	private ArrayList<Data_TB_BGResult> morningResults = null;
	private ArrayList<Data_TB_BGResult> eveningResults = null;
	private ArrayList<Data_TB_BGResult> noonResults = null;
	private ArrayList<Data_TB_BGResult> nightResults = null;

	private int unitType = 0; // 0 直接显示数值, 其他值换算单位后显示
	// 初始化画笔
	private void initPaints() {
		// onDraw draws panels in this order. Each value is both the panel number and the chart
		// type, which is why drawGridAndValues looks it up with chartTypes[index - 1].
		chartTypes = new int[]{typeOne, typeTwo};
		// The values 5 to 8 match the cases of the time-axis switch in drawGridAndValues and the
		// icon index currentRange - 5.
		timeRangeTypes = new int[]{typeFive, typeSix, typeSeven, typeEight};
		axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisPaint.setColor(Color.parseColor("#616060"));
		axisPaint.setStrokeWidth(1);

		titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		titlePaint.setColor(Color.parseColor("#000000"));
		titlePaint.setTypeface(MyApplication.regularTypeface);
		titlePaint.setTextAlign(Paint.Align.LEFT);
		// drawChartPanel changes this paint's size and color on every call, so these initial
		// values apply only until the first panel is drawn.
		titlePaint.setTextSize(21);
		titlePaint.setFakeBoldText(true);

		dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dividerPaint.setColor(Color.parseColor("#41b5e8"));
		dividerPaint.setTypeface(MyApplication.regularTypeface);
		dividerPaint.setStrokeWidth(2);
		dividerPaint.setTextAlign(Paint.Align.CENTER);

		accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		accentPaint.setColor(Color.parseColor("#fe9700"));
		accentPaint.setTypeface(MyApplication.regularTypeface);
		accentPaint.setStrokeWidth(2);
		accentPaint.setTextAlign(Paint.Align.CENTER);

		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointPaint.setStyle(Paint.Style.STROKE);
		emptyPaint = new Paint();
		emptyPaint.setStrokeWidth(3);
		emptyPaint.setTextAlign(Paint.Align.CENTER);
		emptyPaint.setColor(Color.parseColor("#999999"));
		emptyPaint.setTextSize(60);
		emptyPaint.setTypeface(MyApplication.regularTypeface);
	}

	/**
	 * Returns r divided by the vector length, and then sqrt(r^2 - that^2). For example, with r = 5
	 * and vector (3, 4) the length is 5, so the result is {1, 4.899}.
	 */
	private float[] computeOffsets(float x, float y) {
		float[] offsets = new float[2];
		offsets[0] = (float) Math.sqrt(Math.pow(pointRadius, 2) / (x * x + y * y));
		offsets[1] = (float) Math.sqrt(Math.pow(pointRadius, 2) - Math.pow(offsets[0], 2));
		return offsets;
	}

	//绘制折线, 两端各留出圆点半径的距离
	private void drawSegment(float lineWeight, float x1, float x0, float y1, float y0, int index, Canvas canvas, boolean isSame) {
		// Distance between the previous point (x0, y0) and the current point (x1, y1). For (0,0)
		// to (30,40) it is 50, which gives mx = 0.6 and my = 0.8.
		float length = (float) Math.sqrt((y0 - y1) * (y0 - y1) + (x1 - x0) * (x1 - x0));// 方向向量的模

		float mx = (x1 - x0) / length;// 方向向量的单位向量
		float upY = (y0 - y1) / length;
		float my = (y1 - y0) / length;// 方向向量的单位向量
		// False for the first reading of a list, so no line is drawn from the starting (0, 0)
		// placeholder.
		if (isSame) {
			computeOffsets(x1 - x0, Math.abs(y1 - y0));
			// All three branches trim pointRadius off both ends along the direction, because y0 -
			// r * upY equals y0 + r * my. For the 50-px example the line runs from (3,4) to
			// (27,36).
			if (y1 > y0) {
				canvas.drawLine(x0 + pointRadius * mx, y0 + pointRadius * my, x1 - pointRadius * mx,
						y1 - pointRadius * my, pointPaint);
			} else if (y1 == y0) { //持平
				canvas.drawLine(x0 + pointRadius, y0, x1 - pointRadius, y1, pointPaint);
			} else {
				canvas.drawLine(x0 + pointRadius * mx, y0 - pointRadius * upY, x1 - pointRadius * mx,
						y1 + pointRadius * upY, pointPaint);
			}
		}
	}

	/**
	 * 绘制上方图表的背景图片和数据点
	 *
	 * @param width     每个刻度的宽度
	 * @param type      时间范围类型
	 * @param textStart 横坐标的起始偏移
	 */
	private void drawChartIcon(Canvas canvas, int index, float width, int type, int textStart) {
		startOfDay(new Date().getTime() / 1000);
		float factorHeight = 6.0f;
		float factor;
		// factor is pixels per second of time, and factorHeight is the number of label columns
		// from leftMargin to today's midnight. For a week, the column is 590 / 7 = 84.29 px, so
		// factor is 84.29 / 86400 = 0.000976 and midnight sits under label 6. Other ranges use the
		// 2-, 7- and 14-day column spans. Their offsets 6.5, 27/7 = 3.86 and 83/14 = 5.93 match
		// the label dates chosen in drawGridAndValues.
		switch (type) {
			case 5:
				factor = width / (24 * 60 * 60);
				break;
			case 6:
				factor = width / (2 * 24 * 60 * 60);
				factorHeight = 6.5f;
				break;
			case 7:
				factor = 4 * width / (28 * 24 * 60 * 60);
				factorHeight = 3.86f;
				break;
			case 8:
				factor = 6 * width / (84 * 24 * 60 * 60);
				factorHeight = 5.93f;
				break;
			default:
				factor = 1;
				factorHeight = 0;
				break;
		}
		// currentRange must be 5 to 8 here; any other value indexes outside the first four
		// backgrounds or outside the array.
		Drawable trendIcon = getResources().getDrawable(trendIcons[currentRange - 5]);

		if (index == 1) {
			Paint titleBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			titleBarPaint.setTextSize(20);
			titleBarPaint.setTextAlign(Paint.Align.CENTER);
			titleBarPaint.setColor(Color.parseColor("#000000"));
			titleBarPaint.setTypeface(MyApplication.regularTypeface);
			// With topY 0 this covers (80, 80) to (670, 540), the area between the header strip
			// and the X axis.
			trendIcon.setBounds(leftMargin, topY + headerHeight, bounds.right - rightMargin,
					(chartHeight + rowGap) * 1 - rowGap - bottomMargin);
			trendIcon.draw(canvas);
			// Each list is plotted in its own call, so lines join readings only within the
			// before-meal list or only within the after-meal list, never across them.
			drawResultPoints(canvas, index, width, textStart, beforeMealResults, factorHeight, factor);
			drawResultPoints(canvas, index, width, textStart, afterMealResults, factorHeight, factor);
			if (beforeMealResults.size() == 0 && afterMealResults.size() == 0) {
				String noData = getResources().getString(R.string.no_data);
				// Centered at x 360 and y 80 + 300 = 380, which is the middle of the upper plot
				// area.
				canvas.drawText(noData, bounds.right / 2, topY + headerHeight + (rowGap + chartHeight) * 0 + chartHeight / 2, emptyPaint);
			}
		}
	}

	/**
	 * 画天的坐标轴以及当天的数据点
	 */
	@SuppressLint("SimpleDateFormat")
	private void drawDayAxis(Canvas canvas, int index, Paint titlePaint) {
		final String pm = getResources().getString(R.string.TaskDetails_Time_PM);
		final String am = getResources().getString(R.string.TaskDetails_Time_AM);
		// Each tick covers six hours: 590 / 4 = 147.5 px.
		float width1 = (720 - leftMargin - rightMargin) / 4.0f;
		Drawable bedtime = getResources().getDrawable(trendIcons[4]);

		// With topY 0 the lower background spans (80, 700) to (670, 1160), which mirrors the upper
		// panel shifted by 620.
		bedtime.setBounds(leftMargin, chartHeight + rowGap + topY + headerHeight, bounds.right - rightMargin, topY + (chartHeight + rowGap) * 2 - rowGap - bottomMargin);
		bedtime.draw(canvas);
		// Ticks fall at x 80, 227.5, 375, 522.5 and 670. The last label is moved 20 px left so its
		// longer text stays inside the panel.
		for (int a = 0; a < 5; a++) {
			if (a == 0) {
				canvas.drawText("12" + " " + am, leftMargin + 0 + a * width1, topY + (chartHeight + rowGap) * index - rowGap - bottomMargin / 2, titlePaint);
			} else if (a == 1) {
				canvas.drawText("6" + " " + am, leftMargin + 0 + a * width1, topY + (chartHeight + rowGap) * index - rowGap - bottomMargin / 2, titlePaint);
			} else if (a == 2) {
				canvas.drawText("12" + " " + pm, leftMargin + 0 + a * width1, topY + (chartHeight + rowGap) * index - rowGap - bottomMargin / 2, titlePaint);
			} else if (a == 3) {
				canvas.drawText("6" + " " + pm, leftMargin + 0 + a * width1, topY + (chartHeight + rowGap) * index - rowGap - bottomMargin / 2, titlePaint);
			} else {
				canvas.drawText("11:59" + " " + pm, leftMargin + 0 + a * width1 - 20, topY + (chartHeight + rowGap) * index - rowGap - bottomMargin / 2, titlePaint);
			}
		}

		// 147.5 / 360 = 0.4097 px per minute, so 1440 minutes span the full 590 px.
		float dayWidth = width1 / (60 * 6);    // 每分钟对应的长度

		startOfDay(new Date().getTime() / 1000);

		if (results != null && results.size() > 0) {
			for (Data_TB_BGResult result : results) {
				// The X position comes only from the minute index that Method.getMinuteOfDay
				// returns. For example, a value of 720 maps to 80 + 720 * 0.4097 = 375, which is
				// the noon tick.
				int minuteOfDay = Method.getMinuteOfDay(result.getMeasureTime());
				float x = leftMargin + 0 + minuteOfDay * dayWidth;
				// Uses the valuePerUnit that drawGridAndValues set for this panel just before
				// calling here. A reading of 20 lands exactly on the X axis.
				float y = topY + (chartHeight + rowGap) * index - rowGap - bottomMargin - valuePerUnit * (result.getBGValue() - 20);
				// An odd time type gets a blue ring.
				if (result.getMTimeType() % 2 == 1) {
					pointPaint.setStrokeWidth(3);
					pointPaint.setColor(Color.parseColor("#41b5e8"));
					canvas.drawCircle(x, y, pointRadius, pointPaint);
				}
				// Odd non-snack readings stop at the blue ring. Even readings and odd snack
				// readings get an orange ring, so an odd snack shows orange drawn over blue.
				if (result.getMTimeType() % 2 != 0 && result.getSnacks() != 1) {
					continue;
				}
				pointPaint.setStrokeWidth(3);
				pointPaint.setColor(Color.parseColor("#f87632"));
				canvas.drawCircle(x, y, pointRadius, pointPaint);
			}
		} else {
			String noData = getResources().getString(R.string.no_data);
			// Centered at y 80 + 620 + 300 = 1000, which is the middle of the lower plot area.
			canvas.drawText(noData, bounds.right / 2, topY + headerHeight + (rowGap + chartHeight) * 1 + chartHeight / 2, emptyPaint);
		}
	}

	/**
	 * Returns b when the two are equal; it picks the lower of the target and range minimums for
	 * lowLine.
	 */
	private float minVal(float a, float b) {
		if (a < b) {
			return a;
		}
		return b;
	}

	// 两个数值在纵向上是否太近
	private boolean isValueClose(float value, float otherValue, int index, float valuePerUnit) {
		return Math.abs((topY + (chartHeight + rowGap) * index - rowGap - bottomMargin - valuePerUnit * (value - 20))
				- (topY + (chartHeight + rowGap) * index - rowGap - bottomMargin - valuePerUnit * (otherValue - 20))) < 20;
	}

	/**
	 * Same test as isValueClose; it is used to decide whether the upper limit and low line labels
	 * must be staggered.
	 */
	private boolean isPointClose(float value, float otherValue, int index, float valuePerUnit) {
		return Math.abs((topY + (chartHeight + rowGap) * index - rowGap - bottomMargin - valuePerUnit * (value - 20))
				- (topY + (chartHeight + rowGap) * index - rowGap - bottomMargin - valuePerUnit * (otherValue - 20))) < 20;
	}

	// 是否过于靠近底下
	private boolean isNearBottom(float value, int index, float valuePerUnit) {
		// Reduces to |scale * (value - 20)| < 20, which means the value's label would collide with
		// the "20" label on the axis.
		return Math.abs((topY + (chartHeight + rowGap) * index - rowGap - bottomMargin - valuePerUnit * (value - 20))
				- (topY + (chartHeight + rowGap) * index - rowGap - bottomMargin)) < 20;
	}

	// 是否过于靠近顶部的数值标签
	private boolean isNearTop(float value, int index, float valuePerUnit) {
		// Compares the value's Y with topLabelY, where the top-of-scale label is printed.
		return Math.abs((topY + (chartHeight + rowGap) * index - rowGap - bottomMargin - valuePerUnit * (value - 20))
				- (topY + (chartHeight + rowGap) * (index - 1) + headerHeight + 10)) < 20;
	}

	/**
	 * 根据传入参数  画出上下子图表的轮廓
	 *
	 * @param canvas
	 * @param index  child_chart number
	 */
	private void drawChartPanel(Canvas canvas, int index) {
		// Paired with the restore at the end, so the scale applies only to this panel and does not
		// build up across panels or frames.
		canvas.save();
		canvas.scale(scale, scale);

		Drawable trendbg = getResources().getDrawable(
				R.drawable.trendportraitbg);
		// 圆角矩形背景
		trendbg.setBounds(bounds.left + paddingX, topY + (chartHeight + rowGap) * (index - 1), bounds.right - paddingX, topY + (chartHeight + rowGap) * index
				- rowGap);
		// Rounded background spanning (20, 0) to (700, 600) for panel 1, or (20, 620) to (700,
		// 1220) for panel 2.
		trendbg.draw(canvas);

		// Reset on each call, because the legend code below leaves the shared titlePaint at size
		// 18 and a lighter grey.
		titlePaint.setTextSize(25);
		titlePaint.setColor(Color.parseColor("#424242"));

		Paint headerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		headerTextPaint.setTextAlign(Paint.Align.LEFT);
		headerTextPaint.setTextSize(22);
		headerTextPaint.setStrokeWidth(2);
		// 绘制左上顶部 标题
		switch (index) {
			case 1:
				String title = getContext().getString(R.string.glucose_by_date);
				// The X coordinate adds topY, so with topY 0 the title starts at x 30; its
				// baseline is at 40, half the header strip.
				canvas.drawText(title, topY + 10 + paddingX, topY + headerHeight / 2, titlePaint);

				String brglucosetext1 = getContext().getString(R.string.summary_before_meal);
				String aflucosetext1 = getContext().getString(R.string.summary_after_meal);
				// Both labels are measured while the paint is still 25 px, before it drops to 18,
				// so the reserved legend width is that of the larger size.
				float widthDynamic = Math.max(titlePaint.measureText(brglucosetext1), titlePaint.measureText(aflucosetext1));
				titlePaint.setTextSize(18);
				titlePaint.setColor(Color.parseColor("#616161"));
				// The legend block begins this far left of the right edge, equal to 20 + text + 10
				// + 80. The line then runs 80 px, and the text starts 10 px past the line's end.
				int rightTextWidth = (int) (legendMargin + widthDynamic + legendPadding + legendLineLength);
				fontMetrics = titlePaint.getFontMetrics();
				// Height of the 18-px font plus 2; half of it is used to lift the legend line
				// toward the middle of the text.
				int fontHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2);
				// The before-meal text baseline is at 80 / 3 = 26. The line is raised by half the
				// font height plus 3 so it sits beside the text instead of under it.
				canvas.drawLine(bounds.right - rightTextWidth, topY + headerHeight / 3 - fontHeight / 2 + 3,
						bounds.right - rightTextWidth + legendLineLength, topY + headerHeight / 3 - fontHeight / 2 + 3, dividerPaint);
				canvas.drawText(getContext().getString(R.string.summary_before_meal), bounds.right - rightTextWidth + legendLineLength + legendPadding, topY + headerHeight / 3, titlePaint);
				// The after-meal baseline is at 160 / 3 = 53, and its orange line is drawn at 40 +
				// 3 = 43.
				canvas.drawText(getContext().getString(R.string.summary_after_meal), bounds.right - rightTextWidth + legendLineLength + legendPadding, topY + headerHeight * 2 / 3, titlePaint);
				//中间线
				canvas.drawLine(bounds.right - rightTextWidth, topY + headerHeight / 2 + 3,
						bounds.right - rightTextWidth + legendLineLength, topY + headerHeight / 2 + 3, accentPaint);
				break;
			case 2:
				String title1 = getContext().getString(R.string.glucose_by_day);
				// Same title position shifted down by one panel: y 40 + 620 = 660.
				canvas.drawText(title1, topY + 10 + paddingX, topY + headerHeight / 2 + (rowGap + chartHeight), titlePaint);

				// With bounds.right 720 the legend rings sit at x 520 and their text starts at
				// 540.
				int markX = bounds.right - 200;
				pointPaint.setColor(Color.parseColor("#41b5e8"));
				titlePaint.setTextSize(18);
				titlePaint.setColor(Color.parseColor("#616161"));
				// The ring centers are at y 646 and 673. Their texts use baselines 655 and 685,
				// slightly below, so the text lines up visually with the rings.
				canvas.drawCircle(markX, topY + headerHeight / 3 + (rowGap + chartHeight) * 1,
						pointRadius, pointPaint);
				String brglucosetext2 = getContext().getString(R.string.summary_before_meal);
				canvas.drawText(brglucosetext2, markX + 20, topY + headerHeight / 2 - 5 + (rowGap + chartHeight) * 1, titlePaint);
				pointPaint.setColor(Color.parseColor("#f87632"));
				canvas.drawCircle(markX, topY + headerHeight * 2 / 3 + (rowGap + chartHeight) * 1,
						pointRadius, pointPaint);
				canvas.drawText(getContext().getString(R.string.summary_after_meal), markX + 20, topY + headerHeight - 15 + (rowGap + chartHeight) * 1, titlePaint);
				break;
		}

		drawGridAndValues(canvas, index);
		canvas.restore();
	}

	// 绘制坐标轴、纵向数值标签、范围区域和时间轴
	private void drawGridAndValues(Canvas canvas, int index) {
		axisPaint.setColor(Color.parseColor("#eeeeee"));
		gridPaint.setColor(Color.parseColor("#e0e0e0"));
		gridPaint.setStrokeWidth(2);
		// The X axis and the value-20 line: 540 for panel 1 and 1160 for panel 2 when topY is 0.
		int axisY = topY + (chartHeight + rowGap) * index - rowGap - bottomMargin;
		//X轴
		canvas.drawLine(bounds.left + 40, axisY, bounds.right - 40, axisY, gridPaint);

		Paint rulePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rulePaint.setTextSize(20);
		rulePaint.setColor(Color.parseColor("#616161"));
		rulePaint.setFakeBoldText(true);
		rulePaint.setTextAlign(Paint.Align.CENTER);
		rulePaint.setTypeface(MyApplication.regularTypeface);
		fontMetrics = rulePaint.getFontMetrics();
		rulerFontHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2);

		// index is the panel number from onDraw (1 or 2), so this reads that panel's chart type.
		int chartType = chartTypes[index - 1];
		// 600 - 0 - 80 - 60 = 460 px of plot height when topY is 0.
		int plotHeight = chartHeight - topY - headerHeight - bottomMargin;
		// 标签使用的比例, 比 valuePerUnit 少留出 20 像素
		float v;
		// For example, with valueOne 300, valuePerUnit = 460 / 280 = 1.643 for bands and points,
		// and v = 440 / 280 = 1.571 for labels. valueOne therefore plots at y 80, while a label at
		// that value would sit at 100.
		if (chartType == typeOne) {
			valuePerUnit = plotHeight / (valueOne - 20);
			v = (plotHeight - 20) / (valueOne - 20);
		} else if (chartType == typeTwo) {
			v = (plotHeight - 20) / (valueTwo - 20);
			valuePerUnit = plotHeight / (valueTwo - 20);
		} else if (chartType == typeThree) {
			v = (plotHeight - 20) / (valueThree - 20);
			valuePerUnit = plotHeight / (valueThree - 20);
		} else if (chartType == typeFour) {
			v = (plotHeight - 20) / (valueFour - 20);
			valuePerUnit = plotHeight / (valueFour - 20);
		} else {
			// For any other chart type no labels are scaled, and valuePerUnit keeps whatever the
			// previous panel set.
			v = 0;
		}
		// Baseline of the top-of-scale label: 90 for panel 1 and 710 for panel 2.
		int topLabelY = topY + (chartHeight + rowGap) * (index - 1) + headerHeight + 10;
		// The low labelled line is the smaller of the two minimums.
		float lowLine = minVal(targetMin, rangeMin);

		// The upper labelled line is the larger of targetMax and rangeMax. This branch handles
		// rangeMax being larger, and the else branch handles targetMax. Each splits by unitType,
		// then by where the top value sits: between the two maxima, at or above the upper one,
		// between lowLine and the lower maximum, or otherwise (top label only).
		if (targetMax < rangeMax) {
			if (index != 4) {
				// Upper-panel rules using valueOne as the top. The typeTwo branch further down
				// repeats them with valueTwo.
				if (chartType != typeTwo) {
					if (unitType == 0) {
						// The axis label is always "20", because every Y position is measured from
						// 20.
						canvas.drawText("20", labelX, axisY, rulePaint);
						// A typeThree panel gets only the "20" label.
						if (chartTypes[index - 1] != typeThree) {
							// The top lies between the two maxima, so only the low line and the
							// top are labelled. The low line moves 15 px down when it is within 20
							// px of the top.
							if (valueOne < rangeMax && targetMax < valueOne) {
								if (isValueClose(valueOne, lowLine, index, v)) {
									canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20) + labelOffset, rulePaint);
								} else {
									canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20), rulePaint);
								}
								canvas.drawText((int) valueOne + "", labelX, topLabelY, rulePaint);
							} else if (valueOne >= rangeMax) {
								if (!isNearBottom(rangeMax, index, v) && !isNearTop(lowLine, index, v)) {
									//判断rangeMax 线是否与最低线太近 是则上下错开打印
									if (isPointClose(rangeMax, lowLine, index, v)) {
										// The two lines are within 20 px, so rangeMax moves up 7.5
										// px and lowLine moves down 7.5 px to separate them.
										canvas.drawText((int) rangeMax + "", labelX, axisY - (rangeMax - 20) * v - labelOffset / 2, rulePaint);
										canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20) + labelOffset / 2, rulePaint);
									} else {
										// 垂直方向的距离是否太近了
										if (valueOne == rangeMax) {
											// When the top equals rangeMax, one label at the top
											// serves both, and the check after this block skips
											// printing it again.
											canvas.drawText((int) valueOne + "", labelX, topLabelY, rulePaint);
										} else if (isValueClose(valueOne, rangeMax, index, v)) {
											// rangeMax is close below the top, so its label drops
											// 15 px away from the top label.
											canvas.drawText((int) rangeMax + "", labelX, axisY - (rangeMax - 20) * v + labelOffset, rulePaint);
										} else {
											canvas.drawText((int) rangeMax + "", labelX, axisY - (rangeMax - 20) * v, rulePaint);
										}
										// The low line is within 20 px of the "20" label, so it is
										// lifted 15 px.
										if (isValueClose(lowLine, 20f, index, v)) {
											canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20) - labelOffset, rulePaint);
										} else {
											canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20), rulePaint);
										}
									}
								}
								// Prints the top label unless it was already printed as rangeMax
								// above.
								if (valueOne != rangeMax) {
									canvas.drawText((int) valueOne + "", labelX, topLabelY, rulePaint);
								}
							} else if (targetMax >= valueOne && valueOne > lowLine) {
								if (isValueClose(valueOne, lowLine, index, v)) {
									canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20) + labelOffset, rulePaint);
								} else {
									canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20), rulePaint);
								}
								canvas.drawText((int) valueOne + "", labelX, topLabelY, rulePaint);
							} else {
								canvas.drawText((int) valueOne + "", labelX, topLabelY, rulePaint);
							}
						}
					} else {
						// Same decision tree as the unitType 0 branch, but the texts and
						// comparisons use Method.convertBgUnit. Positions still use raw values
						// times v, so labels stay where the raw lines are drawn.
						canvas.drawText(Method.convertBgUnit(20f) + "", labelX, axisY, rulePaint);
						if (chartTypes[index - 1] != typeThree) {
							if (Method.convertBgUnit(valueOne) < Method.convertBgUnit(rangeMax) && Method.convertBgUnit(targetMax) < Method.convertBgUnit(valueOne)) {
								if (isValueClose(valueOne, lowLine, index, v)) {
									canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20) + labelOffset, rulePaint);
								} else {
									canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20), rulePaint);
								}
								canvas.drawText(Method.convertBgUnit(valueOne) + "", labelX, topLabelY, rulePaint);
							} else if (Method.convertBgUnit(valueOne) >= Method.convertBgUnit(rangeMax)) {
								if (!isNearBottom(rangeMax, index, v) && !isNearTop(lowLine, index, v)) {
									if (isPointClose(rangeMax, lowLine, index, v)) {
										canvas.drawText(Method.convertBgUnit(rangeMax) + "", labelX, axisY - (rangeMax - 20) * v - labelOffset / 2, rulePaint);
										canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20) + labelOffset / 2, rulePaint);
									} else {
										if (valueOne == rangeMax) {
											canvas.drawText(Method.convertBgUnit(valueOne) + "", labelX, topLabelY, rulePaint);
										} else if (isValueClose(valueOne, rangeMax, index, v)) {
											canvas.drawText(Method.convertBgUnit(rangeMax) + "", labelX, axisY - (rangeMax - 20) * v + labelOffset, rulePaint);
										} else {
											canvas.drawText(Method.convertBgUnit(rangeMax) + "", labelX, axisY - (rangeMax - 20) * v, rulePaint);
										}
										if (isValueClose(lowLine, 20f, index, v)) {
											canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20) - labelOffset, rulePaint);
										} else {
											canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20), rulePaint);
										}
									}
								}
								if (Method.convertBgUnit(valueOne) != Method.convertBgUnit(rangeMax)) {
									canvas.drawText(Method.convertBgUnit(valueOne) + "", labelX, topLabelY, rulePaint);
								}
							} else if (Method.convertBgUnit(targetMax) >= Method.convertBgUnit(valueOne)
									&& Method.convertBgUnit(valueOne) > Method.convertBgUnit(lowLine)) {
								if (isValueClose(valueOne, lowLine, index, v)) {
									canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20) + labelOffset, rulePaint);
								} else {
									canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20), rulePaint);
								}
								canvas.drawText(Method.convertBgUnit(valueOne) + "", labelX, topLabelY, rulePaint);
							} else {
								canvas.drawText(Method.convertBgUnit(valueOne) + "", labelX, topLabelY, rulePaint);
							}
						}
					}
				} else if (unitType == 0) {
					// Lower-panel labels follow the same cases as the upper panel, using valueTwo
					// as the top.
					canvas.drawText("20", labelX, axisY, rulePaint);
					if (valueTwo < rangeMax && targetMax < valueTwo) {
						if (isValueClose(valueTwo, lowLine, index, v)) {
							canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20) + labelOffset, rulePaint);
						} else {
							canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20), rulePaint);
						}
						canvas.drawText((int) valueTwo + "", labelX, topLabelY, rulePaint);
					} else if (valueTwo >= rangeMax) {
						if (!isNearBottom(rangeMax, index, v) && !isNearTop(lowLine, index, v)) {
							if (isPointClose(rangeMax, lowLine, index, v)) {
								canvas.drawText((int) rangeMax + "", labelX, axisY - (rangeMax - 20) * v - labelOffset / 2, rulePaint);
								canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20) + labelOffset / 2, rulePaint);
							} else {
								if (valueTwo == rangeMax) {
									canvas.drawText((int) valueTwo + "", labelX, topLabelY, rulePaint);
								} else if (isValueClose(valueTwo, rangeMax, index, v)) {
									canvas.drawText((int) rangeMax + "", labelX, axisY - (rangeMax - 20) * v + labelOffset, rulePaint);
								} else {
									canvas.drawText((int) rangeMax + "", labelX, axisY - (rangeMax - 20) * v, rulePaint);
								}
								if (isValueClose(lowLine, 20f, index, v)) {
									canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20) - labelOffset, rulePaint);
								} else {
									canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20), rulePaint);
								}
							}
						}
						if (valueTwo != rangeMax) {
							canvas.drawText((int) valueTwo + "", labelX, topLabelY, rulePaint);
						}
					} else if (targetMax >= valueTwo && valueTwo > lowLine) {
						// In this case the low line is tested against the "20" label and lifted 15
						// px, rather than being tested against the top.
						if (isValueClose(lowLine, 20f, index, v)) {
							canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20) - labelOffset, rulePaint);
						} else {
							canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20), rulePaint);
						}
						canvas.drawText((int) valueTwo + "", labelX, topLabelY, rulePaint);
					} else {
						canvas.drawText((int) valueTwo + "", labelX, topLabelY, rulePaint);
					}
				} else {
					canvas.drawText(Method.convertBgUnit(20f) + "", labelX, axisY, rulePaint);
					if (Method.convertBgUnit(valueTwo) < Method.convertBgUnit(rangeMax) && Method.convertBgUnit(targetMax) < Method.convertBgUnit(valueTwo)) {
						if (isValueClose(valueTwo, lowLine, index, v)) {
							canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20) + labelOffset, rulePaint);
						} else {
							canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20), rulePaint);
						}
						canvas.drawText(Method.convertBgUnit(valueTwo) + "", labelX, topLabelY, rulePaint);
					} else if (Method.convertBgUnit(valueTwo) >= Method.convertBgUnit(rangeMax)) {
						if (!isNearBottom(rangeMax, index, v) && !isNearTop(lowLine, index, v)) {
							if (isPointClose(rangeMax, lowLine, index, v)) {
								canvas.drawText(Method.convertBgUnit(rangeMax) + "", labelX, axisY - (rangeMax - 20) * v - labelOffset / 2, rulePaint);
								canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20) + labelOffset / 2, rulePaint);
							} else {
								if (valueTwo == rangeMax) {
									canvas.drawText(Method.convertBgUnit(valueTwo) + "", labelX, topLabelY, rulePaint);
								} else if (isValueClose(valueTwo, rangeMax, index, v)) {
									canvas.drawText(Method.convertBgUnit(rangeMax) + "", labelX, axisY - (rangeMax - 20) * v + labelOffset, rulePaint);
								} else {
									canvas.drawText(Method.convertBgUnit(rangeMax) + "", labelX, axisY - (rangeMax - 20) * v, rulePaint);
								}
								if (isValueClose(lowLine, 20f, index, v)) {
									canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20) - labelOffset, rulePaint);
								} else {
									canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20), rulePaint);
								}
							}
						}
						if (Method.convertBgUnit(valueTwo) != Method.convertBgUnit(rangeMax)) {
							canvas.drawText(Method.convertBgUnit(valueTwo) + "", labelX, topLabelY, rulePaint);
						}
					} else if (Method.convertBgUnit(targetMax) >= Method.convertBgUnit(valueTwo) && Method.convertBgUnit(valueTwo) > Method.convertBgUnit(lowLine)) {
						if (isValueClose(lowLine, 20f, index, v)) {
							canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20) - labelOffset, rulePaint);
						} else {
							canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20), rulePaint);
						}
						canvas.drawText(Method.convertBgUnit(valueTwo) + "", labelX, topLabelY, rulePaint);
					} else {
						canvas.drawText(Method.convertBgUnit(valueTwo) + "", labelX, topLabelY, rulePaint);
					}
				}
			}
		} else if (index != 4) {//最高限定线不小于 rangeMax
			if (chartType != typeTwo) {
				if (unitType == 0) {
					canvas.drawText("20", labelX, axisY, rulePaint);
					if (chartTypes[index - 1] != typeThree) {
						// The top lies between rangeMax and targetMax, so only the low line and
						// the top are labelled.
						if (valueOne < targetMax && rangeMax < valueOne) {
							if (isValueClose(valueOne, lowLine, index, v)) {
								canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20) + labelOffset, rulePaint);
							} else {
								canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20), rulePaint);
							}
							canvas.drawText((int) valueOne + "", labelX, topLabelY, rulePaint);
						} else if (valueOne >= targetMax) {
							// The top is at or above targetMax; targetMax is labelled only when
							// neither it nor the low line crowds the bottom or top labels.
							if (!isNearBottom(targetMax, index, v) && !isNearTop(lowLine, index, v)) {
								//判断targetMax 线是否与最低线太近 是则上下错开打印
								if (isPointClose(targetMax, lowLine, index, v)) {
									canvas.drawText((int) targetMax + "", labelX, axisY - (targetMax - 20) * v - labelOffset / 2, rulePaint);
									canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20) + labelOffset / 2, rulePaint);
								} else {
									// 垂直方向的距离是否太近了
									if (valueOne == targetMax) {
										canvas.drawText((int) valueOne + "", labelX, topLabelY, rulePaint);
									} else if (isValueClose(valueOne, targetMax, index, v)) {
										canvas.drawText((int) targetMax + "", labelX, axisY - (targetMax - 20) * v + labelOffset, rulePaint);
									} else {
										canvas.drawText((int) targetMax + "", labelX, axisY - (targetMax - 20) * v, rulePaint);
									}
									if (isValueClose(lowLine, 20f, index, v)) {
										canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20) - labelOffset, rulePaint);
									} else {
										canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20), rulePaint);
									}
								}
							}
							if (valueOne != targetMax) {
								canvas.drawText((int) valueOne + "", labelX, topLabelY, rulePaint);
							}
						} else if (rangeMax >= valueOne && valueOne > lowLine) {
							if (isValueClose(lowLine, valueOne, index, v)) {
								canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20) + labelOffset, rulePaint);
							} else {
								canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20), rulePaint);
							}
							canvas.drawText((int) valueOne + "", labelX, topLabelY, rulePaint);
						} else {
							canvas.drawText((int) valueOne + "", labelX, topLabelY, rulePaint);
						}
					}
				} else {
					canvas.drawText(Method.convertBgUnit(20f) + "", labelX, axisY, rulePaint);
					if (chartTypes[index - 1] != typeThree) {
						if (Method.convertBgUnit(valueOne) < Method.convertBgUnit(targetMax) && Method.convertBgUnit(rangeMax) < Method.convertBgUnit(valueOne)) {
							if (isValueClose(valueOne, lowLine, index, v)) {
								canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20) + labelOffset, rulePaint);
							} else {
								canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20), rulePaint);
							}
							canvas.drawText(Method.convertBgUnit(valueOne) + "", labelX, topLabelY, rulePaint);
						} else if (Method.convertBgUnit(valueOne) >= Method.convertBgUnit(targetMax)) {
							if (!isNearBottom(targetMax, index, v) && !isNearTop(lowLine, index, v)) {
								if (isPointClose(targetMax, lowLine, index, v)) {
									canvas.drawText(Method.convertBgUnit(targetMax) + "", labelX, axisY - (targetMax - 20) * v - labelOffset / 2, rulePaint);
									canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20) + labelOffset / 2, rulePaint);
								} else {
									if (valueOne == targetMax) {
										canvas.drawText(Method.convertBgUnit(valueOne) + "", labelX, topLabelY, rulePaint);
									} else if (isValueClose(valueOne, targetMax, index, v)) {
										canvas.drawText(Method.convertBgUnit(targetMax) + "", labelX, axisY - (targetMax - 20) * v + labelOffset, rulePaint);
									} else {
										canvas.drawText(Method.convertBgUnit(targetMax) + "", labelX, axisY - (targetMax - 20) * v, rulePaint);
									}
									if (isValueClose(lowLine, 20f, index, v)) {
										canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20) - labelOffset, rulePaint);
									} else {
										canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20), rulePaint);
									}
								}
							}
							if (Method.convertBgUnit(valueOne) != Method.convertBgUnit(targetMax)) {
								canvas.drawText(Method.convertBgUnit(valueOne) + "", labelX, topLabelY, rulePaint);
							}
						} else if (Method.convertBgUnit(rangeMax) >= Method.convertBgUnit(valueOne)
								&& Method.convertBgUnit(valueOne) > Method.convertBgUnit(lowLine)) {
							if (isValueClose(lowLine, valueOne, index, v)) {
								canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20) + labelOffset, rulePaint);
							} else {
								canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20), rulePaint);
							}
							canvas.drawText(Method.convertBgUnit(valueOne) + "", labelX, topLabelY, rulePaint);
						} else {
							canvas.drawText(Method.convertBgUnit(valueOne) + "", labelX, topLabelY, rulePaint);
						}
					}
				}
			} else if (unitType == 0) {
				canvas.drawText("20", labelX, axisY, rulePaint);
				if (valueTwo < targetMax && rangeMax < valueTwo) {
					if (isValueClose(lowLine, valueTwo, index, v)) {
						canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20) + labelOffset, rulePaint);
					} else {
						canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20), rulePaint);
					}
					canvas.drawText((int) valueTwo + "", labelX, topLabelY, rulePaint);
				} else if (valueTwo >= targetMax) {
					if (!isNearBottom(targetMax, index, v) && !isNearTop(lowLine, index, v)) {
						if (isPointClose(targetMax, lowLine, index, v)) {
							canvas.drawText((int) targetMax + "", labelX, axisY - (targetMax - 20) * v - labelOffset / 2, rulePaint);
							canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20) + labelOffset / 2, rulePaint);
						} else {
							if (isValueClose(lowLine, 20f, index, v)) {
								canvas.drawText((int) lowLine + "", labelX, axisY - (lowLine - 20) * v - labelOffset, rulePaint);
							} else {
								canvas.drawText((int) lowLine + "", labelX, axisY - (lowLine - 20) * v, rulePaint);
							}
							if (valueTwo == targetMax) {
								canvas.drawText((int) valueTwo + "", labelX, topLabelY, rulePaint);
							} else if (isValueClose(valueTwo, targetMax, index, v)) {
								canvas.drawText((int) targetMax + "", labelX, axisY - v * (targetMax - 20) + labelOffset, rulePaint);
							} else {
								canvas.drawText((int) targetMax + "", labelX, axisY - v * (targetMax - 20), rulePaint);
							}
						}
					}
					if (valueTwo != targetMax) {
						canvas.drawText((int) valueTwo + "", labelX, topLabelY, rulePaint);
					}
				} else if (rangeMax >= valueTwo && valueTwo > lowLine) {
					if (isValueClose(valueTwo, targetMin, index, v)) {
						canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20) + labelOffset, rulePaint);
					} else {
						canvas.drawText((int) lowLine + "", labelX, axisY - v * (lowLine - 20), rulePaint);
					}
					canvas.drawText((int) valueTwo + "", labelX, topLabelY, rulePaint);
				} else {
					canvas.drawText((int) valueTwo + "", labelX, topLabelY, rulePaint);
				}
			} else {
				canvas.drawText(Method.convertBgUnit(20f) + "", labelX, axisY, rulePaint);
				if (Method.convertBgUnit(valueTwo) < Method.convertBgUnit(targetMax) && Method.convertBgUnit(rangeMax) < Method.convertBgUnit(valueTwo)) {
					if (isValueClose(lowLine, valueTwo, index, v)) {
						canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20) + labelOffset, rulePaint);
					} else {
						canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20), rulePaint);
					}
					canvas.drawText(Method.convertBgUnit(valueTwo) + "", labelX, topLabelY, rulePaint);
				} else if (Method.convertBgUnit(valueTwo) >= Method.convertBgUnit(targetMax)) {
					if (!isNearBottom(targetMax, index, v) && !isNearTop(lowLine, index, v)) {
						if (isPointClose(targetMax, lowLine, index, v)) {
							canvas.drawText(Method.convertBgUnit(targetMax) + "", labelX, axisY - (targetMax - 20) * v - labelOffset / 2, rulePaint);
							canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20) + labelOffset / 2, rulePaint);
						} else {
							if (isValueClose(lowLine, 20f, index, v)) {
								canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - (lowLine - 20) * v - labelOffset, rulePaint);
							} else {
								canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - (lowLine - 20) * v, rulePaint);
							}
							if (valueTwo == targetMax) {
								canvas.drawText(Method.convertBgUnit(valueTwo) + "", labelX, topLabelY, rulePaint);
							} else if (isValueClose(valueTwo, targetMax, index, v)) {
								canvas.drawText(Method.convertBgUnit(targetMax) + "", labelX, axisY - v * (targetMax - 20) + labelOffset, rulePaint);
							} else {
								canvas.drawText(Method.convertBgUnit(targetMax) + "", labelX, axisY - v * (targetMax - 20), rulePaint);
							}
						}
					}
					if (Method.convertBgUnit(valueTwo) != Method.convertBgUnit(targetMax)) {
						canvas.drawText(Method.convertBgUnit(valueTwo) + "", labelX, topLabelY, rulePaint);
					}
				} else if (Method.convertBgUnit(rangeMax) >= Method.convertBgUnit(valueTwo) && Method.convertBgUnit(valueTwo) > Method.convertBgUnit(lowLine)) {
					if (isValueClose(valueTwo, targetMin, index, v)) {
						canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20) + labelOffset, rulePaint);
					} else {
						canvas.drawText(Method.convertBgUnit(lowLine) + "", labelX, axisY - v * (lowLine - 20), rulePaint);
					}
					canvas.drawText(Method.convertBgUnit(valueTwo) + "", labelX, topLabelY, rulePaint);
				} else {
					canvas.drawText(Method.convertBgUnit(valueTwo) + "", labelX, topLabelY, rulePaint);
				}
			}
		}
		// Shaded bands for the upper panel: an orange after-meal target band, then a blue target
		// band drawn over it.
		if (index == 1) {
			Paint titleBarPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
			titleBarPaint1.setTextSize(20);
			titleBarPaint1.setTextAlign(Paint.Align.CENTER);
			titleBarPaint1.setColor(Color.parseColor("#f8b551"));
			// Alpha 51 of 255 is about 20 percent opacity, so the bands and the grid stay visible
			// through each other.
			titleBarPaint1.setAlpha(51);

			// These MyApplication strings must parse as floats, or Float.parseFloat throws
			// NumberFormatException while drawing. The band's top edge is clipped to the top of
			// the scale when the high target lies above it.
			if (valueOne <= Float.parseFloat(MyApplication.postMealTargetHigh)) {
				float bottom = axisY - valuePerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20);
				float up = axisY - valuePerUnit * (valueOne - 20);
				// The band is drawn only when both edges lie below the top of the canvas and the
				// bottom is lower on screen than the top, which rules out empty or inverted bands.
				if (bottom > 0 && up > 0 && bottom > up) {
					canvas.drawRect(bounds.left + leftMargin, axisY - valuePerUnit * (valueOne - 20),
							bounds.right - rightMargin, axisY - valuePerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20),
							titleBarPaint1);
				}
			} else {
				float bottom = axisY - valuePerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20);
				float up = axisY - valuePerUnit * (Float.parseFloat(MyApplication.postMealTargetHigh) - 20);
				if (bottom > 0 && up > 0 && bottom > up) {
					canvas.drawRect(bounds.left + leftMargin, axisY - valuePerUnit * (Float.parseFloat(MyApplication.postMealTargetHigh) - 20),
							bounds.right - rightMargin, axisY - valuePerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20),
							titleBarPaint1);
				}
			}

			// When the top of the scale is below targetMin, neither branch matches and no blue
			// band is drawn.
			if (valueOne >= targetMin && valueOne <= targetMax) {
				titleBarPaint1.setColor(Color.parseColor("#41b5e8"));
				titleBarPaint1.setAlpha(51);

				float bottom = axisY - valuePerUnit * (targetMin - 20);
				float up = axisY - valuePerUnit * (valueOne - 20);
				if (bottom > 0 && up > 0 && bottom > up) {
					canvas.drawRect(bounds.left + leftMargin, axisY - valuePerUnit * (valueOne - 20),
							bounds.right - rightMargin, axisY - valuePerUnit * (targetMin - 20),
							titleBarPaint1);
				}
			} else if (valueOne > targetMax) {
				titleBarPaint1.setColor(Color.parseColor("#41b5e8"));
				titleBarPaint1.setAlpha(51);

				float bottom = axisY - valuePerUnit * (targetMin - 20);
				float up = axisY - valuePerUnit * (targetMax - 20);
				if (bottom > 0 && up > 0 && bottom > up) {
					canvas.drawRect(bounds.left + leftMargin, axisY - valuePerUnit * (targetMax - 20),
							bounds.right - rightMargin, axisY - valuePerUnit * (targetMin - 20),
							titleBarPaint1);
				}
			}
		} else if (index == 2) {
			// Same bands for the lower panel, clipped by valueTwo.
			Paint titleBarPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
			titleBarPaint1.setTextSize(20);
			titleBarPaint1.setTextAlign(Paint.Align.CENTER);
			titleBarPaint1.setColor(Color.parseColor("#f8b551"));
			titleBarPaint1.setAlpha(51);

			if (valueTwo <= Float.parseFloat(MyApplication.postMealTargetHigh)) {
				float bottom = axisY - valuePerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20);
				float up = axisY - valuePerUnit * (valueTwo - 20);
				if (bottom > 0 && up > 0 && bottom > up) {
					canvas.drawRect(bounds.left + leftMargin, axisY - valuePerUnit * (valueTwo - 20),
							bounds.right - rightMargin, axisY - valuePerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20),
							titleBarPaint1);
				}
			} else {
				float bottom = axisY - valuePerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20);
				float up = axisY - valuePerUnit * (Float.parseFloat(MyApplication.postMealTargetHigh) - 20);
				if (bottom > 0 && up > 0 && bottom > up) {
					canvas.drawRect(bounds.left + leftMargin, axisY - valuePerUnit * (Float.parseFloat(MyApplication.postMealTargetHigh) - 20),
							bounds.right - rightMargin, axisY - valuePerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20),
							titleBarPaint1);
				}
			}
			if (valueTwo >= targetMin && valueTwo <= targetMax) {
				titleBarPaint1.setColor(Color.parseColor("#41b5e8"));
				titleBarPaint1.setAlpha(51);

				float bottom = axisY - valuePerUnit * (targetMin - 20);
				float up = axisY - valuePerUnit * (valueTwo - 20);
				if (bottom > 0 && up > 0 && bottom > up) {
					canvas.drawRect(bounds.left + leftMargin, axisY - valuePerUnit * (valueTwo - 20),
							bounds.right - rightMargin, axisY - valuePerUnit * (targetMin - 20),
							titleBarPaint1);
				}
			} else if (valueTwo > targetMax) {
				titleBarPaint1.setColor(Color.parseColor("#41b5e8"));
				titleBarPaint1.setAlpha(51);

				float bottom = axisY - valuePerUnit * (targetMin - 20);
				float up = axisY - valuePerUnit * (targetMax - 20);
				if (bottom > 0 && up > 0 && bottom > up) {
					canvas.drawRect(bounds.left + leftMargin, axisY - valuePerUnit * (targetMax - 20),
							bounds.right - rightMargin, axisY - valuePerUnit * (targetMin - 20),
							titleBarPaint1);
				}
			}
		}
		// Dashed lines for the pre-meal and post-meal high limits are drawn only when the country
		// flag is false.
		if (!MyApplication.isCountryUS) {
			Paint extreme = new Paint();
			extreme.setStyle(Paint.Style.STROKE);
			extreme.setStrokeWidth(2);
			extreme.setColor(Color.parseColor("#42b4e6"));
			extreme.setAntiAlias(true);
			if (index == 1) {
				// The line is drawn only when the limit lies below the top of the scale, so it
				// never lands above the plot.
				if (Float.parseFloat(MyApplication.preMealHigh) < valueOne) {
					float lineY = axisY - valuePerUnit * (Float.parseFloat(MyApplication.preMealHigh) - 20);
					// 虚线: 每段长 4, 间隔 8
					for (int x = bounds.left + leftMargin + 2; x <= bounds.right - rightMargin; x += 8) {
						// Dashes start at x 82 and repeat every 8 px. The last one starts at 666
						// and ends at 670, the plot's right edge, which makes 74 dashes.
						canvas.drawLine(x, lineY, x + 4, lineY, extreme);
					}
				}
			} else if (index == 2 && Float.parseFloat(MyApplication.preMealHigh) < valueTwo) {
				float lineY = axisY - valuePerUnit * (Float.parseFloat(MyApplication.preMealHigh) - 20);
				for (int x = bounds.left + leftMargin + 2; x <= bounds.right - rightMargin; x += 8) {
					canvas.drawLine(x, lineY, x + 4, lineY, extreme);
				}
			}

			// Orange dashed line at the post-meal high limit, with the same dash pattern and
			// placement rule.
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setColor(Color.parseColor("#f97630"));
			paint.setAntiAlias(true);
			if (index == 1) {
				if (Float.parseFloat(MyApplication.postMealHigh) < valueOne) {
					float lineY = axisY - valuePerUnit * (Float.parseFloat(MyApplication.postMealHigh) - 20);
					for (int x = bounds.left + leftMargin + 2; x <= bounds.right - rightMargin; x += 8) {
						canvas.drawLine(x, lineY, x + 4, lineY, paint);
					}
				}
			} else if (index == 2 && Float.parseFloat(MyApplication.postMealHigh) < valueTwo) {
				float lineY = axisY - valuePerUnit * (Float.parseFloat(MyApplication.postMealHigh) - 20);
				for (int x = bounds.left + leftMargin + 2; x <= bounds.right - rightMargin; x += 8) {
					canvas.drawLine(x, lineY, x + 4, lineY, paint);
				}
			}
		}
		rulePaint.setColor(Color.parseColor("#616161"));
		rulePaint.setFakeBoldText(true);

		// 今天零点的时间
		long min = Method.parseDateTime(Method.formatDate(new Date().getTime() / 1000) + " 00:00:00");

		// Only ranges 5 to 8 draw time labels and points; any other currentRange leaves both
		// panels without them.
		switch (currentRange) {
			case typeFive:
				// A one-week range uses 8 labels over 7 columns of 84.29 px each.
				float width1w = (720 - leftMargin - rightMargin) / 7.0f;
				if (chartTypes[index - 1] != typeTwo) {
					String[][] strings = new String[8][2];
					for (int i = 0; i < 8; i++) {
						// The date is min + (i - 6) days: label 6 is today and label 7 is
						// tomorrow. The largest offset anywhere in this switch, 84 * 86400 =
						// 7,257,600, stays within int range before it is subtracted from the long.
						strings[i] = formatMonthDay(min - (8 - (i + 1)) * 3600 * 24 + 86400);
						// The month name is printed on the first label and wherever the month
						// changes; otherwise only the day number is shown.
						if (i > 0 && strings[i][0].equals(strings[i - 1][0])) {
							canvas.drawText(strings[i][1], leftMargin + 0 + i * width1w, topY + (chartHeight + rowGap) * index - rowGap - bottomMargin / 2, rulePaint);
						} else {
							canvas.drawText(Method.getMonthName(getContext(), strings[i][0]) + " " + strings[i][1], leftMargin + 0 + i * width1w, topY + (chartHeight + rowGap) * index - rowGap - bottomMargin / 2, rulePaint);
						}
					}
					// textStart is 0, so points line up with labels that start at leftMargin.
					drawChartIcon(canvas, index, width1w, typeFive, 0);
				}
				// The lower panel ignores the range and always shows a 24-hour axis.
				if (chartTypes[index - 1] == typeTwo) {
					drawDayAxis(canvas, index, rulePaint);
				}
				break;
			case typeSix:
				// A two-week range uses 8 labels, 2 days apart, over 7 columns.
				float width2w = (720 - leftMargin - rightMargin) / 7.0f;
				if (chartTypes[index - 1] != typeTwo) {
					String[][] strings2 = new String[8][2];
					for (int i = 0; i < 8; i++) {
						// The date is min + (2i - 13) days: label 0 is 13 days ago, label 6 is
						// yesterday and label 7 is tomorrow, so today falls at column 6.5.
						strings2[i] = formatMonthDay(min - (14 - i * 2) * 3600 * 24 + 86400);
						if (i > 0 && strings2[i][0].equals(strings2[i - 1][0])) {
							canvas.drawText(strings2[i][1], leftMargin + 0 + i * width2w, topY + (chartHeight + rowGap) * index - rowGap - bottomMargin / 2, rulePaint);
						} else {
							canvas.drawText(Method.getMonthName(getContext(), strings2[i][0]) + " " + strings2[i][1], leftMargin + 0 + i * width2w, topY + (chartHeight + rowGap) * index - rowGap - bottomMargin / 2, rulePaint);
						}
					}
					drawChartIcon(canvas, index, width2w, typeSix, 0);
				}
				if (chartTypes[index - 1] == typeTwo) {
					drawDayAxis(canvas, index, rulePaint);
				}
				break;
			case typeSeven:
				// A four-week range uses 5 weekly labels over 4 columns of 147.5 px.
				float width3w = (720 - leftMargin - rightMargin) / 4.0f;
				if (chartTypes[index - 1] != typeTwo) {
					String[][] strings3 = new String[5][2];
					float textstart5 = leftMargin + 0;
					for (int i = 0; i < 5; i++) {
						// The date is min + (7i - 27) days, so today falls 27/7 = 3.86 columns in,
						// which matches factorHeight for this range.
						strings3[i] = formatMonthDay(min - (28 - i * 7) * 3600 * 24 + 86400);
						if (i > 0 && strings3[i][0].equals(strings3[i - 1][0])) {
							canvas.drawText(strings3[i][1], i * width3w + textstart5, topY + (chartHeight + rowGap) * index - rowGap - bottomMargin / 2, rulePaint);
						} else {
							canvas.drawText(Method.getMonthName(getContext(), strings3[i][0]) + " " + strings3[i][1], i * width3w + textstart5, topY + (chartHeight + rowGap) * index - rowGap - bottomMargin / 2, rulePaint);
						}
					}
					drawChartIcon(canvas, index, width3w, typeSeven, 0);
				}
				if (chartTypes[index - 1] == typeTwo) {
					drawDayAxis(canvas, index, rulePaint);
				}
				break;
			case typeEight:
				// A twelve-week range uses 7 labels, two weeks apart, over 6 columns of 98.33 px.
				float width4w = (720 - leftMargin - rightMargin) / 6.0f;
				if (chartTypes[index - 1] != typeTwo) {
					String[][] strings4 = new String[7][2];
					for (int i = 0; i < 7; i++) {
						// The date is min + (14i - 83) days, so today sits at 83/14 = 5.93
						// columns, which matches factorHeight.
						strings4[i] = formatMonthDay(min - (84 - i * 14) * 3600 * 24 + 86400);
						if (i > 0 && strings4[i][0].equals(strings4[i - 1][0])) {
							canvas.drawText(strings4[i][1], leftMargin + 0 + i * width4w, topY + (chartHeight + rowGap) * index - rowGap - bottomMargin / 2, rulePaint);
						} else {
							canvas.drawText(Method.getMonthName(getContext(), strings4[i][0]) + " " + strings4[i][1], leftMargin + 0 + i * width4w, topY + (chartHeight + rowGap) * index - rowGap - bottomMargin / 2, rulePaint);
						}
					}
					drawChartIcon(canvas, index, width4w, typeEight, 0);
				}
				if (chartTypes[index - 1] == typeTwo) {
					drawDayAxis(canvas, index, rulePaint);
				}
				break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getCurrentMonth() {
		// Returns the two-digit month of the current date in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date()).split("-")[1];
	}

	/**
	 * 画列当中的点, 并用折线连接相邻的点
	 */
	@SuppressLint("SimpleDateFormat")
	private void drawResultPoints(Canvas canvas, int index, float width, int textStart, List<Data_TB_BGResult> resultList, float offsetFactor, float timeFactor) {
		// Stays false until the first reading has been drawn, so the polyline starts at that
		// reading.
		Boolean isAdd = false;
		// Epoch seconds of local midnight today, the anchor that offsetFactor places on the axis.
		long now = startOfDay(new Date().getTime() / 1000);
		int typeId = MyApplication.type_id;
		if (resultList != null && resultList.size() > 0) {
			float x0 = 0;
			float y0 = 0;
			for (Data_TB_BGResult result : resultList) {
				float realX;
				// Both branches add the signed offset (measureTime - now) * timeFactor. For a
				// week, a reading 3 hours after midnight lands at 80 + 505.7 + 10800 * 0.000976 =
				// 596.2, and one 3 hours before lands at 575.2.
				if (now < result.getMeasureTime()) {
					realX = leftMargin + textStart + offsetFactor * width + (result.getMeasureTime() - now) * timeFactor;
				} else {
					realX = leftMargin + textStart + offsetFactor * width - (now - result.getMeasureTime()) * timeFactor;
				}
				// Same value-to-Y mapping as drawDayAxis, using this panel's valuePerUnit.
				float y = topY + (chartHeight + rowGap) * index - rowGap - bottomMargin - valuePerUnit * (result.getBGValue() - 20);

				if (result.getMTimeType() % 2 == 1) {
					pointPaint.setStrokeWidth(3);
					pointPaint.setColor(Color.parseColor("#41b5e8"));
					canvas.drawCircle(realX, y, pointRadius, pointPaint);
				}
				// The same ring rules as the day axis: even readings and odd snack readings also
				// get an orange ring on top.
				if (result.getMTimeType() % 2 == 0 || result.getSnacks() == 1) {
					pointPaint.setStrokeWidth(3);
					pointPaint.setColor(Color.parseColor("#f87632"));
					canvas.drawCircle(realX, y, pointRadius, pointPaint);
				}

				// Joins the current reading to the previous one in list order, so the list must
				// already be sorted by time for the line to run left to right.
				drawSegment(0, realX, x0, y, y0, index, canvas, isAdd);

				isAdd = true;
				x0 = realX;
				y0 = y;
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String[] formatMonthDay(long timestamp) {
		// Takes epoch seconds and returns {month, day} as zero-padded strings in the default time
		// zone.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(timestamp * 1000);

		String time = format.format(date);

		String[] splited = time.split("-");

		return new String[]{splited[1], splited[2]};
	}

	@SuppressLint("SimpleDateFormat")
	private long startOfDay(long timestamp)
	{
		// Formats the day as yyyy-MM-dd, then parses that text back with the same pattern.
		// DateFormat.parse ignores the appended time, so the result is local midnight in seconds.
		// On a ParseException it returns 0.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(timestamp * 1000);

		String time = format.format(date);
		long logoutTimes;
		try
		{
			logoutTimes = format.parse(time + " 00:00:00").getTime() / 1000;
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			logoutTimes = 0;
		}

		return logoutTimes;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Turns on anti-aliasing and bitmap filtering for every paint on this canvas, including
		// the drawable backgrounds.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		// Every Y formula adds topY, so resetting it here keeps repeated draws at the same
		// positions.
		topY = bounds.top;

		// Upper panel first, then lower panel. The lower panel's drawGridAndValues overwrites
		// valuePerUnit, which is safe only because each panel plots its points before returning.
		for (int i = 0; i < chartTypes.length; i++)
		{
			// 根据传入的参数 画对应的图表
			drawChartPanel(canvas, chartTypes[i]);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The larger of the two ratios fills the page. For example, a 1080 by 1920 design gives
		// 1.5 for both; the view's measured size itself is left to the superclass.
		float widthFactor = (float) (MyApplication.designScreenWidth) /
				(float) (bounds.right);
		float heightFactor = (float) (MyApplication.designScreenHeight) /
				(float) (bounds.bottom);
		scale = Math.max(widthFactor, heightFactor);
	}
}

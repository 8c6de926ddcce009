/*
 * Draws a chart of post-meal blood glucose readings on a fixed 1280×720 design canvas, which
 * onDraw stretches to the view's real size. setData stores the data map and chart type, reads the
 * post-meal targets from MyApplication and calls loadData. loadData splits the results into four
 * lists by meal-time code (2, 4, 6, 8) and derives the y-axis top, and only then is a redraw
 * requested. Each draw runs one chain: title and legend, then grid and y labels (which also set
 * pixelsPerUnit), then the date background and x labels, then the readings, and last the target
 * band and threshold dashes. A value v maps to y = 660 − pixelsPerUnit × (v − 20), and a reading's
 * time, measured from today's local midnight, maps to x through a column layout chosen by the
 * chart type.
 */
package com.ellelor.igluco.utils.view.processtrends;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.model.progress.dao.TrendsDelegate;
import com.ellelor.igluco.utils.Method;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import brivaza.androidBg.start.R;

public class AfterMealView extends View implements ViewController {
	
	/**
	 * Kept from the constructor so initPaints can load the bitmaps before any other setup has run.
	 */
	private Context context;
	//设计稿的尺寸
	private Rect designBounds=new Rect(0,0,1280,720);
	//设计稿尺寸比例
	private float  scaleX=0.0f;
	/**
	 * Ratios of the real view size to the 1280×720 design size, recomputed in every onDraw; the
	 * two are independent, so a view that is not 16:9 stretches the chart unevenly.
	 */
	private float  scaleY=0.0f;
	//线条宽度
	private int lineWidth=3;
	//top偏移
	private int topOffset=0;

	//标题高度
	private int titleHeight = 80;
	//图例
	private int legendLineLength =60;
	/**
	 * legendGap separates a legend line from its text and widens the column spacing; legendTextGap
	 * is the space kept before the right-hand column's text.
	 */
	private int legendGap =10;
	private int legendTextGap=20;

	//左边界
	private int leftMargin=80;
	//底部空余
	private int bottomMargin = 60;
	//点半径
	private float pointRadius =5f;
	//标签偏移
	private float labelOffset = 15.0f;
	//右边界
	private int rightMargin =70;

	/**
	 * Vertical units per glucose unit, set in drawGridAndLabels and then read by drawResultList,
	 * so points are placed correctly only after the grid step has run in the same draw.
	 */
	private float pixelsPerUnit=0.0f;

	//line type
	private int chartType;
	//数据map
	private Map<String, Object> dataMap=null;
	private List<List<Data_TB_BGResult>> groupedResults = null;
	//早餐餐后数据列表
	private ArrayList<Data_TB_BGResult> breakfastList = null;
	//午餐餐后数据列表
	private ArrayList<Data_TB_BGResult> lunchList = null;
	//晚餐餐后数据列表
	private ArrayList<Data_TB_BGResult> dinnerList = null;
	//加餐餐后数据列表
	private ArrayList<Data_TB_BGResult> snackList = null;
	//获取全部的餐后数据列表
	private ArrayList<Data_TB_BGResult> mealList = null;

	/**
	 * Every result from the data map; loadData substitutes an empty list for a missing entry, so
	 * this is non-null after loadData.
	 */
	private ArrayList<Data_TB_BGResult> resultList = null;
	//曲线Paint
	private Paint tickPaint,lunchPaint,pointPaint;
	//基准线paint
	private Paint axisPaint,gridLinePaint,noDataPaint;
	//文字paint
	private Paint textPaint;
	//最大值和最小值
	private float maxValue=0.0f;
	/**
	 * Bottom of the y axis; loadData sets it to 20 (minGlucose), and the baseline label shows this
	 * value.
	 */
	private int minValue = 0;
	private float startValue=0f;
	/**
	 * Glucose value that sits on the baseline; every y position is the baseline minus
	 * pixelsPerUnit times (value − 20), so values under 20 plot below the baseline.
	 */
	private final float minGlucose = 20;
	//血糖低目标值
	private float lowValue=0.0f;
	//血糖高目标值
	private float highValue=0.0f;
	//血糖目标上限
	private float targetValue=0.0f;
	//血糖单位
	private int unitType=0;
	private Map<String,Float> thresholds=null;
	//视图高度和宽度
	private float viewHeight=0.0f;
	private float viewWidth=0.0f;

	//显示图片数组
	private Bitmap chartBitmaps[];
	/**
	 * Metrics of the size-18 legend text, used only to centre the first-row legend lines on that
	 * text.
	 */
	private Paint.FontMetrics fontMetrics;
	//点图片
	private Bitmap[] dotBitmaps;
	
	/**
	 * Each constructor stores the context and builds paints and bitmaps at once, so every draw
	 * path can rely on these fields being set.
	 */
	public AfterMealView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initPaints();
	}
	public AfterMealView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initPaints();
	}
	public AfterMealView(Context context) {
		super(context);
		this.context=context;
		initPaints();
	}
	
	/**
	 * 初始化Paint和图片
	 * */
	private void initPaints()
	{
		//初始化Paint
		axisPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		axisPaint.setColor(Color.parseColor("#616060"));
		axisPaint.setStrokeWidth(2);
		
		// Shared text paint whose size and colour change during each draw (40 for the title, 18
		// for legend text), so these starting values are overwritten before any text is drawn.
		textPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTypeface(MyApplication.regularTypeface);
		textPaint.setColor(Color.parseColor("#424242"));
		textPaint.setTextAlign(Align.LEFT);
		textPaint.setStrokeWidth(3);
		textPaint.setTextSize(18);
		textPaint.setFakeBoldText(true);
		
		tickPaint =new Paint(Paint.ANTI_ALIAS_FLAG);
		tickPaint.setColor(Color.parseColor("#41b5e8"));
		tickPaint.setTypeface(MyApplication.regularTypeface);
		tickPaint.setStrokeWidth(3);
		tickPaint.setTextAlign(Align.CENTER);
		
		lunchPaint =new Paint(Paint.ANTI_ALIAS_FLAG);
		lunchPaint.setColor(Color.parseColor("#ef5252"));
		lunchPaint.setTypeface(MyApplication.regularTypeface);
		lunchPaint.setStrokeWidth(3);
		lunchPaint.setTextAlign(Align.CENTER);
		
		pointPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		pointPaint.setStyle(Paint.Style.STROKE);
		
		gridLinePaint=new Paint(Paint.ANTI_ALIAS_FLAG);

		// Paint for the centred no-data message, drawn at the middle of the design canvas.
		noDataPaint = new Paint();
		noDataPaint.setStrokeWidth(3);
		noDataPaint.setTextAlign(Paint.Align.CENTER);
		noDataPaint.setColor(Color.parseColor("#999999"));
		noDataPaint.setTypeface(MyApplication.regularTypeface);
		noDataPaint.setTextSize(60);
		//初始化图片显示
		chartBitmaps=new Bitmap[]{
				loadBitmap(context, R.drawable.trendland7),
				loadBitmap(context, R.drawable.trendland7),
				loadBitmap(context, R.drawable.trendland4),
				loadBitmap(context, R.drawable.trendland12)
		};
		// The four chart bitmaps are indexed as chart type − 1 in drawXAxisLabels; the single dot
		// bitmap is drawn at the right edge, centred vertically, in drawTitleAndLegend.
		dotBitmaps=new Bitmap[]{
				loadBitmap(context, R.drawable.trenddot4)
		};
	}
	
	/**
	 * 读取
	 * */
	public static Bitmap loadBitmap(Context context, int resId) {
		// RGB_565 stores two bytes per pixel and has no alpha channel, so any transparency in
		// these drawables renders as opaque.
		BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is =context.getResources().openRawResource(resId);
        // The finally block closes the resource stream whether decoding succeeds or throws; a
        // close failure is only printed, and decodeStream returns null when the data cannot be
        // decoded.
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * 把数据对象中的数据赋值到变量中
	 * */
	private void loadData(){
		//设置初始值
		startValue = 0;
		//获取数据集合
		resultList = (ArrayList<Data_TB_BGResult>) dataMap.get("list");
		// The map value is cast without a check, so a value of another type throws
		// ClassCastException above; a missing value becomes an empty list so the filters and loop
		// below still run.
		if(resultList == null) {
			resultList = new ArrayList<>();
		}
		//初始化各种餐后数据集合
		breakfastList = new ArrayList<>();
		lunchList = new ArrayList<>();
		dinnerList = new ArrayList<>();
		snackList = new ArrayList<>();
		//分开处理早中晚加餐数据
		breakfastList = TrendsDelegate.getInstance(getContext()).filterByMTimeType(resultList, 2);
		lunchList = TrendsDelegate.getInstance(getContext()).filterByMTimeType(resultList, 4);
		dinnerList = TrendsDelegate.getInstance(getContext()).filterByMTimeType(resultList, 6);
		snackList = TrendsDelegate.getInstance(getContext()).filterByMTimeType(resultList, 8);
		if (MyApplication.isDebug){
			AndonLogUtils.logError("HSS","mBreakfastAfterMealList1的长度："+breakfastList.size());
			AndonLogUtils.logError("HSS","mLunchAfterMealList1的长度："+lunchList.size());
			AndonLogUtils.logError("HSS","mDinnerAfterMealList1的长度："+dinnerList.size());
			AndonLogUtils.logError("HSS","mSnackAfterMealList1的长度："+snackList.size());
		}
		//获取全部的餐后数据列表
		mealList = new ArrayList<>();
		// mealList feeds only the axis maximum: it keeps every even code, plus odd codes other
		// than 7 whose getSnacks() is 1. For example code 4 is kept, code 3 with snacks 1 is kept,
		// and code 5 with snacks 0 or any code 7 is dropped.
		for (Data_TB_BGResult bgResult : resultList) {
			if (bgResult.getMTimeType() % 2 == 1){
				if (bgResult.getMTimeType() == 7){
					
				} else {
					if (bgResult.getSnacks() == 1){
						mealList.add(bgResult);
					} else {
						
					}
				}
			} else {
				mealList.add(bgResult);
			}
		}
		maxValue= TrendsDelegate.getInstance(getContext()).getMaxBgValue(mealList);
		if (MyApplication.isDebug){
			AndonLogUtils.logError("HSS","餐后最大值："+maxValue);
		}
		// The axis top gets 10 units of headroom above the highest reading, so 180 becomes 190.
		// When the reported maximum is exactly 0 it falls back to targetValue, which, unlike
		// highValue, gets no default when 0 or below.
		if(maxValue != 0) {
			maxValue = maxValue+10;
		} else {
			maxValue = targetValue;
		}
		minValue = (int) minGlucose;
	}
	
	@Override
	public void setData(Map<String, Object> d, int type) {
		//保存数据并显示到UI中
		dataMap=d;
		// The chart type selects the time scale in drawXAxisLabels: types 1 and 2 show 7 columns,
		// type 3 shows 4 and type 4 shows 12; any other value draws no dates.
		chartType = type;
		// Unit 0 shows raw values; any other unit passes the y labels through
		// Method.convertBgValue.
		unitType = TrendsDelegate.getInstance(getContext()).getBgUnit();
		// Float.parseFloat throws on a null or non-numeric string, so these MyApplication targets
		// must be set before setData. Non-positive low and high values fall back to 70 and 110 for
		// the band, while targetValue keeps the raw high target.
		lowValue = Float.parseFloat(MyApplication.postMealTargetLow);
		highValue = Float.parseFloat(MyApplication.postMealTargetHigh);
		targetValue = Float.parseFloat(MyApplication.postMealTargetHigh);
		if(lowValue <= 0) {
			lowValue = 70;
		}
		if(highValue <= 0) {
			highValue = 110;
		}
		// loadData must run before invalidate, because onDraw reads the lists and maxValue that it
		// fills.
		loadData();
		invalidate();
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The draw filter adds anti-aliasing and bitmap filtering to everything drawn on this
		// canvas, including the background images scaled later.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		topOffset=0;
		viewWidth = getWidth();
		viewHeight = getHeight();
		// Example: a 1920×1080 view gives 1.5 on both axes, so every design coordinate below, such
		// as the baseline at 660, lands at 1.5 times that value on screen.
		scaleX=viewWidth/designBounds.right;
		scaleY=viewHeight/designBounds.bottom;
		// save and restore keep the scale from carrying over to later drawing on the same canvas.
		canvas.save();
		//配置比例
		canvas.scale(scaleX, scaleY);
		//绘制标题、图例和网格
		drawTitleAndLegend(canvas);
		canvas.restore();
	}
	
	/**
	 * 绘制标题栏说明区域
	 * */
	private void drawTitleAndLegend(Canvas canvas) {
		//标题栏
		textPaint.setTextSize(40);
		// p draws the coloured legend lines. textPaint is set to 40 for the title, and the legend
		// text widths below are measured at that same size 40 before it drops to 18.
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.parseColor("#424242"));
		p.setTextAlign(Align.LEFT);
		p.setTextSize(22);
		p.setStrokeWidth(2);
		String titleString=getContext().getString(R.string.glucose_by_after_meal);
		// 画标题
		canvas.drawText(titleString, topOffset + 10, topOffset
					+ titleHeight / 2, textPaint);
		//计算图例文字宽度
		float breakfastStringWidth = textPaint
				.measureText(getContext().getString(
						R.string.breakfast));
		float dinnerStringWidth = textPaint.measureText(getContext()
				.getString(R.string.dinner));
		// 早餐和晚餐
		float breakfastDinnerTextWidth = Math.max(breakfastStringWidth,
				dinnerStringWidth);
		float lunchStringWidth = textPaint.measureText(getContext()
				.getString(R.string.lunch));
		float eveningStringWidth = textPaint.measureText(getContext()
				.getString(R.string.evening));
		// 午餐和晚宵
		float lunchEveningTextWidth = Math.max(lunchStringWidth,
				eveningStringWidth);
		// 图例文字大小
		textPaint.setTextSize(18);
		// Legend layout, with x0 = 1220 − legendTotalWidth: column one has a 60-unit line at x0
		// and its text at x0 + 70; column two's line starts at x0 + the breakfast/dinner width +
		// 80, and its text at 1200 − the lunch/evening width. Example: widths 100 and 120 give a
		// total of 20 + 120 + 140 + 10 + 100 = 390, so x0 = 830, the lines run 830–890 and
		// 1010–1070, and the texts start at 900 and 1080.
		textPaint.setColor(Color.parseColor("#616161"));
		// 所有的图例和文字总宽度
		int legendTotalWidth = (int) (legendTextGap + lunchEveningTextWidth
				+ (legendLineLength + legendGap) * 2 + legendGap
				+ breakfastDinnerTextWidth);
		// 获取图例文字高度
		fontMetrics = textPaint.getFontMetrics();
		// 文字高度
		int fontHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2);
		// 绘制早餐图例
		p.setColor(Color.parseColor("#41b5e8"));
		// Row one's text sits at y 26 (80 / 3 in integer maths), with its lines raised by half the
		// font height less 3; row two's text sits at y 53 and its lines at y 43.
		canvas.drawLine(designBounds.right - 60 - legendTotalWidth,
				topOffset + titleHeight / 3 - fontHeight / 2 + 3,
				designBounds.right - 60 - legendTotalWidth
						+ legendLineLength, topOffset + titleHeight / 3
						- fontHeight / 2 + 3, p);
		// 绘制早餐文字
		canvas.drawText(getContext().getString(R.string.breakfast),
				(designBounds.right - 60 - legendTotalWidth
						+ legendLineLength + legendGap), topOffset
						+ titleHeight / 3, textPaint);
		// 绘制晚餐图例
		p.setColor(Color.parseColor("#10a07b"));
		// 绘制晚餐文字
		canvas.drawText(getContext().getString(R.string.dinner),
				(designBounds.right - 60 - legendTotalWidth
						+ legendLineLength + legendGap),
				(topOffset + titleHeight * 2 / 3), textPaint);

		// 晚餐图例
		canvas.drawLine(designBounds.right - 60 - legendTotalWidth,
				topOffset + titleHeight / 2 + 3, designBounds.right
						- 60 - legendTotalWidth + legendLineLength,
				topOffset + titleHeight / 2 + 3, p);
		// 午餐图例颜色
		p.setColor(Color.parseColor("#ef5252"));
		// 午餐图例
		canvas.drawLine(
				designBounds.right - 60 - legendTotalWidth
						+ breakfastDinnerTextWidth
						+ legendGap
						* 2 + legendLineLength,
				topOffset + titleHeight / 3 - fontHeight / 2 + 3,
				designBounds.right - 60 - legendTotalWidth
						+ breakfastDinnerTextWidth
						+ legendGap * 2
						+ legendLineLength * 2, topOffset + titleHeight / 3
						- fontHeight / 2 + 3, p);
		// 绘制午餐文字
		canvas.drawText(getContext().getString(R.string.lunch),
				(designBounds.right - 60 - lunchEveningTextWidth - legendTextGap),
				topOffset + titleHeight / 3, textPaint);
		// 绘制晚宵图例
		p.setColor(Color.parseColor("#f8b551"));
		// 绘制晚宵文字
		canvas.drawText(getContext().getString(R.string.snacks),
				(designBounds.right - 60 - lunchEveningTextWidth - legendTextGap),
				(topOffset + titleHeight * 2 / 3), textPaint);
		// 晚宵图例
		canvas.drawLine(
				designBounds.right - 60 - legendTotalWidth
						+ breakfastDinnerTextWidth
						+ legendGap
						* 2 + legendLineLength,
				topOffset + titleHeight / 2 + 3,
				designBounds.right - 60 - legendTotalWidth
						+ breakfastDinnerTextWidth
						+ legendGap * 2
						+ legendLineLength * 2, topOffset + titleHeight / 2
						+ 3, p);
		//绘制点图表
		canvas.drawBitmap(dotBitmaps[0], new Rect(0, 0, dotBitmaps[0].getWidth(), dotBitmaps[0].getHeight()),
				new Rect(designBounds.right - 50, designBounds.top + designBounds.bottom / 2 - dotBitmaps[0].getHeight()/2,
						(designBounds.right - 50)+dotBitmaps[0].getWidth(), (designBounds.top + designBounds.bottom / 2)+dotBitmaps[0].getHeight()/2),
				null);
		//绘制网格、坐标轴标签及时间点
		drawGridAndLabels(canvas);
	}
	
	/**
	 * Measuring is left to View, so the size comes from the layout and the chart is fitted to it
	 * by the separate x and y scales in onDraw.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 绘制网格状的背景线
	 * */
	private void drawGridAndLabels(Canvas canvas){

		gridLinePaint.setColor(Color.parseColor("#fafafa"));
		gridLinePaint.setColor(Color.parseColor("#e0e0e0"));
		gridLinePaint.setStrokeWidth(4.0f);
		// Baseline of the plot at design y 660 (720 − bottomMargin), running from x 20 to 1250.
		canvas.drawLine(leftMargin - 60,
				topOffset + designBounds.bottom - bottomMargin,
				designBounds.right - 30,
				topOffset + designBounds.bottom - bottomMargin, gridLinePaint);

		Paint labelPaint =new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextSize(20);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setColor(Color.parseColor("#616161"));
		labelPaint.setFakeBoldText(true);
		// Plot height is 720 − 80 − 60 = 580 units for the range maxValue − minValue. Example: max
		// 190 and min 20 give 580 / 170 ≈ 3.41, so 190 maps to y 80 (the bottom of the title) and
		// 20 to the baseline at 660. Equal max and min make the divisor 0, which in float maths
		// gives infinity rather than an exception.
		pixelsPerUnit= ((designBounds.bottom - topOffset - titleHeight - bottomMargin)/ (maxValue - minValue));
		// r is the same scale; (maxValue − minValue) × r is the full 580-unit height, so every max
		// label below lands at y 80.
		float r= ((designBounds.bottom - topOffset - titleHeight - bottomMargin)/ (maxValue - minValue));
		//画最小刻度
		if (unitType == 0){
			// Y labels are centred at x 40, with their text baseline on the value's y position.
			canvas.drawText("" + minValue, leftMargin - 40,
					(topOffset + designBounds.bottom - bottomMargin), labelPaint);
		} else{
			canvas.drawText("" + Method.convertBgValue(minValue), leftMargin - 40,
					(topOffset + designBounds.bottom - bottomMargin), labelPaint);
		}

		//画目标值
		if (isLowLabelNear(targetValue,pixelsPerUnit)
				||isHighLabelNear(Float.parseFloat(MyApplication.postMealTargetLow),pixelsPerUnit)){
			// First case: when the high target lies within 40 units of the baseline, or the low
			// target within 40 units of the top, only the max label is drawn.
			if (unitType == 0){
				canvas.drawText("" + (int)maxValue, leftMargin - 40,
						(topOffset + designBounds.bottom
								- bottomMargin
								- (maxValue - minValue) * r), labelPaint);
			} else{
				canvas.drawText("" + Method.convertBgValue(maxValue), leftMargin - 40,
						(topOffset + designBounds.bottom
								- bottomMargin
								- (maxValue - minValue) * r), labelPaint);
			}
		} else if (maxValue>((int)Float.parseFloat(MyApplication.postMealTargetLow))&&maxValue < targetValue){

			// Case of a maximum above the whole-number low target but below the high target: the
			// low target label is drawn, moved 15 units down when within 20 units of the max
			// label, then the max label.
			if (isLabelNear(maxValue,Float.parseFloat(MyApplication.postMealTargetLow),pixelsPerUnit)){
				if (unitType == 0){
					canvas.drawText("" + (int)Float.parseFloat(MyApplication.postMealTargetLow), leftMargin - 40,
							(topOffset + designBounds.bottom
									- bottomMargin
									- r
									* (Float.parseFloat(MyApplication.postMealTargetLow) - minGlucose)+labelOffset), labelPaint);
				}else{
					canvas.drawText("" + Method.convertBgValue(Float.parseFloat(MyApplication.postMealTargetLow)), leftMargin - 40,
							(topOffset + designBounds.bottom
									- bottomMargin
									- r
									* (Float.parseFloat(MyApplication.postMealTargetLow) - minGlucose)+labelOffset), labelPaint);
				}

			}else {
				if (unitType == 0){
					canvas.drawText("" + (int)Float.parseFloat(MyApplication.postMealTargetLow), leftMargin - 40,
							(topOffset + designBounds.bottom
									- bottomMargin
									- r
									* (Float.parseFloat(MyApplication.postMealTargetLow) - minGlucose)), labelPaint);
				}else{
					canvas.drawText("" + Method.convertBgValue(Float.parseFloat(MyApplication.postMealTargetLow)), leftMargin - 40,
							(topOffset + designBounds.bottom
									- bottomMargin
									- r
									* (Float.parseFloat(MyApplication.postMealTargetLow) - minGlucose)), labelPaint);
				}

			}
			if (unitType == 0){
				canvas.drawText("" + (int)maxValue, leftMargin - 40,
						(topOffset + designBounds.bottom
								- bottomMargin
								- (maxValue - minValue) * r), labelPaint);
			} else{
				canvas.drawText("" + Method.convertBgValue(maxValue), leftMargin - 40,
						(topOffset + designBounds.bottom
								- bottomMargin
								- (maxValue - minValue) * r), labelPaint);
			}
		} else if (maxValue>=targetValue){

			// Case of a maximum at or above the high target. Example with max 190, r ≈ 3.41 and
			// targets 70 and 180: 180 maps to y 114, 70 to y 489 and the max to y 80. The targets
			// are 375 apart, so this test fails; the max and 180 are 34 apart, not under 20, so
			// 180 is drawn unshifted, and 70 is far from the baseline, so it stays put too.
			// Targets under 20 apart are instead pushed 7.5 units each way.
			if (isPointNear(Float.parseFloat(MyApplication.postMealTargetLow),targetValue,pixelsPerUnit)){
				if (unitType == 0){
					canvas.drawText("" + (int)targetValue, leftMargin - 40,
							(topOffset + designBounds.bottom
									- bottomMargin
									- r
									* (targetValue - minGlucose)-labelOffset/2.0f), labelPaint);

					canvas.drawText("" + (int)Float.parseFloat(MyApplication.postMealTargetLow), leftMargin - 40,
							(topOffset + designBounds.bottom
									- bottomMargin
									- r
									* (Float.parseFloat(MyApplication.postMealTargetLow) - minGlucose)+labelOffset/2.0f), labelPaint);

				}else{
					canvas.drawText("" + Method.convertBgValue(targetValue), leftMargin - 40,
							(topOffset + designBounds.bottom
									- bottomMargin
									- r
									* (targetValue - minGlucose)-labelOffset/2.0f), labelPaint);

					canvas.drawText("" + Method.convertBgValue(Float.parseFloat(MyApplication.postMealTargetLow)), leftMargin - 40,
							(topOffset + designBounds.bottom
									- bottomMargin
									- r
									* (Float.parseFloat(MyApplication.postMealTargetLow) - minGlucose)+labelOffset/2.0f), labelPaint);
				}

			}else {

				// A high target label within 20 units of the max label moves 15 units down, away
				// from the max.
				if (isLabelNear(maxValue,targetValue,pixelsPerUnit)){
					if (unitType == 0){
						canvas.drawText("" + (int)targetValue, leftMargin - 40,
								(topOffset + designBounds.bottom
										- bottomMargin
										- r
										* (targetValue - minGlucose)+labelOffset), labelPaint);
					}else{
						canvas.drawText("" + Method.convertBgValue(targetValue), leftMargin - 40,
								(topOffset + designBounds.bottom
										- bottomMargin
										- r
										* (targetValue - minGlucose)+labelOffset), labelPaint);
					}

				}else {
					if (unitType == 0){
						canvas.drawText("" + (int)targetValue, leftMargin - 40,
								(topOffset + designBounds.bottom
										- bottomMargin
										- r
										* (targetValue - minGlucose)), labelPaint);
					}else{
						canvas.drawText("" + Method.convertBgValue(targetValue), leftMargin - 40,
								(topOffset + designBounds.bottom
										- bottomMargin
										- r
										* (targetValue - minGlucose)), labelPaint);
					}
				}

				// A low target label within 20 units of the baseline label moves 15 units up.
				if (isLabelNear(Float.parseFloat(MyApplication.postMealTargetLow),minGlucose,pixelsPerUnit)){
					if (unitType == 0){
						canvas.drawText("" + (int)Float.parseFloat(MyApplication.postMealTargetLow), leftMargin - 40,
								(topOffset + designBounds.bottom
										- bottomMargin
										- r
										* (Float.parseFloat(MyApplication.postMealTargetLow) - minGlucose)-labelOffset), labelPaint);
					}else{
						canvas.drawText("" + Method.convertBgValue(Float.parseFloat(MyApplication.postMealTargetLow)), leftMargin - 40,
								(topOffset + designBounds.bottom
										- bottomMargin
										- r
										* (Float.parseFloat(MyApplication.postMealTargetLow) - minGlucose)-labelOffset), labelPaint);
					}

				}else {
					if (unitType == 0){
						canvas.drawText("" + (int)Float.parseFloat(MyApplication.postMealTargetLow), leftMargin - 40,
								(topOffset + designBounds.bottom
										- bottomMargin
										- r
										* (Float.parseFloat(MyApplication.postMealTargetLow) - minGlucose)), labelPaint);
					}else{
						canvas.drawText("" + Method.convertBgValue(Float.parseFloat(MyApplication.postMealTargetLow)), leftMargin - 40,
								(topOffset + designBounds.bottom
										- bottomMargin
										- r
										* (Float.parseFloat(MyApplication.postMealTargetLow) - minGlucose)), labelPaint);
					}
				}
			}

			if (unitType == 0){
				canvas.drawText("" + (int)maxValue, leftMargin - 40,
						(topOffset + designBounds.bottom
								- bottomMargin
								- (maxValue - minValue) * r), labelPaint);
			} else{
				canvas.drawText("" + Method.convertBgValue(maxValue), leftMargin - 40,
						(topOffset + designBounds.bottom
								- bottomMargin
								- (maxValue - minValue) * r), labelPaint);
			}
		} else {
			// Remaining case, a maximum no higher than the whole-number low target: only the max
			// label is drawn.
			if (unitType == 0){
				canvas.drawText("" + (int)maxValue, leftMargin - 40,
						(topOffset + designBounds.bottom
								- bottomMargin
								- (maxValue - minValue) * r), labelPaint);
			} else{
				canvas.drawText("" + Method.convertBgValue(maxValue), leftMargin - 40,
						(topOffset + designBounds.bottom
								- bottomMargin
								- (maxValue - minValue) * r), labelPaint);
			}
		}
		// Dates, the background image and the data points are drawn here, so the translucent
		// target band and the threshold dashes below are painted over the points.
		drawXAxisLabels(canvas, labelPaint);
		//画目标范围矩形背景
		if (MyApplication.isCountryUS){
			labelPaint.setColor(Color.parseColor("#bdf3e5"));
		}else {
			labelPaint.setColor(Color.parseColor("#f8b551"));
		}
		// Alpha 51 of 255 makes the band about 20% opaque.
		labelPaint.setAlpha(51);
		float y=0.0f,a=0.0f;
		// y is the band's lower edge at the low target and a its upper edge. With the max between
		// the low and high targets the band runs from the low target up to the max; above the high
		// target it runs from low to high; with the max below the low target no band is drawn. It
		// is drawn only when both edges are below the canvas top and the lower edge is lower on
		// screen.
		if (maxValue<=targetValue&&(lowValue<=maxValue)){
			y=topOffset + designBounds.bottom - bottomMargin
					- (lowValue - minValue) * r;
			a=topOffset + designBounds.bottom - bottomMargin
					- (maxValue - minValue) * r;
			if (y>0&&a>0){

				if (!(y<=a)){
					// Spans x 82 to 1210, inside the plot's left and right edges.
					canvas.drawRect(
							leftMargin + 2,
							(topOffset + designBounds.bottom
									- bottomMargin
									- (maxValue - minValue) * r),
							designBounds.right - 60-10,
							(topOffset + designBounds.bottom
									- bottomMargin
									- (lowValue - minValue) * r), labelPaint);
				}
			}
		} else if (maxValue>targetValue){
			y=topOffset + designBounds.bottom - bottomMargin
					- (lowValue - minValue) * r;
			a=topOffset + designBounds.bottom - bottomMargin
					- (highValue - minValue) * r;
			if (y>0&&a>0){

				if (!(y<=a)){
					canvas.drawRect(
							leftMargin + 2,
							(topOffset + designBounds.bottom
									- bottomMargin
									- (highValue - minValue) * r),
							designBounds.right - 60-10,
							(topOffset + designBounds.bottom
									- bottomMargin
									- (lowValue - minValue) * r), labelPaint);
				}
			}
		}

		/* 画阈值虚线 */
		// 只有阈值小于最大值时才显示
		if (!MyApplication.isCountryUS &&(Float.parseFloat(MyApplication.postMealHigh) < maxValue)) {
			// Dashed threshold line, drawn when isCountryUS is false and
			// MyApplication.postMealHigh lies below the axis top.
			Paint p = new Paint();
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(2.0f);
			p.setColor(Color.parseColor("#f97630"));
			p.setAntiAlias(true);
			int padding = 4;
			float yy = (topOffset + designBounds.bottom
					- bottomMargin
					- r
					* (Float.parseFloat(MyApplication.postMealHigh) - minValue));
			// Dashes are 4 units long with 4-unit gaps, stepping 8 from x 82 while x ≤ 1210, which
			// gives 142 dashes, the last running from 1210 to 1214.
			for (int i = designBounds.left + leftMargin + 2; i <= designBounds.right - 60 - 10; i = i + 2 * padding) {
				canvas.drawLine(i, yy, i + padding, yy, p);
			}
		}
	}
	/**
	 * 判断两个指标之间的距离，是否有显示范围
	 */
	private boolean isHighLabelNear(float yValue1,float r){
		boolean isShowBig=false;
		float yCurrent1;
		float yCurrent2;
		// Compares the value's y with the max label's y at the top of the plot; less than 40 units
		// apart counts as near, equal positions included.
		yCurrent1 = topOffset + designBounds.bottom - bottomMargin
				- r * (yValue1 - minGlucose);
		yCurrent2 = topOffset + designBounds.bottom - bottomMargin
				- r * (maxValue - minGlucose);
		if (MyApplication.isDebug){
			AndonLogUtils.logError("HSS","yCurrent1=isShowBig="+yValue1);
		}
		if (Math.abs(yCurrent1-yCurrent2)<40){
			isShowBig=true;
		}else {
			isShowBig=false;
		}
		if (MyApplication.isDebug){
			AndonLogUtils.logError("HSS","yCurrent1=isShowBigtrue="+isShowBig);
		}
		return isShowBig;
	}
	/**
	 * 判断两个指标之间的距离，是否有显示范围
	 */
	private boolean isLowLabelNear(float yValue1,float r){
		boolean isShowSmall=false;
		float yCurrent1;
		float yCurrent2;
		yCurrent1 = topOffset + designBounds.bottom - bottomMargin- r * (yValue1 - minGlucose);
		// Measures the distance from the baseline where the minimum label sits; with r 3.41, a
		// value of 30 is 34 units up and counts as near.
		yCurrent2 = topOffset + designBounds.bottom - bottomMargin;
		if (MyApplication.isDebug){
			AndonLogUtils.logError("HSS","yCurrent1=isShowLow="+yValue1);
		}
		if (Math.abs(yCurrent1-yCurrent2)<40){
			isShowSmall=true;
		}else {
			isShowSmall=false;
		}
		if (MyApplication.isDebug){
			AndonLogUtils.logError("HSS","yCurrent1=isShowLowtrue="+isShowSmall);
		}
		return isShowSmall;
	}
	/**
	 * 刻度显示原则：判断两个刻度是否相邻过近
	 */
	private boolean isLabelNear(float yValue1,float yValue2,float r){
		boolean isShow=false;
		float yCurrent1;
		float yCurrent2;
		yCurrent1 = topOffset + designBounds.bottom - bottomMargin
				- r * (yValue1 - minGlucose);
		yCurrent2 = topOffset + designBounds.bottom - bottomMargin
				- r * (yValue2 - minGlucose);
		if (MyApplication.isDebug){
			AndonLogUtils.logError("HSS","yCurrent1=="+yValue1);
			AndonLogUtils.logError("HSS","yCurrent2=="+yValue2);
		}
		// Near means less than 20 units apart but not identical; two labels at the same y do not
		// count as near here.
		if (Math.abs(yCurrent1-yCurrent2)<20&&Math.abs(yCurrent1-yCurrent2)>0){
			isShow=true;
		}else {
			isShow=false;
		}
		return isShow;
	}
	/**
	 * Same test as isLabelNear, except a zero gap also counts as near, so two equal targets are
	 * reported as near.
	 */
	private boolean isPointNear(float yValue1,float yValue2,float r){
		boolean isShow=false;
		float yCurrent1;
		float yCurrent2;
		yCurrent1 = topOffset + designBounds.bottom - bottomMargin
				- r * (yValue1 - minGlucose);
		yCurrent2 = topOffset + designBounds.bottom - bottomMargin
				- r * (yValue2 - minGlucose);
		if (MyApplication.isDebug){
			AndonLogUtils.logError("HSS","yCurrent1=="+yValue1);
			AndonLogUtils.logError("HSS","yCurrent2=="+yValue2);
		}
		if (Math.abs(yCurrent1-yCurrent2)<20){
			isShow=true;
		}else {
			isShow=false;
		}
		return isShow;
	}
	
	/**
	 * 绘制X轴标签（日期等）
	 * */
	private void drawXAxisLabels(Canvas canvas,Paint paint){
		// 点之间的像素距离
		float pointBetweenX=0.0f;
		// 今天所在的列位置
		float pointGap=0.0f;
		// pointBetweenX is the width of one column, distance is units per second of time, and
		// pointGap is the column position of today's local midnight.
		float distance=0.0f;
		// Current time in whole seconds, the same unit startOfDay returns.
		long currentDate=new Date().getTime()/1000;
		startOfDay(new Date().getTime() / 1000);
		Bitmap chartBitmap=null;
		// Type 1: the plot width of 1130 units (1280 − 80 − 70) is split into 7 columns by integer
		// division, 161 each, one day per column. Labels i = 0..7 fall on now − (6 − i) days, so i
		// = 6 is today at x 80 + 6 × 161 = 1046 and i = 7 is tomorrow; pointGap 6 puts today's
		// midnight on that same column.
		if (chartType==1){
			// 点之间的像素距离
			pointBetweenX = (designBounds.right - leftMargin
					- rightMargin) / 7;
			chartBitmap=chartBitmaps[0];
			canvas.drawBitmap(chartBitmap, new Rect(0, 0, chartBitmaps[0]
							.getWidth(), chartBitmaps[0].getHeight()),
					new Rect(leftMargin, topOffset
							+ titleHeight, designBounds.right
							- rightMargin, topOffset + designBounds.bottom
							- bottomMargin), null);
			// 161 units per 86400 seconds is about 0.00186 units per second, so a reading at noon
			// today lands 80.5 units right of 1046.
			distance = pointBetweenX / (86400);
			String dateStrings[][]=new String[8][2];
			for (int i = 0; i < 8; i++) {
				dateStrings[i] = formatMonthDay(currentDate - 3600 * 24
						* (8 - (i + 1)) + 3600*24);
				// A label shows the month name when it is the first label or its month differs
				// from the previous label's; otherwise it shows only the day.
				if (i > 0) {
					if (dateStrings[i][0].equals(dateStrings[i - 1][0])) {
						canvas.drawText(dateStrings[i][1], leftMargin + i
										* pointBetweenX + 0, topOffset
										+ designBounds.bottom - bottomMargin / 2,
										paint);
					} else {
						canvas.drawText(	Method.formatMonth(getContext(), dateStrings[i][0])
										+ " " + dateStrings[i][1], leftMargin + i
										* pointBetweenX + 0, topOffset
										+ designBounds.bottom - bottomMargin / 2,
										paint);
					}
				} else {
					canvas.drawText(	Method.formatMonth(getContext(), dateStrings[i][0])
									+ " " + dateStrings[i][1], leftMargin + i
									* pointBetweenX + 0, topOffset
									+ designBounds.bottom - bottomMargin / 2,
									paint);
				}
			}
			pointGap=6.0f;

		} else if (chartType==2){
			// 点之间的像素距离
			pointBetweenX = (designBounds.right - leftMargin
					- rightMargin) / 7;
			// Type 2: the same 161-unit columns, but two days each. Labels fall on now − (13 − 2i)
			// days, so i = 6 is yesterday and i = 7 is tomorrow; pointGap 6.5 puts today's
			// midnight half a column past yesterday's label, at 1126.5.
			chartBitmap=chartBitmaps[1];
			canvas.drawBitmap(chartBitmap, new Rect(0, 0, chartBitmaps[1]
							.getWidth(), chartBitmaps[1].getHeight()),
					new Rect(leftMargin, topOffset
							+ titleHeight, designBounds.right
							- rightMargin, topOffset + designBounds.bottom
							- bottomMargin), null);
			distance = pointBetweenX / (2 * 86400);
			String dateStrings[][]=new String[8][2];
			for (int i = 0; i < 8; i++) {
				// The last label moves 15 units left when it carries a month name.
				dateStrings[i] = formatMonthDay(currentDate - 3600 * 24
						* (14 - i * 2) + 3600*24);
				if (i > 0) {
					if (dateStrings[i][0].equals(dateStrings[i - 1][0])) {
						canvas.drawText(dateStrings[i][1], leftMargin + i
										* pointBetweenX + 0, topOffset
										+ designBounds.bottom - bottomMargin / 2,
										paint);
					} else if (i == 7) {
						// 最后一个标签向左偏移
						canvas.drawText(	Method.formatMonth(getContext(), dateStrings[i][0])
										+ " " + dateStrings[i][1], leftMargin + i
										* pointBetweenX - 15 + 0, topOffset
										+ designBounds.bottom - bottomMargin / 2,
										paint);
					} else {
						canvas.drawText(	Method.formatMonth(getContext(), dateStrings[i][0])
										+ " " + dateStrings[i][1], leftMargin + i
										* pointBetweenX + 0, topOffset
										+ designBounds.bottom - bottomMargin / 2,
										paint);
					}
				} else {
					canvas.drawText(	Method.formatMonth(getContext(), dateStrings[i][0])
									+ " " + dateStrings[i][1], leftMargin + i
									* pointBetweenX + 0, topOffset
									+ designBounds.bottom - bottomMargin / 2,
									paint);
				}
			}
			pointGap=6.5f;
		} else if (chartType==3){
			// 点之间的像素距离
			pointBetweenX = (designBounds.right - leftMargin
					- rightMargin) / 4;
			// Type 3: 4 columns of 282 units (1130 / 4 truncated), one week each, so distance
			// reduces to 282 units per 7 days. Labels fall on now − (27 − 7i) days, so i = 4 is
			// tomorrow; pointGap 3.857, about 3 + 6/7, puts today's midnight one day-width (about
			// 40 units) left of that label.
			chartBitmap=chartBitmaps[2];
			canvas.drawBitmap(chartBitmap, new Rect(0, 0, chartBitmaps[2]
							.getWidth(), chartBitmaps[2].getHeight()),
					new Rect(leftMargin, topOffset
							+ titleHeight, designBounds.right
							- rightMargin, topOffset + designBounds.bottom
							- bottomMargin), null);
			distance = 4 * pointBetweenX / (4 * 7 * 86400);
			//获取日期
			String dateStrings[][] = new String[5][2];
			for (int i = 0; i < 5; i++) {
				dateStrings[i] = formatMonthDay(currentDate - 3600 * 24
						* (4 * 7 - i * 7) + 3600*24);
				if (i > 0) {
					if (dateStrings[i][0].equals(dateStrings[i - 1][0])) {
						canvas.drawText(dateStrings[i][1], leftMargin + i
										* pointBetweenX + 0, topOffset
										+ designBounds.bottom - bottomMargin / 2,
										paint);
					} else if (i == 4) {
						// 最后一个标签向左偏移
						canvas.drawText(	Method.formatMonth(getContext(), dateStrings[i][0])
										+ " " + dateStrings[i][1], leftMargin + i
										* pointBetweenX - 15 + 0, topOffset
										+ designBounds.bottom - bottomMargin / 2,
										paint);
					} else {
						canvas.drawText(	Method.formatMonth(getContext(), dateStrings[i][0])
										+ " " + dateStrings[i][1], leftMargin + i
										* pointBetweenX + 0, topOffset
										+ designBounds.bottom - bottomMargin / 2,
										paint);
					}
				} else {

					canvas.drawText(	Method.formatMonth(getContext(), dateStrings[i][0])
									+ " " + dateStrings[i][1], leftMargin + i
									* pointBetweenX + 0, topOffset
									+ designBounds.bottom - bottomMargin / 2,
									paint);
				}
			}
			pointGap=3.857f;

		} else if (chartType==4){
			// 点之间的像素距离
			pointBetweenX = (designBounds.right - leftMargin
					- rightMargin) / 12;
			// Type 4: 12 columns of 94 units, one week each, with labels on now − (83 − 7i) days,
			// so i = 12 is tomorrow; pointGap 11.857, about 11 + 6/7, again places today one
			// day-width before the last label. These labels sit 2 units further right, and a
			// month-changing label at index 6 moves 15 units left.
			chartBitmap=chartBitmaps[3];
			canvas.drawBitmap(chartBitmap, new Rect(0, 0, chartBitmaps[3]
							.getWidth(), chartBitmaps[3].getHeight()),
					new Rect(leftMargin, topOffset
							+ titleHeight, designBounds.right
							- rightMargin, topOffset + designBounds.bottom
							- bottomMargin), null);
			distance = pointBetweenX / (7 * 86400);
			String dateStrings[][] = new String[13][2];
			for (int i = 0; i < 13; i++) {
				dateStrings[i] = formatMonthDay(currentDate - 3600 * 24
						* (7 * 12 - i * 7) + 3600*24);
				if (i > 0) {
					if (dateStrings[i][0].equals(dateStrings[i - 1][0])) {
						canvas.drawText(dateStrings[i][1], leftMargin + i
										* pointBetweenX + 0 + 2.0f, 
										topOffset
										+ designBounds.bottom - bottomMargin / 2,
										paint);
					} else if (i == 6) {
						canvas.drawText(	Method.formatMonth(getContext(), dateStrings[i][0])
										+ " " + dateStrings[i][1], leftMargin + i
										* pointBetweenX - 15 + 0 + 2.0f, topOffset
										+ designBounds.bottom - bottomMargin / 2,
										paint);
					} else {
						canvas.drawText(	Method.formatMonth(getContext(), dateStrings[i][0])
										+ " " + dateStrings[i][1], leftMargin + i
										* pointBetweenX + 0 + 2.0f, topOffset
										+ designBounds.bottom - bottomMargin / 2,
										paint);
					}
				} else {
					canvas.drawText(	Method.formatMonth(getContext(), dateStrings[i][0])
									+ " " + dateStrings[i][1], leftMargin + i
									* pointBetweenX + 0 + 2.0f, topOffset
									+ designBounds.bottom - bottomMargin / 2,
									paint);

				}
			}
			pointGap=11.857f;
		}else{
			// Any other type draws no background or dates; points then sit at x 80 plus their
			// signed offset from midnight in raw seconds, at one unit per second.
			pointBetweenX=0;
			pointGap=0;
			distance=1;
		}
		// lineType 0 adds no x offset to the points.
		drawChartContent(canvas,pointBetweenX,distance,pointGap,0);
	}
	@SuppressLint("SimpleDateFormat")
	private String[] formatMonthDay(long timeStamp){
		// 参数格式[0]mm,[1]dd
		String[] dateString = new String[2];
		String dateFormat="yyyy-MM-dd";
		SimpleDateFormat df=new SimpleDateFormat(dateFormat);
		String date=df.format(new Date(timeStamp * 1000));
		// The date is formatted in the default time zone; index 0 gets the zero-padded two-digit
		// month and index 1 the two-digit day, and the x labels compare month strings to decide
		// when to print the month.
		String[] yearStrings = date.split("-");
		dateString[0] = yearStrings[1];
		dateString[1] = yearStrings[2];
		return dateString;
	}
	@SuppressLint("SimpleDateFormat")
	private long startOfDay(long timeStamp) {
		long startTime = 0;
		long timeInMillis=0;
		// Truncates to local midnight by formatting only the date and parsing it back; the
		// yyyy-MM-dd pattern reads the date part and leaves the appended time text unread. The
		// result is in seconds, and a parse failure returns 0.
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
		String currentDate=simpleDateFormat.format(new Date(timeStamp*1000));
		Date parse=null;
		try {
			parse = simpleDateFormat.parse(currentDate+" "+"00:00:00");
			timeInMillis=parse.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		startTime=timeInMillis/1000;
		return startTime;
	}
	/**
	 * Returns deltaX = radius / length and deltaY = √(radius² − deltaX²) for the given deltas.
	 * Example: deltas 3 and 4 give length 5, deltaX = 1 and deltaY = √24 ≈ 4.90. Zero deltas
	 * divide by zero, producing infinity and then NaN rather than an exception.
	 */
	private float[] computeSegmentOffsets(float dx,float dy){
		float[] offsets=new float[2];
		float deltaX=0.0f,deltaY=0.0f;
		deltaX=(float)Math.sqrt(Math.pow(pointRadius,2)/(dx*dx+dy*dy));
		deltaY=(float)Math.sqrt(Math.pow(pointRadius,2) - Math.pow(deltaX, 2));
		offsets[0]=deltaX;
		offsets[1]=deltaY;
		return offsets;
	}
	/**
	 * 绘制实际的曲线
	 * */
	private void drawChartContent(Canvas canvas,float pointBetweenX, float distance,float pointGap,int lineType){
		// 绘制所有餐后数据曲线
		drawResultSeries(pointBetweenX, distance, canvas, pointGap, lineType);
	}
	/**
	 * 绘制各条曲线
	 * */
	private void drawResultSeries(float pointBetweenX, float distance, Canvas canvas,float pointGap,int lineType){
		// Each non-empty list is drawn in its legend colour; drawResultList then recolours each
		// point by its meal code, and each connecting line takes the colour of the point it ends
		// at.
		if (breakfastList!=null&&breakfastList.size()>0){
			pointPaint.setColor(Color.parseColor("#41b5e8"));
			drawResultList(canvas, pointBetweenX, lineType, breakfastList, pointGap, distance);
		}
		if (lunchList!=null&&lunchList.size()>0){
			pointPaint.setColor(Color.parseColor("#ef5252"));
			drawResultList(canvas, pointBetweenX, lineType, lunchList, pointGap, distance);
		}
		if (dinnerList!=null&&dinnerList.size()>0){
			pointPaint.setColor(Color.parseColor("#10a07b"));
			drawResultList(canvas, pointBetweenX, lineType, dinnerList, pointGap, distance);
		}
		if (snackList!=null&&snackList.size()>0){
			pointPaint.setColor(Color.parseColor("#f8b551"));
			drawResultList(canvas, pointBetweenX, lineType, snackList, pointGap, distance);
		}
		// The no-data message appears only when all four meal lists are null or empty, centred at
		// 640, 360 on the design canvas.
		if ((breakfastList==null||breakfastList.size()==0)&&
				(lunchList==null||lunchList.size()==0)&&
				(dinnerList==null||dinnerList.size()==0)&&
				(snackList==null||snackList.size()==0)){
			canvas.drawText(getResources().getString(R.string.no_data),(int)(designBounds.right / 2),
					designBounds.bottom / 2, noDataPaint);
		}
	}
	/**
	 * 绘制一条曲线的点及点之间的连线
	 * */
	private void drawResultList(Canvas canvas, float pointBetweenX, int lineType,
								List<Data_TB_BGResult> list, float pointGap, float distance){
		// flag stays false for the first point, so no line is drawn from the 0,0 starting values
		// of the previous-point fields.
		boolean flag = false;
		// Today's local midnight in seconds; reading times are subtracted from it directly, so
		// they are treated as seconds too.
		long startTime=startOfDay(new Date().getTime() / 1000);
		if (list!=null&&list.size()>0){
			float previousCenterX=0.0f,previousCenterY=0.0f;
			// 遍历所有的点
			for (Data_TB_BGResult resultDataInfo : list) {
				float currentCenterX,currentCenterY;
				// Both branches compute the same signed offset, x = 80 + lineType + pointGap ×
				// pointBetweenX + (time − midnight) × distance, so readings from before today sit
				// left of the midnight position.
				if (startTime < resultDataInfo.getMeasureTime()) {
					currentCenterX = leftMargin + lineType + pointGap * pointBetweenX + (resultDataInfo.getMeasureTime() - startTime)* distance;
				} else {
					currentCenterX = leftMargin + lineType + pointGap * pointBetweenX - (startTime - resultDataInfo.getMeasureTime())* distance;
				}
				// Example: with r ≈ 3.41, a reading of 120 sits at 660 − 3.41 × 100 ≈ 319.
				// Readings whose code is not 2, 4, 6 or 8 get no circle below but are still joined
				// by a line.
				currentCenterY = topOffset + designBounds.bottom - bottomMargin - pixelsPerUnit*(resultDataInfo.getBGValue() - minGlucose);
				//绘制点
				if (resultDataInfo.getMTimeType()==2) {
					// 绘制空心点
					pointPaint.setStrokeWidth(3.0f);
					pointPaint.setColor(Color.parseColor("#41b5e8"));
					canvas.drawCircle(currentCenterX, currentCenterY,pointRadius, pointPaint);
				}
				if (resultDataInfo.getMTimeType()==4) {
					// 绘制空心点
					pointPaint.setStrokeWidth(3.0f);
					pointPaint.setColor(Color.parseColor("#ef5252"));
					canvas.drawCircle(currentCenterX, currentCenterY,pointRadius, pointPaint);
				}
				if (resultDataInfo.getMTimeType()==6) {
					// 绘制空心点
					pointPaint.setStrokeWidth(3.0f);
					pointPaint.setColor(Color.parseColor("#10a07b"));
					canvas.drawCircle(currentCenterX, currentCenterY,pointRadius, pointPaint);
				}
				if (resultDataInfo.getMTimeType()==8) {
					// 绘制空心点
					pointPaint.setStrokeWidth(3.0f);
					pointPaint.setColor(Color.parseColor("#f8b551"));
					canvas.drawCircle(currentCenterX, currentCenterY,pointRadius, pointPaint);
				}
				//绘制点连线
				drawSegment(0.0f, currentCenterX, previousCenterX,
                        currentCenterY, previousCenterY, canvas, flag);
				// Points are joined in list order, so the line follows the order of the list, not
				// the order of time.
				flag = true;
				previousCenterX = currentCenterX;
				previousCenterY = currentCenterY;
			}
		}
	}
	/**
	 * 绘制相邻数据点之间的连线
	 * */
	private void drawSegment(float lineWidth, float currentCenterX,
                             float previousCenterX, float currentCenterY, float previousCenterY,
                             Canvas canvas,boolean flag) {
		// distance and halfHeight are both the segment length; dx is the rightward unit component,
		// dy the upward one and zerodxTemp the downward one, equal to −dy.
		float distance = (float) Math.sqrt(Math.pow(
				currentCenterX - previousCenterX, 2)
				+ Math.pow((previousCenterY - currentCenterY), 2));
		float dx = (currentCenterX - previousCenterX) / distance;
		float dy = (previousCenterY - currentCenterY) / distance;
		float halfHeight = (float) Math.sqrt(Math.pow(currentCenterX
				- previousCenterX, 2)
				+ Math.pow((currentCenterY - previousCenterY), 2));
		float zerodxTemp = (currentCenterY - previousCenterY) / halfHeight;
		if (flag) {
			float[] offsets = computeSegmentOffsets(
					(currentCenterX - previousCenterX),
					Math.abs(currentCenterY - previousCenterY));
			// Each end is pulled in by pointRadius along the segment, so the line meets the edges
			// of the hollow circles rather than their centres.
			if (currentCenterY > previousCenterY) {
				canvas.drawLine(previousCenterX + pointRadius * dx,
						previousCenterY + pointRadius * zerodxTemp,
						currentCenterX - pointRadius * dx,
						currentCenterY - pointRadius * zerodxTemp, pointPaint);
			}else if(currentCenterY==previousCenterY){
				// A level segment is trimmed by the full radius on x; this branch does not use the
				// length-divided components, so it draws even when the two points coincide.
				canvas.drawLine(previousCenterX + pointRadius,
						previousCenterY,
						currentCenterX - pointRadius,
						currentCenterY, pointPaint);
			}else {
				// Example: from (100, 300) to (130, 260) the length is 50, dx 0.6 and dy 0.8, so
				// the line runs from (103, 296) to (127, 264).
				canvas.drawLine(previousCenterX + pointRadius * dx,
						previousCenterY -
						pointRadius * dy,
						currentCenterX - pointRadius * dx,
						currentCenterY +
						pointRadius * dy, pointPaint);
			}
		}
	}
}

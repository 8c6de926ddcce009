/*
 * Draws a before-meal glucose trend chart on a fixed 1280×720 design canvas, which onDraw scales
 * to the view's real size, so every coordinate below is in those design units. setData stores the
 * reading map and time range and reads the unit setting and the pre-meal target limits. loadData
 * then splits the readings by meal type (1, 3, 5, 7) and sets the y scale from 20 to the highest
 * reading plus 10. Drawing is one chain: drawHeader draws the title and legend and calls
 * drawYAxis, which computes pixelsPerUnit and writes the y labels. drawYAxis then calls
 * drawXAxisLabels to draw the background, the date labels and every series, and finally shades the
 * target band over the points. The series code depends on pixelsPerUnit being set first, and
 * setData must run before a draw for the scale and the series to hold real values.
 */
package com.ellelor.igluco.utils.view.processtrends;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.Data_TB_BGResult;
import com.ellelor.igluco.model.progress.dao.TrendsDelegate;
import com.ellelor.igluco.model.progress.dao.Utils;
import com.ellelor.igluco.utils.Method;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brivaza.androidBg.start.R;

public class BeforeMealView extends View implements ViewController {

    // 绘制界面的区域
    private Rect chartRect = new Rect(0, 0, 1280, 720);
    /**
     * Ratios of the real view size to the 1280×720 design rectangle in chartRect; for a 640×360
     * view both are 0.5, so a point drawn at design x 1046 appears at 523.
     */
    private float scaleX = 0, scaleY = 0;
    // 定义所有画笔
    private Paint gridPaint, textPaint, bluePaint, redPaint, axisPaint, pointPaint, noDataPaint;

    private int maxPoints = 3;
    /**
     * Vertical offset added to every y coordinate; onDraw resets it to 0 before each pass, so the
     * whole layout hangs from the canvas top.
     */
    private int top = 0;

    /**
     * The plot area starts at design y 80, just below the title and legend; drawYAxis spreads the
     * value range over 720 − 80 − 60 = 580 pixels.
     */
    private int headerHeight = 80; // 头高度
    /**
     * Length of each coloured legend line; the legend width formula counts two of them plus their
     * spacings.
     */
    private int legendLength = 60; // 图例长度
    private int legendSpacing = 10; // 标识和文字间距
    /**
     * Used both in the legend width and to right-anchor the second legend column 20 pixels before
     * the 60-pixel right gap.
     */
    private int labelGap = 20; // 文字右侧间距
    /**
     * x 80 is where the plot area, the background bitmap and the first date label start; y labels
     * are centred 40 pixels to its left, at x 40.
     */
    private int leftMargin = 80; // 左边距
    /**
     * The x axis line, and with it the value 20, sits at design y 720 − 60 = 660; date labels are
     * drawn halfway into this margin, at y 690.
     */
    private int bottomMargin = 60; // 底边距

    /**
     * Radius of the hollow reading circles; drawConnectingLine trims this much from each end of a
     * segment so that lines stop at the circle rims.
     */
    private float pointRadius = 5; // 点的半径
    private Context context;
    /**
     * Filled in drawHeader from the 18-pixel legend text and read only there, to centre the legend
     * lines beside their labels.
     */
    private Paint.FontMetrics fontMetrics; // 文字尺寸
    /**
     * backgroundBitmaps is indexed by timeRange − 1 in drawXAxisLabels; markerBitmaps holds the
     * single icon drawn at the right edge. Both are decoded once, in the constructors.
     */
    private Bitmap[] backgroundBitmaps, markerBitmaps; // 图片资源

    /**
     * Selects the x layout in drawXAxisLabels: 1 one week, 2 two weeks, 3 four weeks, 4 twelve
     * weeks; any other value draws no dates and no background.
     */
    private int timeRange; // 时间范围
    /**
     * The plot area ends at x 1280 − 70 = 1210, and (1280 − 80 − 70) / 7 gives the 161-pixel day
     * step of the weekly layout.
     */
    private int rightMargin = 70;
    /**
     * Pixels per glucose unit, set in drawYAxis as 580 / (maxValue − minValue) and read by
     * drawSeries and the label helpers; with maxValue 190 it is 580 / 170 ≈ 3.41.
     */
    private float pixelsPerUnit = 0;
    /**
     * Map passed to setData; loadData reads only its list entry, cast to an ArrayList of readings.
     */
    private Map<String, Object> data = null;
    private List<List<Data_TB_BGResult>> groupedResults = null;
    /**
     * Readings split by meal type: breakfast 1, lunch 3, dinner 5, evening 7. mealResults keeps
     * the odd types except snack entries (evening is always kept) and only feeds maxValue.
     */
    private ArrayList<Data_TB_BGResult> breakfastResults = null,
            lunchResults = null, dinnerResults = null, eveningResults = null,
            mealResults = null;
    /**
     * Top of the y scale: the highest mealResults value plus 10, or highLimit when that maximum is
     * 0. The maximum label is drawn at the top of the plot area.
     */
    private float maxValue = 0;

    /**
     * Bottom of the y scale, fixed at 20 by loadData. The label helpers and drawSeries also use a
     * literal 20, so changing this field alone would move the labels and the points apart.
     */
    private int minValue = 0;
    /**
     * Distance in pixels a y label is nudged when it would collide with a neighbour; half of it is
     * used when the two target labels crowd each other.
     */
    private float labelOffset = 15;
    /**
     * Pre-meal target range from setData, in the unit that unitType 0 shows unconverted;
     * non-positive settings fall back to 70 and 110.
     */
    private float lowLimit = 0, highLimit = 0;

    /**
     * 0 prints the y labels as stored; any other value passes them through Method.convertBgUnit.
     * Layout decisions use the stored values in both cases.
     */
    private int unitType = 0;
    private Map<String, Float> statsMap = null;

    private float viewHeight = 0, viewWidth = 0;

    /**
     * The limits must be set before loadData, because loadData falls back to highLimit as maxValue
     * when there are no readings; invalidate then schedules onDraw with the new state.
     * Float.parseFloat throws NumberFormatException if either setting is not a number.
     */
    @Override
    public void setData(Map<String, Object> data, int timeRange) {
        this.data = data;
        this.timeRange = timeRange;
        unitType = TrendsDelegate.getInstance(getContext()).getBgUnit();
        lowLimit = Float.parseFloat(MyApplication.preMealTargetLow);
        highLimit = Float.parseFloat(MyApplication.preMealTargetHigh);

        if (lowLimit <= 0) {
            lowLimit = 70f;
        }
        if (highLimit <= 0) {
            highLimit = 110f;
        }
        loadData(); // 加载数据
        invalidate(); // 刷新绘制
    }

    /**
     * Each of the three constructors stores the context before initPaints, because initPaints
     * decodes the bitmaps through it.
     */
    public BeforeMealView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints();
    }

    public BeforeMealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public BeforeMealView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    /**
     * Scales the canvas so that the 1280×720 design units fill the view, then lets drawHeader
     * start the whole drawing chain; save and restore keep the scale from leaking into later
     * drawing on this canvas. For a 1080×608 view, scaleX is 0.84375 and scaleY about 0.844.
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Turns on antialiasing and bitmap filtering for paints drawn through this canvas, so
        // scaled text and the stretched background bitmaps stay smooth.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG)); // 设置抗锯齿和边缘光滑

        top = 0;
        viewWidth = getWidth(); // 获取View宽度
        viewHeight = getHeight(); // 获取View高度
        // 计算实际绘制区域与设定绘制区域的缩放关系
        scaleX = viewWidth / chartRect.right;
        scaleY = viewHeight / chartRect.bottom;
        canvas.save(); // 保存画布状态
        canvas.scale(scaleX, scaleY); // 缩放画布

        drawHeader(canvas);

        canvas.restore(); // 恢复画布状态
    }

    /**
     * Keeps the default measurement; the drawing fits any size through scaleX and scaleY instead
     * of requesting one.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Creates the shared paints once, outside onDraw. drawHeader changes textPaint's size and
     * colour on every draw, so the values set here are only its starting state.
     */
    private void initPaints() {
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(Color.parseColor("#616060"));
        gridPaint.setStrokeWidth(2f);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTypeface(MyApplication.regularTypeface);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setStrokeWidth(3f);
        textPaint.setTextSize(18f);
        textPaint.setFakeBoldText(true); // 设置粗体

        bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bluePaint.setColor(Color.parseColor("#41b5e8"));
        bluePaint.setTypeface(MyApplication.regularTypeface);
        bluePaint.setStrokeWidth(3f);
        bluePaint.setTextAlign(Paint.Align.CENTER);

        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setColor(Color.parseColor("#ef5252"));
        redPaint.setTypeface(MyApplication.regularTypeface);
        redPaint.setStrokeWidth(3f);
        redPaint.setTextAlign(Paint.Align.CENTER);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.STROKE); // 设置空心

        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        noDataPaint = new Paint();
        noDataPaint.setStrokeWidth(3f);
        noDataPaint.setTextAlign(Paint.Align.CENTER);
        noDataPaint.setColor(Color.parseColor("#999999"));
        noDataPaint.setTypeface(MyApplication.regularTypeface);
        noDataPaint.setTextSize(60f);

        // Indexes 0 to 3 match timeRange 1 to 4; the one-week and two-week layouts use the same
        // drawable.
        backgroundBitmaps = new Bitmap[] {
                loadBitmap(context, R.drawable.trendland7),
                loadBitmap(context, R.drawable.trendland7),
                loadBitmap(context, R.drawable.trendland4),
                loadBitmap(context, R.drawable.trendland12)
        };

        markerBitmaps = new Bitmap[] {
                loadBitmap(context, R.drawable.trenddot3)
        };
    }

    /**
     * Decodes a raw resource as RGB_565, two bytes per pixel with no alpha channel, which is half
     * the memory of ARGB_8888. The stream is closed in finally even when decoding throws, and a
     * failed close is only printed. BitmapFactory.decodeStream returns null when the data cannot
     * be decoded, and that null is returned unchanged.
     */
    public static Bitmap loadBitmap(Context context, int resourcesId) {

        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap bitmap = null;
        opts.inPreferredConfig = Bitmap.Config.RGB_565; // 设置为2字节
        opts.inPurgeable = true;
        opts.inInputShareable = true;

        InputStream stream = context.getResources().openRawResource(resourcesId);
        try {
            bitmap = BitmapFactory.decodeStream(stream, null, opts);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Rebuilds every series from data on each setData call. A missing list yields empty series,
     * which later makes drawAllSeries print the no-data text.
     */
    private void loadData() {
        ArrayList<Data_TB_BGResult> results = (ArrayList<Data_TB_BGResult>) data.get("list");
        if (results == null) {
            results = new ArrayList<Data_TB_BGResult>();
        }

        groupedResults = new ArrayList<List<Data_TB_BGResult>>();
        groupedResults = Utils.groupByDay(results);

        statsMap = new HashMap<String, Float>();
        breakfastResults = new ArrayList<Data_TB_BGResult>();
        lunchResults = new ArrayList<Data_TB_BGResult>();
        dinnerResults = new ArrayList<Data_TB_BGResult>();
        eveningResults = new ArrayList<Data_TB_BGResult>();

        // Series are picked by measurement type: 1 breakfast, 3 lunch, 5 dinner, 7 evening,
        // matching the legend and the point colours.
        breakfastResults = TrendsDelegate.getInstance(getContext()).filterByMTimeType(results, 1);
        lunchResults = TrendsDelegate.getInstance(getContext()).filterByMTimeType(results, 3);
        dinnerResults = TrendsDelegate.getInstance(getContext()).filterByMTimeType(results, 5);
        eveningResults = TrendsDelegate.getInstance(getContext()).filterByMTimeType(results, 7);

        // mealResults takes every odd type. Type 7 is always kept, and the other odd types are
        // dropped when getSnacks() is 1. The list is used only to size the y axis.
        mealResults = new ArrayList<Data_TB_BGResult>();
        for (Data_TB_BGResult data_BGResult : results) {
            int measureTime = data_BGResult.getMTimeType();
            if (measureTime % 2 == 1) {
            	if(measureTime == 7){
            		mealResults.add(data_BGResult);
            	}else if (data_BGResult.getSnacks()==1) {
            	}else {
            		mealResults.add(data_BGResult);
            	}
            }
        }

        // The 10 units of headroom keep the highest point below the top label; a maximum of 180
        // gives maxValue 190. When the maximum comes back as 0, the scale tops out at highLimit
        // instead, for example 110.
        maxValue = TrendsDelegate.getInstance(getContext()).getMaxBgValue(mealResults);
        if (maxValue != 0) {
            maxValue += 10;
        }
        else {
            maxValue = highLimit;
        }
        // The plot spans 20 to maxValue; with maxValue 110, that is 90 units over 580 pixels,
        // about 6.44 pixels per unit.
        minValue = 20;
    }

    /**
     * Turns a Unix time in seconds into local midnight of the same day, in seconds. The date is
     * formatted as yyyy-MM-dd and parsed back with the same pattern; DateFormat.parse ignores the
     * appended time text, so the result is 00:00 local time. A ParseException leaves 0.
     */
    @SuppressLint("SimpleDateFormat")
    private long getDayStart(long today) {
        SimpleDateFormat dftime = new SimpleDateFormat("yyyy-MM-dd");
        String format_Begin = dftime.format(new Date(today * 1000));
        long returnstart = 0;
        try {
            returnstart = dftime.parse(format_Begin + " 00:00:00").getTime() / 1000;
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return returnstart;
    }

    /**
     * Draws the title at the top left, a two-column legend at the top right and the marker icon at
     * the right edge, then hands over to drawYAxis, which draws everything else.
     */
    private void drawHeader(Canvas canvas) {

        textPaint.setTextSize(40f);
        textPaint.setColor(Color.parseColor("#424242"));
        textPaint.setFakeBoldText(true); // 设置粗体

        Paint legendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        legendPaint.setTextAlign(Paint.Align.LEFT);
        legendPaint.setTextSize(22f);
        legendPaint.setStrokeWidth(2f);

        String msg=getContext().getString(R.string.glucose_by_before_meal);
        // The title baseline is at y 40 in 40-pixel text; both coordinates add top, which is 0.
        canvas.drawText(msg, top + 10, top + headerHeight / 2, textPaint);

        // 计算图例宽度
        float angerWidth = Math.max(textPaint.measureText(getContext().getString(R.string.breakfast)), textPaint.measureText(getContext().getString(R.string.dinner)));

        float normalWidth = Math.max(textPaint.measureText(getContext().getString(R.string.lunch)), textPaint.measureText(getContext().getString(R.string.evening)));

        // Legend block width: the two widest labels, labelGap, two line-plus-spacing runs and one
        // extra spacing, i.e. angerWidth + normalWidth + 170. The block starts at x 1280 − 60 −
        // itemWidth.
        int itemWidth = (int) (angerWidth + labelGap + normalWidth + (legendLength + legendSpacing) * 2 + legendSpacing);

        textPaint.setTextSize(18f);
        textPaint.setColor(Color.parseColor("#616161"));
        textPaint.setFakeBoldText(true); // 设置粗体

        // 计算文本基准线
        fontMetrics = textPaint.getFontMetrics(); // 测量文字尺寸
        // Height of one 18-pixel text line plus 2. Half of it lifts the first-row legend lines
        // toward the middle of their text, which has its baseline at y 26.
        int baseLine = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2);

        // 蓝条目
        legendPaint.setColor(Color.parseColor("#41b5e8"));
        // Left column: breakfast in the row with baseline 26 and dinner in the row with baseline
        // 53. The dinner line is placed at a fixed y 43 rather than offset by baseLine.
        canvas.drawLine(chartRect.right - 60 - itemWidth, top + headerHeight / 3 - baseLine / 2 + 3, chartRect.right - 60 - itemWidth + legendLength, top + headerHeight / 3 - baseLine / 2 + 3, legendPaint);
        canvas.drawText(getContext().getString(R.string.breakfast), chartRect.right - 60 - itemWidth + legendLength + legendSpacing, top + headerHeight / 3, textPaint);

        // 绿条目
        legendPaint.setColor(Color.parseColor("#10a07b"));
        canvas.drawText(getContext().getString(R.string.dinner), chartRect.right - 60 - itemWidth + legendLength + legendSpacing, top + headerHeight * 2 / 3, textPaint);
        
        canvas.drawLine(chartRect.right - 60 - itemWidth, top + headerHeight / 2 + 3, chartRect.right - 60 - itemWidth + legendLength, top + headerHeight / 2 + 3, legendPaint);

        // 红条目
        legendPaint.setColor(Color.parseColor("#ef5252"));
        // The right-column lines start one label width plus two spacings after the left lines.
        // Their text is right-anchored at x 1280 − 60 − normalWidth − 20, so the text does not
        // move with itemWidth.
        canvas.drawLine(chartRect.right - 60 - itemWidth + angerWidth + (legendSpacing * 2) + legendLength, top + headerHeight / 3 - baseLine / 2 + 3, chartRect.right - 60 - itemWidth + angerWidth + (legendSpacing * 2) + (legendLength * 2) , top + headerHeight / 3 - baseLine / 2 + 3, legendPaint);
        canvas.drawText(getContext().getString(R.string.lunch), chartRect.right - 60 - normalWidth - labelGap, top + headerHeight / 3, textPaint);

        // 橙条目
        legendPaint.setColor(Color.parseColor("#f8b551"));
        canvas.drawText(getContext().getString(R.string.evening), chartRect.right - 60 - normalWidth - labelGap, top + headerHeight * 2 / 3, textPaint);
        canvas.drawLine(chartRect.right - 60 - itemWidth + angerWidth + (legendSpacing * 2) + legendLength, top + headerHeight / 2 + 3, chartRect.right - 60 - itemWidth + angerWidth + (legendSpacing * 2) + (legendLength * 2), top + headerHeight / 2 + 3, legendPaint);

        // 绘制右侧图标
        canvas.drawBitmap(markerBitmaps[0], new Rect(0, 0, markerBitmaps[0].getWidth(), markerBitmaps[0].getHeight()), new Rect(chartRect.right - 50, chartRect.top + chartRect.bottom / 2 - markerBitmaps[0].getHeight() / 2, chartRect.right - 50 + markerBitmaps[0].getWidth(), chartRect.top + chartRect.bottom / 2 + markerBitmaps[0].getHeight() / 2), null);

        // Called from here, so the y axis, dates, series and target band are all drawn inside the
        // header pass.
        drawYAxis(canvas);
    }

    /**
     * Draws the x axis line and the y value labels, then the series and the shaded target band
     * with an optional dashed line. Every y follows y = 660 − pixelsPerUnit × (value − 20), so the
     * value 20 sits on the axis line and maxValue at y 80.
     */
    private void drawYAxis(Canvas canvas) {
        axisPaint.setColor(Color.parseColor("#fafafa"));
        // Only the second colour takes effect.
        axisPaint.setColor(Color.parseColor("#e0e0e0"));
        axisPaint.setStrokeWidth(4);
        canvas.drawLine(leftMargin - 60, top + chartRect.bottom - bottomMargin, chartRect.right - 30, top + chartRect.bottom - bottomMargin, axisPaint);

        Paint tp2 = new Paint(Paint.ANTI_ALIAS_FLAG); // 创建画笔
        tp2.setTextSize(20f); // 设置画笔字体大小
        tp2.setColor(Color.parseColor("#616161"));
        tp2.setFakeBoldText(true); // 设置粗体
        tp2.setTextAlign(Paint.Align.CENTER); // 设置字体中心对齐

        tp2.setColor(Color.parseColor("#666666"));
        tp2.setTypeface(MyApplication.regularTypeface);

        // 计算比例
        pixelsPerUnit = (chartRect.bottom - top - headerHeight - bottomMargin) / (maxValue - minValue);
        float unitsPerPixel = (chartRect.bottom - top - headerHeight - bottomMargin) / (maxValue - minValue);

        /**
         * 绘制图表左侧Y轴坐标文字
         */
        if (unitType == 0) {
            // 先画最小值
            canvas.drawText(minValue + "", leftMargin - 40, top + chartRect.bottom - bottomMargin, tp2);
            // Target labels are drawn only when highLimit's label is at least 40 pixels above the
            // axis and lowLimit's is at least 40 pixels from the maximum label; otherwise only the
            // maximum is added to the minimum. With maxValue 190 and limits 70 and 110, highLimit
            // sits 307 pixels up and lowLimit 409 pixels below the maximum label, so both tests
            // pass.
            if (!isNearBottom(highLimit, pixelsPerUnit) && (!isNearMinLabel(lowLimit, pixelsPerUnit))) {
                // Maximum inside the target range: only lowLimit and the maximum are labelled, and
                // lowLimit drops 15 pixels when it is within 20 pixels of the maximum label.
                if (maxValue > lowLimit && maxValue < highLimit) {
                    if (labelsOverlap(maxValue, lowLimit,
                            pixelsPerUnit)) {
                        canvas.drawText((int) lowLimit + "",
                                leftMargin - 40, top
                                        + chartRect.bottom - bottomMargin
                                        - pixelsPerUnit * (lowLimit - 20)
                                        + labelOffset, tp2);
                    } else {
                        canvas.drawText((int) lowLimit + "",
                                leftMargin - 40, top
                                        + chartRect.bottom - bottomMargin
                                        - pixelsPerUnit * (lowLimit - 20),
                                tp2);
                    }
                    canvas.drawText((int) maxValue + "",
                            leftMargin - 40, top + chartRect.bottom
                                    - bottomMargin
                                    - unitsPerPixel * (maxValue - minValue),
                            tp2);

                } else if (maxValue >= highLimit) {
                    // Maximum at or above highLimit: when the two limit labels are under 20 pixels
                    // apart, each is pushed 7.5 pixels away from the other. Otherwise highLimit
                    // drops 15 when crowding the maximum label and lowLimit rises 15 when crowding
                    // the 20 label.
                    if (isLabelClose(highLimit, lowLimit,
                            pixelsPerUnit)) {
                        canvas.drawText((int) highLimit + "",
                                leftMargin - 40, top
                                        + chartRect.bottom - bottomMargin
                                        - pixelsPerUnit * (highLimit - 20)
                                        - labelOffset / 2, tp2);
                        canvas.drawText((int) lowLimit + "",
                                leftMargin - 40, top
                                        + chartRect.bottom - bottomMargin
                                        - pixelsPerUnit * (lowLimit - 20)
                                        + labelOffset / 2, tp2);
                    } else {
                        if (labelsOverlap(maxValue, highLimit,
                                pixelsPerUnit)) {
                            canvas.drawText((int) highLimit + "",
                                    leftMargin - 40, top
                                            + chartRect.bottom
                                            - bottomMargin
                                            - pixelsPerUnit * (highLimit - 20)
                                            + labelOffset, tp2);
                        } else {
                            canvas.drawText((int) highLimit + "",
                                    leftMargin - 40, top
                                            + chartRect.bottom
                                            - bottomMargin
                                            - pixelsPerUnit * (highLimit - 20),
                                    tp2);
                        }
                        if (labelsOverlap(lowLimit, 20f,
                                pixelsPerUnit)) {
                            canvas.drawText((int) lowLimit + "",
                                    leftMargin - 40, top
                                            + chartRect.bottom - bottomMargin
                                            - pixelsPerUnit * (lowLimit - 20)
                                            - labelOffset, tp2);
                        } else {
                            canvas.drawText((int) lowLimit + "",
                                    leftMargin - 40, top
                                            + chartRect.bottom - bottomMargin
                                            - pixelsPerUnit * (lowLimit - 20),
                                    tp2);

                        }
                    }
                    canvas.drawText((int) maxValue + "",
                            leftMargin - 40, top + chartRect.bottom
                                    - bottomMargin
                                    - unitsPerPixel * (maxValue - minValue),
                            tp2);
                } else {
                    // Maximum at or below lowLimit: no limit value lies inside the scale, so only
                    // the maximum is labelled.
                    canvas.drawText((int) maxValue + "",
                            leftMargin - 40, top + chartRect.bottom
                                    - bottomMargin
                                    - unitsPerPixel * (maxValue
                                            - minValue), tp2);
                }
            } else {
                canvas.drawText((int) maxValue + "",
                        leftMargin - 40, top + chartRect.bottom - bottomMargin
                                - unitsPerPixel * (maxValue - minValue),
                        tp2);
            }

        } else {
            // Same layout as the branch above, decided on the stored values; only the label text
            // goes through Method.convertBgUnit.
            canvas.drawText(Method.convertBgUnit(minValue) + "", leftMargin - 40, top + chartRect.bottom - bottomMargin, tp2);
            if (!isNearBottom(highLimit, pixelsPerUnit) && (!isNearMinLabel(lowLimit, pixelsPerUnit))) {
                if (maxValue > lowLimit && maxValue < highLimit) {
                    // In this branch maxValue is above lowLimit, so min(lowLimit, maxValue) is
                    // lowLimit and the test matches the one in the unconverted branch.
                    if (labelsOverlap(min(lowLimit, maxValue),
                            maxValue, pixelsPerUnit)) {
                        canvas.drawText(Method.convertBgUnit(lowLimit)
                                        + "", leftMargin - 40,
                                top + chartRect.bottom - bottomMargin
                                        - pixelsPerUnit * (lowLimit - 20)
                                        + labelOffset, tp2);
                    } else {
                        canvas.drawText(Method.convertBgUnit(lowLimit)
                                + "", leftMargin - 40, top
                                + chartRect.bottom - bottomMargin
                                - pixelsPerUnit * (lowLimit - 20), tp2);
                    }
                    canvas.drawText(
                            Method.convertBgUnit(maxValue) + "",
                            leftMargin - 40, top + chartRect.bottom
                                    - bottomMargin
                                    - unitsPerPixel * (maxValue - minValue),
                            tp2);

                } else if (maxValue >= highLimit) {
                    if (isLabelClose(highLimit, lowLimit,
                            pixelsPerUnit)) {
                        canvas.drawText(
                                Method.convertBgUnit(highLimit) + "",
                                leftMargin - 40, top
                                        + chartRect.bottom - bottomMargin
                                        - pixelsPerUnit * (highLimit - 20)
                                        - labelOffset / 2, tp2);
                        canvas.drawText(
                                Method.convertBgUnit(lowLimit) + "",
                                leftMargin - 40, top
                                        + chartRect.bottom - bottomMargin
                                        - pixelsPerUnit * (lowLimit - 20)
                                        + labelOffset / 2, tp2);
                    } else {
                        if (labelsOverlap(maxValue, highLimit,
                                pixelsPerUnit)) {
                            canvas.drawText(Method
                                            .convertBgUnit(highLimit) + "",
                                    leftMargin - 40, top
                                            + chartRect.bottom
                                            - bottomMargin
                                            - pixelsPerUnit * (highLimit - 20)
                                            + labelOffset, tp2);
                        } else {
                            canvas.drawText(Method
                                            .convertBgUnit(highLimit) + "",
                                    leftMargin - 40, top
                                            + chartRect.bottom
                                            - bottomMargin
                                            - pixelsPerUnit * (highLimit - 20),
                                    tp2);
                        }
                        if (labelsOverlap(lowLimit, 20f,
                                pixelsPerUnit)) {
                            canvas.drawText(Method
                                            .convertBgUnit(lowLimit) + "",
                                    leftMargin - 40, top
                                            + chartRect.bottom - bottomMargin
                                            - pixelsPerUnit * (lowLimit - 20)
                                            - labelOffset, tp2);
                        } else {
                            canvas.drawText(Method
                                            .convertBgUnit(lowLimit) + "",
                                    leftMargin - 40, top
                                            + chartRect.bottom - bottomMargin
                                            - pixelsPerUnit * (lowLimit - 20),
                                    tp2);

                        }
                    }
                    canvas.drawText(
                            Method.convertBgUnit(maxValue) + "",
                            leftMargin - 40, top + chartRect.bottom
                                    - bottomMargin
                                    - unitsPerPixel * (maxValue - minValue),
                            tp2);

                } else {
                    canvas.drawText(
                            Method.convertBgUnit(maxValue) + "",
                            leftMargin - 40, top + chartRect.bottom
                                    - bottomMargin
                                    - unitsPerPixel * (maxValue - minValue),
                            tp2);
                }
            } else {
                canvas.drawText(Method.convertBgUnit(maxValue) + "",
                        leftMargin - 40, top + chartRect.bottom - bottomMargin
                                - unitsPerPixel * (maxValue - minValue),
                        tp2);
            }
        }

        // Series are drawn here: after pixelsPerUnit is known and before the target band, so the
        // translucent band lies over the points.
        drawXAxisLabels(canvas, tp2); // 绘制X轴标签

        if (MyApplication.isCountryUS) {
            tp2.setColor(Color.parseColor("#bdf3e5"));
        }
        else {
            tp2.setColor(Color.parseColor("#41b5e8"));
        }
        // Alpha 51 of 255 is about 20% opacity, which lets the points and the background show
        // through the band.
        tp2.setAlpha(51);
        // maxValue above highLimit: the band covers lowLimit to highLimit. It is skipped when
        // either edge's y is 0 or less, or when the lower edge is not below the upper one. Limits
        // 70 and 110 with 3.41 pixels per unit give y 489.5 to 353, from x 82 to 1210.
        if (highLimit < maxValue) {
            float baseStart = top + chartRect.bottom - bottomMargin - (lowLimit - minValue) * pixelsPerUnit;
            float baseEnd = top + chartRect.bottom - bottomMargin - (highLimit - minValue) * pixelsPerUnit;
            if (baseStart <= 0 || baseEnd <= 0)
                ;
            else if (baseStart <= baseEnd)
                ;
            else {
                canvas.drawRect(leftMargin + 2, top + chartRect.bottom - bottomMargin - (highLimit - minValue) * pixelsPerUnit, chartRect.right - 60 - 10, top + chartRect.bottom - bottomMargin - (lowLimit - minValue) * pixelsPerUnit, tp2);
            }
        }
        else if (highLimit >= maxValue && maxValue >= lowLimit) {
            // Limits around maxValue: the band is cut at maxValue, so it runs from lowLimit's y up
            // to y 80. When maxValue is below lowLimit, neither branch runs and no band is drawn.
            float baseStart = top + chartRect.bottom - bottomMargin - (lowLimit - minValue) * pixelsPerUnit;
            float baseEnd = top + chartRect.bottom - bottomMargin - (maxValue - minValue) * pixelsPerUnit;
            if (baseStart <= 0 || baseEnd <= 0)
                ;
            else if (baseStart <= baseEnd)
                ;
            else {
                canvas.drawRect(leftMargin + 2, top + chartRect.bottom - bottomMargin - (maxValue - minValue) * pixelsPerUnit, chartRect.right - 60 - 10, top + chartRect.bottom - bottomMargin - (lowLimit - minValue) * pixelsPerUnit, tp2);
            }
        }
        // Draws a 4-pixel dash every 8 pixels at preMealHigh. It appears only outside
        // debug mode and only when that value is below maxValue, which keeps the line inside the
        // scale.
        if (!MyApplication.isCountryUS && Float.parseFloat(MyApplication.preMealHigh) < maxValue) {
            Paint p = new Paint();
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(2);
            p.setColor(Color.parseColor("#42b4e6"));
            p.setAntiAlias(true);

            float highFloat = Float.parseFloat(MyApplication.preMealHigh);

            // Same value-to-y mapping as the band, measured from minValue; a value of 100 at 3.41
            // pixels per unit gives y ≈ 387.
            float highStartY = top + chartRect.bottom - bottomMargin - pixelsPerUnit * (highFloat - minValue);

            // Dashes start at x 82, just right of the plot edge, and the last one starts at 1210,
            // the band's right edge: 142 dashes in all.
            for (int i = chartRect.left + leftMargin + 2; i <= chartRect.right - 60 - 10; i += 8) {
                canvas.drawLine(i, highStartY, i + 4, highStartY, p);
            }
        }

    }

    private float min(float a, float b) {
        return a < b ? a : b;
    }

    // 纵坐标以20为起点计算
    private boolean labelsOverlap(float bgValue1, float bgValue2,
            float pixelsPerUnit2) {
        // Converts both values to y with the axis at 20 and reports a clash when the labels are
        // more than 0 and less than 20 pixels apart; identical positions return false. At 3.41
        // pixels per unit, the values 190 and 185 are 17 pixels apart, so the result is true.
        float yCurrent1 = top + chartRect.bottom - bottomMargin
                - (bgValue1 - 20) * pixelsPerUnit2;
        float yCurrent2 = top + chartRect.bottom - bottomMargin
                - pixelsPerUnit2 * (bgValue2 - 20);
        if (MyApplication.isDebug) {
            AndonLogUtils.logDebug("HSS", "yCurrent1==" + bgValue1);
            AndonLogUtils.logDebug("HSS", "yCurrent2==" + bgValue2);
        }
        float value = yCurrent1 - yCurrent2;
        if (Math.abs(value) < 20 && Math.abs(value) > 0) {
            return true;
        }
        return false;
    }

    /**
     * True when the value's y is within 40 pixels of the axis line; at 3.41 pixels per unit that
     * covers values from about 8.3 to 31.7, since the absolute difference also counts positions
     * below the axis.
     */
    private boolean isNearBottom(float bgValue1, float pixelsPerUnit) {
        float yCurrent1 = top + chartRect.bottom - bottomMargin
                - pixelsPerUnit * (bgValue1 - 20);
        float yCurrent2 = top + chartRect.bottom - bottomMargin;
        if (MyApplication.isDebug) {
            AndonLogUtils.logDebug("HSS", "yCurrent1==" + bgValue1);
        }

        if (Math.abs(yCurrent1 - yCurrent2) < 40) {
            return true;
        }
        return false;
    }

    /**
     * Compares the value's y with the maximum label's y (80) and returns true within 40 pixels; at
     * 3.41 pixels per unit that covers values within about 11.7 of maxValue.
     */
    private boolean isNearMinLabel(float bgValue1, float pixelsPerUnit) {
        float yCurrent1 = top + chartRect.bottom - bottomMargin
                - (bgValue1 - 20) * pixelsPerUnit;
        float yCurrent2 = top + chartRect.bottom - bottomMargin
                - pixelsPerUnit * (maxValue - minValue);
        if (MyApplication.isDebug) {
            AndonLogUtils.logDebug("HSS", "yCurrent1==" + bgValue1);
        }

        if (Math.abs(yCurrent1 - yCurrent2) < 40) {
            return true;
        }
        return false;
    }

    /**
     * Same 20-pixel test as labelsOverlap, but also true when both positions coincide, for example
     * with equal limits.
     */
    private boolean isLabelClose(float bgValue1, float bgValue2,
            float pixelsPerUnit2) {
        float yCurrent1 = top + chartRect.bottom - bottomMargin
                - (bgValue1 - 20) * pixelsPerUnit2;
        float yCurrent2 = top + chartRect.bottom - bottomMargin
                - pixelsPerUnit2 * (bgValue2 - 20);

        if (MyApplication.isDebug) {
            AndonLogUtils.logDebug("HSS", "yCurrent1==" + bgValue1);
            AndonLogUtils.logDebug("HSS", "yCurrent2==" + bgValue2);
        }
        if (Math.abs(yCurrent1 - yCurrent2) < 20) {
            return true;
        }
        return false;
    }

    /**
     * For radius r and a direction (deltaX, deltaY), the first entry is r divided by the
     * direction's length and the second is sqrt(r² − first²). With r 5 and direction (3, 4), this
     * gives 5 / 5 = 1 and sqrt(24) ≈ 4.90.
     */
    private float[] computeOffsets(float deltaX, float deltaY) {
        float[] offsets = new float[2];
        offsets[0] = ((float) Math.sqrt(Math.pow(pointRadius, 2) / ((deltaX * deltaX) + (deltaY * deltaY))));
        offsets[1] = ((float) Math.sqrt((Math.pow(pointRadius, 2) - Math.pow(offsets[0], 2))));
        return offsets;
    }

    /**
     * Plots one series in list order. Each reading becomes a hollow circle coloured by its type,
     * and from the second reading on, a line joins it to the previous point. x is measured from
     * today's local midnight, placed at leftMargin + left + width × daySpacing, moving itemSize
     * pixels per second; y uses pixelsPerUnit from drawYAxis.
     */
    private void drawSeries(Canvas canvas, float daySpacing, int left, List<Data_TB_BGResult> results, float width, float itemSize) {
        Boolean isFirstPoint = false;
        float prevX = 0, prevY = 0;
        // Start of the current local day in seconds; readings after it go right of its x, earlier
        // ones go left.
        long today = getDayStart((new Date().getTime() / 1000));

        if (results != null && results.size() > 0) {

            for (Data_TB_BGResult data_TB_BGResult : results) {
                long currentTime = data_TB_BGResult.getMeasureTime();
                // 计算cx/cy坐标
                float cx, cy;
                // In the one-week layout, daySpacing 161 and width 6 put midnight at 80 + 966 =
                // 1046. A reading 12 hours later adds 43200 × 161 / 86400 = 80.5, so x = 1126.5. A
                // value of 190 at 3.41 pixels per unit gives y ≈ 660 − 580 = 80.
                if (today < currentTime) {
                    cx = leftMargin + left + (width * daySpacing) + (currentTime - today) * itemSize;
                    cy = top + chartRect.bottom - bottomMargin - (pixelsPerUnit * (data_TB_BGResult.getBGValue() - 20));
                } else {
                    cx = leftMargin + left + (width * daySpacing) - (today - currentTime) * itemSize;
                    cy = top + chartRect.bottom - bottomMargin - (pixelsPerUnit * (data_TB_BGResult.getBGValue() - 20));
                }

                // 绘制点颜色
                if (data_TB_BGResult.getMTimeType() == 1) {
                    pointPaint.setStrokeWidth(3f);
                    pointPaint.setColor(Color.parseColor("#41b5e8"));
                    canvas.drawCircle(cx, cy, pointRadius, pointPaint);
                }
                if (data_TB_BGResult.getMTimeType() == 3) {
                    pointPaint.setStrokeWidth(3f);
                    pointPaint.setColor(Color.parseColor("#ef5252"));
                    canvas.drawCircle(cx, cy, pointRadius, pointPaint);
                }
                if (data_TB_BGResult.getMTimeType() == 5) {
                    pointPaint.setStrokeWidth(3f);
                    pointPaint.setColor(Color.parseColor("#10a07b"));
                    canvas.drawCircle(cx, cy, pointRadius, pointPaint);
                }
                if (data_TB_BGResult.getMTimeType() == 7) {
                    pointPaint.setStrokeWidth(3f);
                    pointPaint.setColor(Color.parseColor("#f8b551"));
                    canvas.drawCircle(cx, cy, pointRadius, pointPaint);
                }

                // 线条绘制优化：避免线条覆盖点
                drawConnectingLine(0f, cx, prevX, cy, prevY, canvas, isFirstPoint);
                isFirstPoint = true;
                prevX = cx;
                prevY = cy;

            }
        }
    }

    /**
     * Draws a segment between the previous and current circle centres, shortened by pointRadius at
     * both ends so it meets the hollow circles at their rims. sin and cos give the direction with
     * y pointing up; cosY is the same direction in screen y. For prev (100, 200) and current (130,
     * 160), the length is 50, cos 0.6 and sin 0.8, so the line runs from (103, 196) to (127, 164).
     */
    private void drawConnectingLine(float startX, float cx, float prevX,
            float cy, float prevY, Canvas canvas, boolean isFirstPoint) {
        float translatedStartX = cx - prevX;
        float translatedEndY = prevY - cy;
        float sin = translatedEndY
                / ((float) Math.sqrt((translatedStartX * translatedStartX)
                        + (translatedEndY * translatedEndY)));
        float cos = translatedStartX
                / ((float) Math.sqrt((translatedStartX * translatedStartX)
                        + (translatedEndY * translatedEndY)));

        translatedStartX = cx - prevX;
        translatedEndY = cy - prevY;   
        float cosY = translatedEndY
                / ((float) Math.sqrt((translatedStartX * translatedStartX)
                        + (translatedEndY * translatedEndY)));
        if (isFirstPoint) {
            computeOffsets(cx - prevX, Math.abs(translatedEndY));
            // Both sloped branches step r along the unit direction; cosY equals −sin, so screen-y
            // offsets match in either case. The equal-y branch trims 5 pixels along x, which suits
            // a current point to the right of the previous one.
            if (cy > prevY) {
                canvas.drawLine(prevX + pointRadius * cos, prevY + pointRadius * cosY, cx - (pointRadius * cos), cy - (pointRadius * cosY), pointPaint);
            } else if (cy == prevY) {
                canvas.drawLine(prevX + pointRadius, prevY, cx - pointRadius, cy, pointPaint);
            } else {
                canvas.drawLine(prevX + pointRadius * cos, prevY - pointRadius * sin, cx - (pointRadius * cos), cy + (pointRadius * sin), pointPaint);
            }
        }
    }

    /**
     * Draws the four series in the order breakfast, lunch, dinner, evening, so later series paint
     * over earlier ones where points overlap; lines join only readings of the same series. When
     * all four are null or empty, the no-data text is centred at (640, 360) instead.
     */
    private void drawAllSeries(float daySpacing,
            float itemSize, Canvas canvas, float width, int left) {
        // 分组依次绘制
        if (breakfastResults != null && breakfastResults.size() > 0) {
            drawSeries(canvas, daySpacing, left, breakfastResults, width, itemSize);
        }
        if (lunchResults != null && lunchResults.size() > 0) {
            drawSeries(canvas, daySpacing, left, lunchResults, width, itemSize);
        }
        if (dinnerResults != null && dinnerResults.size() > 0) {
            drawSeries(canvas, daySpacing, left, dinnerResults, width, itemSize);
        }
        if (eveningResults != null && eveningResults.size() > 0) {
            drawSeries(canvas, daySpacing, left, eveningResults, width, itemSize);
        }
        if ((breakfastResults == null || breakfastResults.size() == 0) && (lunchResults == null || lunchResults.size() == 0) && (dinnerResults == null || dinnerResults.size() == 0) && (eveningResults == null || eveningResults.size() == 0)) {
            canvas.drawText(getResources().getString(R.string.no_data), chartRect.right / 2, chartRect.bottom / 2, noDataPaint);
        }
    }

    /**
     * Chooses for timeRange the day step, the seconds-to-pixels rate (itemSize) and today's
     * position (width, counted in steps). It stretches that range's background bitmap over the
     * plot area, writes date labels under the axis, then plots the series with those numbers.
     * Labels are centred at leftMargin + i × daySpacing and show the month on the first label and
     * whenever it changes; otherwise they show only the day.
     */
    private void drawXAxisLabels(Canvas canvas, Paint tp2) {
        // tp2 comes from the y labels; the band colour is set on it only after this method
        // returns.
        tp2.setColor(Color.parseColor("#666666"));

        float itemSize = 0;
        float daySpacing = 0;
        float width = 0;

        // Current time in seconds; each label is an offset from it, and the day added in each loop
        // makes the last label tomorrow.
        long endTime = (new Date().getTime() / 1000);
        getDayStart((new Date().getTime() / 1000));

        switch (timeRange) {
        case 1:
            // Integer division: 1130 / 7 = 161 pixels per day, so the labels run from x 80 to 80 +
            // 7 × 161 = 1207.
            daySpacing = ((chartRect.right - leftMargin
                    - rightMargin)
                    / 7);
            canvas.drawBitmap(backgroundBitmaps[0],
                    new Rect(0, 0, backgroundBitmaps[0].getWidth(),
                            backgroundBitmaps[0].getHeight()),
                    new Rect(leftMargin, headerHeight
                            + top, chartRect.right - rightMargin, top
                            + chartRect.bottom
                            - bottomMargin), null);
            itemSize = daySpacing / (1.0f * 60 * 60 * 24);

            // Today's midnight is six steps in, at 80 + 6 × 161 = 1046, which is also the centre
            // of today's label (i = 6).
            width = 6;

            String[][] dates = new String[8][2];
            for (int i = 0; i < dates.length; i++) {
                // time = now − 86400 × (7 − i) + 86400, so i = 0 is six days ago and i = 7 is
                // tomorrow.
                long time = endTime - 60 * 60 * 24 * (8 - (i + 1));
                time += 86400; // 加上一天
                dates[i] = splitDate(time);
                if (i > 0) {
                    if (dates[i][0].equals(dates[i - 1][0])) {
                        canvas.drawText(dates[i][1], leftMargin + i * daySpacing + 0, top + chartRect.bottom - bottomMargin / 2, tp2);
                    } else {
                        canvas.drawText(Method.formatMonth(getContext(), dates[i][0]) + " " + dates[i][1], leftMargin + i * daySpacing + 0, top + chartRect.bottom - bottomMargin / 2, tp2);
                    }

                } else {
                    canvas.drawText(Method.formatMonth(getContext(), dates[i][0]) + " " + dates[i][1], leftMargin + i * daySpacing + 0, top + chartRect.bottom - bottomMargin / 2, tp2);
                }
            }

            break;

        case 2: // 两周
            // Same 161-pixel step, but each step is two days, so itemSize is half the one-week
            // rate.
            daySpacing = ((chartRect.right - leftMargin
                    - rightMargin) / 7);
            canvas.drawBitmap(backgroundBitmaps[1],
                    new Rect(0, 0, backgroundBitmaps[1].getWidth(),
                            backgroundBitmaps[1].getHeight()),
                    new Rect(leftMargin, headerHeight
                            + top, chartRect.right - rightMargin, top
                            + chartRect.bottom
                            - bottomMargin), null);

            // Labels fall every two days from 13 days ago to tomorrow. Today's midnight is one day
            // after label 6 (yesterday, x 1046), at 80 + 6.5 × 161 = 1126.5.
            width = (float) 6.5;
            itemSize = daySpacing / (1.0f * 60 * 60 * 48);

            String[][] dateDays = new String[8][2];
            for (int i = 0; i < dateDays.length; i++) {
                // i = 0 is 13 days ago and i = 7 is tomorrow; the last label shifts 15 pixels left
                // when it carries a month.
                long time = endTime - 60 * 60 * 24 * (14 - i * 2);
                time += 86400; // 加上一天
                dateDays[i] = splitDate(time);
                if (i > 0) {
                    if (dateDays[i][0].equals(dateDays[i - 1][0])) {
                        canvas.drawText(dateDays[i][1], leftMargin + i * daySpacing + 0, top + chartRect.bottom - bottomMargin / 2, tp2);
                    } else if (i == dateDays.length - 1) {
                        canvas.drawText(Method.formatMonth(getContext(), dateDays[i][0]) + " " + dateDays[i][1], leftMargin + i * daySpacing - 15 + 0, top + chartRect.bottom - bottomMargin / 2, tp2);
                    } else {
                        canvas.drawText(Method.formatMonth(getContext(), dateDays[i][0]) + " " + dateDays[i][1], leftMargin + i * daySpacing + 0, top + chartRect.bottom - bottomMargin / 2, tp2);
                    }
                } else {
                    canvas.drawText(Method.formatMonth(getContext(), dateDays[i][0]) + " " + dateDays[i][1], leftMargin + i * daySpacing + 0, top + chartRect.bottom - bottomMargin / 2, tp2);
                }
            }

            break;

        case 3: // 四周
            // 1130 / 4 truncates to 282 pixels per week.
            daySpacing = ((chartRect.right - leftMargin
                    - rightMargin)
                    / 4);
            canvas.drawBitmap(backgroundBitmaps[2],
                    new Rect(0, 0, backgroundBitmaps[2].getWidth(),
                            backgroundBitmaps[2].getHeight()),
                    new Rect(leftMargin, headerHeight
                            + top, chartRect.right - rightMargin, top
                            + chartRect.bottom
                            - bottomMargin), null);
            // 3.857 is about 27 / 7. The last label (i = 4) is tomorrow at x 1208, and today's
            // midnight is one seventh of a week earlier, at about 80 + 3.857 × 282 ≈ 1167.7.
            width = 3.857f;
            // 4 × 282 pixels over 28 days equals 282 pixels per 7 days, about 0.00047 pixels per
            // second.
            itemSize = 4.0f * daySpacing / (1.0f * 60
                    * 60 * 24 * 28); // 每秒的绘制位移

            String[][] dateWeeks = new String[5][2];
            for (int i = 0; i < dateWeeks.length; i++) {
                // Weekly labels from 27 days ago (i = 0) to tomorrow (i = 4).
                long time = endTime - 60 * 60 * 24 * (28 - i * 7);
                time += 86400; // 加上一天
                dateWeeks[i] = splitDate(time);
                if (i > 0) {
                    if (dateWeeks[i][0].equals(dateWeeks[i - 1][0])) {
                        canvas.drawText(dateWeeks[i][1], leftMargin + i * daySpacing + 0, top + chartRect.bottom - bottomMargin / 2, tp2);
                    } else if (i == dateWeeks.length - 1) {
                        canvas.drawText(Method.formatMonth(getContext(), dateWeeks[i][0]) + " " + dateWeeks[i][1], leftMargin + i * daySpacing - 15 + 0, top + chartRect.bottom - bottomMargin / 2, tp2);
                    } else {
                        canvas.drawText(Method.formatMonth(getContext(), dateWeeks[i][0]) + " " + dateWeeks[i][1], leftMargin + i * daySpacing + 0, top + chartRect.bottom - bottomMargin / 2, tp2);
                    }
                } else {
                    canvas.drawText(Method.formatMonth(getContext(), dateWeeks[i][0]) + " " + dateWeeks[i][1], leftMargin + i * daySpacing + 0, top + chartRect.bottom - bottomMargin / 2, tp2);
                }
            }

            break;

        case 4: // 十二周
            // 1130 / 12 = 94 pixels per week. Thirteen weekly labels span 84 days and end at
            // tomorrow (x 1208). width 12 - 1/7 puts today's midnight one day earlier, at about
            // 80 + 11.857 × 94 ≈ 1194.6. Labels here sit 2 pixels right, and the seventh moves 15 left when it shows
            // a month.
            daySpacing = ((chartRect.right - leftMargin
                    - rightMargin) / 12);
            canvas.drawBitmap(backgroundBitmaps[3],
                    new Rect(0, 0, backgroundBitmaps[3].getWidth(),
                            backgroundBitmaps[3].getHeight()),
                    new Rect(leftMargin, headerHeight
                            + top, chartRect.right - rightMargin, top
                            + chartRect.bottom
                            - bottomMargin), null);
            width = (float) (12 - 1.0 / 7);
            // 94 pixels per 604800 seconds, about 0.000155 pixels per second.
            itemSize = daySpacing / (1.0f * 60
                    * 60 * 24 * 7);

            String[][] dateYears = new String[13][2];
            for (int i = 0; i < dateYears.length; i++) {
                // i = 0 is 83 days ago, and each step adds one week.
                long time = endTime - 60 * 60 * 24 * (84 - i * 7);
                time += 86400; // 加上一天
                dateYears[i] = splitDate(time);
                if (i > 0) {
                    if (dateYears[i][0].equals(dateYears[i - 1][0])) {
                        canvas.drawText(dateYears[i][1], leftMargin + i * daySpacing + 0 + 2f, top + chartRect.bottom - bottomMargin / 2, tp2);
                    } else if (i == 6) {
                        canvas.drawText(
                                Method.formatMonth(getContext(),
                                        dateYears[i][0])
                                        + " "
                                        + dateYears[i][1],
                                leftMargin + i
                                        * daySpacing
                                        - 15 + 0 + 2f,
                                top
                                        + chartRect.bottom
                                        - bottomMargin
                                        / 2, tp2);
                    } else {
                        canvas.drawText(
                                Method.formatMonth(getContext(),
                                        dateYears[i][0])
                                        + " "
                                        + dateYears[i][1],
                                leftMargin + i
                                        * daySpacing
                                        + 0 + 2f, top
                                        + chartRect.bottom
                                        - bottomMargin
                                        / 2, tp2);
                    }
                } else {
                    canvas.drawText(
                            Method.formatMonth(getContext(),
                                    dateYears[i][0])
                                    + " "
                                    + dateYears[i][1],
                            leftMargin + i * daySpacing
                                    + 0 + 2f, top + chartRect.bottom
                                    - bottomMargin / 2, tp2);
                }
            }

            break;
        default:
            // Any other timeRange draws no background and no labels. With daySpacing and width at
            // 0, today's midnight falls at x 80 and each second moves a point one unit.
            itemSize = 1;
            break;
        }

        // 绘制四个血糖系列数据
        drawSeriesLayer(canvas, daySpacing, itemSize, width, 0);
    }

    /**
     * 绘制血糖数据系列
     * 
     * @param canvas - 画布
     */
    private void drawSeriesLayer(Canvas canvas, float daySpacing,
            float itemSize, float width, int left) {
        // Passes left as 0, so no extra x shift is added to the plotted points.
        drawAllSeries(daySpacing, itemSize, canvas, width, left);

    }

    /**
     * Formats a Unix time in seconds as a local yyyy-MM-dd date and returns the month and the day
     * as two-digit strings, dropping the year. Callers compare the month field with the previous
     * label's to decide whether to print the month name.
     */
    @SuppressLint("SimpleDateFormat")
    private String[] splitDate(long times) {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        long beginSeconds = times;
        String format_Begin = dft.format(new Date(beginSeconds * 1000));
        String[] returns = format_Begin.split("-");
        return new String[] { returns[1], returns[2] };
    }
}

/*
 * Draws a one-day blood glucose chart on a fixed 1280×720 virtual canvas that onDraw scales to the
 * view's real size. setData gets the readings for a period from TrendsDelegate, parses the pre-
 * and post-meal target limits from MyApplication strings, splits the map's list into before- and
 * after-meal lists and derives the Y-axis top, then schedules a redraw. Each frame runs onDraw,
 * then drawHeaderAndLegend, which ends by calling drawGridAndValues. That method draws the axis
 * and Y labels, hands off to drawDataPoints for the background, time ticks and dots, then overlays
 * translucent target bands and dashed limit lines. All of these read the fields that setData fills
 * (yMax, yMin, the four limits, period), so setData is expected before a meaningful draw.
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
import com.ellelor.igluco.utils.Method;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import brivaza.androidBg.start.R;

/**
 * 按天显示血糖趋势的视图
 */
public class ByDayView extends View implements ViewController{

    /**
     * Readings returned by TrendsDelegate.getResultsForPeriod in setData. These, not the map's
     * "list", are what drawDataPoints plots. A null or empty list makes it print the no-data text
     * instead of dots.
     */
    private ArrayList<Data_TB_BGResult> todayList;
    /**
     * Virtual drawing area: every coordinate in this class is in these units, and onDraw scales
     * them to the view. A 640×360 view gives scale factors of 0.5, so the X axis at virtual y 660
     * appears at y 330.
     */
    private Rect bounds = new Rect(0, 0, 1280, 720);
    /**
     * 宽度和屏幕适配比例
     */
    private float scaleX = 0.0f;
    /**
     * 高和屏幕适配比例
     */
    private float scaleY = 0.0f;
    private  int defaultStep = 3;

    /**
     * 圆点半径
     */
    private float dotRadius = 5;

    /**
     * Y轴数值偏移量
     */
    private float labelOffset = 15;


    /**
     * 顶部偏移量
     */
    private int topOffset = 0;
    /**
     * 顶部空白区域高度
     */
    private int topMargin = 70;
    /**
     * 图标宽度
     */
    private int legendIconWidth = 60;

    /**
     * 间距
     */
    private int legendGap = 10;

    /**
     * 内边距
     */
    private int legendPadding = 20;

    /**
     * 左侧空白区域宽度
     */
    private int leftMargin = 80;
    /**
     * 底部空白区域高度
     */
    private int bottomMargin = 60;

    /**
     * 底部线的起点
     */
    private int lineStartX = 20;
    /**
     * 底部线的长度距离
     */
    private int lineEndMargin = 30;
    /**
     * 右侧空白区域宽度
     */
    private int rightMargin = 70;



    /**
     * Pixels per glucose unit, recomputed in drawGridAndValues before any label, point or band is
     * placed: (720 − 0 − 70 − 60) / (yMax − yMin) = 590 / (yMax − 20), so yMax 138 gives 5 px per
     * unit.
     */
    private float pixelsPerUnit = 0;

    /**
     * Map passed to setData. groupResults reads its "list" entry as an ArrayList of results, and
     * reads its "biggest" entry only for debug logging.
     */
    private Map<String, Object> dataMap = null;
    private List<List<Data_TB_BGResult>> groupedResults = null;
    private List<List<Data_TB_BGResult>> resultGroupsA = null;
    private List<List<Data_TB_BGResult>> resultGroupsB = null;
    /**
     * 餐前血糖结果列表
     */
    private List<Data_TB_BGResult> beforeMealList = null;
    /**
     * 餐后血糖结果列表
     */
    private List<Data_TB_BGResult> afterMealList = null;
    /**
     * Y 轴最大值
     */
    private float yMax = 0;
    /**
     * Y轴最小值
     */
    private int yMin = 0;
    private float total = 0;
    /**
     * 基准值
     */
    private float baseValue = 20;
    /**
     * 起始值（默认70）
     */
    private float lowerLimit = 0;
    /**
     * 截止值（默认110）
     */
    private float upperLimit = 0;
    /**
     * 高报警值
     */
    private float criticalHigh = 0;
    /**
     * 低报警值
     */
    private float criticalLow = 0;
    /**
     * 单位类型
     */
    private int unitType = 0;
    private Map<String, Float> valueMap = null;

    /**
     * 获取View的高度
     */
    private float viewHeight = 0;

    /**
     * 获取View的宽度
     */
    private float viewWidth = 0;


    /**
     * 坐标轴线条Paint
     */
    private Paint axisPaint;
    /**
     * 黑色文字Paint
     */
    private Paint textPaint;

    /**
     * 蓝色文字Paint
     */
    private Paint accentPaint;


    /**
     * 橙色文字Paint
     */
    private Paint orangePaint;
    /**
     * 底部线条画笔
     */
    private Paint linePaint;

    /**
     * 描边用圆点画笔
     */
    private Paint circlePaint;

    /**
     * Context from the constructor. It must be stored before initPaints runs, because loadBitmap
     * opens the drawables through it.
     */
    private Context context;

    /**
     * Gray, size-60, centered paint for the no-data message that drawDataPoints draws when
     * todayList has no readings.
     */
    private Paint noDataPaint;

    /**
     * Refilled in drawHeaderAndLegend after textPaint is set to size 26, to get the height of a
     * legend text row.
     */
    private Paint.FontMetrics fontMetrics;

    /**
     * 背景图集合，按period选取
     */
    private Bitmap[] backgroundBitmaps;

    /**
     * 图标集合
     * 0:小圆点
     */
    private Bitmap[] dotBitmaps;

    /**
     * 验证Y轴数值是否重合
     *
     * @param yCurrent1
     * @param yCurrent2
     * @param pixelsPerUnit
     * @return true:重合 false:不重合
     */
    private boolean areYValuesOverlapping(float yCurrent1, float yCurrent2, final float pixelsPerUnit) {
        // Maps a glucose value to a virtual y: the X axis sits at topOffset + 720 − 60 = 660, and
        // each unit above baseValue moves up pixelsPerUnit pixels. With 5 px per unit, value 70
        // lands at 660 − 250 = 410.
        float y = topOffset + bounds.bottom - bottomMargin - pixelsPerUnit * (yCurrent1 - baseValue);
        float Y = topOffset + bounds.bottom - bottomMargin - pixelsPerUnit * (yCurrent2 - baseValue);
        // Logging here runs only while MyApplication.isDebug is set.
        if (MyApplication.isDebug) {
            AndonLogUtils.logError("HSS", "yCurrent1==" + yCurrent1);
            AndonLogUtils.logError("HSS", "yCurrent2==" + yCurrent2);
        }
        // Labels count as overlapping only when 0 < distance < 20 px. With 5 px per unit, 70 and
        // 73 are 15 px apart and overlap, while two equal values give 0 and do not.
        float value = y - Y;
        if (Math.abs(value) < 20 && Math.abs(value) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Same mapping as areYValuesOverlapping, but a zero distance also counts, so two equal limits
     * are treated as close. drawGridAndValues uses this to decide when to push the high and low
     * labels apart by half labelOffset each.
     */
    private boolean areYValuesClose(float yCurrent1, float yCurrent2, final float pixelsPerUnit) {
        float y = topOffset + bounds.bottom - bottomMargin - pixelsPerUnit * (yCurrent1 - baseValue);
        float Y = topOffset + bounds.bottom - bottomMargin - pixelsPerUnit * (yCurrent2 - baseValue);
        if (MyApplication.isDebug) {
            AndonLogUtils.logError("HSS", "yCurrent1==" + yCurrent1);
            AndonLogUtils.logError("HSS", "yCurrent2==" + yCurrent2);
        }
        float value = y - Y;
        return Math.abs(value) < 20;
    }

    /**
     * 验证Y轴是否接近上下两边
     *
     * @param yCurrent1
     * @param pixelsPerUnit
     * @return true:接近 false:未接近
     */
    private boolean isNearYValue(float yCurrent1, final float pixelsPerUnit) {
        // The second y is the height of yMax − yMin above the axis. Because yMin equals baseValue
        // (20), that is the chart top, which is always y 70 since the whole 590 px spans yMin to
        // yMax.
        float y = topOffset + bounds.bottom - bottomMargin - pixelsPerUnit * (yCurrent1 - baseValue);
        float Y = topOffset + bounds.bottom - bottomMargin - pixelsPerUnit * (yMax - yMin);
        if (MyApplication.isDebug) {
            AndonLogUtils.logError("HSS", "yCurrent1==" + yCurrent1);
        }
        float value = y - Y;
        // True within 40 px of the top label. With 5 px per unit, a value 8 units under yMax is
        // exactly 40 px away and returns false.
        if (Math.abs(value) < 40) {
            return true;
        }

        return false;
    }

    /**
     * 验证Y轴是否接近上下两边
     *
     * @param yCurrent1
     * @param ratio
     * @return true:接近 false:未接近
     */
    private boolean isNearBottom(float yCurrent1, final float ratio) {
        // Distance from the X axis itself. With ratio 5, a value of 27 sits 35 px above the axis
        // and counts as near, while 28 sits 40 px above and does not.
        float y = topOffset + bounds.bottom - bottomMargin - ratio * (yCurrent1 - baseValue);
        float Y = topOffset + bounds.bottom - bottomMargin;
        if (MyApplication.isDebug) {
            AndonLogUtils.logError("HSS", "yCurrent1==" + yCurrent1);
        }
        float value = y - Y;
        if (Math.abs(value) < 40) {
            return true;
        }

        return false;
    }


    /**
     * 初始化画笔
     */
    private void initPaints() {
        // 初始化坐标轴线条Paint
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(Color.parseColor("#616060"));
        axisPaint.setStrokeWidth(2);

        // 初始化黑色文字Paint
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTypeface(MyApplication.regularTypeface);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setStrokeWidth(3);
        // This size only holds until the first frame: drawHeaderAndLegend sets textPaint to 40 and
        // then 26 on every draw.
        textPaint.setTextSize(18);
        textPaint.setFakeBoldText(true);

        // 蓝色文字Paint
        accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        accentPaint.setColor(Color.parseColor("#41b5e8"));
        accentPaint.setTypeface(MyApplication.regularTypeface);
        accentPaint.setStrokeWidth(3);
        accentPaint.setTextAlign(Paint.Align.CENTER);

        // 橙色文字Paint
        orangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        orangePaint.setColor(Color.parseColor("#fe9700"));
        orangePaint.setTypeface(MyApplication.regularTypeface);
        orangePaint.setStrokeWidth(3);
        orangePaint.setTextAlign(Paint.Align.CENTER);


        // 初始化描边用圆点画笔
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Stroke style makes every dot a ring. Width is not set here: drawDataPoints sets it to 3
        // before each dot, and the legend rings drawn earlier in the same frame use whatever width
        // was last left on this shared paint.
        circlePaint.setStyle(Paint.Style.STROKE);

        // 初始化底部线条画笔
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        noDataPaint = new Paint();
        noDataPaint.setStrokeWidth(3);
        noDataPaint.setTextAlign(Paint.Align.CENTER);
        noDataPaint.setColor(Color.parseColor("#999999"));
        noDataPaint.setTypeface(MyApplication.regularTypeface);
        noDataPaint.setTextSize(60);

        //初始化背景和图标
        backgroundBitmaps = new Bitmap[]{
                loadBitmap(context, R.drawable.trendland4),
                loadBitmap(context, R.drawable.trendland4),
                loadBitmap(context, R.drawable.trendland4),
                loadBitmap(context, R.drawable.trendland4),
        };

        // Both bitmap arrays are decoded once here and reused every frame. The four background
        // entries decode the same drawable, so periods 1 to 4 show the same image.
        // drawHeaderAndLegend draws dotBitmaps[0] at the right edge.
        dotBitmaps = new Bitmap[]{
                loadBitmap(context, R.drawable.trenddot2),
        };
    }

    /**
     * 按餐前/餐后分组并计算Y轴范围
     */
    private void groupResults() {
        // The derived state is rebuilt from scratch on every setData, so readings from an earlier
        // call never remain in the new lists.
        total = 0;
        resultGroupsA = new ArrayList<>();
        resultGroupsB = new ArrayList<>();
        // The cast is unchecked. A missing "list" entry becomes an empty list below, so both meal
        // lists stay empty and getMaxBgValue sees no readings. An entry of a non-ArrayList type
        // fails here with ClassCastException.
        ArrayList<Data_TB_BGResult> list = (ArrayList<Data_TB_BGResult>) dataMap.get("list");
        if (null == list) {
            list = new ArrayList<>();
        }

        beforeMealList = new ArrayList<>();
        afterMealList = new ArrayList<>();
        // Odd meal types go to the before-meal list and even ones to after-meal, with one
        // exception: an odd type with snacks == 1 goes to after-meal, unless the type is 7.
        // Examples: type 3 with snacks 0 → before, type 3 with snacks 1 → after, type 7 with
        // snacks 1 → before, type 4 → after.
        for (Data_TB_BGResult bgResult : list) {
            int mealType = bgResult.getMTimeType();
            if (mealType % 2 == 1) {
                if (mealType == 7) {
                    beforeMealList.add(bgResult);
                } else {
                    if (bgResult.getSnacks() == 1) {
                        afterMealList.add(bgResult);
                    } else {
                        beforeMealList.add(bgResult);
                    }

                }

            } else {
                afterMealList.add(bgResult);

            }

        }
        if (MyApplication.isDebug) {
            AndonLogUtils.logError("HSS", "listBeforeMeal.size()==" + beforeMealList.size());
            AndonLogUtils.logError("HSS", "listAfterMeal.size()==" + afterMealList.size());
            // The "biggest" entry is read only for logging, and only while isDebug is
            // set. It must be a Float when read.
            AndonLogUtils.logError("HSS", "mapbiggest==" + (Float) dataMap.get("biggest"));
        }


        // Whenever the readings give a nonzero maximum, yMax is that maximum plus 10 in both
        // branches (128 → 138). Only with no nonzero maximum does the branch matter: yMax then
        // falls back to the larger of criticalHigh and upperLimit, e.g. 180 versus 110 → 180.
        if (criticalHigh > upperLimit) {
            if (TrendsDelegate.getInstance(getContext()).getMaxBgValue(list) != 0) {
                yMax = TrendsDelegate.getInstance(getContext()).getMaxBgValue(list) + 10;
            } else {
                yMax = criticalHigh;
            }
        } else {
            if (TrendsDelegate.getInstance(getContext()).getMaxBgValue(list) != 0) {
                yMax = TrendsDelegate.getInstance(getContext()).getMaxBgValue(list) + 10;
            } else {
                yMax = upperLimit;
            }
        }

        // Fixed at 20 to equal baseValue. This keeps the value-to-pixel formulas using baseValue
        // and the label and dashed-line formulas using yMin in agreement, so they put the same
        // value at the same height.
        yMin = 20;

    }

    @Override
    public void setData(Map<String, Object> map, int period) {
        // The plotted readings come from TrendsDelegate for the period, separately from the list
        // in the map, which only drives grouping and yMax.
        todayList = TrendsDelegate.getInstance(getContext()).getResultsForPeriod(period);
        this.dataMap = map;
        this.period = period;
        unitType = TrendsDelegate.getInstance(getContext()).getBgUnit();
        // Despite their field names, lowerLimit and upperLimit come from the pre-meal target
        // range, and criticalHigh and criticalLow from the post-meal range. Float.parseFloat
        // throws on a null or non-numeric string, so these settings must hold numbers.
        lowerLimit = Float.parseFloat(MyApplication.preMealTargetLow);
        upperLimit = (float) Float.parseFloat(MyApplication.preMealTargetHigh);
        criticalHigh = Float.parseFloat(MyApplication.postMealTargetHigh);
        criticalLow = Float.parseFloat(MyApplication.postMealTargetLow);
        // Only the pre-meal limits get defaults: a value of 0 or below becomes 70 or 110. The
        // post-meal limits are used exactly as parsed.
        if (lowerLimit <= 0) {
            lowerLimit = 70.0f;
        }

        if (upperLimit <= 0) {
            upperLimit = 110.0f;
        }
        // Must follow the limit parsing above, because the fallback yMax in groupResults reads
        // upperLimit and criticalHigh.
        groupResults();
        // Schedules onDraw, which reads every field just set.
        invalidate();
    }


    // ===========================================================
    // Constructors
    // ===========================================================

    public ByDayView(Context context) {
        super(context);
        // The context is stored before initPaints because loadBitmap opens resources through it.
        // The other two constructors keep the same order.
        this.context = context;
        initPaints();

    }

    public ByDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public ByDayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints();
    }

    /**
     * 绘制坐标线及Y轴数值坐标
     *
     * @param canvas
     */
    private void drawGridAndValues(Canvas canvas) {
        // linePaint is shared, so its color and width are set again on each draw before the axis
        // line is drawn from x 20 to 1250 at y 660.
        linePaint.setColor(Color.parseColor("#e0e0e0"));//设置画笔颜色
        linePaint.setStrokeWidth(4);//设置画笔粗细
        //底部线条绘制（X轴）
        canvas.drawLine(lineStartX, topOffset + bounds.bottom - bottomMargin, bounds.right - lineEndMargin, topOffset + bounds.bottom - bottomMargin, linePaint);
        //Y轴数值绘制
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A new label paint is made on each frame; the later setColor wins. The paint's center
        // alignment carries over when it is handed to drawDataPoints for the time labels.
        paint.setTextSize(20);
        paint.setColor(Color.parseColor("#616161"));
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTypeface(MyApplication.regularTypeface);
        // The usable height is 720 − 0 − 70 − 60 = 590 px, so yMax always maps to the top margin;
        // e.g. yMax 138 gives 590 / 118 = 5 px per unit. The local ratio computed next has the
        // same value, and the two are used interchangeably below.
        pixelsPerUnit = (float) (bounds.bottom - topOffset - topMargin - bottomMargin) / (float) (yMax - yMin);
        //求y轴比例尺，即每升高1个单位在y轴向上偏移多少像素

     float ratio = (float) (bounds.bottom - topOffset - topMargin - bottomMargin) / (float) (yMax - yMin);

        // Picks which limit becomes the high label. When the post-meal high (criticalHigh) exceeds
        // the pre-meal high (upperLimit), it is criticalHigh; otherwise upperLimit. The low label
        // is the smaller of lowerLimit and criticalLow. Every branch prints yMin at the axis and
        // yMax at the top, all at x 40.
        if (criticalHigh > upperLimit) {
            // unitType 0 prints values truncated to int. Any other unit prints
            // Method.convertToMmol of the same values at the same positions.
            if (unitType == 0) {
                // yMin is printed with its baseline on the axis line itself, y 660.
                canvas.drawText(yMin + "", leftMargin - 40, topOffset + bounds.bottom - bottomMargin, paint);
                // yMax lies strictly between the two high limits. Only the low label and yMax are
                // printed; no high label is drawn.
                if ((yMax < criticalHigh && upperLimit < yMax)) {
                    // Canvas y grows downward, so adding labelOffset moves the low label 15 px
                    // down, away from the yMax label, when the two are under 20 px apart.
                    if (areYValuesOverlapping(yMax, smaller(lowerLimit, criticalLow), pixelsPerUnit)) {
                        canvas.drawText((int) smaller(lowerLimit, criticalLow) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (smaller(lowerLimit, criticalLow) - baseValue))+labelOffset, paint);
                    } else {
                        canvas.drawText((int) smaller(lowerLimit, criticalLow) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (smaller(lowerLimit, criticalLow) - baseValue)), paint);
                    }
                    // ratio × (yMax − yMin) is always 590, so the yMax label's baseline lands at y
                    // 70, the top margin, whatever yMax is.
                    canvas.drawText((int) yMax + "", leftMargin - 40, topOffset + bounds.bottom - bottomMargin - (ratio * (yMax - yMin)), paint);
                } else if (yMax >= criticalHigh) {
                    // The high and low labels are both skipped when the high limit is within 40 px
                    // of the axis or the low limit is within 40 px of the top. yMax is still
                    // printed after this block.
                    if (!isNearBottom(criticalHigh, pixelsPerUnit) && !isNearYValue(smaller(lowerLimit, criticalLow), pixelsPerUnit)) {
                        // Labels within 20 px of each other, equal values included, are pushed
                        // apart by half labelOffset each: the high one 7.5 px up and the low one
                        // 7.5 px down.
                        if (areYValuesClose(criticalHigh, smaller(lowerLimit, criticalLow), pixelsPerUnit)) {
                            canvas.drawText((int) criticalHigh + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (criticalHigh - baseValue))-labelOffset/2, paint);
                            canvas.drawText((int) smaller(lowerLimit, criticalLow) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (smaller(lowerLimit, criticalLow) - baseValue))+labelOffset/2, paint);
                        } else {
                            // A high label crowding the yMax label drops 15 px.
                            if (areYValuesOverlapping(yMax, criticalHigh, pixelsPerUnit)) {
                                canvas.drawText((int) criticalHigh + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (criticalHigh - baseValue))+labelOffset, paint);
                            } else {
                                canvas.drawText((int) criticalHigh + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (criticalHigh - baseValue)), paint);
                            }
                            // A low label crowding the yMin label (value 20) rises 15 px.
                            if (areYValuesOverlapping(smaller(lowerLimit, criticalLow), 20, pixelsPerUnit)) {
                                canvas.drawText((int) smaller(lowerLimit, criticalLow) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (smaller(lowerLimit, criticalLow) - baseValue))-labelOffset, paint);
                            } else {
                                canvas.drawText((int) smaller(lowerLimit, criticalLow) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (smaller(lowerLimit, criticalLow) - baseValue)), paint);
                            }
                        }
                    }
                    canvas.drawText((int) yMax + "", leftMargin - 40, topOffset + bounds.bottom - bottomMargin - (ratio * (yMax - yMin)), paint);
                } else if ((yMax <= upperLimit && yMax >= smaller(lowerLimit, criticalLow))) {
                    // Here yMax lies between the low label's value and upperLimit, so no high
                    // label fits under it. Only the low label and yMax are printed.
                    if (areYValuesOverlapping(yMax, smaller(lowerLimit, criticalLow), pixelsPerUnit)) {
                        canvas.drawText((int) smaller(lowerLimit, criticalLow) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (smaller(lowerLimit, criticalLow) - baseValue))+labelOffset, paint);
                    } else {
                        canvas.drawText((int) smaller(lowerLimit, criticalLow) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (smaller(lowerLimit, criticalLow) - baseValue)), paint);
                    }
                    canvas.drawText((int) yMax + "", leftMargin - 40, topOffset + bounds.bottom - bottomMargin - (ratio * (yMax - yMin)), paint);
                } else {
                    // Reached only when yMax is below the low label's value. The three cases above
                    // then cover every other yMax, so just yMin and yMax are labeled.
                    canvas.drawText((int) yMax + "", leftMargin - 40, topOffset + bounds.bottom - bottomMargin - (ratio * (yMax - yMin)), paint);
                }

            } else {

                // Same case layout as the integer branch, with each printed value passed through
                // Method.convertToMmol.
                canvas.drawText(Method.convertToMmol(yMin) + "", leftMargin - 40, topOffset + bounds.bottom - bottomMargin, paint);
                if ((yMax < criticalHigh && upperLimit < yMax)) {
                    if (areYValuesOverlapping(yMax, smaller(lowerLimit, criticalLow), pixelsPerUnit)) {
                        canvas.drawText(Method.convertToMmol(smaller(lowerLimit, criticalLow)) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (smaller(lowerLimit, criticalLow) - baseValue))+labelOffset, paint);
                    } else {
                        canvas.drawText(Method.convertToMmol(smaller(lowerLimit, criticalLow)) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (smaller(lowerLimit, criticalLow) - baseValue)), paint);
                    }
                    canvas.drawText(Method.convertToMmol(yMax) + "", leftMargin - 40, topOffset + bounds.bottom - bottomMargin - (ratio * (yMax - yMin)), paint);
                } else if (yMax >= criticalHigh) {
                    if (!isNearBottom(criticalHigh, pixelsPerUnit) && !isNearYValue(smaller(lowerLimit, criticalLow), pixelsPerUnit)) {
                        if (areYValuesClose(criticalHigh, smaller(lowerLimit, criticalLow), pixelsPerUnit)) {
                            canvas.drawText(Method.convertToMmol(criticalHigh) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (criticalHigh - baseValue))-labelOffset/2, paint);
                            canvas.drawText(Method.convertToMmol(smaller(lowerLimit, criticalLow)) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (smaller(lowerLimit, criticalLow) - baseValue))+labelOffset/2, paint);
                        } else {
                            if (areYValuesOverlapping(yMax, criticalHigh, pixelsPerUnit)) {
                                canvas.drawText(Method.convertToMmol(criticalHigh) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (criticalHigh - baseValue))+labelOffset, paint);
                            } else {
                                canvas.drawText(Method.convertToMmol(criticalHigh) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (criticalHigh - baseValue)), paint);
                            }
                            if (areYValuesOverlapping(smaller(lowerLimit, criticalLow), 20, pixelsPerUnit)) {
                                canvas.drawText(Method.convertToMmol(smaller(lowerLimit, criticalLow)) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (smaller(lowerLimit, criticalLow) - baseValue))-labelOffset, paint);
                            } else {
                                canvas.drawText(Method.convertToMmol(smaller(lowerLimit, criticalLow)) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (smaller(lowerLimit, criticalLow) - baseValue)), paint);
                            }

                        }
                    }
                    canvas.drawText(Method.convertToMmol(yMax) + "", leftMargin - 40, topOffset + bounds.bottom - bottomMargin - (ratio * (yMax - yMin)), paint);
                } else if ((yMax <= upperLimit && yMax >= smaller(lowerLimit, criticalLow))) {
                    if (areYValuesOverlapping(yMax, smaller(lowerLimit, criticalLow), pixelsPerUnit)) {
                        canvas.drawText(Method.convertToMmol(smaller(lowerLimit, criticalLow)) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (smaller(lowerLimit, criticalLow) - baseValue))+labelOffset, paint);
                    } else {
                        canvas.drawText(Method.convertToMmol(smaller(lowerLimit, criticalLow)) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (smaller(lowerLimit, criticalLow) - baseValue)), paint);
                    }
                    canvas.drawText(Method.convertToMmol(yMax) + "", leftMargin - 40, topOffset + bounds.bottom - bottomMargin - (ratio * (yMax - yMin)), paint);
                } else {

                    canvas.drawText(Method.convertToMmol(yMax) + "", leftMargin - 40, topOffset + bounds.bottom - bottomMargin - (ratio * (yMax - yMin)), paint);
                }
            }
        } else {
            // Here upperLimit is at least criticalHigh, so it takes the high label's place.
            // Positions use ratio, which equals pixelsPerUnit.
            if (unitType == 0) {
                canvas.drawText(yMin + "", leftMargin - 40, topOffset + bounds.bottom - bottomMargin, paint);
                // yMax lies strictly between the two high limits, so only the low label and yMax
                // are printed.
                if ((yMax < upperLimit && criticalHigh < yMax)) {
                    if (areYValuesOverlapping(yMax, smaller(lowerLimit, criticalLow), ratio)) {
                        canvas.drawText((int) smaller(lowerLimit, criticalLow) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - ((smaller(lowerLimit, criticalLow) - baseValue) * ratio)+labelOffset, paint);
                    } else {
                        canvas.drawText((int) smaller(lowerLimit, criticalLow) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - ((smaller(lowerLimit, criticalLow) - baseValue) * ratio), paint);
                    }
                    canvas.drawText((int) yMax + "", leftMargin - 40, topOffset + bounds.bottom - bottomMargin - (ratio * (yMax - yMin)), paint);
                } else if (yMax >= upperLimit) {
                    // Same skip rule as the other branch, with upperLimit as the high label.
                    if (!isNearBottom(upperLimit, pixelsPerUnit) && !isNearYValue(smaller(lowerLimit, criticalLow), pixelsPerUnit)) {
                        if (areYValuesClose(upperLimit, smaller(lowerLimit, criticalLow), ratio)) {
                            canvas.drawText((int) upperLimit + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - ((upperLimit - baseValue) * ratio)-labelOffset/2, paint);
                            canvas.drawText((int) smaller(lowerLimit, criticalLow) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - ((smaller(lowerLimit, criticalLow) - baseValue) * ratio)+labelOffset/2, paint);
                        } else {
                            // With upperLimit as the high label, the same 15 px nudges apply: it
                            // moves down when it crowds yMax, and the low label moves up when it
                            // crowds yMin.
                            if (areYValuesOverlapping(yMax, upperLimit, ratio)) {
                                canvas.drawText((int) upperLimit + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - ((upperLimit - baseValue) * ratio)+labelOffset, paint);
                            } else {
                                canvas.drawText((int) upperLimit + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - ((upperLimit - baseValue) * ratio), paint);
                            }
                            if (areYValuesOverlapping(smaller(lowerLimit, criticalLow), 20, ratio)) {
                                canvas.drawText((int) smaller(lowerLimit, criticalLow) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - ((smaller(lowerLimit, criticalLow) - baseValue) * ratio)-labelOffset, paint);
                            } else {
                                canvas.drawText((int) smaller(lowerLimit, criticalLow) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - ((smaller(lowerLimit, criticalLow) - baseValue) * ratio), paint);
                            }

                        }
                    }
                    canvas.drawText((int) yMax + "", leftMargin - 40, topOffset + bounds.bottom - bottomMargin - (ratio * (yMax - yMin)), paint);
                } else if ((criticalHigh >= yMax && yMax >= smaller(lowerLimit, criticalLow))) {

                    // The arguments are in the reverse order from the other branch. This does not
                    // change the result, because only the absolute distance is tested.
                    if (areYValuesOverlapping(smaller(lowerLimit, criticalLow), yMax, ratio)) {
                        canvas.drawText((int) smaller(lowerLimit, criticalLow) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - ((smaller(lowerLimit, criticalLow) - baseValue) * ratio)+labelOffset, paint);
                    } else {

                        canvas.drawText((int) smaller(lowerLimit, criticalLow) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - ((smaller(lowerLimit, criticalLow) - baseValue) * ratio), paint);
                    }

                    canvas.drawText((int) yMax + "", leftMargin - 40, topOffset + bounds.bottom - bottomMargin - (ratio * (yMax - yMin)), paint);
                } else {
                    canvas.drawText((int) yMax + "", leftMargin - 40, topOffset + bounds.bottom - bottomMargin - (ratio * (yMax - yMin)), paint);
                }
            } else {

                // Same layout in converted units, through Method.convertToMmol.
                canvas.drawText(Method.convertToMmol(yMin) + "", leftMargin - 40, topOffset + bounds.bottom - bottomMargin, paint);
                if ((yMax < upperLimit && criticalHigh < yMax)) {
                    if (areYValuesOverlapping(yMax, smaller(lowerLimit, criticalLow), ratio)) {
                        canvas.drawText(Method.convertToMmol(smaller(lowerLimit, criticalLow)) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - ((smaller(lowerLimit, criticalLow) - baseValue) * ratio)+labelOffset, paint);
                    } else {
                        canvas.drawText(Method.convertToMmol(smaller(lowerLimit, criticalLow)) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - ((smaller(lowerLimit, criticalLow) - baseValue) * ratio), paint);
                    }
                    canvas.drawText(Method.convertToMmol(yMax) + "", leftMargin - 40, topOffset + bounds.bottom - bottomMargin - (ratio * (yMax - yMin)), paint);
                } else if (yMax >= upperLimit) {
                    if (!isNearBottom(upperLimit, pixelsPerUnit) && !isNearYValue(smaller(lowerLimit, criticalLow), pixelsPerUnit)) {
                        if (areYValuesClose(upperLimit, smaller(lowerLimit, criticalLow), ratio)) {
                            canvas.drawText(Method.convertToMmol(upperLimit) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - ((upperLimit - baseValue) * ratio)-labelOffset/2, paint);
                            canvas.drawText(Method.convertToMmol(smaller(lowerLimit, criticalLow)) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - ((smaller(lowerLimit, criticalLow) - baseValue) * ratio)+labelOffset/2, paint);
                        } else {
                            if (areYValuesOverlapping(yMax, upperLimit, ratio)) {
                                canvas.drawText(Method.convertToMmol(upperLimit) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - ((upperLimit - baseValue) * ratio)+labelOffset, paint);
                            } else {
                                canvas.drawText(Method.convertToMmol(upperLimit) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - ((upperLimit - baseValue) * ratio), paint);
                            }
                            if (areYValuesOverlapping(smaller(lowerLimit, criticalLow), 20, ratio)) {
                                canvas.drawText(Method.convertToMmol(smaller(lowerLimit, criticalLow)) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - ((smaller(lowerLimit, criticalLow) - baseValue) * ratio)-labelOffset, paint);
                            } else {
                                canvas.drawText(Method.convertToMmol(smaller(lowerLimit, criticalLow)) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - ((smaller(lowerLimit, criticalLow) - baseValue) * ratio), paint);
                            }

                        }
                    }
                    canvas.drawText(Method.convertToMmol(yMax) + "", leftMargin - 40, topOffset + bounds.bottom - bottomMargin - (ratio * (yMax - yMin)), paint);
                } else if ((criticalHigh >= yMax && yMax >= smaller(lowerLimit, criticalLow))) {

                    if (areYValuesOverlapping(smaller(lowerLimit, criticalLow), yMax, ratio)) {
                        canvas.drawText(Method.convertToMmol(smaller(lowerLimit, criticalLow)) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - ((smaller(lowerLimit, criticalLow) - baseValue) * ratio)+labelOffset, paint);
                    } else {

                        canvas.drawText(Method.convertToMmol(smaller(lowerLimit, criticalLow)) + "", leftMargin - 40, topOffset + topOffset + bounds.bottom - bottomMargin - ((smaller(lowerLimit, criticalLow) - baseValue) * ratio), paint);
                    }

                    canvas.drawText(Method.convertToMmol(yMax) + "", leftMargin - 40, topOffset + bounds.bottom - bottomMargin - (ratio * (yMax - yMin)), paint);
                } else {
                    canvas.drawText(Method.convertToMmol(yMax) + "", leftMargin - 40, topOffset + bounds.bottom - bottomMargin - (ratio * (yMax - yMin)), paint);
                }
            }
        }


        // Draws the background image, time labels and dots before the bands below. As a result,
        // the translucent bands tint over the plotted points instead of lying under the background
        // image.
        drawDataPoints(canvas, paint);
        // Alpha 51 of 255 is 20% opacity. The same paint is reused for the blue pre-meal band,
        // which sets its own color and alpha again.
        paint.setColor(Color.parseColor("#f8b551"));
        paint.setAlpha(51);

        // Post-meal band: it runs from the post-meal low up to yMax when yMax does not exceed the
        // post-meal high, and otherwise up to the post-meal high. The settings are reparsed here
        // on each frame.
        if (yMax <= Float.parseFloat(MyApplication.postMealTargetHigh)) {
            float y2 = topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - baseValue));
            float y1 = topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (yMax - baseValue));
            // Drawn only when both edges are below the canvas top (y > 0) and the low edge is
            // lower on screen. The empty branch skips a band whose low value sits at or above its
            // top, such as a post-meal low above yMax. The band spans x 82 to 1210.
            if (y2 > 0 && y1 > 0) {
                if ((y2 <= y1)) {

                } else {
                    canvas.drawRect(leftMargin + 2, topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (yMax - baseValue)),
                            bounds.right - 60 - 10, topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - baseValue)), paint);

                }
            }

        } else {
            float y1 = topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - baseValue));
            float y2 = topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetHigh) - baseValue));
            if (y1 > 0 && y2 > 0) {
                if ((y1 <= y2)) {

                } else {
                    canvas.drawRect(leftMargin + 2, topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetHigh) - baseValue)),
                            bounds.right - 60 - 10, topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - baseValue)), paint);

                }
            }

        }
        // Pre-meal band: it runs from lowerLimit up to yMax when yMax is below upperLimit, and
        // otherwise up to upperLimit. When yMax is below lowerLimit, neither branch runs and no
        // band is drawn.
        if (yMax >= lowerLimit && yMax < upperLimit) {

            paint.setColor(Color.parseColor("#41b5e8"));
            paint.setAlpha(51);
            float y1 = topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (lowerLimit - baseValue));
            float y2 = topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (yMax - baseValue));
            if (y1 > 0 && y2 > 0) {
                if ((y1 <= y2)) {

                } else {
                    canvas.drawRect(leftMargin + 2, topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (yMax - baseValue)),
                            bounds.right - 60 - 10, topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (lowerLimit - baseValue)), paint);

                }
            }
        } else if (yMax >= upperLimit) {

            paint.setColor(Color.parseColor("#41b5e8"));
            paint.setAlpha(51);
            float y1 = topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (lowerLimit - baseValue));
            float y2 = topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (upperLimit - baseValue));
            if (y1 > 0 && y2 > 0) {
                if ((y1 <= y2)) {

                } else {
                    canvas.drawRect(leftMargin + 2, topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (upperLimit - baseValue)),
                            bounds.right - 60 - 10, topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (lowerLimit - baseValue)), paint);

                }
            }
        }

        // The dashed limit lines are drawn only when isCountryUS is off, and only for limits below
        // yMax.
        if (!MyApplication.isCountryUS) {
            // These lines use MyApplication.preMealHigh and postMealHigh, which are separate
            // fields from the target values used for the bands, and they are reparsed on every
            // frame.
            if (Float.parseFloat(MyApplication.preMealHigh) < yMax) {
                Paint p = new Paint();
                p.setStyle(Paint.Style.STROKE);//画线
                p.setStrokeWidth(2);//设置线宽度
                p.setColor(Color.parseColor("#42b4e6"));
                p.setAntiAlias(true);//抗锯齿
                // Positioned with yMin rather than baseValue, which gives the same height because
                // both are 20.
                float y1 = topOffset + (bounds.bottom - bottomMargin - (pixelsPerUnit * (Float.parseFloat(MyApplication.preMealHigh) - yMin)));
                // Dashes are 4 px long and start every 8 px from x 82 through 1210. That gives 142
                // dashes, the last one ending at x 1214.
                for (int stopX = bounds.left + leftMargin + 2; stopX <= bounds.right - 60 - 10; ) {
                    canvas.drawLine(stopX, y1, stopX + 4, y1, p);
                    stopX += 8;
                }
            }


            if (Float.parseFloat(MyApplication.postMealHigh) < yMax) {
                Paint p = new Paint();
                p.setStyle(Paint.Style.STROKE);//画线
                p.setStrokeWidth(2);//设置线宽度
                p.setColor(Color.parseColor("#f97630"));
                p.setAntiAlias(true);//抗锯齿
                float y1 = topOffset + (bounds.bottom - bottomMargin - (pixelsPerUnit * (Float.parseFloat(MyApplication.postMealHigh) - yMin)));

                for (int stopX = bounds.left + leftMargin + 2; stopX <= bounds.right - 60 - 10; ) {
                    canvas.drawLine(stopX, y1, stopX + 4, y1, p);
                    stopX += 8;
                }
            }
        }


    }


    /**
     * 绘制X轴时间刻度和数据点
     *
     * @param canvas
     * @param paint
     */
    private void drawDataPoints(Canvas canvas, Paint paint) {
        // Resets the label paint passed in from drawGridAndValues to gray. Its center alignment is
        // kept, so each time label is centered on its tick.
        paint.setColor(Color.parseColor("#666666"));
        long currentTimestamp = new Date().getTime() / 1000;
        long startOfDayTimestamp = getDayStartSeconds(new Date().getTime() / 1000);
        String pmText = getResources().getString(R.string.TaskDetails_Time_PM);
        String amText = getResources().getString(R.string.TaskDetails_Time_AM);
        float weekStep = 0;
        // Periods 1 to 4 differ only in which background entry they draw. Any other period skips
        // the background and time labels and leaves weekStep at 0, so every point lands at x =
        // leftMargin.
        switch (period) {
            case 1:
                Bitmap bitmap1 = backgroundBitmaps[0];
                int bitmapWidth = backgroundBitmaps[0].getWidth();
                int bitmapHeight = backgroundBitmaps[0].getHeight();
                Rect rect = new Rect(0, 0, bitmapWidth, bitmapHeight);
                // The background fills the plot area from (80, 70) to (1210, 660), stretched from
                // the bitmap's full size.
                Rect rectF = new Rect(leftMargin, topOffset + topMargin, bounds.right - rightMargin, topOffset + bounds.bottom - bottomMargin);
                canvas.drawBitmap(bitmap1, rect, rectF, null);
                // This is integer division: (1280 − 80 − 70) / 4 = 1130 / 4 = 282. Ticks therefore
                // fall at x 80, 362, 644, 926 and 1208, and the last label is drawn 20 px further
                // left at 1188. The label baseline is 720 − 60 / 2 = 690.
                weekStep = (bounds.right - leftMargin - rightMargin) / 4;
                for (int i = 0; i < 5; i++) {
                    if (i == 0) {
                        canvas.drawText("12 " + amText, leftMargin + 0 + i * weekStep, topOffset + bounds.bottom - bottomMargin / 2, paint);
                    } else if (i == 1) {
                        canvas.drawText("6 " + amText, leftMargin + 0 + i * weekStep, topOffset + bounds.bottom - bottomMargin / 2, paint);
                    } else if (i == 2) {
                        canvas.drawText("12 " + pmText, leftMargin + 0 + i * weekStep, topOffset + bounds.bottom - bottomMargin / 2, paint);
                    } else if (i == 3) {
                        canvas.drawText("6 " + pmText, leftMargin + 0 + i * weekStep, topOffset + bounds.bottom - bottomMargin / 2, paint);
                    } else {
                        canvas.drawText("11:59 " + pmText, leftMargin + 0 + i * weekStep - 20, topOffset + bounds.bottom - bottomMargin / 2, paint);
                    }
                }
                break;
            // Same layout as period 1, using background entry 1.
            case 2:
                Bitmap bitmap2 = backgroundBitmaps[1];
                int bitmapWidth2 = backgroundBitmaps[1].getWidth();
                int bitmapHeight2 = backgroundBitmaps[1].getHeight();
                Rect rect2 = new Rect(0, 0, bitmapWidth2, bitmapHeight2);
                Rect rectF2 = new Rect(leftMargin, topOffset + topMargin, bounds.right - rightMargin, topOffset + bounds.bottom - bottomMargin);
                canvas.drawBitmap(bitmap2, rect2, rectF2, null);
                weekStep = (bounds.right - leftMargin - rightMargin) / 4;
                for (int i = 0; i < 5; i++) {
                    if (i == 0) {
                        canvas.drawText("12 " + amText, leftMargin + 0 + i * weekStep, topOffset + bounds.bottom - bottomMargin / 2, paint);
                    } else if (i == 1) {
                        canvas.drawText("6 " + amText, leftMargin + 0 + i * weekStep, topOffset + bounds.bottom - bottomMargin / 2, paint);
                    } else if (i == 2) {
                        canvas.drawText("12 " + pmText, leftMargin + 0 + i * weekStep, topOffset + bounds.bottom - bottomMargin / 2, paint);
                    } else if (i == 3) {
                        canvas.drawText("6 " + pmText, leftMargin + 0 + i * weekStep, topOffset + bounds.bottom - bottomMargin / 2, paint);
                    } else {
                        canvas.drawText("11:59 " + pmText, leftMargin + 0 + i * weekStep - 20, topOffset + bounds.bottom - bottomMargin / 2, paint);
                    }
                }

                break;
            case 3:
                Bitmap bitmap3 = backgroundBitmaps[2];
                int bitmapWidth3 = backgroundBitmaps[2].getWidth();
                int bitmapHeight3 = backgroundBitmaps[2].getHeight();
                Rect rect3 = new Rect(0, 0, bitmapWidth3, bitmapHeight3);
                Rect rectF3 = new Rect(leftMargin, topOffset + topMargin, bounds.right - rightMargin, topOffset + bounds.bottom - bottomMargin);
                canvas.drawBitmap(bitmap3,rect3,rectF3,null);
                weekStep = (bounds.right - leftMargin - rightMargin) / 4;
                for (int i = 0; i < 5; i++) {
                    if (i == 0) {
                        canvas.drawText("12 " + amText, leftMargin + 0 + i * weekStep, topOffset + bounds.bottom - bottomMargin / 2, paint);
                    } else if (i == 1) {
                        canvas.drawText("6 " + amText, leftMargin + 0 + i * weekStep, topOffset + bounds.bottom - bottomMargin / 2, paint);
                    } else if (i == 2) {
                        canvas.drawText("12 " + pmText, leftMargin + 0 + i * weekStep, topOffset + bounds.bottom - bottomMargin / 2, paint);
                    } else if (i == 3) {
                        canvas.drawText("6 " + pmText, leftMargin + 0 + i * weekStep, topOffset + bounds.bottom - bottomMargin / 2, paint);
                    } else {
                        canvas.drawText("11:59 " + pmText, leftMargin + 0 + i * weekStep - 20, topOffset + bounds.bottom - bottomMargin / 2, paint);
                    }
                }

                break;
            case 4:
                Bitmap bitmap4 = backgroundBitmaps[3];
                int bitmapWidth4 = backgroundBitmaps[3].getWidth();
                int bitmapHeight4 = backgroundBitmaps[3].getHeight();
                Rect rect4 = new Rect(0, 0, bitmapWidth4, bitmapHeight4);
                Rect rectF4 = new Rect(leftMargin, topOffset + topMargin, bounds.right - rightMargin, topOffset + bounds.bottom - bottomMargin);
                canvas.drawBitmap(bitmap4,rect4,rectF4,null);
                weekStep = (bounds.right - leftMargin - rightMargin) / 4;
                for (int i = 0; i < 5; i++) {
                    if (i == 0) {
                        canvas.drawText("12 " + amText, leftMargin + 0 + i * weekStep, topOffset + bounds.bottom - bottomMargin / 2, paint);
                    } else if (i == 1) {
                        canvas.drawText("6 " + amText, leftMargin + 0 + i * weekStep, topOffset + bounds.bottom - bottomMargin / 2, paint);
                    } else if (i == 2) {
                        canvas.drawText("12 " + pmText, leftMargin + 0 + i * weekStep, topOffset + bounds.bottom - bottomMargin / 2, paint);
                    } else if (i == 3) {
                        canvas.drawText("6 " + pmText, leftMargin + 0 + i * weekStep, topOffset + bounds.bottom - bottomMargin / 2, paint);
                    } else {
                        canvas.drawText("11:59 " + pmText, leftMargin + 0 + i * weekStep - 20, topOffset + bounds.bottom - bottomMargin / 2, paint);
                    }
                }
                break;
        }
        // Each weekStep covers 360 units of the value returned by Method.getTimeOfDay. With
        // weekStep 282 that is about 0.783 px per unit, so a value of 360 lands on the second tick
        // (x 362) and 1440 on the last one (x 1208).
        float pixelsPerSecond = weekStep/360;

        if (todayList != null && todayList.size() > 0) {
            if (MyApplication.isDebug) {
                AndonLogUtils.logError("HSS1", "mTodayList.size()==" + todayList.size());

            }
            for (int i = 0; i < todayList.size(); i++) {
                Data_TB_BGResult item = todayList.get(i);
                int timeSeconds = Method.getTimeOfDay(item.getMeasureTime());

                float x = leftMargin + 0 + timeSeconds * pixelsPerSecond;

                if (MyApplication.isDebug) {
                    AndonLogUtils.logError("HSS1", "TimeSecond==" + timeSeconds);
                }
                // Same value-to-y mapping as the Y labels, so a reading equal to a labeled limit
                // sits at that label's height.
                float y = topOffset + bounds.bottom - bottomMargin - (pixelsPerUnit * (item.getBGValue() - baseValue));
                // Odd meal types draw a blue ring, and even types or snacks == 1 draw an orange
                // ring. The orange ring is drawn second, so it covers the blue one when both
                // apply, e.g. type 3 with snacks 1, and also type 7 with snacks 1, which
                // groupResults counts as before-meal.
                if (item.getMTimeType() % 2 == 1) {
                    circlePaint.setStrokeWidth(3);
                    circlePaint.setColor(Color.parseColor("#41b5e8"));
                    canvas.drawCircle(x, y, dotRadius, circlePaint);
                }
                if (item.getMTimeType() % 2 == 0 || item.getSnacks() == 1) {
                    circlePaint.setStrokeWidth(3);
                    circlePaint.setColor(Color.parseColor("#f87632"));
                    canvas.drawCircle(x, y, dotRadius, circlePaint);
                }
            }
        }else {
            // Drawn at the virtual center (640, 360). The background, axis and labels are still
            // drawn around it.
            canvas.drawText(getResources().getString(R.string.no_data),bounds.right /2,bounds.bottom /2,noDataPaint);
        }
    }


    /**
     * 绘制表头内容和图例
     *
     * @param canvas 画布对象
     */
    private void drawHeaderAndLegend(Canvas canvas) {
        // The title is drawn at size 40 on the shared textPaint, which is resized below for the
        // legend rows.
        textPaint.setTextSize(40);
        textPaint.setColor(Color.parseColor("#424242"));
        Paint edit = new Paint(Paint.ANTI_ALIAS_FLAG);

        edit.setTypeface(MyApplication.regularTypeface);
        edit.setTextAlign(Paint.Align.LEFT);
        edit.setTextSize(22);
        edit.setStrokeWidth(2);
        // The title's x is topOffset + 10, which is 10 because onDraw sets topOffset to 0. Its
        // baseline is 70 / 2 = 35.
        canvas.drawText(getContext().getString(R.string.glucose_by_day), topOffset + 10, topOffset + topMargin / 2, textPaint);

        // The widths are measured while textPaint is still at size 40, before the switch to 26.
        // The reserved legend width therefore fits the wider of the two labels at the larger size.
        // totalWidthNow1 adds 20 + 10 + 60 to it and is measured back from x 1220.
        float textWidth = Math.max(textPaint.measureText(getContext().getString(R.string.summary_before_meal)), textPaint.measureText(getContext().getString(R.string.summary_after_meal)));
        textPaint.setTextSize(26);
        textPaint.setColor(Color.parseColor("#616161"));
        int totalWidthNow1 = (int) (legendPadding + textWidth + legendGap + legendIconWidth);

        fontMetrics = textPaint.getFontMetrics();
        // The line height of the size-26 legend text plus 2 px, used to lift the first ring toward
        // the middle of its text row.
        int textHeight1 = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2);

        //绘制一个小圆点
        circlePaint.setColor(Color.parseColor("#41b5e8"));
        // The before-meal ring is centered at y 23 − textHeight1 / 2 + 3 (70 / 3 = 23 in integer
        // math), next to text with baseline 23. The after-meal text baseline is 140 / 3 = 46. Each
        // label starts 70 px to the right of its ring's center.
        canvas.drawCircle(bounds.right - 60 - totalWidthNow1, topOffset + topMargin / 3 - textHeight1 / 2 + 3, dotRadius, circlePaint);
        //绘制文本
        canvas.drawText(getContext().getString(R.string.summary_before_meal), bounds.right - 60 - totalWidthNow1 + legendIconWidth + legendGap, topOffset + topMargin / 3, textPaint);
        canvas.drawText(getContext().getString(R.string.summary_after_meal), bounds.right - 60 - totalWidthNow1 + legendIconWidth + legendGap, topOffset + 2 * topMargin / 3, textPaint);

        //绘制一个小圆点
        circlePaint.setColor(Color.parseColor("#f87632"));
        // The after-meal ring is centered at y 35 + 3 = 38, beside the after-meal text row.
        canvas.drawCircle(bounds.right - 60 - totalWidthNow1, topOffset + topMargin / 2 + 3, dotRadius, circlePaint);

        /**
         * *********draw图标***************
         */
        Bitmap bitmap1 = dotBitmaps[0];
        int bitmapWidth = dotBitmaps[0].getWidth();
        int bitmapHeight = dotBitmaps[0].getHeight();
        Rect rect1 = new Rect(0, 0, bitmapWidth, bitmapHeight);
        // The icon is drawn at its own pixel size, with its left edge at x 1230, vertically
        // centered on y 360.
        Rect rect2 = new Rect(bounds.right - 50, bounds.top + bounds.bottom / 2 - dotBitmaps[0].getHeight() / 2, bounds.right - 50 + dotBitmaps[0].getWidth(), bounds.top + bounds.bottom / 2 + dotBitmaps[0].getHeight() / 2);
        // drawGridAndValues runs after this, so the axis, background image, dots and bands are
        // painted after the header. The background starts at y 70, below the title.
        canvas.drawBitmap(bitmap1, rect1, rect2, null);
        // 绘制坐标线和数值
        drawGridAndValues(canvas);
    }

    @SuppressLint("SimpleDateFormat")
    private long getDayStartSeconds(long timestamp) {
        // Formats the instant as a local date and parses it back with the same date-only pattern.
        // DateFormat.parse(String) reads from the start and ignores the trailing " 00:00:00", so
        // the result is local midnight of that day in seconds, or 0 if parsing fails.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        String formattedDate = dateFormat.format(new Date(timestamp * 1000L));
        long timestampInSeconds = 0;
        try {
            // 解析日期和时间字符串
            Date date = dateFormat.parse(formattedDate + " 00:00:00");

            // 获取时间戳（毫秒）
            long timestampInMillis = date.getTime();

            // 转换为秒数
            timestampInSeconds = timestampInMillis / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestampInSeconds;
    }

    /**
     * Set by setData. drawDataPoints recognizes only the values 1 to 4.
     */
    private int period;

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Turns on antialiasing and bitmap filtering for everything drawn on this canvas,
        // including the bitmaps drawn with a null paint.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Reset on every frame. Every y position adds it, so with 0 the virtual coordinates are
        // used as they are.
        topOffset = 0;
        viewWidth = getWidth();
        viewHeight = getHeight();
        // 计算缩放比例
        scaleX = viewWidth / bounds.right;
        scaleY = viewHeight / bounds.bottom;

        // save and restore bracket the scale, so the canvas matrix returns to its prior state
        // after the chart is drawn.
        canvas.save();
        canvas.scale(scaleX, scaleY);
        // 绘制表头和图例
        drawHeaderAndLegend(canvas);

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses View's default sizing. The chart fits whatever size results through the scale
        // factors computed in onDraw.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static Bitmap loadBitmap(final Context context, final int resId) {  //内存优化
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and has no alpha channel, so transparent areas of a
        // drawable decode as opaque.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;

        // The stream is closed in finally even when decoding throws. decodeStream returns null
        // when the data cannot be decoded.
        final InputStream ins = context.getResources().openRawResource(resId);

        try {
            return BitmapFactory.decodeStream(ins, null, options);
        } finally {
            try {
                ins.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private float smaller(float lowerLimit, float criticalLow) {
        // Returns the smaller of the two limits, or criticalLow on a tie. drawGridAndValues uses
        // it to pick the lower of the pre- and post-meal lows as the low axis label; e.g. 70 and
        // 80 → 70.
        return lowerLimit < criticalLow ? lowerLimit : criticalLow;

    }
}

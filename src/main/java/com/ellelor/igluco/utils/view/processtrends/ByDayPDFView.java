/*
 * Draws a one-day chart of readings on a fixed 1280×720 design space, which onDraw scales to the
 * view's real size. A host calls setData, which fetches the period's readings from TrendsDelegate
 * and parses the four threshold preferences from MyApplication. It then has splitResults sort the
 * map's "list" by meal timing and set the value axis from that list's largest value. Each onDraw
 * runs drawChart, which hands off to drawAxisLabels. drawAxisLabels fixes pixelsPerUnit, prints
 * threshold labels kept apart by the isOverlapping, isClose, isNearBottom and isNearTop checks,
 * and calls drawTodayPoints for the background, hour ticks and reading circles. It then paints
 * translucent target bands and optional dashed lines over them.
 */
package com.ellelor.igluco.utils.view.processtrends;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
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
 * Implements ViewController so a host can push data through setData. Until setData has run,
 * maxValue and minValue are both 0, the axis scale divides by zero in float arithmetic, and no
 * background or ticks are drawn.
 */
public class ByDayPDFView extends View implements ViewController {

    /**
     * Readings plotted as circles, fetched per period in setData. This is a separate source from
     * dataMap's "list", which only sets the axis range, so a point can fall above the top label
     * when the two sources differ.
     */
    private ArrayList<Data_TB_BGResult> todayResults;
    private Context context;
    private Paint emptyPaint;
    private Paint.FontMetrics fontMetrics;
    /**
     * The mode passed to setData. drawTodayPoints draws a background and hour ticks only for the
     * values 1 to 4; any other value leaves the tick spacing at 0, so every point is placed at x =
     * plotLeft.
     */
    private int periodType;
    /**
     * Four slots, one per period type, filled by initPaints. All four are separate decodes of the
     * same drawable resource.
     */
    private Bitmap[] backgrounds;
    {
        // Sets the design space to 1280×720. Because mRect's own declaration further down has no
        // initializer, this value survives the field initializers that run after this block.
        this.mRect = new Rect(0, 0, 1280, 720);
    }
    private float scaleX = 0.0F; // 控件宽度与设计宽度的缩放系数
    private float scaleY = 0.0F; // 控件高度与设计高度的缩放系数
    private Rect mRect; // 控件大小
    private float pointRadius = 5.0F;// 记录点点半径
    private float labelOffset = 15.0F;// 折线点上画坐标的偏移量
    /**
     * Added to every y coordinate. onDraw resets it to 0 at the start of each pass, so all layout
     * sums below currently start from the design-space top.
     */
    private int offsetY = 0;

    @Override
    public void setData(Map<String, Object> datemap, int mode) {
        // The mode serves as both the period key for TrendsDelegate and the period type that picks
        // the background in drawTodayPoints.
        this.todayResults = TrendsDelegate.getInstance(getContext()).getResultsForPeriod(mode);
        this.dataMap = datemap;
        this.periodType = mode;
        this.unitType = TrendsDelegate.getInstance(getContext()).getBgUnit();
        // Pre-meal low/high fill lowerTarget/upperTarget and post-meal high/low fill
        // upperAlarm/lowerAlarm. Float.parseFloat throws NumberFormatException on a non-numeric
        // preference and NullPointerException on null. Only the pre-meal pair gets fallbacks (70
        // and 110); a post-meal value of 0 is kept as parsed.
        lowerTarget = Float.parseFloat(MyApplication.preMealTargetLow);
        upperTarget = Float.parseFloat(MyApplication.preMealTargetHigh);
        upperAlarm = Float.parseFloat(MyApplication.postMealTargetHigh);
        lowerAlarm = Float.parseFloat(MyApplication.postMealTargetLow);
        if (lowerTarget <= 0)
            lowerTarget = 70;
        if (upperTarget <= 0)
            upperTarget = 110;
        // Must run after the thresholds are parsed, because splitResults falls back to upperAlarm
        // or upperTarget for maxValue when the list holds no non-zero maximum.
        splitResults();
        // Only schedules a redraw; labels, bands and points are all recomputed from these fields
        // in the next onDraw.
        invalidate();
    }

    /**
     * Together with the 720-high design space, topMargin and bottomMargin bound the plot band from
     * y = 70 to y = 660, which is 590 px tall. The y-axis scale is built from these values.
     */
    private int topMargin = 70;
    private int labelMargin = 60;
    private int innerGap = 10;

    private int titleGap = 20;
    private int plotLeft = 80;// 坐标轴距左边的间隔
    private int bottomMargin = 60;// 底部空白距离
    /**
     * gridLeft and gridRightInset bound only the baseline stroke (x 20 to 1250); rightMargin sets
     * the plot's right edge at 1280 - 70 = 1210, matching the band width used in drawAxisLabels.
     */
    private int gridLeft = 20;
    private int gridRightInset = 30;
    private int rightMargin = 70;// 右边空白距离

    private List<List<Data_TB_BGResult>> allGroups = null;
    private List<List<Data_TB_BGResult>> resultGroups = null;
    private List<List<Data_TB_BGResult>> resultSubgroups = null;

    /**
     * Filled by splitResults: odd meal types other than snack readings go to beforeMealResults,
     * and even types plus odd snack readings go to afterMealResults.
     */
    private List<Data_TB_BGResult> beforeMealResults = null;
    private List<Data_TB_BGResult> afterMealResults = null;

    /**
     * Top of the value axis, the largest value in the list plus 10, or a threshold when there is
     * none; it always sits at y = 70. minValue is fixed at 20 and sits on the baseline.
     */
    private float maxValue = 0;
    private int minValue = 0;
    private float totalValue = 0;
    private float baseValue = 20;
    private Paint axisPaint, labelPaint, accentPaint, orangePaint;

    private Paint gridPaint;
    private Paint pointPaint;

    private float lowerTarget = 0;
    private float upperTarget = 0;
    private float upperAlarm = 0;
    private float lowerAlarm = 0;
    /**
     * Pixels per value unit, recomputed in drawAxisLabels on every draw and then read by
     * drawTodayPoints. drawAxisLabels must set it before it calls drawTodayPoints, or the points
     * would use the previous pass's scale.
     */
    private float pixelsPerUnit = 0;

    /**
     * 0 prints axis labels as whole numbers; any other value passes them through
     * Method.convertToMmol.
     */
    private int unitType = 0;
    private Map<String, Object> dataMap = null;
    private Map<String, Float> valueMap = null;
    private float viewHeight = 0;// 控件高
    private float viewWidth = 0;
    private int tickCount = 3;

    /**
     * Every constructor stores the context before initPaints, because initPaints decodes the
     * background bitmaps through that field.
     */
    public ByDayPDFView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints();
    }

    public ByDayPDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public ByDayPDFView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // PaintFlagsDrawFilter(0, flags) clears nothing and adds anti-aliasing and bitmap
        // filtering to every paint used on this canvas, which smooths the stretched background and
        // the scaled text.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        offsetY = 0;
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        // Example: a 640×360 view gives scaleX = scaleY = 0.5. A view whose aspect ratio is not
        // 16:9 gets unequal factors, so text and circles are stretched along one axis.
        scaleX = (float) viewWidth / this.mRect.right;
        scaleY = (float) viewHeight / this.mRect.bottom;
        // save/restore keeps the scale from leaking into anything drawn after this view, and all
        // drawing in between uses 1280×720 design coordinates.
        canvas.save();
        canvas.scale(scaleX, scaleY);
        drawChart(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Builds the shared paints once per instance and reads MyApplication.regularTypeface at
     * construction, so the typeface must already be set when the view is inflated.
     */
    private void initPaints() {

        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(Color.parseColor("#616060"));
        axisPaint.setStrokeWidth(2);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.parseColor("#666666"));
        labelPaint.setTypeface(MyApplication.regularTypeface);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        labelPaint.setStrokeWidth(3);
        labelPaint.setTextSize(18);
        labelPaint.setFakeBoldText(true);

        accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        accentPaint.setColor(Color.parseColor("#41b5e8"));
        accentPaint.setTypeface(MyApplication.regularTypeface);
        accentPaint.setStrokeWidth(3);
        accentPaint.setTextAlign(Paint.Align.CENTER);

        orangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        orangePaint.setColor(Color.parseColor("#fe9700"));
        orangePaint.setTypeface(MyApplication.regularTypeface);
        orangePaint.setStrokeWidth(3);
        orangePaint.setTextAlign(Paint.Align.CENTER);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.STROKE);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        emptyPaint = new Paint();
        emptyPaint.setStrokeWidth(3);
        emptyPaint.setTextAlign(Paint.Align.CENTER);
        emptyPaint.setColor(Color.parseColor("#999999"));
        emptyPaint.setTypeface(MyApplication.regularTypeface);
        emptyPaint.setTextSize(60);


        // Decoding four copies of the same image costs four bitmaps of memory. drawTodayPoints
        // picks slot periodType - 1.
        backgrounds = new Bitmap[4];
        backgrounds[0] = decodeBitmap(context, R.drawable.trendland4);
        backgrounds[1] = decodeBitmap(context, R.drawable.trendland4);
        backgrounds[2] = decodeBitmap(context, R.drawable.trendland4);
        backgrounds[3] = decodeBitmap(context, R.drawable.trendland4);

    }

    private void drawAxisLabels(Canvas canvas) {


        // gridPaint is reconfigured on every call. The baseline runs at y = 720 - 60 = 660, from x
        // 20 to 1250.
        gridPaint.setColor(Color.parseColor("#e0e0e0"));
        gridPaint.setStrokeWidth(4);
        canvas.drawLine(gridLeft, offsetY+mRect.bottom - bottomMargin, mRect.right - gridRightInset, offsetY+mRect.bottom - bottomMargin, gridPaint);

        // A new paint is built on each pass. Its centre alignment and size 20 carry into
        // drawTodayPoints, which receives it for the hour ticks, and it is later recoloured and
        // given alpha for the bands.
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 画笔
        mPaint.setTextSize(20);
        mPaint.setColor(Color.parseColor("#616161"));
        mPaint.setFakeBoldText(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.setTypeface(MyApplication.regularTypeface);
        // Example: maxValue 190 and minValue 20 give 590 / 170 ≈ 3.47 px per unit, so a value v
        // maps to y = 660 - 3.47·(v - 20). A maxValue equal to minValue yields Infinity rather
        // than an exception.
        pixelsPerUnit = (mRect.bottom-offsetY-topMargin-bottomMargin) / (maxValue - minValue);
        // Same value as pixelsPerUnit; different branches use one name or the other.
        float	scale = (mRect.bottom-offsetY-topMargin-bottomMargin) / (maxValue - minValue);
        // The higher of upperAlarm and upperTarget becomes the upper labelled threshold. The lower
        // label is always min(lowerTarget, lowerAlarm), and every label is centred at x = plotLeft
        // - 40 = 40.
        if (upperAlarm > upperTarget) {
            if (unitType == 0) {

                // The minValue label always sits on the baseline, y = 660.
                canvas.drawText("" + minValue, plotLeft - 40, offsetY + mRect.bottom - bottomMargin, mPaint);
                // maxValue lies between upperTarget and upperAlarm, so only the lower threshold
                // and maxValue are labelled, and the upper threshold line is not.
                if (maxValue < upperAlarm && upperTarget < maxValue) {

                    // When the lower label is within 20 px of the top label, it is pushed 15 px
                    // down so the two don't collide.
                    if (isOverlapping(maxValue, min(lowerTarget, lowerAlarm), pixelsPerUnit)) {
                        canvas.drawText("" + (int) min(lowerTarget, lowerAlarm), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (min(lowerTarget, lowerAlarm) - 20) + labelOffset,
                                mPaint);
                    } else {
                        canvas.drawText("" + (int) min(lowerTarget, lowerAlarm), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (min(lowerTarget, lowerAlarm) - 20),
                                mPaint);
                    }
                    // scale·(maxValue - minValue) is the whole 590 px height, so this top label
                    // always lands at y = 70.
                    canvas.drawText("" + (int) maxValue, plotLeft - 40, offsetY + mRect.bottom - bottomMargin - scale * (maxValue - minValue), mPaint);
                } else if (maxValue >= upperAlarm) {
                    // 临近不画
                    if (isNearBottom(upperAlarm, pixelsPerUnit) || isNearTop(min(lowerTarget, lowerAlarm), pixelsPerUnit)) {
                    } else {

                        // Reached only when maxValue ≥ upperAlarm and neither the upper label is
                        // within 40 px of the baseline nor the lower label within 40 px of the
                        // top. Labels closer than 20 px to each other are split apart, 7.5 px each
                        // way.
                        if (isClose(upperAlarm, min(lowerTarget, lowerAlarm), pixelsPerUnit)) {
                            canvas.drawText("" + (int) upperAlarm, plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (upperAlarm - 20) - labelOffset / 2,
                                    mPaint);
                            canvas.drawText("" + (int) min(lowerTarget, lowerAlarm), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (min(lowerTarget, lowerAlarm) - 20)
                                    + labelOffset / 2, mPaint);
                        } else {

                            // The upper label drops 15 px when it is within 20 px of the maxValue
                            // label above it.
                            if (isOverlapping(maxValue, upperAlarm, pixelsPerUnit)) {
                                canvas.drawText("" + (int) upperAlarm, plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (upperAlarm - 20) + labelOffset, mPaint);

                            } else {
                                canvas.drawText("" + (int) upperAlarm, plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (upperAlarm - 20), mPaint);
                            }

                            // A lower label within 20 px of the baseline's minValue label is
                            // lifted 15 px.
                            if (isOverlapping(min(lowerTarget, lowerAlarm), 20, pixelsPerUnit)) {
                                canvas.drawText("" + (int) min(lowerTarget, lowerAlarm), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (min(lowerTarget, lowerAlarm) - 20)
                                        - labelOffset, mPaint);
                            } else {
                                canvas.drawText("" + (int) min(lowerTarget, lowerAlarm), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (min(lowerTarget, lowerAlarm) - 20),
                                        mPaint);
                            }
                        }

                    }
                    // The top label is drawn even when the near-edge checks skipped the threshold
                    // labels.
                    canvas.drawText("" + (int) maxValue, plotLeft - 40, offsetY + mRect.bottom - bottomMargin - scale * (maxValue - minValue), mPaint);
                } else if (upperTarget >= maxValue && maxValue >= min(lowerTarget, lowerAlarm)) {

                    // maxValue lies between the lower threshold and upperTarget, so the upper
                    // threshold is above the axis and only the lower label is placed, nudged down
                    // when it nears the top.
                    if (isOverlapping(maxValue, min(lowerTarget, lowerAlarm), pixelsPerUnit)) {
                        canvas.drawText("" + (int) min(lowerTarget, lowerAlarm), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (min(lowerTarget, lowerAlarm) - 20) + labelOffset,
                                mPaint);
                    } else {
                        canvas.drawText("" + (int) min(lowerTarget, lowerAlarm), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (min(lowerTarget, lowerAlarm) - 20),
                                mPaint);
                    }
                    canvas.drawText("" + (int) maxValue, plotLeft - 40, offsetY + mRect.bottom - bottomMargin - scale * (maxValue - minValue), mPaint);
                } else {
                    // maxValue is below the lower threshold (or fits no case above), so only the
                    // top label appears.
                    canvas.drawText("" + (int) maxValue, plotLeft - 40, offsetY + mRect.bottom - bottomMargin - scale * (maxValue - minValue), mPaint);
                }

            } else {
                // Converted-unit branch: the same cases and offsets as above, with each printed
                // value passed through Method.convertToMmol.
                canvas.drawText("" + Method.convertToMmol(minValue), plotLeft - 40, offsetY + mRect.bottom - bottomMargin, mPaint);
                if (maxValue < upperAlarm && upperTarget < maxValue) {

                    if (isOverlapping(maxValue, min(lowerTarget, lowerAlarm), pixelsPerUnit)) {
                        canvas.drawText("" + Method.convertToMmol(min(lowerTarget, lowerAlarm)), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (min(lowerTarget, lowerAlarm) - 20)
                                        + labelOffset, mPaint);
                    } else {
                        canvas.drawText("" + Method.convertToMmol(min(lowerTarget, lowerAlarm)), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (min(lowerTarget, lowerAlarm) - 20),
                                mPaint);
                    }
                    canvas.drawText("" + Method.convertToMmol(maxValue), plotLeft - 40, offsetY + mRect.bottom - bottomMargin - scale * (maxValue - minValue), mPaint);
                } else if (maxValue >= upperAlarm) {
                    // 临近不画
                    if (isNearBottom(upperAlarm, pixelsPerUnit) || isNearTop(min(lowerTarget, lowerAlarm), pixelsPerUnit)) {
                    } else {

                        if (isClose(upperAlarm, min(lowerTarget, lowerAlarm), pixelsPerUnit)) {
                            canvas.drawText("" + Method.convertToMmol(upperAlarm), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (upperAlarm - 20) - labelOffset / 2,
                                    mPaint);
                            canvas.drawText("" + Method.convertToMmol(min(lowerTarget, lowerAlarm)), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (min(lowerTarget, lowerAlarm) - 20)
                                    + labelOffset / 2, mPaint);
                        } else {

                            if (isOverlapping(maxValue, upperAlarm, pixelsPerUnit)) {
                                canvas.drawText("" + Method.convertToMmol(upperAlarm), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (upperAlarm - 20) + labelOffset, mPaint);

                            } else {
                                canvas.drawText("" + Method.convertToMmol(upperAlarm), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (upperAlarm - 20), mPaint);
                            }

                            if (isOverlapping(min(lowerTarget, lowerAlarm), 20, pixelsPerUnit)) {
                                canvas.drawText("" + Method.convertToMmol(min(lowerTarget, lowerAlarm)), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (min(lowerTarget, lowerAlarm)
                                        - 20) - labelOffset, mPaint);
                            } else {
                                canvas.drawText("" + Method.convertToMmol(min(lowerTarget, lowerAlarm)), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (min(lowerTarget, lowerAlarm)
                                        - 20), mPaint);
                            }
                        }

                    }
                    canvas.drawText("" + Method.convertToMmol(maxValue), plotLeft - 40, offsetY + mRect.bottom - bottomMargin - scale * (maxValue - minValue), mPaint);
                } else if (upperTarget >= maxValue && maxValue >= min(lowerTarget, lowerAlarm)) {

                    if (isOverlapping(maxValue, min(lowerTarget, lowerAlarm), pixelsPerUnit)) {
                        canvas.drawText("" + Method.convertToMmol(min(lowerTarget, lowerAlarm)), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (min(lowerTarget, lowerAlarm) - 20)
                                        + labelOffset, mPaint);
                    } else {
                        canvas.drawText("" + Method.convertToMmol(min(lowerTarget, lowerAlarm)), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (min(lowerTarget, lowerAlarm) - 20),
                                mPaint);
                    }
                    canvas.drawText("" + Method.convertToMmol(maxValue), plotLeft - 40, offsetY + mRect.bottom - bottomMargin - scale * (maxValue - minValue), mPaint);
                } else {
                    canvas.drawText("" + Method.convertToMmol(maxValue), plotLeft - 40, offsetY + mRect.bottom - bottomMargin - scale * (maxValue - minValue), mPaint);
                }

            }
        } else {
            if (unitType == 0) {

                canvas.drawText("" + minValue, plotLeft - 40, offsetY + mRect.bottom - bottomMargin, mPaint);
                // upperTarget is at least upperAlarm, so upperTarget is the upper labelled
                // threshold. The cases mirror the branch above with the two upper thresholds
                // swapped.
                if (maxValue < upperTarget && upperAlarm < maxValue) {

                    if (isOverlapping(maxValue, min(lowerTarget, lowerAlarm), scale)) {
                        canvas.drawText("" + (int) min(lowerTarget, lowerAlarm), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - scale * (min(lowerTarget, lowerAlarm) - 20) + labelOffset,
                                mPaint);
                    } else {
                        canvas.drawText("" + (int) min(lowerTarget, lowerAlarm), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - scale * (min(lowerTarget, lowerAlarm) - 20), mPaint);

                    }
                    canvas.drawText("" + (int) maxValue, plotLeft - 40, offsetY + mRect.bottom - bottomMargin - scale * (maxValue - minValue), mPaint);
                } else if (maxValue >= upperTarget) {
                    // 临近不画
                    if (isNearBottom(upperTarget, pixelsPerUnit) || isNearTop(min(lowerTarget, lowerAlarm), pixelsPerUnit)) {
                    } else {

                        // Reached only when maxValue ≥ upperTarget and neither label is within 40
                        // px of an axis end. scale and pixelsPerUnit hold the same value, so
                        // mixing them here changes nothing.
                        if (isClose(upperTarget, min(lowerTarget, lowerAlarm), scale)) {
                            canvas.drawText("" + (int) upperTarget, plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - scale * (upperTarget - 20) - labelOffset / 2, mPaint);
                            canvas.drawText("" + (int) min(lowerTarget, lowerAlarm), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - scale * (min(lowerTarget, lowerAlarm) - 20)
                                    + labelOffset / 2, mPaint);
                        } else {

                            if (isOverlapping(maxValue, upperTarget, scale)) {
                                canvas.drawText("" + (int) upperTarget, plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - scale * (upperTarget - 20) + labelOffset, mPaint);

                            } else {
                                canvas.drawText("" + (int) upperTarget, plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - scale * (upperTarget - 20), mPaint);
                            }

                            if (isOverlapping(min(lowerTarget, lowerAlarm), 20, scale)) {
                                canvas.drawText("" + (int) min(lowerTarget, lowerAlarm), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - scale * (min(lowerTarget, lowerAlarm) - 20) - labelOffset,
                                        mPaint);
                            } else {
                                canvas.drawText("" + (int) min(lowerTarget, lowerAlarm), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - scale * (min(lowerTarget, lowerAlarm) - 20), mPaint);
                            }
                        }

                    }
                    canvas.drawText("" + (int) maxValue, plotLeft - 40, offsetY + mRect.bottom - bottomMargin - scale * (maxValue - minValue), mPaint);
                } else if (upperAlarm >= maxValue && maxValue >= min(lowerTarget, lowerAlarm)) {

                    // isOverlapping uses an absolute distance, so the reversed argument order
                    // gives the same result as elsewhere.
                    if (isOverlapping(min(lowerTarget, lowerAlarm), maxValue, scale)) {
                        canvas.drawText("" + (int) min(lowerTarget, lowerAlarm), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - scale * (min(lowerTarget, lowerAlarm) - 20) + labelOffset,
                                mPaint);
                    } else {
                        canvas.drawText("" + (int) min(lowerTarget, lowerAlarm), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - scale * (min(lowerTarget, lowerAlarm) - 20), mPaint);
                    }

                    canvas.drawText("" + (int) maxValue, plotLeft - 40, offsetY + mRect.bottom - bottomMargin - scale * (maxValue - minValue), mPaint);
                } else {
                    canvas.drawText("" + (int) maxValue, plotLeft - 40, offsetY + mRect.bottom - bottomMargin - scale * (maxValue - minValue), mPaint);
                }

            } else {
                // Converted-unit twin of the branch above.
                canvas.drawText("" + Method.convertToMmol(minValue), plotLeft - 40, offsetY + mRect.bottom - bottomMargin, mPaint);
                if (maxValue < upperTarget && upperAlarm < maxValue) {

                    if (isOverlapping(maxValue, min(lowerTarget, lowerAlarm), scale)) {
                        canvas.drawText("" + Method.convertToMmol(min(lowerTarget, lowerAlarm)), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - scale * (min(lowerTarget, lowerAlarm) - 20) + labelOffset,
                                mPaint);
                    } else {
                        canvas.drawText("" + Method.convertToMmol(min(lowerTarget, lowerAlarm)), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - scale * (min(lowerTarget, lowerAlarm) - 20), mPaint);

                    }
                    canvas.drawText("" + Method.convertToMmol(maxValue), plotLeft - 40, offsetY + mRect.bottom - bottomMargin - scale * (maxValue - minValue), mPaint);
                } else if (maxValue >= upperTarget) {
                    // 临近不画
                    if (isNearBottom(upperTarget, pixelsPerUnit) || isNearTop(min(lowerTarget, lowerAlarm), pixelsPerUnit)) {
                    } else {

                        if (isClose(upperTarget, min(lowerTarget, lowerAlarm), scale)) {
                            canvas.drawText("" + Method.convertToMmol(upperTarget), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - scale * (upperTarget - 20) - labelOffset / 2, mPaint);
                            canvas.drawText("" + Method.convertToMmol(min(lowerTarget, lowerAlarm)), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - scale * (min(lowerTarget, lowerAlarm) - 20)
                                    + labelOffset / 2, mPaint);
                        } else {

                            if (isOverlapping(maxValue, upperTarget, scale)) {
                                canvas.drawText("" + Method.convertToMmol(upperTarget), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - scale * (upperTarget - 20) + labelOffset, mPaint);

                            } else {
                                canvas.drawText("" + Method.convertToMmol(upperTarget), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - scale * (upperTarget - 20), mPaint);
                            }

                            if (isOverlapping(min(lowerTarget, lowerAlarm), 20, scale)) {
                                canvas.drawText("" + Method.convertToMmol(min(lowerTarget, lowerAlarm)), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - scale * (min(lowerTarget, lowerAlarm) - 20)
                                        - labelOffset, mPaint);
                            } else {
                                canvas.drawText("" + Method.convertToMmol(min(lowerTarget, lowerAlarm)), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - scale * (min(lowerTarget, lowerAlarm) - 20),
                                        mPaint);
                            }
                        }

                    }
                    canvas.drawText("" + Method.convertToMmol(maxValue), plotLeft - 40, offsetY + mRect.bottom - bottomMargin - scale * (maxValue - minValue), mPaint);
                } else if (upperAlarm >= maxValue && maxValue >= min(lowerTarget, lowerAlarm)) {

                    if (isOverlapping(min(lowerTarget, lowerAlarm), maxValue, scale)) {
                        canvas.drawText("" + Method.convertToMmol(min(lowerTarget, lowerAlarm)), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - scale * (min(lowerTarget, lowerAlarm) - 20) + labelOffset,
                                mPaint);
                    } else {
                        canvas.drawText("" + Method.convertToMmol(min(lowerTarget, lowerAlarm)), plotLeft - 40, offsetY + offsetY + mRect.bottom - bottomMargin - scale * (min(lowerTarget, lowerAlarm) - 20), mPaint);
                    }

                    canvas.drawText("" + Method.convertToMmol(maxValue), plotLeft - 40, offsetY + mRect.bottom - bottomMargin - scale * (maxValue - minValue), mPaint);
                } else {
                    canvas.drawText("" + Method.convertToMmol(maxValue), plotLeft - 40, offsetY + mRect.bottom - bottomMargin - scale * (maxValue - minValue), mPaint);
                }

            }
        }

        // Runs between the labels and the bands, so the translucent band fills are painted over
        // the background and the reading circles.
        drawTodayPoints(canvas, mPaint);

        mPaint.setColor(Color.parseColor("#f8b551"));
        // Alpha 51 out of 255 gives the band fill about 20% opacity.
        mPaint.setAlpha(51);

        // Post-meal band: it spans from postMealTargetLow up to the smaller of maxValue and
        // postMealTargetHigh, so it never rises above the top label.
        if (maxValue <= Float.parseFloat(MyApplication.postMealTargetHigh)) {

            float start_y = offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20);
            float end_y = offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (maxValue - 20);
            // Drawn only when both edges have positive y and the lower edge is strictly below the
            // upper one. Example: postMealTargetLow ≥ maxValue makes start_y ≤ end_y, and no band
            // is drawn.
            if ((start_y > 0 && end_y > 0)) {
                if (!(start_y <= end_y)) {
                    // The x span runs from 82 to 1280 - 60 - 10 = 1210, just inside the
                    // background's left edge and flush with its right edge.
                    canvas.drawRect(plotLeft + 2, offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (maxValue - 20), mRect.right - 60 - 10, offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20), mPaint);
                }
            }
        } else {
            float start_y = offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20);
            float end_y = offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetHigh) - 20);
            if ((start_y > 0 && end_y > 0)) {
                if (!(start_y <= end_y)) {
                    canvas.drawRect(plotLeft + 2, offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetHigh) - 20), mRect.right - 60 - 10, offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20), mPaint);
                }
            }
        }
        // Pre-meal band from lowerTarget up to the smaller of maxValue and upperTarget. When
        // maxValue is below lowerTarget, neither branch runs.
        if (maxValue < upperTarget && maxValue >= lowerTarget) {

            mPaint.setColor(Color.parseColor("#41b5e8"));
            mPaint.setAlpha(51);

            float start_y = offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (lowerTarget - 20);
            float end_y = offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (maxValue - 20);
            if ((start_y > 0 && end_y > 0)) {
                if (!(start_y <= end_y)) {
                    canvas.drawRect(plotLeft + 2, offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (maxValue - 20), mRect.right - 60 - 10, offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (lowerTarget - 20), mPaint);
                }
            }
        } else if (maxValue >= upperTarget) {

            mPaint.setColor(Color.parseColor("#41b5e8"));
            mPaint.setAlpha(51);
            float start_y = offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (lowerTarget - 20);
            float end_y = offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (upperTarget - 20);
            if ((start_y > 0 && end_y > 0)) {
                if (!(start_y <= end_y)) {
                    canvas.drawRect(plotLeft + 2, offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (upperTarget - 20), mRect.right - 60 - 10, offsetY + mRect.bottom - bottomMargin - pixelsPerUnit * (lowerTarget - 20), mPaint);
                }
            }
        }

        // The dashed limit lines are drawn only when isCountryUS is false.
        if (!MyApplication.isCountryUS) {

            // Reads preMealHigh, a different preference from preMealTargetHigh used for the bands.
            // The line is drawn only when it falls below the top of the axis.
            if (Float.parseFloat(MyApplication.preMealHigh) < maxValue) {
                Paint paint2 = new Paint();
                paint2.setStyle(Paint.Style.STROKE);
                paint2.setStrokeWidth(2);
                paint2.setColor(Color.parseColor("#42b4e6"));
                paint2.setAntiAlias(true);
                // Subtracting minValue matches the (v - 20) used elsewhere, because splitResults
                // fixes minValue at 20.
                float start_y = offsetY + (mRect.bottom - bottomMargin - pixelsPerUnit * (Float.parseFloat(MyApplication.preMealHigh) - minValue));

                // Produces 4 px dashes with 4 px gaps, stepping from x = 82 to 1210 inclusive: 142
                // dashes, the last reaching x = 1214.
                for (int x = mRect.left + plotLeft + 2; x <= mRect.right - 60 - 10; x += 8)
                    canvas.drawLine(x, start_y, x + 4, start_y, paint2);
            }

            // Same dashed treatment for postMealHigh, in a second colour.
            if (Float.parseFloat(MyApplication.postMealHigh) < maxValue) {
                Paint paint2 = new Paint();
                paint2.setStyle(Paint.Style.STROKE);
                paint2.setStrokeWidth(2);
                paint2.setColor(Color.parseColor("#f97630"));
                paint2.setAntiAlias(true);
                float start_y = offsetY + (mRect.bottom - bottomMargin - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealHigh) - minValue));

                for (int x = mRect.left + plotLeft + 2; x <= mRect.right - 60 - 10; x += 8)
                    canvas.drawLine(x, start_y, x + 4, start_y, paint2);
            }
        }

    }

    /**
     * The pixel distance reduces to pixelsPerUnit·|value - 20|. Example: at 3.47 px per unit, any
     * value under about 31.5 counts as near the baseline (< 40 px).
     */
    private boolean isNearBottom(float value, float pixelsPerUnit2) {
        float start_y0 = offsetY + mRect.bottom - bottomMargin - pixelsPerUnit2 * (value - 20);
        float end_y0 = offsetY + mRect.bottom - bottomMargin;
        if (MyApplication.isDebug)
            AndonLogUtils.log("HSS", "yCurrent1==" + value);
        if (Math.abs(start_y0 - end_y0) < 40) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With minValue at 20, the distance reduces to pixelsPerUnit·|value - maxValue|. Example: at
     * 3.47 px per unit, a value within about 11.5 of maxValue counts as near the top label.
     */
    private boolean isNearTop(float value, float pixelsPerUnit2) {
        float start_y0 = offsetY + mRect.bottom - bottomMargin - pixelsPerUnit2 * (value - 20);
        float end_y0 = offsetY + mRect.bottom - bottomMargin - pixelsPerUnit2 * (maxValue - minValue);
        if (MyApplication.isDebug)
            AndonLogUtils.log("HSS", "yCurrent1==" + value);
        if (Math.abs(start_y0 - end_y0) < 40) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Equal inputs return the second argument, which is the same number.
     */
    private float min(float first, float second) {
        if (first < second) {
            return first;
        } else {
            return second;
        }
    }

    /**
     * The distance is pixelsPerUnit·|a - b|. It is true only when 0 < distance < 20, so identical
     * values return false and are not nudged. Example: at 3.47 px per unit, 185 vs 180 gives 17.35
     * → true; 190 vs 180 gives 34.7 → false.
     */
    private boolean isOverlapping(float yCurrent1, float yCurrent2, float pixelsPerUnit2) {
        float start_y0 = offsetY + mRect.bottom - bottomMargin - pixelsPerUnit2 * (yCurrent1 - 20);
        float end_y0 = offsetY + mRect.bottom - bottomMargin - pixelsPerUnit2 * (yCurrent2 - 20);
        if (MyApplication.isDebug) {
            AndonLogUtils.log("HSS", "yCurrent1==" + yCurrent1);
            AndonLogUtils.log("HSS", "yCurrent2==" + yCurrent2);
        }
        float n = Math.abs(start_y0 - end_y0);
        if ((Math.abs(n) < 20) && ((Math.abs(n) > 0))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Like isOverlapping, but a distance of zero also counts, so equal thresholds take the
     * split-apart placement.
     */
    private boolean isClose(float yCurrent1, float yCurrent2, float pixelsPerUnit2) {
        float start_y0 = offsetY + mRect.bottom - bottomMargin - pixelsPerUnit2 * (yCurrent1 - 20);
        float end_y0 = offsetY + mRect.bottom - bottomMargin - pixelsPerUnit2 * (yCurrent2 - 20);
        if (MyApplication.isDebug) {
            AndonLogUtils.log("HSS", "yCurrent1==" + yCurrent1);
            AndonLogUtils.log("HSS", "yCurrent2==" + yCurrent2);
        }
        if (Math.abs(start_y0 - end_y0) < 20) {

            return true;
        } else {
            return false;
        }
    }


    /**
     * <p>
     * 绘制背景、时间刻度和数据点
     * </p>
     *
     * @param canvas
     */
    private void drawTodayPoints(Canvas canvas, Paint mPaint) {
        // Resets only the colour; the size and centre alignment set in drawAxisLabels still apply,
        // so each tick label is centred on its time position.
        mPaint.setColor(Color.parseColor("#666666"));
        Resources mResources = this.getResources();
        long endTime = new Date().getTime() / 1000;
        long startTime = dayStartSeconds(endTime);
        String pm = mResources.getString(R.string.TaskDetails_Time_PM);
        String am = mResources.getString(R.string.TaskDetails_Time_AM);
        Rect rect;
        float wd = 0;
        Bitmap background;
        // The four cases differ only in which backgrounds slot they read. A bitmap that failed to
        // decode (null) would fail at getWidth.
        switch (periodType) {
            case 1:
                background = backgrounds[0];
                // Stretches the whole bitmap into the plot area (80,70)–(1210,660), ignoring the
                // bitmap's own aspect ratio.
                rect = new Rect(0, 0, background.getWidth(), background.getHeight());
                canvas.drawBitmap(background,
                        rect,
                        new Rect(plotLeft, offsetY + topMargin, mRect.right - rightMargin,
                                offsetY + mRect.bottom - bottomMargin),
                        null);
                // Integer division: 1130 / 4 = 282 rather than 282.5, so ticks fall at x = 80,
                // 362, 644, 926 and 1208 at y = 720 - 30 = 690.
                wd = (1280 - plotLeft - rightMargin) / 4;
                for (int i = 0; i < 5; i++) {
                    if (i == 0) {
                        canvas.drawText("12 " + am, plotLeft + 0 + wd * i, offsetY + mRect.bottom - bottomMargin / 2,
                                mPaint);
                    } else if (i == 1) {
                        canvas.drawText("6 " + am, plotLeft + 0 + wd * (i),
                                offsetY + mRect.bottom - bottomMargin / 2, mPaint);
                    } else if (i == 2) {
                        canvas.drawText("12 " + pm, plotLeft + 0 + wd * (i),
                                offsetY + mRect.bottom - bottomMargin / 2, mPaint);
                    } else if (i == 3) {
                        canvas.drawText("6 " + pm, plotLeft + 0 + wd * (i),
                                offsetY + mRect.bottom - bottomMargin / 2, mPaint);
                    } else {
                        // The last label is shifted 20 px left to x = 1188 so the wider text stays
                        // within the right margin.
                        canvas.drawText("11:59 " + pm, plotLeft + 0 + wd * (i) - 20,
                                offsetY + mRect.bottom - bottomMargin / 2, mPaint);
                    }
                }
                break;
            case 2: {
                background = backgrounds[1];
                rect = new Rect(0, 0, background.getWidth(), background.getHeight());
                canvas.drawBitmap(background,
                        rect,
                        new Rect(plotLeft, offsetY + topMargin, mRect.right - rightMargin,
                                offsetY + mRect.bottom - bottomMargin),
                        null);
                wd = (1280 - plotLeft - rightMargin) / 4;
                for (int i = 0; i < 5; i++) {
                    if (i == 0) {
                        canvas.drawText("12 " + am, plotLeft + 0 + wd * i, offsetY + mRect.bottom - bottomMargin / 2,
                                mPaint);
                    } else if (i == 1) {
                        canvas.drawText("6 " + am, plotLeft + 0 + wd * (i),
                                offsetY + mRect.bottom - bottomMargin / 2, mPaint);
                    } else if (i == 2) {
                        canvas.drawText("12 " + pm, plotLeft + 0 + wd * (i),
                                offsetY + mRect.bottom - bottomMargin / 2, mPaint);
                    } else if (i == 3) {
                        canvas.drawText("6 " + pm, plotLeft + 0 + wd * (i),
                                offsetY + mRect.bottom - bottomMargin / 2, mPaint);
                    } else {
                        canvas.drawText("11:59 " + pm, plotLeft + 0 + wd * (i) - 20,
                                offsetY + mRect.bottom - bottomMargin / 2, mPaint);
                    }
                }

            }
            break;
            case 3: {

                background = backgrounds[2];
                rect = new Rect(0, 0, background.getWidth(), background.getHeight());
                canvas.drawBitmap(background,
                        rect,
                        new Rect(plotLeft, offsetY + topMargin, mRect.right - rightMargin,
                                offsetY + mRect.bottom - bottomMargin),
                        null);
                wd = (1280 - plotLeft - rightMargin) / 4;
                for (int i = 0; i < 5; i++) {
                    if (i == 0) {
                        canvas.drawText("12 " + am, plotLeft + 0 + wd * i, offsetY + mRect.bottom - bottomMargin / 2,
                                mPaint);
                    } else if (i == 1) {
                        canvas.drawText("6 " + am, plotLeft + 0 + wd * (i),
                                offsetY + mRect.bottom - bottomMargin / 2, mPaint);
                    } else if (i == 2) {
                        canvas.drawText("12 " + pm, plotLeft + 0 + wd * (i),
                                offsetY + mRect.bottom - bottomMargin / 2, mPaint);
                    } else if (i == 3) {
                        canvas.drawText("6 " + pm, plotLeft + 0 + wd * (i),
                                offsetY + mRect.bottom - bottomMargin / 2, mPaint);
                    } else {
                        canvas.drawText("11:59 " + pm, plotLeft + 0 + wd * (i) - 20,
                                offsetY + mRect.bottom - bottomMargin / 2, mPaint);
                    }
                }

            }
            break;
            case 4: {
                background = backgrounds[3];
                rect = new Rect(0, 0, background.getWidth(), background.getHeight());
                canvas.drawBitmap(background,
                        rect,
                        new Rect(plotLeft, offsetY + topMargin, mRect.right - rightMargin,
                                offsetY + mRect.bottom - bottomMargin),
                        null);
                wd = (1280 - plotLeft - rightMargin) / 4;

                for (int i = 0; i < 5; i++) {
                    if (i == 0) {
                        canvas.drawText("12 " + am, plotLeft + 0 + wd * i, offsetY + mRect.bottom - bottomMargin / 2,
                                mPaint);
                    } else if (i == 1) {
                        canvas.drawText("6 " + am, plotLeft + 0 + wd * (i),
                                offsetY + mRect.bottom - bottomMargin / 2, mPaint);
                    } else if (i == 2) {
                        canvas.drawText("12 " + pm, plotLeft + 0 + wd * (i),
                                offsetY + mRect.bottom - bottomMargin / 2, mPaint);
                    } else if (i == 3) {
                        canvas.drawText("6 " + pm, plotLeft + 0 + wd * (i),
                                offsetY + mRect.bottom - bottomMargin / 2, mPaint);
                    } else {
                        canvas.drawText("11:59 " + pm, plotLeft + 0 + wd * (i) - 20,
                                offsetY + mRect.bottom - bottomMargin / 2, mPaint);
                    }
                }

            }
            break;
        }

        // wd 为6小时在横轴上的宽度，换算为每分钟对应的横轴距离
        float scope0_24 = wd;
        // 282 / 360 ≈ 0.783 px per minute. Example: minute 720 maps to 80 + 564 = 644, the "12 PM"
        // tick.
        float pixelFor_24 = scope0_24 / 360;

        // A null or empty list prints the no-data string centred at (640, 360) with the size-60
        // paint instead of circles.
        if (todayResults != null && todayResults.size() > 0) {
            if (MyApplication.isDebug)
                AndonLogUtils.log("HSS1", "mTodayList.size()==" + todayResults.size());
            for (Data_TB_BGResult bgresult : todayResults) {
                // The x position comes only from the minute of day, so readings from any date
                // within the period stack onto one 24-hour axis.
                int x = Method.getMinuteOfDay(bgresult.getMeasureTime());
                float x_axis = plotLeft + 0 + x * pixelFor_24;

                if (MyApplication.isDebug)
                    AndonLogUtils.log("HSS1", "TimeSecond==" + x);

                // Uses the same mapping as the axis labels. Values are not clamped, so a reading
                // above maxValue lands above y = 70.
                float y_axis = offsetY + mRect.bottom - bottomMargin - (pixelsPerUnit * (bgresult.getBGValue() - 20));

                // Odd meal types get one outline colour, and even types or snack readings get the
                // other. An odd snack reading is stroked twice, with the second colour on top.
                if (bgresult.getMTimeType() % 2 == 1) {
                    pointPaint.setStrokeWidth(3);
                    pointPaint.setColor(Color.parseColor("#41b5e8"));
                    canvas.drawCircle(x_axis, y_axis, pointRadius, pointPaint);
                }
                if ((bgresult.getMTimeType() % 2 == 0) || bgresult.getSnacks() == 1) {
                    pointPaint.setStrokeWidth(3);
                    pointPaint.setColor(Color.parseColor("#f87632"));
                    canvas.drawCircle(x_axis, y_axis, pointRadius, pointPaint);
                }

            }
        } else {
            canvas.drawText(getResources().getString(R.string.no_data), this.mRect.right / 2, this.mRect.bottom / 2,
                    emptyPaint);
        }
    }

    // 返回给定时间（秒）所在日期零点的秒数，解析失败返回0
    @SuppressLint("SimpleDateFormat")
    private long dayStartSeconds(long seconds) {
        // Formats in the default time zone, so midnight is the device's local midnight.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String day = format.format(new Date(seconds * 1000));
        long start;
        try {
            // DateFormat.parse(String) stops after the pattern matches and ignores the trailing "
            // 00:00:00", so the result is the parsed day's local midnight in seconds.
            start = format.parse(day + " 00:00:00").getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            start = 0;
        }
        return start;
    }

    private void drawChart(Canvas canvas) {

        // Measures the wider of the two meal captions at size 40, then leaves labelPaint at size
        // 26 with fontMetrics refreshed. None of these values feeds the drawing calls that follow.
        labelPaint.setTextSize(40);
        labelPaint.setColor(Color.parseColor("#424242"));

        Paint tPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 画笔
        tPaint.setTypeface(MyApplication.regularTypeface);
        tPaint.setTextAlign(Paint.Align.LEFT);
        tPaint.setTextSize(22);
        tPaint.setStrokeWidth(2);

        float leftMarkW = Math.max(labelPaint.measureText(getContext().getString(R.string.summary_before_meal)),
                labelPaint.measureText(getContext().getString(R.string.summary_after_meal)));

        labelPaint.setTextSize(26);
        labelPaint.setColor(Color.parseColor("#616161"));
        fontMetrics = labelPaint.getFontMetrics();

        float metricsH = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        // The second colour overrides the first, and drawTodayPoints sets the colour again before
        // each circle.
        pointPaint.setColor(Color.parseColor("#41b5e8"));
        pointPaint.setColor(Color.parseColor("#f87632"));

        // All visible output comes from this call.
        drawAxisLabels(canvas); // 画y上高低值，高低线

    }

    private void splitResults() {
        totalValue = 0;
        resultGroups = new ArrayList<List<Data_TB_BGResult>>();
        resultSubgroups = new ArrayList<List<Data_TB_BGResult>>();
        // An unchecked cast: a "list" entry of another type throws ClassCastException, a missing
        // entry becomes an empty list, and a null dataMap throws NullPointerException.
        ArrayList<Data_TB_BGResult> results = (ArrayList<Data_TB_BGResult>) dataMap.get("list");
        if (results == null)
            results = new ArrayList<Data_TB_BGResult>();

        beforeMealResults = new ArrayList<Data_TB_BGResult>();
        afterMealResults = new ArrayList<Data_TB_BGResult>();

        for (Data_TB_BGResult bgdate : results) {
            int type = bgdate.getMTimeType();
            // Type 7 goes to the before-meal list even when flagged as a snack; other odd types
            // split on the snack flag, and all even types count as after-meal.
            if (type % 2 == 1) {
                if (type == 7)
                    beforeMealResults.add(bgdate);
                else if (bgdate.getSnacks() == 1)//加餐
                    afterMealResults.add(bgdate);
                else
                    beforeMealResults.add(bgdate);// 餐前
            } else {
                afterMealResults.add(bgdate);// 餐后
            }
        }
        if (MyApplication.isDebug) {
            AndonLogUtils.log("HSS", "listBeforeMeal.size()==" + beforeMealResults.size());
            AndonLogUtils.log("HSS", "listAfterMeal.size()==" + afterMealResults.size());
            // Only in debug builds: the cast throws if "biggest" is present but not a Float.
            AndonLogUtils.log("HSS", "mapbiggest==" + (Float) dataMap.get("biggest"));
        }
        // Example: a largest value of 180 gives maxValue 190. An empty list, or a maximum of 0,
        // falls back to the higher upper threshold, for example upperTarget 110 when upperAlarm ≤
        // 110.
        if (upperAlarm > upperTarget) {
            if (TrendsDelegate.getInstance(getContext()).getMaxBgValue(results) != 0)
                maxValue = TrendsDelegate.getInstance(getContext()).getMaxBgValue(results) + 10;
            else
                maxValue = upperAlarm;
        } else {
            if (TrendsDelegate.getInstance(getContext()).getMaxBgValue(results) != 0)
                maxValue = TrendsDelegate.getInstance(getContext()).getMaxBgValue(results) + 10;
            else
                maxValue = upperTarget;
        }

        // Fixed at 20; every y mapping in this class subtracts 20 from the value and relies on
        // this.
        minValue = 20;

    }

    public static Bitmap decodeBitmap(Context contextView, int resId) {
        Bitmap bitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel and has no alpha channel, halving memory against
        // ARGB_8888 for this opaque background.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        InputStream is = contextView.getResources().openRawResource(resId);
        // BitmapFactory.decodeStream returns null when the data cannot be decoded, and that null
        // is passed straight back to the caller.
        bitmap = BitmapFactory.decodeStream(is, null, opt);
        try {
            // A failure to close is only printed; the decoded bitmap is still returned.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}

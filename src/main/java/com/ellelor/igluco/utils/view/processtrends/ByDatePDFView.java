/*
 * Renders a trend chart of readings over a chosen period into a fixed 1280x720 drawing space,
 * which onDraw stretches to the view's actual size. setData stores the result map and the period
 * mode and reads the target values from MyApplication. It then calls loadData, which splits the
 * readings into before-meal and after-meal lists and fixes the value range, and finally requests a
 * redraw. Each draw runs drawChart and then drawYAxis, which computes valueScale, draws the value
 * labels, and calls drawXAxisLabels to lay down the period's background image, the date labels and
 * both series; after that, drawYAxis paints the translucent target bands and dashed lines over
 * them. Every vertical position uses the same mapping: the baseline at frame.bottom -
 * bottomMargin, minus valueScale times the value's distance above 20.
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
import java.lang.reflect.Array;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import brivaza.androidBg.start.R;

public class ByDatePDFView extends View implements ViewController {

    private Paint dividerPaint;
    private Paint titlePaint;
    private Paint beforeMealPaint;
    private Paint afterMealPaint;
    private Paint axisPaint;
    private Paint pointPaint;
    private Paint noDataPaint;
    /**
     * Virtual drawing space whose left and top are 0; every coordinate in this class is in these
     * units, and onDraw scales frame.right (1280) and frame.bottom (720) to the real view size.
     */
    private Rect frame = new Rect(0, 0, 1280, 720);
    private float horizontalScale = 0.0F;
    private float verticalScale = 0.0F;
    private int lineWidth = 3;
    /**
     * Radius of each data ring, also used by drawSegment to start and end connecting lines on the
     * ring edges.
     */
    private float pointRadius = 5.0F;
    /**
     * Pixel shift applied to a value label that would sit within 20 px of another label; half of
     * it is used when two labels are split apart.
     */
    private float labelOffset = 15.0F;
    /**
     * Vertical shift added to y coordinates; onDraw sets it to 0 before each draw, so every term
     * that adds it leaves the position unchanged.
     */
    private int offsetY = 0;
    /**
     * With the 720 frame, topMargin and bottomMargin bound the plot vertically from y 70 to y 660,
     * which is 590 px of height.
     */
    private int topMargin = 70;
    private int bottomPadding = 60;
    private int innerPadding = 10;
    private int startPadding = 20;
    /**
     * leftMargin and rightMargin bound the plot horizontally from x 80 to x 1210, 1130 px that
     * drawXAxisLabels divides into slots according to the mode.
     */
    private int leftMargin = 80;
    private int bottomMargin = 60;
    private int rightMargin = 70;
    /**
     * Pixels per value unit, recomputed by drawYAxis on every draw and read by drawDataPoints and
     * the band drawing, so it must be set before drawXAxisLabels runs; it is 0 until the first
     * draw.
     */
    private float valueScale = 0.0F;
    private Map<String, Object> dataMap = null;
    private List<List<Data_TB_BGResult>> allGroups = null;
    private List<List<Data_TB_BGResult>> groupsByDay = null;
    private List<List<Data_TB_BGResult>> groupsByType = null;
    private List<Data_TB_BGResult> beforeMealResults = null;
    private List<Data_TB_BGResult> afterMealResults = null;
    /**
     * Top of the value axis, set by loadData; maxValue - minValue must be positive for valueScale
     * to be finite.
     */
    private float maxValue = 0.0F;
    /**
     * Bottom of the value axis; loadData sets it to 20, the value that maps onto the baseline.
     */
    private int minValue = 0;
    private float averageValue = 0.0F;
    private float baseValue = 20.0F;
    /**
     * lowTarget and highTarget hold the pre-meal target low and high from MyApplication, replaced
     * by 70 and 110 in setData when zero or negative; they drive the blue band and, when
     * upperLimit is not above highTarget, the label layout.
     */
    private float lowTarget = 0.0F;
    private float highTarget = 0.0F;
    /**
     * upperLimit and lowerLimit hold the post-meal target high and low exactly as parsed, with no
     * defaults; loadData and drawYAxis compare upperLimit with highTarget to choose which one
     * bounds the axis.
     */
    private float upperLimit = 0.0F;
    private float lowerLimit = 0.0F;
    /**
     * Zero prints axis labels as integers; any other value passes them through Method.convertUnit.
     * Read from TrendsDelegate in setData.
     */
    private int unitType = 0;
    /**
     * Period selector from setData: values 1 to 4 choose a background image, a slot count and the
     * seconds per slot in drawXAxisLabels; any other value draws no date axis.
     */
    private int chartMode;
    private Map<String, Float> floatValues = null;
    /**
     * Backgrounds indexed by chartMode minus one, decoded once in initPaints; the array is never
     * reassigned afterwards.
     */
    private Bitmap[] backgroundBitmaps;
    private Context context;
    private float viewHeight = 0.0F;
    private float viewWidth = 0.0F;

    /**
     * Each constructor stores the context before calling initPaints, because initPaints decodes
     * the background bitmaps through that field.
     */
    public ByDatePDFView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public ByDatePDFView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initPaints();
    }

    public ByDatePDFView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initPaints();
    }

    // Draws the connecting line between two points, shortened by the point radius at both ends.
    private void drawSegment(float offset, float x, float previousX, float y, float previousY, Canvas canvas,
                             boolean connect) {
        // cos and the two sines give the segment's direction from the previous point, so the
        // radius times each one is the shift along the line onto a ring's edge. Example: previous
        // (100, 300), current (130, 260): dx 30, dyUp 40, length 2500, root 50, cos 0.6, sinUp
        // 0.8; with radius 5 the line runs from (103, 296) to (127, 264).
        float dx = x - previousX;
        float dxSquared = dx * dx;
        float dyUp = previousY - y;
        double length = dyUp * dyUp + dxSquared;
        float cos = dx / (float) Math.sqrt(length);
        float sinUp = dyUp / (float) Math.sqrt(length);
        float dyDown = y - previousY;
        float sinDown = dyDown / (float) Math.sqrt(dxSquared + dyDown * dyDown);
        // connect is false for the first point of a series, so no line is drawn from the (0, 0)
        // start values held by the caller.
        if (connect) {
            computeSegmentOffsets(dx, Math.abs(dyDown));
            // The current point is lower on screen (larger y), so the start moves down from the
            // previous point and the end moves up from the current one, both along the line.
            if (y > previousY) {
                float radius = this.pointRadius;
                canvas.drawLine(radius * cos + previousX, radius * sinDown + previousY, x - cos * radius,
                        y - radius * sinDown, pointPaint);
            } else if (y == previousY) {
                // Same height: the line is trimmed horizontally by the radius at each end, which
                // needs none of the direction values.
                float radius = this.pointRadius;
                canvas.drawLine(previousX + radius, previousY, x - radius, y, pointPaint);
            } else {
                // The current point is higher on screen, so sinUp is positive here; the start
                // moves up by radius times sinUp and the end moves down by the same amount.
                float radius = this.pointRadius;
                canvas.drawLine(radius * cos + previousX, previousY - radius * sinUp, x - cos * radius,
                        radius * sinUp + y, pointPaint);
            }
        }
    }

    /**
     * Maps both values to screen y with the given scale and reports whether they lie under 20 px
     * apart; the shared terms cancel, so only easeScale times the value difference counts.
     * Example: scale 3.28 with values 140 and 135 gives 16.4 px, so the result is true and
     * drawYAxis splits the two labels by half an offset each.
     */
    private boolean isCloseInY(float value, float otherValue, float easeScale) {
        float yc1 = this.offsetY + this.frame.bottom - this.bottomMargin - (value - 20.0F) * easeScale;
        float yc2 = this.offsetY + this.frame.bottom - this.bottomMargin - easeScale * (otherValue - 20.0F);
        if (MyApplication.isDebug) {
            AndonLogUtils.logError("HSS", "yCurrent1==" + value);
            AndonLogUtils.logError("HSS", "yCurrent2==" + otherValue);
        }
        return Math.abs(yc1 - yc2) < 20.0f;
    }

    /**
     * Compares the value's y with the chart top, which sits (maxValue - minValue) * easeScale
     * above the baseline, and returns true under 40 px; with minValue at 20 both use the same
     * mapping. Example: scale 3.28, maxValue 200, value 190: y 102.4 against 69.6, a 32.8 px gap,
     * so true.
     */
    private boolean isNearCurrent(float value, float easeScale) {
        float yCurrent1 = this.offsetY + this.frame.bottom - this.bottomMargin - (value - 20.0F) * easeScale;
        float yTop = this.offsetY + this.frame.bottom - this.bottomMargin - easeScale * (maxValue - minValue);
        if (MyApplication.isDebug) {
            AndonLogUtils.logError("HSS", "yCurrent1==" + value);
        }
        return Math.abs(yCurrent1 - yTop) < 40.0f;
    }

    /**
     * True when the value's y lies under 40 px from the baseline, meaning easeScale times (value -
     * 20) is below 40. Example: scale 3.28 and value 30 give 32.8 px, so true.
     */
    private boolean isNearBaseline(float value, float easeScale) {
        float y1 = this.offsetY + this.frame.bottom - this.bottomMargin - easeScale * (value - 20.0F);
        float y2 = this.offsetY + this.frame.bottom - this.bottomMargin;
        if (MyApplication.isDebug) {
            AndonLogUtils.logError("HSS", "yCurrent1==" + value);
        }
        return Math.abs(y1 - y2) < 40.0f;
    }

    /**
     * When the two values are equal, otherValue is returned.
     */
    private float min(float value, float otherValue) {
        float smaller = otherValue;
        if (value < otherValue) {
            smaller = value;
        }
        return smaller;
    }

    /**
     * Like isCloseInY, except the gap must also be above zero, so two values at exactly the same y
     * are not treated as overlapping and neither label is moved.
     */
    private boolean isLabelOverlapping(float value, float otherValue, float easeScale) {
        float y1 = this.offsetY + this.frame.bottom - this.bottomMargin - (value - 20.0F) * easeScale;
        float y2 = this.offsetY + this.frame.bottom - this.bottomMargin - easeScale * (otherValue - 20.0F);
        if (MyApplication.isDebug) {
            AndonLogUtils.logError("HSS", "yCurrent1==" + value);
            AndonLogUtils.logError("HSS", "yCurrent2==" + otherValue);
        }
        float gap = y1 - y2;
        return Math.abs(gap) < 20.0f && Math.abs(gap) > 0.0f;
    }

    /**
     * Returns the radius divided by the distance between the two points, then the square root of
     * the radius squared minus that ratio squared.
     */
    private float[] computeSegmentOffsets(float dx, float dy) {
        float[] fArr = new float[2];
        fArr[0] = (float) Math.sqrt(Math.pow(pointRadius, 2.0d) / (dx * dx + dy * dy));
        fArr[1] = (float) Math.sqrt(Math.pow(pointRadius, 2.0d) - Math.pow(fArr[0], 2.0d));
        return fArr;
    }

    /**
     * Draws each reading as a ring and joins it to the previous reading in list order, so the
     * order of the list decides which points are linked. spacing and index place today's local
     * midnight at x = leftMargin + offsetX + index * spacing, and timeScale turns seconds from
     * that midnight into pixels.
     */
    private void drawDataPoints(Canvas canvas, float spacing, int offsetX, List<Data_TB_BGResult> list, float index,
                                float timeScale) {
        Boolean connect = Boolean.FALSE;
        // Local midnight of today in seconds; measure times are compared with it directly, so
        // getMeasureTime must be in seconds as well.
        long today = startOfDay(new Date().getTime() / 1000L);
        if (list != null && list.size() > 0) {
            float previousX = 0.0f;
            float previousY = 0.0f;
            for (Data_TB_BGResult next : list) {
                float pointX;
                // Both branches give the same x: later readings fall right of midnight, earlier
                // ones left of it. Example for mode 1: spacing 161, index 6 and timeScale
                // 161/86400 put midnight at 1046, and a reading 12 hours earlier lands at 965.5.
                if (today < next.getMeasureTime()) {
                    pointX = leftMargin + offsetX + index * spacing + (next.getMeasureTime() - today) * timeScale;
                } else {
                    pointX = leftMargin + offsetX + index * spacing - (today - next.getMeasureTime()) * timeScale;
                }
                // Uses the same value mapping as the axis labels, so valueScale must already hold
                // this draw's value from drawYAxis. Example: valueScale 3.28 and value 110 give
                // 660 - 295 = 365.
                float pointY = this.offsetY + this.frame.bottom - this.bottomMargin
                        - this.valueScale * (next.getBGValue() - 20.0F);
                canvas.drawCircle(pointX, pointY, this.pointRadius, this.pointPaint);
                // Only the first call passes connect as false, so n points give n - 1 lines.
                drawSegment(0.0f, pointX, previousX, pointY, previousY, canvas, connect);
                connect = Boolean.TRUE;
                previousX = pointX;
                previousY = pointY;
            }
        }
    }

    /**
     * Draws the after-meal list and then the before-meal list with the shared pointPaint,
     * recolouring it before each list, so where points coincide the blue before-meal series ends
     * up on top.
     */
    private void drawSeries(Canvas canvas, float spacing, float timeScale, float index, int offsetX) {
        if (afterMealResults != null && afterMealResults.size() > 0) {
            this.pointPaint.setColor(Color.parseColor("#fe9700"));
            this.pointPaint.setStrokeWidth(3.0f);
            drawDataPoints(canvas, spacing, offsetX, afterMealResults, index, timeScale);
        }
        if (beforeMealResults != null && beforeMealResults.size() > 0) {
            this.pointPaint.setColor(Color.parseColor("#41b5e8"));
            this.pointPaint.setStrokeWidth(3.0f);
            drawDataPoints(canvas, spacing, offsetX, beforeMealResults, index, timeScale);
        }
        // "No data" is shown only when both lists are null or empty. This is also the case before
        // setData() has loaded any data.
        if ((afterMealResults == null || afterMealResults.size() == 0)
                && (beforeMealResults == null || beforeMealResults.size() == 0)) {
            // Centred in the frame at (640, 360) through noDataPaint's centre alignment.
            canvas.drawText(getResources().getString(R.string.no_data), frame.right / 2, frame.bottom / 2,
                    this.noDataPaint);
        }
    }

    // Draws the background grid and the date labels for the selected period, then the measurement series.
    private void drawXAxisLabels(Canvas canvas, Paint paint) {
        // The paint comes from drawYAxis and keeps its text size and centre alignment; only the
        // colour changes here, and drawYAxis recolours it afterwards for the bands.
        paint.setColor(Color.parseColor("#666666"));
        // Current time in seconds; every label date is derived from it, so the labels move forward
        // when the clock passes midnight.
        long time = new Date().getTime() / 1000L;
        startOfDay(new Date().getTime() / 1000L);
        float timeScale;
        float spacing;
        float index;
        int mode = this.chartMode;
        // Mode 1: seven one-day slots and eight labels, from six days ago through tomorrow.
        if (mode == 1) {
            // Integer division: 1130 / 7 gives 161, not 161.4, so the seven slots cover 1127 px of
            // the 1130 px plot.
            spacing = (1280 - leftMargin - rightMargin) / 7;
            Bitmap bitmap = this.backgroundBitmaps[0];
            Rect source = new Rect(0, 0, this.backgroundBitmaps[0].getWidth(), this.backgroundBitmaps[0].getHeight());
            // Stretches the whole bitmap over the plot area, from x 80 to 1210 and from y 70 to
            // 660.
            canvas.drawBitmap(bitmap, source, new Rect(leftMargin, topMargin + this.offsetY,
                    frame.right - this.rightMargin, this.offsetY + frame.bottom - this.bottomMargin), null);
            // One slot per 86400 seconds.
            timeScale = spacing / 86400.0f;
            String[][] dates = (String[][]) Array.newInstance(String.class, 8, 2);
            for (int day = 0; day < 8; day++) {
                // Label number day sits at x 80 + day * 161, and its date is now minus (7 - day)
                // days plus one day, so day 6 is today and day 7 is tomorrow.
                String[] date = dates[day] = splitDateParts(time - (8 - (day + 1)) * 3600 * 24 + 86400L);
                if (day > 0) {
                    // A month name is added to the first label and wherever the month differs from
                    // the previous label; otherwise only the day is drawn. All labels sit at y
                    // 690, halfway into the bottom margin.
                    if (date[0].equals(dates[day - 1][0])) {
                        canvas.drawText(dates[day][1], leftMargin + day * spacing,
                                this.offsetY + this.frame.bottom - this.bottomMargin / 2, paint);
                    } else {
                        canvas.drawText(Method.getMonthName(getContext(), dates[day][0]) + " " + dates[day][1],
                                leftMargin + day * spacing,
                                this.offsetY + this.frame.bottom - this.bottomMargin / 2, paint);
                    }
                } else {
                    canvas.drawText(Method.getMonthName(getContext(), dates[day][0]) + " " + dates[day][1],
                            leftMargin + day * spacing,
                            this.offsetY + this.frame.bottom - this.bottomMargin / 2, paint);
                }
            }
            // Today's midnight falls on slot 6, the label that carries today's date.
            index = 6.0f;
        } else if (mode == 2) {
            // Mode 2: seven two-day slots of 161 px, with labels every two days from thirteen days
            // ago through tomorrow.
            spacing = (1280 - leftMargin - rightMargin) / 7;
            Bitmap bitmap = this.backgroundBitmaps[1];
            Rect source = new Rect(0, 0, this.backgroundBitmaps[1].getWidth(), this.backgroundBitmaps[1].getHeight());
            canvas.drawBitmap(bitmap, source, new Rect(leftMargin, topMargin + this.offsetY,
                    frame.right - this.rightMargin, this.offsetY + frame.bottom - this.bottomMargin), null);
            // 172800 seconds, two days, per slot.
            timeScale = spacing / 172800.0f;
            String[][] dates = (String[][]) Array.newInstance(String.class, 8, 2);
            for (int i = 0; i < 8; i++) {
                // Example: i 0 gives now minus 13 days and i 7 gives now plus one day.
                String[] date = dates[i] = splitDateParts(time - (14 - i * 2) * 3600 * 24 + 86400L);
                if (i > 0) {
                    if (date[0].equals(dates[i - 1][0])) {
                        canvas.drawText(dates[i][1], leftMargin + i * spacing,
                                this.offsetY + this.frame.bottom - this.bottomMargin / 2, paint);
                    } else if (i == 7) {
                        canvas.drawText(Method.getMonthName(getContext(), dates[i][0]) + " " + dates[i][1],
                                leftMargin + i * spacing - 15.0f,
                                this.offsetY + this.frame.bottom - this.bottomMargin / 2, paint);
                    } else {
                        canvas.drawText(Method.getMonthName(getContext(), dates[i][0]) + " " + dates[i][1],
                                leftMargin + i * spacing,
                                this.offsetY + this.frame.bottom - this.bottomMargin / 2, paint);
                    }
                } else {
                    canvas.drawText(Method.getMonthName(getContext(), dates[i][0]) + " " + dates[i][1],
                            leftMargin + i * spacing,
                            this.offsetY + this.frame.bottom - this.bottomMargin / 2, paint);
                }
            }
            // Tomorrow's label is at slot 7 and one slot spans two days, so today's midnight, one
            // day earlier, sits at 6.5.
            index = 6.5f;
        } else if (mode == 3) {
            // Mode 3: four one-week slots of 1130 / 4 = 282 px and five labels, from 27 days ago
            // through tomorrow.
            spacing = (1280 - leftMargin - rightMargin) / 4;
            Bitmap bitmap = this.backgroundBitmaps[2];
            Rect source = new Rect(0, 0, this.backgroundBitmaps[2].getWidth(), this.backgroundBitmaps[2].getHeight());
            canvas.drawBitmap(bitmap, source, new Rect(leftMargin, topMargin + this.offsetY,
                    frame.right - this.rightMargin, this.offsetY + frame.bottom - this.bottomMargin), null);
            // 2.4192E06 is 28 days in seconds, so 4 * spacing divided by it equals spacing per
            // 604800 seconds, one week per slot.
            timeScale = 4.0f * spacing / 2.4192E06F;
            String[][] dates = (String[][]) Array.newInstance(String.class, 5, 2);
            for (int i = 0; i < 5; i++) {
                // Labels step by seven days: i 0 is now minus 27 days and i 4 is now plus one day.
                String[] date = dates[i] = splitDateParts(time - (28 - i * 7) * 3600 * 24 + 86400L);
                if (i > 0) {
                    if (date[0].equals(dates[i - 1][0])) {
                        canvas.drawText(dates[i][1], leftMargin + i * spacing,
                                this.offsetY + this.frame.bottom - this.bottomMargin / 2, paint);
                    } else if (i == 4) {
                        canvas.drawText(Method.getMonthName(getContext(), dates[i][0]) + " " + dates[i][1],
                                leftMargin + i * spacing - 15.0f,
                                this.offsetY + this.frame.bottom - this.bottomMargin / 2, paint);
                    } else {
                        canvas.drawText(Method.getMonthName(getContext(), dates[i][0]) + " " + dates[i][1],
                                leftMargin + i * spacing,
                                this.offsetY + this.frame.bottom - this.bottomMargin / 2, paint);
                    }
                } else {
                    canvas.drawText(Method.getMonthName(getContext(), dates[i][0]) + " " + dates[i][1],
                            leftMargin + i * spacing,
                            this.offsetY + this.frame.bottom - this.bottomMargin / 2, paint);
                }
            }
            // Tomorrow is at slot 4 and one day is a seventh of a slot, so today's midnight sits
            // at 4 - 1/7, about 3.857.
            index = 3.857f;
        } else if (mode != 4) {
            // Any mode outside 1 to 4 draws no background and no labels; points are then placed
            // one pixel per second, with today's midnight at x 80.
            timeScale = 1.0f;
            spacing = 0.0f;
            index = 0.0f;
        } else {
            // Mode 4: twelve one-week slots of 1130 / 12 = 94 px and thirteen labels, from 83 days
            // ago through tomorrow.
            spacing = (1280 - leftMargin - rightMargin) / 12;
            Bitmap bitmap = this.backgroundBitmaps[3];
            Rect source = new Rect(0, 0, this.backgroundBitmaps[3].getWidth(), this.backgroundBitmaps[3].getHeight());
            canvas.drawBitmap(bitmap, source, new Rect(leftMargin, topMargin + this.offsetY,
                    frame.right - this.rightMargin, this.offsetY + frame.bottom - this.bottomMargin), null);
            // 604800 seconds, one week, per slot.
            timeScale = spacing / 604800.0f;
            String[][] dates = (String[][]) Array.newInstance(String.class, 13, 2);
            for (int i = 0; i < 13; i++) {
                String[] date = dates[i] = splitDateParts(time - (84 - i * 7) * 3600 * 24 + 86400L);
                if (i > 0) {
                    if (date[0].equals(dates[i - 1][0])) {
                        canvas.drawText(dates[i][1], leftMargin + i * spacing,
                                this.offsetY + this.frame.bottom - this.bottomMargin / 2, paint);
                    } else if (i == 12) {
                        canvas.drawText(Method.getMonthName(getContext(), dates[i][0]) + " " + dates[i][1],
                                leftMargin + i * spacing - 15.0f,
                                this.offsetY + this.frame.bottom - this.bottomMargin / 2, paint);
                    } else {
                        canvas.drawText(Method.getMonthName(getContext(), dates[i][0]) + " " + dates[i][1],
                                leftMargin + i * spacing,
                                this.offsetY + this.frame.bottom - this.bottomMargin / 2, paint);
                    }
                } else {
                    canvas.drawText(Method.getMonthName(getContext(), dates[i][0]) + " " + dates[i][1],
                            leftMargin + i * spacing,
                            this.offsetY + this.frame.bottom - this.bottomMargin / 2, paint);
                }
            }
            // Same reasoning as mode 3: tomorrow sits at slot 12, so today's midnight sits at 12 -
            // 1/7.
            index = 11.857f;
        }
        // offsetX is 0, so point positions start from leftMargin alone.
        drawSeries(canvas, spacing, timeScale, index, 0);
    }

    // Draws the baseline, the value labels on the Y axis, the target ranges and the limit lines.
    private void drawYAxis(Canvas canvas) {
        this.axisPaint.setColor(Color.parseColor("#e0e0e0"));
        this.axisPaint.setStrokeWidth(4.0f);
        // The baseline runs at y 660 from x 20 to x 1250, wider than the plot area; value 20 maps
        // onto it.
        canvas.drawLine(leftMargin - 60, this.offsetY + this.frame.bottom - this.bottomMargin, this.frame.right - 30,
                this.offsetY + this.frame.bottom - this.bottomMargin, this.axisPaint);
        // Flag 1 is ANTI_ALIAS_FLAG. This one paint serves the value labels here, the date labels
        // in drawXAxisLabels and the bands below.
        Paint paint = new Paint(1);
        paint.setTextSize(20.0f);
        paint.setFakeBoldText(true);
        paint.setColor(Color.parseColor("#616161"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(MyApplication.regularTypeface);
        // 720 - 0 - 70 - 60 = 590 px of plot height.
        int chartHeight = this.frame.bottom - this.offsetY - this.topMargin - this.bottomMargin;
        // Must be computed before drawXAxisLabels runs, because drawDataPoints reads valueScale.
        // Example: maxValue 200 gives 590 / 180, about 3.28 px per unit; scale on the next line
        // holds the same number.
        this.valueScale = chartHeight / (maxValue - minValue);
        float scale = chartHeight / (maxValue - minValue);
        // The higher of the two target highs serves as the reference: the post-meal high in this
        // branch, the pre-meal high in the branches further down. Inside, one of four cases is
        // chosen by where maxValue lies relative to that reference and to the lower of the two
        // target lows.
        if (upperLimit > highTarget) {
            if (unitType == 0) {
                // The baseline label always shows minValue, which prints as 20 here.
                canvas.drawText("" + minValue, leftMargin - 40, this.offsetY + this.frame.bottom - this.bottomMargin,
                        paint);
                // Case where the top lies between the pre-meal high and the post-meal high: no
                // upper limit label, only the lower target low and the top value. Example:
                // lowTarget 70, highTarget 110, upperLimit 140 and maxValue 130 land here.
                if (maxValue < upperLimit && highTarget < maxValue) {
                    // When the lower target's label sits within 20 px of the top label, it moves
                    // 15 px down.
                    if (isLabelOverlapping(maxValue, min(lowTarget, lowerLimit), this.valueScale)) {
                        canvas.drawText("" + (int) min(lowTarget, lowerLimit), leftMargin - 40,
                                this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                        - this.valueScale * (min(lowTarget, lowerLimit) - 20.0F) + labelOffset, paint);
                    } else {
                        canvas.drawText("" + (int) min(lowTarget, lowerLimit), leftMargin - 40,
                                this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                        - this.valueScale * (min(lowTarget, lowerLimit) - 20.0F), paint);
                    }
                    // scale * (maxValue - minValue) equals the 590 px plot height, so the top
                    // label always lands at y 70.
                    canvas.drawText("" + (int) maxValue, leftMargin - 40,
                            this.offsetY + this.frame.bottom - this.bottomMargin - scale * (maxValue - minValue), paint);
                } else if (maxValue >= upperLimit) {
                    // Case where the top is at or above upperLimit. The upper limit and lower
                    // target labels are both skipped if the upper limit lies within 40 px of the
                    // baseline or the lower target within 40 px of the top; the top label is drawn
                    // either way. Example: upperLimit 140, lower 70, maxValue 200, scale 3.28 give
                    // y 266.7 and 496.1, far from 660 and 70, so both labels are drawn.
                    if (!isNearBaseline(upperLimit, this.valueScale)
                            && !isNearCurrent(min(lowTarget, lowerLimit), this.valueScale)) {
                        // When the two labels lie under 20 px apart, the upper one moves 7.5 px up
                        // and the lower one 7.5 px down, which opens 15 px between them.
                        if (isCloseInY(upperLimit, min(lowTarget, lowerLimit), this.valueScale)) {
                            canvas.drawText("" + (int) upperLimit, leftMargin - 40,
                                    this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                            - this.valueScale * (upperLimit - 20.0F) - labelOffset / 2.0F, paint);
                            canvas.drawText("" + (int) min(lowTarget, lowerLimit), leftMargin - 40,
                                    this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                            - this.valueScale * (min(lowTarget, lowerLimit) - 20.0F)
                                            + labelOffset / 2.0F, paint);
                        } else {
                            // Otherwise the upper limit label moves 15 px down when it nearly
                            // touches the top label.
                            if (isLabelOverlapping(maxValue, upperLimit, this.valueScale)) {
                                canvas.drawText("" + (int) upperLimit, leftMargin - 40,
                                        this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                                - this.valueScale * (upperLimit - 20.0F) + labelOffset, paint);
                            } else {
                                canvas.drawText("" + (int) upperLimit, leftMargin - 40,
                                        this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                                - this.valueScale * (upperLimit - 20.0F), paint);
                            }
                            // The lower target label moves 15 px up when it nearly touches the
                            // baseline label for 20.
                            if (isLabelOverlapping(min(lowTarget, lowerLimit), 20.0F, this.valueScale)) {
                                canvas.drawText("" + (int) min(lowTarget, lowerLimit), leftMargin - 40,
                                        this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                                - this.valueScale * (min(lowTarget, lowerLimit) - 20.0F) - labelOffset,
                                        paint);
                            } else {
                                canvas.drawText("" + (int) min(lowTarget, lowerLimit), leftMargin - 40,
                                        this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                                - this.valueScale * (min(lowTarget, lowerLimit) - 20.0F), paint);
                            }
                        }
                    }
                    canvas.drawText("" + (int) maxValue, leftMargin - 40,
                            this.offsetY + this.frame.bottom - this.bottomMargin - scale * (maxValue - minValue), paint);
                } else if (highTarget >= maxValue && maxValue >= min(lowTarget, lowerLimit)) {
                    // Case where the top lies between the lower target low and the pre-meal high:
                    // only the lower target and top labels appear, with the same 15 px downward
                    // nudge.
                    if (isLabelOverlapping(maxValue, min(lowTarget, lowerLimit), this.valueScale)) {
                        canvas.drawText("" + (int) min(lowTarget, lowerLimit), leftMargin - 40,
                                this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                        - this.valueScale * (min(lowTarget, lowerLimit) - 20.0F) + labelOffset, paint);
                    } else {
                        canvas.drawText("" + (int) min(lowTarget, lowerLimit), leftMargin - 40,
                                this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                        - this.valueScale * (min(lowTarget, lowerLimit) - 20.0F), paint);
                    }
                    canvas.drawText("" + (int) maxValue, leftMargin - 40,
                            this.offsetY + this.frame.bottom - this.bottomMargin - scale * (maxValue - minValue), paint);
                } else {
                    // Case where the top is below the lower target low: only the top label is
                    // drawn.
                    canvas.drawText("" + (int) maxValue, leftMargin - 40,
                            this.offsetY + this.frame.bottom - this.bottomMargin - scale * (maxValue - minValue), paint);
                }
            } else {
                // Same four cases as the integer branch, but every label text comes from
                // Method.convertUnit instead of an integer cast.
                canvas.drawText("" + Method.convertUnit(minValue), leftMargin - 40,
                        this.offsetY + this.frame.bottom - this.bottomMargin, paint);
                if (maxValue < upperLimit && highTarget < maxValue) {
                    if (isLabelOverlapping(maxValue, min(lowTarget, lowerLimit), this.valueScale)) {
                        canvas.drawText("" + Method.convertUnit(min(lowTarget, lowerLimit)), leftMargin - 40,
                                this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                        - this.valueScale * (min(lowTarget, lowerLimit) - 20.0F) + labelOffset, paint);
                    } else {
                        canvas.drawText("" + Method.convertUnit(min(lowTarget, lowerLimit)), leftMargin - 40,
                                this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                        - this.valueScale * (min(lowTarget, lowerLimit) - 20.0F), paint);
                    }
                    canvas.drawText("" + Method.convertUnit(maxValue), leftMargin - 40,
                            this.offsetY + this.frame.bottom - this.bottomMargin - scale * (maxValue - minValue), paint);
                } else if (maxValue >= upperLimit) {
                    if (!isNearBaseline(upperLimit, this.valueScale)
                            && !isNearCurrent(min(lowTarget, lowerLimit), this.valueScale)) {
                        if (isCloseInY(upperLimit, min(lowTarget, lowerLimit), this.valueScale)) {
                            canvas.drawText("" + Method.convertUnit(upperLimit), leftMargin - 40,
                                    this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                            - this.valueScale * (upperLimit - 20.0F) - labelOffset / 2.0F, paint);
                            canvas.drawText("" + Method.convertUnit(min(lowTarget, lowerLimit)), leftMargin - 40,
                                    this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                            - this.valueScale * (min(lowTarget, lowerLimit) - 20.0F)
                                            + labelOffset / 2.0F, paint);
                        } else {
                            if (isLabelOverlapping(maxValue, upperLimit, this.valueScale)) {
                                canvas.drawText("" + Method.convertUnit(upperLimit), leftMargin - 40,
                                        this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                                - this.valueScale * (upperLimit - 20.0F) + labelOffset, paint);
                            } else {
                                canvas.drawText("" + Method.convertUnit(upperLimit), leftMargin - 40,
                                        this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                                - this.valueScale * (upperLimit - 20.0F), paint);
                            }
                            if (isLabelOverlapping(min(lowTarget, lowerLimit), 20.0F, this.valueScale)) {
                                canvas.drawText("" + Method.convertUnit(min(lowTarget, lowerLimit)), leftMargin - 40,
                                        this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                                - this.valueScale * (min(lowTarget, lowerLimit) - 20.0F) - labelOffset,
                                        paint);
                            } else {
                                canvas.drawText("" + Method.convertUnit(min(lowTarget, lowerLimit)), leftMargin - 40,
                                        this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                                - this.valueScale * (min(lowTarget, lowerLimit) - 20.0F), paint);
                            }
                        }
                    }
                    canvas.drawText("" + Method.convertUnit(maxValue), leftMargin - 40,
                            this.offsetY + this.frame.bottom - this.bottomMargin - scale * (maxValue - minValue), paint);
                } else if (highTarget >= maxValue && maxValue >= min(lowTarget, lowerLimit)) {
                    if (isLabelOverlapping(maxValue, min(lowTarget, lowerLimit), this.valueScale)) {
                        canvas.drawText("" + Method.convertUnit(min(lowTarget, lowerLimit)), leftMargin - 40,
                                this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                        - this.valueScale * (min(lowTarget, lowerLimit) - 20.0F) + labelOffset, paint);
                    } else {
                        canvas.drawText("" + Method.convertUnit(min(lowTarget, lowerLimit)), leftMargin - 40,
                                this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                        - this.valueScale * (min(lowTarget, lowerLimit) - 20.0F), paint);
                    }
                    canvas.drawText("" + Method.convertUnit(maxValue), leftMargin - 40,
                            this.offsetY + this.frame.bottom - this.bottomMargin - scale * (maxValue - minValue), paint);
                } else {
                    canvas.drawText("" + Method.convertUnit(maxValue), leftMargin - 40,
                            this.offsetY + this.frame.bottom - this.bottomMargin - scale * (maxValue - minValue), paint);
                }
            }
        } else if (unitType == 0) {
            // Branches where upperLimit does not exceed highTarget: the same cases with highTarget
            // as the reference, using scale, which holds the same number as valueScale.
            canvas.drawText("" + minValue, leftMargin - 40, this.offsetY + this.frame.bottom - this.bottomMargin, paint);
            // Case where the top lies between the post-meal high and the pre-meal high: only the
            // lower target and top labels are drawn.
            if (maxValue < highTarget && upperLimit < maxValue) {
                if (isLabelOverlapping(maxValue, min(lowTarget, lowerLimit), scale)) {
                    canvas.drawText("" + (int) min(lowTarget, lowerLimit), leftMargin - 40,
                            this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                    - (min(lowTarget, lowerLimit) - 20.0F) * scale + labelOffset, paint);
                } else {
                    canvas.drawText("" + (int) min(lowTarget, lowerLimit), leftMargin - 40,
                            this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                    - (min(lowTarget, lowerLimit) - 20.0F) * scale, paint);
                }
                canvas.drawText("" + (int) maxValue, leftMargin - 40,
                        this.offsetY + this.frame.bottom - this.bottomMargin - scale * (maxValue - minValue), paint);
            } else if (maxValue >= highTarget) {
                // Case where the top reaches highTarget: mirrors the upperLimit case above, with
                // highTarget's label in place of upperLimit's.
                if (!isNearBaseline(highTarget, this.valueScale)
                        && !isNearCurrent(min(lowTarget, lowerLimit), this.valueScale)) {
                    if (isCloseInY(highTarget, min(lowTarget, lowerLimit), scale)) {
                        canvas.drawText("" + (int) highTarget, leftMargin - 40,
                                this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                        - (highTarget - 20.0F) * scale - labelOffset / 2.0F, paint);
                        canvas.drawText("" + (int) min(lowTarget, lowerLimit), leftMargin - 40,
                                this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                        - (min(lowTarget, lowerLimit) - 20.0F) * scale + labelOffset / 2.0F, paint);
                    } else {
                        if (isLabelOverlapping(maxValue, highTarget, scale)) {
                            canvas.drawText("" + (int) highTarget, leftMargin - 40,
                                    this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                            - (highTarget - 20.0F) * scale + labelOffset, paint);
                        } else {
                            canvas.drawText("" + (int) highTarget, leftMargin - 40,
                                    this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                            - (highTarget - 20.0F) * scale, paint);
                        }
                        if (isLabelOverlapping(min(lowTarget, lowerLimit), 20.0F, scale)) {
                            canvas.drawText("" + (int) min(lowTarget, lowerLimit), leftMargin - 40,
                                    this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                            - (min(lowTarget, lowerLimit) - 20.0F) * scale - labelOffset, paint);
                        } else {
                            canvas.drawText("" + (int) min(lowTarget, lowerLimit), leftMargin - 40,
                                    this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                            - (min(lowTarget, lowerLimit) - 20.0F) * scale, paint);
                        }
                    }
                }
                canvas.drawText("" + (int) maxValue, leftMargin - 40,
                        this.offsetY + this.frame.bottom - this.bottomMargin - scale * (maxValue - minValue), paint);
            } else if (upperLimit >= maxValue && maxValue >= min(lowTarget, lowerLimit)) {
                // Here the overlap test takes its arguments in the reverse order, which yields the
                // same gap and the same result.
                if (isLabelOverlapping(min(lowTarget, lowerLimit), maxValue, scale)) {
                    canvas.drawText("" + (int) min(lowTarget, lowerLimit), leftMargin - 40,
                            this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                    - (min(lowTarget, lowerLimit) - 20.0F) * scale + labelOffset, paint);
                } else {
                    canvas.drawText("" + (int) min(lowTarget, lowerLimit), leftMargin - 40,
                            this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                    - (min(lowTarget, lowerLimit) - 20.0F) * scale, paint);
                }
                canvas.drawText("" + (int) maxValue, leftMargin - 40,
                        this.offsetY + this.frame.bottom - this.bottomMargin - scale * (maxValue - minValue), paint);
            } else {
                // Case where the top is below the lower target low: only the top label.
                canvas.drawText("" + (int) maxValue, leftMargin - 40,
                        this.offsetY + this.frame.bottom - this.bottomMargin - scale * (maxValue - minValue), paint);
            }
        } else {
            // Mirror of the integer branch, with every label passed through Method.convertUnit.
            canvas.drawText("" + Method.convertUnit(minValue), leftMargin - 40,
                    this.offsetY + this.frame.bottom - this.bottomMargin, paint);
            if (maxValue < highTarget && upperLimit < maxValue) {
                if (isLabelOverlapping(maxValue, min(lowTarget, lowerLimit), scale)) {
                    canvas.drawText("" + Method.convertUnit(min(lowTarget, lowerLimit)), leftMargin - 40,
                            this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                    - (min(lowTarget, lowerLimit) - 20.0F) * scale + labelOffset, paint);
                } else {
                    canvas.drawText("" + Method.convertUnit(min(lowTarget, lowerLimit)), leftMargin - 40,
                            this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                    - (min(lowTarget, lowerLimit) - 20.0F) * scale, paint);
                }
                canvas.drawText("" + Method.convertUnit(maxValue), leftMargin - 40,
                        this.offsetY + this.frame.bottom - this.bottomMargin - scale * (maxValue - minValue), paint);
            } else if (maxValue >= highTarget) {
                if (!isNearBaseline(highTarget, this.valueScale)
                        && !isNearCurrent(min(lowTarget, lowerLimit), this.valueScale)) {
                    if (isCloseInY(highTarget, min(lowTarget, lowerLimit), scale)) {
                        canvas.drawText("" + Method.convertUnit(highTarget), leftMargin - 40,
                                this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                        - (highTarget - 20.0F) * scale - labelOffset / 2.0F, paint);
                        canvas.drawText("" + Method.convertUnit(min(lowTarget, lowerLimit)), leftMargin - 40,
                                this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                        - (min(lowTarget, lowerLimit) - 20.0F) * scale + labelOffset / 2.0F, paint);
                    } else {
                        if (isLabelOverlapping(maxValue, highTarget, scale)) {
                            canvas.drawText("" + Method.convertUnit(highTarget), leftMargin - 40,
                                    this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                            - (highTarget - 20.0F) * scale + labelOffset, paint);
                        } else {
                            canvas.drawText("" + Method.convertUnit(highTarget), leftMargin - 40,
                                    this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                            - (highTarget - 20.0F) * scale, paint);
                        }
                        if (isLabelOverlapping(min(lowTarget, lowerLimit), 20.0F, scale)) {
                            canvas.drawText("" + Method.convertUnit(min(lowTarget, lowerLimit)), leftMargin - 40,
                                    this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                            - (min(lowTarget, lowerLimit) - 20.0F) * scale - labelOffset, paint);
                        } else {
                            canvas.drawText("" + Method.convertUnit(min(lowTarget, lowerLimit)), leftMargin - 40,
                                    this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                            - (min(lowTarget, lowerLimit) - 20.0F) * scale, paint);
                        }
                    }
                }
                canvas.drawText("" + Method.convertUnit(maxValue), leftMargin - 40,
                        this.offsetY + this.frame.bottom - this.bottomMargin - scale * (maxValue - minValue), paint);
            } else if (upperLimit >= maxValue && maxValue >= min(lowTarget, lowerLimit)) {
                if (isLabelOverlapping(min(lowTarget, lowerLimit), maxValue, scale)) {
                    canvas.drawText("" + Method.convertUnit(min(lowTarget, lowerLimit)), leftMargin - 40,
                            this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                    - (min(lowTarget, lowerLimit) - 20.0F) * scale + labelOffset, paint);
                } else {
                    canvas.drawText("" + Method.convertUnit(min(lowTarget, lowerLimit)), leftMargin - 40,
                            this.offsetY + this.offsetY + this.frame.bottom - this.bottomMargin
                                    - (min(lowTarget, lowerLimit) - 20.0F) * scale, paint);
                }
                canvas.drawText("" + Method.convertUnit(maxValue), leftMargin - 40,
                        this.offsetY + this.frame.bottom - this.bottomMargin - scale * (maxValue - minValue), paint);
            } else {
                canvas.drawText("" + Method.convertUnit(maxValue), leftMargin - 40,
                        this.offsetY + this.frame.bottom - this.bottomMargin - scale * (maxValue - minValue), paint);
            }
        }
        // Draws the background, dates and both series at this point, so the bands and dashed lines
        // below are painted over the points; at alpha 51 the points still show through the bands.
        drawXAxisLabels(canvas, paint);
        paint.setColor(Color.parseColor("#f8b551"));
        // Alpha 51 out of 255 is about 20 percent opacity; it must follow setColor, because
        // setColor also sets alpha from the colour.
        paint.setAlpha(51);
        // The orange band runs from Q up to P, but it is cut at maxValue when P is at or above the
        // top of the chart. MyApplication.postMealTargetHigh and Q are parsed again on every draw.
        if (maxValue <= Float.parseFloat(MyApplication.postMealTargetHigh)) {
            // Band bottom at the post-meal target low; the band top is maxValue, which maps to y
            // 70.
            float lowerY = this.offsetY + this.frame.bottom - this.bottomMargin
                    - this.valueScale * (Float.parseFloat(MyApplication.postMealTargetLow) - 20.0F);
            float maxY = this.offsetY + this.frame.bottom - this.bottomMargin - (maxValue - 20.0F) * this.valueScale;
            // The band is drawn only when both edges have positive y and the low edge lies lower
            // on screen, so it is skipped when the low value is at or above maxValue.
            if (lowerY > 0.0f && maxY > 0.0f && lowerY > maxY) {
                // The band spans x 82 to 1210, starting two pixels inside the plot's left edge.
                canvas.drawRect(leftMargin + 2,
                        this.offsetY + this.frame.bottom - this.bottomMargin - (maxValue - 20.0F) * this.valueScale,
                        this.frame.right - 60 - 10,
                        this.offsetY + this.frame.bottom - this.bottomMargin
                                - this.valueScale * (Float.parseFloat(MyApplication.postMealTargetLow) - 20.0F), paint);
            }
        } else {
            // Here the band runs from the post-meal target low up to the post-meal target high,
            // both below the top.
            float lowerY = this.offsetY + this.frame.bottom - this.bottomMargin
                    - this.valueScale * (Float.parseFloat(MyApplication.postMealTargetLow) - 20.0F);
            float upperY = this.offsetY + this.frame.bottom - this.bottomMargin
                    - this.valueScale * (Float.parseFloat(MyApplication.postMealTargetHigh) - 20.0F);
            if (lowerY > 0.0f && upperY > 0.0f && lowerY > upperY) {
                canvas.drawRect(leftMargin + 2,
                        this.offsetY + this.frame.bottom - this.bottomMargin
                                - this.valueScale * (Float.parseFloat(MyApplication.postMealTargetHigh) - 20.0F),
                        this.frame.right - 60 - 10,
                        this.offsetY + this.frame.bottom - this.bottomMargin
                                - this.valueScale * (Float.parseFloat(MyApplication.postMealTargetLow) - 20.0F), paint);
            }
        }
        // Blue band from lowTarget up to maxValue when the top lies inside the pre-meal range, or
        // up to highTarget when the top reaches it; nothing when maxValue is below lowTarget. It
        // uses the fields set in setData, including the 70 and 110 defaults.
        if (maxValue >= lowTarget && maxValue < highTarget) {
            paint.setColor(Color.parseColor("#41b5e8"));
            paint.setAlpha(51);
            float lowY = this.offsetY + this.frame.bottom - this.bottomMargin - (lowTarget - 20.0F) * this.valueScale;
            float maxY = this.offsetY + this.frame.bottom - this.bottomMargin - (maxValue - 20.0F) * this.valueScale;
            if (lowY > 0.0f && maxY > 0.0f && lowY > maxY) {
                canvas.drawRect(leftMargin + 2,
                        this.offsetY + this.frame.bottom - this.bottomMargin - (maxValue - 20.0F) * this.valueScale,
                        this.frame.right - 60 - 10,
                        this.offsetY + this.frame.bottom - this.bottomMargin - this.valueScale * (lowTarget - 20.0F),
                        paint);
            }
        } else if (maxValue >= highTarget) {
            paint.setColor(Color.parseColor("#41b5e8"));
            paint.setAlpha(51);
            float lowY = this.offsetY + this.frame.bottom - this.bottomMargin - (lowTarget - 20.0F) * this.valueScale;
            float highY = this.offsetY + this.frame.bottom - this.bottomMargin - (highTarget - 20.0F) * this.valueScale;
            if (lowY > 0.0f && highY > 0.0f && lowY > highY) {
                canvas.drawRect(leftMargin + 2,
                        this.offsetY + this.frame.bottom - this.bottomMargin - (highTarget - 20.0F) * this.valueScale,
                        this.frame.right - 60 - 10,
                        this.offsetY + this.frame.bottom - this.bottomMargin - this.valueScale * (lowTarget - 20.0F),
                        paint);
            }
        }
        // Dashed lines are drawn only while MyApplication.simpleRangeMode is false, and each one only when its
        // value lies below the chart top.
        if (!MyApplication.simpleRangeMode) {
            // preMealHigh and postMealHigh are read from MyApplication and parsed on every draw,
            // separately from the target values used for the bands; a non-numeric string throws
            // NumberFormatException here.
            if (Float.parseFloat(MyApplication.preMealHigh) < maxValue) {
                Paint paint3 = new Paint();
                paint3.setStyle(Paint.Style.STROKE);
                paint3.setStrokeWidth(2.0f);
                paint3.setColor(Color.parseColor("#42b4e6"));
                paint3.setAntiAlias(true);
                // Subtracts minValue where the rest of the code subtracts 20; the two match while
                // loadData keeps minValue at 20.
                float lineY = this.offsetY + (this.frame.bottom - this.bottomMargin
                        - this.valueScale * (Float.parseFloat(MyApplication.preMealHigh) - minValue));
                // Dashes 4 px long, one every 8 px, from x 82 up to 1210; frame.left is 0.
                for (int x = this.frame.left + leftMargin + 2; x <= this.frame.right - 60 - 10; x += 8) {
                    canvas.drawLine(x, lineY, x + 4, lineY, paint3);
                }
            }
            // Orange dashed line for postMealHigh, with the same geometry as the blue one.
            if (Float.parseFloat(MyApplication.postMealHigh) < maxValue) {
                Paint paint4 = new Paint();
                paint4.setStyle(Paint.Style.STROKE);
                paint4.setStrokeWidth(2.0f);
                paint4.setColor(Color.parseColor("#f97630"));
                paint4.setAntiAlias(true);
                float lineY = this.offsetY + (this.frame.bottom - this.bottomMargin
                        - this.valueScale * (Float.parseFloat(MyApplication.postMealHigh) - minValue));
                for (int x = this.frame.left + leftMargin + 2; x <= this.frame.right - 60 - 10; x += 8) {
                    canvas.drawLine(x, lineY, x + 4, lineY, paint4);
                }
            }
        }
    }

    /**
     * Sets titlePaint to size 40 and a dark grey, then hands all drawing to drawYAxis, which in
     * turn draws the date axis and the series.
     */
    private void drawChart(Canvas canvas) {
        this.titlePaint.setTextSize(40.0f);
        this.titlePaint.setColor(Color.parseColor("#424242"));
        Paint paint = new Paint(1);
        paint.setTypeface(MyApplication.regularTypeface);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(22.0f);
        paint.setStrokeWidth(2.0f);
        drawYAxis(canvas);
    }

    /**
     * Stores the map and mode, reads the unit and the four target values, rebuilds the series with
     * loadData, and only schedules a redraw through invalidate; drawing happens later in onDraw.
     * The targets are read before loadData because it compares upperLimit with highTarget to
     * choose the fallback maxValue.
     */
    @Override
    public void setData(Map<String, Object> map, int mode) {
        this.dataMap = map;
        this.chartMode = mode;
        this.unitType = TrendsDelegate.getInstance(getContext()).getBgUnit();
        // Float.parseFloat throws NumberFormatException for a non-numeric string and
        // NullPointerException for null, so all four MyApplication values must hold numbers before
        // this call.
        this.lowTarget = Float.parseFloat(MyApplication.preMealTargetLow);
        this.highTarget = Float.parseFloat(MyApplication.preMealTargetHigh);
        this.upperLimit = Float.parseFloat(MyApplication.postMealTargetHigh);
        this.lowerLimit = Float.parseFloat(MyApplication.postMealTargetLow);
        // Only the pre-meal values get defaults; the post-meal values are kept as parsed, even
        // when zero or negative.
        if (this.lowTarget <= 0.0f) {
            this.lowTarget = 70.0f;
        }
        if (this.highTarget <= 0.0f) {
            this.highTarget = 110.0f;
        }
        loadData();
        invalidate();
    }

    // Returns the month and day of the given time in seconds.
    @SuppressLint("SimpleDateFormat")
    private String[] splitDateParts(long timestamp) {
        // SimpleDateFormat uses the default time zone, so the parts follow local time; entries 1
        // and 2 of the split are the two-digit month and day, such as 03 and 07.
        String[] parts = new SimpleDateFormat("yyyy-MM-dd").format(new Date(timestamp * 1000L)).split("-");
        return new String[]{parts[1], parts[2]};
    }

    // Returns the start of the day of the given time, in seconds.
    @SuppressLint("SimpleDateFormat")
    private long startOfDay(long timestamp) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String st_date = format.format(new Date(timestamp * 1000L));
        long ts;
        try {
            // DateFormat.parse reads only the prefix that matches yyyy-MM-dd and ignores the
            // appended time, so the result is local midnight of that date; any moment in a day
            // returns the same value.
            ts = format.parse(st_date + " 00:00:00").getTime() / 1000L;
        } catch (ParseException e) {
            e.printStackTrace();
            // A failed parse yields 0, which drawDataPoints would then treat as today's midnight.
            ts = 0L;
        }
        return ts;
    }

    /**
     * Runs from every constructor, so each new view decodes all four background bitmaps again.
     */
    private void initPaints() {
        this.dividerPaint = new Paint(1);
        this.dividerPaint.setColor(Color.parseColor("#616060"));
        this.dividerPaint.setStrokeWidth(2.0f);
        this.titlePaint = new Paint(1);
        this.titlePaint.setTypeface(MyApplication.regularTypeface);
        this.titlePaint.setTextAlign(Paint.Align.LEFT);
        this.titlePaint.setTextSize(18.0f);
        this.titlePaint.setColor(Color.parseColor("#424242"));
        this.titlePaint.setFakeBoldText(true);
        this.beforeMealPaint = new Paint(1);
        this.beforeMealPaint.setColor(Color.parseColor("#41b5e8"));
        this.beforeMealPaint.setTypeface(MyApplication.regularTypeface);
        this.beforeMealPaint.setStrokeWidth(3.0f);
        this.beforeMealPaint.setTextAlign(Paint.Align.CENTER);
        this.afterMealPaint = new Paint(1);
        this.afterMealPaint.setColor(Color.parseColor("#fe9700"));
        this.afterMealPaint.setTypeface(MyApplication.regularTypeface);
        this.afterMealPaint.setStrokeWidth(3.0f);
        this.afterMealPaint.setTextAlign(Paint.Align.CENTER);
        this.pointPaint = new Paint(1);
        // Stroke style draws data points as rings rather than filled dots; the stroke width set in
        // drawSeries also applies to the connecting lines.
        this.pointPaint.setStyle(Paint.Style.STROKE);
        this.axisPaint = new Paint(1);
        this.noDataPaint = new Paint();
        this.noDataPaint.setStrokeWidth(3.0f);
        this.noDataPaint.setTextAlign(Paint.Align.CENTER);
        this.noDataPaint.setColor(Color.parseColor("#999999"));
        this.noDataPaint.setTypeface(MyApplication.regularTypeface);
        this.noDataPaint.setTextSize(60.0f);
        // Indexed by chartMode minus one in drawXAxisLabels; modes 1 and 2 use the same drawable,
        // decoded twice.
        this.backgroundBitmaps = new Bitmap[]{loadBitmap(this.context, R.drawable.trendland7),
                loadBitmap(this.context, R.drawable.trendland7),
                loadBitmap(this.context, R.drawable.trendland4),
                loadBitmap(this.context, R.drawable.trendland12)};
    }

    /**
     * Decodes a drawable resource from its raw stream and closes the stream whether or not
     * decoding throws; a failure to close is only printed. Returns whatever
     * BitmapFactory.decodeStream returns.
     */
    public static Bitmap loadBitmap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and has no alpha channel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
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

    // Splits the results into before-meal and after-meal lists and determines the top of the value axis.
    private void loadData() {
        // Rebuilds everything from dataMap on every setData call; earlier lists are replaced, not
        // merged.
        this.averageValue = 0.0f;
        this.groupsByDay = new ArrayList<>();
        this.groupsByType = new ArrayList<>();
        // dataMap must be non-null, because setData() sets it before this call. A missing "list" entry
        // becomes an empty list, which leads to the default maxValue and the "no data" text.
        ArrayList list = (ArrayList) this.dataMap.get("list");
        if (list == null) {
            list = new ArrayList<>();
        }
        this.beforeMealResults = new ArrayList<>();
        this.afterMealResults = new ArrayList<>();

        // The raw list is cast without a check, so each entry must be a Data_TB_BGResult or the
        // loop throws ClassCastException.
        for (Data_TB_BGResult dataTBBGResult : (ArrayList<Data_TB_BGResult>) list) {
            int timeType = dataTBBGResult.getMTimeType();
            // Odd time types go to before-meal unless the snack flag is 1, which moves them to
            // after-meal; type 7 stays before-meal whatever the flag. Even types always go to
            // after-meal. Example: type 3 with snack 0 is before, type 3 with snack 1 after, type
            // 4 after. A negative odd type gives remainder -1 and lands in after-meal.
            if (timeType % 2 == 1) {
                if (timeType == 7) {
                    this.beforeMealResults.add(dataTBBGResult);
                } else if (dataTBBGResult.getSnacks() == 1) {
                    this.afterMealResults.add(dataTBBGResult);
                } else {
                    this.beforeMealResults.add(dataTBBGResult);
                }
            } else {
                this.afterMealResults.add(dataTBBGResult);
            }
        }

        if (MyApplication.isDebug) {
            AndonLogUtils.logError("HSS", "listBeforeMeal.size()==" +
                    this.beforeMealResults.size());
            AndonLogUtils.logError("HSS", "listAfterMeal.size()==" + this.afterMealResults.size());
            AndonLogUtils.logError("HSS", "mapbiggest==" + ((Float) this.dataMap.get("biggest")));
        }

        // The axis top is the largest reading plus 10 when getMaxBgValue returns a non-zero value,
        // else the higher of the two target highs. Example: a largest reading of 190 gives
        // maxValue 200; a zero result with upperLimit 140 and highTarget 110 gives 140.
        if (upperLimit > highTarget) {
            if (TrendsDelegate.getInstance(getContext()).getMaxBgValue(list) != 0.0f) {
                this.maxValue = TrendsDelegate.getInstance(getContext()).getMaxBgValue(list) + 10.0f;
            } else {
                this.maxValue = upperLimit;
            }
        } else if (TrendsDelegate.getInstance(getContext()).getMaxBgValue(list) != 0.0f) {
            this.maxValue = TrendsDelegate.getInstance(getContext()).getMaxBgValue(list) + 10.0f;
        } else {
            this.maxValue = highTarget;
        }
        // Fixed bottom of the axis; much of the drawing code subtracts 20 directly, so changing
        // this value alone would misalign points and labels.
        this.minValue = 20;
    }

    /**
     * Scales the frame onto the view size, separately for each axis, then draws. Example: a
     * 640x360 view gives 0.5 in both directions, so frame point (1046, 365) appears at (523,
     * 182.5); a view with another aspect ratio stretches the chart.
     */
    @Override
    @SuppressLint({"DrawAllocation"})
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Flags 3 combine ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG and add them to every paint on
        // this canvas, which also smooths the scaled background bitmaps.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
        // Reset before every draw, so every offsetY term adds nothing.
        this.offsetY = 0;
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
        this.horizontalScale = this.viewWidth / this.frame.right;
        this.verticalScale = this.viewHeight / this.frame.bottom;
        // save and restore keep the scale from affecting anything drawn on this canvas after the
        // chart.
        canvas.save();
        canvas.scale(this.horizontalScale, this.verticalScale);
        drawChart(canvas);
        canvas.restore();
    }

    /**
     * Default View measuring; the chart fills whatever size it gets, and onDraw stretches to fit
     * it.
     */
    @Override
    protected void onMeasure(int wMeasuredSpec, int hMeasuredSpec) {
        super.onMeasure(wMeasuredSpec, hMeasuredSpec);
    }
}

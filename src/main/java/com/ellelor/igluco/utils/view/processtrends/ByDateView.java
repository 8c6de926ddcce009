/*
 * Renders a glucose trend chart by date, drawn in a fixed 1280x720 space that onDraw scales to the
 * view's real size. setData splits the readings in the map's "list" entry into before-meal and
 * after-meal series, sets the y range and the target values, then asks for a redraw. onDraw calls
 * drawHeader, which draws the title and legend and then calls drawYAxis. drawYAxis computes
 * pixelsPerUnit and places the axis labels. It then calls drawDateLabels, which draws the range
 * background, the date labels and both series, and finally lays the translucent target bands and
 * dashed limit lines over everything. pixelsPerUnit is shared state written in drawYAxis and read
 * by drawTrendLine, so that call order must hold.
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
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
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

/**
 * Implements ViewController.setData, so callers pass a data map and a range code; all drawing in
 * onDraw works from the fields that setData fills.
 */
public class ByDateView extends View implements ViewController {
    private Context context;
    private Paint axisPaint; 
    private Paint labelPaint; 
    private Paint beforeMealPaint; 
    private Paint afterMealPaint; 
    private Paint linePaint;
    private Paint gridPaint;
    private Paint emptyTextPaint;
    private FontMetrics fontMetrics;
    /**
     * Fixed virtual drawing space: every coordinate in this class is in these units, and onDraw
     * scales them to the view. Its bottom of 720 is the reference for every y position, so
     * changing it moves the baseline and the plot height.
     */
    private Rect chartRect = new Rect(0, 0, 1280, 720);
    /**
     * Ratios of the real view size to chartRect, recomputed in every onDraw; a 640x360 view gives
     * 0.5 for both.
     */
    private float scaleX = 0;
    private float scaleY = 0;

    /**
     * Background images for the plot area, indexed by range minus one in drawDateLabels; indexes 0
     * and 1 load the same drawable.
     */
    private Bitmap[] rangeBitmaps;
    /**
     * Range code from setData. Codes 1 to 4 choose the time span in drawDateLabels: seven 1-day
     * columns, seven 2-day columns, four weekly columns, or twelve weekly columns. Any other value
     * skips the background and the date labels and plots at one unit per second.
     */
    private int range;
    private int defaultIndex = 3;
    private Bitmap[] dotBitmaps;
    /**
     * Radius of each plotted ring; drawConnector trims this much off both ends of every segment,
     * so lines stop at the edge of the ring.
     */
    private float dotRadius = 5;
    /**
     * Vertical nudge, in virtual units, for a y-axis label that would collide with a neighbour.
     * Half of it is used when two labels are pushed apart in opposite directions.
     */
    private float labelOffset = 15;
    /**
     * Reset to 0 at the start of each onDraw, so any value set elsewhere is discarded before
     * drawing.
     */
    private int topMargin = 0;
    /**
     * Height of the title and legend strip. The plot starts below it, so the top of the y range
     * maps to y = 70.
     */
    private int headerHeight = 70;
    /**
     * Legend geometry used by drawHeader: a 60-unit sample line, a 10-unit gap before its text,
     * and 20 units of extra width reserved in the legend block.
     */
    private int legendLength = 60;
    private int legendGap = 10;
    private int legendPadding = 20;
    /**
     * Plot margins. The plot runs from x = 80 to x = 1210, and its baseline sits at y = 720 - 60 =
     * 660. The date labels go in the bottom margin at y = 690.
     */
    private int leftMargin = 80;
    private int bottomMargin = 60;
    private int rightMargin = 70;
    /**
     * Vertical scale in virtual units per glucose unit. drawYAxis sets it before it calls
     * drawDateLabels, and drawTrendLine reads it, so drawing a series before drawYAxis would use
     * the previous frame's value.
     */
    private float pixelsPerUnit = 0;


    /**
     * Data
     */
    private Map<String, Object> dataMap = null;
    private List<List<Data_TB_BGResult>> dayGroups = null;
    private List<List<Data_TB_BGResult>> weekGroups = null;
    private List<List<Data_TB_BGResult>> monthGroups = null;
    /**
     * Filled by loadData. drawSeries draws the after-meal list first and the before-meal list over
     * it.
     */
    private List<Data_TB_BGResult> beforeMealResults = null; 
    private List<Data_TB_BGResult> afterMealResults = null; 

    //the y-axis range
    private float yMax = 0;

    /**
     * Bottom of the y range. loadData sets it to 20, which matches the literal 20 that the y
     * conversions in this class subtract, so the two must change together.
     */
    private int yMin = 0;


    private float valueOffset = 0;

    private float legendSpacing = 20;

    /**
     * Pre-meal target low and high, parsed from MyApplication in setData; values at or below 0
     * fall back to 70 and 110.
     */
    private float lowTarget = 0;
    private float highTarget = 0;

    /**
     * Post-meal target high and low, parsed in setData with no fallback. Whether upperLimit is
     * above highTarget decides which of the two highs labels the y axis.
     */
    private float upperLimit = 0;
    private float criticalLimit = 0;

    /**
     * Unit code from TrendsDelegate. With 0, y-axis labels are drawn as truncated integers; any
     * other value passes them through Method.formatBgValue.
     */
    private int unitType = 0;

    private Map<String, Float> thresholds = null;

    private float viewHeight = 0;
    private float viewWidth = 0;

    /**
     * Every constructor runs initPaints, so the paints and bitmaps are created once per view
     * instance and reused on every frame.
     */
    public ByDateView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public ByDateView(Context context, AttributeSet atts) {
        super(context, atts);
        this.context = context;
        initPaints();
    }

    public ByDateView(Context context, AttributeSet atts, int style) {
        super(context, atts, style);
        this.context = context;
        initPaints();
    }

    /**
     * Creates the paints and decodes the bitmaps once. Later drawing steps change colour, size and
     * stroke on several of these shared paints, so each step sets what it needs before using a
     * paint.
     */
    private void initPaints() {
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(Color.parseColor("#616060"));
        axisPaint.setStrokeWidth(2);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTypeface(MyApplication.regularTypeface);
        labelPaint.setTextAlign(Align.LEFT);
        labelPaint.setTextSize(18); 
        labelPaint.setColor(Color.parseColor("#424242"));
        labelPaint.setFakeBoldText(true);
        beforeMealPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        beforeMealPaint.setColor(Color.parseColor("#41b5e8"));
        beforeMealPaint.setTypeface(MyApplication.regularTypeface);
        beforeMealPaint.setStrokeWidth(3);
        beforeMealPaint.setTextAlign(Align.CENTER);
        afterMealPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        afterMealPaint.setColor(Color.parseColor("#fe9700"));
        afterMealPaint.setTypeface(MyApplication.regularTypeface);
        afterMealPaint.setStrokeWidth(3);
        afterMealPaint.setTextAlign(Align.CENTER);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The stroke style makes each dot a ring rather than a filled disc; drawSeries sets the
        // colour and width per series.
        linePaint.setStyle(Style.STROKE); 
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Paint for the centred no-data message that drawSeries shows when both series are empty.
		emptyTextPaint = new Paint();
		emptyTextPaint.setStrokeWidth(3);
		emptyTextPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
		emptyTextPaint.setColor(Color.parseColor("#999999"));
		emptyTextPaint.setTypeface(MyApplication.regularTypeface);
		emptyTextPaint.setTextSize(60);

        // Order matters: drawDateLabels reads index range - 1, so ranges 1 to 4 map to these four
        // entries in turn.
        rangeBitmaps = new Bitmap[]{
                loadBitmap(context, R.drawable.trendland7),
                loadBitmap(context, R.drawable.trendland7),
                loadBitmap(context, R.drawable.trendland4), 
                loadBitmap(context, R.drawable.trendland12), 
        };

        // A single bitmap that drawHeader draws at the right edge, vertically centred on the
        // chart.
        dotBitmaps = new Bitmap[]{
                loadBitmap(context, R.drawable.trenddot1),
        };
    }


    /**
     * Converts both glucose values to screen y with the same formula drawTrendLine uses, and
     * reports whether they are under 20 virtual units apart. For example, with pixelsPerUnit 2,
     * the values 180 and 172 land at y 340 and 356, which are 16 apart, so it returns true.
     */
    private boolean labelsOverlap(float yValue1, float yValue2, float pixelsPerUnit) {
        float yCurrent1 = topMargin + (chartRect.bottom - bottomMargin) - pixelsPerUnit * (yValue1 - 20);
        float yCurrent2 = topMargin + (chartRect.bottom - bottomMargin) - pixelsPerUnit * (yValue2 - 20);
        if(MyApplication.isDebug) {
        	AndonLogUtils.logError("HSS", "yCurrent1=="+yValue1);
            AndonLogUtils.logError("HSS", "yCurrent2=="+yValue2);
        }
        if(Math.abs(yCurrent1 - yCurrent2) < 20) {
            return true;
        }
        return false;
    } 

    /**
     * Works like labelsOverlap, except that a distance of exactly 0 returns false, so two values
     * at the same height do not count as close. drawYAxis uses it to decide whether to nudge one
     * label by labelOffset.
     */
    private boolean labelsClose(float yValue1, float yValue2, float pixelsPerUnit) {
        float yCurrent1 = topMargin + (chartRect.bottom - bottomMargin) - pixelsPerUnit * (yValue1 - 20);
        float yCurrent2 = topMargin + (chartRect.bottom - bottomMargin) - pixelsPerUnit * (yValue2 - 20);
        if(MyApplication.isDebug) {
        	AndonLogUtils.logError("HSS", "yCurrent1=="+yValue1);
            AndonLogUtils.logError("HSS", "yCurrent2=="+yValue2);
        }
        float distance = yCurrent1 - yCurrent2;
        return Math.abs(distance) < 20 && Math.abs(distance) > 0;
    }

    /**
     * True when the value's y is less than 40 virtual units from the baseline, which is the y of
     * value 20. With pixelsPerUnit 2, any value under 40 qualifies.
     */
    private boolean isNearLimit(float yValue, float pixelsPerUnit) {
        float yCurrent1 = topMargin + (chartRect.bottom - bottomMargin) - pixelsPerUnit * (yValue - 20);
        float yCurrent2 = topMargin + (chartRect.bottom - bottomMargin);
        if(MyApplication.isDebug) {
        	AndonLogUtils.logError("HSS", "yCurrent1=="+yValue);
        }
        if(Math.abs(yCurrent1 - yCurrent2) < 40) {
            return true;
        }
        return false;
    }

    /**
     * True when the value's y is less than 40 virtual units from the top of the y range. The top
     * is placed yMax - yMin above the baseline, which matches the value-minus-20 form only while
     * yMin is 20.
     */
    private boolean isNearCurrent(float yValue, float pixelsPerUnit) {
        float yCurrent1 = topMargin + (chartRect.bottom - bottomMargin) - pixelsPerUnit * (yValue - 20);
        float yCurrent2 = topMargin + (chartRect.bottom - bottomMargin) - pixelsPerUnit * (yMax - yMin);
        if(MyApplication.isDebug) {
        	AndonLogUtils.logError("HSS", "yCurrent1=="+yValue);
        }
        if(Math.abs(yCurrent1 - yCurrent2) < 40) {
            return true;
        }
        return false;
    }

    /**
     * Plots one series as rings joined by segments, in the list's own order, so readings are
     * connected in the order they arrive rather than sorted by time. x starts from an anchor at
     * leftMargin + listPos + intervalWidth * offset, where offset is the number of columns from
     * the first date label to today. It then moves pixelsPerSecond for each second between the
     * reading and that day's midnight.
     */
    private void drawTrendLine(Canvas canvas, float offset, int listPos, List<Data_TB_BGResult> trendList,
    		float intervalWidth, float pixelsPerSecond) {
        float lastX = 0;
        float lastY = 0;
        Boolean hasPrevious = false;
        // Local midnight of the current day, in seconds; every reading's x is measured from this
        // instant.
        long startOfToday = startOfDay(new Date().getTime() / 1000);
        if (trendList != null && trendList.size() > 0) {
            for (Data_TB_BGResult item : trendList) {
                float x;
                float y;
            	// Both branches reduce to anchor + (measureTime - startOfToday) * pixelsPerSecond,
            	// so later readings move right and earlier ones left. For range 1, a reading 12
            	// hours before midnight sits 43200 * 161 / 86400 = 80.5 units left of the anchor
            	// at 1046.
            	if(startOfToday < item.getMeasureTime()) {
            		x=leftMargin+listPos + intervalWidth * offset + (item.getMeasureTime() - startOfToday) * pixelsPerSecond;
            		y=topMargin + (chartRect.bottom - bottomMargin) -
            				pixelsPerUnit * ((item.getBGValue()) - 20);
            	}else {
            		x=leftMargin+listPos + intervalWidth * offset - (startOfToday-item.getMeasureTime()) * pixelsPerSecond;
            		y=topMargin + (chartRect.bottom - bottomMargin) -
            				pixelsPerUnit * ((item.getBGValue()) - 20);
            	}

                // The ring's y is 660 - pixelsPerUnit * (value - 20), so a value of 120 at 2 units
                // per glucose unit lands at y = 460.
                canvas.drawCircle(x, y, dotRadius, linePaint);
                // hasPrevious is false for the first reading, so no segment is drawn from the
                // starting (0, 0).
                drawConnector(0, lastX, x, lastY, y, canvas, hasPrevious);
                hasPrevious = true;
                lastX = x;
                lastY = y;
            }
        }
    }

    /**
     * Sets the series colour on linePaint before each drawTrendLine call, because both series
     * share that paint.
     */
    private void drawSeries(Canvas canvas, float intervalWidth, float pixelsPerSecond, float offset, int listPos) {


        // After-meal is drawn first, so the before-meal series, drawn next with the same paint,
        // ends up on top where the two cross.
        if (afterMealResults != null && afterMealResults.size() > 0) {
            linePaint.setColor(Color.parseColor("#fe9700"));
            linePaint.setStrokeWidth(3);
            drawTrendLine(canvas, offset, listPos, afterMealResults, intervalWidth, pixelsPerSecond); 
        }

        if (beforeMealResults != null && beforeMealResults.size() > 0) {
            linePaint.setColor(Color.parseColor("#41b5e8"));
            linePaint.setStrokeWidth(3);
            drawTrendLine(canvas, offset, listPos, beforeMealResults, intervalWidth, pixelsPerSecond);
        }
        // When neither list has readings, the no-data text is centred on the virtual canvas at
        // (640, 360) instead.
        if ((afterMealResults == null || afterMealResults.size() == 0)
        		&&(beforeMealResults == null || beforeMealResults.size() == 0)) {
        	canvas.drawText(this.getResources().getString(R.string.no_data), chartRect.right / 2, 
    				chartRect.bottom / 2, emptyTextPaint);
        }
    }

    /**
     * Draws the stretched background, the date labels in the bottom margin, and then the series,
     * all for the current range. For each range it works out intervalWidth (units between labels),
     * pixelPerSeconds (how fast time moves along x) and scale (columns from the first label to
     * today). It passes all three to drawSeries.
     */
    private void drawDateLabels(Canvas canvas, Paint p) {
        p.setColor(Color.parseColor("#666666"));
        float intervalWidth = 0;
        float pixelPerSeconds = 0;
        float scale = 0;
        // Holds the current time in seconds; the date labels are whole-day offsets from now.
        long endOfToday = new Date().getTime() / 1000;
        startOfDay(new Date().getTime() / 1000);
        switch (range) {
            case 1:
                // Integer division: 1130 / 7 gives 161 rather than 161.4, so the seven columns
                // span 1127 units and end 3 units short of the right margin.
                intervalWidth = (1280 - leftMargin - rightMargin) / 7;
                // The bitmap is stretched into the plot rectangle from (80, 70) to (1210, 660),
                // whatever its own size.
                canvas.drawBitmap(rangeBitmaps[0], new Rect(0, 0, rangeBitmaps[0].getWidth(), rangeBitmaps[0].getHeight()), new Rect(leftMargin, topMargin + headerHeight, chartRect.right - rightMargin, topMargin + chartRect.bottom - bottomMargin), null);

                // One column per day, which is 161 units per 86400 seconds.
                pixelPerSeconds = intervalWidth / (24 * 60 * 60);
                // Today is 6 columns from the first label. The labels run from six days ago (i =
                // 0) to tomorrow (i = 7), so the series anchor is 80 + 6 * 161 = 1046, the x of
                // today's label.
                scale = 6;
                String[][] arrString=new String[8][2];
                for(int i=0;i<8;i++){
                	// Label i is now minus (6 - i) days: i = 0 is six days ago, i = 6 is today,
                	// and i = 7 is tomorrow.
                	arrString[i]=formatMonthDay(endOfToday - ((8-(i+1))*24*60*60)+24*60*60);
                	if(i>0){
                    	// The month appears only on the first label and wherever it differs from
                    	// the previous label; otherwise only the two-digit day is drawn. Labels
                    	// use the centred paint passed in from drawYAxis, at y = 690.
                    	if(arrString[i][0].equals(arrString[i-1][0])){
                    		canvas.drawText(arrString[i][1], leftMargin+i*intervalWidth+0, topMargin+chartRect.bottom-bottomMargin/2, p);
                    	}else{
                    		canvas.drawText(Method.getMonthLabel(getContext(),arrString[i][0])+" "+arrString[i][1], leftMargin+i*intervalWidth+0, topMargin+chartRect.bottom-bottomMargin/2, p);
                    	}
                	}else{
                		canvas.drawText(Method.getMonthLabel(getContext(),arrString[i][0])+" "+arrString[i][1], leftMargin+i*intervalWidth+0, topMargin+chartRect.bottom-bottomMargin/2, p); 
                	}
                } 
                break;
            case 2:
                // Same 161-unit columns as range 1, but each column covers two days.
                intervalWidth = (1280 - leftMargin - rightMargin) / 7;
                canvas.drawBitmap(rangeBitmaps[1], new Rect(0, 0, rangeBitmaps[1].getWidth(), rangeBitmaps[1].getHeight()), new Rect(leftMargin, topMargin + headerHeight, chartRect.right - rightMargin, topMargin + chartRect.bottom - bottomMargin), null);

                pixelPerSeconds = intervalWidth / (2 * 24 * 60 * 60);
                // Labels are two days apart. Yesterday's label is in column 6 and tomorrow's in
                // column 7, so today falls halfway between them, at column 6.5.
                scale = 6.5f;
                arrString=new String[8][2];
                for(int i=0;i<8;i++){
                	// Label i is now minus (13 - 2i) days, running from 13 days ago to tomorrow.
                	arrString[i]=formatMonthDay(endOfToday - ((14-i*2)*60*60*24)+24*60*60);
                	if(i>0){
                    	if(arrString[i][0].equals(arrString[i-1][0])){
                    		canvas.drawText(arrString[i][1], leftMargin+i*intervalWidth+0, topMargin+chartRect.bottom-bottomMargin/2, p);
                    	}else{
                    		// A label in the last column that carries a month prefix is drawn 15
                    		// units left of the column position.
                    		if(i==7){
                    			canvas.drawText(Method.getMonthLabel(getContext(),arrString[i][0])+" "+arrString[i][1], leftMargin+i*intervalWidth+0-15, topMargin+chartRect.bottom-bottomMargin/2, p);
                    		}else{
                    			canvas.drawText(Method.getMonthLabel(getContext(),arrString[i][0])+" "+arrString[i][1], leftMargin+i*intervalWidth+0, topMargin+chartRect.bottom-bottomMargin/2, p);
                    		}
                    	}
                	}else{
                		canvas.drawText(Method.getMonthLabel(getContext(),arrString[i][0])+" "+arrString[i][1], leftMargin+i*intervalWidth+0, topMargin+chartRect.bottom-bottomMargin/2, p);
                	}
                }
                break;
            case 3:
                // Integer division: 1130 / 4 gives 282, and each column covers one week.
                intervalWidth = (1280 - leftMargin - rightMargin) / 4;
                canvas.drawBitmap(rangeBitmaps[2], new Rect(0, 0, rangeBitmaps[2].getWidth(), rangeBitmaps[2].getHeight()), new Rect(leftMargin, topMargin + headerHeight, chartRect.right - rightMargin, topMargin + chartRect.bottom - bottomMargin), null);

                // Four columns over 28 days works out to 282 units per 7 days, or about 40.3 units
                // per day.
                pixelPerSeconds = 4 * intervalWidth / (28 * 24 * 60 * 60);
                // 27/7: the first label is 27 days before now and the columns are weekly, so today
                // lies 3.857 columns in, at about 80 + 3.857 * 282 = 1168.
                scale = 3.857f;
                arrString=new String[5][2];
                for(int i=0;i<5;i++){
                	// Label i is now minus (27 - 7i) days, so the last of the five labels is
                	// tomorrow.
                	arrString[i]=formatMonthDay(endOfToday - ((28-i*7)*60*60*24)+24*60*60);
                	if(i>0){
                    	if(arrString[i][0].equals(arrString[i-1][0])){
                    		canvas.drawText(arrString[i][1], leftMargin+i*intervalWidth+0, topMargin+chartRect.bottom-bottomMargin/2, p);
                    	}else{
                    		if(i==4){
                    			canvas.drawText(Method.getMonthLabel(getContext(),arrString[i][0])+" "+arrString[i][1], leftMargin+i*intervalWidth+0-15, topMargin+chartRect.bottom-bottomMargin/2, p);
                    		}else{
                    			canvas.drawText(Method.getMonthLabel(getContext(),arrString[i][0])+" "+arrString[i][1], leftMargin+i*intervalWidth+0, topMargin+chartRect.bottom-bottomMargin/2, p);
                    		}
                    	}
                	}else{
                		canvas.drawText(Method.getMonthLabel(getContext(),arrString[i][0])+" "+arrString[i][1], leftMargin+i*intervalWidth+0, topMargin+chartRect.bottom-bottomMargin/2, p); 
                	}
                }
                break;
            case 4:
                // Integer division: 1130 / 12 gives 94, one column per week.
                intervalWidth = (1280 - leftMargin - rightMargin) / 12; 
                canvas.drawBitmap(rangeBitmaps[3], new Rect(0, 0, rangeBitmaps[3].getWidth(), rangeBitmaps[3].getHeight()), new Rect(leftMargin, topMargin + headerHeight, chartRect.right - rightMargin, topMargin + chartRect.bottom - bottomMargin), null);
                pixelPerSeconds = intervalWidth / (7 * 24 * 60 * 60);
                // 83/7: the thirteen weekly labels start 83 days before now, so today lies 11.857
                // columns from the first one.
                scale = 11.857f;
                arrString=new String[13][2];
                for(int i=0;i<13;i++){
                	// Label i is now minus (83 - 7i) days; i = 12 is tomorrow.
                	arrString[i]=formatMonthDay(endOfToday - ((12*7-i*7)*60*60*24)+24*60*60);
                	if(i>0){
                    	if(arrString[i][0].equals(arrString[i-1][0])){
                    		canvas.drawText(arrString[i][1], leftMargin+i*intervalWidth+0, topMargin+chartRect.bottom-bottomMargin/2, p);
                    	}else{
                    		if(i==12){
                    			canvas.drawText(Method.getMonthLabel(getContext(),arrString[i][0])+" "+arrString[i][1], leftMargin+i*intervalWidth+0-15, topMargin+chartRect.bottom-bottomMargin/2, p);
                    		}else{
                    			canvas.drawText(Method.getMonthLabel(getContext(),arrString[i][0])+" "+arrString[i][1], leftMargin+i*intervalWidth+0, topMargin+chartRect.bottom-bottomMargin/2, p);
                    		}
                    	}
                	}else{
                		canvas.drawText(Method.getMonthLabel(getContext(),arrString[i][0])+" "+arrString[i][1], leftMargin+i*intervalWidth+0, topMargin+chartRect.bottom-bottomMargin/2, p); 
                	}
                }
                break;
            // Any other range draws no background and no labels, and leaves intervalWidth and
            // scale at 0 with one unit per second. Points are then placed at 80 plus their seconds
            // from today's midnight.
            default:
                pixelPerSeconds = 1;
                break;
        }


        // listPos is passed as 0, so the anchor depends only on leftMargin, intervalWidth and
        // scale.
        drawSeries(canvas, intervalWidth, pixelPerSeconds, scale, 0);
 
    }

    /**
     * Draws the baseline and the y-axis labels, then calls drawDateLabels (which plots the
     * series), then lays translucent target bands on top. Outside the US setting it also adds
     * dashed limit lines. It sets pixelsPerUnit for the frame, which drawTrendLine reads, so it
     * must run before the series are drawn.
     */
    private void drawYAxis(Canvas canvas) {
        gridPaint.setColor(Color.parseColor("#e0e0e0"));
        gridPaint.setStrokeWidth(4);
        // Baseline at y = 660, reaching from x = 20 to 1250, wider than the plot area.
        canvas.drawLine(leftMargin - 60, topMargin + (chartRect.bottom - bottomMargin),
                chartRect.right - 30, topMargin + (chartRect.bottom - bottomMargin), gridPaint);

        // A new paint each frame. After the labels it is passed to drawDateLabels, which recolours
        // it, and is then reused for the bands, so its colour and alpha are reset before each use.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(20);
        p.setFakeBoldText(true);
        p.setColor(Color.parseColor("#616161"));
        p.setTextAlign(Align.CENTER);
        p.setTypeface(MyApplication.regularTypeface);

        // 590 units of height (720 - 0 - 70 - 60) are shared over the y span. With yMax 315 and
        // yMin 20 that is 590 / 295 = 2, so yMax lands at 660 - 590 = 70, the bottom of the
        // header. yMax must exceed yMin, since an equal pair makes this float division give
        // infinity.
        pixelsPerUnit = (chartRect.bottom - topMargin - headerHeight - bottomMargin) / (yMax - yMin);
        pixelsPerUnit = (chartRect.bottom - topMargin - headerHeight - bottomMargin) / (yMax - yMin);
        // Labels are chosen by where yMax falls against the targets. The lower reference is always
        // the smaller of lowTarget and criticalLimit; the upper reference is upperLimit in this
        // branch and highTarget in the else branch. Every case labels yMin at the baseline and
        // yMax at the top.
        if (upperLimit > highTarget) {
            if (unitType == 0) {
                // unitType 0: labels are truncated to int. Labels are centred at x = 40 in the
                // left margin, and yMin's baseline sits on the axis line.
                canvas.drawText("" + yMin, leftMargin - 40, topMargin + chartRect.bottom - bottomMargin, p);
                // yMax lies between the two highs, so the upper reference would sit above the plot
                // and is not drawn. Only the lower reference is labelled, nudged 15 units down
                // when it is within 20 units of the yMax label.
                if (yMax < upperLimit && highTarget < yMax) {
                    if (labelsClose(yMax, smaller(lowTarget, criticalLimit), pixelsPerUnit)) {
                        canvas.drawText("" + (int)smaller(lowTarget, criticalLimit), leftMargin - 40,
                            topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20)+labelOffset, p);
                    } else {
                        canvas.drawText("" + (int)smaller(lowTarget, criticalLimit), leftMargin - 40,
                                topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20), p);
                    }


                    canvas.drawText("" + (int)yMax, leftMargin - 40,
                        topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (yMax - yMin), p);

                } else if (yMax >= upperLimit) {
                    // Both reference labels are skipped when the upper one is within 40 units of
                    // the baseline or the lower one is within 40 units of the top.
                    if (!isNearLimit(upperLimit, pixelsPerUnit) && !isNearCurrent(smaller(lowTarget, criticalLimit), pixelsPerUnit)) {
                        // References under 20 units apart are pushed 7.5 units each way. With
                        // pixelsPerUnit 2, the values 180 and 172 sit at 340 and 356 and are drawn
                        // at 332.5 and 363.5.
                        if (labelsOverlap(upperLimit, smaller(lowTarget, criticalLimit), pixelsPerUnit)) {
                            canvas.drawText("" + (int)upperLimit, leftMargin - 40,
                                    topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (upperLimit - 20) - labelOffset/2, p);

                            canvas.drawText("" + (int)smaller(lowTarget, criticalLimit), leftMargin - 40,
                                    topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20) + labelOffset/2, p);

                        } else {
                            // Otherwise each reference is checked against its own neighbour: the
                            // upper one moves 15 down if it is close to the yMax label, and the
                            // lower one, next, moves 15 up if it is close to the baseline label.
                            if (labelsClose(yMax, upperLimit, pixelsPerUnit)) {
                                canvas.drawText("" + (int)upperLimit, leftMargin - 40,
                                        topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (upperLimit - 20)+labelOffset, p);

                            } else {
                                canvas.drawText("" + (int)upperLimit, leftMargin - 40,
                                        topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (upperLimit - 20), p);

                            }
                            if (labelsClose(smaller(lowTarget, criticalLimit), 20, pixelsPerUnit)) {
                                canvas.drawText("" + (int)smaller(lowTarget, criticalLimit), leftMargin - 40,
                                        topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20) - labelOffset, p);

                            } else {
                                canvas.drawText("" + (int)smaller(lowTarget, criticalLimit), leftMargin - 40,
                                        topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20), p);

                            }
                        }
                    }


                    canvas.drawText("" + (int)yMax, leftMargin - 40,
                            topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (yMax - yMin), p);
                } else if (highTarget >= yMax && yMax >= smaller(lowTarget, criticalLimit)) {
                    // yMax lies between the lower reference and highTarget, so only the lower
                    // reference is labelled beside yMax.
                    if (labelsClose(yMax, smaller(lowTarget, criticalLimit), pixelsPerUnit)) {
                        canvas.drawText("" + (int)smaller(lowTarget, criticalLimit), leftMargin - 40,
                                topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20) + labelOffset, p);

                    } else {
                        canvas.drawText("" + (int)smaller(lowTarget, criticalLimit), leftMargin - 40,
                                topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20), p);

                    }
                    canvas.drawText("" + (int)yMax, leftMargin - 40,
                            topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (yMax - yMin), p);

                } else {
                    // yMax is below the lower reference, so only yMin and yMax get labels.
                    canvas.drawText("" + (int)yMax, leftMargin - 40,
                            topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (yMax - yMin), p);

                }
            } else {
                // Non-zero unit: every label goes through Method.formatBgValue, and the placement
                // rules are the same as in the integer branch above.
                canvas.drawText("" + Method.formatBgValue(yMin), leftMargin - 40, topMargin + chartRect.bottom - bottomMargin, p);
                if (yMax < upperLimit && highTarget < yMax) {
                    if (labelsClose(yMax, smaller(lowTarget, criticalLimit), pixelsPerUnit)) {
                        canvas.drawText("" + Method.formatBgValue(smaller(lowTarget, criticalLimit)), leftMargin - 40,
                                topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20) + labelOffset, p);

                    } else {
                        canvas.drawText("" + Method.formatBgValue(smaller(lowTarget, criticalLimit)), leftMargin - 40,
                                topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20), p);

                    }

                    
                    canvas.drawText("" + Method.formatBgValue(yMax), leftMargin - 40,
                        topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (yMax - yMin), p);

                } else if (yMax >= upperLimit) {
                    // The same edge test as in the integer branch, written inverted: when either
                    // reference is too near an edge, only yMax is added.
                    if (isNearLimit(upperLimit, pixelsPerUnit) || isNearCurrent(smaller(lowTarget, criticalLimit), pixelsPerUnit)) {
                        canvas.drawText("" + Method.formatBgValue(yMax), leftMargin - 40,
                            topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (yMax - yMin), p);

                    } else {
                        if (labelsOverlap(upperLimit, smaller(lowTarget, criticalLimit), pixelsPerUnit)) {
                            canvas.drawText("" + Method.formatBgValue(upperLimit), leftMargin - 40,
                                    topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (upperLimit - 20) - labelOffset/2, p);

                            canvas.drawText("" + Method.formatBgValue(smaller(lowTarget, criticalLimit)), leftMargin - 40,
                                    topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20) + labelOffset/2, p);

                        } else {
                            if (labelsClose(yMax, upperLimit, pixelsPerUnit)) {
                                canvas.drawText("" + Method.formatBgValue(upperLimit), leftMargin - 40,
                                        topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (upperLimit - 20) + labelOffset, p);

                            } else {
                                canvas.drawText("" + Method.formatBgValue(upperLimit), leftMargin - 40,
                                        topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (upperLimit - 20), p);

                            }
                            if (labelsClose(smaller(lowTarget, criticalLimit), 20, pixelsPerUnit)) {
                                canvas.drawText("" + Method.formatBgValue(smaller(lowTarget, criticalLimit)), leftMargin - 40,
                                        topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20) - labelOffset, p);

                            } else {
                                canvas.drawText("" + Method.formatBgValue(smaller(lowTarget, criticalLimit)), leftMargin - 40,
                                        topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20), p);

                            }
                        }


                        canvas.drawText("" + Method.formatBgValue(yMax), leftMargin - 40,
                                topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (yMax - yMin), p);

                    }
                } else if (highTarget >= yMax && yMax >= smaller(lowTarget, criticalLimit)) {
                    if (labelsClose(yMax, smaller(lowTarget, criticalLimit), pixelsPerUnit)) {
                        canvas.drawText("" + Method.formatBgValue(smaller(lowTarget, criticalLimit)), leftMargin - 40,
                                topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20) + labelOffset, p);

                    } else {
                        canvas.drawText("" + Method.formatBgValue(smaller(lowTarget, criticalLimit)), leftMargin - 40,
                                topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20), p);

                    }

                    canvas.drawText("" + Method.formatBgValue(yMax), leftMargin - 40,
                        topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (yMax - yMin), p);

                } else {
                    canvas.drawText("" + Method.formatBgValue(yMax), leftMargin - 40,
                        topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (yMax - yMin), p);

                }
            }
        } else {
            // upperLimit is not above highTarget, so highTarget is the upper reference here; the
            // cases mirror the branch above.
            if (unitType == 0) {
                canvas.drawText("" + yMin, leftMargin - 40, topMargin + chartRect.bottom - bottomMargin, p);
                // yMax lies between upperLimit and highTarget, so only the lower reference is
                // labelled beside yMax.
                if (yMax < highTarget && upperLimit < yMax) {
                    if (labelsClose(yMax, smaller(lowTarget, criticalLimit), pixelsPerUnit)) {
                        canvas.drawText("" + (int)smaller(lowTarget, criticalLimit), leftMargin - 40,
                                topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20) + labelOffset, p);

                    } else {
                        canvas.drawText("" + (int)smaller(lowTarget, criticalLimit), leftMargin - 40,
                                topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20), p);

                    }

                    canvas.drawText("" + (int)yMax, leftMargin - 40,
                        topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (yMax - yMin), p);

                } else if (yMax >= highTarget) {
                    // The same edge and overlap rules as the first branch, with highTarget as the
                    // upper reference.
                    if (!isNearLimit(highTarget, pixelsPerUnit) && !isNearCurrent(smaller(lowTarget, criticalLimit), pixelsPerUnit)) {
                        if (labelsOverlap(highTarget, smaller(lowTarget, criticalLimit), pixelsPerUnit)) {
                            canvas.drawText("" + (int)highTarget, leftMargin - 40,
                                    topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (highTarget - 20) - labelOffset/2, p);

                            canvas.drawText("" + (int)smaller(lowTarget, criticalLimit), leftMargin - 40,
                                    topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20) + labelOffset/2, p);

                        } else {
                            if (labelsClose(yMax, highTarget, pixelsPerUnit)) {
                                canvas.drawText("" + (int)highTarget, leftMargin - 40,
                                        topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (highTarget - 20) + labelOffset, p);

                            } else {
                                canvas.drawText("" + (int)highTarget, leftMargin - 40,
                                        topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (highTarget - 20), p);

                            }
                            if (labelsClose(smaller(lowTarget, criticalLimit), 20, pixelsPerUnit)) {
                                canvas.drawText("" + (int)smaller(lowTarget, criticalLimit), leftMargin - 40,
                                        topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20) - labelOffset, p);

                            } else {
                                canvas.drawText("" + (int)smaller(lowTarget, criticalLimit), leftMargin - 40,
                                        topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20), p);

                            }
                        }

                    }


                    canvas.drawText("" + (int)yMax, leftMargin - 40,
                            topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (yMax - yMin), p);

                } else if (upperLimit >= yMax && yMax >= smaller(lowTarget, criticalLimit)) {
                    // The arguments are in the opposite order from the other labelsClose calls;
                    // the distance is taken as an absolute value, so the result is the same.
                    if (labelsClose(smaller(lowTarget, criticalLimit), yMax, pixelsPerUnit)) {
                        canvas.drawText("" + (int)smaller(lowTarget, criticalLimit), leftMargin - 40,
                                topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20) + labelOffset, p);

                    } else {
                        canvas.drawText("" + (int)smaller(lowTarget, criticalLimit), leftMargin - 40,
                                topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20), p);

                    }


                    canvas.drawText("" + (int)yMax, leftMargin - 40,
                        topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (yMax - yMin), p);

                } else {
                    canvas.drawText("" + (int)yMax, leftMargin - 40,
                        topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (yMax - yMin), p);

                }
            } else {

                // Formatted-value version of the integer branch above, with the same rules.
                canvas.drawText("" + Method.formatBgValue(yMin), leftMargin - 40, topMargin + chartRect.bottom - bottomMargin, p);
                if (yMax < highTarget && upperLimit < yMax) {
                    if (labelsClose(yMax, smaller(lowTarget, criticalLimit), pixelsPerUnit)) {
                        canvas.drawText("" + Method.formatBgValue(smaller(lowTarget, criticalLimit)), leftMargin - 40,
                                topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20) + labelOffset, p);

                    } else {
                        canvas.drawText("" + Method.formatBgValue(smaller(lowTarget, criticalLimit)), leftMargin - 40,
                                topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20), p);

                    }

                    canvas.drawText("" + Method.formatBgValue(yMax), leftMargin - 40,
                        topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (yMax - yMin), p);

                } else if (yMax >= highTarget) {
                    if (!isNearLimit(highTarget, pixelsPerUnit) && !isNearCurrent(smaller(lowTarget, criticalLimit), pixelsPerUnit)) {
                        if (labelsOverlap(highTarget, smaller(lowTarget, criticalLimit), pixelsPerUnit)) {
                            canvas.drawText("" + Method.formatBgValue(highTarget), leftMargin - 40,
                                    topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (highTarget - 20) - labelOffset/2, p);

                            canvas.drawText("" + Method.formatBgValue(smaller(lowTarget, criticalLimit)), leftMargin - 40,
                                    topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20) + labelOffset/2, p);

                        } else {
                            if (labelsClose(yMax, highTarget, pixelsPerUnit)) {
                                canvas.drawText("" + Method.formatBgValue(highTarget), leftMargin - 40,
                                        topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (highTarget - 20) + labelOffset, p);

                            } else {
                                canvas.drawText("" + Method.formatBgValue(highTarget), leftMargin - 40,
                                        topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (highTarget - 20), p);

                            }
                            if (labelsClose(smaller(lowTarget, criticalLimit), 20, pixelsPerUnit)) {
                                canvas.drawText("" + Method.formatBgValue(smaller(lowTarget, criticalLimit)), leftMargin - 40,
                                        topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20) - labelOffset, p);

                            } else {
                                canvas.drawText("" + Method.formatBgValue(smaller(lowTarget, criticalLimit)), leftMargin - 40,
                                        topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20), p);

                            }
                        }

                    }


                    canvas.drawText("" + Method.formatBgValue(yMax), leftMargin - 40,
                            topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (yMax - yMin), p);

                } else if (upperLimit >= yMax && yMax >= smaller(lowTarget, criticalLimit)) {
                    if (labelsClose(smaller(lowTarget, criticalLimit), yMax, pixelsPerUnit)) {
                        canvas.drawText("" + Method.formatBgValue(smaller(lowTarget, criticalLimit)), leftMargin - 40,
                                topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20) + labelOffset, p);

                    } else {
                        canvas.drawText("" + Method.formatBgValue(smaller(lowTarget, criticalLimit)), leftMargin - 40,
                                topMargin + topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (smaller(lowTarget, criticalLimit) - 20), p);

                    }


                    canvas.drawText("" + Method.formatBgValue(yMax), leftMargin - 40,
                        topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (yMax - yMin), p);

                } else {
                    canvas.drawText("" + Method.formatBgValue(yMax), leftMargin - 40,
                        topMargin + chartRect.bottom - bottomMargin - pixelsPerUnit * (yMax - yMin), p);

                }
            }
        }
        // The series are drawn here, after the axis labels and before the bands, so the bands
        // below are painted over the trend lines.
        drawDateLabels(canvas, p);

        // setColor replaces the alpha with that of the parsed colour, so setAlpha must come after
        // it; 51 out of 255 is about 20 percent opacity.
        p.setColor(Color.parseColor("#f8b551"));
        p.setAlpha(51);
        // Post-meal band from postMealTargetLow up to postMealTargetHigh, cut off at yMax when
        // yMax is lower. These MyApplication strings are parsed on every frame and must hold valid
        // floats.
        if (yMax <= Float.parseFloat(MyApplication.postMealTargetHigh)) {
            float yCurrent1 = topMargin + (chartRect.bottom - bottomMargin) - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20);
            float yCurrent2 = topMargin + (chartRect.bottom - bottomMargin) - pixelsPerUnit * (yMax - 20);
            // Drawn only when both edges have positive y and the low edge is below the high edge
            // on screen; an empty or inverted band draws nothing. The band spans x = 82 to 1210.
            if (yCurrent1 > 0 && yCurrent2 > 0) {
                if (yCurrent1 <= yCurrent2) {

                } else {
                    canvas.drawRect(leftMargin + 2, topMargin + (chartRect.bottom - bottomMargin) - pixelsPerUnit * (yMax - 20),
                            chartRect.right - 60 - 10,
                            topMargin + (chartRect.bottom - bottomMargin) - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20)
                            , p);
                }
            }

        } else {
            // yMax is above postMealTargetHigh, so the top of the band is the target high itself.
            float yCurrent1 = topMargin + (chartRect.bottom - bottomMargin) - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20);
            float yCurrent2 = topMargin + (chartRect.bottom - bottomMargin) - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetHigh) - 20);
            if (yCurrent1 > 0 && yCurrent2 > 0) {
                if (yCurrent1 <= yCurrent2) {

                } else {
                    canvas.drawRect(leftMargin + 2, topMargin + (chartRect.bottom - bottomMargin) - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetHigh) - 20),
                            chartRect.right - 60 - 10,
                            topMargin + (chartRect.bottom - bottomMargin) - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealTargetLow) - 20), p);
                }
            }
        }
        // Pre-meal band from lowTarget up to yMax when yMax is below highTarget, or up to
        // highTarget otherwise. When yMax is under lowTarget, no band is drawn.
        if (yMax >= lowTarget && yMax < highTarget) {
            p.setColor(Color.parseColor("#41b5e8"));
            p.setAlpha(51);
            float yCurrent1 = topMargin + (chartRect.bottom - bottomMargin) - pixelsPerUnit * (lowTarget - 20);
            float yCurrent2 = topMargin + (chartRect.bottom - bottomMargin) - pixelsPerUnit * (yMax - 20);
            if (yCurrent1 > 0 && yCurrent2 > 0) {
                if (yCurrent1 <= yCurrent2) {

                } else {
                    canvas.drawRect(leftMargin + 2, topMargin + (chartRect.bottom - bottomMargin) - pixelsPerUnit * (yMax - 20),
                            chartRect.right - 60 - 10,
                            topMargin + (chartRect.bottom - bottomMargin) - pixelsPerUnit * (lowTarget - 20), p);
                }
            }
        } else if (yMax >= highTarget) {
            p.setColor(Color.parseColor("#41b5e8"));
            p.setAlpha(51);
            float yCurrent1 = topMargin + (chartRect.bottom - bottomMargin) - pixelsPerUnit * (lowTarget - 20);
            float yCurrent2 = topMargin + (chartRect.bottom - bottomMargin) - pixelsPerUnit * (highTarget - 20);
            if (yCurrent1 > 0 && yCurrent2 > 0) {
                if (yCurrent1 <= yCurrent2) {

                } else {
                    canvas.drawRect(leftMargin + 2, topMargin + (chartRect.bottom - bottomMargin) - pixelsPerUnit * (highTarget - 20),
                            chartRect.right - 60 - 10,
                            topMargin + (chartRect.bottom - bottomMargin) - pixelsPerUnit * (lowTarget - 20), p);
                }
            }
        }
        // Outside the US setting, dashed lines mark preMealHigh and postMealHigh, each only when
        // it lies below yMax and so inside the plot.
        if (!MyApplication.isCountryUS) {
            if (Float.parseFloat(MyApplication.preMealHigh) < yMax) {
                Paint paint = new Paint();
                paint.setStyle(Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(Color.parseColor("#42b4e6"));
                paint.setAntiAlias(true); 
                // Uses value - yMin rather than the literal 20; the two agree while yMin is 20.
                float yCurrent = topMargin + (chartRect.bottom - bottomMargin - pixelsPerUnit * (Float.parseFloat(MyApplication.preMealHigh) - yMin));
                // Dashes drawn by hand: a 4-unit dash every 8 units, from x = 82 to 1210.
                for (int i = chartRect.left + leftMargin + 2; i <= chartRect.right - 60 - 10; i += 8) {
                    canvas.drawLine(i, yCurrent, i + 4, yCurrent, paint);
                }
            }
            if (Float.parseFloat(MyApplication.postMealHigh) < yMax) {
                Paint paint = new Paint();
                paint.setStyle(Style.STROKE);
                paint.setStrokeWidth(2);
                paint.setColor(Color.parseColor("#f97630"));
                paint.setAntiAlias(true); 
                float yCurrent = topMargin + (chartRect.bottom - bottomMargin - pixelsPerUnit * (Float.parseFloat(MyApplication.postMealHigh) - yMin));
                for (int i = chartRect.left + leftMargin + 2; i <= chartRect.right - 60 - 10; i += 8) {
                    canvas.drawLine(i, yCurrent, i + 4, yCurrent, paint);
                }
            }
        } 

    }

    /**
     * Draws the title and the two-row legend in the 70-unit header strip, plus the side bitmap,
     * then calls drawYAxis, from which the rest of the chart is drawn.
     */
    private void drawHeader(Canvas canvas) {
        // labelPaint is reset to size 40 at the start of every frame, because the end of this
        // method leaves it at 26.
        labelPaint.setTextSize(40);
        labelPaint.setColor(Color.parseColor("#424242"));
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTypeface(MyApplication.regularTypeface);
        p.setTextAlign(Align.LEFT);
        p.setTextSize(22);
        p.setStrokeWidth(2);
        canvas.drawText(getContext().getString(R.string.glucose_by_date), topMargin + 10, topMargin + headerHeight / 2, labelPaint);
        // Widths are measured while the paint is still at size 40, before it drops to 26, so the
        // reserved legend width follows the larger size.
        float beforeMealLength = labelPaint.measureText(getContext().getString(R.string.summary_before_meal));
        float afterMealLength = labelPaint.measureText(getContext().getString(R.string.summary_after_meal));
        float maxLength = Math.max(beforeMealLength, afterMealLength);
        labelPaint.setTextSize(26); 
        labelPaint.setColor(Color.parseColor("#616161"));
        // The legend block ends at x = 1220. Its left edge is 1280 - 60 - totalLength, where
        // totalLength adds up the padding, the wider label, the gap and the sample line.
        int totalLength = (int)(legendPadding + maxLength + legendGap + legendLength);
        fontMetrics = labelPaint.getFontMetrics();  
        // Text height at size 26, plus 2. It raises the before-meal sample line relative to that
        // row's text, whose baseline is at y = 23.
        int fontHeight = (int) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2);

        // The before-meal row sits at headerHeight / 3 (23 with integer division) and the
        // after-meal row at headerHeight * 2 / 3 (46). The after-meal sample line is at 35 + 3 =
        // 38.
        canvas.drawLine(chartRect.right - 60 - totalLength, topMargin + headerHeight / 3 - fontHeight / 2 + 3, chartRect.right - 60 - totalLength + legendLength, topMargin + headerHeight / 3 - fontHeight / 2 + 3, beforeMealPaint);            //before meal
        canvas.drawText(getContext().getString(R.string.summary_before_meal), chartRect.right - 60 - totalLength + legendLength + legendGap, topMargin + headerHeight / 3, labelPaint); 
        canvas.drawText(getContext().getString(R.string.summary_after_meal), chartRect.right - 60 - totalLength + legendLength + legendGap, topMargin + headerHeight * 2 / 3, labelPaint); 
        canvas.drawLine(chartRect.right - 60 - totalLength, topMargin + headerHeight / 2 + 3, chartRect.right - 60 - totalLength + legendLength, topMargin + headerHeight / 2 + 3, afterMealPaint);
        // The bitmap is drawn at its own pixel size at x = 1230, centred on y = 360.
        canvas.drawBitmap(dotBitmaps[0], new Rect(0, 0, dotBitmaps[0].getWidth(), dotBitmaps[0].getHeight()),
        		new Rect(chartRect.right - 50, chartRect.top + chartRect.bottom / 2 - dotBitmaps[0].getHeight() / 2,
        				chartRect.right - 50 + dotBitmaps[0].getWidth(), chartRect.top + chartRect.bottom / 2 + dotBitmaps[0].getHeight() / 2), null);
        // The rest of the chart hangs off this call, so drawHeader is the only drawing call onDraw
        // makes.
        drawYAxis(canvas);


    }

    /**
     * Returns the month and day of the given time in seconds.
     */
    @SuppressLint("SimpleDateFormat")
	private String[] formatMonthDay(long time) {

        // Formats in the default time zone and returns the month and day as two-digit strings;
        // drawDateLabels compares the month strings of neighbouring labels.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(time * 1000);
        String format = simpleDateFormat.format(date);
        String[] parts = format.split("-");
        return new String[]{parts[1], parts[2]};
    }


    /**
     * Returns b when the two are equal. It is used everywhere to get the lower y-axis reference,
     * the smaller of lowTarget and criticalLimit.
     */
    private float smaller(float a, float b) {
        return a < b ? a : b;
    }

    private float[] computerEndPieces(float w, float h) {
        float[] xy = new float[2];
        xy[0] = (float) Math.sqrt(Math.pow(dotRadius, 2) / (w * w + h * h));
        xy[1] = (float) Math.sqrt(Math.pow(dotRadius, 2) - Math.pow(xy[0], 2));
        return xy;
    }

    /**
     * Draws the line from the previous point (x1, y1) to the current point (x2, y2),
     * leaving out the part covered by the dots.
     */
    private void drawConnector(float offset, float x1, float x2, float y1, float y2, Canvas canvas, boolean between) {

        // Trims the segment: the direction (x2 - x1, y2 - y1) is divided by its length and scaled
        // by dotRadius, then added at the start and subtracted at the end. From (0, 0) to (30, 40)
        // the length is 50, so the line runs from (3, 4) to (27, 36). These values are computed
        // before the between check, so they run even for a series' first point.
        float xy = (x2 - x1) * (x2 - x1) + (y1 - y2) * (y1 - y2);

        float sin = (x2 - x1) / (float) Math.sqrt(xy);
        float cos = (y1 - y2) / (float) Math.sqrt(xy);

        float xy2 = (x1 - x2) * (x1 - x2) + (y2 - y1) * (y2 - y1);

        float sin2 = (y2 - y1) / (float) Math.sqrt(xy2);
		// between is false for a series' first point, so nothing is drawn for it.
		if(between) {
			float[] endPieces1 = computerEndPieces(x2 - x1, Math.abs(y2-y1));
			if (y2 > y1) {
				// This branch and the last one trim by the same unit vector, because y1 -
				// dotRadius * cos equals y1 + dotRadius * sin2.
				canvas.drawLine(x1 + dotRadius * sin, y1 + dotRadius * sin2, x2 - dotRadius * sin, y2 - dotRadius * sin2, linePaint);
			} else if (y2 == y1) {
				// Horizontal segment: trims dotRadius straight off x, which assumes x2 lies to the
				// right of x1.
				canvas.drawLine(x1 + dotRadius, y1, x2 - dotRadius, y2, linePaint);
			} else {
				canvas.drawLine(x1 + dotRadius * sin, y1 - dotRadius * cos, x2 - dotRadius * sin, y2 + dotRadius * cos, linePaint);
			}
		}
    } 

	@SuppressLint("SimpleDateFormat")
	private long startOfDay(long time) {
		// Returns local midnight, in seconds, of the day containing the given time. It formats the
		// date, then parses it back with the same yyyy-MM-dd pattern, which stops after the day
		// and leaves the appended time text unread.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(time * 1000);
		String format = df.format(date);
		long startTime = 0;
		try {
			startTime = df.parse(format + " 00:00:00").getTime() / 1000;
		} catch (ParseException e) {
			// On a parse failure the stack trace is printed and 0 is returned.
			e.printStackTrace();
		}
		return startTime;
	}


    /**
     * Decodes a raw resource into a bitmap; BitmapFactory returns null if the stream cannot be
     * decoded.
     */
    public static Bitmap loadBitmap(Context context, int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel with no alpha channel, so the decoded images are
        // opaque.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // The stream is closed after decoding; a failure to close is only printed.
        InputStream is = context.getResources().openRawResource(id);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Rebuilds both series from dataMap and sets the y range. dataMap must be non-null, and its
     * "list" entry, when present, must be an ArrayList of readings. A missing entry gives empty
     * series and the no-data message.
     */
    private void loadData() {
        valueOffset = 0;
        weekGroups = new ArrayList<>();
        monthGroups = new ArrayList<>();
        List<Data_TB_BGResult> listAll=(ArrayList<Data_TB_BGResult>) dataMap.get("list");
        if (listAll == null) {
        	listAll=new ArrayList<>();
        }
        beforeMealResults = new ArrayList<>(); 
        afterMealResults = new ArrayList<>(); 
        int typeTime;
        // Sorting by getMTimeType: even codes go to after-meal, and odd codes go to before-meal,
        // except odd codes other than 7 with getSnacks() == 1, which go to after-meal. So 7 goes
        // to before, 3 with snacks 1 to after, 3 with snacks 0 to before, and 4 to after. A
        // negative odd code gives remainder -1 in Java and so lands in after-meal.
        for (Data_TB_BGResult result : listAll) {
        	typeTime=result.getMTimeType();
            if (typeTime%2==1) {
            	if(typeTime==7) {
            		beforeMealResults.add(result);
            	}else {
            		if (result.getSnacks() == 1) {
                        afterMealResults.add(result);
                    }else {
                    	beforeMealResults.add(result);
                    }
            	}
            }else {
            	afterMealResults.add(result);
            }
        }
        if(MyApplication.isDebug) {
        	AndonLogUtils.logError("HSS", "listBeforeMeal.size()=="+beforeMealResults.size());
            AndonLogUtils.logError("HSS", "listAfterMeal.size()=="+afterMealResults.size());
            AndonLogUtils.logError("HSS", "mapbiggest=="+(Float) dataMap.get("biggest"));
        } 
        // yMax is the largest reading plus 10 units of headroom, so a peak of 180 gives 190. When
        // the delegate reports 0, yMax falls back to upperLimit if that is above highTarget, and
        // to highTarget otherwise.
        if(upperLimit > highTarget) {
	         if(TrendsDelegate.getInstance(getContext()).getMaxBgValue(listAll)!=0){
		      	yMax=TrendsDelegate.getInstance(getContext()).getMaxBgValue(listAll)+10;
		      }else{
		      	yMax=upperLimit;
		     }
         } else {
	         if(TrendsDelegate.getInstance(getContext()).getMaxBgValue(listAll)!=0){
		      	yMax=TrendsDelegate.getInstance(getContext()).getMaxBgValue(listAll)+10;
		      }else{
		      	yMax=highTarget;
		     }
         }
        // Fixed floor of the y axis; the y conversions in this class subtract 20 to match.
        yMin = 20; 
    }

    /**
     * Entry point for callers: stores the map and the range, reads the unit and the four target
     * values from MyApplication, rebuilds the series and schedules a redraw. The target strings
     * must parse as floats, or this throws before loadData runs.
     */
    @SuppressWarnings("unchecked")
	@Override
    public void setData(Map<String, Object> data, int range) {
        this.dataMap = data;
        this.range = range;
        unitType = TrendsDelegate.getInstance(getContext()).getBgUnit() ; 
        lowTarget = Float.parseFloat(MyApplication.preMealTargetLow);
        highTarget = Float.parseFloat(MyApplication.preMealTargetHigh);
        upperLimit = Float.parseFloat(MyApplication.postMealTargetHigh);
        criticalLimit = Float.parseFloat(MyApplication.postMealTargetLow); 
        // Only the pre-meal targets get defaults; upperLimit and criticalLimit are used as parsed,
        // including 0.
        if (lowTarget<=0) {
          lowTarget = 70;
      }
      if (highTarget<=0)  {
          highTarget = 110;
      }
        // loadData reads upperLimit and highTarget, so it must run after they are parsed above.
        loadData();
        invalidate();
    }


    /**
     * Draws the whole chart in the 1280x720 virtual space: the canvas is scaled to the view's
     * size, drawHeader runs, and the scale is undone.
     */
    @SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Adds anti-aliasing and bitmap filtering to every paint used on this canvas, smoothing
        // the stretched bitmaps and the scaled text.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        topMargin = 0;
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Width and height scale independently, so a view with a different aspect ratio from
        // 1280x720 stretches the chart; a 640x360 view gives 0.5 on both axes.
        scaleX = viewWidth / chartRect.right;
        scaleY = viewHeight / chartRect.bottom;
        // save and restore keep the scale from carrying over into later drawing on this canvas.
        canvas.save();
        canvas.scale(scaleX, scaleY);
        drawHeader(canvas);
        canvas.restore();
    }

    
    /**
     * Keeps the default measurement; onDraw fits the chart to whatever size the layout assigns.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}

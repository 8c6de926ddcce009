/*
 * Draws a horizontal bar over a light gray background, filling the share num/totalnum of a given
 * span.
 */
package com.ellelor.igluco.ui.measure.manual;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ellelor.igluco.application.MyApplication;
import com.ixtavex.kit.utils.AndonLogUtils;

public class RecordDrawBar extends View {
    private float x1 = 0;
    private float x2 = 0;
    private float y1 = 0;
    private float y2 = 0;
    private Paint barPaint = new Paint();
    public RecordDrawBar(Context context) {
        super(context);
    }
    /**
     * The end is scaled by num/totalnum, e.g. a span of 0 to 300 with totalnum 10 and num 4 ends
     * at 120. A totalnum of 0 gives an infinite or NaN end, and nothing redraws until the caller
     * invalidates.
     */
    public void setBarRange(float _x1,float _y1,float _x2,float _y2,int totalnum,int num){
        this.x1 = _x1;
        this.x2 = _x1 + (_x2 - _x1)/totalnum*num;
        this.y1 = _y1;
        this.y2 = _y2;
        if(MyApplication.isDebug) {
            AndonLogUtils.logDebug("RecordDrawBar","totalnum=="+totalnum);
            AndonLogUtils.logDebug("RecordDrawBar","num=="+num);
        }
    }
    public RecordDrawBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The whole view is filled gray before the bar is drawn.
        canvas.drawColor(Color.parseColor("#e0e0e0"));
        canvas.drawRect(x1,y1,x2,y2,barPaint);
        if(MyApplication.isDebug) {
            AndonLogUtils.logDebug("RecordDrawBar","x1=="+x1);
            AndonLogUtils.logDebug("RecordDrawBar","x2=="+x2);
        }
    }
    /**
     * Sets the bar's paint color, which the next draw uses.
     */
    public void setbarColor(int paintcolor){
        if(MyApplication.isDebug) {
            AndonLogUtils.logDebug("RecordDrawBar","paintcolor=="+paintcolor);
        }
        barPaint.setColor(paintcolor);
    }
}

/*
 * Shows two meter choices, index 0 labelled BG1 and index 1 labelled BG5, and saves the choice
 * only when the update row is tapped. onCreate makes the status bar translucent and tints it,
 * inflates the layout, then initViews reads the stored meter type and paints that row as selected.
 * Tapping a row changes only selectedBgIndex and the highlight. The update row writes the index
 * through MeterSPUtil and the matching name through Method.saveDeviceType, then finishes, while
 * the back row finishes without saving.
 */
package com.ellelor.igluco.ui.settings.general.mydevices;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.SharedPreferences.MeterSPUtil;
import com.ellelor.igluco.utils.view.SystemBarTintManager;

import java.util.Locale;

import brivaza.androidBg.start.R;

public class MyDeviceTempActivity extends BaseActivityCommon implements View.OnClickListener {

    private View firstLine, secondLine, thirdLine, fourthLine;
    private RelativeLayout bg1Layout, bg1HowToUseLayout, bg5Layout, bg5HowToUseLayout,updateLayout, backLayout;
    private TextView bg1TextView, bg5TextView;
    private ImageView selectBg1Image, selectBg5Image;
    /**
     * In-memory selection: 0 is the BG1 row and 1 is the BG5 row. It is seeded from MeterSPUtil,
     * and any other stored value highlights neither row.
     */
    private int selectedBgIndex;

    /**
     * Must run after setContentView, since every view here is looked up with findViewById and
     * would otherwise be null.
     */
    private void initViews(){
        selectedBgIndex = MeterSPUtil.getMeterType(this);
        firstLine = findViewById(androidx.core.R.id.line1);
        secondLine = findViewById(R.id.line2);
        thirdLine = findViewById(androidx.core.R.id.line3);
        fourthLine = findViewById(R.id.line4);
        bg1Layout = (RelativeLayout) findViewById(R.id.bg1_rel);
        bg5Layout = (RelativeLayout) findViewById(R.id.bg5_rel);
        bg1HowToUseLayout = (RelativeLayout) findViewById(R.id.bg1_htu);
        bg5HowToUseLayout = (RelativeLayout) findViewById(R.id.bg5_htu);
        bg1TextView = (TextView) findViewById(R.id.bg1_txt);
        bg5TextView = (TextView) findViewById(R.id.bg5_txt);
        selectBg1Image = (ImageView) findViewById(R.id.selectbg1_img);
        selectBg5Image = (ImageView) findViewById(R.id.selectbg5_img);
        backLayout = (RelativeLayout) findViewById(R.id.back_rel);
        updateLayout = (RelativeLayout) findViewById(R.id.update_rel);

        switch (selectedBgIndex){
            case 0:
                firstLine.setBackgroundColor(Color.parseColor("#41b5e8"));
                secondLine.setBackgroundColor(Color.parseColor("#41b5e8"));
                thirdLine.setBackgroundColor(Color.parseColor("#cccccc"));
                fourthLine.setBackgroundColor(Color.parseColor("#cccccc"));
                selectBg1Image.setImageResource(R.drawable.mydevice_1);
                selectBg5Image.setImageResource(R.drawable.mydevice_0);
                break;
            case 1:
                firstLine.setBackgroundColor(Color.parseColor("#cccccc"));
                secondLine.setBackgroundColor(Color.parseColor("#cccccc"));
                thirdLine.setBackgroundColor(Color.parseColor("#41b5e8"));
                fourthLine.setBackgroundColor(Color.parseColor("#41b5e8"));
                selectBg1Image.setImageResource(R.drawable.mydevice_0);
                selectBg5Image.setImageResource(R.drawable.mydevice_1);
                break;
            default:
                break;
        }

        bg1TextView.setTypeface(MyApplication.regularTypeface);
        bg5TextView.setTypeface(MyApplication.regularTypeface);
        //The BG5 label depends on the country setting
        if(Locale.getDefault().getCountry().equals("US")||Locale.getDefault().getCountry().equals("CA")){
            // Only the visible label varies by locale. The stored type for this row is still index
            // 1 and the name "BG5".
            bg5TextView.setText(R.string.smart);
        }else {
            bg5TextView.setText(R.string.gluco);
        }
        bg1Layout.setOnClickListener(this);
        bg5Layout.setOnClickListener(this);
        bg1HowToUseLayout.setOnClickListener(this);
        bg5HowToUseLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on a copy of the window attributes. The change
     * applies only once setAttributes writes it back. The flag needs API 19, hence the annotation.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onClick(View v) {
        // Row taps only repaint and update selectedBgIndex. Nothing is persisted until update_rel
        // is tapped.
        switch (v.getId()){
            case R.id.back_rel:
                finish();
                break;
            case R.id.bg1_rel:
                selectedBgIndex = 0;
                firstLine.setBackgroundColor(Color.parseColor("#41b5e8"));
                secondLine.setBackgroundColor(Color.parseColor("#41b5e8"));
                thirdLine.setBackgroundColor(Color.parseColor("#cccccc"));
                fourthLine.setBackgroundColor(Color.parseColor("#cccccc"));
                selectBg1Image.setImageResource(R.drawable.mydevice_1);
                selectBg5Image.setImageResource(R.drawable.mydevice_0);
                break;
            case R.id.bg5_rel:
                selectedBgIndex = 1;
                firstLine.setBackgroundColor(Color.parseColor("#cccccc"));
                secondLine.setBackgroundColor(Color.parseColor("#cccccc"));
                thirdLine.setBackgroundColor(Color.parseColor("#41b5e8"));
                fourthLine.setBackgroundColor(Color.parseColor("#41b5e8"));
                selectBg1Image.setImageResource(R.drawable.mydevice_0);
                selectBg5Image.setImageResource(R.drawable.mydevice_1);
                break;
            // The how-to-use rows log an analytics event and open the guide screen. The current
            // selection is left untouched.
            case R.id.bg1_htu:
                AnalysisUtils.getInstance().logEvent("Settings_Introduction_BG1");
                Intent intent0 = new Intent();
                intent0.setClass(this,BG1HowToUseActivity.class);
                startActivity(intent0);
                break;
            case R.id.bg5_htu:
                AnalysisUtils.getInstance().logEvent("Settings_Introduction_BG5");
                Intent intent1 = new Intent();
                intent1.setClass(this,BG5HowToUseActivity.class);
                startActivity(intent1);
                break;
            case R.id.update_rel:
                // Saves both the numeric meter type and the device name string. If selectedBgIndex
                // is neither 0 nor 1, nothing is saved, but the screen still finishes.
                if(selectedBgIndex == 0){
                    MeterSPUtil.setMeterType(this, selectedBgIndex);
                    Method.saveDeviceType("BG1",this);

                }else if(selectedBgIndex == 1){
                    MeterSPUtil.setMeterType(this, selectedBgIndex);
                    Method.saveDeviceType("BG5",this);
                }
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made translucent and tinted with top_bg_color before the content view
        // is set. initViews must follow setContentView because it looks up views.
        setTranslucentStatus(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.top_bg_color);
        setContentView(R.layout.activity_mydevicetemp);
        initViews();
    }

}

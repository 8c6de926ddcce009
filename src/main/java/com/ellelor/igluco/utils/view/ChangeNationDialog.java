package com.ellelor.igluco.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.Arrays;

import brivaza.androidBg.start.R;

public class ChangeNationDialog extends Dialog {
    public WheelViewNationDialog wheelView;
    private RelativeLayout settingLayout;
    public String[] countryCodes;
    private String[] rawCountries;
    public String[] countryLabels;
    /**
     * Stays -1 until the wheel reports a selection.
     */
    public int selectedIndex = -1;

    private Context context;
    /**
     * Both constructors set context, which initCountryData needs.
     */
    public ChangeNationDialog(Context context) {
        this(context,R.style.DialogNationStyle);
        this.context=context;

    }
    private void initViews() {
        initCountryData();
        settingLayout=(RelativeLayout) findViewById(R.id.set_rel);
    }
    public void initCountryData(){
        rawCountries = context.getResources().getStringArray(R.array.countries);
        countryCodes = new String[rawCountries.length];
        countryLabels = new String[rawCountries.length];
        for (int i=0;i<rawCountries.length;i++){
            // Each entry is split at its first comma, with the code before it and the label after
            // it. For example, "X, Y z" gives code "X" and label "Y z". An entry without a comma
            // uses the whole text for both.
            countryCodes[i] = rawCountries[i].split(",")[0].trim();
            countryLabels[i] = rawCountries[i].substring(rawCountries[i].indexOf(",")+1).trim();
        }
        wheelView = (WheelViewNationDialog) findViewById(R.id.main_wv);
        wheelView.setSeletion(0);
        wheelView.setOffset(1);
        wheelView.setItems(Arrays.asList(countryLabels));
        wheelView.setOnWheelViewListener(new WheelViewNationDialog.OnWheelViewListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                AndonLogUtils.logDebug("hss", "selectedIndex: " + selectedIndex + ", item: " + item);
                // The reported index is reduced by 1 before it is used with countryCodes and
                // countryLabels.
                ChangeNationDialog.this.selectedIndex = selectedIndex-1;
            }
        });
    }
    public WheelViewNationDialog getWheelView(){
        return wheelView;
    }
    public RelativeLayout getSettingLayout(){
        return settingLayout;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changenationdate);
        // initViews looks views up by id, so it must follow setContentView.
        initViews();
        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Stretches the bottom-anchored window to the full display width.
        p.width = m.getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(p);
        // Only explicit actions close the dialog, not touches outside it.
        setCanceledOnTouchOutside(false);
    }
    public ChangeNationDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
    }
}

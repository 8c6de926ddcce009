/*
 * Lets the user edit six glucose targets, an uppest, upper and lower bound for a pre-meal column
 * and a post-meal column, and stores them. Each value lives in a TextView and EditText pair.
 * Tapping a row shows only that row's EditText, and before the switch clampTargets copies every
 * EditText into its TextView and checks the row that was being edited against its column
 * neighbours. initViews reads the unit mode from the database, then loadTargets fills all twelve
 * views from SharedPreferences or defaults and sets the bounds for that unit. Saving runs
 * clampTargets again, writes the TextView values to SharedPreferences in mg/dL and mirrors them
 * into static fields of MyApplication, while the back row finishes without saving.
 */
package com.ellelor.igluco.ui.settings.management.targetrange;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.ui.BaseActivityCommon;
import com.ellelor.igluco.utils.AnalysisUtils;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.view.SystemBarTintManager;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.Locale;

import brivaza.androidBg.start.R;

/**
 * Acts as its own click listener: initViews registers the six row layouts plus the back and save
 * layouts, and onClick switches on the clicked view's id.
 */
public class TargetRangeForWhoActivity extends BaseActivityCommon implements View.OnClickListener {

    /**
     * Caption labels around the value rows; initViews only gives them the regular typeface and
     * nothing else in this class changes them.
     */
    private TextView preText1, preText2, preText3, postText4, postText3, postText6;
    /**
     * Column titles, likewise only styled in initViews.
     */
    private TextView preTitleText, postTitleText;
    /**
     * Display side of each pre-meal value. saveTargets reads these TextViews and never the
     * EditTexts, so typed text reaches storage only after clampTargets has copied it across.
     */
    private TextView preLowerText, preUpperText, preUppestText;
    private TextView postLowerText, postUpperText, postUppestText;
    /**
     * Input side of each pre-meal value. onClick keeps exactly one of the six EditTexts visible,
     * and its text can be anything the keyboard allows until clampTargets normalises it.
     */
    private EditText preLowerEdit, preUpperEdit, preUppestEdit;
    private EditText postLowerEdit, postUpperEdit, postUppestEdit;
    /**
     * Unit captions; updateUnitLabels sets all six together to either mg/dL or mmol/L.
     */
    private TextView unit1Text, unit2Text, unit3Text, unit4Text, unit5Text, unit6Text;
    /**
     * backRel finishes without saving; saveRel saves through saveTargets and then finishes.
     */
    private RelativeLayout backRel, saveRel;
    private RelativeLayout preLowerRel, preUpperRel, preUppestRel;// 第一行
    private RelativeLayout postLowerRel, postUpperRel, postUppestRel;// 第二行

    /**
     * Raw strings read from SharedPreferences, always in mg/dL: 1 is the uppest bound, 2 the
     * upper, 3 the lower. An empty pre1Value is taken to mean nothing has been saved yet.
     */
    public String pre1Value, pre2Value, pre3Value;
    public String post1Value, post2Value, post3Value;
    // 0 = mg/dL, 1 = mmol/L
    private int unitMode = 0;

    /**
     * Bounds and step for mmol/L. loadTargets sets them only when unitMode is 1, so in mg/dL mode
     * they stay 0; clampTargets branches on the same unitMode and reads only the set that
     * loadTargets filled.
     */
    public float maxMmol;
    public float minMmol;
    public float stepMmol;
    /**
     * Bounds and step for mg/dL, set by loadTargets only when unitMode is not 1.
     */
    public int maxMgdl;
    public int minMgdl;
    public int stepMgdl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag goes onto the window before setContentView, and the tint
        // manager then paints the bar with top_bg_color.
        setTranslucentStatusBar(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.top_bg_color);
        // initViews must come after setContentView, because each of its findViewById calls looks
        // in this layout.
        setContentView(R.layout.activity_targetrange_who);
        initViews();
    }

    /**
     * FLAG_TRANSLUCENT_STATUS exists from API level 19, which is why the method carries this
     * annotation.
     */
    @TargetApi(19)
    private void setTranslucentStatusBar(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only this one bit and leaves the other window flags as they were; nothing
        // changes until the attributes are written back below.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    // Row being edited: 1/2 highest, 3/4 middle, 5/6 lowest (odd = pre, even = post)
    public int focusedField = 0;

    /**
     * True when Float.parseFloat rejects the text, as for an empty field, a lone "." or a lone
     * "-". clampTargets then refills the field instead of reaching a parse that would throw. Text
     * such as "7." or "1e2" parses, so it is kept and normalised.
     */
    private boolean isUnparsable(EditText edit) {
        try {
            Float.parseFloat(edit.getText().toString());
            return false;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Copies every EditText into its TextView, refilling blanks, then checks only the row named by
     * focusedField against its neighbours. Within a column the order kept is lower < upper <
     * uppest. Uppest is capped at the unit maximum and lower is raised to the unit minimum; upper
     * has no absolute bound of its own. Rows other than the focused one are not re-checked, so
     * they must already hold numbers. An EditText whose text does not parse with Float.parseFloat
     * is refilled like a blank one.
     */
    private void clampTargets() {
        // mmol/L branch. Whatever row is focused, the six normalisation steps always run in this
        // order: uppest, then upper, then lower, each for pre and then post. A non-blank value is
        // rounded with roundMmol and written to both views, so the EditText shows the same text
        // the TextView will later be saved with.
        if (unitMode == 1) {
            // A blank or unparsable uppest falls back to the unit maximum, 33.3.
            if (preUppestEdit.getText().toString().equals("") || isUnparsable(preUppestEdit)) {
                preUppestText.setText(maxMmol + "");
                preUppestEdit.setText(maxMmol + "");
            } else {
                preUppestText.setText(Method.roundMmol(Float.parseFloat(preUppestEdit.getText().toString())) + "");
                preUppestEdit.setText(Method.roundMmol(Float.parseFloat(preUppestEdit.getText().toString())) + "");
            }

            if (postUppestEdit.getText().toString().equals("") || isUnparsable(postUppestEdit)) {
                postUppestText.setText(maxMmol + "");
                postUppestEdit.setText(maxMmol + "");
            } else {
                postUppestText.setText(Method.roundMmol(Float.parseFloat(postUppestEdit.getText().toString())) + "");
                postUppestEdit.setText(Method.roundMmol(Float.parseFloat(postUppestEdit.getText().toString())) + "");
            }

            // A blank upper has no absolute default. It becomes its own previous TextView value
            // plus one step, because the TextView still holds the last accepted value at this
            // point. With 6.1 shown, clearing the field gives roundMmol(6.1 + 0.1).
            if (preUpperEdit.getText().toString().equals("") || isUnparsable(preUpperEdit)) {
                preUpperText.setText(Method.roundMmol(Float.parseFloat(preUpperText.getText().toString()) + stepMmol) + "");
                // The EditText copies the TextView's new text rather than recomputing it, so both
                // hold the same string.
                preUpperEdit.setText(preUpperText.getText().toString());
            } else {
                preUpperText.setText(Method.roundMmol(Float.parseFloat(preUpperEdit.getText().toString())) + "");
                preUpperEdit.setText(Method.roundMmol(Float.parseFloat(preUpperEdit.getText().toString())) + "");
            }

            // Post-meal upper uses the same fallback, stepping up from postUpperText.
            if (postUpperEdit.getText().toString().equals("") || isUnparsable(postUpperEdit)) {
                postUpperText.setText(Method.roundMmol(Float.parseFloat(postUpperText.getText().toString()) + stepMmol) + "");
                postUpperEdit.setText(postUpperText.getText().toString());
            } else {
                postUpperText.setText(Method.roundMmol(Float.parseFloat(postUpperEdit.getText().toString())) + "");
                postUpperEdit.setText(Method.roundMmol(Float.parseFloat(postUpperEdit.getText().toString())) + "");
            }

            // A blank or unparsable lower falls back to the unit minimum, 1.1.
            if (preLowerEdit.getText().toString().equals("") || isUnparsable(preLowerEdit)) {
                preLowerText.setText(minMmol + "");
                preLowerEdit.setText(minMmol + "");
            } else {
                preLowerText.setText(Method.roundMmol(Float.parseFloat(preLowerEdit.getText().toString())) + "");
                preLowerEdit.setText(Method.roundMmol(Float.parseFloat(preLowerEdit.getText().toString())) + "");
            }

            if (postLowerEdit.getText().toString().equals("") || isUnparsable(postLowerEdit)) {
                postLowerText.setText(minMmol + "");
                postLowerEdit.setText(minMmol + "");
            } else {
                postLowerText.setText(Method.roundMmol(Float.parseFloat(postLowerEdit.getText().toString())) + "");
                postLowerEdit.setText(Method.roundMmol(Float.parseFloat(postLowerEdit.getText().toString())) + "");
            }


            // Uppest row: first capped at the maximum, then pushed one step above upper if it is
            // not strictly higher. In mmol/L with upper at 7.8, a typed 7.0 becomes roundMmol(7.8
            // + 0.1).
            if (focusedField == 1) {
                // The cap compares against the TextView written above, so a typed 40.0 becomes
                // 33.3 before the ordering check. Because the ordering check runs second, it wins
                // when the two conflict.
                if (Float.parseFloat(preUppestText.getText().toString()) > maxMmol) {
                    preUppestText.setText(maxMmol + "");
                    preUppestEdit.setText(maxMmol + "");
                }
                if(Float.parseFloat(preUppestText.getText().toString()) <=Float.parseFloat(preUpperText.getText().toString())){
                    preUppestText.setText((Method.roundMmol(Float.parseFloat(preUpperText.getText().toString()) + stepMmol) + ""));
                    preUppestEdit.setText(Method.roundMmol(Float.parseFloat(preUpperText.getText().toString()) + stepMmol) + "");
                }
            }
            // Post-meal uppest: the same cap, then compared only with postUpperText.
            if (focusedField == 2) {
                if (Float.parseFloat(postUppestText.getText().toString()) > maxMmol) {
                    postUppestText.setText(maxMmol + "");
                    postUppestEdit.setText(maxMmol + "");
                }
                if(Float.parseFloat(postUppestText.getText().toString()) <=Float.parseFloat(postUpperText.getText().toString()) ){
                    postUppestText.setText(Method.roundMmol(Float.parseFloat(postUpperText.getText().toString()) + stepMmol) + "");
                    postUppestEdit.setText(Method.roundMmol(Float.parseFloat(postUpperText.getText().toString()) + stepMmol) + "");
                }
            }
            // Upper row: two checks in sequence. It is first pulled one step below uppest if it is
            // not strictly lower, then pushed one step above lower if it is not strictly higher.
            // When both apply, the second wins because it reads what the first wrote. With uppest
            // 7.0 and lower 4.2, a typed 7.5 becomes roundMmol(7.0 - 0.1).
            if (focusedField == 3) {
                if (Float.parseFloat(preUpperText.getText().toString()) >= Float.parseFloat(preUppestText.getText().toString())) {
                    preUpperText.setText(Method.roundMmol(Float.parseFloat(preUppestText.getText().toString()) - stepMmol) + "");
                    preUpperEdit.setText(Method.roundMmol(Float.parseFloat(preUppestText.getText().toString()) - stepMmol) + "");
                }
                if (Float.parseFloat(preUpperText.getText().toString()) <= Float.parseFloat(preLowerText.getText().toString())) {
                    preUpperText.setText(Method.roundMmol(Float.parseFloat(preLowerText.getText().toString()) + stepMmol) + "");
                    preUpperEdit.setText(Method.roundMmol(Float.parseFloat(preLowerText.getText().toString()) + stepMmol) + "");
                }
            }
            // Post-meal upper: the same two checks against postUppestText and then postLowerText.
            if (focusedField == 4) {
                if (Float.parseFloat(postUpperText.getText().toString()) >= Float.parseFloat(postUppestText.getText().toString())) {
                    postUpperText.setText(Method.roundMmol(Float.parseFloat(postUppestText.getText().toString()) - stepMmol) + "");
                    postUpperEdit.setText(Method.roundMmol(Float.parseFloat(postUppestText.getText().toString()) - stepMmol) + "");
                }
                if (Float.parseFloat(postUpperText.getText().toString()) <= Float.parseFloat(postLowerText.getText().toString())) {
                    postUpperText.setText(Method.roundMmol(Float.parseFloat(postLowerText.getText().toString()) + stepMmol) + "");
                    postUpperEdit.setText(Method.roundMmol(Float.parseFloat(postLowerText.getText().toString()) + stepMmol) + "");
                }
            }
            // Lower row: raised to the minimum first, then pulled one step below upper if it is
            // not strictly lower. With upper 6.1, a typed 6.5 becomes roundMmol(6.1 - 0.1), and a
            // typed 0.5 becomes 1.1.
            if (focusedField == 5) {
                if (Float.parseFloat(preLowerText.getText().toString()) < minMmol) {
                    preLowerText.setText(minMmol + "");
                    preLowerEdit.setText(minMmol + "");
                }
                if (Float.parseFloat(preLowerText.getText().toString()) >= Float.parseFloat(preUpperText.getText().toString())) {
                    preLowerText.setText(Method.roundMmol(Float.parseFloat(preUpperText.getText().toString()) - stepMmol) + "");
                    preLowerEdit.setText(Method.roundMmol(Float.parseFloat(preUpperText.getText().toString()) - stepMmol) + "");
                }
            }
            // Post-meal lower: the same two steps, checked against postUpperText.
            if (focusedField == 6) {
                if (Float.parseFloat(postLowerText.getText().toString()) < minMmol) {
                    postLowerText.setText(minMmol + "");
                    postLowerEdit.setText(minMmol + "");
                }
                if (Float.parseFloat(postLowerText.getText().toString()) >= Float.parseFloat(postUpperText.getText().toString())) {
                    postLowerText.setText(Method.roundMmol(Float.parseFloat(postUpperText.getText().toString()) - stepMmol) + "");
                    postLowerEdit.setText(Method.roundMmol(Float.parseFloat(postUpperText.getText().toString()) - stepMmol) + "");
                }
            }
        } else {
            // mg/dL branch. It follows the same steps and order as the mmol/L branch, but uses
            // formatMgdl instead of roundMmol, the bounds 600 and 20, and a step of 1.
            if (preUppestEdit.getText().toString().equals("") || isUnparsable(preUppestEdit)) {
                // Logs the fallback maximum under the tag zw before writing it to both views.
                AndonLogUtils.log("zw", "max_int = " +maxMgdl);
                preUppestText.setText(maxMgdl + "");
                preUppestEdit.setText(maxMgdl + "");
            } else {
                preUppestText.setText(Method.formatMgdl(Float.parseFloat(preUppestEdit.getText().toString())) + "");
                preUppestEdit.setText(Method.formatMgdl(Float.parseFloat(preUppestEdit.getText().toString())) + "");
            }

            if (postUppestEdit.getText().toString().equals("") || isUnparsable(postUppestEdit)) {
                postUppestText.setText(maxMgdl + "");
                postUppestEdit.setText(maxMgdl + "");
            } else {
                postUppestText.setText(Method.formatMgdl(Float.parseFloat(postUppestEdit.getText().toString())) + "");
                postUppestEdit.setText(Method.formatMgdl(Float.parseFloat(postUppestEdit.getText().toString())) + "");
            }

            // A blank upper again steps up from the old display value: with 110 shown, clearing
            // the field gives formatMgdl(111).
            if (preUpperEdit.getText().toString().equals("") || isUnparsable(preUpperEdit)) {
                preUpperText.setText(Method.formatMgdl(Float.parseFloat(preUpperText.getText().toString()) + stepMgdl) + "");
                preUpperEdit.setText(preUpperText.getText().toString());
            } else {
                preUpperText.setText(Method.formatMgdl(Float.parseFloat(preUpperEdit.getText().toString())) + "");
                preUpperEdit.setText(Method.formatMgdl(Float.parseFloat(preUpperEdit.getText().toString())) + "");
            }

            if (postUpperEdit.getText().toString().equals("") || isUnparsable(postUpperEdit)) {
                postUpperText.setText(Method.formatMgdl(Float.parseFloat(postUpperText.getText().toString()) + stepMgdl) + "");
                postUpperEdit.setText(postUpperText.getText().toString());
            } else {
                postUpperText.setText(Method.formatMgdl(Float.parseFloat(postUpperEdit.getText().toString())) + "");
                postUpperEdit.setText(Method.formatMgdl(Float.parseFloat(postUpperEdit.getText().toString())) + "");
            }

            // A blank or unparsable lower falls back to 20.
            if (preLowerEdit.getText().toString().equals("") || isUnparsable(preLowerEdit)) {
                preLowerText.setText(minMgdl + "");
                preLowerEdit.setText(minMgdl + "");
            } else {
                preLowerText.setText(Method.formatMgdl(Float.parseFloat(preLowerEdit.getText().toString())) + "");
                preLowerEdit.setText(Method.formatMgdl(Float.parseFloat(preLowerEdit.getText().toString())) + "");
            }

            if (postLowerEdit.getText().toString().equals("") || isUnparsable(postLowerEdit)) {
                postLowerText.setText(minMgdl + "");
                postLowerEdit.setText(minMgdl + "");
            } else {
                postLowerText.setText(Method.formatMgdl(Float.parseFloat(postLowerEdit.getText().toString())) + "");
                postLowerEdit.setText(Method.formatMgdl(Float.parseFloat(postLowerEdit.getText().toString())) + "");
            }

            // mg/dL uppest: a typed 700 is capped to 600, and a typed 100 with upper at 110
            // becomes formatMgdl(111).
            if (focusedField == 1) {
                if (Float.parseFloat(preUppestText.getText().toString()) > maxMgdl) {
                    preUppestText.setText(maxMgdl + "");
                    preUppestEdit.setText(maxMgdl + "");
                }

                if(Float.parseFloat(preUppestText.getText().toString()) <=Float.parseFloat(preUpperText.getText().toString())){
                    preUppestText.setText(Method.formatMgdl(Float.parseFloat(preUpperText.getText().toString()) + stepMgdl) + "");
                    preUppestEdit.setText(Method.formatMgdl(Float.parseFloat(preUpperText.getText().toString()) + stepMgdl) + "");
                }
            }
            // Post-meal uppest in mg/dL, checked against postUpperText.
            if (focusedField == 2) {
                if (Float.parseFloat(postUppestText.getText().toString()) > maxMgdl) {
                    postUppestText.setText(maxMgdl + "");
                    postUppestEdit.setText(maxMgdl + "");
                }
                if(Float.parseFloat(postUppestText.getText().toString()) <= Float.parseFloat(postUpperText.getText().toString())){
                    postUppestText.setText(Method.formatMgdl(Float.parseFloat(postUpperText.getText().toString()) + stepMgdl) + "");
                    postUppestEdit.setText(Method.formatMgdl(Float.parseFloat(postUpperText.getText().toString()) + stepMgdl) + "");
                }
            }
            // mg/dL upper with uppest 125 and lower 75: a typed 130 becomes formatMgdl(124), and a
            // typed 70 becomes formatMgdl(76).
            if (focusedField == 3) {
                if (Float.parseFloat(preUpperText.getText().toString()) >= Float.parseFloat(preUppestText.getText().toString())) {
                    preUpperText.setText(Method.formatMgdl(Float.parseFloat(preUppestText.getText().toString()) - stepMgdl) + "");
                    preUpperEdit.setText(Method.formatMgdl(Float.parseFloat(preUppestText.getText().toString()) - stepMgdl) + "");
                }
                if (Float.parseFloat(preUpperText.getText().toString()) <= Float.parseFloat(preLowerText.getText().toString())) {
                    preUpperText.setText(Method.formatMgdl(Float.parseFloat(preLowerText.getText().toString())+ stepMgdl) + "");
                    preUpperEdit.setText(Method.formatMgdl(Float.parseFloat(preLowerText.getText().toString())+ stepMgdl) + "");
                }
            }
            // Post-meal upper in mg/dL, against postUppestText and then postLowerText.
            if (focusedField == 4) {
                if (Float.parseFloat(postUpperText.getText().toString()) >= Float.parseFloat(postUppestText.getText().toString())) {
                    postUpperText.setText(Method.formatMgdl(Float.parseFloat(postUppestText.getText().toString()) - stepMgdl) + "");
                    postUpperEdit.setText(Method.formatMgdl(Float.parseFloat(postUppestText.getText().toString()) - stepMgdl) + "");
                }
                if (Float.parseFloat(postUpperText.getText().toString()) <= Float.parseFloat(postLowerText.getText().toString())) {
                    postUpperText.setText(Method.formatMgdl(Float.parseFloat(postLowerText.getText().toString()) + stepMgdl) + "");
                    postUpperEdit.setText(Method.formatMgdl(Float.parseFloat(postLowerText.getText().toString()) + stepMgdl) + "");
                }
            }
            // mg/dL lower with upper 110: a typed 10 becomes 20, and a typed 115 becomes
            // formatMgdl(109).
            if (focusedField == 5) {
                if (Float.parseFloat(preLowerText.getText().toString()) < minMgdl) {
                    preLowerText.setText(minMgdl + "");
                    preLowerEdit.setText(minMgdl + "");
                }
                if (Float.parseFloat(preLowerText.getText().toString()) >= Float.parseFloat(preUpperText.getText().toString())) {
                    preLowerText.setText(Method.formatMgdl(Float.parseFloat(preUpperText.getText().toString()) - stepMgdl) + "");
                    preLowerEdit.setText(Method.formatMgdl(Float.parseFloat(preUpperText.getText().toString()) - stepMgdl) + "");
                }
            }
            // Post-meal lower in mg/dL, against postUpperText.
            if (focusedField == 6) {
                if (Float.parseFloat(postLowerText.getText().toString()) < minMgdl) {
                    postLowerText.setText(minMgdl + "");
                    postLowerEdit.setText(minMgdl + "");
                }
                if (Float.parseFloat(postLowerText.getText().toString()) >= Float.parseFloat(postUpperText.getText().toString())) {
                    postLowerText.setText(Method.formatMgdl(Float.parseFloat(postUpperText.getText().toString()) - stepMgdl) + "");
                    postLowerEdit.setText(Method.formatMgdl(Float.parseFloat(postUpperText.getText().toString()) - stepMgdl) + "");
                }
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Looks up every view in activity_targetrange_who. The later methods use these fields
        // without null checks, so this lookup must come first.
        preText1 = (TextView) findViewById(R.id.pre_txt1);
        preText2 = (TextView) findViewById(R.id.pre_txt2);
        preText3 = (TextView) findViewById(R.id.pre_txt3);
        postText3 = (TextView) findViewById(R.id.post_txt3);
        postText4 = (TextView) findViewById(R.id.post_txt4);
        postText6 = (TextView) findViewById(R.id.post_txt6);

        preTitleText = (TextView) findViewById(R.id.pretitle_txt);
        postTitleText = (TextView) findViewById(R.id.posttitle_txt);

        preLowerText = (TextView) findViewById(R.id.pre_lower_txt);
        preUpperText = (TextView) findViewById(R.id.pre_upper_txt);
        preUppestText = (TextView) findViewById(R.id.pre_uppest_txt);

        postLowerText = (TextView) findViewById(R.id.post_lower_txt);
        postUpperText = (TextView) findViewById(R.id.post_upper_txt);
        postUppestText = (TextView) findViewById(R.id.post_uppest_txt);

        preLowerEdit = (EditText) findViewById(R.id.pre_lower_edit);
        preUpperEdit = (EditText) findViewById(R.id.pre_upper_edit);
        preUppestEdit = (EditText) findViewById(R.id.pre_uppest_edit);

        postLowerEdit = (EditText) findViewById(R.id.post_lower_edit);
        postUpperEdit = (EditText) findViewById(R.id.post_upper_edit);
        postUppestEdit = (EditText) findViewById(R.id.post_uppest_edit);

        unit3Text = (TextView) findViewById(R.id.unit3_txt);
        unit2Text = (TextView) findViewById(R.id.unit2_txt);
        unit1Text = (TextView) findViewById(R.id.unit1_txt);
        unit6Text = (TextView) findViewById(R.id.unit6_txt);
        unit5Text = (TextView) findViewById(R.id.unit5_txt);
        unit4Text = (TextView) findViewById(R.id.unit4_txt);

        backRel = (RelativeLayout) findViewById(R.id.back_rel);
        saveRel = (RelativeLayout) findViewById(R.id.save_rel);
        preLowerRel = (RelativeLayout) findViewById(R.id.pre_lower_rel);
        preUpperRel = (RelativeLayout) findViewById(R.id.pre_upper_rel);
        preUppestRel = (RelativeLayout) findViewById(R.id.pre_uppest_rel);
        postLowerRel = (RelativeLayout) findViewById(R.id.post_lower_rel);
        postUpperRel = (RelativeLayout) findViewById(R.id.post_upper_rel);
        postUppestRel = (RelativeLayout) findViewById(R.id.post_uppest_rel);

        // The app's regular typeface is applied only when the default locale's language is not
        // Portuguese; otherwise these views keep whatever typeface the layout gives them.
        if (!Locale.getDefault().getLanguage().equals("pt")) {
            preLowerText.setTypeface(MyApplication.regularTypeface);
            preUpperText.setTypeface(MyApplication.regularTypeface);
            preUppestText.setTypeface(MyApplication.regularTypeface);

            postLowerText.setTypeface(MyApplication.regularTypeface);
            postUpperText.setTypeface(MyApplication.regularTypeface);
            postUppestText.setTypeface(MyApplication.regularTypeface);

            preLowerEdit.setTypeface(MyApplication.regularTypeface);
            preUpperEdit.setTypeface(MyApplication.regularTypeface);
            preUppestEdit.setTypeface(MyApplication.regularTypeface);

            postLowerEdit.setTypeface(MyApplication.regularTypeface);
            postUpperEdit.setTypeface(MyApplication.regularTypeface);
            postUppestEdit.setTypeface(MyApplication.regularTypeface);

            unit3Text.setTypeface(MyApplication.regularTypeface);
            unit2Text.setTypeface(MyApplication.regularTypeface);
            unit1Text.setTypeface(MyApplication.regularTypeface);
            unit6Text.setTypeface(MyApplication.regularTypeface);
            unit5Text.setTypeface(MyApplication.regularTypeface);
            unit4Text.setTypeface(MyApplication.regularTypeface);

            preText1.setTypeface(MyApplication.regularTypeface);
            preText2.setTypeface(MyApplication.regularTypeface);
            preText3.setTypeface(MyApplication.regularTypeface);

            postText3.setTypeface(MyApplication.regularTypeface);
            postText4.setTypeface(MyApplication.regularTypeface);
            postText6.setTypeface(MyApplication.regularTypeface);

            preTitleText.setTypeface(MyApplication.regularTypeface);
            postTitleText.setTypeface(MyApplication.regularTypeface);
        }

        // 设置监听事件
        preLowerRel.setOnClickListener(this);
        preUpperRel.setOnClickListener(this);
        preUppestRel.setOnClickListener(this);

        postLowerRel.setOnClickListener(this);
        postUpperRel.setOnClickListener(this);
        postUppestRel.setOnClickListener(this);

        // Back and save are handled in onClick alongside the six rows.
        backRel.setOnClickListener(this);
        saveRel.setOnClickListener(this);

        preLowerEdit.setText(preLowerText.getText().toString());
        preUpperEdit.setText(preUpperText.getText().toString());
        preUppestEdit.setText(preUppestText.getText().toString());

        postLowerEdit.setText(postLowerText.getText().toString());
        postUpperEdit.setText(postUpperText.getText().toString());
        postUppestEdit.setText(postUppestText.getText().toString());

        // Must run before loadTargets. It sets unitMode, which decides whether loadTargets
        // converts the stored mg/dL values to mmol/L and which bound fields it fills.
        updateUnitLabels();

        // 将保存的数据显示出来
        loadTargets();

    }

    /**
     * Reads the six stored strings and writes all twelve views in every branch. Only the bound and
     * step fields for the active unit are set. Stored values are always in mg/dL: in mmol/L mode
     * each goes through mgdlToMmol, and in mg/dL mode through formatMgdl.
     */
    private void loadTargets() {
        SharedPreferences preferences = getSharedPreferences("glucose_values", MODE_PRIVATE);
        pre1Value = preferences.getString("glucose_targets_tv_pre1", "");
        post1Value = preferences.getString("glucose_targets_tv_post1", "");

        pre2Value = preferences.getString("glucose_targets_tv_pre2", "");
        post2Value = preferences.getString("glucose_targets_tv_post2", "");

        pre3Value = preferences.getString("glucose_targets_tv_pre3", "");
        post3Value = preferences.getString("glucose_targets_tv_post3", "");
        if (unitMode == 1) {
            maxMmol = 33.3f;
            minMmol = 1.1f;
            stepMmol = 0.1f;
            // pre1Value alone decides whether the defaults are used; saveTargets writes all six
            // keys together. The defaults, in mg/dL, are 125/200 uppest, 110/140 upper and 75/80
            // lower for pre/post, converted here with mgdlToMmol.
            if (pre1Value.equals("")) {
                preUppestText.setText(String.valueOf(Method.mgdlToMmol(Float.parseFloat("125"))));
                postUppestText.setText(String.valueOf(Method.mgdlToMmol(Float.parseFloat("200"))));

                preUpperText.setText(String.valueOf(Method.mgdlToMmol(Float.parseFloat("110"))));
                postUpperText.setText(String.valueOf(Method.mgdlToMmol(Float.parseFloat("140"))));

                preLowerText.setText(String.valueOf(Method.mgdlToMmol(Float.parseFloat("75"))));
                postLowerText.setText(String.valueOf(Method.mgdlToMmol(Float.parseFloat("80"))));

                preUppestEdit.setText(String.valueOf(Method.mgdlToMmol(Float.parseFloat("125"))));
                postUppestEdit.setText(String.valueOf(Method.mgdlToMmol(Float.parseFloat("200"))));

                preUpperEdit.setText(String.valueOf(Method.mgdlToMmol(Float.parseFloat("110"))));
                postUpperEdit.setText(String.valueOf(Method.mgdlToMmol(Float.parseFloat("140"))));

                preLowerEdit.setText(String.valueOf(Method.mgdlToMmol(Float.parseFloat("75"))));
                postLowerEdit.setText(String.valueOf(Method.mgdlToMmol(Float.parseFloat("80"))));
            } else {
                // Each stored string is parsed with Float.parseFloat, so once pre1Value is
                // non-empty every key must hold a number.
                preUppestText.setText(Method.mgdlToMmol(Float.parseFloat(pre1Value)) + "");
                postUppestText.setText(Method.mgdlToMmol(Float.parseFloat(post1Value)) + "");

                preUpperText.setText(Method.mgdlToMmol(Float.parseFloat(pre2Value)) + "");
                postUpperText.setText(Method.mgdlToMmol(Float.parseFloat(post2Value)) + "");

                preLowerText.setText(Method.mgdlToMmol(Float.parseFloat(pre3Value)) + "");
                postLowerText.setText(Method.mgdlToMmol(Float.parseFloat(post3Value)) + "");

                preUppestEdit.setText(Method.mgdlToMmol(Float.parseFloat(pre1Value)) + "");
                postUppestEdit.setText(Method.mgdlToMmol(Float.parseFloat(post1Value)) + "");

                preUpperEdit.setText(Method.mgdlToMmol(Float.parseFloat(pre2Value)) + "");
                postUpperEdit.setText(Method.mgdlToMmol(Float.parseFloat(post2Value)) + "");

                preLowerEdit.setText(Method.mgdlToMmol(Float.parseFloat(pre3Value)) + "");
                postLowerEdit.setText(Method.mgdlToMmol(Float.parseFloat(post3Value)) + "");

            }
        } else {
            // mg/dL bounds: 600 maximum, 20 minimum, whole-unit step.
            maxMgdl = 600;
            minMgdl = 20;
            stepMgdl = 1;
            // The same defaults as the mmol/L branch, written directly as mg/dL text.
            if (pre1Value.equals("")) {
                preUppestText.setText("125");
                postUppestText.setText("200");

                preUpperText.setText("110");
                postUpperText.setText("140");

                preLowerText.setText("75");
                postLowerText.setText("80");

                preUppestEdit.setText("125");
                postUppestEdit.setText("200");

                preUpperEdit.setText("110");
                postUpperEdit.setText("140");

                preLowerEdit.setText("75");
                postLowerEdit.setText("80");
            } else {
                // formatMgdl normalises the stored text before display, and the EditText gets the
                // same string as its TextView.
                preUppestText.setText(Method.formatMgdl(Float.parseFloat(pre1Value)) + "");
                postUppestText.setText(Method.formatMgdl(Float.parseFloat(post1Value)) + "");

                preUpperText.setText(Method.formatMgdl(Float.parseFloat(pre2Value)) + "");
                postUpperText.setText(Method.formatMgdl(Float.parseFloat(post2Value)) + "");

                preLowerText.setText(Method.formatMgdl(Float.parseFloat(pre3Value)) + "");
                postLowerText.setText(Method.formatMgdl(Float.parseFloat(post3Value)) + "");

                preUppestEdit.setText(Method.formatMgdl(Float.parseFloat(pre1Value)) + "");
                postUppestEdit.setText(Method.formatMgdl(Float.parseFloat(post1Value)) + "");

                preUpperEdit.setText(Method.formatMgdl(Float.parseFloat(pre2Value)) + "");
                postUpperEdit.setText(Method.formatMgdl(Float.parseFloat(post2Value)) + "");

                preLowerEdit.setText(Method.formatMgdl(Float.parseFloat(pre3Value)) + "");
                postLowerEdit.setText(Method.formatMgdl(Float.parseFloat(post3Value)) + "");
            }

        }

    }

    /**
     * The chang_* pairs switch one value between display and input: pre1/post1 are the uppest row,
     * pre2/post2 the upper and pre3/post3 the lower. INVISIBLE rather than GONE keeps the hidden
     * view's space, so the row does not reflow when it switches.
     */
    public void chang_pre1_tv_visible(View v) {
        preUppestText.setVisibility(View.VISIBLE);
        preUppestEdit.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the pre-meal uppest EditText. onClick pairs this with the tv variants of the other
     * five rows, so only one EditText is visible.
     */
    public void chang_pre1_et_visible(View v) {
        preUppestText.setVisibility(View.INVISIBLE);
        preUppestEdit.setVisibility(View.VISIBLE);
    }

    public void chang_pre2_tv_visible(View v) {
        preUpperText.setVisibility(View.VISIBLE);
        preUpperEdit.setVisibility(View.INVISIBLE);
    }

    public void chang_pre2_et_visible(View v) {
        preUpperText.setVisibility(View.INVISIBLE);
        preUpperEdit.setVisibility(View.VISIBLE);
    }

    public void chang_pre3_tv_visible(View v) {
        preLowerText.setVisibility(View.VISIBLE);
        preLowerEdit.setVisibility(View.INVISIBLE);
    }

    public void chang_pre3_et_visible(View v) {
        preLowerText.setVisibility(View.INVISIBLE);
        preLowerEdit.setVisibility(View.VISIBLE);
    }

    public void chang_post1_tv_visible(View v) {
        postUppestText.setVisibility(View.VISIBLE);
        postUppestEdit.setVisibility(View.INVISIBLE);
    }

    public void chang_post1_et_visible(View v) {
        postUppestText.setVisibility(View.INVISIBLE);
        postUppestEdit.setVisibility(View.VISIBLE);
    }

    public void chang_post2_tv_visible(View v) {
        postUpperText.setVisibility(View.VISIBLE);
        postUpperEdit.setVisibility(View.INVISIBLE);
    }

    public void chang_post2_et_visible(View v) {
        postUpperText.setVisibility(View.INVISIBLE);
        postUpperEdit.setVisibility(View.VISIBLE);
    }

    public void chang_post3_tv_visible(View v) {
        postLowerText.setVisibility(View.VISIBLE);
        postLowerEdit.setVisibility(View.INVISIBLE);
    }

    public void chang_post3_et_visible(View v) {
        postLowerText.setVisibility(View.INVISIBLE);
        postLowerEdit.setVisibility(View.VISIBLE);
    }


    /**
     * Runs clampTargets first, so every EditText is copied into its TextView and the last focused
     * row is checked. Storage then reads only the TextViews.
     */
    public void saveTargets() {

        clampTargets();
        SharedPreferences preferences = getSharedPreferences("glucose_values", MODE_PRIVATE);
        if (unitMode == 1) {
            // In mmol/L mode each value is converted back with mmolToMgdl, so the preferences stay
            // in mg/dL whatever unit is shown. Each putString gets its own edit and commit, and
            // commit writes synchronously.
            preferences.edit().putString("glucose_targets_tv_pre1", Method.mmolToMgdl(Float.parseFloat(preUppestText.getText().toString())) + "").commit();
            preferences.edit().putString("glucose_targets_tv_post1", Method.mmolToMgdl(Float.parseFloat(postUppestText.getText().toString())) + "").commit();

            preferences.edit().putString("glucose_targets_tv_pre2", Method.mmolToMgdl(Float.parseFloat(preUpperText.getText().toString())) + "").commit();
            preferences.edit().putString("glucose_targets_tv_post2", Method.mmolToMgdl(Float.parseFloat(postUpperText.getText().toString())) + "").commit();

            preferences.edit().putString("glucose_targets_tv_pre3", Method.mmolToMgdl(Float.parseFloat(preLowerText.getText().toString())) + "").commit();
            preferences.edit().putString("glucose_targets_tv_post3", Method.mmolToMgdl(Float.parseFloat(postLowerText.getText().toString())) + "").commit();

            // Mapping kept here: pre uppest, pre upper and pre lower go to preMealHigh,
            // preMealTargetHigh and preMealTargetLow. Post uppest, post upper and post
            // lower go to postMealHigh, postMealTargetHigh and postMealTargetLow.
            MyApplication.preMealHigh = Method.mmolToMgdl(Float.parseFloat(preUppestText.getText().toString())) + "";
            MyApplication.preMealTargetHigh = Method.mmolToMgdl(Float.parseFloat(preUpperText.getText().toString())) + "";
            MyApplication.preMealTargetLow = Method.mmolToMgdl(Float.parseFloat(preLowerText.getText().toString())) + "";
            MyApplication.postMealHigh = Method.mmolToMgdl(Float.parseFloat(postUppestText.getText().toString())) + "";
            MyApplication.postMealTargetHigh = Method.mmolToMgdl(Float.parseFloat(postUpperText.getText().toString())) + "";
            MyApplication.postMealTargetLow = Method.mmolToMgdl(Float.parseFloat(postLowerText.getText().toString())) + "";

        }else {
            // mg/dL text is stored exactly as displayed, already passed through formatMgdl by
            // clampTargets.
            preferences.edit().putString("glucose_targets_tv_pre1", preUppestText.getText().toString()).commit();
            preferences.edit().putString("glucose_targets_tv_post1", postUppestText.getText().toString()).commit();

            preferences.edit().putString("glucose_targets_tv_pre2", preUpperText.getText().toString()).commit();
            preferences.edit().putString("glucose_targets_tv_post2", postUpperText.getText().toString()).commit();

            preferences.edit().putString("glucose_targets_tv_pre3", preLowerText.getText().toString()).commit();
            preferences.edit().putString("glucose_targets_tv_post3", postLowerText.getText().toString()).commit();

            // The same strings also go into MyApplication's static fields, so they match what was
            // just stored.
            MyApplication.preMealHigh = preUppestText.getText().toString();
            MyApplication.preMealTargetHigh = preUpperText.getText().toString();
            MyApplication.preMealTargetLow = preLowerText.getText().toString();
            MyApplication.postMealHigh = postUppestText.getText().toString();
            MyApplication.postMealTargetHigh = postUpperText.getText().toString();
            MyApplication.postMealTargetLow = postLowerText.getText().toString();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rel:
                // peekDecorView returns null when the window has no decor yet, so the keyboard is
                // hidden only when there is a window token to hide it from. Back then finishes
                // without calling saveTargets, so edits are dropped.
                View view = this.getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
                break;
            case R.id.save_rel:
                view = this.getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // saveTargets runs before finish so that the last edited row is clamped and
                // stored.
                saveTargets();
                finish();
                break;
            // Row taps: the analytics event is logged only when the clicked id is the text view's,
            // not the row layout's. Each row case shows only its own EditText, then runs
            // clampTargets while focusedField still names the previously edited row, and only
            // afterwards records the new row. Swapping those two steps would check the new row
            // instead of the one just left.
            case R.id.pre_uppest_rel:
            case R.id.pre_uppest_txt:
                if(v.getId() == R.id.pre_uppest_txt)
                    AnalysisUtils.getInstance().logEvent("Settings_TargetRange_WHOPreHigh");
                chang_pre1_et_visible(v);
                chang_post1_tv_visible(v);
                chang_pre2_tv_visible(v);
                chang_post2_tv_visible(v);
                chang_pre3_tv_visible(v);
                chang_post3_tv_visible(v);
                // On the first tap focusedField is still 0, so this call only normalises and
                // performs no neighbour checks.
                clampTargets();
                focusedField = 1;
                preUppestEdit.requestFocus();
                InputMethodManager imm1 = (InputMethodManager) preUppestEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED opens the keyboard even though the user has not touched the
                // EditText; the cursor is then placed at the end of the current text.
                imm1.showSoftInput(preUppestEdit, InputMethodManager.SHOW_FORCED);
                preUppestEdit.setSelection(preUppestEdit.getText().toString().length());
                break;
            // Post-meal uppest row, recorded as focusedField 2.
            case R.id.post_uppest_rel:
            case R.id.post_uppest_txt:
                if(v.getId() == R.id.post_uppest_txt){
                    AnalysisUtils.getInstance().logEvent("Settings_TargetRange_WHOAfterHigh");
                }
                chang_pre1_tv_visible(v);
                chang_post1_et_visible(v);
                chang_pre2_tv_visible(v);
                chang_post2_tv_visible(v);
                chang_pre3_tv_visible(v);
                chang_post3_tv_visible(v);
                clampTargets();
                focusedField = 2;
                postUppestEdit.requestFocus();
                InputMethodManager imm2 = (InputMethodManager) postUppestEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.showSoftInput(postUppestEdit, InputMethodManager.SHOW_FORCED);
                postUppestEdit.setSelection(postUppestEdit.getText().toString().length());
                break;

            // Pre-meal upper row, recorded as focusedField 3.
            case R.id.pre_upper_rel:
            case R.id.pre_upper_txt:
                if(v.getId() == R.id.pre_upper_txt){
                    AnalysisUtils.getInstance().logEvent("Settings_TargetRange_WHOPreMid");
                }
                chang_pre1_tv_visible(v);
                chang_post1_tv_visible(v);
                chang_pre2_et_visible(v);
                chang_post2_tv_visible(v);
                chang_pre3_tv_visible(v);
                chang_post3_tv_visible(v);
                clampTargets();
                focusedField = 3;
                preUpperEdit.requestFocus();
                InputMethodManager imm3 = (InputMethodManager) preUpperEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm3.showSoftInput(preUpperEdit, InputMethodManager.SHOW_FORCED);
                preUpperEdit.setSelection(preUpperEdit.getText().toString().length());
                break;

            // Post-meal upper row, recorded as focusedField 4.
            case R.id.post_upper_rel:
            case R.id.post_upper_txt:
                if(v.getId() == R.id.post_upper_txt){
                    AnalysisUtils.getInstance().logEvent("Settings_TargetRange_WHOAfterMid");
                }
                chang_pre1_tv_visible(v);
                chang_post1_tv_visible(v);
                chang_pre2_tv_visible(v);
                chang_post2_et_visible(v);
                chang_pre3_tv_visible(v);
                chang_post3_tv_visible(v);
                clampTargets();
                focusedField = 4;
                postUpperEdit.requestFocus();
                InputMethodManager imm4 = (InputMethodManager) postUpperEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm4.showSoftInput(postUpperEdit, InputMethodManager.SHOW_FORCED);
                postUpperEdit.setSelection(postUpperEdit.getText().toString().length());
                break;

            // Pre-meal lower row, recorded as focusedField 5.
            case R.id.pre_lower_rel:
            case R.id.pre_lower_txt:
                if(v.getId() == R.id.pre_lower_txt)
                    AnalysisUtils.getInstance().logEvent("Settings_TargetRange_WHOPreLow");
                chang_pre1_tv_visible(v);
                chang_post1_tv_visible(v);
                chang_pre2_tv_visible(v);
                chang_post2_tv_visible(v);
                chang_pre3_et_visible(v);
                chang_post3_tv_visible(v);
                clampTargets();
                focusedField = 5;
                preLowerEdit.requestFocus();
                InputMethodManager imm5 = (InputMethodManager) preLowerEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm5.showSoftInput(preLowerEdit, InputMethodManager.SHOW_FORCED);
                preLowerEdit.setSelection(preLowerEdit.getText().toString().length());
                break;

            // Post-meal lower row, recorded as focusedField 6.
            case R.id.post_lower_rel:
            case R.id.post_lower_txt:
                if(v.getId() == R.id.post_lower_txt){
                    AnalysisUtils.getInstance().logEvent("Settings_TargetRange_WHOAfterLow");
                }
                chang_pre1_tv_visible(v);
                chang_post1_tv_visible(v);
                chang_pre2_tv_visible(v);
                chang_post2_tv_visible(v);
                chang_pre3_tv_visible(v);
                chang_post3_et_visible(v);
                clampTargets();
                focusedField = 6;
                postLowerEdit.requestFocus();
                InputMethodManager imm6 = (InputMethodManager) postLowerEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm6.showSoftInput(postLowerEdit, InputMethodManager.SHOW_FORCED);
                postLowerEdit.setSelection(postLowerEdit.getText().toString().length());
                break;
            // Any other id is ignored.
            default:
                break;
        }
    }

    /**
     * Reads the unit from the first row of TB_Unit, column BGUnit. With a null cursor or no rows,
     * unitMode stays at 0. A value of 0 gives mg/dL captions; any other value gives mmol/L
     * captions.
     */
    private void updateUnitLabels() {
        DataBaseTools db = new DataBaseTools(this);
        Cursor cursor = db.selectData("TB_Unit", null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                unitMode = cursor.getInt(cursor.getColumnIndex("BGUnit"));
            }
            // The cursor is closed whether or not it had rows.
            cursor.close();
        }
        if (unitMode == 0) {
            unit3Text.setText("mg/dL");
            unit2Text.setText("mg/dL");
            unit1Text.setText("mg/dL");

            unit6Text.setText("mg/dL");
            unit5Text.setText("mg/dL");
            unit4Text.setText("mg/dL");
        } else {
            unit3Text.setText("mmol/L");
            unit2Text.setText("mmol/L");
            unit1Text.setText("mmol/L");

            unit6Text.setText("mmol/L");
            unit5Text.setText("mmol/L");
            unit4Text.setText("mmol/L");
        }
    }

}

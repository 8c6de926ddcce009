/*
 * Lets the user view and edit four glucose targets, a low and a high for before and after meals,
 * and saves them to the "glucose_values" shared preferences. onCreate binds the views, reads the
 * unit (mg/dL or mmol/L) from the TB_Unit table, then loads the stored targets, which are kept as
 * mg text and converted for display when the unit is mmol. Each target has a TextView paired with
 * an EditText. Tapping a row, its value or its unit label swaps in the EditText, hides the other
 * meal's sections and shows the keyboard, while clampTargets rounds, fills and bounds the text and
 * copies it into both views. Enter or a keyboard-state callback shows the hidden sections again,
 * and Save runs clampTargets once more before writing preferences and static fields of
 * MyApplication.
 */
package com.ellelor.igluco.ui.settings.management.targetrange;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.ellelor.igluco.utils.view.InputMethodLayout;
import com.ellelor.igluco.utils.view.SystemBarTintManager;

import brivaza.androidBg.start.R;

/**
 * Implements View.OnClickListener so a single onClick serves the four value TextViews and the four
 * row layouts that initViews registers with this.
 */
public class TargetRangeForAdaActivity extends BaseActivityCommon implements View.OnClickListener {

    /**
     * Upper bound for the pre-meal high, held as mg text; loadTargets sets it to "600" and
     * clampTargets parses it, converting to mmol/L when needed, and keeps a bounded high one step
     * below it.
     */
    private String preMaxString;
    /**
     * Same bound for the post-meal high, set to the same "600" text in loadTargets but read
     * separately by the post high checks in clampTargets.
     */
    private String postMaxString;

    /**
     * Titles and category labels; initViews gives each the regular typeface, and onCreate shrinks
     * the normal and diabetes labels on narrow designs.
     */
    private TextView preTitle, preLowLabel1, preHighLabel1, postTitle, postLowLabel1,
            postHighLabel1, adaTitle, textLabel, preMsg, postMsg, normalLabel1, diabetesLabel1, normalLabel2, diabetesLabel2;
    /**
     * Root layout whose keyboard-state callback, set in initViews, shows again the sections hidden
     * while a field is being edited.
     */
    private InputMethodLayout keyboardLayout;
    private RelativeLayout saveButton;
    private RelativeLayout backButton;
    /**
     * Edit fields for the four targets; each is visible only while its target is being edited, and
     * clampTargets writes the same text into it and into its matching TextView.
     */
    private EditText preLowEdit, preHighEdit, postLowEdit, postHighEdit;
    /**
     * Read-only displays of the four targets, followed by their unit labels; the unit labels
     * double as tap targets that open their field for editing.
     */
    private TextView preLowValue, preHighValue, postLowValue, postHighValue,
            preLowUnit, preHighUnit, postLowUnit, postHighUnit;
    /**
     * Range texts whose strings refreshUnitLabels picks by unit; onCreate shrinks them on narrow
     * designs.
     */
    private TextView preRangeLabel, preRangeDescLabel, postRangeLabel, postRangeDescLabel;
    /**
     * Section layouts hidden while a field of the other meal is edited, followed by the four row
     * layouts that open a field when tapped.
     */
    private RelativeLayout preRangeLayout, postRangeLayout, preTableLayout, postTableLayout, adaLayout, preLowRow, preHighRow, postLowRow, postHighRow;
    /**
     * Underlines below the four fields, recoloured by the focus listeners of the edit fields.
     */
    private View preLowLine, preHighLine, postLowLine, postHighLine;

    /**
     * 1 selects mmol/L; any other value, including this default of 0, selects mg/dL in every
     * branch of the class. refreshUnitLabels overwrites it from TB_Unit.
     */
    private int unitType = 0;

    /**
     * Stored mg text read in loadTargets; empty when the preference keys are missing.
     */
    private String preLowString, preHighString, postLowString, postHighString;
    /**
     * Lowest allowed low and the gap kept between a low and its high, in mg/dL; only the mg branch
     * of loadTargets sets them, so they hold 0 until then.
     */
    private int mgMinValue, mgStep;
    /**
     * The mmol/L counterparts, set only by the mmol branch of loadTargets; clampTargets uses these
     * when unitType is 1.
     */
    private float mmolMinValue, mmolStep;
    /**
     * Which target clampTargets bounds: 3 pre high, 4 post high, 5 pre low, 6 post low. It starts
     * at 0, so the first clamp after opening bounds no field.
     */
    private int focusedField = 0;

    /**
     * Swaps the post low display for its edit field; INVISIBLE, unlike GONE, keeps the hidden
     * view's space so the row does not shift while the swap happens.
     */
    private void showPostLowEdit(View v) {
        postLowValue.setVisibility(View.INVISIBLE);
        postLowEdit.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse swap, showing the post low text and hiding its edit field without removing its
     * space.
     */
    private void showPostLowValue(View v) {
        postLowValue.setVisibility(View.VISIBLE);
        postLowEdit.setVisibility(View.INVISIBLE);
    }

    /**
     * The same swap pair for the post high target; the two pre pairs below follow the identical
     * pattern for their views.
     */
    private void showPostHighEdit(View v) {
        postHighValue.setVisibility(View.INVISIBLE);
        postHighEdit.setVisibility(View.VISIBLE);
    }

    private void showPostHighValue(View v) {
        postHighValue.setVisibility(View.VISIBLE);
        postHighEdit.setVisibility(View.INVISIBLE);
    }

    private void showPreLowEdit(View v) {
        preLowValue.setVisibility(View.INVISIBLE);
        preLowEdit.setVisibility(View.VISIBLE);
    }

    private void showPreLowValue(View v) {
        preLowValue.setVisibility(View.VISIBLE);
        preLowEdit.setVisibility(View.INVISIBLE);
    }

    private void showPreHighEdit(View v) {
        preHighValue.setVisibility(View.INVISIBLE);
        preHighEdit.setVisibility(View.VISIBLE);
    }

    private void showPreHighValue(View v) {
        preHighValue.setVisibility(View.VISIBLE);
        preHighEdit.setVisibility(View.INVISIBLE);
    }

    /**
     * Looks up every view, applies the shared regular typeface and wires all click, focus and
     * keyboard listeners. It must run after setContentView and before refreshUnitLabels and
     * loadTargets, which write into these views.
     */
    private void initViews() {
        preTitle = (TextView) findViewById(R.id.pre_txt);
        preLowLabel1 = (TextView) findViewById(R.id.pre_low1_txt);
        preHighLabel1 = (TextView) findViewById(R.id.pre_up1_txt);

        postTitle = (TextView) findViewById(R.id.post_txt);
        postLowLabel1 = (TextView) findViewById(R.id.post_low1_txt);
        postHighLabel1 = (TextView) findViewById(R.id.post_up1_txt);

        preTitle.setTypeface(MyApplication.regularTypeface);
        preLowLabel1.setTypeface(MyApplication.regularTypeface);
        preHighLabel1.setTypeface(MyApplication.regularTypeface);
        postTitle.setTypeface(MyApplication.regularTypeface);
        postLowLabel1.setTypeface(MyApplication.regularTypeface);
        postHighLabel1.setTypeface(MyApplication.regularTypeface);

        adaTitle = (TextView) findViewById(R.id.ada1_txt);
        textLabel = (TextView) findViewById(R.id.text_txt);

        adaTitle.setTypeface(MyApplication.regularTypeface);
        textLabel.setTypeface(MyApplication.regularTypeface);

        preMsg = (TextView) findViewById(R.id.premsg);
        postMsg = (TextView) findViewById(R.id.postmsg);
        normalLabel1 = (TextView) findViewById(R.id.normal1_txt);
        diabetesLabel1 = (TextView) findViewById(R.id.diabetes1_txt);
        normalLabel2 = (TextView) findViewById(R.id.normal2_txt);
        diabetesLabel2 = (TextView) findViewById(R.id.diabetes2_txt);

        preMsg.setTypeface(MyApplication.regularTypeface);
        postMsg.setTypeface(MyApplication.regularTypeface);
        normalLabel1.setTypeface(MyApplication.regularTypeface);
        diabetesLabel1.setTypeface(MyApplication.regularTypeface);
        normalLabel2.setTypeface(MyApplication.regularTypeface);
        diabetesLabel2.setTypeface(MyApplication.regularTypeface);

        keyboardLayout = (InputMethodLayout) findViewById(R.id.targetbg_rel);
        saveButton = (RelativeLayout) findViewById(R.id.save_rel);
        backButton = (RelativeLayout) findViewById(R.id.back_rel);

        preLowEdit = (EditText) findViewById(R.id.pre_low_edit);
        preHighEdit = (EditText) findViewById(R.id.pre_up_edit);
        postLowEdit = (EditText) findViewById(R.id.post_low_edit);
        postHighEdit = (EditText) findViewById(R.id.post_up_edit);
        preLowValue = (TextView) findViewById(R.id.pre_low_txt);
        preHighValue = (TextView) findViewById(R.id.pre_up_txt);
        postLowValue = (TextView) findViewById(R.id.post_low_txt);
        postHighValue = (TextView) findViewById(R.id.post_up_txt);

        preLowEdit.setTypeface(MyApplication.regularTypeface);
        preHighEdit.setTypeface(MyApplication.regularTypeface);
        postLowEdit.setTypeface(MyApplication.regularTypeface);
        postHighEdit.setTypeface(MyApplication.regularTypeface);
        preLowValue.setTypeface(MyApplication.regularTypeface);
        preHighValue.setTypeface(MyApplication.regularTypeface);
        postLowValue.setTypeface(MyApplication.regularTypeface);
        postHighValue.setTypeface(MyApplication.regularTypeface);

        preLowUnit = (TextView) findViewById(R.id.unit1_txt);
        preHighUnit = (TextView) findViewById(R.id.unit2_txt);
        postLowUnit = (TextView) findViewById(R.id.unit3_txt);
        postHighUnit = (TextView) findViewById(R.id.unit4_txt);

        // Tapping the pre low unit label opens the pre low field the same way as its row: the post
        // sections and the ADA section are hidden so the pre section stays in view above the
        // keyboard.
        preLowUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postRangeLayout.setVisibility(View.GONE);
                postTableLayout.setVisibility(View.GONE);
                adaLayout.setVisibility(View.GONE);
                showPreLowEdit(v);
                showPreHighValue(v);
                showPostLowValue(v);
                showPostHighValue(v);
                // clampTargets runs before focusedField is changed, so its bounding step applies
                // to the field edited before this tap, while its rounding and empty-value fixes
                // apply to all four targets.
                clampTargets();

                // Marks the pre low as the field the next clampTargets call will bound, which
                // happens on the next field tap or on Save.
                focusedField = 5;
                preLowEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) preLowEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED opens the keyboard and keeps it open until it is hidden explicitly,
                // as the back and save handlers and dispatchKeyEvent do.
                imm.showSoftInput(preLowEdit, InputMethodManager.SHOW_FORCED);
                // Places the cursor after the last character so typing appends to the current
                // value.
                preLowEdit.setSelection(preLowEdit.getText().toString().length());
            }
        });
        // Pre high unit label: same sequence as the pre low label, but the pre high field is
        // opened and focusedField becomes 3.
        preHighUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postRangeLayout.setVisibility(View.GONE);
                postTableLayout.setVisibility(View.GONE);
                adaLayout.setVisibility(View.GONE);
                showPreLowValue(v);
                showPreHighEdit(v);
                showPostLowValue(v);
                showPostHighValue(v);
                clampTargets();

                focusedField = 3;
                preHighEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) preHighEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(preHighEdit, InputMethodManager.SHOW_FORCED);
                preHighEdit.setSelection(preHighEdit.getText().toString().length());
            }
        });
        // Post low unit label: here the pre sections are hidden instead of the post ones, and
        // focusedField becomes 6.
        postLowUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preRangeLayout.setVisibility(View.GONE);
                preTableLayout.setVisibility(View.GONE);
                adaLayout.setVisibility(View.GONE);
                showPreLowValue(v);
                showPreHighValue(v);
                showPostLowEdit(v);
                showPostHighValue(v);
                clampTargets();

                focusedField = 6;
                postLowEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) postLowEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(postLowEdit, InputMethodManager.SHOW_FORCED);
                postLowEdit.setSelection(postLowEdit.getText().toString().length());
            }
        });
        // Post high unit label: pre sections hidden, post high field opened, focusedField becomes
        // 4.
        postHighUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preRangeLayout.setVisibility(View.GONE);
                preTableLayout.setVisibility(View.GONE);
                adaLayout.setVisibility(View.GONE);

                showPreLowValue(v);
                showPreHighValue(v);
                showPostLowValue(v);
                showPostHighEdit(v);
                clampTargets();

                focusedField = 4;
                postHighEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) postHighEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(postHighEdit, InputMethodManager.SHOW_FORCED);
                postHighEdit.setSelection(postHighEdit.getText().toString().length());
            }
        });
        preLowUnit.setTypeface(MyApplication.regularTypeface);
        preHighUnit.setTypeface(MyApplication.regularTypeface);
        postLowUnit.setTypeface(MyApplication.regularTypeface);
        postHighUnit.setTypeface(MyApplication.regularTypeface);

        preRangeLabel = (TextView) findViewById(R.id.pre_txt1);
        preRangeDescLabel = (TextView) findViewById(R.id.pre_txt2);
        postRangeLabel = (TextView) findViewById(R.id.post_txt1);
        postRangeDescLabel = (TextView) findViewById(R.id.post_txt2);

        preRangeLabel.setTypeface(MyApplication.regularTypeface);
        preRangeDescLabel.setTypeface(MyApplication.regularTypeface);
        postRangeLabel.setTypeface(MyApplication.regularTypeface);
        postRangeDescLabel.setTypeface(MyApplication.regularTypeface);

        preRangeLayout = findViewById(R.id.tagetrange_per);
        postRangeLayout = findViewById(R.id.tagetrange_post);
        preTableLayout = findViewById(R.id.table_pre);
        postTableLayout = findViewById(R.id.table_post);
        adaLayout = findViewById(R.id.ada_rel);
        preLowRow = findViewById(R.id.pre_low_rel);
        preHighRow = findViewById(R.id.pre_high_rel);
        postLowRow = findViewById(R.id.post_low_rel);
        postHighRow = findViewById(R.id.post_high_rel);
        preLowRow.setOnClickListener(this);
        preHighRow.setOnClickListener(this);
        postLowRow.setOnClickListener(this);
        postHighRow.setOnClickListener(this);

        preLowLine = findViewById(R.id.line1);
        preHighLine = findViewById(R.id.line2);
        postLowLine = findViewById(R.id.line3);
        postHighLine = findViewById(R.id.line4);

        preLowValue.setOnClickListener(this);
        preHighValue.setOnClickListener(this);
        postLowValue.setOnClickListener(this);
        postHighValue.setOnClickListener(this);

        // Hides the keyboard and closes without saving; peekDecorView returns null when the window
        // has no decor view yet, and then there is no window token to hide the keyboard with.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = TargetRangeForAdaActivity.this.getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
            }
        });
        // Save hides the keyboard, stores the targets and closes the screen in that order.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = TargetRangeForAdaActivity.this.getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // saveTargets calls clampTargets itself, so the field still being edited is
                // rounded and bounded before its text is stored.
                saveTargets();
                finish();
            }
        });
        // The pre low underline takes the first colour while its field has focus and the second
        // once focus leaves; the three listeners below do the same for their own rows.
        preLowEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    preLowLine.setBackgroundColor(Color.parseColor("#66bb6a"));
                } else {
                    preLowLine.setBackgroundColor(Color.parseColor("#616161"));
                }
            }
        });
        preHighEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    preHighLine.setBackgroundColor(Color.parseColor("#66bb6a"));
                } else {
                    preHighLine.setBackgroundColor(Color.parseColor("#616161"));
                }
            }
        });
        postLowEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    postLowLine.setBackgroundColor(Color.parseColor("#66bb6a"));
                } else {
                    postLowLine.setBackgroundColor(Color.parseColor("#616161"));
                }
            }
        });
        postHighEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    postHighLine.setBackgroundColor(Color.parseColor("#66bb6a"));
                } else {
                    postHighLine.setBackgroundColor(Color.parseColor("#616161"));
                }
            }
        });

        // When the layout reports state -2, every section that a field tap can hide is shown
        // again; any other state leaves visibility as it is.
        keyboardLayout.setOnkeyboarddStateListener(new InputMethodLayout.onKeyboardsChangeListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                if (state == -2) {
                    postRangeLayout.setVisibility(View.VISIBLE);
                    postTableLayout.setVisibility(View.VISIBLE);
                    adaLayout.setVisibility(View.VISIBLE);
                    preRangeLayout.setVisibility(View.VISIBLE);
                    preTableLayout.setVisibility(View.VISIBLE);
                    adaLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fills each TextView and EditText from stored mg text, converting to mmol/L when unitType is
     * 1, and sets the minimum and step that clampTargets uses. It relies on refreshUnitLabels
     * having set unitType first.
     */
    private void loadTargets() {
        SharedPreferences prefs = getSharedPreferences("glucose_values", MODE_PRIVATE);
        // Both maximums are fixed here, not read from preferences.
        preMaxString = "600";
        postMaxString = "600";
        // Keys ending in 2 hold the highs and keys ending in 3 the lows, the same keys saveTargets
        // writes.
        preHighString = prefs.getString("glucose_targets_tv_pre2", "");
        postHighString = prefs.getString("glucose_targets_tv_post2", "");
        preLowString = prefs.getString("glucose_targets_tv_pre3", "");
        postLowString = prefs.getString("glucose_targets_tv_post3", "");
        if (unitType == 1) // MMOL
        {
            mmolMinValue = (float) 1.1;
            mmolStep = (float) 0.1;
            // Whether defaults are used depends on the stored pre high alone; saveTargets writes
            // all four keys in one call.
            if (preHighString.equals("")) {
                // Defaults are written as mg text and converted, so 110, 140, 75 and 80 mg/dL
                // appear as mgToMmol of each value.
                preHighValue.setText(String.valueOf(Method.mgToMmol(Float.parseFloat("110"))));
                postHighValue.setText(String.valueOf(Method.mgToMmol(Float.parseFloat("140"))));
                preLowValue.setText(String.valueOf(Method.mgToMmol(Float.parseFloat("75"))));
                postLowValue.setText(String.valueOf(Method.mgToMmol(Float.parseFloat("80"))));

                preHighEdit.setText(String.valueOf(Method.mgToMmol(Float.parseFloat("110"))));
                postHighEdit.setText(String.valueOf(Method.mgToMmol(Float.parseFloat("140"))));
                preLowEdit.setText(String.valueOf(Method.mgToMmol(Float.parseFloat("75"))));
                postLowEdit.setText(String.valueOf(Method.mgToMmol(Float.parseFloat("80"))));

            } else {
                // Stored text is mg in both units, so it is converted to mmol/L here for display
                // and editing.
                preHighValue.setText(Method.mgToMmol(Float.parseFloat(preHighString)) + "");
                postHighValue.setText(Method.mgToMmol(Float.parseFloat(postHighString)) + "");
                preLowValue.setText(Method.mgToMmol(Float.parseFloat(preLowString)) + "");
                postLowValue.setText(Method.mgToMmol(Float.parseFloat(postLowString)) + "");

                preHighEdit.setText(Method.mgToMmol(Float.parseFloat(preHighString)) + "");
                postHighEdit.setText(Method.mgToMmol(Float.parseFloat(postHighString)) + "");
                preLowEdit.setText(Method.mgToMmol(Float.parseFloat(preLowString)) + "");
                postLowEdit.setText(Method.mgToMmol(Float.parseFloat(postLowString)) + "");

            }
        } else // mg
        {
            // In mg the lowest low is 20 and a high is kept at least 1 above its low.
            mgMinValue = 20;
            mgStep = 1;
            if (preHighString.equals("")) {
                // The same defaults as the mmol branch, shown without conversion.
                preHighValue.setText("110");
                postHighValue.setText("140");
                preLowValue.setText("75");
                postLowValue.setText("80");

                preHighEdit.setText("110");
                postHighEdit.setText("140");
                preLowEdit.setText("75");
                postLowEdit.setText("80");

            } else {
                // Stored text passes through roundMg, the same rounding clampTargets uses for mg
                // values, before it is shown.
                preHighValue.setText(Method.roundMg(Float.parseFloat(preHighString)) + "");
                postHighValue.setText(Method.roundMg(Float.parseFloat(postHighString)) + "");
                preLowValue.setText(Method.roundMg(Float.parseFloat(preLowString)) + "");
                postLowValue.setText(Method.roundMg(Float.parseFloat(postLowString)) + "");
                preHighEdit.setText(Method.roundMg(Float.parseFloat(preHighString)) + "");
                postHighEdit.setText(Method.roundMg(Float.parseFloat(postHighString)) + "");
                preLowEdit.setText(Method.roundMg(Float.parseFloat(preLowString)) + "");
                postLowEdit.setText(Method.roundMg(Float.parseFloat(postLowString)) + "");

            }
        }
    }

    /**
     * Sets or clears the translucent status bar flag in the window's layout params and applies
     * them with setAttributes; the flag exists from API level 19, which the annotation declares.
     */
    @TargetApi(19)
    private void setTranslucentFlag(boolean enable) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // OR sets only this bit and AND with its complement clears only it, leaving the window's
        // other flags as they were.
        if (enable) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        win.setAttributes(winParams);
    }

    /**
     * Returns true when Float.parseFloat throws NumberFormatException. Empty text, a lone minus
     * sign or "1.2.3" count as unparsable, while surrounding whitespace is trimmed by parseFloat
     * and does not.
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
     * Normalises all four targets in the current unit. Each result goes to both the TextView and
     * the EditText, so the two stay equal. An empty high becomes its low plus one step, and an
     * empty low becomes the unit minimum. After that, only the field named by focusedField is
     * bounded. A high is kept below the max and above its low. A low is kept at or above the
     * minimum and below its high. A field whose text does not parse with Float.parseFloat is
     * treated as empty.
     */
    private void clampTargets() {
        // All four fields are rewritten first, highs before lows, so an empty high is rebuilt from
        // the low its TextView showed before this call, not from the low fixed a few steps later.
        if (unitType == 1) // mmol
        {
            // Example in mmol: with the pre low showing 4.2 and the high field emptied, the high
            // becomes roundMmol of 4.2 + 0.1, written to both views.
            if (preHighEdit.getText().toString().equals("") || preHighEdit.getText().toString() == null || isUnparsable(preHighEdit)) {
                preHighValue.setText(Method.roundMmol(Float.parseFloat(preLowValue.getText().toString()) + mmolStep) + "");
                preHighEdit.setText(Method.roundMmol(Float.parseFloat(preLowValue.getText().toString()) + mmolStep) + "");
            } else {
                // A parsable high is rounded and written to both views, which also replaces what
                // the user typed with the rounded form.
                preHighValue.setText(Method.roundMmol(Float.parseFloat(preHighEdit.getText().toString())) + "");
                preHighEdit.setText(Method.roundMmol(Float.parseFloat(preHighEdit.getText().toString())) + "");
            }

            if (postHighEdit.getText().toString().equals("") || postHighEdit.getText().toString() == null || isUnparsable(postHighEdit)) {
                postHighValue.setText(Method.roundMmol(Float.parseFloat(postLowValue.getText().toString()) + mmolStep) + "");
                postHighEdit.setText(Method.roundMmol(Float.parseFloat(postLowValue.getText().toString()) + mmolStep) + "");
            } else {
                postHighValue.setText(Method.roundMmol(Float.parseFloat(postHighEdit.getText().toString())) + "");
                postHighEdit.setText(Method.roundMmol(Float.parseFloat(postHighEdit.getText().toString())) + "");
            }

            // An empty or unparsable low falls back to mmolMinValue, 1.1 after loadTargets,
            // written as float text.
            if (preLowEdit.getText().toString().equals("") || preLowEdit.getText().toString() == null || isUnparsable(preLowEdit)) {
                preLowValue.setText(mmolMinValue + "");
                preLowEdit.setText(mmolMinValue + "");
            } else {
                preLowValue.setText(Method.roundMmol(Float.parseFloat(preLowEdit.getText().toString())) + "");
                preLowEdit.setText(Method.roundMmol(Float.parseFloat(preLowEdit.getText().toString())) + "");
            }

            if (postLowEdit.getText().toString().equals("") || postLowEdit.getText().toString() == null || isUnparsable(postLowEdit)) {
                postLowValue.setText(mmolMinValue + "");
                postLowEdit.setText(mmolMinValue + "");
            } else {
                postLowValue.setText(Method.roundMmol(Float.parseFloat(postLowEdit.getText().toString())) + "");
                postLowEdit.setText(Method.roundMmol(Float.parseFloat(postLowEdit.getText().toString())) + "");
            }

            // The mmol maximum is mgToMmol of the mg text "600"; a high at or above it is set one
            // step below it, and then a high not above its low is set one step above that low.
            if (focusedField == 3) // pre high
            {
                if (Float.parseFloat(preHighValue.getText().toString()) >= Float.parseFloat(Method.mgToMmol(Float.parseFloat(preMaxString)) + "")) {
                    preHighValue.setText(Method.roundMmol(Float.parseFloat(Method.mgToMmol(Float.parseFloat(preMaxString)) + "") - mmolStep) + "");
                    preHighEdit.setText(Method.roundMmol(Float.parseFloat(Method.mgToMmol(Float.parseFloat(preMaxString)) + "") - mmolStep) + "");
                }
                if (Float.parseFloat(preHighValue.getText().toString()) <= Float.parseFloat(preLowValue.getText().toString())) {
                    preHighValue.setText(Method.roundMmol(Float.parseFloat(preLowValue.getText().toString()) + mmolStep) + "");
                    preHighEdit.setText(Method.roundMmol(Float.parseFloat(preLowValue.getText().toString()) + mmolStep) + "");
                }
            }

            // The post high gets the same two checks against postMaxString and the post low.
            if (focusedField == 4) // post high
            {
                if (Float.parseFloat(postHighValue.getText().toString()) >= Float.parseFloat(Method.mgToMmol(Float.parseFloat(postMaxString)) + "")) {
                    postHighValue.setText(Method.roundMmol(Float.parseFloat(Method.mgToMmol(Float.parseFloat(postMaxString)) + "") - mmolStep) + "");
                    postHighEdit.setText(Method.roundMmol(Float.parseFloat(Method.mgToMmol(Float.parseFloat(postMaxString)) + "") - mmolStep) + "");
                }
                if (Float.parseFloat(postHighValue.getText().toString()) <= Float.parseFloat(postLowValue.getText().toString())) {
                    postHighValue.setText(Method.roundMmol(Float.parseFloat(postLowValue.getText().toString()) + mmolStep) + "");
                    postHighEdit.setText(Method.roundMmol(Float.parseFloat(postLowValue.getText().toString()) + mmolStep) + "");
                }
            }

            // PRE Low
            if (focusedField == 5) {
                // A pre low under 1.1 is raised to 1.1; the check against the pre high comes
                // second, so it decides the final value when the two conflict.
                if (Float.parseFloat(preLowValue.getText().toString()) < mmolMinValue) {
                    preLowValue.setText(mmolMinValue + "");
                    preLowEdit.setText(mmolMinValue + "");
                }
                if (Float.parseFloat(preLowValue.getText().toString()) >= Float.parseFloat(preHighValue.getText().toString())) {
                    preLowValue.setText(Method.roundMmol(Float.parseFloat(preHighValue.getText().toString()) - mmolStep) + "");
                    preLowEdit.setText(Method.roundMmol(Float.parseFloat(preHighValue.getText().toString()) - mmolStep) + "");
                }
            }

            // POST Low
            if (focusedField == 6) {
                // The post low gets the same two checks against mmolMinValue and the post high.
                if (Float.parseFloat(postLowValue.getText().toString()) < mmolMinValue) {
                    postLowValue.setText(mmolMinValue + "");
                    postLowEdit.setText(mmolMinValue + "");
                }
                if (Float.parseFloat(postLowValue.getText().toString()) >= Float.parseFloat(postHighValue.getText().toString())) {
                    postLowValue.setText(Method.roundMmol(Float.parseFloat(postHighValue.getText().toString()) - mmolStep) + "");
                    postLowEdit.setText(Method.roundMmol(Float.parseFloat(postHighValue.getText().toString()) - mmolStep) + "");
                }
            }
        }
        // MG
        else {
            // The mg branch tests for the empty string or unparsable text. Example: with the low
            // showing 75, an emptied high becomes 76.
            if (preHighEdit.getText().toString().equals("") || isUnparsable(preHighEdit)) {
                preHighValue.setText(Method.roundMg(Float.parseFloat(preLowValue.getText().toString()) + mgStep) + "");
                preHighEdit.setText(Method.roundMg(Float.parseFloat(preLowValue.getText().toString()) + mgStep) + "");
            } else {
                // Parsable mg text is rounded with roundMg and copied to both views.
                preHighValue.setText(Method.roundMg(Float.parseFloat(preHighEdit.getText().toString())) + "");
                preHighEdit.setText(Method.roundMg(Float.parseFloat(preHighEdit.getText().toString())) + "");
            }

            if (postHighEdit.getText().toString().equals("") || isUnparsable(postHighEdit)) {
                postHighValue.setText(Method.roundMg(Float.parseFloat(postLowValue.getText().toString()) + mgStep) + "");
                postHighEdit.setText(Method.roundMg(Float.parseFloat(postLowValue.getText().toString()) + mgStep) + "");
            } else {
                postHighValue.setText(Method.roundMg(Float.parseFloat(postHighEdit.getText().toString())) + "");
                postHighEdit.setText(Method.roundMg(Float.parseFloat(postHighEdit.getText().toString())) + "");
            }

            // Example: an emptied or unparsable mg low becomes "20", mgMinValue written as int
            // text.
            if (preLowEdit.getText().toString().equals("") || isUnparsable(preLowEdit)) {
                preLowValue.setText(mgMinValue + "");
                preLowEdit.setText(mgMinValue + "");
            } else {
                preLowValue.setText(Method.roundMg(Float.parseFloat(preLowEdit.getText().toString())) + "");
                preLowEdit.setText(Method.roundMg(Float.parseFloat(preLowEdit.getText().toString())) + "");
            }

            if (postLowEdit.getText().toString().equals("") || isUnparsable(postLowEdit)) {
                postLowValue.setText(mgMinValue + "");
                postLowEdit.setText(mgMinValue + "");
            } else {
                postLowValue.setText(Method.roundMg(Float.parseFloat(postLowEdit.getText().toString())) + "");
                postLowEdit.setText(Method.roundMg(Float.parseFloat(postLowEdit.getText().toString())) + "");
            }

            if (focusedField == 3) // pre high
            {
                // Example with the max of 600: a pre high typed as 650 becomes 599; if the pre low
                // shows 80 and the high 70, the second check sets the high to 81.
                if (Float.parseFloat(preHighValue.getText().toString()) >= Float.parseFloat(Method.roundMg(Float.parseFloat(preMaxString)) + "")) {
                    preHighValue.setText(Method.roundMg(Float.parseFloat(Method.roundMg(Float.parseFloat(preMaxString)) + "") - mgStep) + "");
                    preHighEdit.setText(Method.roundMg(Float.parseFloat(Method.roundMg(Float.parseFloat(preMaxString)) + "") - mgStep) + "");
                }
                if (Float.parseFloat(preHighValue.getText().toString()) <= Float.parseFloat(preLowValue.getText().toString())) {
                    preHighValue.setText(Method.roundMg(Float.parseFloat(preLowValue.getText().toString()) + mgStep) + "");
                    preHighEdit.setText(Method.roundMg(Float.parseFloat(preLowValue.getText().toString()) + mgStep) + "");
                }
            }

            if (focusedField == 4) // post high
            {
                // Same for the post high: 600 or more becomes 599, and a high equal to its low of
                // 80 becomes 81.
                if (Float.parseFloat(postHighValue.getText().toString()) >= Float.parseFloat(Method.roundMg(Float.parseFloat(postMaxString)) + "")) {
                    postHighValue.setText(Method.roundMg(Float.parseFloat(Method.roundMg(Float.parseFloat(postMaxString)) + "") - mgStep) + "");
                    postHighEdit.setText(Method.roundMg(Float.parseFloat(Method.roundMg(Float.parseFloat(postMaxString)) + "") - mgStep) + "");
                }
                if (Float.parseFloat(postHighValue.getText().toString()) <= Float.parseFloat(postLowValue.getText().toString())) {
                    postHighValue.setText(Method.roundMg(Float.parseFloat(postLowValue.getText().toString()) + mgStep) + "");
                    // The low is read from its edit field here, which holds the same text as its
                    // TextView after the rewrites above.
                    postHighEdit.setText(Method.roundMg(Float.parseFloat(postLowEdit.getText().toString()) + mgStep) + "");
                }
            }

            // PRE Low
            if (focusedField == 5) {
                // Example: a pre low of 10 becomes 20; a pre low of 120 with the high at 110
                // becomes 109.
                if (Float.parseFloat(preLowValue.getText().toString()) < mgMinValue) {
                    preLowValue.setText(mgMinValue + "");
                    preLowEdit.setText(mgMinValue + "");
                }
                if (Float.parseFloat(preLowValue.getText().toString()) >= Float.parseFloat(preHighValue.getText().toString())) {
                    preLowValue.setText(Method.roundMg(Float.parseFloat(preHighValue.getText().toString()) - mgStep) + "");
                    preLowEdit.setText(Method.roundMg(Float.parseFloat(preHighValue.getText().toString()) - mgStep) + "");
                }
            }

            // POST Low
            if (focusedField == 6) {
                // The post low follows the same two checks, against 20 and then against the post
                // high.
                if (Float.parseFloat(postLowValue.getText().toString()) < mgMinValue) {
                    postLowValue.setText(mgMinValue + "");
                    postLowEdit.setText(mgMinValue + "");
                }
                if (Float.parseFloat(postLowValue.getText().toString()) >= Float.parseFloat(postHighValue.getText().toString())) {
                    postLowValue.setText(Method.roundMg(Float.parseFloat(postHighValue.getText().toString()) - mgStep) + "");
                    postLowEdit.setText(Method.roundMg(Float.parseFloat(postHighValue.getText().toString()) - mgStep) + "");
                }
            }
        }
    }

    /**
     * Runs clampTargets, then writes six string keys, each with its own synchronous commit, and
     * mirrors the targets in static fields of MyApplication. Targets are always stored as mg text,
     * converted from mmol/L when unitType is 1.
     */
    public void saveTargets() {
        clampTargets();
        SharedPreferences prefs = getSharedPreferences("glucose_values", MODE_PRIVATE);
        if (unitType == 1) // mmol
        {
            // Keys ending in 1 and the matching MyApplication fields always receive the fixed
            // texts "125" and "200", whatever was entered on this screen.
            prefs.edit().putString("glucose_targets_tv_pre1", "125").commit();
            prefs.edit().putString("glucose_targets_tv_post1", "200").commit();
            // Each displayed mmol value is turned back into mg with mmolToMg before storing, so
            // loadTargets can convert it again with mgToMmol.
            prefs.edit().putString("glucose_targets_tv_pre2", Method.mmolToMg(Float.parseFloat(preHighValue.getText().toString())) + "").commit();
            prefs.edit().putString("glucose_targets_tv_post2", Method.mmolToMg(Float.parseFloat(postHighValue.getText().toString())) + "").commit();
            prefs.edit().putString("glucose_targets_tv_pre3", Method.mmolToMg(Float.parseFloat(preLowValue.getText().toString())) + "").commit();
            prefs.edit().putString("glucose_targets_tv_post3", Method.mmolToMg(Float.parseFloat(postLowValue.getText().toString())) + "").commit();

            MyApplication.preMealHigh = "125";
            // The static fields receive the same converted text as the preferences.
            MyApplication.preMealTargetHigh = Method.mmolToMg(Float.parseFloat(preHighValue.getText().toString())) + "";
            MyApplication.preMealTargetLow = Method.mmolToMg(Float.parseFloat(preLowValue.getText().toString())) + "";
            MyApplication.postMealHigh = "200";
            MyApplication.postMealTargetHigh = Method.mmolToMg(Float.parseFloat(postHighValue.getText().toString())) + "";
            MyApplication.postMealTargetLow = Method.mmolToMg(Float.parseFloat(postLowValue.getText().toString())) + "";

        } else // mg
        {
            prefs.edit().putString("glucose_targets_tv_pre1", "125").commit();
            prefs.edit().putString("glucose_targets_tv_post1", "200").commit();
            // In mg the TextView text is stored as it is; clampTargets has just rounded it with
            // roundMg.
            prefs.edit().putString("glucose_targets_tv_pre2", preHighValue.getText().toString()).commit();
            prefs.edit().putString("glucose_targets_tv_post2", postHighValue.getText().toString()).commit();
            prefs.edit().putString("glucose_targets_tv_pre3", preLowValue.getText().toString()).commit();
            prefs.edit().putString("glucose_targets_tv_post3", postLowValue.getText().toString()).commit();

            MyApplication.preMealHigh = "125";
            MyApplication.preMealTargetHigh = preHighValue.getText().toString();
            MyApplication.preMealTargetLow = preLowValue.getText().toString();
            MyApplication.postMealHigh = "200";
            MyApplication.postMealTargetHigh = postHighValue.getText().toString();
            MyApplication.postMealTargetLow = postLowValue.getText().toString();
        }
    }

    /**
     * Reads BGUnit from the first row of TB_Unit into unitType, then sets the range texts and unit
     * labels for that unit. With a null or empty cursor, unitType keeps its current value, 0 on
     * the first call, so mg labels are used.
     */
    public void refreshUnitLabels() {
        DataBaseTools db = new DataBaseTools(this);
        Cursor cursor = db.selectData("TB_Unit", null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                unitType = cursor.getInt(cursor.getColumnIndex("BGUnit"));
            }
            // The cursor is closed whether or not it had rows.
            cursor.close();
        }

        if (unitType == 1) // mmol
        {
            // Range strings come from unit-specific resources; the post range label reuses the
            // same resource as the pre range label.
            preRangeLabel.setText(getString(R.string.mmol_less_than_100));
            preRangeDescLabel.setText(getString(R.string.mmol_70_130));
            postRangeLabel.setText(getString(R.string.mmol_less_than_100));
            postRangeDescLabel.setText(getString(R.string.mmol_less_than_180));
            preLowUnit.setText("mmol/L");
            preHighUnit.setText("mmol/L");
            postLowUnit.setText("mmol/L");
            postHighUnit.setText("mmol/L");

        } else // mg
        {
            preRangeLabel.setText(getString(R.string.mg_less_than_100));
            preRangeDescLabel.setText(getString(R.string.mg_70_130));
            postRangeLabel.setText(getString(R.string.mg_less_than_100));
            postRangeDescLabel.setText(getString(R.string.mg_less_than_180));
            preLowUnit.setText("mg/dL");
            preHighUnit.setText("mg/dL");
            postLowUnit.setText("mg/dL");
            postHighUnit.setText("mg/dL");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Catches the Enter key at activity level, on both key down and key up, hides the keyboard
        // and shows every section again. Returning true keeps the event from the focused EditText,
        // and no clamp runs until the next field tap or Save.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
            // isActive reports whether the input method is active in this window; the keyboard is
            // hidden using the window token of the currently focused view.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            }
            postRangeLayout.setVisibility(View.VISIBLE);
            postTableLayout.setVisibility(View.VISIBLE);
            adaLayout.setVisibility(View.VISIBLE);
            preRangeLayout.setVisibility(View.VISIBLE);
            preTableLayout.setVisibility(View.VISIBLE);
            adaLayout.setVisibility(View.VISIBLE);
            return true;
        }
        // Key events with any other code go through the normal dispatch.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        // Handles the four value TextViews and the four row layouts. Value taps log an analytics
        // event first, row taps do not; otherwise both open the field in the same way as the unit
        // labels in initViews.
        switch (view.getId()) {
            // Pre low value: post sections hidden, clampTargets bounds the previously focused
            // field, then focusedField becomes 5 and the keyboard opens on the pre low field.
            case R.id.pre_low_txt:
                AnalysisUtils.getInstance().logEvent("Settings_TargetRange_ADAPreLow");
                postRangeLayout.setVisibility(View.GONE);
                postTableLayout.setVisibility(View.GONE);
                adaLayout.setVisibility(View.GONE);
                showPreLowEdit(view);
                showPreHighValue(view);
                showPostLowValue(view);
                showPostHighValue(view);
                clampTargets();

                focusedField = 5;
                preLowEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) preLowEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(preLowEdit, InputMethodManager.SHOW_FORCED);
                preLowEdit.setSelection(preLowEdit.getText().toString().length());
                break;

            // Pre high value: same as above with the pre high field and focusedField 3.
            case R.id.pre_up_txt:
                AnalysisUtils.getInstance().logEvent("Settings_TargetRange_ADAPreHigh");
                postRangeLayout.setVisibility(View.GONE);
                postTableLayout.setVisibility(View.GONE);
                adaLayout.setVisibility(View.GONE);
                showPreLowValue(view);
                showPreHighEdit(view);
                showPostLowValue(view);
                showPostHighValue(view);
                clampTargets();

                focusedField = 3;
                preHighEdit.requestFocus();
                InputMethodManager im = (InputMethodManager) preHighEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.showSoftInput(preHighEdit, InputMethodManager.SHOW_FORCED);
                preHighEdit.setSelection(preHighEdit.getText().toString().length());
                break;

            // Post high value: pre sections hidden instead, post high field opened, focusedField
            // 4.
            case R.id.post_up_txt:
                AnalysisUtils.getInstance().logEvent("Settings_TargetRange_ADAAfterHigh");
                preRangeLayout.setVisibility(View.GONE);
                preTableLayout.setVisibility(View.GONE);
                adaLayout.setVisibility(View.GONE);
                showPreLowValue(view);
                showPreHighValue(view);
                showPostLowValue(view);
                showPostHighEdit(view);
                clampTargets();

                focusedField = 4;
                postHighEdit.requestFocus();
                InputMethodManager inputmanger1 = (InputMethodManager) postHighEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger1.showSoftInput(postHighEdit, InputMethodManager.SHOW_FORCED);
                postHighEdit.setSelection(postHighEdit.getText().toString().length());
                break;
            // Row taps repeat the matching value-tap cases without logging an event.
            case R.id.pre_low_rel:
                postRangeLayout.setVisibility(View.GONE);
                postTableLayout.setVisibility(View.GONE);
                adaLayout.setVisibility(View.GONE);
                showPreLowEdit(view);
                showPreHighValue(view);
                showPostLowValue(view);
                showPostHighValue(view);
                clampTargets();

                focusedField = 5;
                preLowEdit.requestFocus();
                InputMethodManager inputmanger2 = (InputMethodManager) preLowEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger2.showSoftInput(preLowEdit, InputMethodManager.SHOW_FORCED);
                preLowEdit.setSelection(preLowEdit.getText().toString().length());
                break;
            case R.id.pre_high_rel:
                postRangeLayout.setVisibility(View.GONE);
                postTableLayout.setVisibility(View.GONE);
                adaLayout.setVisibility(View.GONE);
                showPreLowValue(view);
                showPreHighEdit(view);
                showPostLowValue(view);
                showPostHighValue(view);
                clampTargets();

                focusedField = 3;
                preHighEdit.requestFocus();
                InputMethodManager inputmanger = (InputMethodManager) preHighEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.showSoftInput(preHighEdit, InputMethodManager.SHOW_FORCED);
                preHighEdit.setSelection(preHighEdit.getText().toString().length());
                break;
            case R.id.post_high_rel:
                preRangeLayout.setVisibility(View.GONE);
                preTableLayout.setVisibility(View.GONE);
                adaLayout.setVisibility(View.GONE);
                showPreLowValue(view);
                showPreHighValue(view);
                showPostLowValue(view);
                showPostHighEdit(view);
                clampTargets();

                focusedField = 4;
                postHighEdit.requestFocus();
                InputMethodManager inputmanger3 = (InputMethodManager) postHighEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger3.showSoftInput(postHighEdit, InputMethodManager.SHOW_FORCED);
                postHighEdit.setSelection(postHighEdit.getText().toString().length());
                break;
            case R.id.post_low_rel:
                preRangeLayout.setVisibility(View.GONE);
                preTableLayout.setVisibility(View.GONE);
                adaLayout.setVisibility(View.GONE);
                showPreLowValue(view);
                showPreHighValue(view);
                showPostLowEdit(view);
                showPostHighValue(view);
                clampTargets();

                focusedField = 6;
                postLowEdit.requestFocus();
                InputMethodManager inputmanger4 = (InputMethodManager) postLowEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger4.showSoftInput(postLowEdit, InputMethodManager.SHOW_FORCED);
                postLowEdit.setSelection(postLowEdit.getText().toString().length());
                break;
            // Post low value: logs its event, hides the pre sections and opens the post low field
            // with focusedField 6.
            case R.id.post_low_txt:
                AnalysisUtils.getInstance().logEvent("Settings_TargetRange_ADAAfterLow");
                preRangeLayout.setVisibility(View.GONE);
                preTableLayout.setVisibility(View.GONE);
                adaLayout.setVisibility(View.GONE);
                showPreLowValue(view);
                showPreHighValue(view);
                showPostLowEdit(view);
                showPostHighValue(view);
                clampTargets();

                focusedField = 6;
                postLowEdit.requestFocus();
                InputMethodManager im1 = (InputMethodManager) postLowEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                im1.showSoftInput(postLowEdit, InputMethodManager.SHOW_FORCED);
                postLowEdit.setSelection(postLowEdit.getText().toString().length());
                break;
        }
    }

    /**
     * Turns on the translucent status bar and tints it with the top background colour before
     * inflating the layout. After that the order matters: initViews binds the views,
     * refreshUnitLabels sets unitType, and loadTargets branches on that unitType and sets the
     * minimum and step that clampTargets needs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentFlag(true);
        SystemBarTintManager localSystemBarTintManager = new SystemBarTintManager(this);
        localSystemBarTintManager.setStatusBarTintEnabled(true);
        localSystemBarTintManager.setStatusBarTintResource(R.color.top_bg_color);
        setContentView(R.layout.activity_targetrange_ada);

        initViews();
        // When the design width is under 1280, eight range and category labels are shrunk to 12,
        // which setTextSize reads as scaled pixels.
        if (MyApplication.designScreenWidth < 1280) {
            normalLabel1.setTextSize(12);

            preRangeLabel.setTextSize(12);
            diabetesLabel1.setTextSize(12);
            preRangeDescLabel.setTextSize(12);
            normalLabel2.setTextSize(12);
            postRangeLabel.setTextSize(12);
            diabetesLabel2.setTextSize(12);
            postRangeDescLabel.setTextSize(12);
        }
        refreshUnitLabels();
        loadTargets();
    }
}

/*
 * A tap-to-edit box for entering one blood glucose reading by hand: a TextView shows the value
 * over a coloured background, and tapping it swaps in an EditText for typing. Only the
 * two-argument constructor, the one used when inflating from XML, inflates inputbox_rel and calls
 * bindViews. bindViews loads the user's unit from the TB_Unit table and attaches an editor-action
 * listener and a TextWatcher to the edit box. While the user types, the watcher cuts the text to
 * one decimal, collapses leading zeros, caps values above the unit's maximum and recolours through
 * updateValueColor. When the user finishes, showValue completes the text and swaps back to the
 * TextView, then validateRange warns in a dialog and raises values below the minimum. The fields
 * bgUnit and measureMode, with limit strings held statically in MyApplication, choose the ranges
 * and colour bands; setActivity must be called before the first editor action, because hiding the
 * keyboard goes through that activity's window.
 */
package com.ellelor.igluco.ui.measure.manual;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.igluco.application.MyApplication;
import com.ellelor.igluco.db.DataBaseTools;
import com.ellelor.igluco.utils.Method;
import com.ellelor.igluco.utils.view.MaterialDialog;

import brivaza.androidBg.start.R;

// 手工输入血糖数值的输入框.
public class InputBoxRelativeLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Used for the database helper, system services, dialogs and resources. It stays null when a
     * constructor returns early in the layout editor's edit mode.
     */
    private Context context;
    /**
     * Background drawn behind the value. It is switched among the blank, red, yellow, green and
     * rose-red drawables to match the band the current value falls in.
     */
    private ImageView valueImage;
    /**
     * The field the user types into. It is visible only while editing, and showValue hides it
     * again. Every range check and colour decision reads its text, so it is the single source of
     * the entered value.
     */
    private EditText valueEdit;
    /**
     * While the edit box is hidden, this shows a copy of its text, or the "— —" placeholder when
     * the box is empty. Tapping it reopens editing through onClick. Because it is public, other
     * classes can read or change it directly.
     */
    public TextView valueText;          // 血糖数值显示.
    /**
     * Holds only the most recently built dialog. showDialog replaces it on each call, and the OK
     * listener dismisses whatever this field holds when the button is pressed.
     */
    private MaterialDialog dialog;                          // 加载对话框.
    /**
     * Set to true right after a dialog is shown and back to false when its OK button is pressed.
     * validateRange and clampRange return at once while it is true, so a second warning cannot
     * open over the first.
     */
    private boolean dialogShowing = false;                  // 对话框为关闭状态.
    /**
     * Unit label beside the value. Its text is chosen once in bindViews from bgUnit and is not
     * updated if bgUnit changes later.
     */
    public TextView unitText;                 // TextView对象.
    /**
     * Used only to reach the window token when hiding the soft keyboard after an editor action.
     * setActivity must therefore have been called before the user finishes typing, since the
     * editor listener dereferences it.
     */
    private Activity activity;                              // 加载Activity对象.
    /**
     * 0 means mg/dL, and every other value is treated as mmol/L, because each check tests only
     * bgUnit == 0. getBGUnit fills it from the database, and it keeps its default of 0 when no row
     * is found.
     */
    public int bgUnit;                                      // mg or mmol单位.
    /**
     * 0 selects the post-meal limits from MyApplication, and any other value selects the pre-meal
     * limits. It stays 0 until setMeasureMode is called.
     */
    private int measureMode;

    /**
     * Constructor for creating the view in code. It records the context only; it neither inflates
     * the layout nor binds the child views, which only the two-argument constructor does.
     */
    public InputBoxRelativeLayout(Context context) {
        super(context);
        // In the layout editor preview it returns before storing the context.
        if (isInEditMode())
            return;

        this.context = context;
    }

    /**
     * Constructor used when the view is declared in XML, and the only path that builds the whole
     * widget. It inflates the child layout, adds it to this layout, then binds the views and
     * listeners.
     */
    public InputBoxRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);     // 加载inputbox布局.
        // With a null root, the inflated root's layout_ attributes from the XML are not applied.
        // addView then gives the child this RelativeLayout's default layout parameters.
        View view = inflater.inflate(R.layout.inputbox_rel, null);
        addView(view);

        // Inflation happens before this check, so the editor preview still shows the layout. The
        // database lookup and the listener wiring in bindViews are skipped there.
        if (isInEditMode())
            return;

        this.context = context;
        // Must come after the context is stored, because bindViews starts with getBGUnit, which
        // opens the database through that context.
        bindViews(view);
    }

    /**
     * Like the one-argument constructor, this stores the context without inflating or binding the
     * child views, even in edit mode.
     */
    public InputBoxRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
    }

    // inputbox初始化.
    private void bindViews(View view) {
        // Runs first because the unit label and input type chosen below both read bgUnit, and the
        // watcher's limits depend on it too.
        getBGUnit();            // 获取用户当前血糖单位.

        /** 获取当前布局中的inputbox对象 */
        valueImage = (ImageView) view.findViewById(R.id.bgvalue_img);
        // The child views are found in the inflated view passed in, which is the only child added
        // by the constructor.
        valueEdit = (EditText) view.findViewById(R.id.bgvalue_edit);
        valueText = (TextView) view.findViewById(R.id.bgvalue_txt);

        // Both views use the same regular typeface held statically in MyApplication, which must be
        // loaded before this view is inflated.
        valueEdit.setTypeface(MyApplication.regularTypeface);
        valueText.setTypeface(MyApplication.regularTypeface);

        /** 单位 */
        unitText = (TextView) findViewById(R.id.bgunit_txt);
        // The label was found through this layout instead of the passed view. That lookup succeeds
        // because the inflated view was already added as a child.
        unitText.setTypeface(MyApplication.regularTypeface);

        // A tap on the displayed value goes to onClick, which switches back to editing.
        valueText.setOnClickListener(this);

        /** 根据用户单位设置单位文本和输入类型 */
        if (bgUnit == 0)                            // mg/dL.
        {
            // mg/dL readings are whole numbers in the 20 to 600 range.
            unitText.setText("mg/dL");
            // Digits-only input, which matches the integer parsing the watcher uses for this unit.
            valueEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else                                      // mmol/L.
        {
            // For mmol/L the input type set in the layout is kept as it is, so decimal entry
            // depends on that setting. The watcher keeps at most one digit after the dot.
            unitText.setText("mmol/L");
        }

        // 判断输入是否合理.
        valueEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Fires for any editor action, such as the keyboard's Done key, without checking
            // actionId. It completes the display, checks the range, then hides the keyboard.
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // showValue runs first: it appends "0" to a trailing dot and swaps back to the
                // display, so validateRange sees a complete number. For example, "5." becomes
                // "5.0" before the range check.
                showValue();
                // May open a warning dialog, and raises a value below the minimum to the minimum,
                // for example "15" mg/dL to "20".
                validateRange();
                // 强制隐藏Android输入法
                View view = activity.getWindow().peekDecorView();                // 获取点击软键盘完成后的界面.
                // peekDecorView returns null if the window's decor view has not been created yet;
                // in that case the keyboard is left as it is.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard tied to the decor view's window token; flag 0 adds no
                    // extra conditions.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);       // 隐藏软键盘.
                }
                // Returning false reports the action as not consumed, so the system's default
                // handling for it still runs.
                return false;
            }
        });

        // The watcher runs on every change, including the ones it makes itself. Each setText
        // inside it re-enters onTextChanged and afterTextChanged with the new text before the
        // outer call goes on.
        valueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Works on the new text in order: cut it to one decimal, turn a lone "." into "0.",
            // collapse leading zeros, then cap values above the maximum. s is a local parameter,
            // so reassigning it changes the screen only when setText follows.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                //保证小数点之后最多一位
                if (s.toString().contains(".")) {
                    // Counts the characters after the dot. For "5.67", the length is 4 and the dot
                    // is at 1, so 4 - 1 - 1 = 2 > 1. The text is cut to index 1 + 2 = 3, giving
                    // "5.6".
                    if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 2);
                        valueEdit.setText(s);
                        // Puts the caret at the end again, because setText moves it to the start.
                        valueEdit.setSelection(s.length());
                    }


                }
                //输入.变成0.
                if (s.toString().trim().substring(0).equals(".")) {
                    // A lone "." becomes "0.", and the caret goes after the dot at index 2, so the
                    // user types the decimal digit next.
                    s = "0" + s;
                    valueEdit.setText(s);
                    valueEdit.setSelection(2);
                }

                // Leading-zero rule: "0" followed by anything but "." is reduced to "0". For
                // example, "05" becomes "0", while "0.48" is kept because its second character is
                // the dot.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {       //为了限定：0.48等不重新编辑
                        valueEdit.setText(s.subSequence(0, 1));
                        valueEdit.setSelection(1);
                        // Skips the range checks for this call; the nested setText has already run
                        // the watcher on the shortened text.
                        return;
                    }
                }

                // mg/dL limits are whole numbers, 20 to 600.
                if (bgUnit == 0) {
                    int minBG = 20;
                    int maxBG = 600;

                    int value = 0;

                    // start is the index where the change begins, so this cap applies only when
                    // the edit reaches the third character or later. For "601", the final "1"
                    // arrives at start 2, the text parses as 601, and it becomes "600". Shorter
                    // texts are handled by afterTextChanged.
                    if (start > 1) {
                        if (s.toString().endsWith(".")) {
                            // A trailing dot is dropped before parsing, so "60." parses as 60.
                            value = Integer.parseInt(s.toString().substring(
                                    0,
                                    s.toString().length() - 1));
                        } else {
                            value = Integer.parseInt(s.toString());
                        }

                        // Above the maximum, the on-screen text is replaced by the maximum and the
                        // caret moved to its end, which starts the watcher again with the capped
                        // text.
                        if (value > maxBG) {
                            s = String.valueOf(maxBG);
                            valueEdit.setText(s);
                            valueEdit.setSelection(valueEdit.getText()
                                    .toString().length());
                        } else if (value < minBG) {
                            s = String.valueOf(minBG);
                        }
                    }
                } else {
                    // mmol/L limits allow one decimal, 1.1 to 33.3.
                    double minBG = 1.1;
                    double maxBG = 33.3;

                    double value = 0;

                    // Same start rule as for mg/dL. For "33.4", the "4" arrives at start 3, the
                    // text parses as 33.4, and it becomes "33.3".
                    if (start > 1) {
                        if (s.toString().endsWith(".")) {
                            // The float result is widened to double for the comparison with the
                            // double limits.
                            value = Float.parseFloat(s.toString().substring(
                                    0,
                                    s.toString().length() - 1));
                        } else {
                            value = Float.parseFloat(s.toString());
                        }
                        if (value > maxBG) {
                            // String.valueOf(33.3) yields "33.3", so the capped text keeps one
                            // decimal.
                            s = String.valueOf(maxBG);
                            valueEdit.setText(s);
                            valueEdit.setSelection(valueEdit.getText()
                                    .toString().length());
                        } else if (value < minBG) {
                            s = String.valueOf(minBG);
                        }
                    }
                }
            }

            // Recolours first, then applies the maximum again on the final text. This covers edits
            // that onTextChanged skipped because start was below 2, such as text typed or pasted
            // at the start.
            @Override
            public void afterTextChanged(Editable s) {
                // 根据数值显示风格.
                updateValueColor();

                // Only the upper limit is enforced here; lower limits are applied by validateRange
                // or clampRange.
                if (bgUnit == 0) {
                    int maxBG = 600;

                    int value = 0;

                    if (s == null || s.equals("")) {
                        return;
                    }

                    // Empty or unparsable text throws NumberFormatException, which is caught.
                    // value then stays 0, so nothing is capped; clearing the box ends here.
                    try {
                        if (s.toString().endsWith(".")) {
                            value = Integer.parseInt(s.toString().substring(
                                    0,
                                    s.toString().length() - 1));
                        } else {
                            value = Integer.parseInt(s.toString());
                        }
                    } catch (NumberFormatException e) {
                    }

                    // For example, "700" entered in one step at start 0 skips the onTextChanged
                    // cap, and is turned into "600" here.
                    if (value > maxBG) {
                        valueEdit.setText(String.valueOf(maxBG));
                        valueEdit.setSelection(valueEdit.getText().toString()
                                .length());
                    }
                } else {
                    // Same cap for mmol/L, compared against the double 33.3.
                    double maxBG = 33.3;

                    float value = 0;

                    if (s == null || s.equals("")) {
                        return;
                    }

                    // As in the mg/dL branch, empty or unparsable text leaves value at 0 and
                    // nothing is capped.
                    try {
                        if (s.toString().endsWith(".")) {
                            value = Float.parseFloat(s.toString().substring(
                                    0,
                                    s.toString().length() - 1));
                        } else {
                            value = Float.parseFloat(s.toString());
                        }
                    } catch (NumberFormatException e) {
                    }

                    // For example, "34" in mmol/L: its last digit arrived at start 1, so
                    // onTextChanged left it alone; here 34 > 33.3 and the text becomes "33.3".
                    if (value > maxBG) {
                        valueEdit.setText(String.valueOf(maxBG));
                        valueEdit.setSelection(valueEdit.getText().toString()
                                .length());
                    }
                }
            }
        });
    }

    // 加载提示对话框.
    public void showDialog(String message) {
        // A new dialog is built for each message, and the field then refers to it.
        dialog = new MaterialDialog(context);
        dialog.setMessageText(message);
        // The OK button is the dialog's only action. It dismisses the dialog and clears
        // dialogShowing so later range checks can warn again.
        dialog.addFirstButtonText(getResources().getString(R.string.ok),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        dialogShowing = false;
                    }
                });
        dialog.show();
        // Set only after show() returns. Together with the OK listener, it marks the time the
        // warning is on screen.
        dialogShowing = true;
    }

    // 在加载inputbox前先获取用户当前的血糖单位.
    public void getBGUnit() {
        // Reads the current user's unit from the TB_Unit table; MyApplication.userName must
        // already be set, since it is used to build the filter.
        DataBaseTools dataBaseTools = new DataBaseTools(context);

        // Single quotes in the user name are doubled so the name stays one SQL string literal. For
        // example, a'b becomes 'a''b'.
        String where = "UserName = '"
                + MyApplication.userName.replace("'", "''") + "'";
        Cursor cursor = dataBaseTools.selectData("TB_Unit", null,
                where);

        // A null cursor or zero rows leaves bgUnit unchanged, which means 0 (mg/dL) unless it was
        // set before.
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Only the first matching row is read, and from it only the BGUnit column.
                cursor.moveToFirst();
                bgUnit = cursor.getInt(cursor
                        .getColumnIndex("BGUnit"));       // 得到血糖单位.
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
    }

    // 设置InputBox Activity.
    public Activity setActivity(Activity activity) {
        // Stores the activity used for hiding the keyboard and returns the same object.
        this.activity = activity;

        return this.activity;
    }

    // 将动态值传入数值大小文本框中.
    public void showValue() {
        // Only the exact texts "0" and "" count as empty. They show the "— —" placeholder in grey
        // on the blank background; texts like "0.0" or "00" are coloured as numbers.
        if (valueEdit.getText().toString().equals("0")
                || valueEdit.getText().toString().equals("")) {
            valueText.setText("— —");

            // 显示空白血糖背景.
            valueImage.setImageResource(R.drawable.bgvalue_blank);
            valueEdit.setTextColor(Color.parseColor("#616161"));
            valueText.setTextColor(Color.parseColor("#616161"));
        } else {
            // The display copies the typed text before its colour is chosen.
            valueText.setText(valueEdit.getText().toString());

            // In the US setting, three bands are built from the target limits only. Otherwise,
            // four bands add a separate High limit above the target range.
            if (MyApplication.isCountryUS) {
                /** 血糖单位为mg/dL */
                if (bgUnit == 0) {
                    // measureMode 0 uses the post-meal limits. The limits are strings parsed with
                    // Float.parseFloat at each comparison. For example, with limits of 70 and 180,
                    // the value 150 is green, 180 is red and 60 is yellow.
                    if (measureMode == 0) {
                        // Bands: at or above postMealTargetHigh is red, from postMealTargetLow up
                        // is green, below that is yellow.
                        if (Float.parseFloat(valueEdit.getText().toString()) >= Float
                                .parseFloat(MyApplication.postMealTargetHigh)) {
                            valueImage.setImageResource(R.drawable.bgvalue_red);

                            valueEdit.setTextColor(Color.parseColor("#f55757"));
                            valueText.setTextColor(Color.parseColor("#f55757"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Float
                                .parseFloat(MyApplication.postMealTargetHigh)
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Float
                                .parseFloat(MyApplication.postMealTargetLow)) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_green);

                            valueEdit.setTextColor(Color.parseColor("#27d8a6"));
                            valueText.setTextColor(Color.parseColor("#27d8a6"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Float
                                .parseFloat(MyApplication.postMealTargetLow)) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_yellow);

                            valueEdit.setTextColor(Color.parseColor("#f8b64f"));
                            valueText.setTextColor(Color.parseColor("#f8b64f"));
                        }
                    } else
                    {
                        // Bands: at or above preMealTargetHigh is red, from
                        // preMealTargetLow up is green, below that is yellow.
                        if (Float.parseFloat(valueEdit.getText().toString()) >= Float
                                .parseFloat(MyApplication.preMealTargetHigh)) {
                            valueImage.setImageResource(R.drawable.bgvalue_red);

                            valueEdit.setTextColor(Color.parseColor("#f55757"));
                            valueText.setTextColor(Color.parseColor("#f55757"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Float
                                .parseFloat(MyApplication.preMealTargetHigh)
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Float
                                .parseFloat(MyApplication.preMealTargetLow)) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_green);

                            valueEdit.setTextColor(Color.parseColor("#27d8a6"));
                            valueText.setTextColor(Color.parseColor("#27d8a6"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Float
                                .parseFloat(MyApplication.preMealTargetLow)) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_yellow);

                            valueEdit.setTextColor(Color.parseColor("#f8b64f"));
                            valueText.setTextColor(Color.parseColor("#f8b64f"));
                        }
                    }
                } else /** 血糖单位为mmol/L */
                {
                    // For mmol/L, the same bands are used, but each limit is passed through
                    // Method.mgToMmol before the comparison, so the limits are treated as mg/dL
                    // values and the typed value is compared in mmol/L.
                    if (measureMode == 0) {
                        if (Float.parseFloat(valueEdit.getText().toString()) >= Method
                                .mgToMmol(Float.parseFloat(MyApplication.postMealTargetHigh))) {
                            valueImage.setImageResource(R.drawable.bgvalue_red);

                            valueEdit.setTextColor(Color.parseColor("#f55757"));
                            valueText.setTextColor(Color.parseColor("#f55757"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Method
                                .mgToMmol(Float.parseFloat(MyApplication.postMealTargetHigh))
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Method
                                .mgToMmol(Float.parseFloat(MyApplication.postMealTargetLow))) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_green);

                            valueEdit.setTextColor(Color.parseColor("#27d8a6"));
                            valueText.setTextColor(Color.parseColor("#27d8a6"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Method
                                .mgToMmol(Float.parseFloat(MyApplication.postMealTargetLow))) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_yellow);

                            valueEdit.setTextColor(Color.parseColor("#f8b64f"));
                            valueText.setTextColor(Color.parseColor("#f8b64f"));
                        }
                    } else
                    {
                        // Pre-meal limits, converted to mmol/L the same way.
                        if (Float.parseFloat(valueEdit.getText().toString()) >= Method
                                .mgToMmol(Float.parseFloat(MyApplication.preMealTargetHigh))) {
                            valueImage.setImageResource(R.drawable.bgvalue_red);

                            valueEdit.setTextColor(Color.parseColor("#f55757"));
                            valueText.setTextColor(Color.parseColor("#f55757"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Method
                                .mgToMmol(Float.parseFloat(MyApplication.preMealTargetHigh))
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Method
                                .mgToMmol(Float.parseFloat(MyApplication.preMealTargetLow))) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_green);

                            valueEdit.setTextColor(Color.parseColor("#27d8a6"));
                            valueText.setTextColor(Color.parseColor("#27d8a6"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Method
                                .mgToMmol(Float.parseFloat(MyApplication.preMealTargetLow))) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_yellow);

                            valueEdit.setTextColor(Color.parseColor("#f8b64f"));
                            valueText.setTextColor(Color.parseColor("#f8b64f"));
                        }
                    }
                }
            } else
            {
                // Outside the US setting in mg/dL, the limits are compared as parsed, with no
                // conversion.
                if (bgUnit == 0) {
                    if (measureMode == 0) {
                        // Bands from the top: at or above postMealHigh is red, from
                        // postMealTargetHigh is yellow, from postMealTargetLow is green, below
                        // that is rose red. This relies on the limits ascending. A value that
                        // meets no condition keeps its previous colour.
                        if (Float.parseFloat(valueEdit.getText().toString()) >= Float
                                .parseFloat(MyApplication.postMealHigh)) {
                            valueImage.setImageResource(R.drawable.bgvalue_red);

                            valueEdit.setTextColor(Color.parseColor("#f55757"));
                            valueText.setTextColor(Color.parseColor("#f55757"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Float
                                .parseFloat(MyApplication.postMealHigh)
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Float
                                .parseFloat(MyApplication.postMealTargetHigh)) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_yellow);

                            valueEdit.setTextColor(Color.parseColor("#f8b64f"));
                            valueText.setTextColor(Color.parseColor("#f8b64f"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Float
                                .parseFloat(MyApplication.postMealTargetHigh)
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Float
                                .parseFloat(MyApplication.postMealTargetLow)) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_green);

                            valueEdit.setTextColor(Color.parseColor("#27d8a6"));
                            valueText.setTextColor(Color.parseColor("#27d8a6"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Float
                                .parseFloat(MyApplication.postMealTargetLow)) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_rosered);

                            valueEdit.setTextColor(Color.parseColor("#fe0082"));
                            valueText.setTextColor(Color.parseColor("#fe0082"));
                        }
                    } else {
                        // Bands from the top: at or above preMealHigh is red, from
                        // preMealTargetHigh is yellow, from preMealTargetLow is green,
                        // below that is rose red. This also relies on the limits ascending.
                        if (Float.parseFloat(valueEdit.getText().toString()) >= Float
                                .parseFloat(MyApplication.preMealHigh)) {
                            valueImage.setImageResource(R.drawable.bgvalue_red);

                            valueEdit.setTextColor(Color.parseColor("#f55757"));
                            valueText.setTextColor(Color.parseColor("#f55757"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Float
                                .parseFloat(MyApplication.preMealHigh)
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Float
                                .parseFloat(MyApplication.preMealTargetHigh)) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_yellow);

                            valueEdit.setTextColor(Color.parseColor("#f8b64f"));
                            valueText.setTextColor(Color.parseColor("#f8b64f"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Float
                                .parseFloat(MyApplication.preMealTargetHigh)
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Float
                                .parseFloat(MyApplication.preMealTargetLow)) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_green);

                            valueEdit.setTextColor(Color.parseColor("#27d8a6"));
                            valueText.setTextColor(Color.parseColor("#27d8a6"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Float
                                .parseFloat(MyApplication.preMealTargetLow)) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_rosered);

                            valueEdit.setTextColor(Color.parseColor("#fe0082"));
                            valueText.setTextColor(Color.parseColor("#fe0082"));
                        }
                    }
                } else {
                    // The same four bands in mmol/L, with each of the three limits converted
                    // through Method.mgToMmol.
                    if (measureMode == 0) {
                        if (Float.parseFloat(valueEdit.getText().toString()) >= Method
                                .mgToMmol(Float.parseFloat(MyApplication.postMealHigh))) {
                            valueImage.setImageResource(R.drawable.bgvalue_red);

                            valueEdit.setTextColor(Color.parseColor("#f55757"));
                            valueText.setTextColor(Color.parseColor("#f55757"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Method
                                .mgToMmol(Float.parseFloat(MyApplication.postMealHigh))
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Method
                                .mgToMmol(Float.parseFloat(MyApplication.postMealTargetHigh))) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_yellow);

                            valueEdit.setTextColor(Color.parseColor("#f8b64f"));
                            valueText.setTextColor(Color.parseColor("#f8b64f"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Method
                                .mgToMmol(Float.parseFloat(MyApplication.postMealTargetHigh))
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Method
                                .mgToMmol(Float.parseFloat(MyApplication.postMealTargetLow))) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_green);

                            valueEdit.setTextColor(Color.parseColor("#27d8a6"));
                            valueText.setTextColor(Color.parseColor("#27d8a6"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Method
                                .mgToMmol(Float.parseFloat(MyApplication.postMealTargetLow))) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_rosered);

                            valueEdit.setTextColor(Color.parseColor("#fe0082"));
                            valueText.setTextColor(Color.parseColor("#fe0082"));
                        }
                    } else {
                        // Pre-meal version of the four mmol/L bands, using preMealHigh,
                        // preMealTargetHigh and preMealTargetLow.
                        if (Float.parseFloat(valueEdit.getText().toString()) >= Method
                                .mgToMmol(Float.parseFloat(MyApplication.preMealHigh))) {
                            valueImage.setImageResource(R.drawable.bgvalue_red);

                            valueEdit.setTextColor(Color.parseColor("#f55757"));
                            valueText.setTextColor(Color.parseColor("#f55757"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Method
                                .mgToMmol(Float.parseFloat(MyApplication.preMealHigh))
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Method
                                .mgToMmol(Float.parseFloat(MyApplication.preMealTargetHigh))) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_yellow);

                            valueEdit.setTextColor(Color.parseColor("#f8b64f"));
                            valueText.setTextColor(Color.parseColor("#f8b64f"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Method
                                .mgToMmol(Float.parseFloat(MyApplication.preMealTargetHigh))
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Method
                                .mgToMmol(Float.parseFloat(MyApplication.preMealTargetLow))) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_green);

                            valueEdit.setTextColor(Color.parseColor("#27d8a6"));
                            valueText.setTextColor(Color.parseColor("#27d8a6"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Method
                                .mgToMmol(Float.parseFloat(MyApplication.preMealTargetLow))) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_rosered);

                            valueEdit.setTextColor(Color.parseColor("#fe0082"));
                            valueText.setTextColor(Color.parseColor("#fe0082"));
                        }
                    }
                }
            }
            // 测量结果以"."结尾时自动补"0".
            if (valueEdit.getText().toString().endsWith(".")) {
                // The colour was already chosen from the text with the trailing dot. Appending "0"
                // runs the watcher again, which recolours and copies the text to the display, so
                // "5." is shown as "5.0".
                valueEdit.setText(valueEdit.getText().toString() + "0");
                valueText.setText(valueEdit.getText().toString());
            }
        }

        // Swaps back to display mode in both the empty and the numeric case; onClick reverses this
        // swap.
        valueEdit.setVisibility(View.INVISIBLE);
        valueText.setVisibility(View.VISIBLE);
    }

    // 在编辑血糖输入框文本时调用此方法.
    public void updateValueColor() {
        // Uses the same colouring logic as showValue, but leaves the text as typed and does not
        // change which view is visible. afterTextChanged calls it on every edit, so the hidden
        // display and the colours follow the input as it is typed.
        if (valueEdit.getText().toString().equals("0")
                || valueEdit.getText().toString().equals("")) {
            // Both empty cases reset the display to the placeholder and the blank background.
            valueText.setText("— —");

            // 显示空白血糖背景.
            valueImage.setImageResource(R.drawable.bgvalue_blank);
            valueEdit.setTextColor(Color.parseColor("#616161"));
            valueText.setTextColor(Color.parseColor("#616161"));
        } else {
            // The hidden display is updated on every change, so it already shows the typed text
            // when showValue swaps back.
            valueText.setText(valueEdit.getText().toString());

            // Same band selection as showValue: three target-based bands in the US setting, four
            // bands otherwise.
            if (MyApplication.isCountryUS) {
                if (bgUnit == 0) {
                    // measureMode 0 uses the post-meal limits, compared directly because the unit
                    // is mg/dL.
                    if (measureMode == 0) {
                        if (Float.parseFloat(valueEdit.getText().toString()) >= Float
                                .parseFloat(MyApplication.postMealTargetHigh)) {
                            valueImage.setImageResource(R.drawable.bgvalue_red);

                            valueEdit.setTextColor(Color.parseColor("#f55757"));
                            valueText.setTextColor(Color.parseColor("#f55757"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Float
                                .parseFloat(MyApplication.postMealTargetHigh)
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Float
                                .parseFloat(MyApplication.postMealTargetLow)) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_green);

                            valueEdit.setTextColor(Color.parseColor("#27d8a6"));
                            valueText.setTextColor(Color.parseColor("#27d8a6"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Float
                                .parseFloat(MyApplication.postMealTargetLow)) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_yellow);

                            valueEdit.setTextColor(Color.parseColor("#f8b64f"));
                            valueText.setTextColor(Color.parseColor("#f8b64f"));
                        }
                    } else {
                        if (Float.parseFloat(valueEdit.getText().toString()) >= Float
                                .parseFloat(MyApplication.preMealTargetHigh)) {
                            valueImage.setImageResource(R.drawable.bgvalue_red);

                            valueEdit.setTextColor(Color.parseColor("#f55757"));
                            valueText.setTextColor(Color.parseColor("#f55757"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Float
                                .parseFloat(MyApplication.preMealTargetHigh)
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Float
                                .parseFloat(MyApplication.preMealTargetLow)) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_green);

                            valueEdit.setTextColor(Color.parseColor("#27d8a6"));
                            valueText.setTextColor(Color.parseColor("#27d8a6"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Float
                                .parseFloat(MyApplication.preMealTargetLow)) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_yellow);

                            valueEdit.setTextColor(Color.parseColor("#f8b64f"));
                            valueText.setTextColor(Color.parseColor("#f8b64f"));
                        }
                    }
                } else {
                    // mmol/L: each limit is converted with Method.mgToMmol before the comparison.
                    if (measureMode == 0) {
                        if (Float.parseFloat(valueEdit.getText().toString()) >= Method
                                .mgToMmol(Float.parseFloat(MyApplication.postMealTargetHigh))) {
                            valueImage.setImageResource(R.drawable.bgvalue_red);

                            valueEdit.setTextColor(Color.parseColor("#f55757"));
                            valueText.setTextColor(Color.parseColor("#f55757"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Method
                                .mgToMmol(Float.parseFloat(MyApplication.postMealTargetHigh))
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Method
                                .mgToMmol(Float.parseFloat(MyApplication.postMealTargetLow))) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_green);

                            valueEdit.setTextColor(Color.parseColor("#27d8a6"));
                            valueText.setTextColor(Color.parseColor("#27d8a6"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Method
                                .mgToMmol(Float.parseFloat(MyApplication.postMealTargetLow))) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_yellow);

                            valueEdit.setTextColor(Color.parseColor("#f8b64f"));
                            valueText.setTextColor(Color.parseColor("#f8b64f"));
                        }
                    } else {
                        if (Float.parseFloat(valueEdit.getText().toString()) >= Method
                                .mgToMmol(Float.parseFloat(MyApplication.preMealTargetHigh))) {
                            valueImage.setImageResource(R.drawable.bgvalue_red);

                            valueEdit.setTextColor(Color.parseColor("#f55757"));
                            valueText.setTextColor(Color.parseColor("#f55757"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Method
                                .mgToMmol(Float.parseFloat(MyApplication.preMealTargetHigh))
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Method
                                .mgToMmol(Float.parseFloat(MyApplication.preMealTargetLow))) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_green);

                            valueEdit.setTextColor(Color.parseColor("#27d8a6"));
                            valueText.setTextColor(Color.parseColor("#27d8a6"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Method
                                .mgToMmol(Float.parseFloat(MyApplication.preMealTargetLow))) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_yellow);

                            valueEdit.setTextColor(Color.parseColor("#f8b64f"));
                            valueText.setTextColor(Color.parseColor("#f8b64f"));
                        }
                    }
                }
            } else {
                // Outside the US setting, four bands are used, with a separate High limit for red.
                if (bgUnit == 0) {
                    if (measureMode == 0) {
                        if (Float.parseFloat(valueEdit.getText().toString()) >= Float
                                .parseFloat(MyApplication.postMealHigh)) {
                            valueImage.setImageResource(R.drawable.bgvalue_red);

                            valueEdit.setTextColor(Color.parseColor("#f55757"));
                            valueText.setTextColor(Color.parseColor("#f55757"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Float
                                .parseFloat(MyApplication.postMealHigh)
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Float
                                .parseFloat(MyApplication.postMealTargetHigh)) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_yellow);

                            valueEdit.setTextColor(Color.parseColor("#f8b64f"));
                            valueText.setTextColor(Color.parseColor("#f8b64f"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Float
                                .parseFloat(MyApplication.postMealTargetHigh)
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Float
                                .parseFloat(MyApplication.postMealTargetLow)) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_green);

                            valueEdit.setTextColor(Color.parseColor("#27d8a6"));
                            valueText.setTextColor(Color.parseColor("#27d8a6"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Float
                                .parseFloat(MyApplication.postMealTargetLow)) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_rosered);

                            valueEdit.setTextColor(Color.parseColor("#fe0082"));
                            valueText.setTextColor(Color.parseColor("#fe0082"));
                        }
                    } else {
                        if (Float.parseFloat(valueEdit.getText().toString()) >= Float
                                .parseFloat(MyApplication.preMealHigh)) {
                            valueImage.setImageResource(R.drawable.bgvalue_red);

                            valueEdit.setTextColor(Color.parseColor("#f55757"));
                            valueText.setTextColor(Color.parseColor("#f55757"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Float
                                .parseFloat(MyApplication.preMealHigh)
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Float
                                .parseFloat(MyApplication.preMealTargetHigh)) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_yellow);

                            valueEdit.setTextColor(Color.parseColor("#f8b64f"));
                            valueText.setTextColor(Color.parseColor("#f8b64f"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Float
                                .parseFloat(MyApplication.preMealTargetHigh)
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Float
                                .parseFloat(MyApplication.preMealTargetLow)) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_green);

                            valueEdit.setTextColor(Color.parseColor("#27d8a6"));
                            valueText.setTextColor(Color.parseColor("#27d8a6"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Float
                                .parseFloat(MyApplication.preMealTargetLow)) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_rosered);

                            valueEdit.setTextColor(Color.parseColor("#fe0082"));
                            valueText.setTextColor(Color.parseColor("#fe0082"));
                        }
                    }
                } else {
                    // mmol/L version of the four bands, with each limit converted through
                    // Method.mgToMmol.
                    if (measureMode == 0) {
                        if (Float.parseFloat(valueEdit.getText().toString()) >= Method
                                .mgToMmol(Float.parseFloat(MyApplication.postMealHigh))) {
                            valueImage.setImageResource(R.drawable.bgvalue_red);

                            valueEdit.setTextColor(Color.parseColor("#f55757"));
                            valueText.setTextColor(Color.parseColor("#f55757"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Method
                                .mgToMmol(Float.parseFloat(MyApplication.postMealHigh))
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Method
                                .mgToMmol(Float.parseFloat(MyApplication.postMealTargetHigh))) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_yellow);

                            valueEdit.setTextColor(Color.parseColor("#f8b64f"));
                            valueText.setTextColor(Color.parseColor("#f8b64f"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Method
                                .mgToMmol(Float.parseFloat(MyApplication.postMealTargetHigh))
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Method
                                .mgToMmol(Float.parseFloat(MyApplication.postMealTargetLow))) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_green);

                            valueEdit.setTextColor(Color.parseColor("#27d8a6"));
                            valueText.setTextColor(Color.parseColor("#27d8a6"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Method
                                .mgToMmol(Float.parseFloat(MyApplication.postMealTargetLow))) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_rosered);

                            valueEdit.setTextColor(Color.parseColor("#fe0082"));
                            valueText.setTextColor(Color.parseColor("#fe0082"));
                        }
                    } else {
                        if (Float.parseFloat(valueEdit.getText().toString()) >= Method
                                .mgToMmol(Float.parseFloat(MyApplication.preMealHigh))) {
                            valueImage.setImageResource(R.drawable.bgvalue_red);

                            valueEdit.setTextColor(Color.parseColor("#f55757"));
                            valueText.setTextColor(Color.parseColor("#f55757"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Method
                                .mgToMmol(Float.parseFloat(MyApplication.preMealHigh))
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Method
                                .mgToMmol(Float.parseFloat(MyApplication.preMealTargetHigh))) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_yellow);

                            valueEdit.setTextColor(Color.parseColor("#f8b64f"));
                            valueText.setTextColor(Color.parseColor("#f8b64f"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Method
                                .mgToMmol(Float.parseFloat(MyApplication.preMealTargetHigh))
                                && Float.parseFloat(valueEdit.getText()
                                .toString()) >= Method
                                .mgToMmol(Float.parseFloat(MyApplication.preMealTargetLow))) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_green);

                            valueEdit.setTextColor(Color.parseColor("#27d8a6"));
                            valueText.setTextColor(Color.parseColor("#27d8a6"));
                        } else if (Float.parseFloat(valueEdit.getText()
                                .toString()) < Method
                                .mgToMmol(Float.parseFloat(MyApplication.preMealTargetLow))) {
                            valueImage
                                    .setImageResource(R.drawable.bgvalue_rosered);

                            valueEdit.setTextColor(Color.parseColor("#fe0082"));
                            valueText.setTextColor(Color.parseColor("#fe0082"));
                        }
                    }
                }
            }
        }
    }

    // 设置测量模式.
    public int setMeasureMode(int mode) {
        // Stores the mode: 0 for post-meal limits, anything else for pre-meal. The colours shown
        // now are not recomputed; the new mode takes effect at the next showValue or text change.
        measureMode = mode;

        return measureMode;
    }

    // 输入数字有效范围提示.
    public void validateRange() {
        // No second warning is raised while one is already open, and the value is left as it is.
        if (dialogShowing)
            return;

        // Empty text is skipped. "0" is not empty here, so a "0" in mg/dL is below 20 and gets the
        // warning and the raise.
        if (valueEdit.getText().toString().equals(""))
            return;

        if (bgUnit == 0) {
            // The range is inclusive, so 20 and 600 pass. In mmol/L, "1.1" and "33.3" parse to
            // floats that, widened to double, lie just above 1.1 and just below 33.3, so both
            // boundaries pass as well.
            if (Float.parseFloat(valueEdit.getText().toString()) < 20
                    || Float.parseFloat(valueEdit.getText().toString()) > 600) {
                // The warning appears for values out of range in either direction, but only values
                // below the minimum are rewritten. Values above 600 are already capped by the
                // watcher as they are typed.
                showDialog(context.getResources().getString(
                        R.string.bgvalue_err_mg));

                if (Float.parseFloat(valueEdit.getText().toString()) < 20) {
                    // setText starts the watcher again, which recolours through updateValueColor
                    // and copies the text to the display; valueText is then set again directly.
                    // For example, "15" becomes "20".
                    valueEdit.setText("20");
                    valueText.setText("20");
                }
            }
        } else {
            // Same checks for mmol/L; for example, "0.8" opens the warning and becomes "1.1".
            if (Float.parseFloat(valueEdit.getText().toString()) < 1.1
                    || Float.parseFloat(valueEdit.getText().toString()) > 33.3) {
                showDialog(context.getResources().getString(
                        R.string.bgvalue_err_mmol));

                if (Float.parseFloat(valueEdit.getText().toString()) < 1.1) {
                    valueEdit.setText("1.1");
                    valueText.setText("1.1");
                }
            }
        }
    }

    // 数值低于下限时修正为下限, 不弹出提示.
    public void clampRange() {
        // Applies the same lower-bound correction as validateRange without opening a dialog, and
        // is still skipped while a dialog is open or the box is empty.
        if (dialogShowing)
            return;

        if (valueEdit.getText().toString().equals(""))
            return;

        if (bgUnit == 0) {
            // The outer test includes values above the maximum, but only the inner branch for
            // values below the minimum changes anything. For example, "10" becomes "20", while
            // "650" is left as it is.
            if (Float.parseFloat(valueEdit.getText().toString()) < 20
                    || Float.parseFloat(valueEdit.getText().toString()) > 600) {
                if (Float.parseFloat(valueEdit.getText().toString()) < 20) {
                    valueEdit.setText("20");
                    valueText.setText("20");
                }
            }
        } else {
            if (Float.parseFloat(valueEdit.getText().toString()) < 1.1
                    || Float.parseFloat(valueEdit.getText().toString()) > 33.3) {
                // In mmol/L, a value such as "0.5" is raised to "1.1" in both the edit box and the
                // display.
                if (Float.parseFloat(valueEdit.getText().toString()) < 1.1) {
                    valueEdit.setText("1.1");
                    valueText.setText("1.1");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the display TextView registered in bindViews is handled; clicks from other views
        // are ignored.
        if (v.getId() == R.id.bgvalue_txt) {
            // Reverses showValue's swap, so the edit box with its current text replaces the
            // display.
            valueEdit.setVisibility(View.VISIBLE);
            valueText.setVisibility(View.INVISIBLE);
            // Focus is requested before the keyboard is toggled so the keyboard's input goes to
            // this box.
            valueEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager) valueEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput switches the keyboard's visibility through the input method service,
            // so it opens when it is currently hidden.
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            // The caret is placed at the end of the existing text so typing continues after the
            // current value.
            valueEdit.setSelection(valueEdit.getText().toString().length());
        }
    }

}

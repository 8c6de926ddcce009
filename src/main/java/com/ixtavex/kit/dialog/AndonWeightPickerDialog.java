/*
 * Bottom-anchored dialog where four digit wheels (hundreds, tens, ones and tenths) build a number
 * with one decimal place and report it as text. onCreate binds the wheels and sizes the window to
 * the full display width. It then fills the wheels and presets them from the weight field through
 * initWheels, and only after that attaches listeners. Every wheel selection runs clampSelection,
 * which reads the built value through getWeight and snaps all four wheels back into the range for
 * the current unit. Tapping done passes getWeight's result to the listener as a string.
 */
package com.ixtavex.kit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtavex.kit.R;
import com.ixtavex.kit.dialog.wheelpicker.WheelPicker;

import java.util.ArrayList;

public class AndonWeightPickerDialog extends Dialog implements View.OnClickListener {
    private WheelPicker hundredsPicker;
    private WheelPicker tensPicker;
    private WheelPicker onesPicker;
    private WheelPicker decimalPicker;

    private String title;
    private ClickListenerInterface listener;

    /**
     * Selects the wheel range. A unit of 1 gives hundreds 0 to 5 with bounds 11 to 562, and any
     * other unit is clamped to 5 to 255, with hundreds 0 to 2 when the unit is 0. Read by onCreate
     * and clampSelection.
     */
    private int unit;
    /**
     * Starting value, read only by initWheels, which parses its float text to choose the first
     * wheel positions.
     */
    private float weight;

    /**
     * Each list holds its digits in ascending order from 0, so a wheel position equals the digit
     * it shows; getWeight and clampSelection both rely on that.
     */
    private ArrayList<Integer> hundredsValues = new ArrayList<Integer>();
    private ArrayList<Integer> tensValues = new ArrayList<Integer>();
    private ArrayList<Integer> onesValues = new ArrayList<Integer>();
    private ArrayList<Integer> decimalValues = new ArrayList<Integer>();


    protected AndonWeightPickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups find no
        // views.
        setContentView(R.layout.andon_kit_dialog_weight_wheel);

        TextView tv_cancel = findViewById(R.id.tv_cancel);
        TextView tv_done = findViewById(R.id.tv_done);
        TextView tv_title = findViewById(R.id.tv_title);

        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        hundredsPicker = findViewById(R.id.my_wpv_1);
        tensPicker = findViewById(R.id.my_wpv_2);
        onesPicker = findViewById(R.id.my_wpv_3);
        decimalPicker = findViewById(R.id.my_wpv_4);

        tv_done.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);


        // Full display width plus bottom gravity and a transparent background makes the dialog sit
        // as a sheet along the bottom edge.
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width =win.getWindowManager().getDefaultDisplay().getWidth();

        win.setAttributes(lp);
        win.setGravity(Gravity.BOTTOM);
        win.setBackgroundDrawableResource(R.color.transparent);

        // Needs the four pickers bound above, since it calls setData and setSelectedItemPosition
        // on them.
        initWheels(unit);


        // All four wheels run the same check on selection, so changing any single digit
        // re-validates the whole value rather than just that wheel.
        hundredsPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onScrolled(int position) {

            }

            @Override
            public void onScrollStateChanged(int state) {

            }

            @Override
            public void onItemSelected(int position) {
                clampSelection();
            }
        });

        tensPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onScrolled(int position) {

            }

            @Override
            public void onScrollStateChanged(int state) {

            }

            @Override
            public void onItemSelected(int position) {
                clampSelection();
            }
        });

        onesPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onScrolled(int position) {

            }

            @Override
            public void onScrollStateChanged(int state) {

            }

            @Override
            public void onItemSelected(int position) {
                clampSelection();
            }
        });

        decimalPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onScrolled(int position) {

            }

            @Override
            public void onScrollStateChanged(int state) {

            }

            @Override
            public void onItemSelected(int position) {
                clampSelection();
            }
        });
    }

    /**
     * For unit 0, a value above 255 sets wheels 2,5,5,0 (255.0) and one below 5 sets 0,0,5,0
     * (5.0); any other unit uses 5,6,2,0 (562.0) and 0,1,1,0 (11.0). Example for unit 0: wheels at
     * 2,6,0,3 give 260.3, which snaps to 255.0; 255.5 also exceeds and drops to 255.0. Values
     * inside the bounds are left alone.
     */
    private void clampSelection(){
        if (unit == 0) {
            if (getWeight() > 255) {
                hundredsPicker.setSelectedItemPosition(2);
                tensPicker.setSelectedItemPosition(5);
                onesPicker.setSelectedItemPosition(5);
                decimalPicker.setSelectedItemPosition(0);
            } else if (getWeight() < 5) {
                hundredsPicker.setSelectedItemPosition(0);
                tensPicker.setSelectedItemPosition(0);
                onesPicker.setSelectedItemPosition(5);
                decimalPicker.setSelectedItemPosition(0);
            }
        } else {
            if (getWeight() > 562) {
                hundredsPicker.setSelectedItemPosition(5);
                tensPicker.setSelectedItemPosition(6);
                onesPicker.setSelectedItemPosition(2);
                decimalPicker.setSelectedItemPosition(0);
            } else if (getWeight() < 11) {
                hundredsPicker.setSelectedItemPosition(0);
                tensPicker.setSelectedItemPosition(1);
                onesPicker.setSelectedItemPosition(1);
                decimalPicker.setSelectedItemPosition(0);
            }
        }
    }

    /**
     * Sums each wheel's digit by place value in double arithmetic, then casts to float. For
     * example, positions 1,2,3,4 give 100 + 20 + 3 + 0.4 = 123.4. Requires initWheels to have
     * filled the value lists first.
     */
    public float getWeight(){
        return (float) (hundredsValues.get(hundredsPicker.getCurrentItemPosition())*100+
                tensValues.get(tensPicker.getCurrentItemPosition())*10+
                onesValues.get(onesPicker.getCurrentItemPosition())+
                decimalValues.get(decimalPicker.getCurrentItemPosition())*0.1);
    }

    /**
     * Clears and rebuilds the value lists on each call so repeated calls do not stack duplicates,
     * loads them into the wheels, then presets positions from weight.
     */
    public void initWheels(int unit) {
        hundredsValues.clear();
        tensValues.clear();
        onesValues.clear();
        decimalValues.clear();

        // A unit other than 0 or 1 adds nothing here, leaving the hundreds list empty.
        if (unit == 1) {
            hundredsValues.add(0);
            hundredsValues.add(1);
            hundredsValues.add(2);
            hundredsValues.add(3);
            hundredsValues.add(4);
            hundredsValues.add(5);
        } else if (unit == 0) {
            hundredsValues.add(0);
            hundredsValues.add(1);
            hundredsValues.add(2);
        }

        // Tens, ones and tenths always offer 0 to 9.
        for (int i = 0; i <10; i++) {
            tensValues.add(i);
            onesValues.add(i);
            decimalValues.add(i);
        }

        hundredsPicker.setData(hundredsValues);
        tensPicker.setData(tensValues);
        onesPicker.setData(onesValues);
        decimalPicker.setData(decimalValues);

        // The float text's length picks the layout. Length 5 is read as three digits, a point and
        // a tenth: "123.4" gives 1,2,3 and 4, skipping the point at index 3. Length 4, such as
        // "72.5", sets hundreds 0, tens 7, ones 2 and tenth 5. Length 3, such as "5.0", sets ones
        // 5 and tenth 0. Any other length, such as "123.45", keeps the current positions.
        String weightStr = String.valueOf(weight);
        if (weightStr.length() == 5) {
            hundredsPicker.setSelectedItemPosition(Integer.valueOf(weightStr.substring(0, 1)));
            tensPicker.setSelectedItemPosition(Integer.valueOf(weightStr.substring(1, 2)));
            onesPicker.setSelectedItemPosition(Integer.valueOf(weightStr.substring(2, 3)));
            decimalPicker.setSelectedItemPosition(Integer.valueOf(weightStr.substring(4, 5)));
        } else if (weightStr.length() == 4) {
            hundredsPicker.setSelectedItemPosition(0);
            tensPicker.setSelectedItemPosition(Integer.valueOf(weightStr.substring(0, 1)));
            onesPicker.setSelectedItemPosition(Integer.valueOf(weightStr.substring(1, 2)));
            decimalPicker.setSelectedItemPosition(Integer.valueOf(weightStr.substring(3, 4)));

        } else if (weightStr.length() == 3) {
            hundredsPicker.setSelectedItemPosition(0);
            tensPicker.setSelectedItemPosition(0);
            onesPicker.setSelectedItemPosition(Integer.valueOf(weightStr.substring(0, 1)));
            decimalPicker.setSelectedItemPosition(Integer.valueOf(weightStr.substring(2, 3)));
        }
    }



    @Override
    public void onClick(View v) {
        // Cancel dismisses without notifying. Done sends the value from getWeight, as text like
        // "123.4", and then dismisses, but only when a listener is set; with none, tapping done
        // leaves the dialog open.
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();

        } else if (id == R.id.tv_done) {
            if (listener != null) {
                float weight = getWeight();
                listener.onConfirm(String.valueOf(weight));
                dismiss();
            }

        }

    }


    /**
     * Receives the weight as float text, which always has at least one digit after the point, such
     * as "5.0".
     */
    public interface ClickListenerInterface {
        void onConfirm(String weight);
    }
}

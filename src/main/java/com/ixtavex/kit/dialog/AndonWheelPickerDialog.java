/*
 * Three-wheel dialog that serves as either a date picker or a height picker, with wheel roles
 * depending on mode. For dates, unitPicker holds years, secondPicker months and firstPicker days,
 * and updateDays reloads the day wheel from per-month day counts. For height, unitPicker chooses
 * feet-and-inches at position 0 or centimetres otherwise, and readSelection and updatePickers keep
 * the feet, inches and centimetres fields in step with the wheels. Package-private fields let the
 * separate listener classes call back in and let the confirm listener assemble resultValues.
 */
package com.ixtavex.kit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ixtavex.kit.dialog.wheelpicker.OnHintDialogListener;
import com.ixtavex.kit.dialog.wheelpicker.WheelPicker;
import com.ixtavex.kit.utils.AndonDateUtil;

import java.util.ArrayList;
import java.util.List;

public class AndonWheelPickerDialog extends Dialog {
    /**
     * Shows days, inches or centimetres; secondPicker shows months or feet; unitPicker shows years
     * or the height unit.
     */
    WheelPicker firstPicker;
    WheelPicker secondPicker;
    WheelPicker unitPicker;
    OnHintDialogListener listener;
    /**
     * The confirm listener overwrites slots 0 to 2 with set, so this list must already hold three
     * entries before confirm is tapped.
     */
    List<String> resultValues;
    /**
     * The confirm listener treats 2 as the date layout and 1 as the height layout.
     */
    int mode;

    public void setOnListener(OnHintDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The year comes from the unit wheel's label, or baseYear - 25 when that label is empty; the
     * month is the zero-based month wheel position. For each of the twelve months this builds
     * labels "1" up to that month's count from the leap or normal table and appends a DayBean. On
     * reaching the selected month it loads those labels into the day wheel; for example, position
     * 1 in a leap year loads labels up to leapMonthDays[1].
     */
    public void updateDays(){
        int year = TextUtils.equals(unitPicker.getCurrentItemMessage(), "") ? (this.baseYear - 25) : Integer.parseInt(unitPicker.getCurrentItemMessage());
        int month = secondPicker.getCurrentItemPosition();
        if (AndonDateUtil.isLeapYear(year)) {
            for (int i = 0; i < 12; i++) {
                DayBean day = new DayBean();
                day.setMonth(i + 1);
                List<String> dayLabels = new ArrayList<>();
                for (int j = 0; j < this.leapMonthDays[i]; j++) {
                    dayLabels.add("" + (j + 1));
                }
                day.setDays(dayLabels);
                this.leapDays.add(day);
                if(month == i) {
                    this.dayItems = this.leapDays.get(month).getDays();
                    this.firstPicker.setData(this.leapDays.get(month).getDays());
                }
            }
        } else {
            for (int i = 0; i < 12; i++) {
                DayBean day = new DayBean();
                day.setMonth(i + 1);
                List<String> dayLabels = new ArrayList<>();
                for (int j = 0; j < this.normalMonthDays[i]; j++) {
                    dayLabels.add("" + (j + 1));
                    day.setDays(dayLabels);
                }
                this.normalDays.add(day);
                if(month == i) {
                    this.dayItems = this.normalDays.get(month).getDays();
                    this.firstPicker.setData(this.normalDays.get(month).getDays());
                }
            }
        }
    }

    /**
     * readSelection parses only the first character of a feet label, so "5'" reads as 5.
     */
    private List<String> feetOptions;
    /**
     * Day labels last loaded into the day wheel by updateDays.
     */
    private List<String> dayItems;
    /**
     * Position 0 stands for 50 cm, matching the offset used in updatePickers.
     */
    private List<String> cmOptions;

    // 每个英尺值对应的英寸选项
    private List<List<String>> inchOptionsByFeet;

    /**
     * Day counts indexed 0 to 11 by month wheel position; the leap table is chosen when
     * AndonDateUtil.isLeapYear holds for the year.
     */
    private int[] normalMonthDays;
    private List<DayBean> normalDays;
    private int[] leapMonthDays;
    private List<DayBean> leapDays;

    // 当前选择的值
    private int feet;        // 英尺
    private int inches;      // 英寸（当前英尺下的值）
    private int centimeters; // 厘米
    private int totalInches; // 总英寸
    /**
     * The fallback year in updateDays is 25 below this value.
     */
    private int baseYear;

    protected AndonWheelPickerDialog(Context context) {
        super(context);
    }

    /**
     * Rebuilds the wheels from the stored fields without reading the wheels, so readSelection must
     * run first if the user moved a wheel.
     */
    public void updatePickers() {
        if (unitPicker.getCurrentItemPosition() == 0) {  // 主单位为英寸
            secondPicker.setVisibility(View.VISIBLE);

            // 加载英尺数据
            secondPicker.setData(this.feetOptions);
            // The inch list is fetched at index feet - 1, so feet is raised to 1 to keep that
            // index from going below 0.
            if (this.feet < 1) {
                this.feet = 1;
            }

            // 根据当前英尺值更新英寸数据
            firstPicker.setData(inchOptionsByFeet.get(this.feet - 1));

            // 设置英寸选项的最小值限制
            if (this.feet == 1) {
                if (this.inches < 8) {
                    this.inches = 8;  // 英尺为1时，英寸最小为8''
                }
                // The one-foot inch list starts at 8 inches, so the position is inches - 8 (10
                // inches gives position 2); the other lists are indexed directly by inches.
                firstPicker.setSelectedItemPosition(this.inches - 8);  // 调整索引
            } else if (this.feet == 8) {
                firstPicker.setSelectedItemPosition(this.inches);
            } else {
                firstPicker.setSelectedItemPosition(this.inches);
            }
            // Feet n sits at position n - 1, so 5 feet selects position 4.
            secondPicker.setSelectedItemPosition(this.feet - 1);  // 设置英尺当前值
        } else {  // 主单位为厘米
            // GONE removes the feet wheel from the layout while centimetres are shown.
            secondPicker.setVisibility(View.GONE);  // 隐藏英尺选择器
            firstPicker.setData(this.cmOptions);

            // 限制厘米值范围（50-255）
            if (this.centimeters < 50) {
                // The 50 to 255 clamp keeps position centimeters - 50 within 0 to 205; for
                // example, 170 gives 120, and 30 is raised to 50, giving 0.
                this.centimeters = 50;
            }
            if (this.centimeters > 255) {
                this.centimeters = 255;
            }
            firstPicker.setSelectedItemPosition(this.centimeters - 50);
        }
    }

    /**
     * Reverse of updatePickers: copies the wheels into the fields, and empty labels leave the
     * fields unchanged.
     */
    public void readSelection() {
        if (unitPicker.getCurrentItemPosition() == 0) {  // 英寸模式
            String readFeet = secondPicker.getCurrentItemMessage();
            String readInch = firstPicker.getCurrentItemMessage();
            if (!TextUtils.equals(readFeet, "") && !TextUtils.equals(readInch, "")) {
                // 更新英尺值
                this.feet = Integer.parseInt(readFeet.substring(0, 1));

                // 更新英寸值
                if (readInch.length() == 3) {
                    // A three-character inch label has one digit followed by two characters, so
                    // "7''" gives 7; longer labels take two digits, so "11''" gives 11.
                    this.inches = Integer.valueOf(readInch.substring(0, 1));
                } else {
                    this.inches = Integer.valueOf(readInch.substring(0, 2));
                }

                // 计算总英寸和厘米
                this.totalInches = this.feet * 12 + this.inches;
                // The cast truncates: 5 ft 11 in is 71 in, which is 180.34, stored as 180.
                this.centimeters = (int) (this.totalInches * 2.54);
            }
        } else {  // 厘米模式
            String readCm = firstPicker.getCurrentItemMessage();
            if (!TextUtils.equals(readCm, "")) {
                // 更新厘米值
                this.centimeters = Integer.parseInt(readCm);

                // 厘米转英寸并拆分为英尺+英寸
                this.totalInches = Math.round(this.centimeters / 2.54f);
                // Rounds cm / 2.54 before splitting: 180 cm gives 70.87, which rounds to 71, so
                // feet 5 and inches 11.
                this.feet = this.totalInches / 12;
                this.inches = this.totalInches % 12;

            }
        }
    }

    /**
     * One month's number (1 to 12) and its day labels, built by updateDays.
     */
    class DayBean {
        private int month;
        private List<String> days;

        private List<String> getDays() {
            return days;
        }

        private void setDays(List<String> days) {
            this.days = days;
        }

        private void setMonth(int month) {
            this.month = month;
        }

        private DayBean() {}
    }

    /**
     * Callbacks with empty bodies, so a subclass overrides only the one it needs.
     */
    public static class SimpleOnHintDialogListener implements OnHintDialogListener {
        @Override
        public void onDismiss() {

        }

        @Override
        public void onConfirm(List<String> value) {

        }
    }
}

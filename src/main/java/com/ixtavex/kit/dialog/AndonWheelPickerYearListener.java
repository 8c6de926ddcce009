/*
 * On each item selection, calls updateDays so the day labels follow the selected year's leap
 * status.
 */
package com.ixtavex.kit.dialog;

import com.ixtavex.kit.dialog.wheelpicker.WheelPicker;

class  AndonWheelPickerYearListener implements WheelPicker.OnWheelChangeListener{
    AndonWheelPickerDialog dialog;

    @Override
    public  void onItemSelected(int position){
        dialog.updateDays();
    }

    @Override
    public  void  onScrolled(int position){}

    @Override
    public  void  onScrollStateChanged(int state){}


}

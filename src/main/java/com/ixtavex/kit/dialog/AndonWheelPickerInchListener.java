/*
 * On selection, records the chosen feet and inches, then redraws the wheels so the inch position
 * respects limits such as the 8-inch minimum at one foot.
 */
package com.ixtavex.kit.dialog;

import com.ixtavex.kit.dialog.wheelpicker.WheelPicker;

class  AndonWheelPickerInchListener implements  WheelPicker.OnWheelChangeListener {
    AndonWheelPickerDialog dialog;

    @Override
    public  void onItemSelected(int position){
        dialog.readSelection();
        dialog.updatePickers();
    }

    @Override
    public  void  onScrolled(int position){}

    @Override
    public  void  onScrollStateChanged(int state){}


}

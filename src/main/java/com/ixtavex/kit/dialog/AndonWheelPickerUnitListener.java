/*
 * Switches wheels for the chosen unit without calling readSelection first, so the new view reuses
 * the values stored by the last readSelection.
 */
package com.ixtavex.kit.dialog;

import com.ixtavex.kit.dialog.wheelpicker.WheelPicker;

class  AndonWheelPickerUnitListener implements  WheelPicker.OnWheelChangeListener {
    AndonWheelPickerDialog dialog;

    @Override
    public  void onItemSelected(int position){
        dialog.updatePickers();
    }

    @Override
    public  void  onScrolled(int position){}

    @Override
    public  void  onScrollStateChanged(int state){}


}

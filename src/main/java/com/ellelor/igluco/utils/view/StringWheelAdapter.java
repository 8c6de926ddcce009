/*
 * Wheel adapter over a string array that returns null for out-of-range indexes.
 */
package com.ellelor.igluco.utils.view;

/**
 * 字符wheel适配器
 */
public class StringWheelAdapter implements WheelAdapter {

    /** 字符item**/
    private String[] items = new String[0];
    /**wheelview的最大宽度**/
    private int maxLength;
    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return items[index];
        }
        return null;
    }

    /**
     * Rescans every item on each call and returns the longest length, or 0 when there are no
     * items; items of lengths 2, 5 and 3 give 5.
     */
    @Override
    public int getMaximumLength() {
        maxLength=0;
        for (int i = 0; i < items.length; i++) {
            maxLength=(maxLength>items[i].length()?maxLength:items[i].length());
        }
        return maxLength;
    }

}

package com.ellelor.igluco.utils.view;

/**
 * The items a wheel shows.
 */
public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);

    int getMaximumLength();
}

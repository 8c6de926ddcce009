package com.ellelor.igluco.utils.view.processtrends;

import java.util.Map;

/**
 * A trend chart that draws the map built by TrendsDelegate for one period.
 */
public interface ViewController {

    void setData(Map<String, Object> data, int period);
}

package com.ellelor.igluco.utils.view.processtrends;

/**
 * Told by VerticalViewPager which page has settled on screen.
 */
public interface ViewControllerInterface {

    void onPageSelected(int page);
}

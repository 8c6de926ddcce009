package com.ellelor.igluco.ui.settings.shop;

import com.ellelor.igluco.ui.progress.BannerDetailsActivity;

/**
 * The shop for meters and test strips, in the app's web page screen. The code names no shop
 * address, so the page opens without one (blank).
 */
public class ShopActivity extends BannerDetailsActivity {
}

package com.ellelor.igluco.ui.settings.shop;

import android.os.Bundle;

import com.ellelor.igluco.ui.progress.BannerDetailsActivity;

import brivaza.androidBg.start.R;

/**
 * The online shop for meters and test strips, shown in the app's web page screen.
 */
public class ShopActivity extends BannerDetailsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("link", getString(R.string.shop_url));
        super.onCreate(savedInstanceState);
    }
}

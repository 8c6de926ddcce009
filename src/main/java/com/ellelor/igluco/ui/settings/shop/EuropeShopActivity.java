package com.ellelor.igluco.ui.settings.shop;

import android.os.Bundle;

import com.ellelor.igluco.ui.progress.BannerDetailsActivity;

import brivaza.androidBg.start.R;

/**
 * The online shop for users in European countries (CountrySet), shown in the app's web page
 * screen.
 */
public class EuropeShopActivity extends BannerDetailsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("link", getString(R.string.europe_shop_url));
        super.onCreate(savedInstanceState);
    }
}

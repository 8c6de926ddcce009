package com.ellelor.igluco.ui.settings.about.faq;

import android.os.Bundle;

import com.ellelor.igluco.ui.progress.BannerDetailsActivity;

import brivaza.androidBg.start.R;

/**
 * Frequently asked questions, shown from the support site in the app's web page screen.
 */
public class FAQActivity extends BannerDetailsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("link", getString(R.string.faq_url));
        super.onCreate(savedInstanceState);
    }
}

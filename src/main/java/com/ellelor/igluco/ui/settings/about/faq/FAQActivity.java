package com.ellelor.igluco.ui.settings.about.faq;

import com.ellelor.igluco.ui.progress.BannerDetailsActivity;

/**
 * Frequently asked questions, in the app's web page screen. The code names no FAQ address, so the
 * page opens without one (blank).
 */
public class FAQActivity extends BannerDetailsActivity {
}

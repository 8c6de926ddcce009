/*
 * Shows an FAQ web page inside the app. ARouter injects the base URL, phone region and device type
 * from the route extras. initWebView appends app and phone details as query parameters and loads
 * the result in an AgentWeb view that fills the web_view container. Injection must run before
 * initWebView, because the URL is built from the injected fields.
 */
package com.ixtavex.kit.model.faq;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.just.agentweb.AgentWeb;
import com.ixtavex.kit.R;
import com.ixtavex.kit.base.AndonKitBaseActivity;
import com.ixtavex.kit.utils.AndonLogUtils;
import com.ixtavex.kit.utils.AndonSystemUtil;

import java.util.UUID;

@Route(path = AndonAppFAQConstants.FAQActivity)
public class AndonAppFAQActivity extends AndonKitBaseActivity {

    @Autowired(name = AndonAppFAQConstants.WEB_URL)
    String webUrl;
    @Autowired(name = AndonAppFAQConstants.PHONE_REGION)
    String phoneRegion;
    @Autowired(name = AndonAppFAQConstants.DEVICE_TYPE)
    String deviceType;

    private LinearLayout webContainer;
    private AgentWeb agentWeb;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the three fields stay null and the URL would begin with
        // "null?app_version=".
        ARouter.getInstance().inject(this);

        setContentView(R.layout.andon_kit_app_webview_version);
        // The activity is the back button's listener, and onClick finishes on any click.
        findViewById(R.id.rl_back).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tv_title_name);
        tvTitle.setText("");
        initWebView();
    }

    @Override
    public void onClick(View v) {

        finish();
    }

    private void initWebView() {
        webContainer = findViewById(R.id.web_view);
        // If the package lookup throws, the version stays 0, so the page still loads with
        // app_version=0.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
        }
        // Values are joined as they are, for example version 12 on release 13 gives
        // "?app_version=12&app_guid=<package>&phone_os=Android13...". phone_id is a fresh random
        // UUID on every load, so it does not repeat between visits.
        String fullUrl = webUrl + "?app_version=" + versionCode
                + "&app_guid=" + getPackageName()
                + "&phone_os=" + "Android" + Build.VERSION.RELEASE
                + "&phone_name=" + Build.MODEL
                + "&phone_id=" + UUID.randomUUID().toString()
                + "&phone_language=" + AndonSystemUtil.getLanguageCode()
                + "&phone_region=" + phoneRegion
                + "&device_type=" + deviceType;

        AndonLogUtils.info("AndonAppFAQActivity",fullUrl);

        // The web view is attached to the container at full width and height, shows the default
        // progress indicator, and swaps in the error layout when the main frame fails to load.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setMainFrameErrorView(R.layout.andon_kit_webview_error_page,0)
                .createAgentWeb()
                .ready()
                .go(fullUrl);
        // The white background is set after loading has started, once AgentWeb has created the
        // WebView.
        agentWeb.getWebCreator().getWebView().setBackgroundColor(Color.WHITE);
    }
}

/*
 * Shows a web page inside an AgentWeb-managed WebView and closes itself once the page posts a
 * message through a JavaScript bridge. onCreate injects the route extras, builds the request URL
 * from them and from device details, wires the back and retry buttons, and calls loadWeb. loadWeb
 * starts the load and then hands the WebView to initWebView, which enables JavaScript, turns off
 * caching and registers the bridge. The webView field is set only there, so onClick depends on
 * loadWeb having run first.
 */
package com.ixtavex.kit.model.version;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

@Route(path = "/andonKit/model/app/version")
public class AndonAppVersionActivity extends AndonKitBaseActivity {
    @Autowired(name = "/andonKit/model/app/webUrl")
    String webUrl;
    @Autowired(name = "/andonKit/model/app/appVersionCode")
    String appVersionCode;
    @Autowired(name = "/andonKit/model/app/phoneRegion")
    String phoneRegion;

    private String url;
    private WebView webView;
    private AgentWeb agentWeb;
    private LinearLayout webContainer;
    private RelativeLayout notConnectedPage;
    private View errorPage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the URL is built below, because that step reads webUrl, appVersionCode
        // and phoneRegion, and they stay null until injected.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.andon_kit_app_webview_version);

        findViewById(R.id.rl_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_name)).setText(getString(R.string.andon_kit_what_is_new_title));

        webContainer = findViewById(R.id.web_view);
        // Each value is percent-encoded, so appVersionCode "1.2 beta" becomes
        // "app_version=1.2%20beta". webUrl is used as is, and phone_id is a new random UUID on
        // every onCreate, so recreating the activity changes the URL.
        url = webUrl + "?app_version=" + Uri.encode(appVersionCode) + "&app_guid=" + Uri.encode(getPackageName()) +
                "&phone_os=" + Uri.encode("Android" + Build.VERSION.RELEASE) +
                "&phone_name=" + Uri.encode(Build.MODEL) + "&phone_id=" + UUID.randomUUID().toString() +
                "&phone_language=" + Uri.encode(AndonSystemUtil.getLanguageCode()) + "&phone_region=" + Uri.encode(phoneRegion);
        AndonLogUtils.logError("AndonAppVersionActivity", url);


        notConnectedPage = findViewById(R.id.rl_not_connected_page);
        findViewById(R.id.tv_retry).setOnClickListener(this);
        // Inflated without a parent and given to AgentWeb as the main-frame error overlay; its
        // retry button goes to the same onClick as tv_retry.
        errorPage = LayoutInflater.from(this).inflate(R.layout.andon_kit_webview_error_page, null);
        errorPage.findViewById(R.id.tv_error_retry).setOnClickListener(this);

        loadWeb();
    }

    private void initWebView() {
        webView = agentWeb.getWebCreator().getWebView();
        //设置webView背景
        webView.setBackgroundColor(Color.WHITE);
        //设置webView配置
        WebSettings mWebSettings = webView.getSettings();
        //设置可以执行JavaScript脚本
        mWebSettings.setJavaScriptEnabled(true);
        //设置缓存模式
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //清除WebView缓存
        webView.clearCache(true);
        // 将java 类AndroidInterface 这个类暴露给JS
        AndroidInterface androidInterface = new AndroidInterface();
        // Any message the page posts closes this screen; the event is only logged and its name is
        // not checked.
        androidInterface.setCallBack(new AndroidInterface.JSCallBack() {
            @Override
            public void onDataReceived(VersionDataBean data) {
                AndonLogUtils.logError("AndonAppVersionActivity", data.toString());
                finish();
            }
        });
        webView.addJavascriptInterface(androidInterface, "postMessage");
    }

    /**
     * Clears the no-network overlay, requests the URL, then configures the WebView. The
     * connectivity check runs last, so the overlay can cover a load that is already under way.
     */
    private void loadWeb() {
        notConnectedPage.setVisibility(View.GONE);
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setMainFrameErrorView(errorPage)//自定义显示错误覆盖层
                .createAgentWeb()
                .ready()
                .go(url);
        initWebView();
        if (!isNetWorkOpen(getContext())) {
            notConnectedPage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back steps through the WebView's own history first and leaves the activity only when
        // there is no earlier page.
        if (id == R.id.rl_back) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (id == R.id.tv_retry || id == R.id.tv_error_retry) {
            // Retry reloads the same URL, with the same phone_id, into the existing WebView
            // instead of rebuilding AgentWeb.
            if (isNetWorkOpen(getContext())) {
                notConnectedPage.setVisibility(View.GONE);
                webView.loadUrl(url);
            } else {
                notConnectedPage.setVisibility(View.VISIBLE);
            }
        }
    }
}

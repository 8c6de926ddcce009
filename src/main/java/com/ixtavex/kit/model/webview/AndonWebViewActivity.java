/*
 * Shows a web page in an AgentWeb-hosted WebView, with a title bar, a back control and retry
 * controls for the offline and load-error states. onCreate injects the routed extras first, then
 * binds the layout views and builds the error page before calling loadPage. That order matters
 * because loadPage hands errorPage to AgentWeb, and initWebView needs the AgentWeb that loadPage
 * creates. The system back key and the title-bar back control both step back through WebView
 * history before leaving. Retry reloads the same url only when the network is reported open.
 */
package com.ixtavex.kit.model.webview;

import android.graphics.Color;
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
import com.ixtavex.kit.model.version.AndroidInterface;
import com.ixtavex.kit.model.version.VersionDataBean;

/**
 * ARouter path under which this screen is registered; the generated injector fills the three
 * fields below from the intent extras.
 */
@Route(path = "/andonKit/model/webview/andonWebView")
public class AndonWebViewActivity extends AndonKitBaseActivity{

    @Autowired(name = "webUrl")
    String url;
    @Autowired(name = "webTitle")
    String title;
    @Autowired(name = "webTitleColor")
    int titleColor;
    /**
     *初始化wap页面
     */
    LinearLayout webContainer;
    /**
     * 标题文本
     */
    TextView titleView;
    /**
     * WPA页面
     */
    private AgentWeb agentWeb;
    /**
     * 对应 AgentWeb 的WebView
     */
    private WebView webView;
    /**
     * 没有联网页面
     */
    private RelativeLayout notConnectedPage;
    /**
     * 加载错误页面
     */
    private View errorPage;

    /**
     * 初始化 webView 配置，缓存等
     */
    private void initWebView(){
        // The WebView exists only after AgentWeb has been created in loadPage, so this must run
        // after that.
        webView = agentWeb.getWebCreator().getWebView();
        webView.setBackgroundColor(Color.WHITE);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);// 开启 JavaScript 支持
        // LOAD_NO_CACHE, together with clearing the cache on the next line, makes each load come
        // from the network rather than from stored copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webView.clearCache(true);
        AndroidInterface mAndroidInterface = new AndroidInterface();
        mAndroidInterface.setCallBack(new AndroidInterface.JSCallBack() {

            @Override
            public void onDataReceived(VersionDataBean versionDataBean) {
                //如果需要获取数据返回 app 可在这里设置
            }
        });
        // Page scripts reach this interface under the global name postMessage.
        webView.addJavascriptInterface(mAndroidInterface, "postMessage");
    }

    /**
     * 加载页面
     */
    private void loadPage() {
        notConnectedPage.setVisibility(View.GONE);
        // go(url) starts loading at once; AgentWeb shows errorPage when the main frame fails to
        // load.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setMainFrameErrorView(errorPage)
                .createAgentWeb()
                .ready()
                .go(url);
        initWebView();
        // The check runs after loading has started, so an offline user gets the not-connected page
        // shown as well.
        boolean isConnected = isNetWorkOpen(getContext());
        if (!isConnected) {
            notConnectedPage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // webView is assigned in onCreate through loadPage, so it is set here; history is walked
        // back before the activity closes.
        if (webView.canGoBack()){
            webView.goBack();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the setText call below, because title is read from the intent
        // extras.
        ARouter.getInstance().inject(this);
        this.setContentView(R.layout.andon_kit_webview_layout);
        webContainer = this.findViewById(R.id.web_view);
        titleView = this.findViewById(R.id.tv_title_name);
        titleView.setText(title);
        this.findViewById(R.id.rl_back).setOnClickListener(this);

        notConnectedPage = this.findViewById(R.id.rl_not_connected_page);
        this.findViewById(R.id.tv_retry).setOnClickListener(this);

        // Inflated without a parent because AgentWeb takes it as its main-frame error view; its
        // retry button shares onClick with the offline page's retry button.
        errorPage = LayoutInflater.from(this).inflate(R.layout.andon_kit_webview_error_page, null);
        errorPage.findViewById(R.id.tv_error_retry).setOnClickListener(this);

        // Runs last because it needs webContainer, notConnectedPage and errorPage, which are all
        // set above.
        loadPage();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.rl_back){
            // The title-bar back control mirrors onBackPressed but calls finish directly when
            // there is no history.
            if (webView.canGoBack()){
                webView.goBack();
            }else {
                finish();
            }
        }else if(id == R.id.tv_retry || id == R.id.tv_error_retry){
            //加载 图标&&错误页面只加载本页
            if(isNetWorkOpen(getContext())){
                // Retry reloads url in the existing WebView instead of rebuilding AgentWeb through
                // loadPage; with no network the offline page is shown again.
                notConnectedPage.setVisibility(View.GONE);
                webView.loadUrl(url);
            }else{
                notConnectedPage.setVisibility(View.VISIBLE);
            }
        }
    }


}

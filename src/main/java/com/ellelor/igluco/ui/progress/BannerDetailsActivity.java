/*
 * Shows one web page in a WebView, taking its address from the launching Intent's "link" extra,
 * with JavaScript, zoom and cache-first loading turned on. Links to http or https pages open
 * inside the same WebView, and any other scheme is passed to the system as a view Intent. The
 * on-screen back area and the back key step through the WebView history first, and the back area
 * closes the activity once there is no history left. onDestroy blanks, detaches and destroys the
 * WebView before the activity goes away.
 */
package com.ellelor.igluco.ui.progress;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import brivaza.androidBg.start.R;

public class BannerDetailsActivity extends Activity {
    private WebView webView;

    private String url;

    private RelativeLayout backLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        // The address is read once here, and the WebView loads it as soon as the settings are
        // applied.
        url = getIntent().getStringExtra("link");
        webView = (WebView) findViewById(R.id.webview);
        backLayout = (RelativeLayout) findViewById(R.id.back_rel);
        WebSettings webSettings = webView.getSettings();
        // 如果页面中链接，如果希望点击链接继续在当前browser中响应，而不是新开Android的系统browser中响应该链接，必须覆盖webview的WebViewClient对象
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); //缩放至屏幕的大小
        webSettings.setSupportZoom(true); // 支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); // 隐藏原生的缩放控件
        // With LOAD_CACHE_ELSE_NETWORK, a cached copy is shown whenever one exists, even if it is
        // stale, and the network is used only on a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }

                try {
                    // Non-web schemes are handed to the system
                    if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                        // For example, a tel: or mailto: link goes through here to whatever app
                        // handles that scheme. If no app does, startActivity throws, the catch
                        // returns false, and the WebView gets the URL back.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector leaves only the action, data and
                        // BROWSABLE category to decide which activity receives the link.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                        return true;
                    }
                    view.loadUrl(url);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first taps walk back through pages opened inside the WebView, and only a tap
                // with no history left closes the screen.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The order matters: the page is blanked and the history cleared, then the view is
            // removed from its parent before destroy() releases it. The field is then nulled so
            // later calls can see there is no WebView.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);

            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);

            webView.destroy();

            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A matching key with WebView history steps back one page and is consumed. Any other key,
        // or the same key with no history, goes to the default Activity handling.
        if (keyCode == 4 && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else
            return super.onKeyDown(keyCode, event);

    }
}

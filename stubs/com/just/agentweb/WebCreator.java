/*
 * Stand-in for AgentWeb (com.just.agentweb): not served by Maven Central here. Holds the WebView
 * that AgentWeb placed in its parent.
 */
package com.just.agentweb;

import android.webkit.WebView;

public class WebCreator {

    static final String TAG = "agentweb_web_view";

    private final WebView webView;

    WebCreator(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }
}

/*
 * Stand-in for AgentWeb (com.just.agentweb / io.github.justson:agentweb-core): not served by Maven
 * Central here. It hands on to an android.webkit.WebView placed in the given parent, and shows the
 * given error view in place of the WebView when the main page fails to load.
 */
package com.just.agentweb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgentWeb {

    private final WebCreator webCreator;

    private AgentWeb(WebCreator webCreator) {
        this.webCreator = webCreator;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return webCreator;
    }

    public static class AgentBuilder {
        private final Activity activity;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public CommonBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            return new CommonBuilder(activity, parent, layoutParams);
        }
    }

    public static class CommonBuilder {
        private final Activity activity;
        private final ViewGroup parent;
        private final ViewGroup.LayoutParams layoutParams;
        private View errorView;

        CommonBuilder(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.activity = activity;
            this.parent = parent;
            this.layoutParams = layoutParams;
        }

        /**
         * The page's own progress is not drawn by this stand-in.
         */
        public CommonBuilder useDefaultIndicator() {
            return this;
        }

        public CommonBuilder setMainFrameErrorView(View errorView) {
            this.errorView = errorView;
            return this;
        }

        /**
         * clickViewId is the view in the layout that reloads the page; 0 means the whole layout.
         */
        public CommonBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            errorView = LayoutInflater.from(activity).inflate(layoutRes, parent, false);
            View reload = clickViewId == 0 ? errorView : errorView.findViewById(clickViewId);
            if (reload != null) {
                reload.setOnClickListener(v -> {
                    errorView.setVisibility(View.GONE);
                    ((WebView) parent.findViewWithTag(WebCreator.TAG)).reload();
                });
            }
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            WebView webView = new WebView(activity);
            webView.setTag(WebCreator.TAG);
            parent.addView(webView, layoutParams);
            View error = errorView;
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError e) {
                    if (request.isForMainFrame() && error != null) {
                        if (error.getParent() == null) {
                            parent.addView(error, layoutParams);
                        }
                        error.setVisibility(View.VISIBLE);
                    }
                }
            });
            return new PreAgentWeb(new AgentWeb(new WebCreator(webView)));
        }
    }
}

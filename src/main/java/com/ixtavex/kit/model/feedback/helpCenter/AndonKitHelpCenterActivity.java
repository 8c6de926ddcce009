/*
 * Shows a help web page inside the feedback screens, picking one of two fixed sites by the user's
 * nation and loading it with AgentWeb into a LinearLayout container. initViews does all the work.
 * It inflates the layout, sets the title and wires rl_back to onClick, which closes the screen. It
 * then loads the page if the network checks pass, or otherwise shows a dialog through
 * showConnectedDialog whose confirm button closes the screen. onGetMessage is an empty EventBus
 * subscriber run on the main thread.
 */
package com.ixtavex.kit.model.feedback.helpCenter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.just.agentweb.AgentWeb;
import com.ixtavex.kit.R;
import com.ixtavex.kit.bean.FeedbackMessageBean;
import com.ixtavex.kit.dialog.AndonHintDialog;
import com.ixtavex.kit.model.feedback.AndonKitFeedbackBaseActivity;
import com.ixtavex.kit.model.feedback.FeedbackCenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/andonKit/model/feedback/helpCenter")
public class AndonKitHelpCenterActivity extends AndonKitFeedbackBaseActivity {

    /**
     * Chosen in initViews when FeedbackCenter.getUserNation() equals "us"; euUrl below is used for
     * every other value, including null, because TextUtils.equals treats null as unequal to "us".
     */
    private String usUrl = "https://support.vendor.example";
    private String euUrl = "https://helpcenter.vendor-eu.example";



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage( FeedbackMessageBean bean ) {

    }

    @Override
    public void initViews() {

        setContentView(R.layout.andon_kit_feedback_help_center);
        TextView titleView = findViewById(R.id.tv_title_name);
        findViewById(R.id.rl_back).setOnClickListener(this);

        titleView.setText(getText(R.string.andon_kit_feedback_item_help_center));

        String url;
        if (TextUtils.equals(FeedbackCenter.getUserNation(), "us")) {
            url = usUrl;
        }else {
            url = euUrl;
        }
        // Both checks must pass before any WebView is created; if either fails no page is loaded
        // and the dialog below is the only way forward.
        if (isNetWorkOpen(getContext()) && isNetworkConnected()) {
            LinearLayout linearLayout = findViewById(R.id.web_view);
            // Attaches the WebView to the web_view layout, filling it in both directions, and
            // shows the default progress indicator. It swaps in agentweb_error_page when the main
            // frame fails, then loads url and paints the WebView white behind the page.
            AgentWeb.with(this)
                    .setAgentWebParent(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .setMainFrameErrorView(R.layout.agentweb_error_page,0)
                    .createAgentWeb()
                    .ready()
                    .go(url)
                    .getWebCreator()
                    .getWebView()
                    .setBackgroundColor(Color.WHITE);


        } else {
            showConnectedDialog(new AndonHintDialog.OnHintDialogListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {

                }

                @Override
                public void onConfirm() {
                    // Closes the screen only while it still has a context; the left and right
                    // buttons do nothing.
                    if(getContext()!=null) {
                        finish();
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View view) {
    if (view.getId() == R.id.rl_back) {
            finish();
        }
    }
}

package com.ixtavex.kit.model.feedback.select;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixtavex.kit.R;
import com.ixtavex.kit.bean.FeedbackMessageBean;
import com.ixtavex.kit.constants.AndonModuleRouter;
import com.ixtavex.kit.model.feedback.AndonKitFeedbackBaseActivity;
import com.ixtavex.kit.model.feedback.request.bean.AndonKitDeviceBindListBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Feedback home: opens the help center, the submit-a-log flow (with the user's devices from
 * "level1List") or the log history.
 */
@Route(path = "/andonKit/model/feedback/select")
public class AndonKitFeedbackSelectActivity extends AndonKitFeedbackBaseActivity {

    private ArrayList<AndonKitDeviceBindListBean.ReturnValueDTO> deviceList;

    @Override
    public void initViews() {
        setContentView(R.layout.andon_kit_feedback_select_layout);
        TextView titleView = findViewById(R.id.tv_title_name);
        titleView.setText(getText(R.string.andon_kit_feedback_title));
        deviceList = (ArrayList<AndonKitDeviceBindListBean.ReturnValueDTO>) getIntent().getSerializableExtra("level1List");
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.tv_help_center).setOnClickListener(this);
        findViewById(R.id.tv_submit_a_log).setOnClickListener(this);
        findViewById(R.id.tv_log_history).setOnClickListener(this);
    }

    /**
     * The feedback base registers every screen with EventBus; this home stays open after a ticket
     * is sent, so the message needs no action here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(FeedbackMessageBean bean) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        } else if (v.getId() == R.id.tv_help_center) {
            AndonModuleRouter.openHelpCenter(getContext());
        } else if (v.getId() == R.id.tv_submit_a_log) {
            AndonModuleRouter.openSubmitLogLevelOne(getContext(), deviceList);
        } else if (v.getId() == R.id.tv_log_history) {
            AndonModuleRouter.openLogHistory(getContext());
        }
    }
}

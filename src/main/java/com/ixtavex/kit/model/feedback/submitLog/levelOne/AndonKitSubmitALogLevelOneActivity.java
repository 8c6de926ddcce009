/*
 * Lists the feedback config entries that apply to this user and records the tapped one in
 * FeedbackCenter before routing to level two. initViews reads the bound devices from the intent
 * and then requests the config, but only when the network is both on and connected. The response
 * is filtered by matchItems and shown through the adapter, while a failed, null or list-less
 * response shows the no-data view and a dialog that ends the screen. deviceList is read by
 * matchItems and again by onItemClicked through findDevice, so it has to be set before the request
 * is sent.
 */
package com.ixtavex.kit.model.feedback.submitLog.levelOne;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.ixtavex.kit.R;
import com.ixtavex.kit.bean.FeedbackMessageBean;
import com.ixtavex.kit.constants.AndonModuleRouter;
import com.ixtavex.kit.dialog.AndonHintDialog;
import com.ixtavex.kit.model.feedback.AndonKitFeedbackBaseActivity;
import com.ixtavex.kit.model.feedback.FeedbackCenter;
import com.ixtavex.kit.model.feedback.request.AndonKitFeedbackRequest;
import com.ixtavex.kit.model.feedback.request.bean.AndonKitDeviceBindListBean;
import com.ixtavex.kit.model.feedback.request.bean.FeedbackConfigListBean;
import com.ixtavex.kit.network.callback.ModelCallBack;
import com.ixtavex.kit.network.request.RequestCall;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Level one of the submit-log flow: what the log is about, the app ("Platform") or one of the
 * user's devices ("level1List"). The choices come from the feedback config; a device entry is
 * offered only when one of its models is bound. The chosen entry's sub-levels are kept for level
 * two.
 */
@Route(path = "/andonKit/model/feedback/submitLog/levelOne")
public class AndonKitSubmitALogLevelOneActivity extends AndonKitFeedbackBaseActivity {

    private TextView noDataView;
    private RecyclerView recyclerView;
    /**
     * Bound devices from the "level1List" extra. When it is null, findDevice matches nothing, so
     * only the "Platform" entries are listed and any click is treated as app feedback.
     */
    private ArrayList<AndonKitDeviceBindListBean.ReturnValueDTO> deviceList;

    @Override
    public void initViews() {
        setContentView(R.layout.andon_kit_feedback_submit_a_log_select_list_one_layout);
        TextView titleView = findViewById(R.id.tv_title_name);
        titleView.setText(getText(R.string.andon_kit_feedback_item_submit_a_log));
        findViewById(R.id.rl_back).setOnClickListener(this);
        noDataView = findViewById(R.id.tv_no_data);
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Read before the request starts, because the response handler filters against it. The
        // unchecked cast requires the extra to be an ArrayList of these DTOs.
        deviceList = (ArrayList<AndonKitDeviceBindListBean.ReturnValueDTO>) getIntent().getSerializableExtra("level1List");

        // If either check fails, no request is made; confirming the connection dialog finishes the
        // activity.
        if (isNetWorkOpen(this) && isNetworkConnected()) {
            showLoadingDialog();
            requestFeedbackConfig();
        } else {
            showConnectedDialog(new AndonHintDialog.SimpleOnHintDialogListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        }
    }

    private void requestFeedbackConfig() {
        // Language code of the current configuration, for example "en", sent with the config
        // request.
        String language = getResources().getConfiguration().locale.getLanguage();
        AndonKitFeedbackRequest.requestFeedbackConfig(this, language, new ModelCallBack<FeedbackConfigListBean>() {
            @Override
            public void onFailure(RequestCall call, Exception exception, int code, String errMsg, int id) {
                AndonLogUtils.logError("AndonNetwork:", "onError: getFeedbackConfigList " + exception);
                // showNoData also dismisses the loading dialog that initViews opened.
                showNoData();
            }

            @Override
            public void onResponse(FeedbackConfigListBean response, int id) {
                dismissLoadingDialog();
                // Only a null body or a null list counts as no data. An empty list, or one that
                // matchItems filters down to nothing, is still bound and shows as an empty list
                // with no dialog.
                if (response == null || response.getReturnValue() == null) {
                    showNoData();
                } else {
                    bindLevelOneAdapter(matchItems(response.getReturnValue()));
                }
            }
        });
    }

    /**
     * The "Platform" entries, and the device entries of which a bound device's model is one of the
     * comma-separated key's models (those are marked with setToMatch).
     */
    private List<FeedbackConfigListBean.ReturnValueDTO> matchItems(List<FeedbackConfigListBean.ReturnValueDTO> items) {
        // Keeps the config's order. Entries that are neither "Platform" nor matched to a bound
        // device are dropped.
        List<FeedbackConfigListBean.ReturnValueDTO> matched = new ArrayList<>();
        for (FeedbackConfigListBean.ReturnValueDTO item : items) {
            // Platform entries are never marked with setToMatch, so onItemClicked stores them
            // without device data.
            if (TextUtils.equals("Platform", item.getIssueType())) {
                matched.add(item);
            } else if (findDevice(item) != null) {
                item.setToMatch(true);
                matched.add(item);
            }
        }
        return matched;
    }

    /**
     * Returns the first device, in deviceList order, whose product model equals one of the key's
     * comma-separated models. Example: key "A1,B2" with devices of models [X9, B2] returns the B2
     * device.
     */
    private AndonKitDeviceBindListBean.ReturnValueDTO findDevice(FeedbackConfigListBean.ReturnValueDTO item) {
        // A null list or a null key means no match, so the entry is left out unless it is a
        // Platform entry.
        if (deviceList == null || item.getKey() == null) {
            return null;
        }
        for (AndonKitDeviceBindListBean.ReturnValueDTO device : deviceList) {
            for (String model : item.getKey().split(",")) {
                if (TextUtils.equals(model, device.getProduct_model())) {
                    return device;
                }
            }
        }
        return null;
    }

    private void bindLevelOneAdapter(List<FeedbackConfigListBean.ReturnValueDTO> items) {
        // Sets both views, reversing what showNoData did.
        noDataView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        SubmitALogOneAdapter adapter = new SubmitALogOneAdapter(items);
        // Only clicks reach onItemClicked; binding itself stores nothing in FeedbackCenter.
        adapter.setItemClickListener(this::onItemClicked);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Stores level one, the device it concerns (none for the app) and the sub-levels, then opens
     * level two.
     */
    private void onItemClicked(FeedbackConfigListBean.ReturnValueDTO item) {
        // The device is looked up again here rather than kept from matchItems. With deviceList
        // unchanged, a marked entry finds the same first device.
        AndonKitDeviceBindListBean.ReturnValueDTO device = item.isToMatch() ? findDevice(item) : null;
        if (device != null) {
            // Level one, the device's model, firmware, hardware and MAC, and the config type are
            // stored in a single call, together with the channel and ticket field already held by
            // FeedbackCenter.
            FeedbackCenter.addDeviceData(item.getKey(), device.getProduct_model(), device.getFirmware_ver(),
                    device.getHardware_ver(), item.getConfigType(), device.getDevice_mac(),
                    FeedbackCenter.getChannel(), FeedbackCenter.getTicketField());
        } else {
            // With no device, earlier device data is cleared first, and then only level one and
            // the config type are set.
            FeedbackCenter.clearDeviceData();
            FeedbackCenter.setLevel1(item.getKey());
            FeedbackCenter.setDeviceType(item.getConfigType());
        }
        // The sub-levels are saved as a JSON string in FeedbackCenter before level two opens.
        FeedbackCenter.setLevelTwoList(new Gson().toJson(item.getSubLevel()));
        AndonModuleRouter.openSubmitLogLevelTwo(getContext());
    }

    private void showNoData() {
        dismissLoadingDialog();
        recyclerView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        // Confirming the dialog finishes the activity, so a failed load leaves this screen.
        showGetNoDataDialog(new AndonHintDialog.SimpleOnHintDialogListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }

    /**
     * Type 200 means a ticket was created, so the flow's screens close.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(FeedbackMessageBean messageBean) {
        if (messageBean.getType() == 200) {
            finish();
        }
    }
}

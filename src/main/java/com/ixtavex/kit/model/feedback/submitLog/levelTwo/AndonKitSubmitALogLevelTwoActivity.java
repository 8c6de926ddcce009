/*
 * Shows the second-level choices of the submit-a-log feedback flow. On a tap it records the chosen
 * key in FeedbackCenter and opens the submit-log screen. initViews sets up the list and calls
 * loadData, which takes one of two paths. On the "platform" channel it parses a JSON list already
 * held by FeedbackCenter. Otherwise it fetches the feedback config for the device language and
 * uses the entry whose key lists the current device model. Each failure path, from no network to
 * no match, ends in a dialog whose confirm closes the screen, and a main-thread event of type 200
 * also closes it.
 */
package com.ixtavex.kit.model.feedback.submitLog.levelTwo;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtavex.kit.R;
import com.ixtavex.kit.bean.FeedbackMessageBean;
import com.ixtavex.kit.constants.AndonModuleRouter;
import com.ixtavex.kit.dialog.AndonHintDialog;
import com.ixtavex.kit.model.feedback.AndonKitFeedbackBaseActivity;
import com.ixtavex.kit.model.feedback.FeedbackCenter;
import com.ixtavex.kit.model.feedback.request.AndonKitFeedbackRequest;
import com.ixtavex.kit.model.feedback.request.bean.FeedbackConfigListBean;
import com.ixtavex.kit.network.callback.ModelCallBack;
import com.ixtavex.kit.network.request.RequestCall;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/andonKit/model/feedback/submitLog/levelTwo")
public class AndonKitSubmitALogLevelTwoActivity extends AndonKitFeedbackBaseActivity {

    private TextView noDataView;
    private SubmitALogTwoAdapter adapter;
    private RecyclerView recyclerView;

    private void loadData() {
        loadLevelTwoList();
    }

    private void requestFeedbackConfig() {
        String language = getResources().getConfiguration().locale.getLanguage();

        // The callback runs after the request returns, so the loading dialog shown by
        // loadLevelTwoList stays up until a branch below dismisses it.
        AndonKitFeedbackRequest.requestFeedbackConfig(this, language, new ModelCallBack<FeedbackConfigListBean>() {
            @Override
            public void onFailure(RequestCall call, Exception exception, int code, String errMsg, int id) {
                AndonLogUtils.logError("AndonNetwork:", "onError: getFeedbackConfigLit" + call.toString());

                showNoDataState();
                dismissLoadingDialog();

                showNoDataDialogAndFinish();
            }

            @Override
            public void onResponse(FeedbackConfigListBean response, int id) {
                if (null == response) {
                    showNoDataState();
                    showNoDataDialogAndFinish();
                    dismissLoadingDialog();
                } else {
                    List<FeedbackConfigListBean.ReturnValueDTO> returnValueDTOList = response.getReturnValue();
                    boolean matched = false;

                    // Each key is a comma-separated list compared token by token with the device
                    // model. For example, key "A,B" with model "B" splits into ["A","B"] and
                    // matches on the second token, and the whole "A,B" is then stored as level1,
                    // not the single token.
                    for (int i = 0; i < returnValueDTOList.size(); i++) {
                        FeedbackConfigListBean.ReturnValueDTO returnValueDTO = returnValueDTOList.get(i);

                        String[] split = returnValueDTO.getKey().split(",");

                        for (int j = 0; j < split.length; j++) {
                            // There is no break, so when several entries match, each one rebinds
                            // the list and overwrites level1 and the device type. The last match
                            // is what the user sees.
                            if (TextUtils.equals(split[j], FeedbackCenter.getDeviceModel())) {

                                //获取level1的动态值
                                String level1 = returnValueDTO.getKey();
                                String deviceType = returnValueDTO.getConfigType();
                                FeedbackCenter.setLevel1(level1);
                                FeedbackCenter.setDeviceType(deviceType);
                                List<FeedbackConfigListBean.ReturnValueDTO.SubLevelDTO> subLevelDTOList = returnValueDTO.getSubLevel();

                                // 展示level2页面的数据
                                bindLevelTwoAdapter(subLevelDTOList);
                                matched = true;
                            }
                        }

                    }
                    // Only when no token of any key equals the device model, including when the
                    // returned list is empty, does the screen show the empty state and the closing
                    // dialog.
                    if (!matched) {
                        showNoDataState();
                        showNoDataDialogAndFinish();
                    }
                }

                dismissLoadingDialog();
            }
        });
    }

    private void loadLevelTwoList() {
        // The channel comparison is case-sensitive, so only the exact string "platform" skips the
        // network request.
        if (TextUtils.equals(FeedbackCenter.getChannel(), "platform")) {
            String levelTwoList = FeedbackCenter.getLevelTwoList();

            // The TypeToken gives Gson the element type, so the entries come back as SubLevelDTO
            // objects rather than generic maps.
            List<FeedbackConfigListBean.ReturnValueDTO.SubLevelDTO> subLevelDTOList = new Gson().fromJson(levelTwoList, new TypeToken<ArrayList<FeedbackConfigListBean.ReturnValueDTO.SubLevelDTO>>() {
            }.getType());

            bindLevelTwoAdapter(subLevelDTOList);

        } else {
            //需要网络连接
            if (isNetWorkOpen(this) && isNetworkConnected()) {
                showLoadingDialog();
                requestFeedbackConfig();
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
                        if (getContext() != null) {
                            finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * Also dismisses the loading dialog, so a caller reaching the empty state always ends with
     * that dialog closed.
     */
    private void showNoDataState() {
        recyclerView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
        dismissLoadingDialog();
    }


    /**
     * Each call replaces any earlier adapter. The click handler stores the row's key as level2 in
     * FeedbackCenter and then opens the submit-log route.
     */
    private void bindLevelTwoAdapter(List<FeedbackConfigListBean.ReturnValueDTO.SubLevelDTO> returnValueDTOS) {
        adapter = new SubmitALogTwoAdapter(returnValueDTOS);
        adapter.setItemClickListener(new SubmitALogTwoAdapter.onItemClick() {
            @Override
            public void onItemClicked(String level2) {
                FeedbackCenter.setLevel2(level2);
                AndonModuleRouter.openSubmitLog(getContext());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void showNoDataDialogAndFinish() {
        showGetNoDataDialog(new AndonHintDialog.OnHintDialogListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onConfirm() {
                if (getContext() != null) {
                    finish();
                }
            }
        });
    }

    @Override
    public void initViews() {
        setContentView(R.layout.andon_kit_feedback_submit_a_log_select_list_two_layout);
        TextView tvTitleName = findViewById(R.id.tv_title_name);
        findViewById(R.id.rl_back).setOnClickListener(this);
        noDataView = findViewById(R.id.tv_no_data);

        tvTitleName.setText(getText(R.string.andon_kit_feedback_item_submit_a_log));
        recyclerView = findViewById(R.id.rv_list);


        // The layout manager is set before loadData because on the "platform" path the adapter is
        // attached within that same call.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }

    /**
     * Runs on the main thread. A message of type 200 closes this screen, and any other type is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(FeedbackMessageBean messageBean) {
        if (getContext() == null) {
            return;
        }

        if (messageBean.getType() == 200) {
            finish();
        }
    }
}

/*
 * Lists the user's support requests from the Zendesk Support SDK and opens the SDK's request
 * screen when a row is tapped. initViews binds the views and hooks pull-to-refresh to refresh. It
 * starts a first load under a loading dialog only when the network is open; otherwise the list
 * stays empty until the user pulls. loadRequests asks the request provider for all requests, and
 * its callback stops the refresh spinner, dismisses the dialog and shows either the list or the
 * no-data text. Each successful load with rows builds a new HistoryAdapter through showRequests.
 */
package com.ixtavex.kit.model.feedback.history;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ixtavex.kit.R;
import com.ixtavex.kit.bean.FeedbackMessageBean;
import com.ixtavex.kit.model.feedback.AndonKitFeedbackBaseActivity;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zendesk.support.Request;
import zendesk.support.RequestProvider;
import zendesk.support.Support;
import zendesk.support.request.RequestActivity;

@Route(path = "/andonKit/model/feedback/history")
public class AndonKitLogHistoryActivity extends AndonKitFeedbackBaseActivity {

    private RecyclerView recyclerView;
    private TextView noDataView;

    private SwipeRefreshLayout refreshLayout;

    private void loadRequests() {
        RequestProvider requestProvider = Support.INSTANCE.provider().requestProvider();
        // Results come back through this callback; both branches stop the spinner and dismiss the
        // dialog, so neither is left showing after success or failure.
        requestProvider.getAllRequests(new ZendeskCallback<List<Request>>() {
            @Override
            public void onSuccess(List<Request> requests) {

                refreshLayout.setRefreshing(false);

                //如果解析完的对象中不为0则说明获取成功
                dismissLoadingDialog();
                // An empty result is shown the same way as an error: the no-data text replaces the
                // list.
                if (requests.size() > 0) {
                    noDataView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    showRequests(requests);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // On failure any list shown by an earlier load is hidden rather than kept.
                noDataView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
            }


        });
    }
    private void readIntentExtras() {
        Intent intent = getIntent();
        intent.getStringExtra("account");
        getIntent().getStringExtra("name");
    }


    private void refresh() {
        loadRequests();
    }
    /**
     * Replaces the adapter on every load instead of updating the old one, so a refresh always
     * shows exactly the newest result set.
     */
    private void showRequests(List<Request> requests) {

        HistoryAdapter adapter = new HistoryAdapter(requests);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new HistoryAdapter.onItemClick() {
            @Override
            public void onItemClick(Request request) {
                // Opens the Zendesk request screen for the tapped request's id, with this screen
                // as the context.
                RequestActivity.builder()
                        .withRequestId(request.getId())
                        .show(getContext());
            }
        });

    }

    /**
     * EventBus refuses to register a screen without a subscriber method, and the feedback base
     * registers every screen; like the help center, this one ignores the message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(FeedbackMessageBean bean) {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initViews() {

        setContentView(R.layout.andon_kit_feedback_log_history);
        TextView titleView = findViewById(R.id.tv_title_name);

        titleView.setText(getText(R.string.andon_kit_feedback_item_log_history));


        recyclerView = findViewById(R.id.rv_list);
        noDataView = findViewById(R.id.tv_no_data);
        ARouter.getInstance().inject(this);
        readIntentExtras();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Assigned before loadRequests runs below, since both of its callbacks call setRefreshing
        // on this field.
        refreshLayout = findViewById(R.id.refresh);
        // refresh only calls loadRequests, so a pull reloads without showing the loading dialog.
        refreshLayout.setOnRefreshListener(this::refresh);
        if(isNetWorkOpen(this)) {
            showLoadingDialog();
            loadRequests();
        }


    }
}

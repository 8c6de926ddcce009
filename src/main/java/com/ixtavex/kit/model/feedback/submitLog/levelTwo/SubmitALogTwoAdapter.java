/*
 * Binds second-level feedback entries to rows that show a title and an optional subtitle, and
 * reports the tapped entry's key to a listener. The title replaces known English display strings
 * with localized resources, using an exact match. The subtitle is hidden when the entry has no
 * child text. The listener receives the key, not the text shown on screen.
 */
package com.ixtavex.kit.model.feedback.submitLog.levelTwo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.utils.TextUtils;
import com.ixtavex.kit.R;
import com.ixtavex.kit.model.feedback.request.bean.FeedbackConfigListBean;

import java.util.ArrayList;
import java.util.List;

public class SubmitALogTwoAdapter extends RecyclerView.Adapter<SubmitALogTwoAdapter.ViewHolder> {

    private List<FeedbackConfigListBean.ReturnValueDTO.SubLevelDTO> items;

    private onItemClick itemClickListener;

    /**
     * The field ends up as the caller's list itself, so getItemCount reads that list's current
     * size.
     */
    public SubmitALogTwoAdapter(List<FeedbackConfigListBean.ReturnValueDTO.SubLevelDTO> items) {
        this.items = new ArrayList<>();
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final FeedbackConfigListBean.ReturnValueDTO.SubLevelDTO item = items.get(position);
        String display = item.getDisplay();
        String childDisplay = item.getChildDisplay();
        Context context = holder.itemView.getContext();

        // Matching is exact and case-sensitive, including spellings such as "Connectivity
        // Issuses". Any other string, for example "Pairing", passes through unchanged. display
        // must not be null, because a switch on a null String throws NullPointerException.
        switch (display) {
            case "Summary":
                display = context.getString(R.string.andon_kit_feedback_level_two_summary);
                break;
            case "Account":
                display = context.getString(R.string.andon_kit_feedback_level_two_account);
                break;
            case "Add Device Issues":
                display = context.getString(R.string.andon_kit_feedback_level_two_add_device_issues);
                break;
            case "Device Performance":
                display = context.getString(R.string.andon_kit_feedback_level_two_device_performance);
                break;
            case "Connectivity Issuses":
                display = context.getString(R.string.andon_kit_feedback_level_two_connectivity_issuses);
                break;
            case "Battery Performance":
                display = context.getString(R.string.andon_kit_feedback_level_two_battery_performance);
                break;
            case "Measurement Accuracy Issuses":
                display = context.getString(R.string.andon_kit_feedback_level_two_measurement_accuracy_issuses);
                break;
            case "Found a Bug":
                display = context.getString(R.string.andon_kit_feedback_level_two_found_a_bug);
                break;
            case "Setup Issues":
                display = context.getString(R.string.andon_kit_feedback_level_two_setup_issues);
                break;
            case "Log In/Create a New Account":
                display = context.getString(R.string.andon_kit_feedback_level_two_log_in_Create_a_new_account);
                break;
            case "Other":
                display = context.getString(R.string.andon_kit_feedback_level_two_other);
                break;
            case "Share":
                display = context.getString(R.string.andon_kit_feedback_level_two_share);
                break;
        }

        // The title shows the localized string for a matched case, otherwise the display string as received.
        holder.titleView.setText(display);

        // Visibility is set in both branches because RecyclerView reuses holders. Without that, a
        // row hidden for one entry would stay hidden when rebound to an entry that has child text.
        if (TextUtils.isEmpty(childDisplay)) {
            holder.childView.setVisibility(View.GONE);
        } else {
            holder.childView.setVisibility(View.VISIBLE);
            holder.childView.setText(childDisplay);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setItemClickListener must be called before any tap, since the listener is
                // invoked with no null check.
                itemClickListener.onItemClicked(item.getKey());
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and false applies the parent's layout params without attaching
        // the view, and RecyclerView then adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.andon_kit_feedback_submit_a_log_item, parent, false);
        return new ViewHolder(view);
    }

    public void setItemClickListener(onItemClick listener) {
        this.itemClickListener = listener;
    }

    public interface onItemClick {
        void onItemClicked(String level2);
    }


    /**
     * Looks up the title and subtitle views once at creation, so each later bind reuses them
     * without searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView childView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_name);
            childView = itemView.findViewById(R.id.tv_child_display);
        }
    }

}

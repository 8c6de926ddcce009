/*
 * Binds a list of feedback config entries to rows that each show an icon and a display name, and
 * hands the tapped row's whole entry to a listener set from outside. A row whose issue type is
 * exactly "Platform" gets a fixed app icon, and any other row loads the entry's icon URL, with the
 * device default icon as the last argument. The adapter keeps the list it is given, so the row
 * count follows that list.
 */
package com.ixtavex.kit.model.feedback.submitLog.levelOne;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtavex.kit.R;
import com.ixtavex.kit.image.imageloader.AndonImageUtil;
import com.ixtavex.kit.model.feedback.request.bean.FeedbackConfigListBean;

import java.util.ArrayList;
import java.util.List;

public class SubmitALogOneAdapter extends RecyclerView.Adapter<SubmitALogOneAdapter.ViewHolder> {

    private List<FeedbackConfigListBean.ReturnValueDTO> items;

    private onItemClick itemClickListener;

    public SubmitALogOneAdapter(List<FeedbackConfigListBean.ReturnValueDTO> items) {
        this.items = new ArrayList<>();
        // The field ends up as the caller's list itself, so getItemCount and binding read whatever
        // that list holds at the time.
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final FeedbackConfigListBean.ReturnValueDTO item = items.get(position);
        // TextUtils.equals is case-sensitive and accepts null, so an issue type of "platform" or
        // null takes the URL branch.
        if (TextUtils.equals("Platform", item.getIssueType())){
            AndonImageUtil.loadImage(holder.itemView.getContext(), R.mipmap.andon_kit_icon_feedback_ihealth, holder.iconView,R.mipmap.andon_kit_icon_device_default);
        }else {
            AndonImageUtil.loadImage(holder.itemView.getContext(), item.getIconUrl(), holder.iconView,R.mipmap.andon_kit_icon_device_default);
        }

        holder.nameView.setText(item.getDisplay());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setItemClickListener must be called before any row is tapped, because the
                // listener is invoked with no null check.
                itemClickListener.onItemClicked(item);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.andon_kit_feedback_submit_a_log_device_item, parent, false);
        return new ViewHolder(view);
    }

    public void setItemClickListener(onItemClick listener){
        this.itemClickListener = listener;
    }

    public interface onItemClick {
        void onItemClicked(FeedbackConfigListBean.ReturnValueDTO data);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_img);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }

}

/*
 * RecyclerView adapter that shows each support request as one row and reports taps to a listener.
 * The list given to the constructor is held as it is and read on every bind. Each row's text is
 * the whole request turned into JSON by Gson, and each row's click passes its request to the
 * onItemClick listener set through setOnItemClickListener.
 */
package com.ixtavex.kit.model.feedback.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixtavex.kit.R;

import java.util.ArrayList;
import java.util.List;

import zendesk.support.Request;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {



    private List<Request> requests = new ArrayList<>();

    public HistoryAdapter(List<Request> requests) {
        // Keeps the caller's list rather than a copy, so later changes to it appear when rows are
        // next bound.
        this.requests = requests;
    }

    @Override
    public int getItemCount() {
        return requests.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Request request = requests.get(position);

        Gson gson = new Gson();
        // A fresh Gson serializes every field of the request, so the row shows raw JSON rather
        // than a formatted summary.
        String message = gson.toJson(request);
        holder.deviceTypeView.setText(message);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the listener directly, so setOnItemClickListener has to be called before a
                // row can be tapped.
                itemClickListener.onItemClick(request);
            }
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.andon_kit_feedback_history_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up tv_device_type once per inflated row, so each bind only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView deviceTypeView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            deviceTypeView = itemView.findViewById(R.id.tv_device_type);

        }
    }
     private onItemClick  itemClickListener;

    public void setOnItemClickListener(onItemClick listener) {
        this.itemClickListener = listener;
    }



    public interface onItemClick {
        public void onItemClick(Request request);
    }

}

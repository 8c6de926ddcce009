/*
 * Bottom-sheet list dialog that shows the given strings as rows. Tapping a row reports that string
 * through OnSelectItemListener and then closes the dialog, and the cancel row only closes it. The
 * adapter is set up in the constructor and reads the caller's list directly, so the list must not
 * be null and later edits to it show up only when rows rebind.
 */
package com.ixtavex.kit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtavex.kit.R;

import java.util.ArrayList;

public class AndonSelectItemDialog extends Dialog {

    /**
     * Replaced by the constructor argument.
     */
    private ArrayList<String> items = new ArrayList<>();

    public interface OnSelectItemListener {
        void onItemSelected(String item);
    }

    private OnSelectItemListener listener;

    public AndonSelectItemDialog(@NonNull Context context, ArrayList<String> arrayList) {
        super(context, R.style.andon_kit_dialog_translate_bottom);
        getWindow().setBackgroundDrawableResource(R.color.black_30_transparent);
        setContentView(R.layout.andon_kit_select_item_dialog);

        this.items = arrayList;

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(new RecyclerView.Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Inflating with the parent but attach set to false gives the row the parent's
                // layout params while leaving attachment to RecyclerView.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.andon_kit_select_item, parent,false);
                return new ViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                final String item = items.get(position);
                holder.nameView.setText(item);
                // Example: with 3 items, positions 0 and 1 show a divider and position 2 hides it;
                // both branches set visibility because holders are recycled.
                if (position == items.size() - 1) {
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports first, then closes; without a listener the tap still closes the
                        // dialog.
                        onItemChosen(item);
                        dismiss();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    private void onItemChosen(String item) {
        if (listener != null) {
            listener.onItemSelected(item);
        }
    }

    /**
     * Caches the row's label and divider views so binding does not repeat the lookups.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        private View dividerView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            dividerView = itemView.findViewById(R.id.view);
        }
    }


    /**
     * The listener is read at click time, so it may be set after construction.
     */
    public void setOnSelectItemListener(OnSelectItemListener listener) {
        this.listener = listener;
    }
}

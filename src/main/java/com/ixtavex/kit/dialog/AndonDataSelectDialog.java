/*
 * Yes/no dialog built in onCreate from private fields that must be set before the first show. The
 * title is hidden when titleText is null. The content text replaces the layout's text only when it
 * is non-empty. Each button is enabled and wired only when its listener exists. Neither button
 * closes the dialog by itself, so closing is up to the listeners.
 */
package com.ixtavex.kit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtavex.kit.R;

public class AndonDataSelectDialog extends Dialog {
    @SuppressWarnings("unused")
    private static final String tag = AndonDataSelectDialog.class.getSimpleName();

    private boolean cancelable;
    // TEXT
    private String titleText;
    private String contentText;

    // LISTENER
    private android.view.View.OnClickListener yesListener;
    private android.view.View.OnClickListener noListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.andon_kit_dialog_data_select);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView title = findViewById(R.id.tv_title);
        TextView content = findViewById(R.id.tv_content);
        TextView yesButton = findViewById(R.id.btn_yes);
        TextView noButton = findViewById(R.id.btn_no);

        if (titleText != null) {
            title.setText(titleText);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        // Null or empty content keeps whatever text the layout defines.
        if (contentText != null && !contentText.isEmpty()) {
            content.setText(contentText);
        }

        // A button without a listener keeps the layout's enabled state and gets no click handler.
        if (yesListener !=  null) {
            yesButton.setEnabled(true);
            yesButton.setOnClickListener(yesListener);
        }
        if (noListener !=  null) {
            noButton.setEnabled(true);
            noButton.setOnClickListener(noListener);
        }

        setCancelable(cancelable);
    }

    protected AndonDataSelectDialog(Context context) {
        super(context);
    }

}

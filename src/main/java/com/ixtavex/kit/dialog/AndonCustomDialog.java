/*
 * Dialog assembled in onCreate from private fields. Each optional part is shown only when its
 * field is set and hidden otherwise: the icon header, title, description, no-remind checkbox,
 * positive and negative buttons, and done button. onCreate runs on the first show, so the fields
 * must be filled before then; later changes do not reach the views. cancelable is applied last.
 */
package com.ixtavex.kit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavex.kit.R;
import com.ixtavex.kit.uikit.AndonTextButton;
import com.ixtavex.kit.utils.AndonFontsUtil;

/**
 * custom dialog. will optionally include an icon, a title and one or two buttons
 *
 */
public class AndonCustomDialog extends Dialog {
    @SuppressWarnings("unused")
    private static final String tag = AndonCustomDialog.class.getSimpleName();

    /**
     * Applied at the end of onCreate, so it replaces any earlier setCancelable call on this
     * dialog.
     */
    private boolean cancelable;
    // TEXT
    private String titleText;
    private String descriptionText;
    private String positiveText;
    private String negativeText;
    private String doneText;
    private String noRemindText;

    /**
     * android.view.Gravity flags for the description text, for example Gravity.CENTER.
     */
    private int gravity;


    // LISTENER
    private android.view.View.OnClickListener positiveListener;
    private android.view.View.OnClickListener negativeListener;
    private android.view.View.OnClickListener doneListener;

    // IMAGE
    private int iconRes;

    // LOGIC
    private boolean noRemindChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.andon_kit_dialog_custom);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView iconView = findViewById(R.id.iv_logo);
        LinearLayout header = findViewById(R.id.ll_header);
        // A zero iconRes means no icon, and the whole header row is hidden along with it.
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
            iconView.setVisibility(View.VISIBLE);

            header.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
            header.setVisibility(View.GONE);
        }

        TextView titleView = findViewById(R.id.tv_title);
        if (titleText != null) {
            titleView.setText(titleText);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        TextView descriptionView = findViewById(R.id.tv_description);
        if (descriptionText != null) {
            descriptionView.setText(descriptionText);
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setVisibility(View.GONE);
        }
        // Gravity and font are applied even when the description is hidden, so it is ready if it
        // becomes visible.
        descriptionView.setGravity(gravity);
        AndonFontsUtil.applyNormalFont(descriptionView);

        // no remind
        LinearLayout noRemindLayout = findViewById(R.id.ll_no_remind);
        LinearLayout selectLayout = findViewById(R.id.ll_select);
        final ImageView selectImage = findViewById(R.id.img_select);
        TextView noRemindView = findViewById(R.id.tv_no_remind);
        // The checkbox row appears only when noRemindText is set, and it starts with the unchecked
        // icon.
        if (noRemindText != null) {
            selectImage.setImageResource(R.drawable.andon_kit_icon_help_choose);

            noRemindLayout.setVisibility(View.VISIBLE);
            noRemindView.setText(noRemindText);

            selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips noRemindChecked and swaps the icon to match, for example
                    // unchecked, then checked, then unchecked again.
                    noRemindChecked = !noRemindChecked;
                    if (noRemindChecked) {
                        selectImage.setImageResource(R.drawable.andon_kit_icon_choose_selected);
                    } else {
                        selectImage.setImageResource(R.drawable.andon_kit_icon_help_choose);
                    }


                }
            });

        } else {
            noRemindLayout.setVisibility(View.GONE);
        }
        AndonFontsUtil.applyNormalFont(noRemindView);

        AndonTextButton positiveButton = findViewById(R.id.btn_pos);
        RelativeLayout positiveLayout = findViewById(R.id.rl_pos);
        if (positiveText != null) {
            positiveButton.setText(positiveText);
            // The listener goes on the surrounding layout rather than the text button, so the
            // whole button area is clickable.
            positiveLayout.setOnClickListener(positiveListener);
            positiveLayout.setVisibility(View.VISIBLE);
        } else {
            positiveLayout.setVisibility(View.GONE);
        }

        AndonTextButton negativeButton = findViewById(R.id.btn_neg);
        RelativeLayout negativeLayout = findViewById(R.id.rl_neg);
        if (negativeText != null) {
            negativeButton.setText(negativeText);
            negativeLayout.setOnClickListener(negativeListener);
            negativeLayout.setVisibility(View.VISIBLE);
        } else {
            negativeLayout.setVisibility(View.GONE);
        }
        LinearLayout buttonLayout = findViewById(R.id.rl_buttons);
        // The row is hidden when neither button has text, so no empty bar remains at the bottom.
        if (positiveText != null || negativeText != null) {
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            buttonLayout.setVisibility(View.GONE);
        }

        // PROCESS DONE
        TextView doneButton = findViewById(R.id.wpk_done_btn);

        // Visibility depends on doneListener, not doneText, so the button shows even when doneText
        // is null.
        if (doneListener != null) {
            doneButton.setVisibility(View.VISIBLE);
            doneButton.setEnabled(true);
            doneButton.setText(doneText);
            doneButton.setOnClickListener(doneListener);
        } else {
            doneButton.setVisibility(View.GONE);
        }

        setCancelable(cancelable);
    }

    /**
     * Protected, so only this package or subclasses create it.
     */
    protected AndonCustomDialog(Context context) {
        super(context);
    }

}

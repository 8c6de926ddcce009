/*
 * Builds its content in code: a centered vertical panel holding a spinner above white text, over a
 * transparent window. Setters return the dialog, so style, time, message and background can be
 * chained before show. Both show and dismiss remove the pending autoDismiss before show may post
 * it again, so at most one auto close is ever pending.
 */
package com.ixtavex.kit.dialog.tipLoadDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtavex.kit.utils.AndonDensityUtils;

/**
 * A centered loading or tip dialog. The loading style stays until dismiss; the tip style closes
 * itself after tipTime milliseconds.
 */
public class AndonTipLoadDialog extends Dialog {

    /**
     * Message type that shows a spinner above the message; other types show the message alone.
     */
    public static final int TYPE_LOADING = 5;

    private final LinearLayout contentView;
    private final ProgressBar progressBar;
    private final TextView messageView;
    private boolean tipStyle;
    /**
     * Read only in show, so a change after show takes effect from the next show.
     */
    private int tipTime = 2000;
    /**
     * One Runnable instance, so removeCallbacks can cancel the exact post made in show.
     */
    private final Runnable autoDismiss = this::dismiss;

    public AndonTipLoadDialog(Context context) {
        super(context);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = AndonDensityUtils.dp2px(context, 20);
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER);
        contentView.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        contentView.addView(progressBar);
        contentView.addView(messageView);
        setContentView(contentView);
        // With a transparent window, only the panel's own background from setBackground is seen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public AndonTipLoadDialog setBackground(int drawableRes) {
        contentView.setBackgroundResource(drawableRes);
        return this;
    }

    /**
     * Stays shown until dismissed; the back key and outside touches don't close it.
     */
    public AndonTipLoadDialog setLoadingStyle() {
        tipStyle = false;
        setCancelable(false);
        return this;
    }

    /**
     * Closes itself tipTime ms after show.
     */
    public AndonTipLoadDialog setTipStyle() {
        tipStyle = true;
        setCancelable(true);
        return this;
    }

    public AndonTipLoadDialog setTipTime(int tipTime) {
        this.tipTime = tipTime;
        return this;
    }

    public AndonTipLoadDialog setMsgAndType(String msg, int type) {
        messageView.setText(msg);
        // Any type other than TYPE_LOADING, such as 0, hides the spinner and, with GONE, frees its
        // space.
        progressBar.setVisibility(type == TYPE_LOADING ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Clears a timer left from an earlier show, so showing again restarts the full tipTime
        // instead of closing early.
        contentView.removeCallbacks(autoDismiss);
        if (tipStyle) {
            contentView.postDelayed(autoDismiss, tipTime);
        }
    }

    @Override
    public void dismiss() {
        // Cancels a pending auto close, so a close by hand leaves no timer to fire after a later
        // show.
        contentView.removeCallbacks(autoDismiss);
        super.dismiss();
    }
}

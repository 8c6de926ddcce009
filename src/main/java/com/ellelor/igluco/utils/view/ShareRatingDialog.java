/*
 * Dialog with share and later buttons, built on BaseDialog's root view; each button dismisses the
 * dialog first and then calls the matching callback hook if a callback is set. showIfSafe skips
 * showing when the activity is null, finishing or destroyed, or when the dialog is already added,
 * and tags the dialog with the class's canonical name.
 */
package com.ellelor.igluco.utils.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import brivaza.androidBg.start.R;

public class ShareRatingDialog extends BaseDialog {
    private DialogCallback callback;

    TextView shareButton;
    TextView laterButton;

    /**
     * Dismissing before notifying means the callback runs while the dialog is already closing.
     */
    private void onShareClick(View view) {
        dismiss();
        notifyShare();
    }

    private void onLaterClick(View view) {
        dismiss();
        notifyLater();
    }

    private void notifyLater() {
        if (callback != null) {
            callback.onLaterClick();
        }
    }

    private void notifyShare() {
        if (callback != null) {
            callback.onShareRateClick();
        }
    }

    private void initViews() {
        shareButton = (TextView) rootView.findViewById(R.id.btn_share);
        laterButton = (TextView) rootView.findViewById(R.id.btn_later);

        shareButton.setOnClickListener(view -> onShareClick(view));
        laterButton.setOnClickListener(view -> onLaterClick(view));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_layout_share_rating;
    }

    @Override
    public void initView() {
        super.initView();
        initViews();
    }

    public ShareRatingDialog setCallback(DialogCallback callback) {
        this.callback = callback;
        return this;
    }

    public void showIfSafe(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || isAdded()) return;
        String tag = getClass().getCanonicalName();
        show(activity.getFragmentManager(), tag);
    }

    /**
     * Hooks default to no-ops, so a subclass overrides only the ones it needs.
     */
    public static abstract class DialogCallback {
        protected void onLaterClick() {}
        protected void onShareRateClick() {}
    }
}

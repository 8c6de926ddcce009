/*
 * Dialog with a star rating, a text field and submit and later buttons, built on BaseDialog's root
 * view. Submit is enabled only while the rating is above zero; it passes the rating and trimmed
 * text to the callback and leaves the dialog open. Later dismisses first and then notifies.
 * showIfSafe skips showing when the activity is null, finishing or destroyed, or when the dialog
 * is already added.
 */
package com.ellelor.igluco.utils.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import brivaza.androidBg.start.R;

public class RatingDialog extends BaseDialog {
    private DialogCallback callback;

    TextView submitButton;
    TextView laterButton;
    RatingBar ratingBar;
    EditText ratingEdit;

    /**
     * The dialog stays open; the callback receives it so that it can dismiss it.
     */
    private void onSubmitClick(View view) {
        notifySubmit(this, ratingBar.getRating(), ratingEdit.getText().toString().trim());
    }

    private void onLaterClick(View view) {
        dismiss();
        notifyLater();
    }

    /**
     * Any rating above zero, such as half a star, enables submit; clearing the rating to zero
     * disables it.
     */
    private void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        submitButton.setEnabled(rating > 0);
    }

    private void notifyLater() {
        if (callback != null) {
            callback.onLaterClick();
        }
    }

    private void notifySubmit(RatingDialog dialog, float rating, String text) {
        if (callback != null) {
            callback.onSubmitClick(dialog, rating, text);
        }
    }

    private void initViews() {
        submitButton = (TextView) rootView.findViewById(R.id.btn_submit);
        laterButton = (TextView) rootView.findViewById(R.id.btn_later);
        ratingBar = (RatingBar) rootView.findViewById(R.id.rating_bar);
        ratingEdit = (EditText) rootView.findViewById(R.id.rating_edit);

        submitButton.setOnClickListener(view -> onSubmitClick(view));
        laterButton.setOnClickListener(view -> onLaterClick(view));
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> onRatingChanged(ratingBar, rating, fromUser));
        ratingEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_layout_rating;
    }

    /**
     * Runs the base setup before the lookups, which read rootView.
     */
    @Override
    public void initView() {
        super.initView();
        initViews();
    }

    public RatingDialog setCallback(DialogCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The tag is the class's canonical name, so every instance of this class shares it.
     */
    public void showIfSafe(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || isAdded()) return;
        String tag = getClass().getCanonicalName();
        show(activity.getFragmentManager(), tag);
    }

    /**
     * Both hooks default to no-ops, so a subclass overrides only what it needs.
     */
    public static abstract class DialogCallback {
        protected void onSubmitClick(RatingDialog dialog, float rating, String suggest) {}
        protected void onLaterClick() {}
    }
}

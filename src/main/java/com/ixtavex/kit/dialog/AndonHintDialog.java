/*
 * Hint dialog whose button layout is chosen once by the type passed to the constructor. Clicks are
 * routed to OnHintDialogListener: left and cancel map to onLeftClick, ok maps to onConfirm, and
 * right maps to onRightClick only in type 2, otherwise to onConfirm. After a callback, each
 * handler closes the dialog when dismissOnAction is true. Views are bound in the constructor, so
 * the with and set methods work before show, and the with methods return this for chaining.
 */
package com.ixtavex.kit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtavex.kit.R;

/**
 * hint dialog
 */
public class AndonHintDialog extends Dialog {

    public interface OnHintSureListener {
    }

    private OnHintDialogListener listener;
    /**
     * Read after each callback; when true the dialog closes itself.
     */
    private boolean dismissOnAction = true;

    private final TextView titleView;
    private final TextView contentView;
    private final TextView leftButton;
    private final TextView rightButton;
    private final TextView okButton;
    private final TextView cancelButton;

    /**
     * type 0 keeps the left and right buttons, type 1 keeps only the right button, type 2 keeps
     * ok, cancel and right, and other values keep the layout as defined.
     */
    public AndonHintDialog(Context context, int type) {
        super(context, R.style.Theme_AppCompat_Dialog_Alert);
        setContentView(R.layout.andon_kit_dialog_comm_hint);

        //Adjust dialog box size
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
        //Adjust the dialog position
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        leftButton = findViewById(R.id.tb_left);
        rightButton = findViewById(R.id.tb_right);
        okButton = findViewById(R.id.tv_ok);
        cancelButton = findViewById(R.id.tv_cancel);

        // Initial UI
        contentView.setVisibility(View.GONE);
        switch (type) {
            case 0:
                okButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                findViewById(R.id.view_line_1).setVisibility(View.GONE);
                findViewById(R.id.view_line_2).setVisibility(View.GONE);
                break;

            // Example: type 1 leaves the right button as the only action, so a tap on it calls
            // onConfirm.
            case 1:
                okButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                leftButton.setVisibility(View.GONE);
                findViewById(R.id.view_stand).setVisibility(View.GONE);
                findViewById(R.id.view_line_1).setVisibility(View.GONE);
                findViewById(R.id.view_line_2).setVisibility(View.GONE);
                break;

            // Ok and cancel are not touched here, so they keep their layout visibility.
            case 2:
                leftButton.setVisibility(View.GONE);
                findViewById(R.id.view_stand).setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                break;

            default:
        }

        // Set the click listener binding
        leftButton.setOnClickListener(this::onLeftClicked);
        // type is captured so the right button's callback depends on the variant.
        rightButton.setOnClickListener(v -> onRightClicked(type, v));
        okButton.setOnClickListener(this::onOkClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);

        // Back and outside touches are both blocked, so only the buttons close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Without a listener nothing happens and the dialog stays open; the same holds for every
     * handler.
     */
    private void onLeftClicked(final View view) {
        if (listener != null) {
            listener.onLeftClick();
            dismissIfAutoClose();
        }
    }

    /**
     * Example: with type 2 a right tap calls onRightClick, while with type 0 it calls onConfirm.
     */
    private void onRightClicked(final int type, final View view) {
        if (listener != null) {
            if (type == 2) {
                listener.onRightClick();
            } else {
                listener.onConfirm();
            }
            dismissIfAutoClose();
        }
    }

    private void onOkClicked(final View view) {
        if (listener != null) {
            listener.onConfirm();
            dismissIfAutoClose();
        }
    }

    /**
     * Cancel reports onLeftClick, the same as the left button.
     */
    private void onCancelClicked(final View view) {
        if (listener != null) {
            listener.onLeftClick();
            dismissIfAutoClose();
        }
    }

    public void dismissIfAutoClose() {
        if (dismissOnAction){
            dismiss();
        }
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public AndonHintDialog withContent(String content) {
        setContentText(content);
        return this;
    }

    /**
     * Also makes the content visible, undoing the constructor's initial hide.
     */
    public void setContentText(CharSequence content) {
        contentView.setText(content);
        contentView.setVisibility(View.VISIBLE);
    }

    public AndonHintDialog withLeftTextColor(int color) {
        leftButton.setTextColor(color);
        return this;
    }

    public AndonHintDialog withLeftText(String text) {
        setLeftText(text);
        return this;
    }

    /**
     * Forces the left button visible, even in types 1 and 2 where the constructor hid it.
     */
    public void setLeftText(String text) {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(text);
    }

    public AndonHintDialog withRightTextColor(int color) {
        rightButton.setTextColor(color);
        return this;
    }

    public AndonHintDialog withRightText(String text) {
        setRightText(text);
        return this;
    }

    /**
     * Forces the right button visible whatever the type.
     */
    public void setRightText(String text) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(text);
    }

    public AndonHintDialog withTitle(String text) {
        setTitleText(text);
        return this;
    }

    public void setOnListener(OnHintDialogListener listener) {
        this.listener = listener;
    }

    public void useDefaultTypeface() {
        titleView.setTypeface(Typeface.DEFAULT);
    }

    public interface OnHintDialogListener {
        void onLeftClick();
        void onRightClick();
        void onConfirm();
    }

    /**
     * No-op listener that lets callers override only the callbacks they need.
     */
    public static class SimpleOnHintDialogListener implements OnHintDialogListener {
        @Override
        public void onLeftClick() {
            // do nothing
        }

        @Override
        public void onRightClick() {
            // do nothing
        }

        @Override
        public void onConfirm() {
            // do nothing
        }

    }

    /**
     * Shows the title again after hideTitle.
     */
    public void setTitleText(String text) {
        titleView.setText(text);
        titleView.setVisibility(View.VISIBLE);
    }
}

/*
 * Loading overlay with a transparent, undimmed background that cannot be closed by touching
 * outside it. The back key hides it instead of dismissing it, and touches that reach the dialog
 * are consumed.
 */
package com.ixtavex.kit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.ixtavex.kit.R;

public class AndonFeedbackLoadingDialog extends Dialog {
    public AndonFeedbackLoadingDialog(Context context) {
        super(context);

        //透明背景
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        //背景不变暗
        getWindow().setDimAmount(0);
        setContentView(R.layout.andon_kit_feedback_loading_dialog);
        setCanceledOnTouchOutside(false);
        //演示去除伪标题栏的方法
        hideTitleDivider();
    }

    private void hideTitleDivider() {
        // The platform title divider is looked up by name, and the null check covers themes that
        // lack that view.
        int titleDividerId = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View titleDivider = findViewById(titleDividerId);
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onBackPressed() {
        // hide keeps the dialog instance so a later show brings it back, where dismiss would tear
        // it down.
        hide();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Returning true consumes every touch the dialog receives.
        return true;
    }
}

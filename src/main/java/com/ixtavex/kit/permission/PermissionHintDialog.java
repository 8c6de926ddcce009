/*
 * Full-screen, non-cancelable dialog that explains why permissions are needed before the system
 * prompt appears. The constructor inflates the layout and makes one row visible for each
 * recognised token in the caller's list; the location token also shows the learn-more link. Clicks
 * on Next, Back and Learn more go to an OnHintDialogListener set afterwards through setOnListener,
 * and Next and Back then dismiss the dialog.
 */
package com.ixtavex.kit.permission;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixtavex.kit.R;

import java.util.List;

public class PermissionHintDialog extends Dialog {
    private final TextView titleView;
    private final RelativeLayout backView;
    private final TextView nextButton;
    private final TextView learnMoreView;
    private final ConstraintLayout bleLayout;
    private final ConstraintLayout locationLayout;
    private final ConstraintLayout microphoneLayout;
    private final ConstraintLayout nearbyDeviceLayout;
    private final ConstraintLayout cameraLayout;
    private final ConstraintLayout photoLayout;
    /**
     * Nothing in this class changes it, so Next, Back and the back key close the dialog once they
     * have notified the listener.
     */
    private boolean dismissable = true;
    private OnHintDialogListener listener;


    /**
     * Tokens outside the matched set are ignored, and a repeated token just makes its row visible
     * again.
     */
    public PermissionHintDialog(Context context, List<String> permissionList) {
        super(context, R.style.FullScreenDialogTheme);
        setContentView(R.layout.andon_kit_dialog_permission_hint);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);
        titleView = findViewById(R.id.tv_title_name);
        backView = findViewById(R.id.rl_back);
        nextButton = findViewById(R.id.btn_next);
        learnMoreView = findViewById(R.id.tv_andon_learn_more);
        bleLayout = findViewById(R.id.ly_andon_permission_ble);
        locationLayout = findViewById(R.id.ly_andon_permission_location);
        microphoneLayout = findViewById(R.id.ly_andon_permission_microphone);
        nearbyDeviceLayout = findViewById(R.id.ly_andon_permission_nearby_device);
        cameraLayout = findViewById(R.id.ly_andon_permission_camera);
        photoLayout = findViewById(R.id.ly_andon_permission_photo);

        titleView.setText(R.string.andon_kit_permission_ihealth);
        for (String permission : permissionList) {
            if ("permission_ble".equals(permission)) {
                bleLayout.setVisibility(View.VISIBLE);
            } else if ("permission_location".equals(permission)) {
                locationLayout.setVisibility(View.VISIBLE);
                // The learn-more link appears only together with the location row.
                learnMoreView.setVisibility(View.VISIBLE);
            } else if ("permission_microphone".equals(permission)) {
                microphoneLayout.setVisibility(View.VISIBLE);
            } else if ("permission_nearby_devices".equals(permission)) {
                nearbyDeviceLayout.setVisibility(View.VISIBLE);
            } else if ("permission_camera".equals(permission)) {
                cameraLayout.setVisibility(View.VISIBLE);
            } else if ("permission_photo".equals(permission)) {
                photoLayout.setVisibility(View.VISIBLE);
            }
        }
        nextButton.setOnClickListener(this::onNextClicked);
        backView.setOnClickListener(this::onBackClicked);
        learnMoreView.setOnClickListener(this::onLearnMoreClicked);
        // Neither the back key default nor an outside touch closes it, so leaving goes through the
        // listener paths below.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    /**
     * With no listener set, the click does nothing at all, not even dismissing, so setOnListener
     * has to come before show for the buttons to work.
     */
    private void onNextClicked(View view) {
        if (listener != null) {
            listener.onNext();
            // The listener runs before dismissal, so work it starts, such as a permission request,
            // begins while the dialog is still on screen.
            dismissIfDismissable();
        }
    }

    private void onBackClicked(View view) {
        if (listener != null) {
            listener.onCancel();
            dismissIfDismissable();
        }
    }

    /**
     * Leaves the dialog open so the user can come back and choose Next or Back.
     */
    private void onLearnMoreClicked(View view) {
        if (listener != null) {
            listener.onLearnMore();
        }
    }

    public void dismissIfDismissable() {
        if (dismissable) {
            dismiss();
        }
    }

    /**
     * With setCancelable(false) the super call does not cancel, so the listener's onCancel is
     * called here before the dialog closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (listener != null) {
            listener.onCancel();
        }
        dismissIfDismissable();
    }

    public void setOnListener(OnHintDialogListener onListener) {
        this.listener = onListener;
    }


    /**
     * onNext and onCancel are each followed by dismissal; onLearnMore is not.
     */
    public interface OnHintDialogListener {
        void onNext();

        void onCancel();

        void onLearnMore();

    }
}

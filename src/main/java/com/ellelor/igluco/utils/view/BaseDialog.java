/*
 * Base DialogFragment that wraps a subclass layout in a shared root container and handles enter
 * and exit animation plus dismissal by outside tap or back key. onCreate reads the animation mode
 * from the arguments, onCreateView builds the root and adds the subclass view into ll_dialog_bg,
 * and onStart plays the enter animation. Outside taps, back presses and restored instances dismiss
 * through dismissWithAnimation. It animates only in bottom mode and otherwise dismisses at once,
 * allowing state loss after showAllowingStateLoss.
 */
package com.ellelor.igluco.utils.view;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.ellelor.igluco.utils.StatusBarUtil;
import com.ixtavex.kit.utils.AndonLogUtils;

import java.lang.reflect.Field;

import brivaza.androidBg.start.R;

/**
 * @ClassNmae: BaseDialog
 * @Description: 统一管理的Dialog基类
 */

public abstract class BaseDialog extends DialogFragment implements DialogInterface.OnKeyListener {

    /**
     * Argument key whose int value becomes animationMode in onCreate.
     */
    public static String fromKey = "from";

    protected boolean touchOutsideEnabled = true;
    protected boolean backKeyEnabled = true;

    /**
     * contentView就是用户自定义的dialog内容，在子类内使用
     */
    protected View contentView;

    /**
     * rootView是dialog的根容器view，自带点击空白区域关闭dialog等功能
     */
    protected View rootView;

    private LinearLayout dialogContainer;

    /**
     * Set when the bottom exit animation starts, so later dismissWithAnimation calls do not start
     * a second one.
     */
    private boolean animating = false;

    private Animation dismissAnimation;

    private Animation.AnimationListener dismissListener;

    /**
     * 1：居中弹出，2：从底部弹出
     */
    private int animationMode = 1;

    /**
     * Set true by showAllowingStateLoss and reset by show. It picks dismissAllowingStateLoss over
     * dismiss for exits that are not animated.
     */
    private boolean dismissWithStateLoss = false;

    public static interface ANIM_FROM {
    }

    private void initView(LayoutInflater inflater) {
        AndonLogUtils.logDebug("BaseDialog", "--init--");

        // getDialog() already exists when onCreateView runs, so the window feature and the key
        // listener are set before the dialog receives its content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.base_dialog, null);

        dialogContainer = (LinearLayout) rootView.findViewById(R.id.ll_dialog_bg);


        // Inflated against dialogContainer so its layout params resolve for a LinearLayout, but
        // attached explicitly by the addView below.
        contentView = inflater.inflate(getLayoutResId(), dialogContainer, false);

        dialogContainer.addView(contentView);
        rootView.setOnTouchListener(new onRootTouchListener());
        dismissListener = new DismissAnimationListener();

        getDialog().setOnKeyListener(this);

        adjustStatusBar();
        initView();
    }

    public abstract int getLayoutResId();

    /**
     * Runs once rootView and contentView exist, so subclasses can bind their views here.
     */
    public void initView() {
    }

    private void playEnterAnimation() {

        // Any mode other than 1 or 2 adds no position rule and plays no animation.
        switch (animationMode) {
            case 2:

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dialogContainer.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                dialogContainer.setLayoutParams(params);

                dialogContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_bottom_in));

                break;

            case 1:

                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) dialogContainer.getLayoutParams();
                params1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                dialogContainer.setLayoutParams(params1);

                dialogContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.pop_in));

                break;

            default:

        }
    }


    public void dismissWithAnimation() {
        // Only bottom mode animates out; every other mode dismisses at once.
        if (animationMode != 2) {
            if (!dismissWithStateLoss) {
                super.dismiss();
            } else {
                super.dismissAllowingStateLoss();
            }
            return;
        }

        if (animating) {
            return;
        }

        // The listener dismisses when this animation ends, so the dialog stays up for the
        // animation's length.
        dismissAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_bottom_out);
        dismissAnimation.setAnimationListener(dismissListener);
        dialogContainer.startAnimation(dismissAnimation);

    }

    public void adjustStatusBar() {
        StatusBarUtil.makeStatusBarTransparent(getDialog());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getInt returns 0 when the key is missing, which leaves the dialog with no enter
            // animation and no position rule.
            animationMode = getArguments().getInt(fromKey);
        }

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.RatingDialog_Base);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        AndonLogUtils.logDebug("BaseDialog", "--onCreateView--savedInstanceState:" + savedInstanceState);
        initView(inflater);
        return rootView;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (!backKeyEnabled) {
                // Back presses are consumed while disabled, so the dialog neither closes nor lets
                // the key through.
                return true;
            }

            if (null != getDialog() && getDialog().isShowing()) {
                dismissWithAnimation();
                return true;
            }
        }

        // Other keys, or back while the dialog is not showing, fall through to default handling.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // This runs on every onStart, so the enter animation replays each time the fragment
        // restarts.
        playEnterAnimation();
    }

    public void setBackKeyEnabled(boolean backKeyEnabled) {
        this.backKeyEnabled = backKeyEnabled;
    }

    public void setTouchOutsideEnabled(boolean touchOutsideEnabled) {
        this.touchOutsideEnabled = touchOutsideEnabled;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AndonLogUtils.logDebug("BaseDialog", "--onViewCreated--");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        AndonLogUtils.logDebug("BaseDialog", "--onViewStateRestored--");

        if (savedInstanceState != null) {
            // A dialog recreated from saved state is dismissed instead of being shown again.
            dismissWithAnimation();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        AndonLogUtils.logDebug("BaseDialog", "show tag:" + tag);

        try {
            // Committing after the manager has saved its state throws, so this branch switches to
            // the state-loss path. Any exception is printed and the dialog is not shown.
            if (!manager.isStateSaved()) {
                dismissWithStateLoss = false;
                super.show(manager, tag);
            } else {
                showAllowingStateLoss(manager, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        dismissWithStateLoss = true;

        try {
            // Sets DialogFragment's private mDismissed and mShownByMe fields to false by
            // reflection. If that fails, the error is printed and the fragment is still added
            // below.
            Class<?> dialogFragmentClass = Class.forName("android.app.DialogFragment");
            Object dialogFragment = BaseDialog.this;
            Field mDismissed = dialogFragmentClass.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(dialogFragment, false);
            Field mShownByMe = dialogFragmentClass.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(dialogFragment, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(BaseDialog.this, tag);
        // commitAllowingStateLoss lets the add go through after state has been saved, though the
        // addition can be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }


    class onRootTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (!touchOutsideEnabled) {
                return false;
            }

            // Raw touch coordinates are tested against the container's window position and size.
            // With the container at (40,300) sized 400x200, the rect is (40,300)-(440,500), so a
            // touch at (20,100) dismisses.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();


            int[] location = new int[2];
            dialogContainer.getLocationInWindow(location);

            Rect rect = new Rect(location[0], location[1], location[0] + dialogContainer.getWidth(), location[1] + dialogContainer.getHeight());
            if (!rect.contains(x, y)) {
                dismissWithAnimation();
            }
            // Returns false so the touch is never consumed, whether or not it dismissed.
            return false;
        }
    }

    private class DismissAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Calls DialogFragment.dismiss directly rather than dismissWithAnimation, so the exit
            // animation is not started again.
            BaseDialog.super.dismiss();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

}

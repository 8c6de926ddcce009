/*
 * A footer for SmartRefreshLayout's load-more gesture, drawn as an 80dp square frame animation
 * centered in a FrameLayout. The refresh layout calls onStartAnimator when loading begins, which
 * runs the frames, and onFinish when it ends, which stops them; the value returned from onFinish
 * is how long, in milliseconds, the layout keeps the footer shown after finishing. The other
 * RefreshFooter callbacks are empty or answer false, so drag distance, primary colors and the
 * no-more-data state have no visual effect.
 */
package com.ixtavex.kit.uikit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.ixtavex.kit.R;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

/**
 * 加载更多页脚
 *
 */
public class AndonLoadingMoreView extends AppCompatImageView implements RefreshFooter {

    public AndonLoadingMoreView(Context context) {
        this(context, null);
    }

    public AndonLoadingMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("RestrictedApi")
    public AndonLoadingMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int dp80 = getResources().getDimensionPixelSize(R.dimen.android_kit_dp_80);
        // The params are set before the view has a parent; the size and centering take effect only
        // if the parent honors FrameLayout.LayoutParams.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp80, dp80);
        lp.gravity = Gravity.CENTER;
        setLayoutParams(lp);
        // This must stay an AnimationDrawable, because onFinish and onStartAnimator cast getDrawable() to it and would
        // throw otherwise.
        setImageResource(R.drawable.andon_kit_anim_loading_view);
    }

    @NonNull
    @Override
    public View getView() {
        return this;//真实的视图就是自己，不能返回null
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // FixedFront keeps the footer in a fixed position drawn in front of the content, instead
        // of moving with the drag.
        return SpinnerStyle.FixedFront;//不能返回null
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setPrimaryColors(int... colors) {

    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean setNoMoreData(boolean isDragging) {
        // Returning false reports that this footer does not handle the no-more-data state.
        return false;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    /**
     * Horizontal drag is reported as unsupported, so onHorizontalDrag has nothing to do.
     */
    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        //结束动画
        ((AnimationDrawable) getDrawable()).stop();
        // This stops the frames started in onStartAnimator. 500 is returned whether or not success is true.
        return 500;
    }

    /**
     * Drag progress is ignored, so the animation does not follow the pull; it runs only between
     * onStartAnimator and onFinish.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    /**
     * This is the only place the frames start, so the footer shows a still first frame while being
     * dragged before loading begins.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int headerHeight, int maxDragHeight) {
        //开始执行动画
        ((AnimationDrawable) getDrawable()).start();
    }
}

/*
 * Builds a general-purpose dialog from a layout resource. create() constructs it and runs one
 * show/dismiss cycle, so onCreate wraps the inflated layout in an AndonKitDialogRootView and sizes
 * the window to screen width with wrapped height. After that, the chainable setters either change
 * the window (gravity, dim, animation) or rebuild the root view's background and clip corners from
 * the shared AndonKitDialogBgBean. findView caches view lookups in viewCache. The touchLocked flag
 * is read by onBackPressed and onTouchEvent to ignore back presses and swallow touches.
 */
package com.ixtavex.kit.dialog.universal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.ixtavex.kit.R;
import com.ixtavex.kit.utils.AndonScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用对话框
 */
public class AndonKitDialog extends Dialog {

    /**
     * Click callback that also receives the dialog, so a handler can read its views or dismiss it;
     * AndonKitDialogCallbackClickListener and AndonKitDialogDismissingClickListener forward View
     * clicks to it.
     */
    public interface DialogOnClickListener {
        public void onClick(View v, AndonKitDialog dialog);
    }

    protected AndonKitDialogRootView rootView;
    /**
     * Maps a view id to the result of findViewById and is filled lazily by findView; a lookup that
     * returned null is stored as null, so it is looked up again next time.
     */
    protected SparseArray<View> viewCache = new SparseArray<>();
    protected List<Integer> viewIds = new ArrayList<>();
    protected Context context;
    /**
     * Inflated in onCreate, which runs during the show that create() triggers, so the id must be a
     * valid layout at creation time.
     */
    protected int layoutRes = 0;
    /**
     * Window content size copied by applyLayoutSize; setupWindow sets width to the screen width
     * and height to WRAP_CONTENT.
     */
    protected int width = 0;
    protected int height = 0;
    /**
     * When true, back presses and touches on the dialog are ignored; it starts false, so the
     * dialog can be cancelled normally.
     */
    protected boolean touchLocked = false;
    /**
     * applyBackground builds both the background drawable and the root view's clip corners from
     * this one object, so the two use the same radii.
     */
    protected AndonKitDialogBgBean bgBean = new AndonKitDialogBgBean();

    /**
     * Uses the AndonDialog theme; both constructors are private, so callers go through create().
     */
    private AndonKitDialog(@NonNull Context context, int layoutRes) {
        this(context, layoutRes, R.style.AndonDialog);
    }

    private AndonKitDialog(@NonNull Context context, int layoutRes, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.layoutRes = layoutRes;
    }

    /**
     * Scales by display density and truncates toward zero, e.g. 3dp at density 1.5 is 4.5 and
     * becomes 4.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 快速创建纯色带圆角的背景
     *
     * @param radius 全局统一的圆角半径
     * @param color  背景颜色
     * @return 对应的Drawable
     */
    public static GradientDrawable createRoundedDrawable(int radius, int color) {
        // Eight values give an x and a y radius per corner, clockwise from top-left, as
        // GradientDrawable.setCornerRadii expects.
        float[] radii = new float[]{
                radius, radius, // 左上角
                radius, radius, // 右上角
                radius, radius, // 右下角
                radius, radius  // 左下角
        };
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii);
        // A color of 0 gives a fully transparent fill.
        drawable.setColor(color == 0?Color.TRANSPARENT:color);
        return drawable;
    }

    /**
     * 创建一个对话框
     *
     * @param context  实例
     * @param layoutId 布局id
     * @return 对应的对话框
     */
    public static AndonKitDialog create(@NonNull Context context, int layoutId) {
        // The show/dismiss in preload makes onCreate build rootView before the caller uses
        // findView, setText or setBgColor, which depend on it.
        AndonKitDialog dialog = new AndonKitDialog(context, layoutId);
        return dialog.preload();
    }

    /**
     * Writes into rootView's existing layout params; these are non-null because setContentView has
     * already attached rootView.
     */
    private AndonKitDialog applyLayoutSize() {
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        params.width = width;
        params.height = height;
        rootView.setLayoutParams(params);
        return this;
    }

    /**
     * 快速查找对话框中的某个View
     * 第一次调用时查找控件,并建立缓存机制
     *
     * @param viewId 控件的id
     * @return 对应的控件
     */
    public <T extends View> T findView(@IdRes int viewId) {
        // On a cache miss the view is found and stored; the unchecked cast means a wrong target
        // type fails with ClassCastException at the caller's assignment.
        View cacheView = viewCache.get(viewId);
        if (cacheView == null) {
            cacheView = findViewById(viewId);
            viewCache.put(viewId, cacheView);
        }
        return (T) cacheView;
    }

    protected void setupWindow() {
        // An outside touch cancels the dialog unless touchLocked makes onTouchEvent swallow it
        // first.
        setCanceledOnTouchOutside(true);
        // A transparent window background leaves only the root view's own background visible.
        getWindow().setBackgroundDrawable(createRoundedDrawable(dpToPx(context, 0), Color.TRANSPARENT));
        width = AndonScreenUtils.getScreenWidth(context);
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
        applyLayoutSize();
        // Default animation set during onCreate; because create() has already run onCreate, a
        // later setWindowAnimation call replaces it.
        getWindow().setWindowAnimations(R.style.andon_kit_dialog_default);
    }

    protected AndonKitDialog applyBackground() {
        // A new drawable is built from bgBean on each call, so later edits to bgBean fields show
        // only after this runs again.
        rootView.setBackground(bgBean.toDrawable());
        // The same radii drive the clip path, so children are cut to the background's rounded
        // shape.
        rootView.setCornerRadii(bgBean.topLeftRadius, bgBean.topRightRadius, bgBean.bottomRightRadius, bgBean.bottomLeftRadius);
        return this;
    }

    /**
     * 设置窗口动画
     *
     * @param animations 窗口动画的资源.
     * @return 当前对话框,可以链式调用
     */
    public AndonKitDialog setWindowAnimation(@StyleRes int animations) {
        getWindow().setWindowAnimations(animations);
        return this;
    }

    /**
     * 设置背景颜色
     *
     * @param color 颜色值
     */
    public AndonKitDialog setBgColor(@ColorInt int color) {
        // If bgBean.gradientColors is set, toDrawable draws the gradient and ignores this color.
        bgBean.color = color;
        return applyBackground();
    }

    /**
     * 设置位置
     *
     * @param gravity Gravity.XXXX
     * @return 当前对话框,可以链式调用
     */
    public AndonKitDialog setGravity(int gravity) {
        getWindow().setGravity(gravity);
        return this;
    }

    /**
     * 设置背景淡化的程度
     *
     * @param amount 淡化程度
     * @return 当前对话框,可以链式调用
     */
    public AndonKitDialog setDimAmount(float amount) {
        // Dims the content behind the dialog, from 0 (none) to 1 (fully dark).
        getWindow().setDimAmount(amount);
        return this;
    }

    /**
     * 设置是否接收用户的操作
     *
     * @param locked true表示锁定了用户的操作,false表示允许了用户操作
     * @return 当前对话框,可以链式调用
     */
    public AndonKitDialog setTouchLocked(boolean locked) {
        // Only stores the flag; onBackPressed and onTouchEvent read it on every event, so it can
        // be toggled while the dialog is showing.
        this.touchLocked = locked;
        return this;
    }

    /**
     * 设置对话框中TextView的文字
     *
     * @param viewId  树中TextView的id
     * @param content 文字内容
     * @return 当前对话框,可以链式调用
     */
    public AndonKitDialog setText(@IdRes int viewId, CharSequence content) {
        // The id must belong to a TextView in the inflated layout, because findView's result is
        // used without a check.
        TextView textView = findView(viewId);
        textView.setText(content);
        return this;
    }

    /**
     * 设置控件是否可见
     *
     * @param viewId    控件id
     * @param isVisible 是否可见，ture表示可见，false表示隐藏
     * @return 当前对话框,可以链式调用
     */
    public AndonKitDialog setVisible(@IdRes int viewId, boolean isVisible) {
        // Hidden views use GONE, so they also give up their layout space.
        findView(viewId).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }


    /**
     * 预加载对话框到内存中
     */
    protected AndonKitDialog preload() {
        // The first show makes Dialog run onCreate, which builds rootView and sets up the window;
        // dismissing at once leaves the dialog built but not visible.
        show();
        dismiss();
        return this;
    }

    /**
     * 截断BackPress
     */
    @Override
    public void onBackPressed() {
        // When locked, the back press is swallowed; otherwise hide() is used, which keeps the
        // dialog created instead of dismissing it.
        if (!touchLocked) {
            hide();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = new AndonKitDialogRootView(context);
        // Inflating with a null parent means the layout root's layout_ attributes are not applied;
        // the FrameLayout gives it default params when it is added.
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        rootView.addView(view);
        setContentView(rootView);
        // Must come after setContentView, because applyLayoutSize reads rootView's layout params.
        setupWindow();

    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Consuming the event keeps Dialog.onTouchEvent from cancelling on an outside touch while
        // the dialog is locked.
        if (touchLocked) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}

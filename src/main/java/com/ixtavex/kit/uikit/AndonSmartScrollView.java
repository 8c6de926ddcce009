/*
 * A ScrollView that reports reaching its top or bottom edge to a listener. The edge state comes
 * only from onOverScrolled: a scrollY of 0 with the vertical scroll clamped marks the top, and any
 * other clamped scrollY marks the bottom. The listener is notified on every such call while an
 * edge holds, so it can fire repeatedly.
 */
package com.ixtavex.kit.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * @ClassName SmartScrollView
 * @Description 滚动到顶部或底部边缘时回调监听的ScrollView
 */
public class AndonSmartScrollView extends ScrollView {

    private ISmartScrollChangedListener scrollListener;
    /**
     * Starts true, but nothing is reported before the first onOverScrolled call.
     */
    private boolean atTop = true;
    private boolean atBottom = false;

    /**
     * Only the XML inflation constructor exists, so the view cannot be built in code with just a
     * Context.
     */
    public AndonSmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollY == 0) {
            // For example, scrollY 0 with clampedY false clears both flags, so no callback fires.
            atTop = clampedY;
            atBottom = false;
        } else {
            atTop = false;
            atBottom = clampedY;
        }
        notifyScrollEdge();
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setScanScrollChangedListener(ISmartScrollChangedListener listener) {
        scrollListener = listener;
    }

    private void notifyScrollEdge() {
        if (atTop) {
            if (scrollListener != null) {
                scrollListener.onScrollTop();
            }
        } else if (atBottom) {
            if (scrollListener != null) {
                scrollListener.onScrollBottom();
            }
        }

    }

    public interface ISmartScrollChangedListener {

        void onScrollBottom();

        void onScrollTop();
    }

}

/*
 * Touches pass first through onInterceptTouchEvent, which claims a gesture once it moves past the
 * touch slop. onTouchEvent then drags the pager's own scroll position and, on release, picks a
 * page from that position and the fling velocity. snapToPage animates with the Scroller, driven
 * frame by frame by computeScroll. currentPage is shared with onLayout, which restores the scroll
 * offset after any relayout.
 */
package com.ellelor.igluco.utils.view.processtrends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Stacks its children as full-size pages and pages through them with vertical swipes. Each time a
 * swipe settles on another page the controller is told its index.
 */
public class VerticalViewPager extends ViewGroup {
    /**
     * Animates the snap to a page; computeScroll applies its positions each frame.
     */
    private final Scroller scroller;
    /**
     * Distance in pixels a finger must move from the down point before the pager takes the gesture
     * from its children.
     */
    private final int touchSlop;
    /**
     * Speed in pixels per second that a release must exceed to move one page rather than snap to
     * the nearest.
     */
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private ViewControllerInterface controller;
    private float lastY;
    private float downY;
    private boolean dragging;
    /**
     * Index of the page last snapped to; onLayout uses it so a relayout keeps the same page shown.
     */
    private int currentPage = 0;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setController(ViewControllerInterface controller) {
        this.controller = controller;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each child is forced to exactly the pager's size, so every page fills the pager.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pageHeight = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Page i spans i*pageHeight to (i+1)*pageHeight: with a height of 800, page 2 spans
            // 1600 to 2400.
            child.layout(0, i * pageHeight, r - l, (i + 1) * pageHeight);
        }
        scrollTo(0, currentPage * pageHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                // A down during a running snap is taken at once, so the user can catch the moving
                // pages.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, not the last event, so slow movements add up until
                // they pass the slop.
                if (Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent and cancels it in the
        // child.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int pageHeight = getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (lastY - event.getY());
                // Keeps the scroll between the first and the last page's top: with 3 pages of 800,
                // target stays within 0..1600.
                int max = Math.max(0, (getChildCount() - 1) * pageHeight);
                int target = Math.max(0, Math.min(max, getScrollY() + dy));
                scrollTo(0, target);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give pixels per second, the unit of minFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getYVelocity();
                // Adding half a page rounds to the nearest page: scrollY 500 with height 800 gives
                // (500+400)/800 = 1.
                int page = pageHeight == 0 ? 0 : (getScrollY() + pageHeight / 2) / pageHeight;
                // A fling adds one page only when the drag alone has not left currentPage; a drag
                // of 300 of 800 from page 0 with a fast upward fling rounds to 0, so page becomes
                // 1.
                if (velocity < -minFlingVelocity && page == currentPage) {
                    page++;
                } else if (velocity > minFlingVelocity && page == currentPage) {
                    page--;
                }
                snapToPage(page);
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void snapToPage(int page) {
        page = Math.max(0, Math.min(getChildCount() - 1, page));
        int dy = page * getHeight() - getScrollY();
        // Takes 2 ms per pixel, capped at 600 ms: a 200-pixel snap takes 400 ms.
        scroller.startScroll(0, getScrollY(), 0, dy, Math.min(Math.abs(dy) * 2, 600));
        invalidate();
        // currentPage and the controller update as the snap starts, not when it ends.
        if (page != currentPage) {
            currentPage = page;
            if (controller != null) {
                controller.onPageSelected(page);
            }
        }
    }

    @Override
    public void computeScroll() {
        // True while the animation runs; each frame scrolls and asks for another draw until it
        // ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}

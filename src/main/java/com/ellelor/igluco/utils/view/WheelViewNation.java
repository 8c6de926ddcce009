/*
 * A scroll view holds a vertical column of text rows, one per entry of the padded list. The first
 * row built measures the row height, and the wheel is sized to 2 * offset + 1 rows. Scrolling
 * recolours the rows so that the middle one stands out. When the finger lifts, scrollChecker polls
 * every 50 ms until the scroll stops, then snaps to the nearest row and notifies the listener.
 * setOffset has to come before setItems, because both the padding and the height use offset.
 */
package com.ellelor.igluco.utils.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker for the nation list. offset blank rows pad the list at both ends so that
 * the first and last entries can reach the middle row, which holds the selection; 2 * offset + 1
 * rows are visible. Positions reported to the listener count those blank rows, so with offset 1
 * the first entry is reported as 1.
 */
public class WheelViewNation extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int SCROLL_CHECK_DELAY = 50;
    private final LinearLayout itemsLayout;
    private final List<String> items = new ArrayList<>();
    private int offset = 1;
    private int selectedIndex = 1;
    private int itemHeight = 0;
    private int lastScrollY;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable scrollChecker = new Runnable() {
        @Override
        public void run() {
            // Any change since the last check means the fling is still running.
            if (lastScrollY != getScrollY()) {
                // Still moving: look again shortly.
                lastScrollY = getScrollY();
                postDelayed(this, SCROLL_CHECK_DELAY);
                return;
            }
            if (itemHeight == 0) {
                return;
            }
            // Settle on the row nearest to the middle.
            int row = Math.round((float) lastScrollY / itemHeight);
            smoothScrollTo(0, row * itemHeight);
            // The top visible row is row, so the middle row sits offset rows below it in the
            // padded list.
            selectedIndex = row + offset;
            notifySelected();
        }
    };

    public WheelViewNation(Context context) {
        this(context, null);
    }

    public WheelViewNation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        onWheelViewListener = listener;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        // Each pass adds one blank row at the front and one at the end.
        for (int i = 0; i < offset; i++) {
            items.add(0, "");
            items.add("");
        }
        itemsLayout.removeAllViews();
        for (String item : items) {
            itemsLayout.addView(createItemView(item));
        }
        // Recolours the rows for the current scroll, since the new rows start with the default
        // text colour.
        refreshItems(getScrollY());
    }

    /**
     * position is the index in the list given to setItems.
     */
    public void setSeletion(final int position) {
        selectedIndex = position + offset;
        post(new Runnable() {
            @Override
            public void run() {
                // Scrolling to position rows down puts padded row position + offset in the middle.
                // It is posted so that it runs after pending layout. The listener is not notified
                // here.
                scrollTo(0, position * itemHeight);
                refreshItems(getScrollY());
            }
        });
    }

    private TextView createItemView(String item) {
        TextView view = new TextView(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setText(item);
        // Only the first row is measured, so all rows are taken to be that height. Laying out the
        // wheel to exactly the visible rows keeps the middle row centred.
        if (itemHeight == 0) {
            view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            itemHeight = view.getMeasuredHeight();
            ViewGroup.LayoutParams params = getLayoutParams();
            int height = itemHeight * (offset * 2 + 1);
            if (params != null) {
                params.height = height;
                setLayoutParams(params);
            } else {
                // Before the view is attached there are no layout params to change, so new ones
                // are set.
                setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
        }
        return view;
    }

    private void refreshItems(int scrollY) {
        if (itemHeight == 0) {
            return;
        }
        // Index in the padded list of the middle row. That row gets the blue colour and every
        // other row gets grey.
        int middle = Math.round((float) scrollY / itemHeight) + offset;
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View child = itemsLayout.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == middle ? Color.parseColor("#0288ce") : Color.parseColor("#bbbbbb"));
            }
        }
    }

    private void notifySelected() {
        if (onWheelViewListener != null && selectedIndex < items.size()) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItems(t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Records the scroll at release so that the checker's first comparison detects a
            // continuing fling.
            lastScrollY = getScrollY();
            postDelayed(scrollChecker, SCROLL_CHECK_DELAY);
        }
        return super.onTouchEvent(event);
    }
}

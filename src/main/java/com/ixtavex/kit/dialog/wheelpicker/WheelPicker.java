/*
 * Draws rows of text around a selected index, the row nearest the center in black and the rest in
 * gray. A drag moves scrollOffset, and each time the offset passes half a row, selectedPosition
 * moves one step and the offset is pulled back a row, so the selection follows the finger. On
 * release the offset drops to zero and both listeners get the final position: first the change
 * listener, then the item listener with the item itself. setData and setSelectedItemPosition also
 * zero the offset, so the selected row sits centered.
 */
package com.ixtavex.kit.dialog.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: a vertical drag scrolls it, and on release it stops at the nearest item; the
 * selected item is centered and drawn darker.
 */
public class WheelPicker extends View implements IWheelPicker {

    /**
     * Passed to onScrollStateChanged: DRAGGING on touch down, IDLE on release or cancel.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    /**
     * Items shown above and below the selected one.
     */
    private static final int HALF_VISIBLE_COUNT = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Twice the text size: 18sp at a scaled density of 2 gives 36 px text and 72 px rows.
     */
    private final int itemHeight;
    private List<?> data = new ArrayList<>();
    /**
     * Stays within 0..size-1 while there are items, and is 0 for empty data.
     */
    private int selectedPosition;
    /**
     * Drag distance in pixels from the selected item; positive when dragged downwards.
     */
    private float scrollOffset;
    /**
     * Y of the previous touch event, so each move adds only the new distance.
     */
    private float lastY;
    private OnItemSelectedListener itemSelectedListener;
    private OnWheelChangeListener wheelChangeListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (textSize * 2);
    }

    /**
     * Replaces the items; the selection is kept when still in range, else moved to the first item.
     */
    public void setData(List<?> data) {
        // A null list becomes empty, so no other method has to check data for null.
        this.data = data == null ? new ArrayList<>() : data;
        // Only the upper bound needs a check, as the index is never negative: selection 10 with 5
        // new items becomes 0.
        if (selectedPosition >= this.data.size()) {
            selectedPosition = 0;
        }
        scrollOffset = 0;
        invalidate();
    }

    /**
     * Positions outside the data are ignored.
     */
    public void setSelectedItemPosition(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        selectedPosition = position;
        scrollOffset = 0;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selectedPosition;
    }

    /**
     * Text of the selected item; "" when there are no items.
     */
    public String getCurrentItemMessage() {
        // String.valueOf renders any item type; a null item gives "null".
        return data.isEmpty() ? "" : String.valueOf(data.get(selectedPosition));
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    @Override
    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        wheelChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows plus padding: 5 × 72 = 360 px for 72-px rows; resolveSize lets a smaller limit
        // from the parent shrink it.
        int height = itemHeight * (HALF_VISIBLE_COUNT * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Half of descent plus ascent, usually negative; subtracting it from a row's center y
        // centers the text vertically on that row.
        float baseline = (paint.descent() + paint.ascent()) / 2;
        // One extra row is drawn on each side, so rows sliding in during a drag show before they
        // reach the visible band.
        for (int i = -HALF_VISIBLE_COUNT - 1; i <= HALF_VISIBLE_COUNT + 1; i++) {
            int position = selectedPosition + i;
            if (position < 0 || position >= data.size()) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            // Only one row lies within half a row height of the center; during a drag that may be
            // a neighbor of the selection.
            paint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(data.get(position)), centerX, y - baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled or empty picker leaves the gesture to others and keeps
        // data.get off an empty list.
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a parent, such as a scroll view, from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                notifyScrollState(SCROLL_STATE_DRAGGING);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down, which brings earlier items toward the
                // center.
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // Moves the selection one item per item height dragged, stopping at both ends.
                while (scrollOffset > itemHeight / 2f && selectedPosition > 0) {
                    selectedPosition--;
                    scrollOffset -= itemHeight;
                }
                // With 72-px rows, an offset of -100 passes -36, so the selection moves to the
                // next item and the offset becomes -28.
                while (scrollOffset < -itemHeight / 2f && selectedPosition < data.size() - 1) {
                    selectedPosition++;
                    scrollOffset += itemHeight;
                }
                if (wheelChangeListener != null) {
                    // Called on every move, often with an unchanged position.
                    wheelChangeListener.onScrolled(selectedPosition);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps back at once, without animation, to the row already chosen during the
                // drag.
                scrollOffset = 0;
                invalidate();
                notifyScrollState(SCROLL_STATE_IDLE);
                if (wheelChangeListener != null) {
                    // Fires on every release, even when the position has not changed, as after a
                    // tap.
                    wheelChangeListener.onItemSelected(selectedPosition);
                }
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(this, data.get(selectedPosition), selectedPosition);
                }
                return true;
            default:
                // Other actions, such as a second finger going down, get View's default handling.
                return super.onTouchEvent(event);
        }
    }

    private void notifyScrollState(int state) {
        if (wheelChangeListener != null) {
            wheelChangeListener.onScrollStateChanged(state);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public interface OnWheelChangeListener {
        void onItemSelected(int position);

        void onScrolled(int position);

        void onScrollStateChanged(int state);
    }
}

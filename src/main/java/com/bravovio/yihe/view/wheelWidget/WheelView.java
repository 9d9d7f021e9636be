/*
 * Draws a vertical wheel of text items from a NumericWheelAdapter with the current item centred
 * between two lines, and lets the user drag or fling it. Touch moves and Scroller steps both feed
 * pixel deltas into doScroll, which turns the offset into whole-item changes of currentItem and
 * notifies listeners through changeCurrentItem. justify animates whatever offset is left back to
 * zero. computeScroll drives the Scroller while isScrolling and, when a fling ends, starts the
 * justify; setViewAdapter and setCurrentItem stop any animation and reset the offset first.
 */
package com.bravovio.yihe.view.wheelWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.bravovio.yihe.adapter.wheelWidget.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或快速滑动选择适配器中的一项，中间一行为当前项。
 * 当前项每变化一次就通知一次 OnWheelChangedListener。
 */
public class WheelView extends View {

    /**
     * 可见的行数，当前项在正中
     */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * 松手后回到整行位置的动画时长
     */
    private static final int JUSTIFY_DURATION = 300;

    private NumericWheelAdapter viewAdapter;
    private int currentItem;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private Paint textPaint;
    private Paint linePaint;
    private int itemHeight;

    /**
     * How far the rows are drawn from their resting place, in pixels; positive moves them down.
     * It stays within half a row either side, except while a fling or the final justify runs.
     */
    private int scrollingOffset;

    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    private float lastTouchY;
    /**
     * Scroller positions count from 0 at the start of each animation, so the last one read is kept
     * to hand doScroll only the change.
     */
    private int lastScrollerY;
    /**
     * True while a fling or justify animation runs; computeScroll does nothing otherwise.
     */
    private boolean isScrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#E5E5E5"));
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        // 行高为字高的两倍
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Rows are twice the font height, rounded up: ascent -16.7 and descent 4.4 give 21.1 × 2 =
        // 42.2, so 43 px.
        itemHeight = (int) Math.ceil((fm.descent - fm.ascent) * 2);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    /**
     * Shows the adapter's items. The current index is kept, or moved to the last item when the
     * new adapter is shorter, without notifying the listeners.
     */
    public void setViewAdapter(NumericWheelAdapter adapter) {
        this.viewAdapter = adapter;
        // Stopping the Scroller keeps a running fling from moving the new items.
        scroller.forceFinished(true);
        isScrolling = false;
        scrollingOffset = 0;
        int count = getItemsCount();
        // With current index 10 and a new adapter of 5 items the index becomes 4; an empty adapter
        // gives 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    /**
     * 设置当前项，超出范围的取最近的一项；当前项有变化时通知监听者
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // On an empty wheel nothing changes, not even the offset, and currentItem keeps its old
        // value.
        if (count == 0) {
            return;
        }
        scroller.forceFinished(true);
        isScrolling = false;
        scrollingOffset = 0;
        // Out-of-range indexes are clamped: 7 with 5 items gives 4, -2 gives 0.
        index = Math.max(0, Math.min(index, count - 1));
        changeCurrentItem(index);
        invalidate();
    }

    /**
     * The dialogs add the same listener again on every change, so a listener already registered is
     * not added a second time.
     */
    public void addChangingListener(OnWheelChangedListener listener) {
        if (!changingListeners.contains(listener)) {
            changingListeners.add(listener);
        }
    }

    private void changeCurrentItem(int index) {
        // An unchanged index sends no notification, so setting the current value again is silent.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Listeners are called on a copy, so one that registers another listener during the call
        // does not disturb the loop.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred width fits twice the width of "0000" in the item text size, plus padding.
        int width = getPaddingLeft() + getPaddingRight() + (int) textPaint.measureText("0000") * 2;
        // The preferred height fits exactly five rows plus padding.
        int height = getPaddingTop() + getPaddingBottom() + itemHeight * VISIBLE_ITEMS;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;

        // 中间选中行的上下分割线
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

        int count = getItemsCount();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // half is 3, so rows -3 to 3 are drawn: one more each side than the five visible, which
        // covers a row sliding in while the offset moves the rows.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            float itemCenterY = centerY + i * itemHeight + scrollingOffset;
            // 离中间越远颜色越浅
            boolean isCenter = Math.abs(itemCenterY - centerY) < itemHeight / 2f;
            textPaint.setColor(isCenter ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            // Subtracting the midpoint of ascent and descent puts the text's visual centre on
            // itemCenterY.
            float baseline = itemCenterY - (fm.ascent + fm.descent) / 2;
            canvas.drawText(viewAdapter.getItemText(index), centerX, baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled or empty wheel leaves the gesture to other views.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a fling or justify where it is; the offset is kept and the next
                // moves continue from it.
                scroller.forceFinished(true);
                isScrolling = false;
                lastTouchY = event.getY();
                if (getParent() != null) {
                    // This keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    // Only the whole pixels used are taken off, so slow drags still add up.
                    lastTouchY += delta;
                    doScroll(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The velocity is computed in pixels per second, the unit minFlingVelocity uses.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityY = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A cancelled gesture never flings; it only settles back to a whole row.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocityY) > minFlingVelocity) {
                    // 快速滑动：按速度继续滚动，停下后再对齐到整行
                    lastScrollerY = 0;
                    // The fling starts at 0 with wide bounds; doScroll stops it when the first or
                    // last item is reached.
                    scroller.fling(0, 0, 0, velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    isScrolling = true;
                    postInvalidateOnAnimation();
                } else {
                    justify();
                }
                break;
        }
        return true;
    }

    /**
     * Moves the rows by delta pixels. Each whole row passed changes the current item (and notifies);
     * the rows cannot be moved past the first or last item.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        scrollingOffset += delta;
        // Rows moving down bring earlier items to the centre. Passing the half-row mark changes the
        // item, so the offset then stays within half a row.
        int steps = (scrollingOffset + (scrollingOffset > 0 ? itemHeight / 2 : -itemHeight / 2)) / itemHeight;
        // With itemHeight 40, an offset of 25 gives (25 + 20) / 40 = 1 step, moving to the
        // previous item and leaving -15; an offset of -25 gives -45 / 40 = -1, the next item,
        // leaving 15; an offset of 15 gives 0 steps.
        int pos = currentItem - steps;
        // Steps are cut to those available, so a fast drag stops at the first or last item instead
        // of passing it.
        if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - (count - 1);
            pos = count - 1;
        }
        scrollingOffset -= steps * itemHeight;
        // 到达第一项或最后一项后不能再继续拖动
        if ((pos == 0 && scrollingOffset > 0) || (pos == count - 1 && scrollingOffset < 0)) {
            scrollingOffset = 0;
            // Stopping a fling here lets computeScroll see the end on its next call and start the
            // justify.
            if (isScrolling) {
                scroller.forceFinished(true);
            }
        }
        changeCurrentItem(pos);
        invalidate();
    }

    /**
     * 回到整行位置
     */
    private void justify() {
        if (scrollingOffset == 0) {
            return;
        }
        lastScrollerY = 0;
        // The animation scrolls by minus the offset: an offset of 15 moves -15 px over 300 ms,
        // ending on a whole row.
        scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
        isScrolling = true;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (!isScrolling) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Only the change since the last frame goes to doScroll, which works on relative
            // moves.
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // Another frame is requested until the Scroller reports the animation done.
            postInvalidateOnAnimation();
        } else {
            // 滚动结束后对齐到整行
            isScrolling = false;
            justify();
        }
    }
}

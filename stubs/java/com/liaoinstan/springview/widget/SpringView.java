/*
 * Stand-in for SpringView 1.x (not served): a pull-to-refresh container around its one content
 * child. With a header set, pulling the content down past its top shows the header above it;
 * let go past the header's height, it stays open and the listener's onRefresh runs. With a footer
 * set (and the footer enabled), pulling up past the content's end does the same with onLoadmore.
 * onFinishFreshAndLoad closes it again. The header and footer follow the content (Type.FOLLOW).
 */
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.liaoinstan.springview.container.BaseFooter;
import com.liaoinstan.springview.container.BaseHeader;

public class SpringView extends FrameLayout {

    private final int mTouchSlop;
    private final FrameLayout mHeaderLayout;
    private final FrameLayout mFooterLayout;
    private View mContentView;
    private BaseHeader mHeader;
    private BaseFooter mFooter;
    private OnFreshListener mListener;
    private boolean mEnableFooter = true;
    private float mDownY;
    private boolean mDragging;
    private boolean mPullDown;
    private boolean mPastLimit;
    private boolean mBusy;
    private int mOffset;

    public SpringView(Context context, AttributeSet attrs) {
        // The library reads its type and give settings from these layout attributes, but this stub
        // passes attrs only to FrameLayout.
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        mHeaderLayout = new FrameLayout(context);
        mHeaderLayout.setMinimumHeight(minHeight);
        mFooterLayout = new FrameLayout(context);
        mFooterLayout.setMinimumHeight(minHeight);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentView = getChildAt(0);
        addView(mHeaderLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(mFooterLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setHeader(BaseHeader header) {
        mHeader = header;
        mHeaderLayout.removeAllViews();
        addHandlerView(header.getView(LayoutInflater.from(getContext()), mHeaderLayout), mHeaderLayout);
    }

    public void setFooter(BaseFooter footer) {
        mFooter = footer;
        mFooterLayout.removeAllViews();
        addHandlerView(footer.getView(LayoutInflater.from(getContext()), mFooterLayout), mFooterLayout);
    }

    /**
     * getView may have inflated straight into the container and returned it.
     */
    private static void addHandlerView(View view, FrameLayout container) {
        if (view != container && view.getParent() == null) {
            container.addView(view);
        }
    }

    /**
     * FOLLOW, the only type the app uses, is how this container always moves.
     */
    public void setType(Type type) {
    }

    public void setEnableFooter(boolean enableFooter) {
        mEnableFooter = enableFooter;
        mFooterLayout.setVisibility(enableFooter ? View.VISIBLE : View.GONE);
    }

    public void setListener(OnFreshListener listener) {
        mListener = listener;
    }

    /**
     * Ends a refresh or load and closes the header or footer.
     */
    public void onFinishFreshAndLoad() {
        if (mBusy) {
            mBusy = false;
            if (mPullDown) {
                mHeader.onFinishAnim();
            } else {
                mFooter.onFinishAnim();
            }
        }
        mOffset = 0;
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            startDrag(ev.getY());
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDrag(ev.getY());
                } else {
                    drag(ev.getY() - mDownY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    release();
                }
                mDragging = false;
                break;
        }
        return true;
    }

    private void startDrag(float y) {
        float dy = y - mDownY;
        if (mBusy || mListener == null) {
            return;
        }
        if (dy > mTouchSlop && mHeader != null && !mContentView.canScrollVertically(-1)) {
            mPullDown = true;
            mHeader.onPreDrag(mHeaderLayout);
        } else if (dy < -mTouchSlop && mFooter != null && mEnableFooter && !mContentView.canScrollVertically(1)) {
            mPullDown = false;
            mFooter.onPreDrag(mFooterLayout);
        } else {
            return;
        }
        mDragging = true;
        mPastLimit = false;
        mDownY = y;
    }

    private void drag(float dy) {
        mOffset = (int) (mPullDown ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
        boolean pastLimit = Math.abs(mOffset) >= limit();
        if (mPullDown) {
            mHeader.onDropAnim(mHeaderLayout, mOffset);
            if (pastLimit != mPastLimit) {
                mHeader.onLimitDes(mHeaderLayout, pastLimit);
            }
        } else {
            mFooter.onDropAnim(mFooterLayout, mOffset);
            if (pastLimit != mPastLimit) {
                mFooter.onLimitDes(mFooterLayout, pastLimit);
            }
        }
        mPastLimit = pastLimit;
        applyOffset();
    }

    private void release() {
        if (!mPastLimit) {
            mOffset = 0;
            applyOffset();
            return;
        }
        mBusy = true;
        mOffset = mPullDown ? limit() : -limit();
        applyOffset();
        if (mPullDown) {
            mHeader.onStartAnim();
            mListener.onRefresh();
        } else {
            mFooter.onStartAnim();
            mListener.onLoadmore();
        }
    }

    private int limit() {
        return (mPullDown ? mHeaderLayout : mFooterLayout).getHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }

    /**
     * Moves the content by the pulled distance, with the header just above it and the footer
     * just below it.
     */
    private void applyOffset() {
        mContentView.setTranslationY(mOffset);
        mHeaderLayout.setTranslationY(mOffset - mHeaderLayout.getHeight());
        mFooterLayout.setTranslationY(mOffset + mFooterLayout.getHeight());
    }

    /**
     * The library's Type also offers OVERLAP, in which the content slides over a header that stays
     * in place. This stub has FOLLOW only, and setType ignores whatever it is passed.
     */
    public enum Type {
        FOLLOW
    }

    public interface OnFreshListener {

        void onRefresh();

        void onLoadmore();
    }
}

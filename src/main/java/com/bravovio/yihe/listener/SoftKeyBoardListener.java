/*
 * Turns global layout passes of an activity's decor view into keyboard show and hide callbacks by
 * comparing the visible window height with the last height it recorded. setListener builds an
 * instance and stores the callback in it. The layout listener added in the constructor holds the
 * instance and does all the work.
 */
package com.bravovio.yihe.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘显示/隐藏监听
 * <p>
 * Watches the visible height of the activity's decor view. A drop of more than 200 px counts as
 * the keyboard showing, a rise of more than 200 px as it hiding; the change is the keyboard height.
 */
public class SoftKeyBoardListener {

    /**
     * Changes of 200 px or less fire nothing and leave the recorded height as it was, so only a
     * jump of more than this against the last recorded height counts.
     */
    private static final int KEYBOARD_MIN_HEIGHT = 200;

    private View rootView;
    /**
     * 根视图可见高度，0 表示还未记录
     */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: the frame is 1920 px high, then 1100 px once the keyboard opens, so
                // keyBoardShow(820) is called and 1100 becomes the recorded height.
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();

                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                //可见高度变小，键盘显示
                if (rootViewVisibleHeight - visibleHeight > KEYBOARD_MIN_HEIGHT) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                //可见高度变大，键盘隐藏
                if (visibleHeight - rootViewVisibleHeight > KEYBOARD_MIN_HEIGHT) {
                    // Against the recorded 1100, a return to 1920 gives keyBoardHide(820) and 1920
                    // is recorded again.
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        // Each call adds one more layout listener, so two calls for the same activity report every
        // change twice.
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}

package com.bravovio.yihe.popWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 通用PopupWindow
 * Built from a layout id. The ViewInterface gets the inflated view and the layout id to bind its
 * children before the popup is measured, so getWidth/getHeight report the size of the bound
 * content in pixels (callers use them to place the popup beside its anchor).
 */
public class CommonPopupWindow extends PopupWindow {
    private View mPopupView;

    private CommonPopupWindow(Context context) {
        super(context);
    }

    /**
     * 内容的实际宽度（px）
     */
    @Override
    public int getWidth() {
        return mPopupView.getMeasuredWidth();
    }

    /**
     * 内容的实际高度（px）
     */
    @Override
    public int getHeight() {
        return mPopupView.getMeasuredHeight();
    }

    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    public static class Builder {
        private Context context;
        private int layoutResId;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean outsideTouchable;
        private ViewInterface listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param layoutResId 弹窗布局
         */
        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        /**
         * 宽高，可为ViewGroup.LayoutParams.MATCH_PARENT / WRAP_CONTENT或具体像素
         */
        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * 点击弹窗外部是否关闭
         */
        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        public CommonPopupWindow create() {
            CommonPopupWindow popupWindow = new CommonPopupWindow(context);
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            popupWindow.mPopupView = view;
            popupWindow.setContentView(view);
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
            // A background is needed for touches outside the popup to reach it and dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setOutsideTouchable(outsideTouchable);
            popupWindow.setFocusable(outsideTouchable);
            if (listener != null) {
                listener.getChildView(view, layoutResId);
            }
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return popupWindow;
        }
    }
}

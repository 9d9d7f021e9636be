/*
 * Builds a centered loading dialog with the LoadingProgressDialog style and the layout_loading
 * layout. Outside code gets instances only through the two createDialog factories, because the
 * constructors are private. The factories differ only in the text: the first shows
 * R.string.loading_content and the second shows the text passed in. An outside touch never cancels
 * the dialog, and the back key cancels it only when the cancelable flag is true.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.bravovio.yihe.R;

/**
 * 加载框
 */
public class LoadingProgressDialog extends Dialog {

    private LoadingProgressDialog(Context context) {
        super(context);
    }

    private LoadingProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 创建Dialog
     *
     * @param cancelable 是否可以取消
     */
    public static LoadingProgressDialog createDialog(Context context, boolean cancelable) {
        LoadingProgressDialog customProgressDialog = new LoadingProgressDialog(context, R.style.LoadingProgressDialog);
        customProgressDialog.setContentView(R.layout.layout_loading);
        // The gravity is written onto the window's current attributes object instead of being set
        // through setAttributes.
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        customProgressDialog.setCancelable(cancelable);
        customProgressDialog.setCanceledOnTouchOutside(false);
        TextView textView = customProgressDialog.findViewById(R.id.tv_content);
        // Unlike the other factory, this one does not null-check tv_content, so the layout must
        // contain that view.
        textView.setText(context.getResources().getString(R.string.loading_content));
        return customProgressDialog;
    }

    public static LoadingProgressDialog createDialog(Context context, boolean cancelable, String content) {
        LoadingProgressDialog customProgressDialog = new LoadingProgressDialog(context, R.style.LoadingProgressDialog);
        customProgressDialog.setContentView(R.layout.layout_loading);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        customProgressDialog.setCancelable(cancelable);
        customProgressDialog.setCanceledOnTouchOutside(false);
        TextView textView = customProgressDialog.findViewById(R.id.tv_content);
        // If the layout has no tv_content view, the content text is skipped and the dialog is
        // still returned.
        if (textView != null) {
            textView.setText(content);
        }
        return customProgressDialog;
    }



}

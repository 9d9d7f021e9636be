/*
 * Bottom sheet offering three store filters (all, bound, unbound) plus a cancel button, forwarding
 * each choice to the onBindStoreClick callback given to the constructor. onCreate binds the views,
 * attaches the click handlers, and then sizes the window to full width along the bottom edge.
 * Picking a filter leaves the dialog open; only cancel or a touch outside dismisses it.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravovio.yihe.R;

/**
 * 选择绑定门店
 */
public class SelectBindStoreDialog extends Dialog {

    private TextView allStoreTv;
    private TextView bindStoreTv;
    private TextView unBindStoreTv;
    /**
     * May be null; each option handler checks it before calling.
     */
    private onBindStoreClick onBindStoreClick;
    private TextView tvCancel;

    public SelectBindStoreDialog(Context context, onBindStoreClick click) {
        super(context, R.style.bottom_window_dialog);
        onBindStoreClick = click;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, since initListener uses the views it looks up.
        initView();
        initListener();
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Together with the width set below, this pins the sheet to the bottom of the screen
        // across its full width.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        if (wl != null) {
            //宽度铺满屏幕，高度自适应
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
        }
    }

    private void initView() {
        setContentView(R.layout.dlg_select_bind_store);
        tvCancel = findViewById(R.id.tv_cancel);

        allStoreTv = findViewById(R.id.all);
        bindStoreTv = findViewById(R.id.bind_store);
        unBindStoreTv = findViewById(R.id.unbind_store);
    }

    private void initListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        allStoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here, so the callback decides whether to close it.
                if (null != onBindStoreClick) {
                    onBindStoreClick.onAll();
                }
            }
        });
        bindStoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onBindStoreClick) {
                    onBindStoreClick.onBindStore();
                }
            }
        });
        unBindStoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onBindStoreClick) {
                    onBindStoreClick.onUnBindStore();
                }
            }
        });
    }

    public interface onBindStoreClick {

        void onAll();

        void onBindStore();

        void onUnBindStore();

    }

}

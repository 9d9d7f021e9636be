/*
 * Bottom sheet offering camera, gallery or cancel. onCreate sets the layout and listeners, then
 * pins the window to the bottom edge at full width and content height. Each choice dismisses first
 * and then calls the listener if one is set; cancel only dismisses. Unlike the other dialogs here,
 * outside taps also close it.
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
 * 选择图片来源：拍照 / 相册
 * Slides up from the bottom. Picking either source closes the dialog before the listener runs.
 */
public class PictureSelectDialog extends Dialog {
    private TextView tvCamera, tvPhoto, tvCancel;
    /**
     * Null until set; with none, the source rows only close the dialog.
     */
    private onPictureSelectListener mOnPictureSelectListener;

    public PictureSelectDialog(Context context) {
        super(context, R.style.bottom_window_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        // Tapping outside cancels without calling the listener, the same as the cancel row.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        if (wl != null) {
            //宽度铺满屏幕，高度自适应
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The edited width and height are applied through setAttributes.
            window.setAttributes(wl);
        }
    }

    private void initView() {
        setContentView(R.layout.dialog_picture_select);
        tvCamera = findViewById(R.id.tv_camera);
        tvPhoto = findViewById(R.id.tv_photo);
        tvCancel = findViewById(R.id.tv_cancel);
    }

    private void initListener() {
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means a listener that opens the camera or another
                // dialog does so with this one already closed.
                dismiss();
                if (mOnPictureSelectListener != null) {
                    mOnPictureSelectListener.onCamera();
                }
            }
        });
        tvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnPictureSelectListener != null) {
                    mOnPictureSelectListener.onPhoto();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnPictureSelectListener(onPictureSelectListener listener) {
        this.mOnPictureSelectListener = listener;
    }

    public interface onPictureSelectListener {
        //拍照
        void onCamera();

        //相册
        void onPhoto();
    }
}

/*
 * Shows a message with a title and one or two buttons. The texts come from string resources unless
 * a setter overrides them. initData copies every stored text onto the views and sets the cancel
 * button's visibility. Each setter re-runs initData once the views exist; before onCreate the
 * stored values wait for initData. The buttons only call the listener, so without one, tapping
 * them does not close the dialog.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravovio.yihe.R;

/**
 * 带标题的提示框（与CustomDialog共用dlg_custom_ordersystem布局）
 * Type 0 (default) shows only the action button; type 1 also shows the cancel button. The title
 * defaults to warm_prompt and the action text to custom_confirm. The buttons only report to the
 * listener; closing is left to it.
 */
public class NoticeTitleDialog extends Dialog {

    private TextView tvTitle, tvContent, btnCancel, btnAction;
    private String title;
    private String content;
    private String action;
    private String cancel;
    /**
     * Defaults to 0, so only the action button shows until setType(1) is called; any value other
     * than 1 hides cancel.
     */
    private int type;
    private onItemClickListener mOnItemClickListener;

    public NoticeTitleDialog(Context context, String content) {
        super(context, R.style.MyDialog);
        this.content = content;
        this.title = context.getString(R.string.warm_prompt);
        this.action = context.getString(R.string.custom_confirm);
        this.cancel = context.getString(R.string.custom_cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        // btn_positive in the layout is the action button and btn_negative the cancel button.
        setContentView(R.layout.dlg_custom_ordersystem);
        tvTitle = findViewById(R.id.title);
        tvContent = findViewById(R.id.message);
        btnCancel = findViewById(R.id.btn_negative);
        btnAction = findViewById(R.id.btn_positive);
    }

    /**
     * Also called by the setters once the views exist, so a reused dialog shows the latest texts.
     */
    private void initData() {
        tvTitle.setText(title);
        tvContent.setText(content);
        btnAction.setText(action);
        btnCancel.setText(cancel);
        // Visibility is recomputed on every initData call, so setType after show takes effect at
        // once.
        btnCancel.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }

    private void initListener() {
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onActionClick();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onCancelClick();
                }
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
        if (tvTitle != null) {
            // Refreshes every view, not just the title, since initData has no per-field path.
            initData();
        }
    }

    public void setAction(String action) {
        this.action = action;
        if (btnAction != null) {
            initData();
        }
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
        if (btnCancel != null) {
            initData();
        }
    }

    /**
     * @param type 0 只显示确定按钮，1 显示取消和确定按钮
     */
    public void setType(int type) {
        this.type = type;
        // Checks btnCancel because this is the view that initData changes for the type.
        if (btnCancel != null) {
            initData();
        }
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        // Can be set before or after show; each click reads the field at the moment it happens.
        this.mOnItemClickListener = listener;
    }

    public interface onItemClickListener {
        void onActionClick();

        void onCancelClick();
    }
}

/*
 * Asks the user to confirm leaving the named stores early and collects an optional remark. The
 * constructor stores the store names, hint and listener, and onCreate builds the views, fills in
 * the texts and attaches the buttons. While a listener is set, neither button closes the dialog.
 * Without a listener, both buttons just dismiss.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovio.yihe.R;

/**
 * 早退下班确认框
 * Names the stores being left early and takes an optional remark, which goes to the listener
 * trimmed (possibly empty). Closing is left to the listener.
 */
public class EarlyOfflineDialog extends Dialog {
    private TextView tvTitle, tvContent;
    private EditText edtReason;
    private TextView btnCancel, btnOk;
    private String storeNames;
    private String hint;
    private DialogClickListener mDialogClickListener;

    /**
     * @param storeNames 早退的门店名称
     * @param hint       备注输入框提示，为空时使用默认提示
     */
    public EarlyOfflineDialog(Context context, String storeNames, String hint, DialogClickListener mDialogClickListener) {
        super(context, R.style.MyDialog);
        this.storeNames = storeNames;
        this.hint = hint;
        this.mDialogClickListener = mDialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
        // Outside taps do not close the dialog, so a half-typed remark survives a stray touch.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        setContentView(R.layout.dialog_early_offline);
        tvTitle = findViewById(R.id.title);
        tvContent = findViewById(R.id.message);
        edtReason = findViewById(R.id.edt_reason);
        btnCancel = findViewById(R.id.btn_cancel);
        btnOk = findViewById(R.id.btn_ok);
    }

    private void initData() {
        tvTitle.setText(R.string.early_offline_title);
        // The store names are passed as the format argument of early_offline_content.
        tvContent.setText(getContext().getString(R.string.early_offline_content, storeNames));
        // Only a null hint falls back to early_offline_reason_hint; any other value, an empty one
        // included, is used as given.
        edtReason.setHint(hint != null ? hint : getContext().getString(R.string.early_offline_reason_hint));
    }

    private void initListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancelClick(EarlyOfflineDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    // Trimming means a remark of only spaces arrives as "", the same as an
                    // untouched box.
                    mDialogClickListener.onOkClick(EarlyOfflineDialog.this, edtReason.getText().toString().trim());
                } else {
                    dismiss();
                }
            }
        });
    }

    public interface DialogClickListener {
        void onOkClick(Dialog dialog, String reasonStr);

        void onCancelClick(Dialog dialog);
    }
}

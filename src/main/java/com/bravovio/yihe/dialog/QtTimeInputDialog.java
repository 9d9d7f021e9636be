/*
 * Asks for one integer, prefilled with min, and reports it through DialogClickListener. Input that
 * is not an integer, or is below -1, shows a toast and keeps the dialog open. With a listener set,
 * neither button closes the dialog except on empty input, so the listener must dismiss it.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.util.LogOut;

/**
 * 时间输入窗口
 *
 */

public class QtTimeInputDialog extends Dialog {

    private TextView btnCancel;
    private TextView btnOk;
    private int min;
    private EditText editText;

    /**
     * onOkClick receives only values that parsed as an int and are at least -1.
     */
    public interface DialogClickListener {
        void onOkClick(Dialog dialog, int value);

        void onCancelClick(Dialog dialog);
    }

    private DialogClickListener mDialogClickListener;

    public QtTimeInputDialog(Context context, int min, DialogClickListener mDialogClickListener) {
        super(context, R.style.MyDialog);
        this.min = min;
        this.mDialogClickListener = mDialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
        setCanceledOnTouchOutside(false);
    }

    private void initData() {
        editText.setText("" + min);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    private void initListener() {
        // With a listener, cancel only reports the click; closing is up to the listener.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancelClick(QtTimeInputDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    // Empty input closes without a callback. "abc" or an int overflow such as
                    // "99999999999" throws NumberFormatException and shows the rule toast. "-2"
                    // also shows the toast, while "-1" or "30" goes to onOkClick with the dialog
                    // still open.
                    String value = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(value)) {
                        dismiss();
                    } else {
                        int res;
                        try {
                            res = Integer.valueOf(value);
                        } catch (NumberFormatException e) {
                            LogOut.showToast(getContext(), R.string.qt_value_rule);
                            return;
                        }
                        if (res < -1) {
                            LogOut.showToast(getContext(), R.string.qt_value_rule);
                        } else {
                            mDialogClickListener.onOkClick(QtTimeInputDialog.this, res);
                        }
                    }
                } else {
                    dismiss();
                }
            }
        });
    }

    private void initView() {
        setContentView(R.layout.dialog_qt_time_input);
        btnOk = findViewById(R.id.btn_ok);
        btnCancel = findViewById(R.id.btn_cancel);
        editText = findViewById(R.id.time_edit_text);
    }

    /**
     * Replaces the constructor's listener; passing null makes both buttons simply dismiss.
     */
    public void setmDialogClickListener(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }
}

/*
 * Collects a number typed by the user and returns it as a string. The constructor stores the
 * title, hint and listener. setContent may be called before or after the dialog is shown. Before
 * onCreate it only stores the text for initData to apply; afterwards it writes straight into the
 * field. Both paths place the cursor after the text. Without a listener, either button just
 * dismisses.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovio.yihe.R;

/**
 * 数字输入框
 * Shares the dialog_add_tip layout (title, input, OK and cancel). Only digits can be typed. The
 * entered text goes to the listener as it is, empty included, and the listener decides whether to
 * close the dialog.
 */
public class InputNumberDialog extends Dialog {
    private TextView tvTitle;
    private EditText editText;
    private TextView btnCancel, btnOk;
    private String title;
    private String hint;
    /**
     * Initial text; while it is null the field starts empty, with only the hint visible.
     */
    private String content;
    private DialogClickListener mDialogClickListener;

    public InputNumberDialog(Context context, String title, String hint, DialogClickListener mDialogClickListener) {
        super(context, R.style.MyDialog);
        this.title = title;
        this.hint = hint;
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

    private void initView() {
        setContentView(R.layout.dialog_add_tip);
        btnOk = (TextView) findViewById(R.id.btn_ok);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        editText = (EditText) findViewById(R.id.tip_edit_text);
        tvTitle = findViewById(R.id.title);
    }

    private void initData() {
        tvTitle.setText(title);
        editText.setHint(hint);
        // TYPE_CLASS_NUMBER without flags brings up a digit keyboard with no sign or decimal
        // point.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (content != null) {
            editText.setText(content);
            // Moves the cursor to the end; e.g. content "25" puts it at index 2, so further digits
            // are appended.
            editText.setSelection(content.length());
        }
    }

    private void initListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancelClick(InputNumberDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    // The text is trimmed but not parsed, so an empty string reaches the listener
                    // unchanged.
                    mDialogClickListener.onOkClick(InputNumberDialog.this, editText.getText().toString().trim());
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * 设置输入框中的初始内容
     */
    public void setContent(String content) {
        this.content = content;
        // editText is null until onCreate; in that case initData applies the stored content later.
        if (editText != null) {
            editText.setText(content);
            editText.setSelection(content.length());
        }
    }

    public interface DialogClickListener {
        void onCancelClick(Dialog dialog);

        void onOkClick(Dialog dialog, String inputNumbString);
    }
}

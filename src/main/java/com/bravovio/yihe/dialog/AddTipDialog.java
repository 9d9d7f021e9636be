/*
 * Dialog asking for a tip amount. It has an EditText whose text watcher trims the input as it is
 * typed, plus cancel and OK buttons. OK parses the text as a float and passes it to the listener
 * only when the text is non-empty and the value is at least 1; otherwise a toast explains what is
 * wrong. Neither button dismisses the dialog while a listener is set, so the listener must call
 * dismiss itself.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.util.LogOut;

public class AddTipDialog extends Dialog {
    private TextView title1;
    private EditText editText;
    private TextView btnCancel, btnOk;
    private DialogClickListener mDialogClickListener;

    public AddTipDialog(Context context, DialogClickListener mDialogClickListener) {
        super(context, R.style.MyDialog);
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


    private void initListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    //最多保留一位小数
                    if (s.toString().contains(".")) {
                        // Counts the characters after the point. For "12.34" the point is at index
                        // 2, and 5 - 1 - 2 = 2, which is more than 1, so the text is cut to
                        // indexes 0..3 and becomes "12.3".
                        if (s.length() - 1 - s.toString().indexOf(".") > 1) {
                            editText.setText(s.toString().subSequence(0, s.toString().indexOf(".") + 2));
                            // setText runs afterTextChanged again with the shorter text, which
                            // then passes this check. setText also moves the cursor to the start,
                            // so it is put back at the end here.
                            editText.setSelection(editText.getText().length());
                        }
                    }
                    //判断小数点的情况
                    if (s.toString().trim().substring(0).equals(".")) {
                        editText.setText("0" + s);
                        editText.setSelection(2);
                    }
                    // A leading zero followed by anything other than a point is cut back to "0".
                    // For example, typing "05" leaves "0", while "0.5" is kept.
                    if (s.toString().startsWith("0")&& s.toString().trim().length() > 1 ) {
                        if(!s.toString().substring(1,2).equals(".")){
                            editText.setText(s.subSequence(0, 1));
                            editText.setSelection(1);
                        }
                    }
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, both buttons simply dismiss the dialog; with one, the
                // listener decides whether to close it.
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancelClick(AddTipDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    // Text the watcher lets through, such as "0.", parses to 0.0, and values below
                    // 1.0 such as 0.5 show the min_tip toast and keep the dialog open.
                    String s = editText.getText().toString().trim();
                    if (TextUtils.isEmpty(s)) {
                        LogOut.showToast(getContext(), R.string.pls_input_tip);
                    } else if(Float.parseFloat(s) < 1.0F){
                        LogOut.showToast(getContext(),R.string.min_tip);
                    }else {
                        mDialogClickListener.onOkClick(AddTipDialog.this, Float.parseFloat(s));
                    }
                } else {
                    dismiss();
                }
            }
        });
    }
    private void initData() {

    }

    private void initView() {
        setContentView(R.layout.dialog_add_tip);
        btnOk = (TextView) findViewById(R.id.btn_ok);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        editText = (EditText)findViewById(R.id.tip_edit_text);
        title1 = findViewById(R.id.title);
    }

    public void setmDialogClickListener(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }


    public interface DialogClickListener {
        void onCancelClick(Dialog dialog);

        void onOkClick(Dialog dialog, float tip);
    }
}

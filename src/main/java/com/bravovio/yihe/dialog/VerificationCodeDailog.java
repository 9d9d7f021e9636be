/*
 * Builds a dialog for a four-character code, in which a hidden EditText receives keystrokes and
 * each character is moved into the StringBuilder `builder`. afterTextChanged appends up to four
 * characters, fills the matching TextView cell, then empties the field; the delete key's key-up
 * removes the last character. The confirm button calls the listener only when exactly four
 * characters are held. create sets up builder and edittexts, which the watcher and delete handler
 * rely on. setNegativeButton must be called before create, because create wires the cancel button
 * only when a listener is already set.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;

public class VerificationCodeDailog extends Dialog {
    private static String TAG = "VerificationCodeDailog";

    public VerificationCodeDailog(Context context) {
        super(context);
    }

    public VerificationCodeDailog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Fields are shared by create, the watcher and the helpers, so one Builder serves one dialog
     * at a time.
     */
    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Read at click time, so it may be set before or after create.
         */
        public VerificationCompleListener mListener;
        // 存放数据
        private StringBuilder builder;
        private EditText et_code_hide;
        private TextView et_code_dot1, et_code_dot2, et_code_dot3, et_code_dot4;
        private LinearLayout ll_keyboard;

        private TextView[] edittexts; //保存每个输入格

        public void setVerificationCompleListener(VerificationCompleListener listener) {
            this.mListener = listener;
        }

        public Builder(Context context) {
            this.context = context;
        }


        /**
         * Set the negative button listener
         *
         * @param listener
         * @return
         */
        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {

            this.negativeButtonClickListener = listener;
            return this;
        }

        public VerificationCodeDailog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final VerificationCodeDailog dialog = new VerificationCodeDailog(context, R.style.Dialog);
            View layout = inflater.inflate(
                    R.layout.dlg_verification_code, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            // Makes the window full width and only as tall as its content, with no decor padding.
            Window win = dialog.getWindow();
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = win.getAttributes();

            lp.width = ViewGroup.LayoutParams.FILL_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);

            // A new buffer for each create, so a rebuilt dialog starts with no code.
            builder = new StringBuilder();


            et_code_hide = (EditText) layout.findViewById(R.id.et_code_hide);
            et_code_dot1 = (TextView) layout.findViewById(R.id.et_code_dot1);
            et_code_dot2 = (TextView) layout.findViewById(R.id.et_code_dot2);
            et_code_dot3 = (TextView) layout.findViewById(R.id.et_code_dot3);
            et_code_dot4 = (TextView) layout.findViewById(R.id.et_code_dot4);

            edittexts = new TextView[]{et_code_dot1, et_code_dot2, et_code_dot3, et_code_dot4};

            ll_keyboard = (LinearLayout) layout.findViewById(R.id.ll_keyboard);

            et_code_hide.addTextChangedListener(mTextWatcher);
            et_code_hide.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    //删除键抬起时删除一位
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                        delTextValue();
                        return true;
                    }
                    return false;
                }
            });

            ll_keyboard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et_code_hide.requestFocus();
                    //这里手动拉起软键盘
                    InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput toggles the keyboard, so a second tap on the keyboard area
                    // can hide it again.
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });

            // 确定按钮
            final Button conform = (Button) layout.findViewById(R.id.btn_conform);
            conform.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String code = builder.toString();
                    // Shorter codes are ignored. The dialog itself is not dismissed here; the
                    // listener receives it for that purpose.
                    if (code.length() == 4) {
                        if (mListener != null) {
                            mListener.onNumCompleted(dialog, code);
                        }
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(et_code_hide.getWindowToken(), 0);
                    }
                }
            });


            Button cancel = (Button) layout
                    .findViewById(R.id.btn_cancel);
            if (negativeButtonClickListener != null) {
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes BUTTON_NEGATIVE and leaves dismissing to the listener.
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            dialog.setContentView(layout);
            return dialog;
        }

        // edittext 实时监听的内容改变
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //如果是删除事件，直接跳出此次执行
                if (s.toString().length() == 0) return;
                //判断当前输入的字符长度不大于4
                for (int i = 0; i < s.length() && builder.length() < 4; i++) {
                    builder.append(s.charAt(i));
                    setTextValue();
                }
                //如果不清除输入框的数据，其他输入法无法触发删除事件
                s.delete(0, s.length());
            }
        };


        //删除数据
        private void delTextValue() {
            String str = builder.toString();
            int len = str.length();
            //已经删完则不需再做处理
            if (len == 0) return;
            if (len > 0 && len <= 4) {
                builder.delete(len - 1, len);
                edittexts[len - 1].setText("");
            }
        }

        // 设置值
        private void setTextValue() {
            // Called only right after an append, so len is at least 1, and the last character goes
            // into cell len−1.
            String str = builder.toString();
            int len = str.length();
            if (len <= 4) {
                edittexts[len - 1].setText("" + str.charAt(len - 1));
            }

            // Hides the keyboard as soon as the fourth character arrives; submitting still needs
            // the confirm click.
            if (len == 4) {
                Log.e(TAG, "验证密码");
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_code_hide.getWindowToken(), 0);
            }
        }


        /**
         * 4位输入框完成监听
         */
        public interface VerificationCompleListener {

            public void onNumCompleted(DialogInterface dialog, String inputNum);

        }

    }
}

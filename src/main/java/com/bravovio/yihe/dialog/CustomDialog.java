/*
 * Builder collects a title, a plain or styled message and up to two button texts with listeners,
 * then create inflates a layout into a new CustomDialog and binds each part it finds. A part whose
 * text was never set is hidden, and a hidden button gets no click handling. Button clicks read the
 * builder's listener fields at click time, so those listeners belong to the builder rather than to
 * any single dialog.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.bravovio.yihe.R;

/**
 * 通用提示对话框
 * The layout handed to Builder.create(int) decides which parts show. Every such layout uses the
 * same ids: title, message, btn_positive and btn_negative. A part whose id is missing from the
 * layout is skipped.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Builder.create always uses this constructor with R.style.Dialog.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        /**
         * Each text field stays null until its setter runs, and null is what makes create hide the
         * matching view.
         */
        private Context context;
        private String title;
        private String message;
        private Spanned message2;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * The click handlers built in create read these two fields at click time, so calling a
         * button setter again after create swaps the listener of an already-built dialog, though
         * not its button text.
         */
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The int overloads resolve the resource with getText and then toString, so any styling in
         * the string resource is dropped.
         */
        public Builder setTitle(int title) {
            this.title = context.getText(title).toString();
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getText(message).toString();
            return this;
        }

        /**
         * 带格式的内容（Html.fromHtml），优先于setMessage显示
         */
        public Builder setMessage2(Spanned message2) {
            this.message2 = message2;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = context.getText(positiveButtonText).toString();
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = context.getText(negativeButtonText).toString();
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * 使用默认的两个按钮布局
         */
        public CustomDialog create() {
            return create(R.layout.dlg_custom_ordersystem);
        }

        public CustomDialog create(int layoutResId) {
            // Each call builds a new dialog, so one builder can create several dialogs that share
            // its listeners.
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            // The content view must be set before the findViewById calls below, which find nothing
            // otherwise.
            dialog.setContentView(layoutResId);

            // 标题
            TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
            if (tvTitle != null) {
                if (title != null) {
                    tvTitle.setText(title);
                } else {
                    tvTitle.setVisibility(View.GONE);
                }
            }

            // 内容
            TextView tvMessage = (TextView) dialog.findViewById(R.id.message);
            if (tvMessage != null) {
                // message2 wins when both are set, so a setMessage call alongside it has no
                // visible effect.
                if (message2 != null) {
                    tvMessage.setText(message2);
                } else if (message != null) {
                    tvMessage.setText(message);
                } else {
                    tvMessage.setVisibility(View.GONE);
                }
            }

            // 确定按钮，没有设置文字时隐藏
            TextView btnPositive = (TextView) dialog.findViewById(R.id.btn_positive);
            if (btnPositive != null) {
                if (positiveButtonText != null) {
                    btnPositive.setText(positiveButtonText);
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Dismissing is left to the listener.
                            if (positiveButtonClickListener != null) {
                                // The listener receives the dialog itself and BUTTON_POSITIVE;
                                // text set with a null listener gives a button that does nothing
                                // when clicked.
                                positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        }
                    });
                } else {
                    btnPositive.setVisibility(View.GONE);
                }
            }

            // 取消按钮，没有设置文字时隐藏
            TextView btnNegative = (TextView) dialog.findViewById(R.id.btn_negative);
            if (btnNegative != null) {
                if (negativeButtonText != null) {
                    btnNegative.setText(negativeButtonText);
                    btnNegative.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Unlike the positive button, a negative button with text but no
                            // listener still closes the dialog.
                            if (negativeButtonClickListener != null) {
                                negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    btnNegative.setVisibility(View.GONE);
                }
            }

            // The dialog is returned unshown; the caller decides when to call show().
            return dialog;
        }
    }
}

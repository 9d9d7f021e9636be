/*
 * Lets the user pick a reason for force-completing and returns it as text. initView builds one
 * radio button per entry of force_complete_reasons and tags each with its array index. isOther
 * compares that tag with the last index to tell the free-text choice apart. Checking a button
 * shows or hides the input box. Confirm validates before calling the listener: with nothing
 * selected it toasts the tips text, and with the last option and an empty box it toasts an input
 * prompt instead. Without a listener, both buttons just dismiss.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.util.LogOut;

/**
 * Function:强制完成
 * The reasons come from R.array.force_complete_reasons; the last one is "other", which opens the
 * input box and sends its text instead. Confirm hands the reason text to the listener, which
 * closes the dialog itself.
 */
public class ForceCompleteDialog extends Dialog {
    private TextView tvTitle, tvTips;
    private RadioGroup rg;                     //  原因选择框
    private EditText edtReason;                //  其他原因输入框
    private TextView btnCancel, btnOk;
    private String tips;
    private String title;
    /**
     * Kept as a field because isOther needs the array length after initView has finished.
     */
    private String[] reasons;
    private DialogClickListener mDialogClickListener;

    /**
     * @param tips  原因选择提示
     * @param title 标题
     */
    public ForceCompleteDialog(Context context, String tips, String title, DialogClickListener mDialogClickListener) {
        super(context, R.style.MyDialog);
        this.tips = tips;
        this.title = title;
        this.mDialogClickListener = mDialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initListener();
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        setContentView(R.layout.dialog_force_complete);
        tvTitle = findViewById(R.id.title);
        tvTips = findViewById(R.id.tv_tips);
        rg = findViewById(R.id.rg);
        edtReason = findViewById(R.id.edt_reason);
        btnCancel = findViewById(R.id.btn_cancel);
        btnOk = findViewById(R.id.btn_ok);

        tvTitle.setText(title);
        tvTips.setText(tips);
        // One button per reason, in array order, with its index as the tag.
        reasons = getContext().getResources().getStringArray(R.array.force_complete_reasons);
        for (int i = 0; i < reasons.length; i++) {
            // Inflated with rg as the parent but not attached, so the radio layout params apply;
            // addView then places the buttons in array order.
            RadioButton button = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.radiobutton, rg, false);
            button.setText(reasons[i]);
            // The boxed index is read back in isOther; e.g. with 4 reasons the tags run 0 to 3,
            // and tag 3 is the free-text option.
            button.setTag(i);
            rg.addView(button);
        }
    }

    private void initListener() {
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = findViewById(checkedId);
                // The box appears only for the last option and hides again when another option is
                // checked.
                edtReason.setVisibility(isOther(radioButton) ? View.VISIBLE : View.GONE);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancelClick(ForceCompleteDialog.this);
                } else {
                    dismiss();
                }
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 while nothing is checked, and findViewById
                // yields null for that id, which the next check catches.
                RadioButton radioButton = findViewById(rg.getCheckedRadioButtonId());
                if (radioButton == null) {
                    // The tips string doubles as the toast that asks the user to choose.
                    LogOut.showToast(getContext(), tips);
                    return;
                }
                String reason;
                if (isOther(radioButton)) {
                    // The typed text is trimmed, so input of only spaces counts as empty and is
                    // rejected.
                    reason = edtReason.getText().toString().trim();
                    if (TextUtils.isEmpty(reason)) {
                        LogOut.showToast(getContext(), R.string.input_orther_reason_pls);
                        return;
                    }
                } else {
                    // A preset reason is sent as its displayed text, not as its index.
                    reason = radioButton.getText().toString();
                }
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirmClick(ForceCompleteDialog.this, reason);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * 最后一项为"其他"
     */
    private boolean isOther(RadioButton radioButton) {
        // Unboxes the tag and compares it with the last index; e.g. tag 2 with 3 reasons gives 2
        // == 2, true.
        return (Integer) radioButton.getTag() == reasons.length - 1;
    }

    public interface DialogClickListener {
        void onConfirmClick(Dialog dialog, String item);

        void onCancelClick(Dialog dialog);
    }
}

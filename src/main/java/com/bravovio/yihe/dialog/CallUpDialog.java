/*
 * Shows a confirmation dialog for one phone number and, on confirm, opens the system dialer with
 * it. onCreate fills the shared two-button layout from the type and phone given to the
 * constructor. The positive button dismisses and then calls dial, which builds the tel: intent on
 * the stored activity.
 */
package com.bravovio.yihe.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.StringUtils;

/**
 * 拨打顾客/商家电话确认框
 * Uses the CustomDialog layout (title, message, two buttons). Dial only opens the dialer with the
 * number filled in; the user still places the call.
 */
public class CallUpDialog extends Dialog {
    public static final int TYPE_CUSTOMER = 1;//顾客
    public static final int TYPE_MERCHANT = 2;//商家

    private Activity activity;
    private int type;
    private String phone;

    /**
     * The activity is kept because dial starts the intent and shows its failure toast through it.
     */
    public CallUpDialog(Activity activity, int type, String phone) {
        super(activity, R.style.MyDialog);
        this.activity = activity;
        this.type = type;
        this.phone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_custom_ordersystem);
        TextView tvTitle = findViewById(R.id.title);
        TextView tvMessage = findViewById(R.id.message);
        TextView btnPositive = findViewById(R.id.btn_positive);
        TextView btnNegative = findViewById(R.id.btn_negative);

        // Only TYPE_MERCHANT picks the merchant title; TYPE_CUSTOMER or any other value gets the
        // customer title.
        tvTitle.setText(type == TYPE_MERCHANT ? R.string.call_up_merchant : R.string.call_up_customer);
        // A virtual number "main_ext" (or "main,ext") is shown as the main number and the
        // extension the dialer will send after it.
        if (StringUtils.isVirtualPhone(phone)) {
            // The limit of 2 keeps later commas in the extension: if getPhoneNum returns 123,45,6,
            // parts are 123 and 45,6.
            String[] parts = StringUtils.getPhoneNum(phone).split(",", 2);
            tvMessage.setText(getContext().getString(R.string.call_up_virtual_phone, parts[0], parts[1]));
        } else {
            tvMessage.setText(phone);
        }
        btnPositive.setText(R.string.dial);
        btnNegative.setText(R.string.custom_cancel);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes this dialog before the dialer comes to the front.
                dismiss();
                dial();
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    //打电话
    private void dial() {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The URI uses the same getPhoneNum form as the message, so a virtual number keeps its
            // comma-separated extension.
            intent.setData(Uri.parse("tel:" + StringUtils.getPhoneNum(phone)));
            activity.startActivity(intent);
        } catch (Exception e) {
            // Any exception while starting the dialer, such as no app handling ACTION_DIAL, ends
            // in a toast rather than a crash.
            LogOut.showToast(activity, activity.getString(R.string.reauth));
            e.printStackTrace();
        }
    }
}

/*
 * Small stateless helpers for the UI and device state. They map status and pay-type codes to
 * string resources, pick a currency symbol, pre-measure a view, and read the phone call state.
 */
package com.bravovio.yihe.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

import com.bravovio.yihe.R;

/**
 * description:通用的一些工具类
 */
public class CommonUtil {

    /**
     * 0--空闲；1--待配送；
     * 2--有待配送，返回中；3--正在配送
     */
    public static String getDeliveryStatus(Context context, int status) {
        // Codes outside 0–3 return this empty string instead of a label.
        String strStatus = "";
        switch (status) {
            case 0:
                strStatus = context.getResources().getString(R.string.status_free);
                break;
            case 1:
                strStatus = context.getResources().getString(R.string.status_wait_delivery);
                break;
            case 2:
                strStatus = context.getResources().getString(R.string.status_backing);
                break;
            case 3:
                strStatus = context.getResources().getString(R.string.status_deliverying);
                break;
            default:
                break;
        }
        return strStatus;
    }

    public static String getPayType(Context context, int payType) {
        String strPayType;
        // Only code 1 maps to the meal-pay label. Every other value, including 0 and negatives, is
        // shown as online pay.
        if (payType == 1) {
            strPayType = context.getResources().getString(R.string.meal_pay);
        } else {
            strPayType = context.getResources().getString(R.string.online_pay);
        }
        return strPayType;
    }

    public static void measureWidthAndHeight(View view) {
        // UNSPECIFIED specs let the view report its natural size. Read it afterwards with
        // `getMeasuredWidth` and `getMeasuredHeight`.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
    }

    public static boolean isTelephonyCalling(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Both off-hook and ringing count as a call in progress. Only idle returns false.
        return TelephonyManager.CALL_STATE_OFFHOOK == telephonyManager.getCallState()
                || TelephonyManager.CALL_STATE_RINGING == telephonyManager.getCallState();
    }

    public static String getCurrency(int type) {
        // Only type 2 gets the dollar sign. Every other type falls back to the default symbol.
        if (type == 2) {
            return "$";
        } else {
            //默认是人民币
            return "\uffe5";
        }
    }
}

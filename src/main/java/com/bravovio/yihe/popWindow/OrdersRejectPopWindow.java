package com.bravovio.yihe.popWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.general.AccountInfoManager;

import java.util.List;

/**
 * 拒单原因选择弹窗
 * Slides up from the bottom with the operator's reject reasons from the login (rejectNote), or
 * R.array.orders_reject_reasons when it sent none. Tapping a reason
 * hands its text to the listener; the popup stays open until the caller dismisses it (after the
 * reject succeeds). Cancel or a touch outside closes it. The order id is kept here for callers
 * that reuse one popup for several orders.
 * It wraps a PopupWindow instead of extending it, so showAtLocation has only the View form and a
 * findViewById result can be passed to it directly.
 */
public class OrdersRejectPopWindow {
    private PopupWindow popupWindow;
    private int id;//订单id
    private OnReasonClickListener mOnReasonClickListener;

    public OrdersRejectPopWindow(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_orders_reject, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        List<String> rejectNote = AccountInfoManager.getRejectNote();
        final String[] reasons = rejectNote != null && !rejectNote.isEmpty()
                ? rejectNote.toArray(new String[0])
                : context.getResources().getStringArray(R.array.orders_reject_reasons);
        ListView lvReason = view.findViewById(R.id.lv_reason);
        lvReason.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, reasons));
        lvReason.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
                if (mOnReasonClickListener != null) {
                    mOnReasonClickListener.onClick(reasons[position]);
                }
            }
        });
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOnReasonClickListener(OnReasonClickListener listener) {
        this.mOnReasonClickListener = listener;
    }

    public interface OnReasonClickListener {
        void onClick(String reason);
    }
}

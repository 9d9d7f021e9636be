/*
 * Shows a dialog where the user picks riders for one order from a list, then posts the chosen
 * rider ids to the ASSIGN_BIG_ORDER endpoint. riderIds starts from the items already flagged as
 * selected in the data, then follows the adapter's selection callbacks. The rider count label and
 * the confirm button's enabled state are refreshed from that list each time it changes. On success
 * the dialog closes and AssignSuccessListener is told. On error only the loading indicator is
 * hidden and the dialog stays open.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.SplitOrderRiderAdapter;
import com.bravovio.yihe.bean.SplitOrderRiders;
import com.bravovio.yihe.bean.request.AssignBigOrderReq;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectSplitOrderRidersDialog extends Dialog {

    private Context mContext;
    private String title, serialNumber;
    private int orderId;
    private float price;
    private List<SplitOrderRiders.SplitOrderRider> data;
    private AssignSuccessListener mAssignSuccessListener;
    private TextView btnensure, btncancel, ridernum, tvprice, serialnum, tvtitle;
    private ListView lv;
    private SplitOrderRiderAdapter splitOrderRiderAdapter;
    /**
     * Ids of the currently chosen riders, seeded in initData and kept in step with the adapter's
     * callbacks. The list is set on the request as-is.
     */
    private List<Integer> riderIds;
    /**
     * Created on the first confirm and reused on later ones.
     */
    private LoadingProgressDialog loadingDialog;

    public SelectSplitOrderRidersDialog(Context context, String title, int orderId, String serialNumber, float price,
                                        List<SplitOrderRiders.SplitOrderRider> data, AssignSuccessListener assignSuccessListener) {
        super(context, R.style.Dialog);
        this.mContext = context;
        this.title = title;
        this.orderId = orderId;
        this.serialNumber = serialNumber;
        this.price =price;
        this.data = data;
        this.mAssignSuccessListener = assignSuccessListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initView looks up the views, initData creates the adapter and
        // riderIds, and initListener then registers on that adapter.
        initView();
        initData();
        initListener();
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);

    }

    private void initListener() {
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignBigOrder();
            }
        });

        splitOrderRiderAdapter.setmItemSelectedChangeListener(new SplitOrderRiderAdapter.ItemSelectedChangeListener() {
            @Override
            public void onItemSelectedChange(boolean selected, int riderId) {
                if (selected) {
                    riderIds.add(riderId);
                } else {
                    // Integer.valueOf makes this remove by value. Passing a plain int would remove
                    // by index instead.
                    riderIds.remove(Integer.valueOf(riderId));
                }
                ridernum.setText(riderIds.size() + "");
                // Confirm is enabled only for 1 to 20 riders. With 0 or 21 selected, it is
                // disabled.
                btnensure.setEnabled(riderIds.size() > 0 && riderIds.size() < 21);
            }
        });

    }

    private void assignBigOrder() {
        if (loadingDialog == null) {
            loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        }
        // Shown before the request. Both callbacks hide it.
        loadingDialog.show();
        AssignBigOrderReq assignBigOrderReq = new AssignBigOrderReq();
        assignBigOrderReq.setOrderId(orderId);
        assignBigOrderReq.setRiderIds(riderIds);
        HttpUtil.post(mContext, HttpURL.ASSIGN_BIG_ORDER, JsonUitls.parameters(mContext, assignBigOrderReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // Dismisses this dialog, notifies the listener, then hides the loading indicator.
                dismiss();
                if (mAssignSuccessListener != null) {
                    mAssignSuccessListener.onAssignSuccess();
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            }

            @Override
            public void errorCallBack(JSONObject result) {
                // The base callback runs first. This dialog stays open, so confirm can be tapped
                // again.
                super.errorCallBack(result);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void initData() {
        tvtitle.setText(title);
        serialnum.setText(serialNumber);
        // The price is appended to the unit string through String.valueOf(float), so 12.5f shows
        // as 12.5 and 12f as 12.0 after the unit text.
        tvprice.setText(mContext.getString(R.string.unit_) + String.valueOf(price));
        splitOrderRiderAdapter = new SplitOrderRiderAdapter(mContext, data);
        riderIds = new ArrayList<>();
        // Seeds riderIds from items whose isSelected is 1, so a preset selection counts before any
        // tap.
        for (SplitOrderRiders.SplitOrderRider splitOrderRider : data) {
            if (splitOrderRider.getIsSelected() == 1) {
                riderIds.add(splitOrderRider.getHorsemanId());
            }
        }
        ridernum.setText(riderIds.size() + "");
        lv.setAdapter(splitOrderRiderAdapter);
        // Applies the same 1 to 20 rule as the listener, this time to the seeded selection.
        btnensure.setEnabled(riderIds.size() > 0 && riderIds.size() < 21);

    }

    /**
     * Called once the server accepts the assignment, after this dialog has been dismissed.
     */
    public interface AssignSuccessListener {
        void onAssignSuccess();
    }

    private void initView() {
        setContentView(R.layout.dlg_select_split_order_riders);
        btnensure = findViewById(R.id.btn_ensure);
        btncancel = findViewById(R.id.btn_cancel);
        ridernum = findViewById(R.id.rider_num);
        lv = findViewById(R.id.lv_horseman_select);
        tvprice = findViewById(R.id.tv_price);
        serialnum = findViewById(R.id.serial_num);
        tvtitle = findViewById(R.id.tv_title);

    }

}

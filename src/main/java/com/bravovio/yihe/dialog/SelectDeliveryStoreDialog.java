/*
 * Shows a list of delivery stores in a dialog, collects the ones the user ticks and hands them to
 * a listener when the confirm button is tapped. onCreate first finds the views, then builds the
 * list adapter, whose check callback keeps selectedStores and the confirm button in step, and then
 * wires the buttons and the title. The confirm label shows the running count, and the adapter
 * callback enables the button only while one to five stores are ticked. Without a listener both
 * buttons just dismiss; with one, closing the dialog is left to the listener.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.SelectDeliveryStoreAdapter;
import com.bravovio.yihe.bean.DeliveryStore;
import com.bravovio.yihe.popWindow.CommonPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class SelectDeliveryStoreDialog extends Dialog {

    private Context activityContext;
    private List<DeliveryStore> deliveryStores;
    /**
     * Filled in tick order by the adapter's check callback; the confirm click passes this very
     * list to the listener rather than a copy.
     */
    private List<DeliveryStore> selectedStores = new ArrayList<>();
    private DialogClickListener mDialogClickListener;
    private TextView btnCancel;
    private TextView btnEnsure;
    private TextView title;
    private ListView lv;

    public SelectDeliveryStoreDialog(Context context, List<DeliveryStore> deliveryStores, DialogClickListener mDialogClickListener) {
        super(context, R.style.MyDialog);
        this.deliveryStores = deliveryStores;
        this.mDialogClickListener = mDialogClickListener;
        this.activityContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData and initListener use the views it looks up; in
        // another order they would hit null fields.
        initView();
        initData();
        initListener();
        // A tap outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
    }

    private void initListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, the dialog does not dismiss itself, so the listener must do
                // it.
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancelClick(SelectDeliveryStoreDialog.this);
                } else {
                    SelectDeliveryStoreDialog.this.dismiss();
                }
            }
        });
        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    mDialogClickListener.onConfirmClick(SelectDeliveryStoreDialog.this, selectedStores);
                } else {
                    SelectDeliveryStoreDialog.this.dismiss();
                }
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectDeliveryStoreDialog.this.showTips(v, getContext().getResources().getString(R.string.tips_delivery_store));
            }
        });
    }

    /**
     * Builds a full-width popup from popup_down_tv, drops it below the given view and lets an
     * outside touch close it; the builder calls getChildView so the message can be placed in the
     * inflated layout.
     */
    private void showTips(View view, final String message) {
        CommonPopupWindow.Builder builder = new CommonPopupWindow.Builder(activityContext);
        builder.setView(R.layout.popup_down_tv)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        switch (layoutResId) {
                            case R.layout.popup_down_tv:
                                TextView textView = view.findViewById(R.id.text_reason);
                                textView.setText(message);
                                break;
                        }

                    }
                })
                .setOutsideTouchable(true)
                .create()
                .showAsDropDown(view);
    }

    private void initData() {
        // Sets the label before any tick, so it first shows a count of 0.
        btnEnsure.setText(String.format(getContext().getString(R.string.punch_to_work), selectedStores.size()));

        SelectDeliveryStoreAdapter selectDeliveryStoreAdapter = new SelectDeliveryStoreAdapter(deliveryStores, new SelectDeliveryStoreAdapter.ItemCheckedChangeListener() {
            @Override
            public void onItemCheckedChanged(DeliveryStore store, boolean isChecked) {
                if (isChecked) {
                    selectedStores.add(store);
                } else {
                    // remove drops the first element equal to store, so an untick undoes the
                    // matching tick.
                    selectedStores.remove(store);
                }
                btnEnsure.setText(String.format(getContext().getString(R.string.punch_to_work), selectedStores.size()));
                // The allowed range is 1 to 5 stores: 0 or 6 ticks disable confirm and 3 enable
                // it, while the label still shows the full count.
                if (selectedStores.size()>0&&selectedStores.size()<6){
                    btnEnsure.setEnabled(true);
                }else {
                    btnEnsure.setEnabled(false);
                }
            }
        });
        lv.setAdapter(selectDeliveryStoreAdapter);
    }

    private void initView() {
        setContentView(R.layout.dialog_select_delivery_store);

        btnEnsure = (TextView) findViewById(R.id.btn_ensure);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        lv = (ListView) findViewById(R.id.lv);
        title = (TextView) findViewById(R.id.title);
    }

    /**
     * The click handlers read this field at click time, so a listener set after onCreate still
     * takes effect.
     */
    public void setmDialogClickListener(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }

    public interface DialogClickListener {

        void onConfirmClick(Dialog dialog, List<DeliveryStore> selectedStores);

        void onCancelClick(Dialog dialog);

    }
}

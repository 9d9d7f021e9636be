/*
 * A modal dialog that lists delivery stores for selection, keeps its confirm button's label and
 * enabled state in step with how many are selected, and passes the selection to a listener.
 * onCreate builds the window and finds views first, then fills the list, then wires the clicks.
 * The selection is never cached: each read rebuilds it from the same store list that the adapter
 * displays.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.SelectStoreScheduleAdapter;
import com.bravovio.yihe.bean.DeliveryStore;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.popWindow.CommonPopupWindow;
import com.bravovio.yihe.util.AppUtils;
import com.bravovio.yihe.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectStoreSchedulingDialog extends Dialog {
    private TextView btnEnsure, btnCancel, title;
    private RecyclerView lv;//门店多选列表
    private List<DeliveryStore> deliveryStores;
    private DialogClickListener mDialogClickListener;
    /**
     * Kept so the tip popup is built with the context passed in, not the themed wrapper that
     * getContext() returns.
     */
    private Context activityContext;
    private boolean mSelectDeliveryStore;

    public SelectStoreSchedulingDialog(Context context, List<DeliveryStore> deliveryStores, DialogClickListener listener) {
        super(context, R.style.MyDialog);
        this.deliveryStores = deliveryStores;
        this.mDialogClickListener = listener;
        activityContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData and initListener use the views it finds and
        // would fail on null fields otherwise.
        initView();
        initData();
        initListener();
        // Tapping outside does not close the dialog, so it is left through the buttons.
        setCanceledOnTouchOutside(false);
        mSelectDeliveryStore = AccountInfoManager.isSelectDeliveryStore();
    }

    private void initListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a listener set, closing is left to the listener; without one, the dialog
                // closes itself.
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancelClick(SelectStoreSchedulingDialog.this);
                } else {
                    dismiss();
                }
            }
        });

        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialogClickListener != null) {
                    // The listener gets a newly built list of the stores selected at the moment of
                    // the tap.
                    mDialogClickListener.onConfirmClick(SelectStoreSchedulingDialog.this, getSelectedStores());
                } else {
                    dismiss();
                }
            }
        });

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title shows the delivery-store tip in a popup anchored below it.
                showTips(v, getContext().getResources().getString(R.string.tips_delivery_store));
            }
        });
    }

    private void showTips(View view, String deliveryErrors) {
        new CommonPopupWindow.Builder(activityContext)
                .setView(R.layout.popup_down_tv)
                .setWidthAndHeight(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        // Only the popup layout this dialog asked for is filled with the tip text.
                        if (layoutResId == R.layout.popup_down_tv) {
                            TextView text = (TextView) view.findViewById(R.id.text_reason);
                            text.setText(deliveryErrors);
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create()
                .showAsDropDown(view);
    }

    private void initData() {
        // The first label shows the count of stores already selected, for example 2 if two arrive
        // checked or with a schedule chosen.
        btnEnsure.setText(String.format(getContext().getString(R.string.punch_to_work), getSelectedStores().size()));
        lv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        lv.setHasFixedSize(true);
        SelectStoreScheduleAdapter adapter = new SelectStoreScheduleAdapter(deliveryStores);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // Only taps on a row's checkbox refresh the button; other child clicks are
                // ignored.
                if (id == R.id.cb_store) {
                    btnEnsure.setText(String.format(getContext().getString(R.string.punch_to_work), getSelectedStores().size()));
                    // The button is enabled only for 1 to 5 selected stores, so 0 disables it and
                    // so does 6.
                    btnEnsure.setEnabled(getSelectedStores().size()>0 && getSelectedStores().size()<6);
                }
            }
        });

        lv.setAdapter(adapter);
    }

    /**
     * 用户选择的门店
     */
    private List<DeliveryStore> getSelectedStores() {
        // A new list is returned on each call, and an empty store list gives an empty result.
        List<DeliveryStore> stores = new ArrayList<>();
        for (DeliveryStore ds : deliveryStores) {
            // A store counts as selected when its flag is set or when AppUtils reports a schedule
            // chosen for it, even if it is unchecked.
            if (ds.isChecked || AppUtils.hasScheduleSelected(ds)) {
                stores.add(ds);
            }
        }
        return stores;
    }

    private void initView() {
        setContentView(R.layout.dialog_select_schedule_store);
        Window window = this.getWindow();//得到对话框窗口
        // Clearing the decor padding lets the width set below apply without extra inset.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参值
        // The width is the screen width minus UIUtils.dip2px(60), and the height wraps the
        // content.
        p.width = UIUtils.getScreenWidth(getContext()) - UIUtils.dip2px(60);
        p.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p); // 设置生效
        btnEnsure = (TextView) findViewById(R.id.btn_ensure);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        lv = (RecyclerView) findViewById(R.id.lv);
        title = (TextView) findViewById(R.id.title);
    }

    /**
     * Replaces the listener at any time; passing null makes both buttons simply dismiss.
     */
    public void setmDialogClickListener(DialogClickListener l) {
        this.mDialogClickListener = l;
    }

    /**
     * Implementations decide when to dismiss, since the dialog does not close itself while a
     * listener is set.
     */
    public interface DialogClickListener {
        void onConfirmClick(Dialog dialog, List<DeliveryStore> checkStores);

        void onCancelClick(Dialog dialog);
    }
}

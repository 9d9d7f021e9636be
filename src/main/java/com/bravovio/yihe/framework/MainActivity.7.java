package com.bravovio.yihe.framework;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseFragmentActivity;
import com.bravovio.yihe.bean.StoreBean;
import com.bravovio.yihe.dialog.StorePickerView;
import com.bravovio.yihe.dialog.StoreSearchDialog;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.module.orderAssigned.StoreQtYiHeActivity;
import com.bravovio.yihe.module.storeManage.FiltrateResultYiHeActivity;
import com.bravovio.yihe.module.turnorder.TurnOrdersYiHeFragment;
import com.bravovio.yihe.popWindow.CommonPopupWindow;
import com.bravovio.yihe.service.BackgroundService;
import com.bravovio.yihe.service.GuardService;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.LongLocationUtils;
import com.bravovio.yihe.util.PrefUtils;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;

/**
 * App首页
 */
public class MainActivity extends BaseFragmentActivity {
    public static Context mContext;
    private TurnOrdersYiHeFragment mTurnOrdersYiHeFragment;
    private TextView filtrate;
    private CommonPopupWindow popupWindow;
    private int FILTRATE;
    public MsgBroadcastReceiver mReceiver;
    private LocalBroadcastManager localBroadcastManager;
    public IntentFilter mIntentFilter;
    private StorePickerView storePickerView;
    public MyLocalBroadcastReceiver myLocalBroadcastReceiver;
    private View refresh;

    /**
     * Both status actions lead to the same refresh, so either one updates the horseman status.
     */
    private class MsgBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("update_horsename_status")) {
                updateHorsemanStatus();
            } else if (TextUtils.equals(action, "update_work_status")) {
                updateHorsemanStatus();
            }
        }
    }

    /**
     * Marks the notification center as selected while a new notification is pending, and clears it
     * on cancel.
     */
    public class MyLocalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "new_notification")) {
                notificationCenter.setSelected(true);
            } else if (TextUtils.equals(action, "cancel_new_notification")) {
                notificationCenter.setSelected(false);
            }
        }
    }


    /**
     * Type 0 gives the area and store search entries, type 1 the order-assigning page's entries,
     * and type 2 the turn-order page's entries. Any other value gets the type 1/2 labels, but its
     * clicks only close the popup.
     */
    private void showFiltrateDialog(View view, int type) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_down)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_down) {
                            TextView area = (TextView) view.findViewById(R.id.area);
                            // Only type 0 reads as area selection; every other type reads as store
                            // filtering.
                            area.setText(type == 0 ? R.string.select_area : R.string.filtrate_store);
                            area.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (type == 0) {
                                        postHorsemanAreaList();
                                    } else if (type == 1) {
                                        selectStore(0);
                                    } else if (type == 2) {
                                        selectStore(1);
                                    }
                                    // Dismissed after every click, including when no type matched.
                                    popupWindow.dismiss();
                                }
                            });

                            TextView search = (TextView) view.findViewById(R.id.search);
                            search.setText(type == 0 ? R.string.search_store : R.string.search_order);
                            search.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (type == 0) {
                                        InputStoreDialog();
                                    } else if (type == 1) {
                                        InputOrderIdDialog(0);
                                    } else if (type == 2) {
                                        InputOrderIdDialog(1);
                                    }
                                    popupWindow.dismiss();
                                }
                            });


                            TextView batch_assignment = (TextView) view.findViewById(R.id.batch_assignment);
                            View line1 = view.findViewById(R.id.line1);
                            TextView store_qt = (TextView) view.findViewById(R.id.store_qt);
                            View line2 = view.findViewById(R.id.line2);
                            // Batch assignment and the store QT entry belong only to type 1. All
                            // other types hide both entries together with their divider lines.
                            if (type == 1) {
                                batch_assignment.setVisibility(View.VISIBLE);
                                line1.setVisibility(View.VISIBLE);
                                //批量指派
                                batch_assignment.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Either the assign permission or the external-company
                                        // assign flag allows a batch assignment. Otherwise a toast
                                        // is shown and no broadcast is sent.
                                        if (AccountInfoManager.hasPermissionAssign() || AccountInfoManager.getAssignExtCompany()) {
                                            BatchAssignment();
                                        } else {
                                            LogOut.showToast(mContext, UIUtils.getString(R.string.this_account_does_not_have_permission_to_operate));
                                        }
                                        popupWindow.dismiss();
                                    }
                                });
                                // The store QT entry and its divider are shown only with the store
                                // QT permission. The click listener is set either way.
                                if (AccountInfoManager.hasPermissionStoreQt()) {
                                    store_qt.setVisibility(View.VISIBLE);
                                    line2.setVisibility(View.VISIBLE);
                                } else {
                                    store_qt.setVisibility(View.GONE);
                                    line2.setVisibility(View.GONE);
                                }
                                store_qt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startActivity(new Intent(MainActivity.this, StoreQtYiHeActivity.class));
                                        popupWindow.dismiss();
                                    }
                                });
                            } else {
                                batch_assignment.setVisibility(View.GONE);
                                line1.setVisibility(View.GONE);
                                store_qt.setVisibility(View.GONE);
                                line2.setVisibility(View.GONE);
                            }
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        popupWindow.showAsDropDown(view);
    }

    /**
     * 选择店铺（获取当前店铺）
     *
     * @param type 0订单指派页 1转单页
     */
    private void selectStore(int type) {
        if (storePickerView == null) {
            storePickerView = new StorePickerView(this);
        }
        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean storeBean) {
                // A storeId of 0 puts the page's own title back. Any other store shows its name,
                // passed through showStrFormat with a limit of 6.
                setTitleName(storeBean.storeId == 0 ? getString(type == 0 ? R.string.menu_left_tx_order_assigned : R.string.turn_order)
                        : StringUtils.showStrFormat(storeBean.storeName, 6));
                if (type == 0) {//通知指派，选择店铺后刷新列表
                    if (localBroadcastManager == null) {
                        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                    }
                    Intent intent = new Intent();
                    intent.setAction("filterStoreOrder");
                    intent.putExtra("storeId", storeBean.storeId);
                    localBroadcastManager.sendBroadcast(intent);
                } else if (type == 1 && mTurnOrdersYiHeFragment != null) {
                    mTurnOrdersYiHeFragment.onStoresScreening(storeBean.storeId);
                }
            }
        });
        storePickerView.ShowDialog();
    }

    /**
     * Stays null until selectStore has run once.
     */
    public StorePickerView getStorePickerView() {
        return storePickerView;
    }

    private void InputStoreDialog() {
        StoreSearchDialog dialog = new StoreSearchDialog(this,
                getString(R.string.search_store), getString(R.string.please_input_store_name), new StoreSearchDialog.DialogClickListener() {

            @Override
            public void onCancelClick(Dialog dlg) {
                dlg.dismiss();
            }

            @Override
            public void onOkClick(Dialog dlg, String content) {
                Intent intent = new Intent(MainActivity.this, FiltrateResultYiHeActivity.class);
                intent.putExtra("storeName", content);
                // Request code 2 identifies the result coming back from the store filter screen.
                startActivityForResult(intent, 2);
                dlg.dismiss();
            }
        });

        dialog.show();
    }

    private void BatchAssignment() {
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        }
        Intent intent = new Intent();
        intent.setAction("actionBatchAssignment");
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * FILTRATE follows the button text: 1 while it reads cancel, 0 while it reads operate.
     */
    public void changeFiltrateText(boolean isChanged) {
        if (isChanged) {
            filtrate.setText(UIUtils.getString(R.string.custom_cancel));
            FILTRATE = 1;
        } else {
            filtrate.setText(UIUtils.getString(R.string.operate));
            FILTRATE = 0;
        }
    }

    /**
     * Type 0 prompts for a serial number and broadcasts it as "orderId". Type 1 prompts for an
     * order and hands the text straight to the turn-order fragment.
     */
    private void InputOrderIdDialog(int type) {
        StoreSearchDialog dialog = new StoreSearchDialog(this,
                getString(R.string.search_order),
                getString(type == 0 ? R.string.please_input_serial_num : R.string.please_input_order), new StoreSearchDialog.DialogClickListener() {

            @Override
            public void onCancelClick(Dialog dlg) {
                dlg.dismiss();
            }

            @Override
            public void onOkClick(Dialog dlg, String content) {
                if (type == 0) {
                    if (localBroadcastManager == null) {
                        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                    }
                    Intent intent = new Intent();
                    intent.setAction("searchOrderById");
                    intent.putExtra("orderId", content);
                    localBroadcastManager.sendBroadcast(intent);
                } else if (type == 1 && mTurnOrdersYiHeFragment != null) {
                    mTurnOrdersYiHeFragment.onSearchOrder(content);
                }
                dlg.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Location starts only when no city is stored. Any non-blank "cur_city" skips it.
     */
    private void initLocation() {
        String curCity = PrefUtils.getString(mContext, "cur_city", "");
        if (!StringUtils.isBlank(curCity)) {
            return;
        }
        LongLocationUtils.getLocationUtils().startLocation();
    }

    private void initData() {
        updateHorsemanStatus();
    }

    //启动service
    private void startOrderService() {
        Log.e("ggg", "Main_startPendingOrderService");
        mContext.startService(new Intent(mContext, BackgroundService.class));
        mContext.startService(new Intent(mContext, GuardService.class));
    }

    /**
     * Each null check makes repeated calls register each receiver only once. Both receivers use
     * LocalBroadcastManager, so only broadcasts sent inside this process reach them.
     */
    private void registerBroadcast() {
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("update_horsename_status");
            mIntentFilter.addAction("update_work_status");
        }
        if (mReceiver == null) {
            mReceiver = new MsgBroadcastReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, mIntentFilter);
        }
        if (myLocalBroadcastReceiver == null) {
            myLocalBroadcastReceiver = new MyLocalBroadcastReceiver();
            // Sets the shared manager here, so the later lazy null checks in this class reuse this
            // instance.
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("new_notification");
            intentFilter.addAction("cancel_new_notification");
            localBroadcastManager.registerReceiver(myLocalBroadcastReceiver, intentFilter);
        }
    }

    public void showRefreshBtn() {
        refresh.setVisibility(View.VISIBLE);
    }
}

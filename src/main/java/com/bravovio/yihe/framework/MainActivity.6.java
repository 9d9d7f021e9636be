package com.bravovio.yihe.framework;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseFragmentActivity;
import com.bravovio.yihe.bean.request.UpdateCanDeliveryReq;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.NoticeTitleDialog;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.module.orderSystem.OrderSystemYiHeFragment;
import com.bravovio.yihe.module.turnorder.TurnOrdersYiHeFragment;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.popWindow.CommonPopupWindow;
import com.bravovio.yihe.util.AnalysisEventUtil;
import com.bravovio.yihe.util.UIUtils;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity  {
    /**
     * This one field holds whichever popup was created last. The item listeners dismiss through
     * the field, so they always close the latest popup.
     */
    private CommonPopupWindow popupWindow;

    private TextView tv_name;

    private LinearLayout ll_scheduling_date;
    private TextView tvWorkState;
    private NoticeTitleDialog exitDialog;
    private TurnOrdersYiHeFragment mTurnOrdersYiHeFragment;
    private LocalBroadcastManager localBroadcastManager;
    private LoadingProgressDialog loadingDialog;
    private OrderSystemYiHeFragment orderSystemYiHeFragment;
    /**
     * Receives the results of updateCanDelivery, and must be set before any work-state change is
     * requested.
     */
    public Handler handler;

    /**
     * Exposes the scheduling-date container so other components can reach it.
     */
    public LinearLayout getSchedulingDateView() {
        return ll_scheduling_date;
    }

    private void showExitDialog() {
        // The exit dialog is built once and reused, so its texts and listener are fixed on first
        // use.
        if (exitDialog == null) {
            exitDialog = new NoticeTitleDialog(MainActivity.this, UIUtils.getString(R.string.confirme_sign_out));
            exitDialog.setCancel(UIUtils.getString(R.string.custom_cancel));
            exitDialog.setAction(UIUtils.getString(R.string.custom_confirm));
            exitDialog.setType(1);
            exitDialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
                @Override
                public void onActionClick() {
                    // Logout runs before the dismiss. The null checks only guard the field, which
                    // this class never clears.
                    logout();
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                }

                @Override
                public void onCancelClick() {
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                }
            });
        }
        exitDialog.show();
    }

    /**
     * canDelivery 0 means on duty and 1 means on a short break, matching the comment in the
     * work-state popups.
     */
    private void updateCanDelivery(final int canDelivery) {
        // The loading dialog is shown here and is not dismissed anywhere in this method. The
        // request is asynchronous, so the dialog stays up until something else closes it.
        loadingDialog.show();
        if (canDelivery == 0) {
            // The on-duty and break switches post different analytics events, named as they stand.
            AnalysisEventUtil.post("Cheak_on_duty");
        } else {
            AnalysisEventUtil.post("Cheak_short_break");
        }
        UpdateCanDeliveryReq req = new UpdateCanDeliveryReq();
        req.setCanDelivery(canDelivery);
        HttpUtil.post(this, HttpURL.UPDATE_CANDELIVERY, JsonUitls.parameters(this, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject data) {
                // The result goes back through the handler as message 18, with the requested
                // canDelivery as its object. That handler must already be assigned when this
                // callback fires, or this line throws.
                handler.obtainMessage(18, canDelivery).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject data) {
                super.errorCallBack(data);
                // A failed request is reported as message 19 with no object, so the handler cannot
                // tell which switch failed.
                handler.obtainMessage(19).sendToTarget();
            }
        });
    }

    private void showDeliveryDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.delivery_confirmation));
        builder.setMessage(getString(R.string.whether_deliver));
        builder.setPositiveButton(getString(R.string.delivery), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The local canDelivery is stored before the status request is sent, so it
                // reflects the choice even if the request fails.
                AccountInfoManager.setCanDelivery(0);
                postChangeHorseStatus(0, 0, false);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.undeliveried), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AccountInfoManager.setCanDelivery(1);
                postChangeHorseStatus(0, 1, false);
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create(R.layout.dlg_custom_ordersystem);
        // The dialog is not cancelable, so the rider has to pick one of the two buttons.
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void showReceiveStatusReason(View anchorView, final String message) {
        CommonPopupWindow.Builder builder = new CommonPopupWindow.Builder(this);
        builder.setView(R.layout.popup_down_tv);
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout constants, so this popup spans
        // the full width and wraps its height.
        builder.setWidthAndHeight(-1, -2);
        builder.setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
            @Override
            public void getChildView(View view, int layoutResId) {
                if (layoutResId == R.layout.popup_down_tv) {
                    ((TextView)view.findViewById(R.id.text_reason)).setText(message);
                }
            }
        });
        popupWindow = builder.setOutsideTouchable(true).create();
        popupWindow.showAsDropDown(anchorView, 0, UIUtils.dip2px(12));
    }

    private void showTimeTypeSelected(View anchorView) {
        CommonPopupWindow.Builder builder = new CommonPopupWindow.Builder(this);
        builder.setView(R.layout.popup_down_selector);
        builder.setWidthAndHeight(-2, -2);
        builder.setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
            @Override
            public void getChildView(View view, int layoutResId) {
                if (layoutResId == R.layout.popup_down_selector) {
                    final View checkedToday = view.findViewById(R.id.checked_today);
                    final View checkedTwoDay = view.findViewById(R.id.checked_two_day);
                    view.findViewById(R.id.item_today).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The filter value is global, so every list that reads QUERY_TIME_TYPE
                            // picks up the change, not only the visible one.
                            GlobalVariable.QUERY_TIME_TYPE = 0;
                            checkedToday.setVisibility(View.VISIBLE);
                            checkedTwoDay.setVisibility(View.INVISIBLE);
                            popupWindow.dismiss();
                            // The broadcast manager is fetched on first use. Both items share the
                            // same lazily set field.
                            if (localBroadcastManager == null) {
                                localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                            }
                            Intent myIntent = new Intent();
                            // Order lists listening for "refreshOrderList" reload with the new
                            // QUERY_TIME_TYPE. The value is set before sending, so receivers see
                            // it.
                            myIntent.setAction("refreshOrderList");
                            localBroadcastManager.sendBroadcast(myIntent);
                        }
                    });
                    view.findViewById(R.id.item_two_day).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GlobalVariable.QUERY_TIME_TYPE = 1;
                            checkedToday.setVisibility(View.INVISIBLE);
                            checkedTwoDay.setVisibility(View.VISIBLE);
                            popupWindow.dismiss();
                            if (localBroadcastManager == null) {
                                localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                            }
                            Intent myIntent = new Intent();
                            myIntent.setAction("refreshOrderList");
                            localBroadcastManager.sendBroadcast(myIntent);
                        }
                    });
                    // The tick is set from the stored choice every time the popup is built, so
                    // reopening it shows the current filter rather than the layout default.
                    if (GlobalVariable.QUERY_TIME_TYPE == 0) {
                        checkedToday.setVisibility(View.VISIBLE);
                        checkedTwoDay.setVisibility(View.INVISIBLE);
                    } else {
                        checkedToday.setVisibility(View.INVISIBLE);
                        checkedTwoDay.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        popupWindow = builder.setOutsideTouchable(true).create();
        // The title stays highlighted only while the popup is open, and the dismiss listener
        // clears it however the popup closes.
        tv_name.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_name.setSelected(false);
            }
        });
        popupWindow.showAsDropDown(anchorView, 0, UIUtils.dip2px(12));
    }

    private void showWorkStateSelected(View anchorView) {
        CommonPopupWindow.Builder builder = new CommonPopupWindow.Builder(this);
        builder.setView(R.layout.popup_work_black_selector);
        builder.setWidthAndHeight(-2, -2);
        builder.setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
            @Override
            public void getChildView(View view, int layoutResId) {
                if (layoutResId == R.layout.popup_work_black_selector) {
                    View onDuty = view.findViewById(R.id.tv_on_duty);
                    View offDuty = view.findViewById(R.id.tv_off_duty);
                    View inBreak = view.findViewById(R.id.tv_in_break);
                    View line = view.findViewById(R.id.line);
                    // The break item and its divider appear only for accounts that have the
                    // short-break operation.
                    if (AccountInfoManager.hasVacationetteOperate()) {
                        line.setVisibility(View.VISIBLE);
                        inBreak.setVisibility(View.VISIBLE);
                    } else {
                        line.setVisibility(View.GONE);
                        inBreak.setVisibility(View.GONE);
                    }
                    onDuty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Status 0 is off shift. An account that can choose delivery but has
                            // no break operation is asked up front whether to take orders.
                            // Otherwise the shift starts with its current setting.
                            if (AccountInfoManager.getStatus() == 0) {
                                if (!AccountInfoManager.hasVacationetteOperate() && AccountInfoManager.hasDeliveryOperate()) {
                                    showDeliveryDialog();
                                } else {
                                    postChangeHorseStatus(AccountInfoManager.getStatus(), false);
                                }
                            } else {
                                // When already on shift, "on duty" only ends a break. Clicking it
                                // while already taking orders sends nothing.
                                if (AccountInfoManager.getCanDelivery() == 1) {
                                    updateCanDelivery(0);
                                }
                            }
                            popupWindow.dismiss();
                        }
                    });
                    offDuty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Going off shift is requested only from status 1. Any other status
                            // just closes the popup.
                            if (AccountInfoManager.getStatus() == 1) {
                                postChangeHorseStatus(AccountInfoManager.getStatus(), true);
                            }
                            popupWindow.dismiss();
                        }
                    });
                    inBreak.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A break cannot start before the shift does, so the rider is told to
                            // switch to work first.
                            if (AccountInfoManager.getStatus() == 0) {
                                showSwitchOnWorkTips();
                            } else {
                                if (AccountInfoManager.getStatus() == 1) {
                                    // This branch runs only when the rider is on shift (status 1)
                                    // and currently taking orders, so an active rider is never put
                                    // on a break twice.
                                    if (AccountInfoManager.getCanDelivery() == 0) { //Can Delivery=1:休息中 =0:上班中
                                        // Orders still in hand are waiting plus in-delivery minus
                                        // exceptional ones. For example, 2 waiting + 1 delivering
                                        // - 1 exceptional = 2, so the rider is asked to confirm.
                                        // With 1 + 0 - 1 = 0 the break starts at once.
                                        if (AccountInfoManager.getWaitOrderNumber() + AccountInfoManager.getDeliverOrderNumber() - AccountInfoManager.getExceptionalNumber() > 0) {
                                            confirmationFromRest();
                                        } else {
                                            updateCanDelivery(1);
                                        }
                                    }
                                }
                            }
                            popupWindow.dismiss();
                        }
                    });
                }
            }
        });
        popupWindow = builder.setOutsideTouchable(true).create();
        tv_name.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_name.setSelected(false);
            }
        });
        // This offset centres a 120dp-wide popup under the anchor. For example, with a 300px
        // anchor and 120dp = 240px, the offset is (300 - 240) / 2 = 30px.
        popupWindow.showAsDropDown(anchorView, (anchorView.getWidth() - UIUtils.dip2px(120)) / 2, 0);
    }

    private void showWorkStateSelectedWhite(View anchorView) {
        CommonPopupWindow.Builder builder = new CommonPopupWindow.Builder(this);
        builder.setView(R.layout.popup_work_white_selector);
        builder.setWidthAndHeight(-2, -2);
        builder.setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
            @Override
            public void getChildView(View view, int layoutResId) {
                if (layoutResId == R.layout.popup_work_white_selector) {
                    View onDuty = view.findViewById(R.id.tv_on_duty);
                    View offDuty = view.findViewById(R.id.tv_off_duty);
                    View inBreak = view.findViewById(R.id.tv_in_break);
                    View line = view.findViewById(R.id.line);
                    if (AccountInfoManager.hasVacationetteOperate()) {
                        line.setVisibility(View.VISIBLE);
                        inBreak.setVisibility(View.VISIBLE);
                    } else {
                        line.setVisibility(View.GONE);
                        inBreak.setVisibility(View.GONE);
                    }
                    onDuty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AccountInfoManager.getStatus() == 0) {
                                if (!AccountInfoManager.hasVacationetteOperate() && AccountInfoManager.hasDeliveryOperate()) {
                                    showDeliveryDialog();
                                } else {
                                    postChangeHorseStatus(AccountInfoManager.getStatus(), false);
                                }
                            } else {
                                if (AccountInfoManager.getCanDelivery() == 1) {
                                    updateCanDelivery(0);
                                }
                            }
                            popupWindow.dismiss();
                        }
                    });
                    offDuty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AccountInfoManager.getStatus() == 1) {
                                postChangeHorseStatus(AccountInfoManager.getStatus(), true);
                            }
                            popupWindow.dismiss();
                        }
                    });
                    inBreak.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AccountInfoManager.getStatus() == 0) {
                                showSwitchOnWorkTips();
                            } else {
                                if (AccountInfoManager.getStatus() == 1) {
                                    if (AccountInfoManager.getCanDelivery() == 0) { //Can Delivery=1:休息中 =0:上班中
                                        if (AccountInfoManager.getWaitOrderNumber() + AccountInfoManager.getDeliverOrderNumber() - AccountInfoManager.getExceptionalNumber() > 0) {
                                            confirmationFromRest();
                                        } else {
                                            updateCanDelivery(1);
                                        }
                                    }
                                }
                            }
                            popupWindow.dismiss();
                        }
                    });
                }
            }
        });
        popupWindow = builder.setOutsideTouchable(true).create();
        tvWorkState.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tvWorkState.setSelected(false);
            }
        });
        // This offset lines up the right edge of a 78dp-wide popup with the anchor's right edge.
        // For example, with a 300px anchor and 78dp = 156px, the popup starts 144px in.
        popupWindow.showAsDropDown(anchorView, anchorView.getWidth() - UIUtils.dip2px(78), 0);
    }

    public void showSwitchOnWorkTips() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage(R.string.pls_switch_work);
        builder.setPositiveButton(getString(R.string.confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void confirmationFromRest() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage(getString(R.string.off_duty_msg));
        builder.setPositiveButton(getString(R.string.go_check), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The order-system fragment is shown first and then moved to its waiting list.
                // This relies on orderSystemYiHeFragment already being created.
                setCurrentShowFragment("orderSystem");
                orderSystemYiHeFragment.toWaitingFragment();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.continue_rest), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Choosing to keep resting starts the break even though orders are still pending.
                updateCanDelivery(1);
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showTurnTimeTypeSelected(View anchorView) {
        CommonPopupWindow.Builder builder = new CommonPopupWindow.Builder(this);
        builder.setView(R.layout.popup_down_selector);
        builder.setWidthAndHeight(-2, -2);
        builder.setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
            @Override
            public void getChildView(View view, int layoutResId) {
                if (layoutResId == R.layout.popup_down_selector) {
                    final View checkedToday = view.findViewById(R.id.checked_today);
                    final View checkedTwoDay = view.findViewById(R.id.checked_two_day);
                    view.findViewById(R.id.item_today).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This uses TURN_TIME_TYPE, a separate filter from QUERY_TIME_TYPE. It
                            // refreshes the fragment directly instead of broadcasting.
                            GlobalVariable.TURN_TIME_TYPE = 0;
                            checkedToday.setVisibility(View.VISIBLE);
                            checkedTwoDay.setVisibility(View.INVISIBLE);
                            popupWindow.dismiss();
                            // The fragment may not have been created yet. In that case only the
                            // stored filter changes.
                            if (mTurnOrdersYiHeFragment != null) {
                                mTurnOrdersYiHeFragment.onDateFilter();

                            }
                        }
                    });
                    view.findViewById(R.id.item_two_day).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GlobalVariable.TURN_TIME_TYPE = 1;
                            checkedToday.setVisibility(View.INVISIBLE);
                            checkedTwoDay.setVisibility(View.VISIBLE);
                            popupWindow.dismiss();
                            if (mTurnOrdersYiHeFragment != null) {
                                mTurnOrdersYiHeFragment.onDateFilter();
                            }
                        }
                    });
                    if (GlobalVariable.TURN_TIME_TYPE == 0) {
                        checkedToday.setVisibility(View.VISIBLE);
                        checkedTwoDay.setVisibility(View.INVISIBLE);
                    } else {
                        checkedToday.setVisibility(View.INVISIBLE);
                        checkedTwoDay.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        popupWindow = builder.setOutsideTouchable(true).create();
        tv_name.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_name.setSelected(false);
            }
        });
        popupWindow.showAsDropDown(anchorView, 0, UIUtils.dip2px(12));
    }
}

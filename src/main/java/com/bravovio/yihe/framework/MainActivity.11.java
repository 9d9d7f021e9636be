package com.bravovio.yihe.framework;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseFragmentActivity;
import com.bravovio.yihe.bean.AreaListBean;
import com.bravovio.yihe.bean.CheckScheduleRequest;
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.bean.DeliveryStore;
import com.bravovio.yihe.bean.ReceiverStatus;
import com.bravovio.yihe.bean.ResultNewBean;
import com.bravovio.yihe.bean.StoreSchedule;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.SelectDeliveryStoreDialog;
import com.bravovio.yihe.dialog.SelectStoreSchedulingDialog;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.module.certificate.CertificateDetailYiHeActivity;
import com.bravovio.yihe.module.certificate.UploadCertificateYiHeActivity;
import com.bravovio.yihe.module.orderSystem.OrderSystemYiHeFragment;
import com.bravovio.yihe.module.storeManage.FiltrateResultYiHeActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.AppUtils;
import com.bravovio.yihe.util.LogOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {

	public static Context mContext;

	private OrderSystemYiHeFragment orderSystemYiHeFragment; // 订单系统

	private View notificationCenter;
	private ImageView ivDeliveryToggle;
	private TextView tvWorkState;
	private TextView tv_name;
	private CommonPickerView commonPickerView;
	private SelectStoreSchedulingDialog selectDeliveryStoreDialog;
	private LoadingProgressDialog loadingDialog;

	/**
	 * 当前显示的Fragment
	 */
	private String currentShowFragment;

	public Handler handler;

	// 检查时段
	private void selectedDeliveryStoreAndSchedule(List<DeliveryStore> list, final int status, final Integer canDelivery) {
		// Any open dialog is dismissed before the field is replaced, so the field always refers to
		// the dialog on screen.
		if ((selectDeliveryStoreDialog) != null && selectDeliveryStoreDialog.isShowing()) {
			selectDeliveryStoreDialog.dismiss();
		}
		selectDeliveryStoreDialog = new SelectStoreSchedulingDialog(MainActivity.this, list, new SelectStoreSchedulingDialog.DialogClickListener() {
			@Override
			public void onConfirmClick(Dialog dialog, List<DeliveryStore> selectedDeliveryStoreList) {
				List<String> bluetoothCodes = new ArrayList<>();
				for (DeliveryStore store : selectedDeliveryStoreList) {
					// Only stores with onWorkBluetooth == 1 and a non-empty code list add codes,
					// but if any store adds one, the whole selection takes the Bluetooth path. For
					// example, store A (flag 1, codes [x, y]) and store B (flag 0) give [x, y],
					// and both A and B are passed on.
					if (store.onWorkBluetooth == 1 && store.bluetoothCodes != null && !store.bluetoothCodes.isEmpty()) {
						bluetoothCodes.addAll(store.bluetoothCodes);
					}
				}
				if (bluetoothCodes.size() > 0) {
					searchBT2work(status, canDelivery, selectedDeliveryStoreList, false, bluetoothCodes);
				} else {
					// With no Bluetooth codes, a selection that has schedules goes through the
					// shift delay check first. Otherwise it goes straight to commutingTask with
					// bluetoothStoreId 0.
					if(AppUtils.hasStoreScheduleList(selectedDeliveryStoreList)){
						scheduleTask(status,canDelivery,selectedDeliveryStoreList,false,0);
					}else{
						commutingTask(status, canDelivery, selectedDeliveryStoreList, false, 0);
					}

				}
			}

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}
		});
		selectDeliveryStoreDialog.show();
	}

	// 查询校验是否时段超时
	private void scheduleTask(final int status, final Integer canDelivery, final List<DeliveryStore> selectedDeliveryStoreList, final boolean isSkipCheckOrder, final int bluetoothStoreId) {
		List<CheckScheduleRequest> checkScheduleUpdata = new ArrayList<>();
		for (DeliveryStore store : selectedDeliveryStoreList) {
			// Stores without a schedule list are left out of the request. A store with schedules
			// but none checked is still sent, with an empty shift id list.
			if (!AppUtils.isEmpty(store.horsemanStoreScheduleList)) {
				List<Integer> shiftIdList = new ArrayList<>();
				for (StoreSchedule schedule : store.horsemanStoreScheduleList) {
					if(schedule.isChecked()){
						shiftIdList.add(schedule.getHorsemanShiftId());
					}
				}
				CheckScheduleRequest bean = new CheckScheduleRequest(store.storeId, store.storeName,
						shiftIdList);
				checkScheduleUpdata.add(bean);
			}
		}

		HttpUtil.post(getApplicationContext(), HttpURL.checkScheduleDelay, JsonUitls.parameters(getApplicationContext(), checkScheduleUpdata), new ResultCallback() {
			@Override
			public void successCallBack(JSONObject object) {
				try {
					ResultNewBean<List<DeliveryStore>> resultBean = new Gson().fromJson(object.toString(), new TypeToken<ResultNewBean<List<DeliveryStore>>>() {
					}.getType());
					// One store flagged as delayed in the response is enough to route to lateWork
					// instead of lateWorkHttp. A null or empty data list counts as no delay.
					boolean hasDelayStore = false;
					if(!AppUtils.isEmpty(resultBean.getData())){
						for(DeliveryStore store : resultBean.getData()){
							if(store.storeDelayFlag){
								hasDelayStore = true;
								break;
							}
						}
					}
					if (!hasDelayStore) {
						// The scheduling dialog is closed only on the no-delay path, so it stays
						// open while lateWork runs.
						if (selectDeliveryStoreDialog != null && selectDeliveryStoreDialog.isShowing()) {
							selectDeliveryStoreDialog.dismiss();
						}
						lateWorkHttp(status, canDelivery, selectedDeliveryStoreList, false, bluetoothStoreId, resultBean.getData());
					} else {
						lateWork(status, canDelivery, selectedDeliveryStoreList, false, bluetoothStoreId, resultBean.getData());
					}
				} catch (Exception e) {
					LogOut.showToast(mContext, R.string.network_bad_error);
				}
			}

			@Override
			public void errorCallBack(JSONObject object) {
				super.errorCallBack(object);
			}
		});
	}

	/**
	 * Unlike selectedDeliveryStoreAndSchedule, this dialog closes itself on confirm and never
	 * takes the schedule check.
	 */
	private void selectedDeliveryStore(List<DeliveryStore> deliveryStores, final int status, final Integer canDelivery) {
		new SelectDeliveryStoreDialog(MainActivity.this, deliveryStores, new SelectDeliveryStoreDialog.DialogClickListener() {
			@Override
			public void onConfirmClick(Dialog dialog, List<DeliveryStore> selectedDeliveryStoreList) {
				dialog.dismiss();
				List<String> bluetoothCodes = new ArrayList<>();
				for (DeliveryStore store : selectedDeliveryStoreList) {
					if (store.onWorkBluetooth == 1 && store.bluetoothCodes != null && !store.bluetoothCodes.isEmpty()) {
						bluetoothCodes.addAll(store.bluetoothCodes);
					}
				}
				if (bluetoothCodes.size() > 0) {
					searchBT2work(status, canDelivery, selectedDeliveryStoreList, false, bluetoothCodes);
				} else {
					commutingTask(status, canDelivery, selectedDeliveryStoreList, false, 0);
				}
			}

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();
			}
		}).show();
	}

	private void confirmationFromWork(final int status) {
		CustomDialog.Builder builder = new CustomDialog.Builder(MainActivity.this);
		builder.setMessage(getString(R.string.off_duty_msg));
		builder.setPositiveButton(getString(R.string.go_check), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 返回主页到待处理
				setCurrentShowFragment("orderSystem");
				// Only switches to the waiting list; the duty status is left unchanged.
				orderSystemYiHeFragment.toWaitingFragment();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getString(R.string.ignore_it), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 下班
				postChangeHorseStatus(status, false);
				dialog.dismiss();
			}
		});
		CustomDialog dialog = builder.create(R.layout.dialog_notitle);
		// Not cancelable, so the user must either check pending orders or go off duty anyway.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 健康证提醒
	 *
	 * @param healCode 错误代码
	 * @param b        是否在登录后弹出提示
	 */
	private void healthCertificateReminder(String healCode, boolean b) {
		if (TextUtils.isEmpty(healCode)) {
			return;
		}
		String message = "";
		boolean noUpload = false;
		// healCode must be a numeric string here, since empty strings have already returned. Codes
		// not listed below show nothing.
		switch (Integer.valueOf(healCode)) {
		case -6012: // 未上传
			message = getString(b ? R.string.tips_not_uploaded_login : R.string.tips_not_uploaded);
			noUpload = true;
			break;
		case -6013: // 审核失败
			// When b is true (right after login), review failed, expired and pending review show
			// nothing. Only not uploaded and about to expire prompt then.
			if (b)
				return;
			message = getString(R.string.tips_review_failed);
			break;
		case -6010: // 已过期
			if (b)
				return;
			message = getString(R.string.tips_expired);
			break;
		case -6014: // 等待审核
			if (b)
				return;
			message = getString(R.string.tips_pending_review);
			break;
		case -6011: // 快过期中
			message = getString(R.string.tips_to_expire);
			break;
		default:
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(MainActivity.this);
		builder.setTitle(R.string.warm_prompt);
		builder.setMessage(message);

		// Copied into a final local so the listener can read it. Not uploaded opens the upload
		// screen, and every other code opens the certificate detail screen.
		final boolean upload = noUpload;

		builder.setPositiveButton(getString(R.string.go_upload), new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (upload)
					startActivityForResult(new Intent(MainActivity.this, UploadCertificateYiHeActivity.class), 204);
				else
					startActivityForResult(new Intent(MainActivity.this, CertificateDetailYiHeActivity.class), 204);
				dialog.dismiss();
			}
		});
		CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
		dialog.setCancelable(false);
		dialog.show();

	}

	private class MsgBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both actions trigger the same refresh of the header from AccountInfoManager.
			if (action.equals("update_horsename_status")) {
				updateHorsemanStatus();
			} else if (TextUtils.equals(action, "update_work_status")) {
				updateHorsemanStatus();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	public void setReceiverStatus(ReceiverStatus status) {
	}

	private void selectSignStore(List<DeliveryStore> deliveryStores, final int status, final Integer canDelivery) {
		if (commonPickerView == null) {
			commonPickerView = new CommonPickerView(this);
		}

		// The picker is built once and reused, but the listener is replaced on every call so the
		// latest status and canDelivery are used.
		commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
			@Override
			public void onSelected(CommonPickerBean bean, int position) {
				// Every item passed to the picker must be a DeliveryStore for this cast to hold.
				DeliveryStore result = (DeliveryStore) bean;
				List<DeliveryStore> signStoreList = new ArrayList<>();
				signStoreList.add(result);
				if (result.onWorkBluetooth == 1 && result.bluetoothCodes != null && !result.bluetoothCodes.isEmpty()) {
					searchBT2work(status, canDelivery, signStoreList, false, result.bluetoothCodes);
				} else {
					commutingTask(status, canDelivery, signStoreList, false, 0);
				}
			}
		});
		commonPickerView.ShowDialog(deliveryStores, 0);
	}

	/**
	 * 跳转围网搜索结果
	 *
	 * @param bean
	 */
	private void toAreaResult(CommonPickerBean bean) {
		Intent intent = new Intent(MainActivity.this, FiltrateResultYiHeActivity.class);
		intent.putExtra("areaId", bean.id);
		intent.putExtra("areaName", bean.name);
		startActivityForResult(intent, 2);
	}

	private void updateHorsemanStatus() {
		// Status 1 shows on duty or break. Any other value shows off duty and hides the delivery
		// toggle.
		if (AccountInfoManager.getStatus() == 1) {
			ivDeliveryToggle.setVisibility(AccountInfoManager.hasDeliveryOperate() ? View.VISIBLE : View.GONE);
			// canDelivery 0 shows btn_delivery, and any other value shows btn_not_delivery.
			ivDeliveryToggle.setImageResource(AccountInfoManager.getCanDelivery() == 0 ? R.drawable.btn_delivery : R.drawable.btn_not_delivery);
			// Break is shown only when canDelivery is 1 and the account has the vacationette
			// operation.
			if (AccountInfoManager.getCanDelivery() == 1 && AccountInfoManager.hasVacationetteOperate()) {
				tvWorkState.setText(R.string.state_break);
				Drawable dra = getResources().getDrawable(R.drawable.icon_break_white);
				// setCompoundDrawables draws nothing without bounds, so each drawable gets its
				// intrinsic size first.
				dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
				Drawable dra2 = getResources().getDrawable(R.drawable.selector_up_down);
				dra2.setBounds(0, 0, dra2.getIntrinsicWidth(), dra2.getIntrinsicHeight());
				tvWorkState.setCompoundDrawables(dra, null, dra2, null);
				// The title mirrors the work state only while the order system fragment is shown.
				if (TextUtils.equals(currentShowFragment, "orderSystem")) {
					tv_name.setText(R.string.state_break);
				}
			} else {
				tvWorkState.setText(R.string.on_duty);
				Drawable dra = getResources().getDrawable(R.drawable.icon_on_duty_white);
				dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
				Drawable dra2 = getResources().getDrawable(R.drawable.selector_up_down);
				dra2.setBounds(0, 0, dra2.getIntrinsicWidth(), dra2.getIntrinsicHeight());
				tvWorkState.setCompoundDrawables(dra, null, dra2, null);
				if (TextUtils.equals(currentShowFragment, "orderSystem")) {
					tv_name.setText(R.string.on_duty);
				}
			}
		} else {
			ivDeliveryToggle.setVisibility(View.GONE);
			tvWorkState.setText(R.string.off_duty);
			Drawable dra = getResources().getDrawable(R.drawable.icon_off_duty_white);
			dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
			Drawable dra2 = getResources().getDrawable(R.drawable.selector_up_down);
			dra2.setBounds(0, 0, dra2.getIntrinsicWidth(), dra2.getIntrinsicHeight());
			tvWorkState.setCompoundDrawables(dra, null, dra2, null);
			if (TextUtils.equals(currentShowFragment, "orderSystem")) {
				tv_name.setText(R.string.off_duty);
			}
		}

	}

	public class MyLocalBroadcastReceiver extends android.content.BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The selected state of the notification entry marks unread notifications.
			if (TextUtils.equals(action, "new_notification"))
				notificationCenter.setSelected(true);
			else if (TextUtils.equals(action, "cancel_new_notification"))
				// 已读全部通知
				notificationCenter.setSelected(false);
		}
	}

	private void postHorsemanAreaList() {
		loadingDialog.show();
		HttpUtil.post(mContext, HttpURL.GET_AREA_LIST, JsonUitls.parameters(mContext, null), new ResultCallback() {

			@Override
			public void successCallBack(JSONObject object) {
				// The message is taken before parsing, so on failure the same message carries the
				// error filled in by httpClientExceptionMsg. Exactly one message reaches the
				// handler either way, with what 17 meaning the area list in obj.
				Message msg = handler.obtainMessage();
				try {
					AreaListBean areaListBean = new Gson().fromJson(object.toString(), AreaListBean.class);
					msg.what = 17;
					msg.obj = areaListBean.data;
				} catch (Exception e) {
					HttpUtil.httpClientExceptionMsg(mContext, msg);
				}

				handler.sendMessage(msg);
			}

			@Override
			public void errorCallBack(JSONObject object) {
				super.errorCallBack(object);
				// Dismissed only if still showing and the activity is not finishing.
				if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}

}

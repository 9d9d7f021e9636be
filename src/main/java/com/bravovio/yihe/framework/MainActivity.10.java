package com.bravovio.yihe.framework;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseFragmentActivity;
import com.bravovio.yihe.bean.DeliveryMarket;
import com.bravovio.yihe.bean.DeliveryStore;
import com.bravovio.yihe.bean.ResultNewBean;
import com.bravovio.yihe.bean.StoreAndMarketBean;
import com.bravovio.yihe.bean.UpdateStatusResp;
import com.bravovio.yihe.bean.request.UpdateStatus;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.dialog.EarlyOfflineDialog;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.SelectDeliveryStoreAndMarketDialog;
import com.bravovio.yihe.dialog.SelectStoreSchedulingDialog;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.AppUtils;
import com.bravovio.yihe.util.FoundBlueToothDeviceUtils;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.LongLocationUtils;
import com.bravovio.yihe.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {

	/**
	 * This static field holds the Activity itself and is used as the Context for requests and
	 * toasts.
	 */
	public static Context mContext;// Activity可作为Context

	private LoadingProgressDialog loadingDialog;
	private SelectStoreSchedulingDialog selectDeliveryStoreDialog;

	public Handler handler;

	/**
	 * 获取可打卡的门店和商圈
	 * @param workStatus  0:上班，1:下班
	 * @param canDelivery
	 */
	private void getStoreAndMarket(final int workStatus, final Integer canDelivery) {
		Map<String, Object> map = new HashMap<>();
		map.put("horsemanId", AccountInfoManager.gethId());
		map.put("lat", GlobalVariable.lat);
		map.put("lng", GlobalVariable.lng);
		HttpUtil.post(mContext, HttpURL.getPunchStoreAndArea, JsonUitls.parameters(mContext, map), new ResultCallback() {
			@Override
			public void successCallBack(JSONObject response) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				try {
					ResultNewBean<StoreAndMarketBean> bean = new Gson().fromJson(response.toString(),
							new TypeToken<ResultNewBean<StoreAndMarketBean>>() {}.getType());
					if (bean.getData() != null && bean.getData().isAreaPunchSwitch()) {
						List<DeliveryStore> storeList = bean.getData().getStoreList();
						// With exactly one store and no business areas there is nothing to choose,
						// so the selection dialog is skipped.
						if (storeList.size() == 1 && isEmptyList(bean.getData().getAreaList())) {
							DeliveryStore store = storeList.get(0);
							// Bluetooth is required only when onWorkBluetooth is 1 and the store
							// has at least one code.
							if (store.onWorkBluetooth == 1 && !isEmptyList(store.bluetoothCodes)) {
								searchBT2work(workStatus, canDelivery, storeList, false, store.bluetoothCodes);
								return;
							}
							commutingTask(workStatus, canDelivery, storeList, false, 0);
							return;
						}
						selectedDeliveryStoreAndMarket(bean.getData().getStoreList(), bean.getData().getAreaList(), workStatus, canDelivery);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any other outcome falls back to a plain status update with no stores. That
				// covers a parse exception, null data or the area switch being off.
				commutingTask(workStatus, canDelivery, null, false, 0);
			}

			@Override
			public void errorCallBack(JSONObject response) {
				commutingTask(workStatus, canDelivery, null, false, 0);
			}
		});
	}

	/**
	 * Treats null and size 0 alike.
	 */
	private <T> boolean isEmptyList(List<T> list) {
		return list == null || list.size() == 0;
	}

	private void commutingTask(final int workStatus, final Integer canDelivery, final List<DeliveryStore> deliveryStores, final boolean checkOrder, final int bluetoothMatchStoreId) {
		if (selectDeliveryStoreDialog != null && selectDeliveryStoreDialog.isShowing()) {
			selectDeliveryStoreDialog.dismiss();
		}
		// Showing a dialog on a finishing Activity is avoided, so the loading dialog is shown only
		// while it is not finishing.
		if(loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()){
			loadingDialog.show();
		}
		UpdateStatus updateStatus = new UpdateStatus();
		// The request carries the inverse of the caller's status: 1 is sent as 0 and any other
		// value as 1. The same mapping is used for message.obj and in the early-leave and
		// late-work requests, so keep them in step.
		updateStatus.workStatus = (workStatus == 1) ? 0 : 1;
		updateStatus.canDelivery = canDelivery;
		updateStatus.mobileIdentificationCode = JsonUitls.getUUID(getApplication());
		updateStatus.deliveryStores = deliveryStores;
		updateStatus.checkOrder = checkOrder;
		updateStatus.bluetoothMatchStoreId = bluetoothMatchStoreId;
		LongLocationUtils.getLocationUtils().startLocation();
		updateStatus.lat = GlobalVariable.lat;
		updateStatus.lng = GlobalVariable.lng;
		// The coordinates are recorded as uploaded before the post, whatever the outcome of the
		// request.
		GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
		GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
		HttpUtil.post(mContext, HttpURL.UPDATE_WORK_STATUS, JsonUitls.parameters(mContext, updateStatus), new ResultCallback() {
			@Override
			public void successCallBack(JSONObject response) {
				// The message is obtained before parsing so the catch block can fill it and the
				// single sendMessage below still runs on both paths.
				final Message message = handler.obtainMessage();
				try {
					UpdateStatusResp updateStatusResp = new Gson().fromJson(response.toString(), UpdateStatusResp.class);
					// On the going-on-duty path, a non-empty store list means a store still has to
					// be chosen. The status is not yet updated, so the branch returns without
					// sending message 9.
					if (workStatus == 0&&updateStatusResp.getData() != null && !updateStatusResp.getData().isEmpty()) {

						if(AppUtils.isScheduleWork(updateStatusResp.getData())){
							if(loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}

							selectedDeliveryStoreAndSchedule(updateStatusResp.getData(), workStatus, canDelivery);
						} else {
							final List<DeliveryStore> deliveryStores = updateStatusResp.getData();
							// The Bluetooth check runs automatically only when exactly one store
							// comes back. The loading dialog is left showing because searchBT2work
							// carries the flow on.
							if(deliveryStores.size() == 1){
								DeliveryStore store = deliveryStores.get(0);
								if(store.onWorkBluetooth == 1 && store.bluetoothCodes != null && !store.bluetoothCodes.isEmpty()){
									searchBT2work(workStatus, canDelivery, deliveryStores, checkOrder, store.bluetoothCodes);
									return;
								}
							}
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							if (AccountInfoManager.isSelectDeliveryStore()) {
								selectedDeliveryStore(updateStatusResp.getData(), workStatus, canDelivery);
							} else {
								selectSignStore(updateStatusResp.getData(), workStatus, canDelivery);
							}
						}
						return;

					} else if (workStatus == 1 && AppUtils.isEarlyLeaveWork(updateStatusResp.getData())) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						earlyOffline(workStatus, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, updateStatusResp.getData());
						return;

					} else {
						// 9: 更新上下班状态
						message.what = 9;
						message.obj = (workStatus == 1) ? 0 : 1;
						LogOut.showToast(mContext, R.string.network_finish);
					}
				} catch (Exception e) {
					// A parse failure still sends the message, after httpClientExceptionMsg has
					// filled it in.
					HttpUtil.httpClientExceptionMsg(mContext, message);
				}
				handler.sendMessage(message);
			}

			@Override
			public void errorCallBack(JSONObject response) {
				// statusCode stays 0 when the response is null or has no integer "statusCode".
				// That case falls through to the default error handling.
				int statusCode = 0;
				try {
					if (response != null) {
						statusCode = response.getInt("statusCode");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (statusCode == -42) {
					confirmationFromWork(workStatus);
				} else if (statusCode == -6010 || statusCode == -6011 || statusCode == -6012 || statusCode == -6013 || statusCode == -6014) {
					healthCertificateReminder(statusCode+"", false);
				} else if (statusCode == -1001) {
					hintExam();
				} else {
					super.errorCallBack(response);
				}
				// The loading dialog is closed after the specific handler has run, whichever
				// branch was taken.
				if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	public void searchBT2work(final int workStatus, final Integer canDelivery, final List<DeliveryStore> deliveryStores, final boolean checkOrder, List<String> bluetoothCodes) {
		if(loadingDialog != null && !loadingDialog.isShowing()){
			loadingDialog.show();
		}
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Without a Bluetooth adapter the punch goes ahead with store id 0, which means no
		// Bluetooth match.
		if(bluetoothAdapter == null){
			LogOut.showToast(mContext, "设备不支持蓝牙");
			if(AppUtils.hasStoreScheduleList(deliveryStores)){
				scheduleTask(workStatus, canDelivery, deliveryStores, false, 0);
			} else {
				commutingTask(workStatus, canDelivery, deliveryStores, false, 0);
			}
		} else if (!bluetoothAdapter.isEnabled()){
			// When Bluetooth is off, nothing is posted from this branch. The loading dialog is
			// closed and the system enable prompt is started with request code 0xCF (207).
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			Intent openIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(openIntent, 0xCF);
		} else {
			FoundBlueToothDeviceUtils utils = new FoundBlueToothDeviceUtils();
			utils.searchBlueToothDeviceByMac(mContext, bluetoothCodes, new FoundBlueToothDeviceUtils.CallBack() {
				@Override
				public void success(String macAddress) {
					// The id stays 0 when no code matches. The labelled break stops at the first
					// store whose code equals the address exactly, and the comparison is
					// case-sensitive.
					int matchStoreId = 0;
					OUT:
					for (DeliveryStore store: deliveryStores) {
						if(store.onWorkBluetooth == 1 && store.bluetoothCodes != null && !store.bluetoothCodes.isEmpty()){
							for (String code: store.bluetoothCodes) {
								if(TextUtils.equals(code, macAddress)){
									matchStoreId = store.storeId;
									break OUT;
								}
							}
						}
					}
					// Stores with a schedule list go through scheduleTask, others through
					// commutingTask. checkOrder is always false here.
					if (AppUtils.hasStoreScheduleList(deliveryStores)) {
						scheduleTask(workStatus, canDelivery, deliveryStores, false, matchStoreId);
					} else {
						commutingTask(workStatus, canDelivery, deliveryStores, false, matchStoreId);
					}
				}

				@Override
				public void fail(int failCode) {
					// A failed search still punches, with no matched store (id 0).
					if(AppUtils.hasStoreScheduleList(deliveryStores)){
						scheduleTask(workStatus, canDelivery, deliveryStores, false, 0);
					} else {
						commutingTask(workStatus, canDelivery, deliveryStores, false, 0);
					}
				}
			});
		}
	}

	private void hintExam() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(R.string.net_title_tip);
		builder.setMessage(R.string.exam_tips);
		builder.setPositiveButton(getString(R.string.confirm),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		CustomDialog dialog = builder
				.create(R.layout.dlg_custom_ordersystem_positive);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	
	private void earlyOffline(final int workStatus, final Integer canDelivery, final List<DeliveryStore> deliveryStores, final boolean checkOrder, final int bluetoothMatchStoreId, final List<DeliveryStore> earlyLeaveList){
		// The store names are joined with the ideographic comma U+3001, placed only between
		// entries. Two stores give "A<suffix>、B<suffix>".
		StringBuilder sb = new StringBuilder();
		for (DeliveryStore store : earlyLeaveList) {
			if (!StringUtils.isBlank(sb.toString())) {
				sb.append("\u3001");
			}
			sb.append(store.storeName).append(getString(R.string.horseman_store));
		}
		
		EarlyOfflineDialog offlineDialog = new EarlyOfflineDialog(this, sb.toString(), null, new EarlyOfflineDialog.DialogClickListener() {
			@Override
			public void onOkClick(final Dialog earlyDialog, String reasonStr) {
				earlyDialog.dismiss();

				UpdateStatus updateStatus = new UpdateStatus();
				updateStatus.workStatus = (workStatus == 1) ? 0 : 1;
				updateStatus.canDelivery = canDelivery;
				updateStatus.mobileIdentificationCode = JsonUitls.getUUID(getApplication());
				updateStatus.deliveryStores = deliveryStores;
				updateStatus.checkOrder = checkOrder;
				updateStatus.bluetoothMatchStoreId = bluetoothMatchStoreId;
				updateStatus.lat = GlobalVariable.lat;
				updateStatus.lng = GlobalVariable.lng;
				updateStatus.earlyLeaveRemark = reasonStr;
				// The time point comes from the first entry, so earlyLeaveList must not be empty,
				// or get(0) throws.
				updateStatus.punchTimePoint = earlyLeaveList.get(0).punchTimePoint;
				updateStatus.earlyLeaveHorsemanShiftList = AppUtils.getEarlyLeaveStoreSchedule(earlyLeaveList);
				HttpUtil.post(getApplicationContext(), HttpURL.offWorkWithEarlyLeaveSchedule, JsonUitls.parameters(getApplicationContext(), updateStatus), new ResultCallback() {
					@Override
					public void successCallBack(JSONObject response) {
						final Message message = handler.obtainMessage();
						message.what = 9;
						message.obj = (workStatus == 1) ? 0 : 1;
						LogOut.showToast(mContext, R.string.network_finish);
						handler.sendMessage(message);
					}

					@Override
					public void errorCallBack(JSONObject response) {
						super.errorCallBack(response);
					}
				});
			}

			@Override
			public void onCancelClick(Dialog earlyDialog) {
				earlyDialog.dismiss();
			}
		});

		offlineDialog.show();
	}


	/**
	 * 迟到处理
	 * @param workStatus
	 * @param canDelivery
	 * @param deliveryStores
	 * @param checkOrder
	 * @param bluetoothMatchStoreId
	 * @param laterList
	 */
	private void lateWork(final int workStatus, final Integer canDelivery, final List<DeliveryStore> deliveryStores, final boolean checkOrder, final int bluetoothMatchStoreId, final List<DeliveryStore> laterList){
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.horseman_delay_punch));
		StringBuilder storeNameBuilder = new StringBuilder();
		for (DeliveryStore deliveryStore : laterList) {
			// Only stores with storeDelayFlag set are named in the prompt, but the whole laterList
			// is posted as scheduleStoreList.
			if(deliveryStore.storeDelayFlag) {
				if (!StringUtils.isBlank(storeNameBuilder.toString())) {
					storeNameBuilder.append("\u3001");
				}
				storeNameBuilder.append(deliveryStore.storeName).append(getString(R.string.horseman_store));
			}
		}
		builder.setMessage(storeNameBuilder.toString() + "\n迟到会影响到考勤，确认迟到打卡吗?");
		builder.setPositiveButton(getString(R.string.horseman_punch),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The selection dialog is closed before posting so it does not stay open
						// behind the result.
						if (selectDeliveryStoreDialog != null && selectDeliveryStoreDialog.isShowing()) {
							selectDeliveryStoreDialog.dismiss();
						}
						dialog.dismiss();
						lateWorkHttp(workStatus, canDelivery, deliveryStores, checkOrder, bluetoothMatchStoreId, laterList);
					}
				});
		builder.setNegativeButton(R.string.custom_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		CustomDialog dialog = builder
				.create(R.layout.dlg_custom_late_work);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	private void lateWorkHttp(final int workStatus, final Integer canDelivery, final List<DeliveryStore> deliveryStores, final boolean checkOrder, final int bluetoothMatchStoreId, List<DeliveryStore> scheduleStoreList){
		UpdateStatus updateStatus = new UpdateStatus();
		updateStatus.workStatus = (workStatus == 1) ? 0 : 1;
		updateStatus.canDelivery = canDelivery;
		updateStatus.mobileIdentificationCode = JsonUitls.getUUID(getApplication());
		updateStatus.deliveryStores = deliveryStores;
		updateStatus.checkOrder = checkOrder;
		updateStatus.bluetoothMatchStoreId = bluetoothMatchStoreId;
		updateStatus.lat = GlobalVariable.lat;
		updateStatus.lng = GlobalVariable.lng;
		updateStatus.scheduleStoreList = scheduleStoreList;
		
		HttpUtil.post(getApplicationContext(), HttpURL.goWorkSchedule, JsonUitls.parameters(getApplicationContext(), updateStatus), new ResultCallback() {
			
			@Override
			public void successCallBack(JSONObject response) {
				final Message message = handler.obtainMessage();
				message.what = 9;
				message.obj = (workStatus == 1) ? 0 : 1;
				LogOut.showToast(mContext, R.string.network_finish);
				handler.sendMessage(message);
			}
			
			@Override
			public void errorCallBack(JSONObject response) {
				super.errorCallBack(response);
			}
		});
	}

	/**
	 * 选择商圈和门店
	 * @param storeList
	 * @param areaList
	 */
	private void selectedDeliveryStoreAndMarket(List<DeliveryStore> storeList, List<DeliveryMarket> areaList, final int workStatus, final Integer canDelivery) {
		SelectDeliveryStoreAndMarketDialog storeAndMarketDialog = new SelectDeliveryStoreAndMarketDialog(this, storeList, areaList, new SelectDeliveryStoreAndMarketDialog.DialogClickListener() {
			@Override
			public void onConfirmClick(Dialog dialog, List<DeliveryStore> list) {
				dialog.dismiss();
				// The codes of every selected Bluetooth store are merged into one search. A found
				// address is mapped back to its store in searchBT2work.
				List<String> bluetoothCodes = new ArrayList<>();
				for (DeliveryStore store: list) {
					if(store.onWorkBluetooth == 1 && store.bluetoothCodes != null && !store.bluetoothCodes.isEmpty()){
						bluetoothCodes.addAll(store.bluetoothCodes);
					}
				}
				// When no selected store needs Bluetooth, the status update is posted directly
				// with no matched store.
				if(bluetoothCodes.size() > 0){
					searchBT2work(workStatus, canDelivery, list, false, bluetoothCodes);
				} else {
					commutingTask(workStatus, canDelivery, list, false, 0);
				}
			}

			@Override
			public void onCancelClick(Dialog dialog) {
				dialog.dismiss();

			}
		});
		storeAndMarketDialog.show();
	}
}

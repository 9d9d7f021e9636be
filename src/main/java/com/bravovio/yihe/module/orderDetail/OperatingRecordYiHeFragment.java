/*
 * Shows the operation history of one order: a status line, a finish time, a serial number and a
 * vertical timeline with one row per step. onCreate reads the order id and an internal/external
 * flag from the arguments, and onCreateView inflates the layout and calls initData. initData posts
 * a request to one of two endpoints chosen by that flag, parses the reply with Gson and passes it
 * to bindingData, which adds a synthetic "customer ordered" first step and inflates each timeline
 * row. The same flag picks which status table turns the numeric status into text, and a loading
 * dialog spans the request.
 */
package com.bravovio.yihe.module.orderDetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.OperatingRecordBean;
import com.bravovio.yihe.bean.request.OperatingRecordReq;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.DateFormatUtil;
import com.bravovio.yihe.util.LogOut;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Description：订单操作详情
 */
public class OperatingRecordYiHeFragment extends Fragment {
    private LinearLayout container;
    private TextView tvSerialNumber;
    private TextView orderStatus;
    private TextView tvPreTime;
    /**
     * Both values default to 0 when no arguments bundle is present, so a fragment without
     * arguments requests order 0 as an internal order.
     */
    private int orderId;
    private int type;  //0：本部订单，其他：外部订单
    private LoadingProgressDialog loadingProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderId = bundle.getInt("orderId");
            type = bundle.getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_operating_record, container, false);
        this.container = view.findViewById(R.id.container);
        tvSerialNumber = view.findViewById(R.id.tv_serial_number);
        orderStatus = view.findViewById(R.id.order_status);
        tvPreTime = view.findViewById(R.id.tv_pre_time);
        // The dialog is created here rather than in onCreate, so closeLoading and onDestroyView
        // only touch it once a view exists.
        loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        initData();
        return view;
    }

    private void initData() {
        loadingProgressDialog.show();
        OperatingRecordReq req = new OperatingRecordReq();
        req.setOrderId(orderId);
        // The type flag picks the endpoint here and the status table later in bindingData, so both
        // must agree for an order.
        HttpUtil.post(getContext(),
                type == 0 ? HttpURL.OPERATING_RECORD : HttpURL.EXT_OPERATING_RECORD,
                JsonUitls.parameters(getActivity(), req),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        // Any exception from parsing or binding, including a null data field, ends
                        // in a parse-failure toast; the dialog is then closed either way.
                        try {
                            OperatingRecordBean recordBean = new Gson().fromJson(result.toString()
                                    , OperatingRecordBean.class);
                            bindingData(recordBean.getData());
                        } catch (Exception e) {
                            LogOut.showToast(getContext(), R.string.parsing_failure);
                        }
                        closeLoading();
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        // The base error handling runs first, then the dialog is closed, so a
                        // failed request does not leave the spinner up.
                        super.errorCallBack(result);
                        closeLoading();
                    }
                }
        );
    }

    /**
     * Rows are appended to the container and existing children are not removed, so calling this
     * twice would duplicate the timeline.
     */
    private void bindingData(OperatingRecordBean.OperatingRecordData recordData) {
        orderStatus.setText(type == 0 ? getOrderStatusStr(recordData.getOrderStatus())
                : getExtOrderStatus(recordData.getOrderStatus()));
        tvPreTime.setText(DateFormatUtil.stampToDateOfHM(recordData.getFinishTime()));
        tvSerialNumber.setText("#" + recordData.getSerialNumber());
        // A null step list from the server is replaced with an empty one, so the insert below
        // always succeeds.
        if (recordData.getProcesses() == null) {
            recordData.setProcesses(new ArrayList<>());
        }
        OperatingRecordBean.OperatingRecordData.OperatingBean operatingBean = recordData.new OperatingBean();
        operatingBean.setCreateTime(recordData.getCreateTime());
        operatingBean.setTitle("顾客下单");
        // The order creation becomes step 0, so the timeline always has at least one row, e.g. two
        // server steps give three rows.
        recordData.getProcesses().add(0, operatingBean);
        for (int i = 0; i < recordData.getProcesses().size(); i++) {
            OperatingRecordBean.OperatingRecordData.OperatingBean bean = recordData.getProcesses().get(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_operting_record, container, false);
            // The connector line above the first row and below the last row is hidden; with a
            // single row both lines are hidden.
            if (i == 0) {
                view.findViewById(R.id.top_lin).setVisibility(View.INVISIBLE);
            }
            if (i == recordData.getProcesses().size() - 1) {
                view.findViewById(R.id.bottom_lin).setVisibility(View.INVISIBLE);
            }
            // An empty operator shows only the title; otherwise "operator-title", e.g. operator
            // "A" and title "Accept" give "A-Accept".
            String step = TextUtils.isEmpty(bean.getOperator()) ? bean.getTitle() :
                    bean.getOperator() + "-" + bean.getTitle();
            ((TextView) view.findViewById(R.id.step)).setText(step);
            ((TextView) view.findViewById(R.id.time)).setText(DateFormatUtil.stampToNoYear(bean.getCreateTime()));
            container.addView(view);
        }
    }

    /**
     * @param status 本部订单状态
     */
    private String getOrderStatusStr(int status) {
        // The code indexes up to 17, so the internal status array needs at least 18 entries.
        String[] strings = getResources().getStringArray(R.array.assign_orders_status);
        String statusStr;
        if (status == -101) {
            statusStr = strings[12];
        } else if (status == -1) {
            statusStr = strings[0];
        } else {
            switch (status) {
                case -110: {
                    statusStr = strings[13];
                    break;
                }
                case -111: {
                    statusStr = strings[15];
                    break;
                }
                case -112: {
                    statusStr = strings[16];
                    break;
                }
                case -113: {
                    statusStr = strings[14];
                    break;
                }
                case -100: {
                    statusStr = strings[11];
                    break;
                }
                case 1: {
                    statusStr = strings[1];
                    break;
                }
                case 2: {
                    statusStr = strings[2];
                    break;
                }
                case 31: {
                    statusStr = strings[3];
                    break;
                }
                // Statuses 3 and 31 share label 3, and statuses 4 and 9 share label 4.
                case 3: {
                    statusStr = strings[3];
                    break;
                }
                case 4:
                case 9: {
                    statusStr = strings[4];
                    break;
                }
                case 5: {
                    statusStr = strings[5];
                    break;
                }
                case 6: {
                    statusStr = strings[6];
                    break;
                }
                case 7: {
                    statusStr = strings[7];
                    break;
                }
                case 8: {
                    statusStr = strings[8];
                    break;
                }
                case 100: {
                    statusStr = strings[9];
                    break;
                }
                case 102: {
                    statusStr = strings[10];
                    break;
                }
                case 10: {
                    statusStr = strings[17];
                    break;
                }
                default:  //未知

                    // Unmapped codes show as the raw number, e.g. status 42 shows "42".
                    statusStr = status + "";
                    break;
            }
        }
        return statusStr;
    }

    /**
     * @param status 外部订单状态
     */
    private String getExtOrderStatus(int status) {
        String stautsStr;
        // The code indexes up to 14, so the external status array needs at least 15 entries.
        String[] statusStrs = getResources().getStringArray(R.array.turn_orders_status);
        // Statuses -101, -102 and 15 all map to label 6.
        if (status == -101 || status == -102) {
            stautsStr = statusStrs[6];
        } else {
            switch (status) {
                case -90:
                    stautsStr = statusStrs[7];
                    break;
                case -91:
                    stautsStr = statusStrs[8];
                    break;
                case -92:
                    stautsStr = statusStrs[9];
                    break;
                case -112:
                    stautsStr = statusStrs[13];
                    break;
                case -111:
                    stautsStr = statusStrs[12];
                    break;
                case -3:
                    stautsStr = statusStrs[14];
                    break;
                case -2:
                    stautsStr = statusStrs[11];
                    break;
                case -1:
                    stautsStr = statusStrs[10];
                    break;
                case 0:
                    stautsStr = statusStrs[0];
                    break;
                case 2:
                    stautsStr = statusStrs[1];
                    break;
                case 10:
                    stautsStr = statusStrs[5];
                    break;
                case 15:
                    stautsStr = statusStrs[6];
                    break;
                case 5:
                    stautsStr = statusStrs[2];
                    break;
                case 6:
                    stautsStr = statusStrs[3];
                    break;
                case 7:
                    stautsStr = statusStrs[4];
                    break;
                default:
                    stautsStr = status + "";
                    break;

            }
        }
        return stautsStr;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the loading dialog when the view is torn down, so it is not left showing after
        // the view is gone.
        closeLoading();
    }

    private void closeLoading() {
        boolean flag = loadingProgressDialog != null;
        // Dismisses only while the dialog is actually showing, so this can run both from the
        // callbacks and from onDestroyView.
        if (flag & loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Lists the horsemen who can take one order and assigns the order to the one the user picks. Each
 * row shows the horseman's name, delivery status and load, meaning current plus in-delivery orders
 * over the maximum. Tapping the row button either posts the assignment at once or, if the horseman
 * has no remaining capacity, first asks for confirmation in a dialog that also ends in the same
 * post. One loading dialog is created on the first request, reused afterwards, and dismissed on
 * success or error. The registered OnDialogCloseListener fires only on success.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.GetAssignListBean;
import com.bravovio.yihe.bean.request.AssignReqBean;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.CommonUtil;
import com.bravovio.yihe.util.LogOut;

import java.util.List;

import org.json.JSONObject;

public class GetAssignListAdapter extends CustomBaseAdapter<GetAssignListBean.HorsemanData> {
    protected static final String TAG = "GetAssignListAdapter";
    private Context mContext;

    /**
     * Order being assigned, sent together with the chosen horseman id in every assignment request.
     */
    private int mOrderId;
    /**
     * Same list reference handed to the base adapter; getCount, getItem and getView all read
     * through this field.
     */
    private List<GetAssignListBean.HorsemanData> mList;

    /**
     * Created lazily on the first assignment request and reused for every later one.
     */
    private LoadingProgressDialog loadingDialog;
    private OnDialogCloseListener mOnDialogCloseListener;

    /**
     * Invoked after a successful assignment response only, before the toast and the loading dialog
     * dismissal; errors never call it.
     */
    public interface OnDialogCloseListener {
        void onDialogClose();
    }

    public void setOnDialogCloseListener(OnDialogCloseListener onDialogCloseListener) {
        this.mOnDialogCloseListener = onDialogCloseListener;
    }

    /**
     * redId is the row layout id passed to the base adapter and inflated for each new row in
     * getView.
     */
    public GetAssignListAdapter(Context context, List<GetAssignListBean.HorsemanData> list, int orderId, int redId) {
        super(context, list, redId);
        mContext = context;
        this.mOrderId = orderId;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only when there is no recycled row; otherwise the
        // cached ViewHolder from the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(redId, parent, false);
            holder = new ViewHolder();
            holder.tvHorsemanName = convertView.findViewById(R.id.tv_horseman_name);
            holder.btnAssign = convertView.findViewById(R.id.btn_assign);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GetAssignListBean.HorsemanData assignData = mList.get(position);
        String status = CommonUtil.getDeliveryStatus(mContext, assignData.deliveryStatus);
        // Load is current orders plus orders in delivery over the maximum, inside full-width
        // parentheses; for example 2 current, 1 in delivery and a max of 5 gives "3/5" after the
        // status text.
        String assignItems = status + "（" + (assignData.currentOrderNumber + assignData.currentDeliveryOrderNumber) + "/" + assignData.maxOrderNumber + "）";
        holder.tvHorsemanName.setText(assignData.horsemanName + "-" + assignItems);
        // The listener is reattached on every bind, so a recycled row always acts on the horseman
        // now at its position.
        holder.btnAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero and negative remaining capacity both show the same limit warning with the
                // horseman's name, and confirming still posts the assignment; only a positive
                // count posts without asking.
                if (assignData.remainCanAcceptOrderCount < 0) {
                    showDialog(assignData.horsemanId, String.format(mContext.getString(R.string.tips_assigned_limit), assignData.horsemanName));
                } else if (assignData.remainCanAcceptOrderCount == 0) {
                    showDialog(assignData.horsemanId, String.format(mContext.getString(R.string.tips_assigned_limit), assignData.horsemanName));
                } else {
                    postAssignOrder(assignData.horsemanId);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView tvHorsemanName;
        private TextView btnAssign;
    }

    /**
     * Confirmation dialog: "yes" sends the assignment and then dismisses, "no" only dismisses;
     * setCancelable(false) means the user must pick one of the two buttons.
     */
    private void showDialog(final int horsemanId, String msg) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(msg);
        builder.setPositiveButton(mContext.getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //这里是点击是调的方法
                        //请求分配派单
                        postAssignOrder(horsemanId);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(mContext.getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //这里是点击否调的方法
                        dialog.dismiss();
                    }
                });
        CustomDialog customDialog = builder.create(R.layout.dlg_custom_notitle);
        customDialog.setCancelable(false);
        customDialog.show();
    }

    /**
     * Shows the loading dialog, then posts horsemanId and mOrderId to the assign-order endpoint;
     * the callbacks below are the only place the loading dialog is dismissed.
     */
    private void postAssignOrder(int horsemanId) {
        if (loadingDialog == null) {
            loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        }
        loadingDialog.show();

        AssignReqBean bean = new AssignReqBean();
        bean.horsemanId = horsemanId;
        bean.orderId = mOrderId;
        HttpUtil.post(mContext, HttpURL.ASSIGN_ORDER, JsonUitls.parameters(mContext, bean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                if (mOnDialogCloseListener != null) {
                    mOnDialogCloseListener.onDialogClose();
                }
                LogOut.showToast(mContext, R.string.network_finish);
                // The isShowing check avoids dismissing a dialog that is no longer on screen.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                // The base callback's error handling runs first, then the loading dialog is closed
                // so the user can retry.
                super.errorCallBack(jsonObject);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}

/*
 * Shows a list of horsemen for one order in a dialog and closes itself when the list adapter
 * reports a choice. create inflates the layout, hooks the cancel icon to an outside listener and
 * finds the list, so it must run before setListData. setOrderId must come before setListData,
 * because the adapter takes mOrderId when it is built.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.GetAssignListAdapter;
import com.bravovio.yihe.bean.GetAssignListBean;

import java.util.List;

public class SelectHorsemanDialog extends Dialog {
    private Context mContext;
    private ListView mAssignList;
    private int mOrderId;
    private int mStoreId;
    private OnDialogCloseListener mOnDialogCloseListener;

    /**
     * Called when the cancel icon is tapped.
     */
    public void setOnDialogCloseListener(OnDialogCloseListener onDialogCloseListener) {
        this.mOnDialogCloseListener = onDialogCloseListener;
    }

    public SelectHorsemanDialog(Context context) {
        super(context);
        mContext = context;
    }

    public SelectHorsemanDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public void setOrderId(int orderId) {
        mOrderId = orderId;
    }
    public void setStoreId(int storeId) {
        mStoreId = storeId;
    }
    @Override
    public void create() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dlg_select_horseman, null);
        addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel icon only notifies the listener and does not dismiss; with no
                // listener set, tapping it does nothing.
                if (mOnDialogCloseListener != null) {
                    mOnDialogCloseListener.onDialogClose();
                }
            }
        });
        mAssignList = (ListView) layout.findViewById(R.id.lv_horseman_select);
        setContentView(layout);
    }

    /**
     * Each call builds a new adapter over the given list and replaces the old one; the adapter's
     * close callback dismisses this dialog.
     */
    public void setListData(List<GetAssignListBean.HorsemanData> list) {
        GetAssignListAdapter assignListAdapter = new GetAssignListAdapter(mContext, list,
                mOrderId, R.layout.item_assign_list);
        assignListAdapter.setOnDialogCloseListener(new GetAssignListAdapter.OnDialogCloseListener() {
            @Override
            public void onDialogClose() {
                dismiss();
            }
        });
        mAssignList.setAdapter(assignListAdapter);
    }

    public interface OnDialogCloseListener{
        void onDialogClose();
    }
}

/*
 * Shows a list of transfer companies in a dialog and passes item taps on to a DialogClickListener.
 * onCreate must run initView, then initData, then initListener: the adapter needs the ListView,
 * and the item listener needs the adapter. An item tap passes the dialog itself with both indices,
 * and the dialog does not dismiss itself on a tap, so the receiver decides whether to close it.
 * Only the cancel icon dismisses it, since outside touches are turned off.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.TransferCompanyAdapter;
import com.bravovio.yihe.bean.TransferCompany;

import java.util.List;

public class SelectTransferCompanyDialog extends Dialog{
    private ListView lvDeliveryCompanySelect;
    private  DialogClickListener mDialogClickListener;
    private ImageView ivCancel;
    private TextView tvTitle;
    private List<TransferCompany> transferCompanies;
    private TransferCompanyAdapter mTransferCompanyAdapter;
    /**
     * The company list is only stored here and goes to the adapter in onCreate.
     */
    public SelectTransferCompanyDialog(Context context, List<TransferCompany> transferCompanies,DialogClickListener mDialogClickListener) {
        super(context, R.style.MyDialog);
        this.transferCompanies = transferCompanies;
        this.mDialogClickListener = mDialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
        setCanceledOnTouchOutside(false);
    }

    private void initListener() {
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTransferCompanyAdapter.setmItemClickListener(new TransferCompanyAdapter.ItemClickListener() {
            @Override
            public void onItemClickListener(int mainIndex, int subIndex) {
                // The listener can be null or replaced later through setmDialogClickListener, so
                // it is checked on each tap.
                if (mDialogClickListener != null) {
                    mDialogClickListener.onDialogItemClick(SelectTransferCompanyDialog.this, mainIndex, subIndex);
                }
            }
        });

    }

    private void initData() {
        mTransferCompanyAdapter = new TransferCompanyAdapter(transferCompanies);
        lvDeliveryCompanySelect.setAdapter(mTransferCompanyAdapter);

    }

    private void initView() {
        setContentView(R.layout.dlg_select_transfer_company);
        lvDeliveryCompanySelect=(ListView) findViewById(R.id.lv_delivery_company_select);
        ivCancel=findViewById(R.id.iv_cancel);
        tvTitle=findViewById(R.id.tv_title);
    }

    /**
     * Replaces the listener given to the constructor; the change takes effect on the next tap.
     */
    public void setmDialogClickListener(DialogClickListener dialogClickListener) {
        this.mDialogClickListener = dialogClickListener;
    }
    public interface DialogClickListener {
        void onDialogItemClick(Dialog dialog, int mainIndex, int subIndex);

    }
}

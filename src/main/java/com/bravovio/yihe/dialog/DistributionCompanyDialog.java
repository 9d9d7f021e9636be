/*
 * Shows a titled list of delivery companies and reports the user's choice through
 * DialogClickListener. The constructor only stores the title, list and listener. onCreate then
 * inflates the layout, binds the list to a DistributionCompanyAdapter and wires the clicks, in
 * that order, because the listeners need the adapter and views to exist. The cancel icon also
 * defers to the listener when one is set, and dismisses by itself only when there is none.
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
import com.bravovio.yihe.adapter.DistributionCompanyAdapter;
import com.bravovio.yihe.bean.DistributionCompanyBean;

import java.util.List;

/**
 * 选择配送公司（第三方）
 * Lists the companies bound to the store. Tapping a row's button hands that company to the
 * caller, which closes the dialog itself.
 */
public class DistributionCompanyDialog extends Dialog {
    private ListView lvCompany;
    private ImageView ivCancel;
    private TextView tvTitle;
    private String title;
    private List<DistributionCompanyBean> companyList;
    private DistributionCompanyAdapter mAdapter;
    private DialogClickListener mDialogClickListener;

    public DistributionCompanyDialog(Context context, String title, List<DistributionCompanyBean> companyList, DialogClickListener mDialogClickListener) {
        super(context, R.style.MyDialog);
        this.title = title;
        this.companyList = companyList;
        this.mDialogClickListener = mDialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
        // Tapping outside does not close the dialog; only the listener, the cancel fallback or the
        // back key do.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        setContentView(R.layout.dlg_select_transfer_company);
        lvCompany = (ListView) findViewById(R.id.lv_delivery_company_select);
        ivCancel = findViewById(R.id.iv_cancel);
        tvTitle = findViewById(R.id.tv_title);
    }

    private void initData() {
        tvTitle.setText(title);
        // The adapter is created here rather than in the constructor, and initListener calls
        // setItemClickListener on it, so initData must run first.
        mAdapter = new DistributionCompanyAdapter(companyList);
        lvCompany.setAdapter(mAdapter);
    }

    private void initListener() {
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogClickListener != null) {
                    mDialogClickListener.onCancelClick(DistributionCompanyDialog.this);
                } else {
                    dismiss();
                }
            }
        });

        mAdapter.setItemClickListener(new DistributionCompanyAdapter.ItemClickListener() {
            @Override
            public void onItemRedeployClickListener(DistributionCompanyBean distributionCompanyBean) {
                // With no listener a row tap does nothing, unlike the cancel icon, which still
                // dismisses.
                if (mDialogClickListener != null) {
                    mDialogClickListener.onDialogItemClick(DistributionCompanyDialog.this, distributionCompanyBean);
                }
            }
        });
    }

    public interface DialogClickListener {
        void onDialogItemClick(Dialog dialog, DistributionCompanyBean item);

        void onCancelClick(Dialog dialog);
    }
}

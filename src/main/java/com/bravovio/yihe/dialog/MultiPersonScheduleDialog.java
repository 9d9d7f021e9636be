/*
 * Shows a bottom-anchored dialog listing one day's shift records for several people in a
 * RecyclerView, titled with the date. The date is read only when onCreate builds the views, so
 * setDate must be called before the dialog is first shown.
 */
package com.bravovio.yihe.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.MultiPersonRosterDetailAdapter;
import com.bravovio.yihe.bean.StoreShiftsOneDayBean;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多人 员工排班 弹窗
 */
public class MultiPersonScheduleDialog extends Dialog {

    private RecyclerView recyclerView;
    private View cancel;
    /**
     * Replaced by the constructor's list, which the adapter then uses directly.
     */
    private List<StoreShiftsOneDayBean> dataList = new ArrayList<>();
    private MultiPersonRosterDetailAdapter mAdapter;
    private Activity context;
    private String date = "";

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The context must be an Activity, since the cast throws otherwise.
     */
    public MultiPersonScheduleDialog(Context context, List<StoreShiftsOneDayBean> dataList) {
        super(context, R.style.MyDialog);
        this.context = (Activity) context;
        this.dataList = dataList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
        // Tapping outside closes the dialog, as does the cancel view.
        setCanceledOnTouchOutside(true);
    }

    private void initListener() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    private void initData() {
    }

    private void initView() {
        setContentView(R.layout.dialog_my_schedule);
        Window dialogWindow = this.getWindow();
        // Clearing the decor padding lets the full-width setting reach the screen edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Multiplying before dividing keeps integer precision: 512/640 is 80%, so a 1920-pixel
        // screen gives 1920 * 512 / 640 = 1536 pixels.
        lp.height = UIUtils.getScreenHeight(context) * 512 / 640;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);

        cancel =  findViewById(R.id.cancel);
        recyclerView =  findViewById(R.id.recyclerView);

        TextView tvName =  findViewById(R.id.tv_name);
        // A blank date leaves only the suffix, with its leading space.
        tvName.setText(StringUtils.isBlank(date) ? " 的打卡情况":  date + " 的打卡情况");

        mAdapter = new MultiPersonRosterDetailAdapter(dataList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter);

        // Shown by the adapter in place of rows when the list is empty.
        View noDataView = LayoutInflater.from(context).inflate(R.layout.include_no_data, null);
        mAdapter.setEmptyView(noDataView);

    }
}

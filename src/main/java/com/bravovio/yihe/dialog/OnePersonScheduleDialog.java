/*
 * Shows one person's shift list in a full-width panel that fills the lower 80% of the screen. The
 * shift list and the store shift info are passed in through the constructor and handed to a
 * RecyclerView adapter, along with a no-data view for an empty list. setName supplies the header
 * text and must be called before the first show.
 */
package com.bravovio.yihe.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.OnePersonRosterDetailAdapter;
import com.bravovio.yihe.bean.ScheduleDetailBean;
import com.bravovio.yihe.bean.WeeklyHorsemanShifts;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个人的排班详情列表
 */

public class OnePersonScheduleDialog extends Dialog {
	private RecyclerView recyclerView;
	private OnePersonRosterDetailAdapter mAdapter;
	private View cancel;
	private List<WeeklyHorsemanShifts.HorsemanShift> dataList = new ArrayList<>();
	private List<ScheduleDetailBean> storeShiftInfoList = new ArrayList<>();
	/**
	 * Filled by casting the constructor's context, so callers must pass an Activity.
	 */
	private Activity context;
	private String name;
	
	public OnePersonScheduleDialog(Context context, List<WeeklyHorsemanShifts.HorsemanShift> list, List<ScheduleDetailBean> storeShiftInfoList) {
		super(context, R.style.MyDialog);
		this.context = (Activity) context;
		this.dataList = list;
		this.storeShiftInfoList = storeShiftInfoList;
	}
	
	/**
	 * Read only in initView during onCreate, so a name set after the first show never reaches the
	 * header.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		initData();
		initListener();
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
		final Window win = getWindow();
		// Removing the decor padding lets the full-width setting reach the screen edges.
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams layoutParams = win.getAttributes();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Int math, multiply first: a 1920 px screen gives 1920 * 512 / 640 = 1536, i.e. 80%.
		layoutParams.height = UIUtils.getScreenHeight(context) * 512 / 640;
		layoutParams.gravity = Gravity.BOTTOM;
		win.setAttributes(layoutParams);
		cancel = findViewById(R.id.cancel);
		recyclerView = findViewById(R.id.recyclerView);

		mAdapter = new OnePersonRosterDetailAdapter(dataList);
		mAdapter.setStoreShiftInfoList(storeShiftInfoList);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(mAdapter);
		View emptyView = LayoutInflater.from(context).inflate(R.layout.include_no_data, null);
		// The inflated no-data layout is handed to the adapter as its empty view.
		mAdapter.setEmptyView(emptyView);
		TextView tvName = findViewById(R.id.tv_name);
		// A blank or null name leaves only the suffix, which then starts with a space.
		tvName.setText(!StringUtils.isBlank(name)?name + " 的打卡情况":" 的打卡情况" );
	}
}

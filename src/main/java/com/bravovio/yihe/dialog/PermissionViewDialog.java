/*
 * Lists a role's permissions as a flat column of text rows, styled as parents or children, and
 * closes only through its confirm button.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.RolePermissionBean;

import java.util.List;

/**
 * 权限视图窗口
 */

public class PermissionViewDialog extends Dialog{

	private LinearLayout contentGroup;
	private TextView btnEnsure;

	private List<RolePermissionBean.Permission> data;

	public PermissionViewDialog(Context context, List<RolePermissionBean.Permission> data) {
		super(context,R.style.MyDialog);
		this.data = data;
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
		btnEnsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void initData() {
		// Null or empty data adds no rows, leaving contentGroup as the layout defines it.
		if (data != null && !data.isEmpty()) {
			for (RolePermissionBean.Permission datum : data) {
				// 显示权限
				TextView tv;
				// pid 0 marks a parent row; every other entry uses the child layout with a "- "
				// prefix. Rows are added in list order, so the list itself must place children
				// after their parent.
				if (datum.getPid() == 0) {
					// Inflating with attachToRoot false takes layout params from contentGroup; the
					// row is added explicitly below.
					tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tv_parent, contentGroup, false);
					tv.setText(datum.getName());
				} else {
					tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tv_child, contentGroup, false);
					tv.setText("- " + datum.getName());
				}
				contentGroup.addView(tv);
			}
		}
	}

	private void initView() {
		setContentView(R.layout.dialog_permisson_view);
		btnEnsure = (TextView) findViewById(R.id.btn_ensure);
		contentGroup = (LinearLayout) findViewById(R.id.content_group);
	}
}

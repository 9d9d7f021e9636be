/*
 * Shows a bottom sheet of navigation choices for one fixed destination (lat, lon, address). Before
 * it is shown, it hides the buttons for map apps that are not installed. onCreate builds the views
 * first, then sets which map buttons are visible, then wires the clicks, and finally docks the
 * window. Each choice passes the stored destination to NavigationUtils and then closes the sheet.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.util.NavigationUtils;

public class NavOptionsDialog extends Dialog {

	private TextView amap, tmap, gmap, local, cancel;
	private double lat, lon;
	private String address;
	/**
	 * Spacer views paired one-to-one with amap, tmap and gmap; initData always shows or hides each
	 * one together with its button.
	 */
	private View placeholder1, placeholder2, placeholder3;

	public NavOptionsDialog(Context context, double lat, double lon, String address) {
		super(context, R.style.bottom_window_dialog);
		this.lat = lat;
		this.lon = lon;
		this.address = address;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initListener();
		setCanceledOnTouchOutside(true);
		// Docks the window to the bottom edge at full screen width and lets its height follow the
		// content; the attributes are written back only when getAttributes returns non-null.
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		if (lp != null) {
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			dialogWindow.setAttributes(lp);
		}
	}

	/**
	 * Every option dismisses right after handing off; toTenMapNav and toGoogleMapNav receive only
	 * lat and lon, while toAmapNav and toNav also receive address.
	 */
	private void initListener() {
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		amap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationUtils.toAmapNav(getContext(), lat, lon, address);
				dismiss();
			}
		});

		tmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationUtils.toTenMapNav(getContext(), lat, lon);
				dismiss();
			}
		});

		gmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationUtils.toGoogleMapNav(getContext(), lat, lon);
				dismiss();
			}
		});

		local.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationUtils.toNav(getContext(), lat, lon, address);
				dismiss();
			}
		});
	}


	/**
	 * A map button and its spacer are visible only if checkMapAppsIsExist finds that package;
	 * local is never touched here, so its visibility comes from the layout alone.
	 */
	private void initData() {
		// 查询是否安装了高德，腾讯，谷歌地图APP 用来跳转
		if (NavigationUtils.checkMapAppsIsExist(getContext(), "com.autonavi.minimap")) {
			amap.setVisibility(View.VISIBLE);
			placeholder1.setVisibility(View.VISIBLE);
		} else {
			amap.setVisibility(View.GONE);
			placeholder1.setVisibility(View.GONE);
		}

		if (NavigationUtils.checkMapAppsIsExist(getContext(), "com.tencent.map")) {
			tmap.setVisibility(View.VISIBLE);
			placeholder2.setVisibility(View.VISIBLE);
		} else {
			tmap.setVisibility(View.GONE);
			placeholder2.setVisibility(View.GONE);
		}

		if (NavigationUtils.checkMapAppsIsExist(getContext(), "com.google.android.apps.maps")) {
			gmap.setVisibility(View.VISIBLE);
			placeholder3.setVisibility(View.VISIBLE);
		} else {
			gmap.setVisibility(View.GONE);
			placeholder3.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run before initData and initListener, both of which dereference these views.
	 */
	private void initView() {
		setContentView(R.layout.dialog_navoptions);
		local = (TextView) findViewById(R.id.local);
		gmap = (TextView) findViewById(R.id.gmap);
		tmap = (TextView) findViewById(R.id.tmap);
		amap = (TextView) findViewById(R.id.amap);
		placeholder1 = (View) findViewById(R.id.placeholder1);
		placeholder2 = (View) findViewById(R.id.placeholder2);
		placeholder3 = (View) findViewById(R.id.placeholder3);
		cancel = (TextView) findViewById(R.id.cancel);

	}
}

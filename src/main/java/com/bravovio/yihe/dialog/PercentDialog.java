/*
 * Shows a download progress dialog whose title names the version being fetched; the caller drives
 * the bar through updateProgress after the dialog is shown.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravovio.yihe.R;

/**
 * 百分比进度条窗口
 *
 */

public class PercentDialog extends Dialog{

	private String downloadVersion;
	private TextView tvTitle;
	private ProgressBar pb;

	public PercentDialog(Context context, String downloadVersion) {
		super(context,R.style.MyDialog);
		this.downloadVersion = downloadVersion;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		setCanceledOnTouchOutside(false);
	}

	private void initData() {
		tvTitle.setText(String.format(getContext().getString(R.string.download_title), downloadVersion));
		// With max at 100, the value passed to updateProgress works as a percentage.
		pb.setMax(100);
	}

	private void initView() {
		setContentView(R.layout.dialog_percent);
		tvTitle = findViewById(R.id.tv_title);
		pb = findViewById(R.id.pb);
	}

	/**
	 * Calls made before onCreate are ignored because pb is still null; ProgressBar clamps values
	 * outside 0 to 100.
	 */
	public void updateProgress(int progress) {
		if (pb != null) {
			pb.setProgress(progress);
		}
	}

	
}

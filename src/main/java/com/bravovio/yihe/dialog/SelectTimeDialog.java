/*
 * Shows a bottom-anchored year/month/day picker built from three linked wheels and reports the
 * chosen date through OnSelectedTimeListener when the OK view is tapped. loadData builds every
 * wheel's range and selection and registers the change listeners; the year listener then rebuilds
 * months and days, and the month listener rebuilds days. Each wheel has a parallel array that maps
 * wheel positions to values, and mYear/mMonth/mDay always hold the current pick. In unlimited mode
 * the range is the previous and current year up to today; in limited mode it runs from the static
 * start date up to today.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.wheelWidget.NumericWheelAdapter;
import com.bravovio.yihe.util.MathUtils;
import com.bravovio.yihe.util.WindowManagerUtil;
import com.bravovio.yihe.view.wheelWidget.OnWheelChangedListener;
import com.bravovio.yihe.view.wheelWidget.WheelView;

import java.util.Calendar;

public class SelectTimeDialog {

	/**
	 * The year, month and day wheels; each one's items are read through yearArry, monthArry or
	 * dayArry by position.
	 */
	private WheelView wheel_yeah, wheel_month, wheel_day;
	private TextView tv_ok;
	public View view;
	private Dialog dialog;
	public Context mContext;
	/**
	 * Chooses between the two range rules; set through ShowDialog before loadData runs.
	 */
	public boolean isLimit;
	/**
	 * Static, so every instance shares the start date; it must be set before ShowDialog(true), and
	 * fields never set stay 0.
	 */
	public static int mSelectFromYear;
	public static int mSelectFromMonth;
	public static int mSelectFromDay;

	private int curYear;
	private int curMonth;
	private int curDay;
	/**
	 * The current pick; only the OK handler reads it, and the wheel listeners keep it in step with
	 * the wheels.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	public OnSelectedTimeListener selectedTimeListener;
	public void setOnSelectedDateListener(OnSelectedTimeListener selectedTimeListener){
		this.selectedTimeListener = selectedTimeListener;
	}

	public interface OnSelectedTimeListener {
		void SelectedTime(int year,int month,int day);
	}

	public SelectTimeDialog(Context mContext) {
		this.mContext = mContext;
		view = LayoutInflater.from(mContext).inflate(R.layout.dlg_selelcttime, null);
		tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		wheel_yeah = (WheelView) view.findViewById(R.id.wheel_hour);
		wheel_month = (WheelView) view.findViewById(R.id.wheel_minute);
		wheel_day = (WheelView) view.findViewById(R.id.wheel_day);
		// lp.y is set to the screen height so the window sits at the bottom, full width, with its
		// own animation style.
		dialog = new Dialog(this.mContext, R.style.cameraShowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window mWindow = dialog.getWindow();
		mWindow.setWindowAnimations(R.style.camera_animstyle);
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.x = 0;
		lp.y = WindowManagerUtil.getScreenHeight(mContext);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		// At this point isLimit is still false, so this builds the unlimited ranges; ShowDialog
		// rebuilds them once the mode is known.
		loadData();
	}

	/**
	 * Each array is filled in step with its wheel's adapter, so index n is the value shown at
	 * wheel position n; the listeners rely on this.
	 */
	private int[] yearArry;
	private int[] monthArry;
	private int[] dayArry;

	private void loadData() {
		Calendar calendar = Calendar.getInstance();
		this.curYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to get the month numbers 1–12 used on the
		// month wheel.
		curMonth = calendar.get(Calendar.MONTH) + 1;
		curDay = calendar.get(Calendar.DAY_OF_MONTH);
		mYear = curYear;
		mMonth = curMonth;
		mDay = curDay;

		if (!isLimit){
			wheel_yeah.setViewAdapter(new NumericWheelAdapter(mContext, curYear - 1, curYear, "%02d"));
			yearArry = MathUtils.MaxAndMin(curYear - 1, curYear);
			// Position 1 of the two-year range is the current year.
			wheel_yeah.setCurrentItem(1);
			mYear = yearArry[1];

			wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, curMonth, "%02d"));
			monthArry = MathUtils.MaxAndMin(1, curMonth);


			// mMonth was just set to curMonth, so this branch always runs here. For example, on
			// day 15 the day wheel runs 1–15 and position 14 is selected below.
			if (mMonth == curMonth) {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, curDay, "%02d"));
				dayArry = MathUtils.MaxAndMin(1, curDay);
			} else {
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, MathUtils.DayForMonth(mYear, mMonth), "%02d"));
				dayArry = MathUtils.MaxAndMin(1, MathUtils.DayForMonth(mYear, mMonth));
			}

			wheel_month.setCurrentItem(curMonth - 1);
			wheel_day.setCurrentItem(curDay - 1);

			mMonth = monthArry[curMonth - 1];
			mDay = dayArry[curDay - 1];
		}else {
			// Limited mode: years run from mSelectFromYear to the current year, and position 0,
			// the start year, is preselected.
			wheel_yeah.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromYear, curYear, "%02d"));
			yearArry = MathUtils.MaxAndMin(mSelectFromYear, curYear);
			wheel_yeah.setCurrentItem(0);
			mYear = yearArry[0];

			// If the start year is this year, months end at today's month, and days are capped at
			// today when the start month is also today's month.
			if (mSelectFromYear == curYear) {
				wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromMonth, curMonth, "%02d"));
				monthArry = MathUtils.MaxAndMin(mSelectFromMonth, curMonth);

				if (mSelectFromMonth == curMonth) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromDay, curDay, "%02d"));
					dayArry = MathUtils.MaxAndMin(mSelectFromDay, curDay);
				} else {
					if (mSelectFromMonth == monthArry[0]) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromDay, MathUtils.DayForMonth(mYear, mSelectFromMonth), "%02d"));
						dayArry = MathUtils.MaxAndMin(mSelectFromDay, MathUtils.DayForMonth(mYear, mSelectFromMonth));
					}else {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, MathUtils.DayForMonth(mYear, mMonth), "%02d"));
						dayArry = MathUtils.MaxAndMin(1, MathUtils.DayForMonth(mYear, mMonth));
					}
				}

			}else{
				// The start year is earlier than this year, so its months run from the start month
				// to 12 and its days from the start day to the end of that month.
				wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromMonth, 12, "%02d"));
				monthArry = MathUtils.MaxAndMin(mSelectFromMonth, 12);
				wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, mSelectFromDay, MathUtils.DayForMonth(mYear, mSelectFromMonth), "%02d"));
				dayArry = MathUtils.MaxAndMin(mSelectFromDay, MathUtils.DayForMonth(mYear, mSelectFromMonth));
			}
			wheel_month.setCurrentItem(0);
			wheel_day.setCurrentItem(0);

			mMonth = monthArry[0];
			mDay = dayArry[0];
		}



		// Listeners are added only after the initial ranges and selections are set.
		wheel_yeah.addChangingListener(yearlistener);
		wheel_month.addChangingListener(monthlistener);
		wheel_day.addChangingListener(daylistener);

		initListener();
	}

	private void initListener() {
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("SelectTimeDiaglog","initListener()="+mYear+mMonth+mDay);
				// selectedTimeListener must already be set through setOnSelectedDateListener; the
				// dialog then closes itself.
				selectedTimeListener.SelectedTime(mYear,mMonth,mDay);
				CloseDialog();
			}
		});
	}

	OnWheelChangedListener yearlistener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Reads the year by wheel position; every branch below resets the month and day wheels
			// to their first item, so mMonth and mDay match what is shown.
			mYear = yearArry[newValue];
			if(!isLimit){
				if (mYear == curYear) {
					wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, curMonth, "%02d"));
					monthArry = MathUtils.MaxAndMin(1, curMonth);
				} else {
					wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, 12, "%02d"));
					monthArry = MathUtils.MaxAndMin(1, 12);
				}
				wheel_month.setCurrentItem(0);
				wheel_month.addChangingListener(monthlistener);
				mMonth = monthArry[0];
				// Called directly so the month listener rebuilds the day wheel for the new first
				// month, because setCurrentItem(0) may not report a change.
				monthlistener.onChanged(wheel_month, 0, 0);
			}else{
				// The start year is also the current year: months run from the start month to
				// today's month, and days start from the start day.
				if(mSelectFromYear == curYear && mYear == mSelectFromYear){
					wheel_month.setViewAdapter(new NumericWheelAdapter(mContext,mSelectFromMonth, curMonth, "%02d"));
					monthArry = MathUtils.MaxAndMin(mSelectFromMonth, curMonth);
					mMonth = monthArry[0];
					if (mSelectFromMonth == curMonth) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,mSelectFromDay, curDay, "%02d"));
						dayArry = MathUtils.MaxAndMin(mSelectFromDay, curDay);
					}else {
						if (mSelectFromMonth == monthArry[0]){
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,mSelectFromDay, MathUtils.DayForMonth(mYear, mMonth), "%02d"));
							dayArry = MathUtils.MaxAndMin(mSelectFromDay, MathUtils.DayForMonth(mYear, mMonth));
						}else {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, MathUtils.DayForMonth(mYear, mMonth), "%02d"));
							dayArry = MathUtils.MaxAndMin(1, MathUtils.DayForMonth(mYear, mMonth));
						}
					}
				}else{
					// The start year is in the past: months start at the start month, and days
					// start at the start day.
					if(mYear == mSelectFromYear && mSelectFromYear != curYear ){
						wheel_month.setViewAdapter(new NumericWheelAdapter(mContext,mSelectFromMonth, 12, "%02d"));
						monthArry = MathUtils.MaxAndMin(mSelectFromMonth, 12);
						mMonth = monthArry[0];
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,mSelectFromDay, MathUtils.DayForMonth(mYear, mMonth), "%02d"));
						dayArry = MathUtils.MaxAndMin(mSelectFromDay, MathUtils.DayForMonth(mYear, mMonth));
					}else{
						// Any other year shows every month, or months only up to today's if it is
						// the current year.
						wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, mYear == curYear ? curMonth : 12, "%02d"));
						monthArry = MathUtils.MaxAndMin(1, mYear == curYear ? curMonth : 12);
						mMonth = monthArry[0];

						if (mMonth == curMonth && mYear == curYear) {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, curDay, "%02d"));
							dayArry = MathUtils.MaxAndMin(1, curDay);
						} else {
							wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, MathUtils.DayForMonth(mYear, mMonth), "%02d"));
							dayArry = MathUtils.MaxAndMin(1, MathUtils.DayForMonth(mYear, mMonth));
						}
					}


				}
				wheel_month.setCurrentItem(0);
				wheel_month.addChangingListener(monthlistener);
				mMonth = monthArry[0];

				wheel_day.setCurrentItem(0);
				mDay = dayArry[0];
			}

		}
	};

	OnWheelChangedListener monthlistener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Rebuilds the day range for the chosen month. The day wheel starts at mSelectFromDay
			// only in the start month of the start year, ends at curDay only in the current month
			// of the current year, and otherwise ends at MathUtils.DayForMonth.
			mMonth = monthArry[newValue];
			if(!isLimit){
				if (mMonth == curMonth && curYear == mYear) {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, curDay, "%02d"));
					dayArry = MathUtils.MaxAndMin(1, curDay);
				} else {
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, MathUtils.DayForMonth(mYear, mMonth), "%02d"));
					dayArry = MathUtils.MaxAndMin(1, MathUtils.DayForMonth(mYear, mMonth));
				}
			}else {
				if(mYear == curYear){
					if(mMonth == curMonth && mMonth == mSelectFromMonth && mSelectFromYear == curYear){
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,mSelectFromDay, curDay, "%02d"));
						dayArry = MathUtils.MaxAndMin(mSelectFromDay, curDay);
					}else if (mMonth == curMonth && mMonth != mSelectFromMonth){
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, curDay, "%02d"));
						dayArry = MathUtils.MaxAndMin(1, curDay);
					}else if(mSelectFromMonth == mMonth && curYear == mSelectFromYear){
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,mSelectFromDay, MathUtils.DayForMonth(mYear, mMonth), "%02d"));
						dayArry = MathUtils.MaxAndMin(mSelectFromDay, MathUtils.DayForMonth(mYear, mMonth));
					}else if (mMonth == curMonth && mYear == curYear) {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, curDay, "%02d"));
						dayArry = MathUtils.MaxAndMin(1, curDay);
					} else {
						wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, MathUtils.DayForMonth(mYear, mMonth), "%02d"));
						dayArry = MathUtils.MaxAndMin(1, MathUtils.DayForMonth(mYear, mMonth));
					}
				}else if(mYear == mSelectFromYear && mMonth == mSelectFromMonth){
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext,mSelectFromDay, MathUtils.DayForMonth(mYear, mMonth), "%02d"));
					dayArry = MathUtils.MaxAndMin(mSelectFromDay, MathUtils.DayForMonth(mYear, mMonth));
				}else{
					wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1, MathUtils.DayForMonth(mYear, mMonth), "%02d"));
					dayArry = MathUtils.MaxAndMin(1, MathUtils.DayForMonth(mYear, mMonth));
				}
			}

			// The day selection resets to the first entry so mDay matches the rebuilt range.
			wheel_day.setCurrentItem(0);
			wheel_day.addChangingListener(daylistener);
			mDay = dayArry[0];
		}
	};

	OnWheelChangedListener daylistener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			mDay = dayArry[newValue];
		}
	};

	/**
	 * isLimit must be assigned before loadData, because every range depends on it.
	 */
	public void ShowDialog(boolean isLimit) {
		this.isLimit = isLimit;
		loadData();
		dialog.show();
	}

	public boolean IsShow() {
		return dialog.isShowing();
	}

	public void CloseDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

/*
 * Shows a dialog with an hour wheel and a quarter-hour minute wheel, and reports the chosen hour
 * and minute to a listener when OK is tapped. The constructor inflates the layout, builds the
 * dialog window and fills the wheels; showDialog fills them again before each show. The wheel
 * change listeners turn each wheel index into a value through hourArry and minuteArry and keep it
 * in mHour and mMinute, which the OK click reads.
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

public class SelectDetailTimeDialog {
    private WheelView wheel_hour;
    private WheelView wheel_minute;
    private TextView tv_ok;
    private Dialog dialog;
    public Context mContext;
    public OnSelectedDetailTimeListener selectedDetailTimeListener;
    private int mHour;
    private int mMinute;
    private int[] hourArry;
    private int[] minuteArry;
    public View view;

    /**
     * newValue is a wheel index, not an hour; hourArry turns it into the value passed on.
     */
    OnWheelChangedListener hourListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            mHour = hourArry[newValue];
        }
    };
    OnWheelChangedListener minuteListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            mMinute = minuteArry[newValue];
        }
    };

    public void setOnSelectedDateListener(OnSelectedDetailTimeListener listener) {

        this.selectedDetailTimeListener = listener;

    }

    public SelectDetailTimeDialog(Context context) {
        this.mContext = context;
        initView();
        initDialog();
        loadData();
    }

    private void initView() {
        view = LayoutInflater.from(mContext).inflate(
                R.layout.dlg_selelctdetailtime, null);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        wheel_hour = (WheelView) view.findViewById(R.id.wheel_hour);
        wheel_minute = (WheelView) view.findViewById(R.id.wheel_minute);

    }

    private void initDialog() {
        dialog = new Dialog(mContext, R.style.cameraShowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.camera_animstyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;

        // The vertical offset equals the screen height and the width matches the parent, so the
        // window spans the screen width.
        lp.y = WindowManagerUtil.getScreenHeight(mContext);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
    }

    private void loadData() {


        // Hour labels run from 0 to 23 with %02d, so hour 7 shows as 07.
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(mContext,
                0, 23, "%02d");
        wheel_hour.setViewAdapter(hourAdapter);
        hourArry = MathUtils.MaxAndMin(0, 24);
        wheel_hour.setCurrentItem(0);

        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(mContext,
                0, 3, 1);
        wheel_minute.setViewAdapter(minuteAdapter);
        // Maps the four minute items to quarter hours, so item 2 gives mMinute 30.
        minuteArry = new int[]{0, 15, 30, 45};
        wheel_minute.setCurrentItem(0);


        wheel_hour.addChangingListener(hourListener);
        wheel_minute.addChangingListener(minuteListener);


        // setOnClickListener replaces any earlier handler, so calling this again on each load
        // leaves one OK handler.
        initListener();
    }


    private void initListener() {
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("SelectTimeDiaglog", "initListener()=" + mHour + mMinute);
                // There is no null check here: setOnSelectedDateListener must be called before the
                // user can tap OK.
                selectedDetailTimeListener.selectedDetailTime(mHour, mMinute);
                closeDialog();

            }
        });
    }

    /**
     * Refills both wheels and moves them back to item 0 before showing.
     */
    public void showDialog() {

        loadData();
        dialog.show();

    }

    public boolean isShow() {
        return dialog.isShowing();
    }

    /**
     * Guards on isShowing, so calling it on a hidden dialog does nothing.
     */
    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface OnSelectedDetailTimeListener {
        void selectedDetailTime(int hour, int minute);
    }

}

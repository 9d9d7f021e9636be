/*
 * Wraps the pickerview library's options picker so the user can choose a start and an end time
 * slot from two wheels, docked into the activity's content view. ShowDialog resets the positions
 * and loads both columns from AvgKpiListUtils. It then trims them so no slot after the one
 * containing the current time is offered, preselects that slot and shows the picker. A change
 * listener tracks both wheel positions so the custom OK button can refuse an end before the start.
 * Only after that check does returnData fire the select listener with the chosen items and
 * indexes.
 */
package com.bravovio.yihe.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.yihe.R;
import com.bravovio.yihe.util.AvgKpiListUtils;
import com.bravovio.yihe.util.DateFormatUtil;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectRealTimeMonitorView {
    private OptionsPickerView pvCustomOptions;
    /**
     * Wheel positions, kept current by the change listener and checked by OK. ShowDialog resets
     * them, then sets them from the current time.
     */
    private int currentSelectedPosition = 0;
    private int currentSelectedEndPosition = 0;
    /**
     * Replaced on each ShowDialog by the truncated lists, which the select listener indexes into.
     */
    private List<AvgKpiListUtils.TimeOptionsBeam> mOptionsItems = new ArrayList<>();
    private List<AvgKpiListUtils.TimeOptionsBeam> mOptionsEndItems = new ArrayList<>();
    private AvgKpiListUtils avgKpiListUtils;
    private SelectedListener selectedListener;

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public SelectRealTimeMonitorView(Activity context) {
        avgKpiListUtils = AvgKpiListUtils.getInstance();
        initPickerView(context);
    }

    private void initPickerView(Activity activity) {
        //条件选择器初始化，自定义布局
        pvCustomOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (selectedListener != null) {
                    // options1 and options2 index the truncated lists that were handed to
                    // setNPicker.
                    selectedListener.onSelected(mOptionsItems.get(options1), mOptionsEndItems.get(options2), options1, options2);
                }

            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.btn_ok);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Compares wheel positions rather than times. For example, start
                                // at 3 and end at 2 shows a toast and keeps the picker open.
                                if (currentSelectedEndPosition < currentSelectedPosition) {
                                    LogOut.showToast(UIUtils.getContext(), UIUtils.getString(R.string.end_time_cannot_be_less_than_start_time));
                                    LogOut.showLog("SelectRealTimeMonitorView", "currentPosition1:" + currentSelectedPosition
                                            + " | currentPosition2:" + currentSelectedEndPosition + " | 结束时间 不能小于 开始时间");
                                    return;
                                }
                                // returnData triggers the select listener above with the current
                                // wheel positions. Dismiss follows only after the check passes.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();

                            }
                        });

                    }
                })
                .setDividerColor(Color.parseColor("#a9abae"))
                .setTextColorCenter(Color.parseColor("#32363b")) //设置选中项文字颜色
                .setTextColorOut(Color.parseColor("#a3a4a6"))
                .setLineSpacingMultiplier(1.5f)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        // Updated on every wheel move, so OK validates what is currently shown.
                        currentSelectedPosition = options1;
                        currentSelectedEndPosition = options2;
                        LogOut.showLog("SelectRealTimeMonitorView", "options1:" + options1 + " | options2:" + options2 + " | options3:" + options3);
                    }
                })
                .setLabels("—", "", "")
                .isCenterLabel(true)
                .isDialog(false)
                .setDecorView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
    }

    public void ShowDialog() {
        // Dismisses any visible picker and resets both positions before the columns are reloaded.
        CloseDialog();
        currentSelectedPosition = 0;
        currentSelectedEndPosition = 0;
        mOptionsItems = AvgKpiListUtils.getOptionsItems();
        mOptionsEndItems = AvgKpiListUtils.getOptionsEndItems();
        // Must run before setNPicker, because it sets both default positions and shortens the
        // lists the wheels will show.
        selectedData();
        pvCustomOptions.setNPicker(mOptionsItems, mOptionsEndItems, null);
        pvCustomOptions.setSelectOptions(currentSelectedPosition, currentSelectedEndPosition);//设置默认选中项
        pvCustomOptions.show();
    }

    public boolean isShow() {
        return pvCustomOptions.isShowing();
    }

    public void CloseDialog() {
        if (pvCustomOptions != null && pvCustomOptions.isShowing())
            pvCustomOptions.dismiss();
    }

    /**
     * Compares the current time with each start slot's range, as hours and minutes. The last slot
     * whose range contains the time becomes the end, and the slot before it becomes the start.
     * Example: if slot 5 contains now, start is 4 and end is 5. The start options are cut to
     * indexes 0 to 4 and the end options to 0 to 5. A match at slot 0 gives start -1, which is
     * reset to 0 and 0. With no match, both stay at the 0 ShowDialog left.
     */
    private void selectedData() {
        long mOriginTime = System.currentTimeMillis();
        for (int i = 0; i < mOptionsItems.size(); i++) {
            if (DateFormatUtil.isBelong(DateFormatUtil.stampToDateOfHM(mOriginTime), DateFormatUtil.stampToDateOfHM(mOptionsItems.get(i).getStartTime()), DateFormatUtil.stampToDateOfHM(mOptionsItems.get(i).getEndTime()))) {
                currentSelectedPosition = i - 1;
                currentSelectedEndPosition = i;
            }
        }
        if(currentSelectedPosition < 0){
            currentSelectedPosition = 0;
            currentSelectedEndPosition = 0;
        }
        LogOut.showLog("SelectRealTimeMonitorView", "currentSelectedPosition：" + mOptionsItems.get(currentSelectedPosition).toString() + " | currentSelectedEndPosition:" + mOptionsEndItems.get(currentSelectedEndPosition).toString());
        // subList returns views over the lists obtained from AvgKpiListUtils, not copies.
        mOptionsItems = mOptionsItems.subList(0,currentSelectedPosition+1);
        mOptionsEndItems = mOptionsEndItems.subList(0,currentSelectedEndPosition+1);
    }

    public interface SelectedListener {
        void onSelected(AvgKpiListUtils.TimeOptionsBeam timeStart, AvgKpiListUtils.TimeOptionsBeam timeEnd, int options1Pos, int options2Pos);
    }
}

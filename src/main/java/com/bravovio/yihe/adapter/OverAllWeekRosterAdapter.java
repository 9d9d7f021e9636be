/*
 * Binds one row per rider in a BaseQuickAdapter: it shows the rider's name, registers clicks on
 * seven day backgrounds and seven day icon views, and lights each day column from that rider's
 * weekly shifts. All seven columns receive the same storeShiftInfoList as their style list, read
 * at bind time from the field that setStoreShiftInfoList supplies.
 */
package com.bravovio.yihe.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.OverAllShiftsBean;
import com.bravovio.yihe.bean.ScheduleDetailBean;
import com.bravovio.yihe.bean.WeeklyHorsemanShifts;
import com.bravovio.yihe.view.WorkIconListView;

import java.util.List;

public class OverAllWeekRosterAdapter extends BaseQuickAdapter<OverAllShiftsBean.WeeklyStoreShifts, BaseViewHolder> {
    /**
     * Does not notify the adapter, so rows already on screen keep the old style list until they
     * are rebound.
     */
    public void setStoreShiftInfoList(List<ScheduleDetailBean> storeShiftInfoList) {
        this.storeShiftInfoList = storeShiftInfoList;
    }

    private List<ScheduleDetailBean> storeShiftInfoList;

    public OverAllWeekRosterAdapter(List<OverAllShiftsBean.WeeklyStoreShifts> list) {
        super(R.layout.item_over_all_week, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, OverAllShiftsBean.WeeklyStoreShifts item) {
        helper.setText(R.id.tv_hsName, item.getHorsemanName());
        // Taps on these ids are reported through the adapter's item-child click listener, where
        // the view id tells which of the seven days was tapped.
        helper.addOnClickListener(R.id.bg_1);
        helper.addOnClickListener(R.id.bg_2);
        helper.addOnClickListener(R.id.bg_3);
        helper.addOnClickListener(R.id.bg_4);
        helper.addOnClickListener(R.id.bg_5);
        helper.addOnClickListener(R.id.bg_6);
        helper.addOnClickListener(R.id.bg_7);

        helper.addOnClickListener(R.id.wv_1);
        helper.addOnClickListener(R.id.wv_2);
        helper.addOnClickListener(R.id.wv_3);
        helper.addOnClickListener(R.id.wv_4);
        helper.addOnClickListener(R.id.wv_5);
        helper.addOnClickListener(R.id.wv_6);
        helper.addOnClickListener(R.id.wv_7);
        //显示骑手排班情况
        WorkIconListView wv1 = helper.getView(R.id.wv_1);
        WorkIconListView wv2 = helper.getView(R.id.wv_2);
        WorkIconListView wv3 = helper.getView(R.id.wv_3);
        WorkIconListView wv4 = helper.getView(R.id.wv_4);
        WorkIconListView wv5 = helper.getView(R.id.wv_5);
        WorkIconListView wv6 = helper.getView(R.id.wv_6);
        WorkIconListView wv7 = helper.getView(R.id.wv_7);
        // Every column starts unlit, so a recycled row keeps no shift of a day this row lacks.
        for (WorkIconListView wv : new WorkIconListView[]{wv1, wv2, wv3, wv4, wv5, wv6, wv7}) {
            wv.setWorkingLight(null);
        }
        // weekDay values 1 to 7 map to columns wv1 to wv7; any other value is ignored, and a later
        // entry for the same day replaces the earlier one.
        for (WeeklyHorsemanShifts weeklyHorsemanShifts : item.getWeeklyHorsemanShifts()) {
            if (weeklyHorsemanShifts.getWeekDay() == 1) {
                wv1.setWorkingLight(weeklyHorsemanShifts.getHorsemanShift());
            } else if (weeklyHorsemanShifts.getWeekDay() == 2) {
                wv2.setWorkingLight(weeklyHorsemanShifts.getHorsemanShift());
            } else if (weeklyHorsemanShifts.getWeekDay() == 3) {
                wv3.setWorkingLight(weeklyHorsemanShifts.getHorsemanShift());
            } else if (weeklyHorsemanShifts.getWeekDay() == 4) {
                wv4.setWorkingLight(weeklyHorsemanShifts.getHorsemanShift());
            } else if (weeklyHorsemanShifts.getWeekDay() == 5) {
                wv5.setWorkingLight(weeklyHorsemanShifts.getHorsemanShift());
            } else if (weeklyHorsemanShifts.getWeekDay() == 6) {
                wv6.setWorkingLight(weeklyHorsemanShifts.getHorsemanShift());
            } else if (weeklyHorsemanShifts.getWeekDay() == 7) {
                wv7.setWorkingLight(weeklyHorsemanShifts.getHorsemanShift());
            }
        }
        // Every column gets the same list, so all seven days share one style source.
        wv1.setStyleList(storeShiftInfoList);
        wv2.setStyleList(storeShiftInfoList);
        wv3.setStyleList(storeShiftInfoList);
        wv4.setStyleList(storeShiftInfoList);
        wv5.setStyleList(storeShiftInfoList);
        wv6.setStyleList(storeShiftInfoList);
        wv7.setStyleList(storeShiftInfoList);
    }
}

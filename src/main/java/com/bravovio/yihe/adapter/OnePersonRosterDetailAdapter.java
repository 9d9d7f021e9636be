/*
 * Lists one person's shifts in a dialog, each row showing the matching shift definition and the
 * clock-in and clock-out results. Shift definitions come through setStoreShiftInfoList and are
 * matched to each row by storeShiftInfoId. The status codes then choose the badge backgrounds and
 * the time text.
 */
package com.bravovio.yihe.adapter;

import android.text.Html;
import android.text.Spanned;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.ScheduleDetailBean;
import com.bravovio.yihe.bean.WeeklyHorsemanShifts;
import com.bravovio.yihe.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class OnePersonRosterDetailAdapter extends BaseQuickAdapter<WeeklyHorsemanShifts.HorsemanShift, BaseViewHolder> {
    private List<ScheduleDetailBean> storeShiftInfoList=new ArrayList<>();
    public OnePersonRosterDetailAdapter(List<WeeklyHorsemanShifts.HorsemanShift> data) {
        super(R.layout.item_one_dialog_roster, data);
    }

    /**
     * Stores the list by reference and does not redraw, so rows bound before this call keep the
     * default icon and an empty label.
     */
    public void setStoreShiftInfoList(List<ScheduleDetailBean> scheduleDetailBeans){
        this.storeShiftInfoList=scheduleDetailBeans;
    }

    @Override
    protected void convert(BaseViewHolder helper, WeeklyHorsemanShifts.HorsemanShift item) {

        long storeShiftInfoId = item.getStoreShiftInfoId();
        int shiftsIcon = R.drawable.icon_xw_1;
        String timeStr = "";
        // A linear scan: if several definitions share the id, the last one decides the icon and
        // the label "name (section)". With no match the label stays empty and the default value
        // still goes through getShiftsIcon.
        for (ScheduleDetailBean scheduleDetailBean : storeShiftInfoList) {
            if (storeShiftInfoId==scheduleDetailBean.getStoreShiftInfoId()){
                shiftsIcon=scheduleDetailBean.getColor();
                timeStr=scheduleDetailBean.getName()+" ("+scheduleDetailBean.getStoreShiftsSection()+")";
            }
        }
        helper.setText(R.id.tv_shift_time,timeStr);
        helper.setImageResource(R.id.iv_shift_icon, AppUtils.getShiftsIcon(shiftsIcon));
        Spanned timeData=Html.fromHtml("");
        // Both badges are reset to gray and visible on every bind so a recycled row keeps nothing
        // from its last shift.
        helper.setBackgroundRes(R.id.zao_working_status, R.drawable.shape_a5a5a5_2_bg);
        helper.setBackgroundRes(R.id.xb_working_status, R.drawable.shape_a5a5a5_2_bg);
        helper.setGone(R.id.zao_working_status,true);
        helper.setGone(R.id.xb_working_status,true);
        // Clock-in status 1 gives a green badge, 4 a gray one and 2 an orange one with an orange
        // marker after the times; any other value hides both badges and leaves the text empty.
        if (item.getWorkOnStatus() == 1) {
            helper.setBackgroundRes(R.id.zao_working_status, R.drawable.shape_07cc89_2_bg);
            timeData= Html.fromHtml(AppUtils.getOtherTimeStr(item.getWorkOnTimeList())
            );
        } else if (item.getWorkOnStatus() == 4) {
            helper.setBackgroundRes(R.id.zao_working_status, R.drawable.shape_a5a5a5_2_bg);
            timeData=Html.fromHtml(AppUtils.getOtherTimeStr(item.getWorkOnTimeList())
            );
        } else if (item.getWorkOnStatus() == 2) {
            timeData=Html.fromHtml(AppUtils.getOtherTimeStr(item.getWorkOnTimeList())+"<font color='#FA9F00'> 迟到</font>"
            );
            helper.setBackgroundRes(R.id.zao_working_status, R.drawable.shape_ffa200_2_bg);
        } else {
            helper.setGone(R.id.zao_working_status,false);
            helper.setGone(R.id.xb_working_status,false);
        }
        helper.setText(R.id.tv_work_time, timeData);
        Spanned leaveData=Html.fromHtml("");
        // Clock-out uses 1, 4 and 3 the same way, and its fallback also hides both badges,
        // including a clock-in badge set above.
        if (item.getWorkOffStatus() == 1) {
            helper.setBackgroundRes(R.id.xb_working_status, R.drawable.shape_07cc89_2_bg);
            leaveData=Html.fromHtml(AppUtils.getOtherTimeStr(item.getWorkOffTimeList())
            );
        } else if (item.getWorkOffStatus() == 4) {
            helper.setBackgroundRes(R.id.xb_working_status, R.drawable.shape_a5a5a5_2_bg);
            leaveData=Html.fromHtml(AppUtils.getOtherTimeStr(item.getWorkOffTimeList())
            );
        } else if (item.getWorkOffStatus() == 3) {
            leaveData=Html.fromHtml(AppUtils.getOtherTimeStr(item.getWorkOffTimeList())+"<font color='#FA9F00'> 早退</font>"
            );
            helper.setBackgroundRes(R.id.xb_working_status, R.drawable.shape_ffa200_2_bg);
        } else {
            helper.setGone(R.id.zao_working_status,false);
            helper.setGone(R.id.xb_working_status,false);
        }
        helper.setText(R.id.tv_offline_time, leaveData);


    }
}

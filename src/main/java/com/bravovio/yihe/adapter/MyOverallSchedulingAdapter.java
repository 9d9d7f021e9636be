/*
 * Binds one rider per row of an overall schedule. Each row shows the rider's name, and the on-duty
 * and off-duty times each with a colored status marker. Both texts and both markers are first
 * reset to empty and grey, because BaseQuickAdapter recycles rows. Status 1 turns a marker green
 * and status 4 keeps it grey. On-duty status 2 and off-duty status 3 turn it orange and append a
 * late or early-leave label in orange HTML. Any other status changes both markers through setGone.
 */
package com.bravovio.yihe.adapter;

import android.text.Html;
import android.text.Spanned;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.WeeklyHorsemanShifts;
import com.bravovio.yihe.util.AppUtils;

import java.util.List;

/**
 * 全体排班
 */
public class MyOverallSchedulingAdapter extends BaseQuickAdapter<WeeklyHorsemanShifts.HorsemanShift, BaseViewHolder> {

    /**
     * Set through setWeekType and kept for the adapter's owner. The convert method does not read
     * it.
     */
    private int weekType = 1;
    /**
     * -1 is the initial value until setHorsemanShiftId is called.
     */
    private long horsemanShiftId = -1;

    public MyOverallSchedulingAdapter(List<WeeklyHorsemanShifts.HorsemanShift> data) {
        super(R.layout.item_overall_scheduling_new, data);
    }

    public void setWeekType(int weekType) {
        this.weekType = weekType;
    }

    public void setHorsemanShiftId(long horsemanShiftId) {
        this.horsemanShiftId = horsemanShiftId;
    }

    @Override
    protected void convert(BaseViewHolder helper, WeeklyHorsemanShifts.HorsemanShift item) {

        helper.setText(R.id.tv_hs_name, item.getHorsemanName());
        // Empty Spanned defaults are used when no status branch assigns text, including when item
        // is null.
        Spanned workOnStr = Html.fromHtml("");
        Spanned workOffStr = Html.fromHtml("");

        helper.setGone(R.id.zao_working_status, true);
        helper.setGone(R.id.xb_working_status, true);

        //上班状态填充色，默认为灰色
        helper.setBackgroundRes(R.id.zao_working_status, R.drawable.shape_a5a5a5_2_bg);
        helper.setBackgroundRes(R.id.xb_working_status, R.drawable.shape_a5a5a5_2_bg);


        if (item != null) {
            if (item.getWorkOnStatus() == 1) {        //正常
                helper.setBackgroundRes(R.id.zao_working_status, R.drawable.shape_07cc89_2_bg);

                // The times text comes from AppUtils as HTML and is parsed so any markup it
                // contains renders.
                workOnStr = Html.fromHtml(AppUtils.getOtherTimeStr(item.getWorkOnTimeList()));
            } else if (item.getWorkOnStatus() == 4) {      //未记录
                helper.setBackgroundRes(R.id.zao_working_status, R.drawable.shape_a5a5a5_2_bg);

                workOnStr = Html.fromHtml(AppUtils.getOtherTimeStr(item.getWorkOnTimeList()));
            } else if (item.getWorkOnStatus() == 2) {        //异常
                // The late label is wrapped in a font tag, so only that suffix is colored.
                workOnStr = Html.fromHtml(AppUtils.getOtherTimeStr(item.getWorkOnTimeList()) + "<font color='#FA9F00'>" + " 迟到" + "</font>");

                helper.setBackgroundRes(R.id.zao_working_status, R.drawable.shape_ffa200_2_bg);
            }else{
                // An unrecognized on-duty status changes both markers' visibility, not only the
                // on-duty one.
                helper.setGone(R.id.zao_working_status, false);
                helper.setGone(R.id.xb_working_status, false);
            }

            // Evaluated independently of the on-duty branch. Its else case also changes both
            // markers, so it overrides the visibility the on-duty branch just set.
            if (item.getWorkOffStatus() == 1) {        //正常
                helper.setBackgroundRes(R.id.xb_working_status, R.drawable.shape_07cc89_2_bg);

                workOffStr = Html.fromHtml(AppUtils.getOtherTimeStr(item.getWorkOffTimeList()));
            } else if (item.getWorkOffStatus() == 4) {      //未记录
                helper.setBackgroundRes(R.id.xb_working_status, R.drawable.shape_a5a5a5_2_bg);

                workOffStr = Html.fromHtml(AppUtils.getOtherTimeStr(item.getWorkOffTimeList()));
            } else if (item.getWorkOffStatus() == 3) {       //异常
                // Status 3 marks early leave here, whereas the on-duty side uses 2 for late.
                workOffStr = Html.fromHtml(AppUtils.getOtherTimeStr(item.getWorkOffTimeList()) + "<font color='#FA9F00'>" + " 早退" + "</font>");

                helper.setBackgroundRes(R.id.xb_working_status, R.drawable.shape_ffa200_2_bg);
            }else{
                helper.setGone(R.id.zao_working_status, false);
                helper.setGone(R.id.xb_working_status, false);
            }

        }

        // Both text views are set on every bind, so a recycled row never keeps the previous
        // rider's times.
        helper.setText(R.id.tv_work_time, workOnStr);
        helper.setText(R.id.tv_offline_time, workOffStr);
    }
}

/*
 * Fills each row of a one-person weekly roster with the signed-in account's name, the shop name, a
 * collapsible legend of shift types and seven day columns that light up the shifts worked on each
 * weekday. Each row reads its HorsemanShiftsNew item for both the shift definitions and the weekly
 * entries, and the same shift definitions are handed to every column. Taps on the fourteen day
 * cells are registered as child clicks for a listener attached outside this class. The legend
 * toggle is handled here by flipping a flag on the item and redrawing.
 */
package com.bravovio.yihe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.HorsemanShiftsNewBean;
import com.bravovio.yihe.bean.ScheduleDetailBean;
import com.bravovio.yihe.bean.WeeklyHorsemanShifts;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.util.AppUtils;
import com.bravovio.yihe.view.WorkIconListView;
import com.bravovio.yihe.view.flowtag.FlowLayout;
import com.bravovio.yihe.view.flowtag.Label;
import com.bravovio.yihe.view.flowtag.TagAdapter;
import com.bravovio.yihe.view.flowtag.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class MyRosterAdapter extends BaseQuickAdapter<HorsemanShiftsNewBean.HorsemanShiftsNew, BaseViewHolder> {


    /**
     * Binds every row to the item_my_roster layout, and the list passed in becomes the adapter's
     * data.
     */
    public MyRosterAdapter(List<HorsemanShiftsNewBean.HorsemanShiftsNew> data) {
        super(R.layout.item_my_roster, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HorsemanShiftsNewBean.HorsemanShiftsNew item) {
        helper.setText(R.id.hs_name, AccountInfoManager.getName());
        // Both the seven background cells and the seven icon columns report as child clicks, so
        // the outer listener can tell the day by the view id.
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
        // The toggle state lives on the item rather than the view, so it survives recycling;
        // notifyDataSetChanged redraws every row, which rebinds this one with the new flag.
        helper.getView(R.id.tv_show_des).setOnClickListener(v -> {
            item.setShowDes(!item.isShowDes());
            notifyDataSetChanged();
        });

        TagFlowLayout des = ((TagFlowLayout)helper.getView(R.id.ll_des));
        List<ScheduleDetailBean> scheduleDetailBeanList = item.getStoreShiftInfoList();
        // With no shift definitions the toggle text and legend adapter are left as they were, and
        // the legend is hidden below anyway.
        if(!AppUtils.isEmpty(scheduleDetailBeanList)){
            helper.setText(R.id.tv_show_des,item.isShowDes()?"隐藏图例":"显示图例");
            List<Label> labels = new ArrayList<>();
            for (ScheduleDetailBean scheduleDetailBean : scheduleDetailBeanList) {
                Label label = new Label();
                // Each legend entry pairs the icon chosen from the shift's color with its name and
                // section joined with no separator, e.g. a name "A" and section "08:00-12:00" give
                // "A08:00-12:00".
                label.id = AppUtils.getShiftsIcon(scheduleDetailBean.getColor());
                label.content = scheduleDetailBean.getName() + scheduleDetailBean.getStoreShiftsSection();
                labels.add(label);
            }
            des.setAdapter(new TagAdapter<Label>(labels) {
                @Override
                public View getView(FlowLayout parent, int position, Label label) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_work_time_des, des, false);
                    TextView tvNoon11 = view.findViewById(R.id.tv_time);
                    ImageView ivZao = view.findViewById(R.id.iv_zao);

                    ivZao.setImageResource(label.id);
                    tvNoon11.setText(label.content);
                    return view;
                }
            });

        }
        // The legend shows only when the item asks for it and there is something to show.
        if(item.isShowDes() && !AppUtils.isEmpty(scheduleDetailBeanList)){
            des.setVisibility(View.VISIBLE);
        }else{
            des.setVisibility(View.GONE);
        }


        WorkIconListView wv1 = helper.getView(R.id.wv_1);
        WorkIconListView wv2 = helper.getView(R.id.wv_2);
        WorkIconListView wv3 = helper.getView(R.id.wv_3);
        WorkIconListView wv4 = helper.getView(R.id.wv_4);
        WorkIconListView wv5 = helper.getView(R.id.wv_5);
        WorkIconListView wv6 = helper.getView(R.id.wv_6);
        WorkIconListView wv7 = helper.getView(R.id.wv_7);
        // The shop name comes from the first shift definition; an empty list clears it so a
        // recycled row shows no old name.
        if(!AppUtils.isEmpty(scheduleDetailBeanList)){
            helper.setText(R.id.text_shop_name,scheduleDetailBeanList.get(0).getStoreName());
        }else{
            helper.setText(R.id.text_shop_name,"");
        }
        List<WeeklyHorsemanShifts> weeklyListState = item.getWeeklyHorsemanShifts();
        // Every column starts unlit, so a recycled row keeps no shift of a day this row lacks.
        for (WorkIconListView wv : new WorkIconListView[]{wv1, wv2, wv3, wv4, wv5, wv6, wv7}) {
            wv.setWorkingLight(null);
        }
        // Weekday 1 to 7 maps to column 1 to 7, other values are skipped, and if two entries share
        // a day the later one wins.
        for (WeeklyHorsemanShifts weeklyHorsemanShifts : weeklyListState) {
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

        // Every column gets the whole list of shift definitions from this item.
        wv1.setStyleList(item.getStoreShiftInfoList());
        wv2.setStyleList(item.getStoreShiftInfoList());
        wv3.setStyleList(item.getStoreShiftInfoList());
        wv4.setStyleList(item.getStoreShiftInfoList());
        wv5.setStyleList(item.getStoreShiftInfoList());
        wv6.setStyleList(item.getStoreShiftInfoList());
        wv7.setStyleList(item.getStoreShiftInfoList());
    }
}

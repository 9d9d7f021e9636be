/*
 * Shows a week picker inside an activity's content view. The picker is built once in the
 * constructor with a custom layout whose confirm, cancel and close controls drive it. Each
 * ShowDialog call rebuilds the week list from three calendar years, preselects the week holding
 * the given date and shows the picker. Both picker callbacks look up the shared list mBean by the
 * first wheel position, so mBean must be the list last passed to setPicker. Confirming hands the
 * chosen week to the SelectedListener, if one is set.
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
import com.bravovio.yihe.bean.WeekPickerBean;
import com.bravovio.yihe.util.DateUtil;
import com.bravovio.yihe.util.WeekHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择周
 */

public class WeekPickerView {
    /**
     * Optional; when null, a confirmed selection is dropped without notice.
     */
    private SelectedListener selectedListener;

    private OptionsPickerView<WeekPickerBean> pvCustomOptions;
    /**
     * Null until the first ShowDialog call, which must come before any picker callback looks up an
     * entry.
     */
    private List<WeekPickerBean> mBean;
    /**
     * Assigned when the library inflates the custom layout; the null checks below cover the case
     * where that view is not found.
     */
    private TextView mTv_time_des;

    public WeekPickerView(Activity activity) {
        initPickerView(activity);
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    private void initPickerView(Activity activity) {
        // Fired through returnData on confirm with the wheel's current position; option2 and
        // options3 are ignored because only one wheel is filled.
        pvCustomOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (selectedListener != null) {
                    selectedListener.onSelected(mBean.get(options1));
                }
            }
        })
                .setLayoutRes(R.layout.dialog_week_select, new CustomListener() {
                    @Override
                    public void customLayout(View v) {

                        mTv_time_des = (TextView) v.findViewById(R.id.tv_time_des);
                        final View ivClose = v.findViewById(R.id.iv_close);
                        final TextView tvCancel = (TextView) v.findViewById(R.id.cancel);
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.custom_confirm);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData reports the current wheel position through the select
                                // listener before dismiss hides the picker.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                        ivClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });

                    }
                })
                .setDividerColor(Color.parseColor("#a9abae"))
                .setTextColorCenter(Color.parseColor("#32363b"))
                .setTextColorOut(Color.parseColor("#a3a4a6"))
                .setBgColor(Color.parseColor("#F5F5F5"))
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        // Keeps the header text in step with the wheel while the user scrolls,
                        // before anything is confirmed.
                        WeekPickerBean bean = mBean.get(options1);
                        if (mTv_time_des != null) {
                            mTv_time_des.setText(bean.getPickerViewText());
                        }
                    }
                })
                .setLineSpacingMultiplier(2)
                .isDialog(false)
                .setDecorView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content))
                .build();

    }


    public void ShowDialog(Calendar date) {
        // A fresh list on each call, built around the year of now rather than of date, so a date
        // outside last, this or next year finds no matching week.
        mBean = new ArrayList<>();
        Calendar now = Calendar.getInstance();

        List<WeekPickerBean> weeksLastYear = WeekHelper.getWeeksByYear(now.get(Calendar.YEAR) - 1);
        List<WeekPickerBean> weekThisYear = WeekHelper.getWeeksByYear(now.get(Calendar.YEAR));
        List<WeekPickerBean> weeksNextYear = WeekHelper.getWeeksByYear(now.get(Calendar.YEAR) + 1);

        mBean.addAll(weeksLastYear);
        mBean.addAll(weekThisYear);
        mBean.addAll(weeksNextYear);

        // Dismisses any picker already on screen before its data is replaced.
        CloseDialog();

        pvCustomOptions.setPicker(mBean);
        // Position in the joined list: if last year yields 52 weeks, a date in this year's first
        // week maps to 52. When no week matches, index 1 is used.
        int selectWeekIndex = getSelectWeekIndex(mBean, date);
        WeekPickerBean weekPickerBean = mBean.get(selectWeekIndex);
        if (mTv_time_des != null) {
            mTv_time_des.setText(weekPickerBean.getPickerViewText());
        }

        // Must follow setPicker, which supplies the items this position refers to.
        pvCustomOptions.setSelectOptions(selectWeekIndex);


        pvCustomOptions.show();
    }

    /**
     * Same scan as the overload below, but checked against the current time instead of a supplied
     * date.
     */
    private int getSelectWeekIndex(List<WeekPickerBean> lists) {
        Calendar today = Calendar.getInstance();

        for (int i = 0; i < lists.size(); i++) {
            WeekPickerBean weekPickerBean = lists.get(i);
            if (DateUtil.isEffectiveDate(today.getTime(), weekPickerBean.getWeekBeginDate(), weekPickerBean.getWeekEndDate())) {
                return i;
            }
        }
        return 1;
    }

    /**
     * Linear scan returning the first week whose begin and end dates DateUtil.isEffectiveDate
     * accepts for the given time; returns 1 when none matches.
     */
    private int getSelectWeekIndex(List<WeekPickerBean> lists, Calendar calendar) {
        for (int i = 0; i < lists.size(); i++) {
            WeekPickerBean weekPickerBean = lists.get(i);
            if (DateUtil.isEffectiveDate(calendar.getTime(), weekPickerBean.getWeekBeginDate(), weekPickerBean.getWeekEndDate())) {
                return i;
            }
        }
        return 1;
    }

    public boolean isShow() {
        return pvCustomOptions.isShowing();
    }

    /**
     * Does nothing when the picker is not showing.
     */
    public void CloseDialog() {
        if (pvCustomOptions != null) {
            if (pvCustomOptions.isShowing()) {
                pvCustomOptions.dismiss();
            }
        }

    }

    /**
     * Receives the week the user confirmed.
     */
    public interface SelectedListener {
        void onSelected(WeekPickerBean item);
    }

}

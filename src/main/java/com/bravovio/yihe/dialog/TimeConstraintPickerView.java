/*
 * Shows an hour/minute picker limited to a range from minH:minM to maxH:maxM. All 24 hours and 60
 * minutes are built once. ShowDialog then takes subList views of them for the allowed hours, for
 * the first hour's minutes (from minM) and for the last hour's minutes (up to maxM). Picker
 * positions are offsets into those views, so the change listener reloads the minute column and
 * shifts the minute index whenever the wheel moves into or out of the first or last hour. The
 * chosen beans and the picker are passed to a SelectedListener, which must dismiss the picker
 * itself.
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
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择器
 */
public class TimeConstraintPickerView {
    private List<CommonPickerBean> hourBean;
    private List<CommonPickerBean> minBean;
    private OptionsPickerView pvCustomOptions;//选择器
    /**
     * Holds the hours from minH to maxH, so hour position p stands for hour minH + p.
     */
    private List<CommonPickerBean> currentHBean;
    /**
     * Minutes allowed in the first hour, starting at minM, so position m stands for minute minM +
     * m.
     */
    private List<CommonPickerBean> minMBean;
    /**
     * Minutes allowed in the last hour, from 0 to maxM. Position m equals minute m here, just as
     * in minBean.
     */
    private List<CommonPickerBean> maxMBean;
    /**
     * Hour wheel position, not clock hour, of the last reload. The change listener compares
     * against it.
     */
    private int currentH;
    private int minH, minM, maxH, maxM;
    private TextView textTitle;
    private SelectedListener selectedListener;//选择监听.
    private View line;

    public TimeConstraintPickerView(Activity context) {
        hourBean = new ArrayList<>();
        minBean = new ArrayList<>();
        currentHBean = new ArrayList<>();
        minMBean = new ArrayList<>();
        maxMBean = new ArrayList<>();
        initPickerView(context);
    }

    public void setSelectedListener(TimeConstraintPickerView.SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * 初始化选择器
     */
    private void initPickerView(Activity activity) {
        for (int i = 0; i < 24; i++) {
            CommonPickerBean bean = new CommonPickerBean();
            bean.id = (i);
            // Values below 10 are zero-padded, for example "07", so both columns show two digits.
            bean.name = i < 10 ? "0" + i : "" + i;
            hourBean.add(bean);
        }
        for (int i = 0; i < 60; i++) {
            CommonPickerBean bean = new CommonPickerBean();
            bean.id = (i);
            bean.name = i < 10 ? "0" + i : "" + i;
            minBean.add(bean);
        }

        pvCustomOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int hourSelectPos, int minSelectPos, int options3, View v) {
                if (selectedListener != null) {
                    // Both positions are offsets into the lists currently loaded. The first hour
                    // needs minMBean to undo the minM shift. Other hours can index minBean
                    // directly because the maxMBean indices equal the minutes.
                    CommonPickerBean hourPickerBean = currentHBean.get(hourSelectPos);
                    CommonPickerBean minPickerBean = hourSelectPos == 0 ? minMBean.get(minSelectPos) : minBean.get(minSelectPos);
                    selectedListener.onSelected(hourPickerBean, minPickerBean, pvCustomOptions);
                } else {
                    // With no listener the picker just closes; with one, closing is left to the
                    // listener, which receives the picker.
                    pvCustomOptions.dismiss();
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_options_title, new CustomListener() {
            @Override
            public void customLayout(View v) {
                textTitle = v.findViewById(R.id.text_title);
                line = v.findViewById(R.id.line);
                TextView tvSubmit = v.findViewById(R.id.btn_ok);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK only triggers returnData, which fires onOptionsSelect above; it does
                        // not dismiss the picker.
                        pvCustomOptions.returnData();
                    }
                });

            }
        }).setDividerColor(Color.parseColor("#a9abae"))
                .setTextColorCenter(Color.parseColor("#32363b"))
                .setTextColorOut(Color.parseColor("#a3a4a6"))
                .setLineSpacingMultiplier(1.5f)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int hourSelectPos, int minSelectPos, int options2) {
                        if (hourSelectPos != currentH) {
                            // Only moves that touch the first or last hour reload the minute
                            // column. Moves between middle hours keep the full 0 to 59 list.
                            if (currentH == 0 || hourSelectPos == 0 || currentH == currentHBean.size() - 1 || hourSelectPos == currentHBean.size() - 1) {
                                //小时变了重新赋予数据
                                initData(hourSelectPos);
                                if (currentH == 0) {//从第一个小时跳到其他小时
                                    // Example with 09:30 to 11:15: minute position 15 in the first
                                    // hour means 45. Moving to hour position 1 selects 15 + 30 =
                                    // 45, which keeps the same minute.
                                    pvCustomOptions.setSelectOptions(hourSelectPos, minSelectPos + minM);
                                } else if (hourSelectPos == 0) {//从其他小时跳到第一个小时
                                    // Going back to the first hour subtracts minM. With the same
                                    // range, minute 45 becomes position 15 in minMBean; a minute
                                    // below minM would give a negative index.
                                    pvCustomOptions.setSelectOptions(hourSelectPos, minSelectPos - minM);
                                } else {
                                    pvCustomOptions.setSelectOptions(hourSelectPos, minSelectPos);
                                }
                                currentH = hourSelectPos;
                            }
                        }
                    }
                })
                .setLabels(UIUtils.getString(R.string.hour), UIUtils.getString(R.string.min), UIUtils.getString(R.string.second))
                .isCenterLabel(true)
                .isDialog(false)//是否开启点击屏幕外面，选择器自动消失功能. true不消失
                .setDecorView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content))//设置内容,屏幕外点击的时候自动消失效果.
                .build();

    }

    /**
     * 展示Dialog
     *
     * @param minH  最小小时
     * @param minM  最小分钟
     * @param maxH  最大小时
     * @param maxM  最大分钟
     * @param currentH 当前小时
     * @param currentM 当前分钟
     */
    public void ShowDialog(int minH, int minM, int maxH, int maxM, int currentH, int currentM) {
        // Any picker still showing is closed before its lists are replaced.
        CloseDialog();
        this.minH = minH;
        this.minM = minM;
        this.maxH = maxH;
        this.maxM = maxM;
        // Stores the hour as an offset. Example: range 9 to 11 with current 10 gives position 1.
        this.currentH = currentH - minH;
        // subList throws if minH > maxH + 1 or maxH is above 23. Minutes likewise must stay within
        // 0 to 59.
        currentHBean = hourBean.subList(minH, maxH + 1);//设置小时选择区间


        if (minH == maxH) {//最小小时等于最大小时不需要这里进行区分
            // With a single hour both bounds apply to one list. Example: 14:10 to 14:40 gives
            // minutes 10 to 40 for position 0.
            minMBean = maxMBean = minBean.subList(minM, maxM + 1);//设置同小时状态下的分钟选择区间
        } else {
            minMBean = minBean.subList(minM, minBean.size());//设置最小小时的分钟选择区间
            maxMBean = minBean.subList(0, maxM + 1);//设置最大小时的分钟选择区间
        }

        initData(currentH - minH);
        // Example 09:30 to 11:15 with current 09:50 selects (0, 20). Current 10:45 selects (1, 45)
        // from the full minute list. The current time is expected to lie inside the range.
        if (currentH == minH) {//最小小时的分钟列表从最小分钟开始,下标需减去最小分钟
            pvCustomOptions.setSelectOptions(0, currentM - minM);
        } else {
            pvCustomOptions.setSelectOptions(this.currentH, currentM);
        }
        pvCustomOptions.show();

    }

    /**
     * 初始化小时分钟数据
     *
     * @param currentH 当前小时
     */
    private void initData(int currentH) {
        // Position 0 is checked first, so with minH == maxH the shared single-hour list is used.
        // The last-hour branch applies only when the range spans more than one hour.
        if (currentH == 0) {
            pvCustomOptions.setNPicker(currentHBean, minMBean, null);
        } else if (currentH == maxH - minH) {
            pvCustomOptions.setNPicker(currentHBean, maxMBean, null);
        } else {
            pvCustomOptions.setNPicker(currentHBean, minBean, null);
        }
    }


    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // textTitle and line are captured in the layout callback during the picker build and are
        // used here without a null check.
        textTitle.setText(title);
        textTitle.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
    }
    /**
     * 隐藏标题
     */
    public void hideTitle(){
        textTitle.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }
    /**
     * Pickerview是否显示
     *
     * @return
     */
    public boolean isShow() {
        return pvCustomOptions.isShowing();
    }

    /**
     * 关闭Dialog
     */
    public void CloseDialog() {
        if (pvCustomOptions != null && pvCustomOptions.isShowing()) {
            pvCustomOptions.dismiss();
        }
    }

    /**
     * 选择监听接口
     */
    public interface SelectedListener {
        /**
         * Passes the hour and minute beans, whose id holds the clock value, plus the picker so the
         * receiver can dismiss it.
         */
        void onSelected(CommonPickerBean hour, CommonPickerBean minute, OptionsPickerView pickerView);
    }

}

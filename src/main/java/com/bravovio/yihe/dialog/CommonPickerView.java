/*
 * Wraps a one-column options wheel that is built once in the constructor and reused for every list
 * shown. ShowDialog replaces the current list and opens the wheel at a start index. The submit
 * button reads the wheel position back through the select listener, which maps that index into the
 * current list and passes the item to SelectedListener. The optional left button only dismisses
 * and calls onCancel.
 */
package com.bravovio.yihe.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.CommonPickerBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用单列选择器
 * Shows any list of CommonPickerBean (or a subclass such as DeliveryStore) in one wheel. The
 * listener gets the picked item itself, so callers may cast it back to the type they passed in.
 */
public class CommonPickerView {
    private Activity activity;
    private OptionsPickerView pvCustomOptions;//选择器
    private SelectedListener selectedListener;//选择监听
    /**
     * Starts empty and is swapped for a fresh copy on each ShowDialog; the select callback indexes
     * into whichever list is current.
     */
    private List<CommonPickerBean> mData = new ArrayList<>();
    private String cancelText;
    private String submitText;
    private boolean showCancel;

    /**
     * With this constructor the texts stay null and showCancel stays false, so the submit button
     * keeps the layout's text and the left button is hidden.
     */
    public CommonPickerView(Activity activity) {
        this.activity = activity;
        initPickerView();
    }

    /**
     * @param cancelText 左侧按钮文字，点击回调onCancel
     * @param submitText 确定按钮文字
     * @param showCancel 是否显示左侧按钮
     */
    public CommonPickerView(Activity activity, String cancelText, String submitText, boolean showCancel) {
        // The texts and flag must be set before initPickerView, which reads them when the custom
        // layout is bound.
        this.activity = activity;
        this.cancelText = cancelText;
        this.submitText = submitText;
        this.showCancel = showCancel;
        initPickerView();
    }

    /**
     * The callbacks read this field at click time, so it may be set after construction; with none
     * set, submit still dismisses but nothing is reported.
     */
    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * 初始化选择器
     */
    private void initPickerView() {
        pvCustomOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes the list given to the last ShowDialog.
                if (selectedListener != null) {
                    // For example, after ShowDialog with three items and a scroll to the third
                    // row, options1 is 2 and the listener receives mData.get(2) with position 2.
                    selectedListener.onSelected(mData.get(options1), options1);
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.btn_ok);
                        // A null submitText keeps whatever text the layout defines.
                        if (submitText != null) {
                            tvSubmit.setText(submitText);
                        }
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData reports the wheel's current position to the
                                // OnOptionsSelectListener above, and only then does dismiss hide
                                // the view.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });

                        final TextView tvCancel = (TextView) v.findViewById(R.id.btn_cancel);
                        // The left button exists in the layout either way; showCancel only decides
                        // whether it is visible and wired.
                        if (showCancel) {
                            tvCancel.setVisibility(View.VISIBLE);
                            tvCancel.setText(cancelText);
                            tvCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel dismisses without returnData, so onSelected is not
                                    // called for it.
                                    pvCustomOptions.dismiss();
                                    if (selectedListener != null) {
                                        selectedListener.onCancel();
                                    }
                                }
                            });
                        } else {
                            tvCancel.setVisibility(View.GONE);
                        }
                    }
                })
                .setDividerColor(Color.parseColor("#a9abae"))
                .setTextColorCenter(Color.parseColor("#32363b"))
                .setTextColorOut(Color.parseColor("#a3a4a6"))
                .setLineSpacingMultiplier(1.5f)
                .isDialog(false)
                .setDecorView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
    }

    /**
     * 展示选择器
     *
     * @param data     选项
     * @param selected 默认选中的位置
     */
    public void ShowDialog(List<? extends CommonPickerBean> data, int selected) {
        // Copying into a new ArrayList lets a list of any CommonPickerBean subclass be held as
        // List<CommonPickerBean>, and later edits to the caller's list do not shift the indexes
        // used on selection.
        mData = new ArrayList<CommonPickerBean>(data);
        pvCustomOptions.setPicker(mData);
        pvCustomOptions.setSelectOptions(selected);
        pvCustomOptions.show();
    }

    /**
     * 关闭选择器
     */
    public void CloseDialog() {
        // isShowing keeps this from dismissing a wheel that is not currently shown.
        if (pvCustomOptions != null && pvCustomOptions.isShowing()) {
            pvCustomOptions.dismiss();
        }
    }

    /**
     * 选择监听
     */
    public abstract static class SelectedListener {
        public abstract void onSelected(CommonPickerBean bean, int position);

        /**
         * 左侧按钮（如"重置"）点击
         */
        public void onCancel() {
        }
    }
}

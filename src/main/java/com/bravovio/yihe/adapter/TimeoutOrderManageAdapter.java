/*
 * Lists TimeoutOrderBean entries with a checkbox each, showing the store name with the serial
 * number and the order number. It reports row taps and checkbox toggles to an ItemClickListener by
 * the bean's id. The check state is stored in the bean itself, so a recycled row reads it back on
 * every bind, and toggles made here are visible through getTimeoutOrderBeans.
 */
package com.bravovio.yihe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.TimeoutOrderBean;
import com.bravovio.yihe.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeoutOrderManageAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount works before any data is set; the setter replaces the reference
     * without copying, and a null list would fail in getCount.
     */
    private List<TimeoutOrderBean> timeoutOrderBeans = new ArrayList<>();

    private ItemClickListener mItemClickListener;

    public List<TimeoutOrderBean> getTimeoutOrderBeans() {
        return timeoutOrderBeans;
    }

    public void setTimeoutOrderBeans(List<TimeoutOrderBean> timeoutOrderBeans) {
        this.timeoutOrderBeans = timeoutOrderBeans;
    }

    public ItemClickListener getmItemClickListener() {
        return mItemClickListener;
    }

    public void setmItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getCount() {
        return timeoutOrderBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return timeoutOrderBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.item_timeout_order_manage,
                    parent, false);
            viewHolder.btnCheck = convertView.findViewById(R.id.btn_check);
            viewHolder.checkBox = convertView.findViewById(R.id.checkbox);
            viewHolder.textView1 = convertView.findViewById(R.id.tv_1);
            viewHolder.textView2 = convertView.findViewById(R.id.tv_2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TimeoutOrderBean timeoutOrderBean = timeoutOrderBeans.get(position);
        viewHolder.checkBox.setChecked(timeoutOrderBean.isCheck());
        // The first line reads like "Store    #12": store name, four spaces, then the serial
        // number after a hash.
        viewHolder.textView1.setText(timeoutOrderBean.getStoreName() + "    " + "#" + timeoutOrderBean.getSerialNumber());
        viewHolder.textView2.setText(UIUtils.getString(R.string.seeorder_orderno) + timeoutOrderBean.getOrderNo());
        // Row taps report the bean id, not the position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(timeoutOrderBean.getId());
                }
            }
        });
        // Toggles the bean first, then syncs the checkbox from it and reports the new state: an
        // unchecked item becomes checked and the listener gets onCheckClick(id, true).
        viewHolder.btnCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                timeoutOrderBean.setCheck(!timeoutOrderBean.isCheck());
                viewHolder.checkBox.setChecked(timeoutOrderBean.isCheck());
                if (mItemClickListener != null) {
                    mItemClickListener.onCheckClick(timeoutOrderBean.getId(), timeoutOrderBean.isCheck());
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        View btnCheck;
        CheckBox checkBox;
        TextView textView1;
        TextView textView2;
    }

    /**
     * Callbacks carry the TimeoutOrderBean id; onCheckClick also gets the state after the toggle.
     */
    public interface ItemClickListener {

        void onItemClick(int id);

        void onCheckClick(int id, boolean check);
    }
}

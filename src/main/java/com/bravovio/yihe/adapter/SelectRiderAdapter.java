/*
 * Shows riders in a ListView with a tick on the selected one. The list is read by reference.
 * setSelectedRiderBean records the choice and refreshes the list, and getView ticks the row whose
 * horsemanId matches it.
 */
package com.bravovio.yihe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.RiderBean;

import java.util.List;

/**
 * 选择骑手列表：骑手姓名和编号，已选中的骑手显示对勾。
 */
public class SelectRiderAdapter extends BaseAdapter {

    /**
     * The caller's list by reference; the page refills it in place and calls notifyDataSetChanged.
     */
    private List<RiderBean> riderBeans;
    /**
     * Null means no rider is ticked.
     */
    private RiderBean selectedRiderBean;

    public SelectRiderAdapter(List<RiderBean> riderBeans) {
        this.riderBeans = riderBeans;
    }

    /**
     * 标记已选中的骑手，按 horsemanId 比较
     */
    public void setSelectedRiderBean(RiderBean selectedRiderBean) {
        this.selectedRiderBean = selectedRiderBean;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read directly.
        return riderBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return riderBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_rider, parent, false);
            holder = new ViewHolder();
            holder.tvRiderName = convertView.findViewById(R.id.tv_rider_name);
            holder.tvRiderNumber = convertView.findViewById(R.id.tv_rider_number);
            holder.ivSelected = convertView.findViewById(R.id.iv_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RiderBean riderBean = riderBeans.get(position);
        holder.tvRiderName.setText(riderBean.getHorsemanName());
        holder.tvRiderNumber.setText(riderBean.getHorsemanNumber());
        // Comparing by id, not by object, keeps the tick on the same rider when the row bean is a
        // different instance.
        holder.ivSelected.setSelected(selectedRiderBean != null
                && selectedRiderBean.getHorsemanId() == riderBean.getHorsemanId());
        return convertView;
    }

    private class ViewHolder {
        private TextView tvRiderName;
        private TextView tvRiderNumber;
        private ImageView ivSelected;
    }
}

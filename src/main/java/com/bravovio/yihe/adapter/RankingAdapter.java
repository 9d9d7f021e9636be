/*
 * Shows store rankings in a ListView. setType chooses which metric fills the value column, and
 * setMonitorList replaces the rows and the sort direction. getView works out each row's rank from
 * its position and the sort flag, and getValue formats the chosen metric. Neither setter calls
 * notifyDataSetChanged, so the caller must do that after changing the data or the type.
 */
package com.bravovio.yihe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.StoreRankingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店排行列表：名次、门店名和所选指标的值。
 * type：0 准时率，1 人工干预率，2 取消率，3 人均单量；sort：0 正序，1 倒序。
 */
public class RankingAdapter extends BaseAdapter {

    /**
     * The list starts empty, so getCount returns 0 before any data is set.
     */
    private List<StoreRankingBean.StoreRankingData.StoreData> monitorList = new ArrayList<>();
    /**
     * Any type other than 1, 2 or 3, including the default 0, shows the on-time rate.
     */
    private int type;
    private int sort;

    public RankingAdapter() {
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The list comes already ordered by the server. With sort 1 it is the reverse of the ranking,
     * so the first row is ranked last. A null list shows no rows.
     */
    public void setMonitorList(List<StoreRankingBean.StoreRankingData.StoreData> monitorList, int sort) {
        this.monitorList = monitorList == null ? new ArrayList<StoreRankingBean.StoreRankingData.StoreData>() : monitorList;
        this.sort = sort;
    }

    @Override
    public int getCount() {
        return monitorList.size();
    }

    @Override
    public Object getItem(int position) {
        return monitorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking, parent, false);
            holder = new ViewHolder();
            holder.tvRanking = convertView.findViewById(R.id.tv_ranking);
            holder.tvStoreName = convertView.findViewById(R.id.tv_store_name);
            holder.tvValue = convertView.findViewById(R.id.tv_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StoreRankingBean.StoreRankingData.StoreData storeData = monitorList.get(position);
        // With 5 rows and sort 0, position 0 is rank 1. With sort 1, position 0 is rank 5 and
        // position 4 is rank 1. Any sort value other than 0 counts down.
        int ranking = sort == 0 ? position + 1 : monitorList.size() - position;
        holder.tvRanking.setText(String.valueOf(ranking));
        holder.tvStoreName.setText(storeData.getStoreName());
        holder.tvValue.setText(getValue(storeData));
        return convertView;
    }

    /**
     * The three rates are fractions shown as percentages with two decimals, e.g. 0.9523 shows
     * "95.23%"; per capita orders are shown as a number.
     */
    private String getValue(StoreRankingBean.StoreRankingData.StoreData storeData) {
        switch (type) {
            case 1:
                // String.format uses the device's default locale, so the decimal separator follows
                // it.
                return String.format("%.2f", storeData.getSumManualRate() * 100) + "%";
            case 2:
                return String.format("%.2f", storeData.getSumCancelRate() * 100) + "%";
            case 3:
                // Per capita orders are neither scaled nor given a percent sign, so 12.5 shows
                // "12.50".
                return String.format("%.2f", storeData.getSumPerRate());
            default:
                return String.format("%.2f", storeData.getSumOnTimeRate() * 100) + "%";
        }
    }

    private class ViewHolder {
        private TextView tvRanking;
        private TextView tvStoreName;
        private TextView tvValue;
    }
}

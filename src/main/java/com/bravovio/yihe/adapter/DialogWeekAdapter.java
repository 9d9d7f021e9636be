/*
 * Shows the weekdays of a dialog as rows and lets the user toggle rows in and out of keepList, a
 * selection that starts empty and is read back through getKeepList. Rows whose isSelect flag is
 * false are greyed and ignore taps. Tapping an enabled row adds it to keepList or removes it, then
 * rebinds every row so the tick image follows membership.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.WeekBean;

import java.util.ArrayList;
import java.util.List;

public class DialogWeekAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<WeekBean> list;
    /**
     * Weeks chosen by the user; membership is tested with contains and remove, so it relies on
     * WeekBean equality.
     */
    private List<WeekBean> keepList;


    public DialogWeekAdapter(Context context, List<WeekBean> list) {
        super();
        this.context = context;
        this.list = list;
        keepList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Inflated with a null root, so layout parameters declared on the item's root element are
        // not applied.
        final View layout = LayoutInflater.from(context).inflate(R.layout.item_dialog_week, null);
        viewHolder = new WeekItemViewHolder(layout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (list.get(position).week != null){
            ((WeekItemViewHolder) holder).weekName.setText(list.get(position).week);
        }

        if (keepList != null){
            // The tick is selected exactly when this week is in keepList, so a recycled holder is
            // reset either way.
            if (keepList.contains(list.get(position))){
                ((WeekItemViewHolder) holder).ivSelect.setSelected(true);
            }else {
                ((WeekItemViewHolder) holder).ivSelect.setSelected(false);
            }
        }


        // isSelect decides whether a row can be chosen, not whether it is chosen: false gives the
        // grey f5f5f5 background, and the tap handler below returns early.
        if (!list.get(position).isSelect){
            ((WeekItemViewHolder) holder).itemRL.setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
        }else {
            ((WeekItemViewHolder) holder).itemRL.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        ((WeekItemViewHolder) holder).itemRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!list.get(position).isSelect){
                    return;
                }
                if (keepList != null){
                    // Toggle: a second tap on the same enabled week removes it again.
                    if (keepList.contains(list.get(position))){
                        keepList.remove(list.get(position));
                    }else {
                        keepList.add(list.get(position));
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Returns the live list, not a copy, so changes made by the caller alter which rows show as
     * ticked.
     */
    public List<WeekBean> getKeepList() {
        return this.keepList;
    }


    public class WeekItemViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemRL;
        public TextView weekName;
        public ImageView ivSelect;

        public WeekItemViewHolder(View itemView) {
            super(itemView);
            itemRL = (RelativeLayout) itemView.findViewById(R.id.item_week);
            weekName = (TextView) itemView.findViewById(R.id.week_name);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

}

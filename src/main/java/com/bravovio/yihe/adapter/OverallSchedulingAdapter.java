/*
 * Shows a day's store shifts as coloured cards, each with the shift name, section and rider count
 * above a two-column grid of riders built by an OverallAdapter. A null or empty list yields one
 * placeholder row instead of cards.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.RosterOneWeekBean;
import com.bravovio.yihe.util.UIUtils;

import java.util.List;

public class OverallSchedulingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RosterOneWeekBean.StoreSchedulingWeek> list;
    private Context mContext;
    private static final int ITEM = 1;
    private static final int ITEM_NULL = 2;
    /**
     * Indexed by shifts.color, so colour values run 0 to 6 for these seven entries.
     */
    private int[] colors = {R.color.color_FF6666, R.color.color_FC8646, R.color.color_F6C761, R.color.color_4CD7C7, R.color.color_60C6F9, R.color.color_3248B6, R.color.color_7468FF};

    public OverallSchedulingAdapter(Context context) {
        this.mContext = context;
    }

    public void setList(List<RosterOneWeekBean.StoreSchedulingWeek> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM) {
            return new OverallSchedulingViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_overall_scheduling, parent, false));
        } else {
            return new RosterNullViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_roster_null, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OverallSchedulingViewHolder) {
            OverallSchedulingViewHolder mHolder = (OverallSchedulingViewHolder) holder;
            // For example color 2 picks the third entry; a value outside 0 to 6 throws
            // ArrayIndexOutOfBoundsException.
            mHolder.rlBack.setBackgroundColor(mContext.getResources().getColor(colors[list.get(position).shifts.color]));
            // The title reads as name followed by the section in brackets, e.g. "Morning(8-12)".
            mHolder.textDataName.setText(list.get(position).shifts.name + "(" + list.get(position).shifts.storeShiftsSection + ")");
            mHolder.textPersonNum.setText(list.get(position).oneDayHorsemanShifts.horsemanShifts.size() + UIUtils.getString(R.string.number_people));
            mHolder.mRecyclerView.setHasFixedSize(true);
            mHolder.mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            // A new inner adapter and layout manager are made on each bind, so a recycled card
            // never shows the riders of the card it showed before.
            OverallAdapter mAdapter = new OverallAdapter(mContext);
            mAdapter.setHorsemanShifts(list.get(position).oneDayHorsemanShifts.horsemanShifts);
            mHolder.mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list still counts one row, so the placeholder holder is created and
        // shown.
        return list == null || list.size() == 0 ? 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, chosen by whether the list has any entries.
        return list == null || list.size() == 0 ? ITEM_NULL : ITEM;
    }

    private class OverallSchedulingViewHolder extends RecyclerView.ViewHolder {
        public TextView textDataName, textPersonNum;
        public RecyclerView mRecyclerView;
        public RelativeLayout rlBack;

        public OverallSchedulingViewHolder(View itemView) {
            super(itemView);
            textDataName = itemView.findViewById(R.id.text_data_name);
            textPersonNum = itemView.findViewById(R.id.text_person_num);
            mRecyclerView = itemView.findViewById(R.id.recyclerview);
            rlBack = itemView.findViewById(R.id.rl_back);
        }
    }

    private class RosterNullViewHolder extends RecyclerView.ViewHolder {
        public RosterNullViewHolder(View view) {
            super(view);
        }
    }
}

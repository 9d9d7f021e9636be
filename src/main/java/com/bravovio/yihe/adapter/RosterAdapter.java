/*
 * Binds a RecyclerView with one row per shift, or a single placeholder row when there are none.
 * setList swaps the data and refreshes the whole list. getItemCount and getItemViewType both
 * decide from the same null-or-empty test, so the placeholder's count and view type always agree.
 * onBindViewHolder fills the shift's title and shows its colour icon in the cells for the weekdays
 * it covers.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.HorsemanShiftsBean;
import com.bravovio.yihe.util.AppUtils;

import java.util.List;

/**
 * 一周排班：每个班次一行，显示班次名和时间段，下面七格对应周内七天，有排班的那天显示班次图标。
 * 没有班次时显示一行空白占位。
 */
public class RosterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list stays null until setList is called; null is treated like an empty list.
     */
    private List<HorsemanShiftsBean.HorsemanShifts> list;
    private Context mContext;
    private static final int ITEM = 1;
    private static final int ITEM_NULL = 2;

    public RosterAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The reference is replaced rather than copied, so later changes the caller makes to its list
     * appear on the next refresh.
     */
    public void setList(List<HorsemanShiftsBean.HorsemanShifts> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than ITEM gets the placeholder layout.
        if (viewType == ITEM) {
            return new RosterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_roster, parent, false));
        } else {
            return new RosterNullViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_roster_null, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The placeholder holder has nothing to bind, so only shift rows are filled.
        if (holder instanceof RosterViewHolder) {
            RosterViewHolder mHolder = (RosterViewHolder) holder;
            HorsemanShiftsBean.HorsemanShifts shifts = list.get(position);
            // For example, name "早班" and section "9:00-12:00" give "早班(9:00-12:00)".
            mHolder.textDataName.setText(shifts.storeShiftsName + "(" + shifts.storeShiftsSection + ")");
            // All seven cells get the same icon; only their visibility differs by day.
            int icon = AppUtils.getShiftsIcon(shifts.color);
            // Cell i is weekday i + 1, the same numbering as weekDayList.
            for (int i = 0; i < mHolder.ivDays.length; i++) {
                // For example, weekDayList [1, 3] shows cells 0 and 2. A null weekDayList shows no
                // days.
                boolean isWork = shifts.weekDayList != null && shifts.weekDayList.contains(i + 1);
                mHolder.ivDays[i].setImageResource(icon);
                // INVISIBLE rather than GONE keeps each cell's space, so the seven cells keep
                // their positions.
                mHolder.ivDays[i].setVisibility(isWork ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list still reports one item so the placeholder row appears.
        return list == null || list.size() == 0 ? 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return list == null || list.size() == 0 ? ITEM_NULL : ITEM;
    }

    private class RosterViewHolder extends RecyclerView.ViewHolder {
        public TextView textDataName;
        /**
         * The array is filled in the constructor in weekday order, index 0 for day 1 through index
         * 6 for day 7.
         */
        public ImageView[] ivDays = new ImageView[7];

        public RosterViewHolder(View itemView) {
            super(itemView);
            textDataName = itemView.findViewById(R.id.text_data_name);
            ivDays[0] = itemView.findViewById(R.id.iv_day_1);
            ivDays[1] = itemView.findViewById(R.id.iv_day_2);
            ivDays[2] = itemView.findViewById(R.id.iv_day_3);
            ivDays[3] = itemView.findViewById(R.id.iv_day_4);
            ivDays[4] = itemView.findViewById(R.id.iv_day_5);
            ivDays[5] = itemView.findViewById(R.id.iv_day_6);
            ivDays[6] = itemView.findViewById(R.id.iv_day_7);
        }
    }

    private class RosterNullViewHolder extends RecyclerView.ViewHolder {
        public RosterNullViewHolder(View view) {
            super(view);
        }
    }
}

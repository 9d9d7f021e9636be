/*
 * Lists riders by name and number in a RecyclerView, from a list that setHorsemanShifts replaces
 * as a whole.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.RosterOneWeekBean;

import java.util.List;

public class OverallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RosterOneWeekBean.HorsemanShifts> list;
    private Context mContext;

    public OverallAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces the list and redraws all rows; passing null leaves the adapter empty.
     */
    public void setHorsemanShifts(List<RosterOneWeekBean.HorsemanShifts> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout params on the row's root are not applied.
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_overall, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // A null name or number leaves the view's previous text, which a recycled holder may
            // still show.
            if (list.get(position).horsemanName != null) {
                ((ItemViewHolder) holder).tvName.setText(list.get(position).horsemanName);
            }
            if (list.get(position).horsemanNumber != null) {
                ((ItemViewHolder) holder).tvID.setText(list.get(position).horsemanNumber);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvID;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.text_name);
            tvID = itemView.findViewById(R.id.text_id);
        }
    }
}

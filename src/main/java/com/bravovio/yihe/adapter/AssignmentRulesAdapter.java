/*
 * Shows assignment rules as a read-only list: a header row of column titles, then one row per
 * StoreAssignRule with its time span and a sentence built from string resources describing how
 * orders are assigned. getItemCount adds one for the header, and onBindViewHolder shifts the
 * position back by one to index the rule list. Header and rule rows share one layout and holder
 * type, so every bind resets both text colors.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.StoreAssignRule;
import com.bravovio.yihe.util.DateFormatUtil;

import java.util.List;

public class AssignmentRulesAdapter extends RecyclerView.Adapter {
    private List<StoreAssignRule> list;
    private Context context;

    public AssignmentRulesAdapter(Context context, List<StoreAssignRule> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_assignment_rules, null);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only ItemViewHolder is ever created, so this check always passes here.
        if (holder instanceof ItemViewHolder) {
            // Position 0 is the header row; rules start at position 1.
            int index = position - 1;
            // Holders are reused between the header and rule rows, so each branch sets both texts
            // and both colors.
            if (position == 0) {
                ((ItemViewHolder) holder).tvTime.setText(context.getResources().getString(R.string.effective_time));
                ((ItemViewHolder) holder).tvHint.setText(context.getResources().getString(R.string.assignment_model));
                ((ItemViewHolder) holder).tvHint.setTextColor(context.getResources().getColor(R.color.address_text_color));
                ((ItemViewHolder) holder).tvTime.setTextColor(context.getResources().getColor(R.color.address_text_color));
            } else {
                ((ItemViewHolder) holder).tvHint.setTextColor(context.getResources().getColor(R.color.title_text_color));
                ((ItemViewHolder) holder).tvTime.setTextColor(context.getResources().getColor(R.color.title_text_color));
                ((ItemViewHolder) holder).tvTime.setText(DateFormatUtil.stampToDateOfHM(list.get(index).getStartTime()) + "~" + DateFormatUtil.stampToDateOfHM(list.get(index).getEndTime()));
                // Builds "press <mode> assign". Code 4 adds the degree value with its unit, and
                // code 5 adds the single distance value with its metre unit. For any code outside
                // 1 to 6, the hint text is not set in this bind.
                switch (list.get(index).getAssignRule()){
                    case 1:
                        ((ItemViewHolder) holder).tvHint.setText(context.getResources().getString(R.string.press) + " " + context.getResources().getString(R.string.regional_mode) + " " + context.getResources().getString(R.string.assign));
                        break;
                    case 2:
                        ((ItemViewHolder) holder).tvHint.setText(context.getResources().getString(R.string.press) + " " + context.getResources().getString(R.string.route_planp) + " " + context.getResources().getString(R.string.assign));
                        break;
                    case 3:
                        ((ItemViewHolder) holder).tvHint.setText(context.getResources().getString(R.string.press) + " " + context.getResources().getString(R.string.manual_assignment) + " " + context.getResources().getString(R.string.assign));
                        break;
                    case 4:
                        ((ItemViewHolder) holder).tvHint.setText(context.getResources().getString(R.string.press) + " " + context.getResources().getString(R.string.angle_rule) + " " + context.getResources().getString(R.string.assign_angle) + " " + list.get(index).getDegrees() + context.getResources().getString(R.string.du) + " " + context.getResources().getString(R.string.assign));
                        break;
                    case 5:
                        ((ItemViewHolder) holder).tvHint.setText(context.getResources().getString(R.string.press) + " " + context.getResources().getString(R.string.rule_of_way) + " " + context.getResources().getString(R.string.Single_distance) + " " + list.get(index).getExactlyLimit() + context.getResources().getString(R.string.m) + " " + context.getResources().getString(R.string.assign));
                        break;
                    case 6:
                        ((ItemViewHolder) holder).tvHint.setText(context.getResources().getString(R.string.press) + " " + "智能规则" + " " + context.getResources().getString(R.string.assign));
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty rule list still shows the header alone.
        return list.size() + 1;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvTime;
        TextView tvHint;

        /**
         * Looks up the time and hint views once, when the holder is created.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.time);
            tvHint = itemView.findViewById(R.id.hint);
        }
    }

}

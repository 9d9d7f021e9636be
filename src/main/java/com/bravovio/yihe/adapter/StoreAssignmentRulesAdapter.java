/*
 * Lays out a store's assignment rules as a RecyclerView list with three kinds of rows: an optional
 * default-rule card at the top, one card per special weekday rule, and a closing card with a hint
 * and an add button. getItemCount and getItemViewType work out the row kinds from the sizes of the
 * two lists. onBindViewHolder repeats the same offset to map a position back to a special entry.
 * Each card shows its rules through a nested RecyclerView backed by an AssignmentRulesAdapter, and
 * button clicks go to the StoreAssignmentRulesListener only when one has been set.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.StoreAssignRule;
import com.bravovio.yihe.module.storeManage.StoreAssignmentRulesYiHeActivity;

import java.util.List;

public class StoreAssignmentRulesAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Default rules; when null or empty, the default card is left out and every special card moves
     * up by one position.
     */
    private List<StoreAssignRule> storeAssignRuleList;
    /**
     * Special rules, one card each; it must not be null, because getItemCount and onBindViewHolder
     * read it without a check.
     */
    private List<StoreAssignmentRulesYiHeActivity.Special> mMapList;
    private StoreAssignmentRulesAdapter.StoreAssignmentRulesListener storeAssignmentRulesListener;

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder to pick the
     * holder class.
     */
    private final static int ADD=1;
    private final static int  COMMON=2;
    private final static int SPECIAL=3;


    public  StoreAssignmentRulesAdapter(Context context,List<StoreAssignRule> storeAssignRuleList,List<StoreAssignmentRulesYiHeActivity.Special> mMapList){
        this.context=context;
        this.storeAssignRuleList=storeAssignRuleList;
        this.mMapList=mMapList;
    }
    /**
     * Rebinds every row after the listener is stored; click handlers read the field only when
     * clicked, so a later change still reaches rows already bound.
     */
    public void setStoreAssignmentRulesListener(StoreAssignmentRulesAdapter.StoreAssignmentRulesListener storeAssignmentRulesListener){
        this.storeAssignmentRulesListener=storeAssignmentRulesListener;
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layouts are inflated without a parent; any value other than ADD or COMMON falls through
        // to a special holder, which uses the same layout as the default card.
        if(viewType==ADD) {//最后一个显示添加view
            return new StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_assignment_rules_add, null));
        }
        //默认规则
        if(viewType==COMMON){
            return new StoreAssignmentRulesAdapter.CommonAssignmentRulesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_assignment_rules_common, null));
        }
        //特殊规则
        return new StoreAssignmentRulesAdapter.SpecialAssignmentRulesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_assignment_rules_common, null));
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder) {
            StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder addStoreAssignmentRulesViewHolder = (StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder) holder;
            // The hint joins two string resources with a line break between them.
            addStoreAssignmentRulesViewHolder.tvHint.setText(context.getResources().getString(R.string.special_time_management_function_can_set_assignment_rules_for_a_single_time_period_special_period_rules_have_higher_priority_than_global_rules)+"\n"+context.getResources().getString(R.string.click_the_special_time_management_button_to_edit_the_settings_for_the_special_period));
            addStoreAssignmentRulesViewHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(storeAssignmentRulesListener !=null){
                        storeAssignmentRulesListener.onAdd();
                    }
                }
            });

        } else if (holder instanceof StoreAssignmentRulesAdapter.CommonAssignmentRulesViewHolder) {
            StoreAssignmentRulesAdapter.CommonAssignmentRulesViewHolder commonViewHolder = (StoreAssignmentRulesAdapter.CommonAssignmentRulesViewHolder) holder;
            // The default card gets the inactive delete icon and grey delete text, and its week
            // label always reads every day.
            commonViewHolder.ivDelete.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_del_not));
            commonViewHolder.tvDelete.setTextColor(context.getResources().getColor(R.color.parting_line_color));
            commonViewHolder.tvItemType.setText(context.getResources().getString(R.string.defaultt));
            commonViewHolder.tvItemType.setBackground(context.getResources().getDrawable(R.drawable.shape_rule_num));
            commonViewHolder.tvWeek.setText(context.getResources().getString(R.string.every_day));//默认规则 适用于每天 且没有删除规则
            // A new LinearLayoutManager and AssignmentRulesAdapter are created on every bind, so
            // the nested list always reflects the current default rules.
            if(storeAssignRuleList!=null) {
                commonViewHolder.mRecyclerview.setHasFixedSize(true);
                commonViewHolder.mRecyclerview.setLayoutManager(new LinearLayoutManager(context));
                AssignmentRulesAdapter commonAdapter = new AssignmentRulesAdapter(context, storeAssignRuleList);
                commonViewHolder.mRecyclerview.setAdapter(commonAdapter);
            }
            // The click is consumed with no action, so this card offers no way to remove the
            // default rules.
            commonViewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {//默认规则不可删除
                @Override
                public void onClick(View view) {

                }
            });
            commonViewHolder.btnChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(storeAssignmentRulesListener !=null){
                        storeAssignmentRulesListener.onCommonChange();
                    }
                }
            });

        }else if (holder instanceof StoreAssignmentRulesAdapter.SpecialAssignmentRulesViewHolder) {
            // Recomputes the offset used by getItemCount: with default rules present, position 1
            // maps to special entry 0; without them, position 0 does.
            int flag=0;
            if(storeAssignRuleList!=null&&storeAssignRuleList.size()>0) {//有默认规则时第一条为默认规则
                flag=1;
            }
            int pos=position-flag;
            StoreAssignmentRulesAdapter.SpecialAssignmentRulesViewHolder specialViewHolder = (StoreAssignmentRulesAdapter.SpecialAssignmentRulesViewHolder) holder;
            specialViewHolder.ivDelete.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_del));
            specialViewHolder.tvDelete.setTextColor(context.getResources().getColor(R.color.text_color_orange));
            specialViewHolder.tvItemType.setText(context.getResources().getString(R.string.priority));
            specialViewHolder.tvItemType.setBackground(context.getResources().getDrawable(R.drawable.shape_special_num));
            // Week codes 1 to 7 map to Monday through Sunday; any other value leaves whatever text
            // the view already shows.
            switch (mMapList.get(pos).getWeek()) {
                case 1:
                    specialViewHolder.tvWeek.setText(context.getResources().getString(R.string.monday));
                    break;
                case 2:
                    specialViewHolder.tvWeek.setText(context.getResources().getString(R.string.tuesday));
                    break;
                case 3:
                    specialViewHolder.tvWeek.setText(context.getResources().getString(R.string.wednesday));
                    break;
                case 4:
                    specialViewHolder.tvWeek.setText(context.getResources().getString(R.string.thursday));
                    break;
                case 5:
                    specialViewHolder.tvWeek.setText(context.getResources().getString(R.string.friday));
                    break;
                case 6:
                    specialViewHolder.tvWeek.setText(context.getResources().getString(R.string.saturday));
                    break;
                case 7:
                    specialViewHolder.tvWeek.setText(context.getResources().getString(R.string.sunday));
                    break;
            }
            // When the special's list is null, the nested adapter is cleared.
            if(mMapList.get(pos).getList()!=null) {
                specialViewHolder.mRecyclerview.setHasFixedSize(true);
                specialViewHolder.mRecyclerview.setLayoutManager(new LinearLayoutManager(context));
                AssignmentRulesAdapter adapter = new AssignmentRulesAdapter(context, mMapList.get(pos).getList());
                specialViewHolder.mRecyclerview.setAdapter(adapter);
            } else {
                specialViewHolder.mRecyclerview.setAdapter(null);
            }

            // Both handlers capture pos and look up the entry at click time, so they pass the
            // special bound to this card to the listener.
            specialViewHolder.btnChange.setOnClickListener(new View.OnClickListener() {//修改
                @Override
                public void onClick(View view) {
                    if(storeAssignmentRulesListener !=null){
                        storeAssignmentRulesListener.onSpecialChange(mMapList.get(pos));
                    }
                }
            });
            specialViewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {//删除
                @Override
                public void onClick(View view) {
                    if(storeAssignmentRulesListener !=null){
                        storeAssignmentRulesListener.onDeleteSpecial(mMapList.get(pos));
                    }
                }
            });
        }

    }
    @Override
    public int getItemCount() {
        // Example: two default rules and three specials give 1 + 1 + 3 = 5 rows; with no default
        // rules the same specials give 4. The add row is always counted, so the list never has
        // zero rows.
        int flag=0;
        if(storeAssignRuleList!=null&&storeAssignRuleList.size()>0) {//有默认规则时第一条为默认规则
            flag=1;
        }
        return 1+flag+mMapList.size();//最后一条为新建规则 addGroupView
    }
    //通过判断显示类型，来创建不同的View
    @Override
    public int getItemViewType(int position) {
        // The default check comes first, so with default rules and no specials position 0 is
        // COMMON and position 1, the last, is ADD. With neither list filled, the single row is
        // ADD.
        if(storeAssignRuleList!=null&&storeAssignRuleList.size()>0&&position==0) {//有默认规则时第一条为默认规则
            return COMMON;
        }
        if(position==getItemCount()-1){//最后一条为新建规则 addGroupView
            return ADD;
        }
         return SPECIAL;
    }

    /**
     * Holds the add card's button and hint text, looked up by id in item_assignment_rules_add.
     */
    public static class AddAssignmentRulesViewHolder extends RecyclerView.ViewHolder {
        public TextView btnAdd;
        public TextView tvHint;
        public AddAssignmentRulesViewHolder(View itemView) {
            super(itemView);
            btnAdd = (TextView) itemView.findViewById(R.id.btn_add);
            tvHint = (TextView) itemView.findViewById(R.id.hint);
        }
    }
    /**
     * Views of a rule card; the special holder below looks up the same ids from the same layout,
     * so only the binding code tells the two apart.
     */
    private class CommonAssignmentRulesViewHolder extends RecyclerView.ViewHolder {
        TextView tvItemType,tvWeek, tvDelete;
        RecyclerView mRecyclerview;
        LinearLayout btnDelete, btnChange;
        ImageView ivDelete;

        public CommonAssignmentRulesViewHolder(View itemView) {
            super(itemView);

            tvItemType = itemView.findViewById(R.id.item_type);
            tvWeek = itemView.findViewById(R.id.item_week);
            mRecyclerview = itemView.findViewById(R.id.recyclerview);
            btnDelete = itemView.findViewById(R.id.btn_delete);
            ivDelete=itemView.findViewById(R.id.iv_delete);
            tvDelete = itemView.findViewById(R.id.tv_delete);
            btnChange = itemView.findViewById(R.id.btn_change);

        }
    }
    private class SpecialAssignmentRulesViewHolder extends RecyclerView.ViewHolder {
        TextView tvItemType,tvWeek, tvDelete;
        RecyclerView mRecyclerview;
        LinearLayout btnDelete, btnChange;
        ImageView ivDelete;
        public SpecialAssignmentRulesViewHolder(View itemView) {
            super(itemView);

            tvItemType = itemView.findViewById(R.id.item_type);
            tvWeek = itemView.findViewById(R.id.item_week);
            mRecyclerview = itemView.findViewById(R.id.recyclerview);
            btnDelete = itemView.findViewById(R.id.btn_delete);
            ivDelete=itemView.findViewById(R.id.iv_delete);
            tvDelete = itemView.findViewById(R.id.tv_delete);
            btnChange = itemView.findViewById(R.id.btn_change);
        }
    }
    /**
     * Callbacks for the card buttons; the special variants receive the Special entry bound to the
     * clicked card.
     */
    public interface StoreAssignmentRulesListener {
        void onAdd();//新增
        void onCommonChange();//默认的修改
        void onDeleteSpecial( StoreAssignmentRulesYiHeActivity.Special special);//删除
        void onSpecialChange( StoreAssignmentRulesYiHeActivity.Special special);//修改
    }
}

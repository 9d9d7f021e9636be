/*
 * Shows a list of time-interval assignment rules followed by one extra row holding an add button.
 * Each interval row is filled from the StoreAssignRule at its position and the label map. Taps on
 * times, rule, degrees and distance pass the row position to ItemClickListener. The merge and
 * near-store limits are edited in place and written straight into the caller's list. Text watchers
 * are attached to a limit field only while it has focus, and the value is clamped when focus is
 * lost. clearFocusedField forces that commit before a delete or a switch toggle changes the rows.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.StoreAssignRule;
import com.bravovio.yihe.util.DateFormatUtil;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssignmentRulessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String Tag = AssignmentRulessAdapter.class.getSimpleName();
    private Context context;
    /**
     * Holds the caller's list object itself, so switch toggles and limit edits below change the
     * caller's StoreAssignRule beans directly.
     */
    private List<StoreAssignRule> list = new ArrayList<>();
    /**
     * Maps an assign-rule code to its display label; a code with no entry or an empty label falls
     * back to the bean's own assignRuleValue text.
     */
    private HashMap<Integer, String> assignRules = new HashMap<>();
    private ItemClickListener itemClickListener;
    /**
     * View-type codes: ADD for the trailing add row, COMMON for each interval row.
     */
    private final int ADD = 1,COMMON = 2;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public AssignmentRulessAdapter(Context context, List<StoreAssignRule> list,HashMap<Integer, String> assignRules) {
        this.context = context;
        this.list = list;
        this.assignRules = assignRules;
    }

    @Override
    public int getItemViewType(int position) {
        // The extra last position is always the add row; with an empty list the count is 1, so
        // position 0 is the add row and no interval row is bound.
        if (position == getItemCount() - 1)
            return ADD;
        else
            return COMMON;
    }

    @Override
    public int getItemCount() {
        // One more than the data size, to make room for the trailing add row.
        return list.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == COMMON) {
            return new SpecialAssignmentRulesAdapter.ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_special_assignment_rules, null));
        } else
            return new StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_assignment_rules_add, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder class, which matches the view type chosen in
        // onCreateViewHolder.
        if (holder instanceof StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder) {
            StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder tempHolder = (StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder) holder;
            // The add row hides its hint and relabels its button with the add-time text.
            tempHolder.tvHint.setVisibility(View.INVISIBLE);
            tempHolder.btnAdd.setText(context.getResources().getString(R.string.add_time));
            tempHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null){
                        itemClickListener.onAddClick();
                    }
                }
            });
        } else if (holder instanceof SpecialAssignmentRulesAdapter.ItemViewHolder) {
            SpecialAssignmentRulesAdapter.ItemViewHolder tempHolder = (SpecialAssignmentRulesAdapter.ItemViewHolder) holder;
            // The first interval has no delete button, and labels count from 1: position 0 shows
            // the time_interval text followed by 1.
            tempHolder.btnDelete.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            tempHolder.itemType.setText(UIUtils.getString(R.string.time_interval) + (position+1));
            tempHolder.itemType.setBackground(context.getResources().getDrawable(R.drawable.shape_rule_num));
            // Looks the label up by rule code; for example, a code with a non-empty label in the
            // map shows that label, otherwise the bean's assignRuleValue is shown.
            if (!assignRules.isEmpty() && !TextUtils.isEmpty(assignRules.get(list.get(position).getAssignRule()))){
                tempHolder.valAssignRules.setText(assignRules.get(list.get(position).getAssignRule()));
            }else {
                tempHolder.valAssignRules.setText(list.get(position).getAssignRuleValue());
            }
            tempHolder.startTime.setText(DateFormatUtil.stampToDateOfHM(list.get(position).getStartTime()));
            tempHolder.endTime.setText(DateFormatUtil.stampToDateOfHM(list.get(position).getEndTime()));
            // The degrees row is visible only for rule code 4 and the distance row only for code
            // 5. Both values are still written, so a row that becomes visible already shows
            // current data.
            tempHolder.linDegrees.setVisibility(list.get(position).getAssignRule() == 4 ? View.VISIBLE : View.GONE);
            tempHolder.valDegrees.setText(list.get(position).getDegrees()+"");
            tempHolder.linDistance.setVisibility(list.get(position).getAssignRule() == 5 ? View.VISIBLE : View.GONE);
            tempHolder.valDistance.setText(list.get(position).getExactlyLimit()+"");
            // A merge limit above 0 means the option is on: the switch is selected and the input
            // row is shown with the limit. A limit of 0 or less shows the switch off with "0" in
            // the hidden field.
            tempHolder.btnOpenMerge.setSelected(list.get(position).getExactlyMergeOrderLimit() > 0);
            tempHolder.linMerge.setVisibility(list.get(position).getExactlyMergeOrderLimit() > 0 ? View.VISIBLE : View.GONE);
            if (list.get(position).getExactlyMergeOrderLimit() > 0) {
                tempHolder.etMerge.setText(""+list.get(position).getExactlyMergeOrderLimit());
            }else {
                tempHolder.etMerge.setText("0");
            }
            // Same on/off scheme as merge, driven by the near-store limit.
            tempHolder.btnOpenMixed.setSelected(list.get(position).getExactlyNearStoreLimit() > 0);
            tempHolder.linMixed.setVisibility(list.get(position).getExactlyNearStoreLimit() > 0 ? View.VISIBLE : View.GONE);
            if (list.get(position).getExactlyNearStoreLimit() > 0) {
                tempHolder.etMixed.setText(""+list.get(position).getExactlyNearStoreLimit());
            }else {
                tempHolder.etMixed.setText("0");
            }

            // Focus is cleared before the new listeners are attached below, so a recycled field
            // does not start out focused, and any focus-loss handling from its previous binding
            // runs first.
            tempHolder.etMerge.clearFocus();
            tempHolder.etMixed.clearFocus();

            tempHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null){
                        // Clearing focus first lets an edited limit field commit its value before
                        // the listener acts on the row.
                        clearFocusedField(tempHolder.itemView);
                        itemClickListener.onDeleteClick(position);
                    }
                }
            });
            tempHolder.startTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null){
                        // The first interval's start and the last interval's end are fixed. With
                        // three intervals, tapping row 0's start or row 2's end only shows a
                        // cannot-edit toast; every other time tap goes to the listener.
                        if (position == 0){
                            LogOut.showToast(v.getContext(), UIUtils.getString(R.string.cannot_edit));
                        }else {
                            itemClickListener.onStartTimeClick(position);
                        }
                    }
                }
            });
            tempHolder.endTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null){
                        if (position == list.size() - 1){
                            LogOut.showToast(v.getContext(), UIUtils.getString(R.string.cannot_edit));
                        }else {
                            itemClickListener.onEndTimeClick(position);
                        }
                    }
                }
            });
            // Rule, degree and distance taps only pass the position on; this adapter does not
            // change the bean for them.
            tempHolder.valAssignRules.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null){
                        itemClickListener.onRuleClick(position);
                    }
                }
            });
            tempHolder.valDegrees.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null){
                        itemClickListener.onDegreesClick(position);
                    }
                }
            });
            tempHolder.valDistance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null){
                        itemClickListener.onDistanceClick(position);
                    }
                }
            });
            tempHolder.btnOpenMerge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Focus is cleared before the toggle, so the field's focus-loss handler (which
                    // turns values below 1 into 400) runs on the old text rather than overriding
                    // the toggle afterwards.
                    clearFocusedField(tempHolder.itemView);
                    if (tempHolder.btnOpenMerge.isSelected()){
                        // 关闭
                        tempHolder.btnOpenMerge.setSelected(!tempHolder.btnOpenMerge.isSelected());
                        // Turning off stores 0; turning on starts at the default of 400. The
                        // rebind below then shows or hides the input row to match.
                        list.get(position).setExactlyMergeOrderLimit(0);
                    } else {
                        // 开启
                        tempHolder.btnOpenMerge.setSelected(!tempHolder.btnOpenMerge.isSelected());
                        list.get(position).setExactlyMergeOrderLimit(400);
                    }
                    notifyDataSetChanged();
                }
            });
            tempHolder.btnOpenMixed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearFocusedField(tempHolder.itemView);
                    if (tempHolder.btnOpenMixed.isSelected()){
                        // 关闭
                        tempHolder.btnOpenMixed.setSelected(!tempHolder.btnOpenMixed.isSelected());
                        list.get(position).setExactlyNearStoreLimit(0);
                    } else {
                        // 开启
                        tempHolder.btnOpenMixed.setSelected(!tempHolder.btnOpenMixed.isSelected());
                        // The near-store limit starts at 200 when switched on, which is also its
                        // maximum.
                        list.get(position).setExactlyNearStoreLimit(200);
                    }
                    notifyDataSetChanged();
                }
            });
            // Parses while typing. A value from 1 to 2000 is stored as typed. Above 2000, the text
            // is replaced by "2000", which re-enters this watcher once and is then stored. Typing
            // 0 leaves the bean unchanged until focus is lost. Text that is not an integer resets
            // to 400, and empty text stores 400 while the field stays empty.
            TextWatcher mergeTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String strMerge = null;
                    try {
                        strMerge = s.toString();
                        LogOut.showLog("SpecialAssignmentRulesYiHeActivity", "etMerge输入：" + strMerge);
                        if (!StringUtils.isEmpty(strMerge)) {
                            try {
                                // For example, typing 2500 rewrites the field to 2000 and stores
                                // 2000.
                                int intMerge = Integer.valueOf(strMerge);
                                if (intMerge >= 1) {
                                    if (intMerge > 2000){
                                        tempHolder.etMerge.setText("2000");
                                        // 将EditText框里的值保存到本地
                                        list.get(position).setExactlyMergeOrderLimit(2000);
                                    } else {
                                        // 将EditText框里的值保存到本地
                                        list.get(position).setExactlyMergeOrderLimit(intMerge);
                                    }
                                }
                            } catch (Exception e) {
                                tempHolder.etMerge.setText("400");
                                list.get(position).setExactlyMergeOrderLimit(400);
                            }
                        } else {
                            list.get(position).setExactlyMergeOrderLimit(400);
                        }
                    } catch (Exception e) {
                    }
                }
            };

            // The watcher lives only while the field has focus, so text set during binding is
            // never parsed by it.
            tempHolder.etMerge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Edittext得到焦点时设置输入的位数进行实时监听
                        tempHolder.etMerge.addTextChangedListener(mergeTextWatcher);
                    } else {
                        // Edittext失去焦点时移除监听
                        tempHolder.etMerge.removeTextChangedListener(mergeTextWatcher);
                        // On focus loss the final text is checked. Empty text becomes 400 only
                        // while merge is on; below 1 becomes 400; above 2000 becomes 2000;
                        // non-integer text becomes 400. For example, "0" leaves the field showing
                        // 400.
                        String strMerge = null;
                        try {
                            strMerge = tempHolder.etMerge.getText().toString();
                            LogOut.showLog("SpecialAssignmentRulesYiHeActivity", "etMerge 失去焦点：" + strMerge);
                            if (StringUtils.isEmpty(strMerge)) {
                                if (tempHolder.btnOpenMerge.isSelected()) {
                                    tempHolder.etMerge.setText("400");
                                    list.get(position).setExactlyMergeOrderLimit(400);
                                }
                                // Empty text skips parsing whether or not a default was applied.
                                return;
                            }

                            try {
                                int intMerge = Integer.valueOf(strMerge);
                                if (intMerge < 1) {
                                    tempHolder.etMerge.setText("400");
                                    list.get(position).setExactlyMergeOrderLimit(400);
                                } else if (intMerge > 2000) {
                                    tempHolder.etMerge.setText("2000");
                                    // 将EditText框里的值保存到本地
                                    list.get(position).setExactlyMergeOrderLimit(2000);
                                } else {
                                    // 将EditText框里的值保存到本地
                                    list.get(position).setExactlyMergeOrderLimit(intMerge);
                                }
                            } catch (Exception e) {
                                tempHolder.etMerge.setText("400");
                                list.get(position).setExactlyMergeOrderLimit(400);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });

            // Same scheme as the merge watcher with a range of 1 to 200 and a default of 200. A
            // value above the range, an unparsable one and an empty field all end up as 200 in the
            // bean.
            TextWatcher mixedTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String strMixed = null;
                    try {
                        strMixed = s.toString();
                        LogOut.showLog("SpecialAssignmentRulesYiHeActivity", "etMixed输入：" + strMixed);
                        if (!StringUtils.isEmpty(strMixed)) {
                            try {
                                int intMixed = Integer.valueOf(strMixed);
                                if (intMixed >= 1) {
                                    if (intMixed > 200){
                                        tempHolder.etMixed.setText("200");
                                        // 将EditText框里的值保存到本地
                                        list.get(position).setExactlyNearStoreLimit(200);
                                    } else {
                                        // 将EditText框里的值保存到本地
                                        list.get(position).setExactlyNearStoreLimit(intMixed);
                                    }
                                }
                            } catch (Exception e) {
                                tempHolder.etMixed.setText("200");
                                list.get(position).setExactlyNearStoreLimit(200);
                            }
                        } else {
                            list.get(position).setExactlyNearStoreLimit(200);
                        }
                    } catch (Exception e) {
                    }
                }
            };

            tempHolder.etMixed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Edittext得到焦点时设置输入的位数进行实时监听
                        tempHolder.etMixed.addTextChangedListener(mixedTextWatcher);
                    } else {
                        // Edittext失去焦点时移除监听
                        tempHolder.etMixed.removeTextChangedListener(mixedTextWatcher);
                        // Empty text becomes 200 only while the near-store switch is on; values
                        // below 1 and above 200 both become 200.
                        String strMixed = null;
                        try {
                            strMixed = tempHolder.etMixed.getText().toString();
                            LogOut.showLog("SpecialAssignmentRulesYiHeActivity", "etMixed 失去焦点：" + strMixed);
                            if (StringUtils.isEmpty(strMixed)) {
                                if (tempHolder.btnOpenMixed.isSelected()) {
                                    tempHolder.etMixed.setText("200");
                                    list.get(position).setExactlyNearStoreLimit(200);
                                }
                                return;
                            }

                            try {
                                int intMixed = Integer.valueOf(strMixed);
                                if (intMixed < 1) {
                                    tempHolder.etMixed.setText("200");
                                    list.get(position).setExactlyNearStoreLimit(200);
                                } else if (intMixed > 200) {
                                    tempHolder.etMixed.setText("200");
                                    // 将EditText框里的值保存到本地
                                    list.get(position).setExactlyNearStoreLimit(200);
                                } else {
                                    // 将EditText框里的值保存到本地
                                    list.get(position).setExactlyNearStoreLimit(intMixed);
                                }
                            } catch (Exception e) {
                                tempHolder.etMixed.setText("200");
                                list.get(position).setExactlyNearStoreLimit(200);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears focus from a field in the list, so its watcher is removed before the rows rebind.
     */
    private void clearFocusedField(View itemView) {
        // The parent is the list, so findFocus searches every row; a field focused in another row
        // is also cleared, and its focus-loss handler commits its value.
        if (itemView.getParent() instanceof View) {
            View focused = ((View) itemView.getParent()).findFocus();
            if (focused != null) {
                focused.clearFocus();
            }
        }
    }

    /**
     * Row callbacks receive the adapter position of the interval row; onAddClick comes only from
     * the trailing add row.
     */
    public interface ItemClickListener{
        void onAddClick();
        void onDeleteClick(int position);
        void onStartTimeClick(int position);
        void onEndTimeClick(int position);
        void onRuleClick(int position);
        void onDegreesClick(int position);
        void onDistanceClick(int position);
    }
}

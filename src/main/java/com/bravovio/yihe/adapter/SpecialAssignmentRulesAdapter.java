/*
 * Shows one editable row per StoreAssignRule in the caller's list, followed by a single trailing
 * row for adding a new interval. Binding fills each row from the rule bean and from the
 * code-to-label map. It forwards taps on the time, rule, degree, distance, delete and add views to
 * the onSpecialAdapterListener, together with the row index. The two limit toggles and their text
 * fields write straight into the beans through setters, so the caller sees the edits in its own
 * list objects. Text watchers stay attached only while a field has focus, and each is kept in the
 * field's tag so a later bind can detach it.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.StoreAssignRule;
import com.bravovio.yihe.util.DateFormatUtil;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 指定时间段有效的分单规则适配器
 *
 */
public class SpecialAssignmentRulesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String Tag = "SpecialAssignmentRulesAdapter";
    /**
     * View type of the trailing add row; getItemViewType returns it only for the last position.
     */
    private final int ADD = 1;
    /**
     * View type of every rule row.
     */
    private final int COMMON = 2;
    private Context context;
    private List<StoreAssignRule> list;
    /**
     * Maps a rule code from StoreAssignRule.getAssignRule to its display label; the constructor
     * replaces this initial empty map with the caller's map.
     */
    private HashMap<Integer, String> assignRules = new HashMap<>();
    /**
     * Null until setSpecialAdapterListener is called; every click handler checks for null when
     * tapped, so taps made before a listener is set do nothing.
     */
    private onSpecialAdapterListener specialAdapterListener;

    /**
     * Callbacks receive the adapter position, which for rule rows equals the index into the list
     * because the add row is always last.
     */
    public interface onSpecialAdapterListener {
        void onStartTimeClick(int index);

        void onEndTimeClick(int index);

        void onAddClick();

        void onDeleteClick(int index);

        void onRuleClick(int index);

        void onDegreesClick(int index);

        void onDistanceClick(int index);
    }

    /**
     * Stores the listener and rebinds every row.
     */
    public void setSpecialAdapterListener(onSpecialAdapterListener specialAdapterListener) {
        this.specialAdapterListener = specialAdapterListener;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list and map references as given, so changes the caller makes to them
     * appear after the next notify call, and the setter calls made here land in the caller's
     * beans.
     */
    public SpecialAssignmentRulesAdapter(Context context, List<StoreAssignRule> list, HashMap<Integer, String> assignRules) {

        this.context = context;
        this.list = list;
        this.assignRules = assignRules;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than COMMON gets the add row, which reuses the holder class declared
        // in StoreAssignmentRulesAdapter.
        if (viewType == COMMON) {
            return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_special_assignment_rules, null));
        } else {
            return new StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder(LayoutInflater.from(context).inflate(R.layout.item_assignment_rules_add, null));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The row label is the time_interval string with a 1-based number, so position 0 shows
            // the suffix 1.
            itemHolder.itemType.setText(UIUtils.getString(R.string.time_interval) + (position + 1));

            // The mapped label is used when the map holds non-empty text for this rule code;
            // otherwise, for example when the map is empty or lacks the code, the bean's own
            // getAssignRuleValue text is shown.
            if (!assignRules.isEmpty() && !TextUtils.isEmpty(assignRules.get(list.get(position).getAssignRule()))) {
                itemHolder.valAssignRules.setText(assignRules.get(list.get(position).getAssignRule()));
            }else{
                itemHolder.valAssignRules.setText(list.get(position).getAssignRuleValue());
            }
            // Start and end are bean timestamps rendered by DateFormatUtil.stampToDateOfHM; the
            // adapter itself never changes them, and a tap only notifies the listener.
            itemHolder.startTime.setText(DateFormatUtil.stampToDateOfHM(list.get(position).getStartTime()));
            itemHolder.endTime.setText(DateFormatUtil.stampToDateOfHM(list.get(position).getEndTime()));
            // Only rule code 4 shows the degrees row and only rule code 5 shows the distance row;
            // every other code hides both.
            itemHolder.linDegrees.setVisibility(list.get(position).getAssignRule() == 4 ? View.VISIBLE : View.GONE);
            // Degree and distance texts are filled even while their rows are hidden, so a rule
            // code change shows correct values after a rebind.
            itemHolder.valDegrees.setText(list.get(position).getDegrees() + "");
            itemHolder.linDistance.setVisibility(list.get(position).getAssignRule() == 5 ? View.VISIBLE : View.GONE);
            itemHolder.valDistance.setText(list.get(position).getExactlyLimit() + "");
            // A recycled holder may still carry the focus listener and watcher from a row it
            // showed earlier; they are detached here so the setText calls below cannot write this
            // row's text into another position's bean or trigger blur handling.
            itemHolder.etMerge.setOnFocusChangeListener(null);
            itemHolder.etMixed.setOnFocusChangeListener(null);
            if (itemHolder.etMerge.getTag() instanceof TextWatcher) {
                itemHolder.etMerge.removeTextChangedListener((TextWatcher) itemHolder.etMerge.getTag());
            }
            if (itemHolder.etMixed.getTag() instanceof TextWatcher) {
                itemHolder.etMixed.removeTextChangedListener((TextWatcher) itemHolder.etMixed.getTag());
            }
            // A limit above 0 means the feature is on: the toggle is selected, the input row is
            // visible and shows the limit; otherwise the field is reset to "0" and its row is
            // hidden.
            itemHolder.btnOpenMerge.setSelected(list.get(position).getExactlyMergeOrderLimit() > 0);
            itemHolder.linMerge.setVisibility(list.get(position).getExactlyMergeOrderLimit() > 0 ? View.VISIBLE : View.GONE);
            if (list.get(position).getExactlyMergeOrderLimit() > 0) {
                itemHolder.etMerge.setText(list.get(position).getExactlyMergeOrderLimit() + "");
            } else {
                itemHolder.etMerge.setText("0");
            }

            itemHolder.btnOpenMixed.setSelected(list.get(position).getExactlyNearStoreLimit() > 0);
            itemHolder.linMixed.setVisibility(list.get(position).getExactlyNearStoreLimit() > 0 ? View.VISIBLE : View.GONE);
            if (list.get(position).getExactlyNearStoreLimit() > 0) {
                itemHolder.etMixed.setText(list.get(position).getExactlyNearStoreLimit() + "");
            } else {
                itemHolder.etMixed.setText("0");
            }

            // Focus is dropped while no focus listener is attached, so clearing it here does not
            // run the blur normalization.
            itemHolder.etMerge.clearFocus();
            itemHolder.etMixed.clearFocus();

            // Each click listener captures the position passed to this bind, so the index handed
            // to the listener is the one the row had when it was last bound.
            itemHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (specialAdapterListener != null) {
                        specialAdapterListener.onDeleteClick(position);
                    }
                }
            });

            itemHolder.startTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (specialAdapterListener != null) {
                        specialAdapterListener.onStartTimeClick(position);
                    }
                }
            });

            itemHolder.endTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (specialAdapterListener != null) {
                        specialAdapterListener.onEndTimeClick(position);
                    }
                }
            });


            itemHolder.valAssignRules.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (specialAdapterListener != null) {
                        specialAdapterListener.onRuleClick(position);
                    }
                }
            });
            itemHolder.valDegrees.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (specialAdapterListener != null) {
                        specialAdapterListener.onDegreesClick(position);
                    }
                }
            });

            itemHolder.valDistance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (specialAdapterListener != null) {
                        specialAdapterListener.onDistanceClick(position);
                    }
                }
            });

            //merge
            itemHolder.btnOpenMerge.setOnClickListener(new View.OnClickListener() {
                // Turning the merge toggle off stores 0 and turning it on stores the default 400;
                // the selection flip is only interim, because notifyDataSetChanged rebinds the row
                // and redraws toggle, visibility and text from the bean.
                @Override
                public void onClick(View v) {
                    if (((ItemViewHolder) holder).btnOpenMerge.isSelected()) {
                        //取消
                        ((ItemViewHolder) holder).btnOpenMerge.setSelected(!((ItemViewHolder) holder).btnOpenMerge.isSelected());
                        list.get(position).setExactlyMergeOrderLimit(0);

                    } else {
                        //选中
                        ((ItemViewHolder) holder).btnOpenMerge.setSelected(!((ItemViewHolder) holder).btnOpenMerge.isSelected());
                        list.get(position).setExactlyMergeOrderLimit(400);
                    }
                    notifyDataSetChanged();
                }
            });

            //mixed
            itemHolder.btnOpenMixed.setOnClickListener(new View.OnClickListener() {
                // Works like the merge toggle, but the near-store limit is set to 200 when
                // switched on.
                @Override
                public void onClick(View v) {
                    if (((ItemViewHolder) holder).btnOpenMixed.isSelected()) {
                        //取消
                        ((ItemViewHolder) holder).btnOpenMixed.setSelected(!((ItemViewHolder) holder).btnOpenMixed.isSelected());
                        list.get(position).setExactlyNearStoreLimit(0);

                    } else {
                        //选中
                        ((ItemViewHolder) holder).btnOpenMixed.setSelected(!((ItemViewHolder) holder).btnOpenMixed.isSelected());
                        list.get(position).setExactlyNearStoreLimit(200);
                    }
                    notifyDataSetChanged();
                }
            });


            // Runs on every edit while etMerge has focus and keeps the bean in step: 1 to 2000 is
            // stored as typed; a larger number is rewritten to "2000", and that rewrite re-enters
            // this watcher once and stores 2000; empty text stores 400 without touching the field;
            // 0 leaves the bean unchanged.
            TextWatcher mergeTextWatcher = new TextWatcher() {
                public void beforeTextChanged(CharSequence charSequence, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence charSequence, int start,
                                          int before, int count) {
                }

                public void afterTextChanged(Editable editable) {
                    try {
                        String s = editable.toString();
                        LogOut.showLog("SpecialAssignmentRulesYiHeActivity", "etMerge输入：" + s);
                        if (!StringUtils.isEmpty(s)) {
                            try {
                                // Integer.valueOf throws for text that is not a plain int, such as
                                // "3000000000", which is past Integer.MAX_VALUE; the catch below
                                // then resets both field and bean to 400.
                                int len = Integer.valueOf(s);
                                if (len >= 1) {
                                    if (len > 2000) {
                                        ((ItemViewHolder) holder).etMerge.setText("2000");
                                        list.get(position).setExactlyMergeOrderLimit(2000);
                                    } else {
                                        list.get(position).setExactlyMergeOrderLimit(len);
                                    }
                                }
                            } catch (Exception e) {
                                ((ItemViewHolder) holder).etMerge.setText("400");
                                list.get(position).setExactlyMergeOrderLimit(400);
                            }
                        } else {
                            list.get(position).setExactlyMergeOrderLimit(400);
                        }

                    } catch (Exception e) {

                    }
                }
            };

            // Remembered in the tag so the next bind of this holder can remove it.
            itemHolder.etMerge.setTag(mergeTextWatcher);
            // The watcher is attached when the field gains focus and removed on focus loss before
            // the field is normalized, so the setText calls in the blur path do not fire it again.
            itemHolder.etMerge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ((ItemViewHolder) holder).etMerge.addTextChangedListener(mergeTextWatcher);
                    } else {
                        ((ItemViewHolder) holder).etMerge.removeTextChangedListener(mergeTextWatcher);

                        try {
                            String s = ((ItemViewHolder) holder).etMerge.getText().toString();
                            LogOut.showLog("SpecialAssignmentRulesYiHeActivity", "etMerge 失去焦点：" + s);
                            // Empty text on blur is filled with 400 only while the toggle is on;
                            // with the toggle off, field and bean are left as they are.
                            if (StringUtils.isEmpty(s)) {
                                if (((ItemViewHolder) holder).btnOpenMerge.isSelected()) {
                                    ((ItemViewHolder) holder).etMerge.setText("400");
                                    list.get(position).setExactlyMergeOrderLimit(400);
                                }
                                return;
                            }
                            try {
                                int num = Integer.valueOf(s);
                                // On blur the range is enforced: below 1 resets to 400 while the
                                // toggle is on, above 2000 clamps to 2000. Examples: 0 becomes 400,
                                // 3000 becomes 2000.
                                if (num < 1) {
                                    if (((ItemViewHolder) holder).btnOpenMerge.isSelected()) {
                                        ((ItemViewHolder) holder).etMerge.setText("400");
                                        list.get(position).setExactlyMergeOrderLimit(400);
                                    }
                                } else if (num > 2000) {
                                    ((ItemViewHolder) holder).etMerge.setText("2000");
                                    list.get(position).setExactlyMergeOrderLimit(2000);
                                } else {
                                    list.get(position).setExactlyMergeOrderLimit(num);
                                }
                            } catch (Exception e) {
                                // Text that does not parse as an int is replaced by the default
                                // 400 in both field and bean.
                                try {
                                    ((ItemViewHolder) holder).etMerge.setText("400");
                                    list.get(position).setExactlyMergeOrderLimit(400);
                                } catch (Exception e1) {

                                }
                            }

                        } catch (Exception e) {

                        }

                    }
                }
            });


            // Mirrors mergeTextWatcher for the near-store limit, except that 200 is both the
            // maximum and the default: "250" becomes "200", empty text stores 200, and unparseable
            // text resets to 200.
            TextWatcher mixedTextWatcher = new TextWatcher() {
                public void beforeTextChanged(CharSequence charSequence, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence charSequence, int start,
                                          int before, int count) {
                }

                public void afterTextChanged(Editable editable) {
                    try {
                        String s = editable.toString();
                        LogOut.showLog("SpecialAssignmentRulesYiHeActivity", "etMixed输入：" + s);
                        if (!StringUtils.isEmpty(s)) {
                            try {
                                int len = Integer.valueOf(s);
                                if (len >= 1) {
                                    if (len > 200) {
                                        ((ItemViewHolder) holder).etMixed.setText("200");
                                        list.get(position).setExactlyNearStoreLimit(200);
                                    } else {
                                        list.get(position).setExactlyNearStoreLimit(len);
                                    }
                                }
                            } catch (Exception e) {
                                ((ItemViewHolder) holder).etMixed.setText("200");
                                list.get(position).setExactlyNearStoreLimit(200);
                            }
                        } else {
                            list.get(position).setExactlyNearStoreLimit(200);
                        }
                    } catch (Exception e) {
                    }
                }
            };
            itemHolder.etMixed.setTag(mixedTextWatcher);
            // Same focus cycle as etMerge: the watcher is on while the field is focused and is
            // removed on blur before the value is normalized.
            itemHolder.etMixed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ((ItemViewHolder) holder).etMixed.addTextChangedListener(mixedTextWatcher);
                    } else {
                        ((ItemViewHolder) holder).etMixed.removeTextChangedListener(mixedTextWatcher);
                        try {
                            String s = ((ItemViewHolder) holder).etMixed.getText().toString();
                            LogOut.showLog("SpecialAssignmentRulesYiHeActivity", "etMixed 失去焦点：" + s);
                            // Empty text on blur is filled with 200 only while the mixed toggle is
                            // on.
                            if (StringUtils.isEmpty(s)) {
                                if (((ItemViewHolder) holder).btnOpenMixed.isSelected()) {
                                    ((ItemViewHolder) holder).etMixed.setText("200");
                                    list.get(position).setExactlyNearStoreLimit(200);
                                }
                                return;
                            }
                            try {
                                // On blur, values below 1 (while the toggle is on) or above 200
                                // are replaced with 200.
                                int num = Integer.valueOf(s);
                                if (num < 1) {
                                    if (((ItemViewHolder) holder).btnOpenMixed.isSelected()) {
                                        ((ItemViewHolder) holder).etMixed.setText("200");
                                        list.get(position).setExactlyNearStoreLimit(200);
                                    }
                                } else if (num > 200) {
                                    ((ItemViewHolder) holder).etMixed.setText("200");
                                    list.get(position).setExactlyNearStoreLimit(200);
                                } else {
                                    list.get(position).setExactlyNearStoreLimit(num);
                                }
                            } catch (Exception e) {
                                // Text that does not parse as an int is replaced with 200 in both
                                // field and bean.
                                try {
                                    ((ItemViewHolder) holder).etMixed.setText("200");
                                    list.get(position).setExactlyNearStoreLimit(200);
                                } catch (Exception e1) {

                                }
                            }


                        } catch (Exception e) {
                        }

                    }
                }
            });

        } else if (holder instanceof StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder) {
            // The add row hides its hint, uses the add_time label, and reports taps through
            // onAddClick.
            StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder addHolder = (StoreAssignmentRulesAdapter.AddAssignmentRulesViewHolder) holder;
            addHolder.tvHint.setVisibility(View.INVISIBLE);
            addHolder.btnAdd.setText(context.getResources().getString(R.string.add_time));
            addHolder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (specialAdapterListener != null) {
                        specialAdapterListener.onAddClick();
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // One extra row for the add button, so an empty list still shows the add row.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is ADD; with three rules, positions 0 to 2 are COMMON and
        // position 3 is ADD.
        if (position == getItemCount() - 1) {
            return ADD;
        } else {
            return COMMON;
        }
    }

    /**
     * Looks up every child view once per inflated row, so binding does not repeat the findViewById
     * calls.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linItem;
        TextView itemType;
        TextView btnDelete;
        TextView valAssignRules;
        TextView startTime;
        TextView endTime;
        RelativeLayout linDegrees;
        TextView valDegrees;
        LinearLayout linDistance;
        TextView valDistance;
        ImageView btnOpenMerge;
        LinearLayout linMerge;
        EditText etMerge;
        ImageView btnOpenMixed;
        LinearLayout linMixed;
        EditText etMixed;

        public ItemViewHolder(View itemView) {
            super(itemView);
            linItem = (LinearLayout) itemView.findViewById(R.id.lin_item);
            itemType = (TextView) itemView.findViewById(R.id.item_type);
            btnDelete = (TextView) itemView.findViewById(R.id.delete);
            valAssignRules = (TextView) itemView.findViewById(R.id.assign_rules_val);
            startTime = (TextView) itemView.findViewById(R.id.start_time);
            endTime = (TextView) itemView.findViewById(R.id.end_time);
            linDegrees = (RelativeLayout) itemView.findViewById(R.id.lin_degrees);
            valDegrees = (TextView) itemView.findViewById(R.id.val_degrees);
            linDistance = (LinearLayout) itemView.findViewById(R.id.lin_distance);
            valDistance = (TextView) itemView.findViewById(R.id.val_distance);

            btnOpenMerge = (ImageView) itemView.findViewById(R.id.open_merge);
            linMerge = (LinearLayout) itemView.findViewById(R.id.lin_merge);
            etMerge = (EditText) itemView.findViewById(R.id.et_merge);
            btnOpenMixed = (ImageView) itemView.findViewById(R.id.open_mixed);
            linMixed = (LinearLayout) itemView.findViewById(R.id.lin_mixed);
            etMixed = (EditText) itemView.findViewById(R.id.et_mixed);
        }
    }

}

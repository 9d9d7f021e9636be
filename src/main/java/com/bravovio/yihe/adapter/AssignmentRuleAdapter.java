/*
 * Shows one editable row per StoreAssignRule time interval, with its start and end time, its rule
 * label, degree or distance fields chosen by the rule code, and two toggle-plus-number inputs for
 * the merge-order limit and the near-store limit. getView inflates or reuses a ViewHolder, then
 * initData fills the row from the rule and initListener wires that row's handlers. Clicks on
 * times, rule, degrees, distance and delete go to the host's ItemClickListener by position.
 * Toggles and number inputs write clamped values straight into the rule objects of the caller's
 * list. The toggles then call notifyDataSetChanged so initData re-derives visibility from the new
 * values.
 */
package com.bravovio.yihe.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.StoreAssignRule;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AssignmentRuleAdapter extends BaseAdapter {

    /**
     * Replaced by the caller's list in the constructor, so edits made here change the caller's
     * rule objects, and row positions index this list directly.
     */
    private List<StoreAssignRule> mStoreAssignRules = new ArrayList<>();

    /**
     * Maps a rule code to its display label; initData uses the rule's own value instead when the
     * map is empty or holds no non-empty label for that code.
     */
    private HashMap<Integer, String> assignRules = new HashMap<>();

    /**
     * Stays null until setItemClickListener is called; every click handler checks for null, so
     * clicks before then are ignored.
     */
    private ItemClickListener itemClickListener;

    /**
     * Created lazily by stampToDateOfHM and shared by all rows; it formats in the device's default
     * time zone.
     */
    private SimpleDateFormat simpleDateFormat;

    public AssignmentRuleAdapter(List<StoreAssignRule> storeAssignRules, HashMap<Integer, String> assignRules) {
        this.mStoreAssignRules = storeAssignRules;
        this.assignRules = assignRules;
    }

    @Override
    public int getCount() {
        return mStoreAssignRules.size();
    }

    @Override
    public Object getItem(int position) {
        return mStoreAssignRules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts when an earlier interval is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up only when a row is first inflated; a recycled row gets its holder
        // back from the view tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assign_rule, parent, false);
            viewHolder.into3 = convertView.findViewById(R.id.into3);
            viewHolder.textdegrees = convertView.findViewById(R.id.text_degrees);
            viewHolder.titledegrees = convertView.findViewById(R.id.title_degrees);
            viewHolder.line3 = convertView.findViewById(R.id.line3);
            viewHolder.into4 = convertView.findViewById(R.id.into4);
            viewHolder.into5 = convertView.findViewById(R.id.into5);
            viewHolder.textDistance = convertView.findViewById(R.id.text_distance);
            viewHolder.titleDistance = convertView.findViewById(R.id.title_distance);
            viewHolder.line4 = convertView.findViewById(R.id.line4);
            viewHolder.textrule = convertView.findViewById(R.id.text_rule);
            viewHolder.endtime = convertView.findViewById(R.id.end_time);
            viewHolder.starttime = convertView.findViewById(R.id.start_time);
            viewHolder.delete = convertView.findViewById(R.id.delete);
            viewHolder.itemnumber = convertView.findViewById(R.id.item_number);
            viewHolder.linOnTheWay = convertView.findViewById(R.id.lin_on_the_way);
            viewHolder.ivOpenMerge = convertView.findViewById(R.id.open_merge);
            viewHolder.etMerge = convertView.findViewById(R.id.et_merge);
            viewHolder.ivOpenMixed = convertView.findViewById(R.id.open_mixed);
            viewHolder.etMixed = convertView.findViewById(R.id.et_mixed);
            viewHolder.linMerge = convertView.findViewById(R.id.lin_merge);
            viewHolder.line7 = convertView.findViewById(R.id.line7);
            viewHolder.line8 = convertView.findViewById(R.id.line8);
            viewHolder.line5 = convertView.findViewById(R.id.line5);
            viewHolder.linMixed = convertView.findViewById(R.id.lin_mixed);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // initData runs before initListener so that its clearFocus calls reach the focus listeners
        // from the row's previous binding, which still refer to the previous position.
        initData(position, viewHolder);
        initListener(position, viewHolder);
        return convertView;
    }

    private void initData(final int position, final ViewHolder viewHolder) {

        StoreAssignRule storeAssignRule = mStoreAssignRules.get(position);
        // Numbers intervals from 1, e.g. position 2 shows the time-interval label followed by 3.
        viewHolder.itemnumber.setText(UIUtils.getString(R.string.time_interval) + (position + 1));
        // The first interval has no delete button, so there is always at least one interval.
        viewHolder.delete.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // Start and end are millisecond timestamps shown as hours and minutes only.
        viewHolder.starttime.setText(stampToDateOfHM(storeAssignRule.getStartTime()));
        viewHolder.endtime.setText(stampToDateOfHM(storeAssignRule.getEndTime()));
        // The label map wins when it has a non-empty entry for this rule code; otherwise the
        // rule's own assignRuleValue text is shown.
        if (!assignRules.isEmpty() && !TextUtils.isEmpty(assignRules.get(storeAssignRule.getAssignRule())))
            viewHolder.textrule.setText(assignRules.get(storeAssignRule.getAssignRule()));
        else viewHolder.textrule.setText(storeAssignRule.getAssignRuleValue());

        // Rule code 4 shows the degrees group, and code 5 shows the distance group and the
        // on-the-way section below. Their texts are filled even while hidden.
        viewHolder.line3.setVisibility(storeAssignRule.getAssignRule()==4 ? View.VISIBLE : View.GONE);
        viewHolder.titledegrees.setVisibility(storeAssignRule.getAssignRule()==4 ? View.VISIBLE : View.GONE);
        viewHolder.textdegrees.setVisibility(storeAssignRule.getAssignRule()==4 ? View.VISIBLE : View.GONE);
        viewHolder.into3.setVisibility(storeAssignRule.getAssignRule()==4 ? View.VISIBLE : View.GONE);
        viewHolder.textdegrees.setText(storeAssignRule.getDegrees() + "");

        viewHolder.line4.setVisibility(storeAssignRule.getAssignRule()==5 ? View.VISIBLE : View.GONE);
        viewHolder.titleDistance.setVisibility(storeAssignRule.getAssignRule()==5 ? View.VISIBLE : View.GONE);
        viewHolder.textDistance.setVisibility(storeAssignRule.getAssignRule()==5 ? View.VISIBLE : View.GONE);
        viewHolder.into4.setVisibility(storeAssignRule.getAssignRule()==5 ? View.VISIBLE : View.GONE);
        viewHolder.into5.setVisibility(storeAssignRule.getAssignRule()==5 ? View.VISIBLE : View.GONE);
        viewHolder.textDistance.setText(storeAssignRule.getExactlyLimit() + "");

        viewHolder.line5.setVisibility(storeAssignRule.getAssignRule()==5 ? View.VISIBLE : View.GONE);
        viewHolder.linOnTheWay.setVisibility(storeAssignRule.getAssignRule()==5 ? View.VISIBLE : View.GONE);

        // Dropping focus on a recycled row fires its focus-lost handling. That detaches any
        // watcher left from an earlier edit before the new toggles, text and listeners are set.
        viewHolder.etMerge.clearFocus();
        viewHolder.etMixed.clearFocus();
        // A limit above 0 means the option is on: the toggle is selected and its input row and
        // divider are shown. A limit of 0 or less hides them.
        viewHolder.ivOpenMerge.setSelected(storeAssignRule.getExactlyMergeOrderLimit() > 0);
        viewHolder.linMerge.setVisibility(storeAssignRule.getExactlyMergeOrderLimit() > 0 ? View.VISIBLE : View.GONE);
        viewHolder.line7.setVisibility(storeAssignRule.getExactlyMergeOrderLimit() > 0 ? View.VISIBLE : View.GONE);

        viewHolder.ivOpenMixed.setSelected(storeAssignRule.getExactlyNearStoreLimit() > 0);
        viewHolder.linMixed.setVisibility(storeAssignRule.getExactlyNearStoreLimit() > 0 ? View.VISIBLE : View.GONE);
        viewHolder.line8.setVisibility(storeAssignRule.getExactlyNearStoreLimit() > 0 ? View.VISIBLE : View.GONE);

        // When the option is off, the hidden field still gets "0". No watcher is attached at this
        // point because focus was just cleared, so this setText does not write back to the rule.
        if (storeAssignRule.getExactlyMergeOrderLimit() > 0)
            viewHolder.etMerge.setText(storeAssignRule.getExactlyMergeOrderLimit() + "");
        else {
            viewHolder.etMerge.setText("0");
        }
        if (storeAssignRule.getExactlyNearStoreLimit() > 0)
            viewHolder.etMixed.setText(storeAssignRule.getExactlyNearStoreLimit() + "");
        else {
            viewHolder.etMixed.setText("0");
        }
    }

    /**
     * Each bind creates new handlers that capture this position and holder, replacing the ones
     * from the row's earlier use. The text watchers are attached only while a field has focus, so
     * text set by code outside editing never reaches the model.
     */
    private void initListener(final int position, final ViewHolder viewHolder) {
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onDeleteClick(position);
                }
            }
        });

        viewHolder.starttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The first interval's start time is fixed; tapping it only shows a "cannot
                    // edit" toast.
                    if(position == 0){
                        LogOut.showToast(v.getContext(), UIUtils.getString(R.string.cannot_edit));

                    }else{
                        itemClickListener.onStartTimeClick(position);
                    }

                }
            }
        });

        viewHolder.endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The last interval's end time is fixed, e.g. with 3 intervals, tapping
                    // position 2's end time only shows the toast.
                    if(position == mStoreAssignRules.size()-1){
                        LogOut.showToast(v.getContext(), UIUtils.getString(R.string.cannot_edit));

                    }else{
                        itemClickListener.onEndTimeClick(position);
                    }
                }
            }
        });

        viewHolder.textrule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onRuleClick(position);
                }
            }
        });

        viewHolder.textdegrees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onDegreesClick(position);
                }
            }
        });

        viewHolder.textDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onDistanceClick(position);
                }
            }
        });

        viewHolder.ivOpenMerge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus first runs the focus-lost handler, which commits any typed value
                // before the toggle overwrites the limit.
                viewHolder.etMerge.clearFocus();

                // On to off stores 0, and off to on stores the default 400. notifyDataSetChanged
                // then rebinds, and initData shows or hides the input from the new limit.
                if (viewHolder.ivOpenMerge.isSelected()) {
                    viewHolder.ivOpenMerge.setSelected(!viewHolder.ivOpenMerge.isSelected());
                    mStoreAssignRules.get(position).setExactlyMergeOrderLimit(0);
                } else {
                    viewHolder.ivOpenMerge.setSelected(!viewHolder.ivOpenMerge.isSelected());
                    mStoreAssignRules.get(position).setExactlyMergeOrderLimit(400);
                }
                notifyDataSetChanged();
            }
        });

        viewHolder.ivOpenMixed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the merge toggle, but turning the option on stores the default 200.
                viewHolder.etMixed.clearFocus();
                if (viewHolder.ivOpenMixed.isSelected()) {
                    viewHolder.ivOpenMixed.setSelected(!viewHolder.ivOpenMixed.isSelected());
                    mStoreAssignRules.get(position).setExactlyNearStoreLimit(0);
                } else {
                    viewHolder.ivOpenMixed.setSelected(!viewHolder.ivOpenMixed.isSelected());
                    mStoreAssignRules.get(position).setExactlyNearStoreLimit(200);
                }
                notifyDataSetChanged();
            }
        });

        // Applied while typing in etMerge. Values from 1 to 2000 are stored as typed. Above 2000,
        // e.g. "2500", the text is rewritten to "2000" and 2000 is stored; that setText re-enters
        // this watcher once with "2000". Values below 1 are left for the focus-lost check. Text
        // that Integer.valueOf rejects, including numbers beyond int range, resets the field and
        // the rule to 400.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                LogOut.showLog("AssignmentRulesYiHeActivity", "etMerge输入：" + text);
                if (!StringUtils.isEmpty(text)) {
                    try {
                        int value = Integer.valueOf(text);
                        if (value >= 1) {
                            if (value > 2000) {
                                viewHolder.etMerge.setText("2000");
                                mStoreAssignRules.get(position).setExactlyMergeOrderLimit(2000);
                            } else {
                                mStoreAssignRules.get(position).setExactlyMergeOrderLimit(value);
                            }
                        }
                    } catch (Exception e) {
                        viewHolder.etMerge.setText("400");
                        mStoreAssignRules.get(position).setExactlyMergeOrderLimit(400);
                    }

                }
            }
        };

        // Gaining focus attaches the watcher. Losing focus detaches it first, so the corrective
        // setText calls below don't trigger it again, and then validates the final text. Below 1
        // becomes 400 (e.g. "0" becomes "400"), above 2000 becomes 2000, unparseable text becomes
        // 400. Empty text becomes 400 only if the toggle is on; otherwise the rule is left
        // unchanged.
        viewHolder.etMerge.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewHolder.etMerge.addTextChangedListener(textWatcher);
                } else {
                    viewHolder.etMerge.removeTextChangedListener(textWatcher);
                    String text = viewHolder.etMerge.getText().toString();
                    LogOut.showLog("AssignmentRulesYiHeActivity", "etMerge 失去焦点：" + text);
                    if (!StringUtils.isEmpty(text)) {
                        try {
                            int value = Integer.valueOf(text);
                            if (value < 1) {
                                viewHolder.etMerge.setText("400");
                                mStoreAssignRules.get(position).setExactlyMergeOrderLimit(400);
                            } else {
                                if (value > 2000) {
                                    viewHolder.etMerge.setText("2000");
                                    mStoreAssignRules.get(position).setExactlyMergeOrderLimit(2000);
                                } else {
                                    mStoreAssignRules.get(position).setExactlyMergeOrderLimit(value);
                                }
                            }
                        } catch (Exception e) {
                            viewHolder.etMerge.setText("400");
                            mStoreAssignRules.get(position).setExactlyMergeOrderLimit(400);
                        }
                    }else if(viewHolder.ivOpenMerge.isSelected()){
                        viewHolder.etMerge.setText("400");
                        mStoreAssignRules.get(position).setExactlyMergeOrderLimit(400);
                    }
                }
            }
        });

        // Same as the merge watcher, but for etMixed, with both the cap and the fallback at 200,
        // e.g. typing "350" rewrites the field to "200" and stores 200.
        TextWatcher textWatcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                LogOut.showLog("AssignmentRulesYiHeActivity", "etMixed输入：" + text);
                if (!StringUtils.isEmpty(text)) {
                    try {
                        int value = Integer.valueOf(text);
                        if (value >= 1) {
                            if (value > 200) {
                                viewHolder.etMixed.setText("200");
                                mStoreAssignRules.get(position).setExactlyNearStoreLimit(200);
                            } else {
                                mStoreAssignRules.get(position).setExactlyNearStoreLimit(value);
                            }
                        }
                    } catch (Exception e) {
                        viewHolder.etMixed.setText("200");
                        mStoreAssignRules.get(position).setExactlyNearStoreLimit(200);
                    }
                }
            }
        };

        // Same focus handling as etMerge, with 200 used both as the cap and as the replacement for
        // values below 1, unparseable text, or empty text while the toggle is on.
        viewHolder.etMixed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewHolder.etMixed.addTextChangedListener(textWatcher1);
                } else {
                    viewHolder.etMixed.removeTextChangedListener(textWatcher1);
                    String text = viewHolder.etMixed.getText().toString();
                    LogOut.showLog("AssignmentRulesYiHeActivity", "etMixed 失去焦点：" + text);
                    if (!StringUtils.isEmpty(text)) {
                        try {
                            int value = Integer.valueOf(text);
                            if (value < 1) {
                                viewHolder.etMixed.setText("200");
                                mStoreAssignRules.get(position).setExactlyNearStoreLimit(200);
                            } else {
                                if (value > 200) {
                                    viewHolder.etMixed.setText("200");
                                    mStoreAssignRules.get(position).setExactlyNearStoreLimit(200);
                                } else {
                                    mStoreAssignRules.get(position).setExactlyNearStoreLimit(value);
                                }
                            }
                        } catch (Exception e) {
                            viewHolder.etMixed.setText("200");
                            mStoreAssignRules.get(position).setExactlyNearStoreLimit(200);
                        }
                    }else if(viewHolder.ivOpenMixed.isSelected()){
                        viewHolder.etMixed.setText("200");
                        mStoreAssignRules.get(position).setExactlyNearStoreLimit(200);
                    }
                }
            }
        });

    }

    /**
     * Caches one row's views; it is kept as the row's tag so recycled rows skip the lookups.
     */
    class ViewHolder {
        ImageView into3, into5;
        TextView delete, into4, starttime, endtime, titledegrees, textdegrees, textrule, itemnumber, titleDistance, textDistance;
        LinearLayout linOnTheWay, linMerge, linMixed;
        ImageView ivOpenMerge, ivOpenMixed;
        EditText etMerge, etMixed;
        View line3, line4, line5, line7, line8;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Callbacks receive the list position. Apart from the toggles and number fields, this adapter
     * leaves all changes to the list to the host.
     */
    public interface ItemClickListener {
        void onDeleteClick(int position);

        void onStartTimeClick(int position);

        void onEndTimeClick(int position);

        void onRuleClick(int position);

        void onDegreesClick(int position);

        void onDistanceClick(int position);
    }

    /**
     * Formats a millisecond timestamp as 24-hour HH:mm, e.g. 3600000 gives "01:00" when the
     * default zone is UTC.
     */
    private String stampToDateOfHM(long s) {
        if (simpleDateFormat == null)
            simpleDateFormat = new SimpleDateFormat("HH:mm");
        Date date = new Date(s);
        String res;
        res = simpleDateFormat.format(date);
        return res;
    }
}

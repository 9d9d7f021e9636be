/*
 * Lets a user edit the timed assignment rules of one store for a group of weekdays and then save
 * or delete them on the server. The store id, the weekday list and, in edit mode, the existing
 * rules arrive as Intent extras, the latter two as JSON. The parsed rules live in one list that
 * the RecyclerView adapter shares by reference. Adapter row callbacks open the shared time or
 * option picker, and the picker's listener writes the chosen value back into that row and
 * refreshes it. On save, checkOk rejects overlapping time windows, and getUpDataList then expands
 * the rules into one copy per weekday for the upload.
 */
package com.bravovio.yihe.module.storeManage;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.SpecialAssignmentRulesAdapter;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.bean.StoreAssignRule;
import com.bravovio.yihe.bean.WeekBean;
import com.bravovio.yihe.bean.request.DelAssignmentRulesReq;
import com.bravovio.yihe.bean.request.SetAssignRuleReq;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.NoticeTitleDialog;
import com.bravovio.yihe.dialog.TimeConstraintPickerView;
import com.bravovio.yihe.listener.SoftKeyBoardListener;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.DateFormatUtil;
import com.bravovio.yihe.util.LogOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 伊禾 设置门店指派规则
 */

public class SpecialAssignmentRulesYiHeActivity extends BaseActivity {
    private final static String TAG = "SpecialAssignmentRulesYiHeActivity";

    private Context mContext;

    private ImageView btnBack;//返回
    private TextView tvTitle;//标题
    private TextView tvWeekName;//日期类型
    private TextView btnKeep;//保存按钮
    private RecyclerView mRecyclerView;
    private LoadingProgressDialog loadingProgressDialog;

    /**
     * Rule rows being edited; the adapter receives this same reference in initView, so edit mode
     * must replace it with the parsed rules before the adapter is built, and later mutations only
     * need a notify call.
     */
    private List<StoreAssignRule> list = new ArrayList<>();
    private final int TYPE_ADD = 1;
    private final int TYPE_CHANGE = 2;
    /**
     * Set to TYPE_ADD or TYPE_CHANGE in initView; it picks the title and decides in checkOk
     * whether an empty list just closes the screen or deletes the weekday's rules on the server.
     */
    private int type = 0;

    private List<StoreAssignRule> changeList;//传进来的门店规则数据源
    private List<WeekBean> weekBeans;//传进来的日期数据源
    private int storeId;//传进来的门店ID

    private SpecialAssignmentRulesAdapter adapter;
    /**
     * Maps 1-based rule ids to the display names from the assign_rules string array; the adapter
     * and the rule picker both read it.
     */
    private HashMap<Integer, String> assignRules = new HashMap<>();
    private TimeConstraintPickerView pickerView;//带范围的时间选择器
    private CommonPickerView commonPickerView;//通用选择器
    /**
     * The three option lists are built lazily on the first opening of their picker and then
     * reused, so later openings compute the preselected index differently from the first.
     */
    private List<CommonPickerBean> ruleBean;//通用选择器 - 规则
    private List<CommonPickerBean> DegreeBean;//通用选择器 - 角度
    private List<CommonPickerBean> DistanceBean;//通用选择器 - 距离

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_special_assignment_rules);
        mContext = this;
        // initView must run before initListener, because the click listeners are attached to views
        // that initView looks up.
        initView();
        initListener();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerview);
        btnKeep = findViewById(R.id.btn_keep);
        tvWeekName = findViewById(R.id.week_name);
        btnBack = findViewById(R.id.btn_back);
        tvTitle = findViewById(R.id.text_title);
        // Each picker is created once and reused for every row; each opening replaces its
        // listener, so only the most recent row position receives the selection.
        commonPickerView = new CommonPickerView(this);
        pickerView = new TimeConstraintPickerView(this);

        //设置规则名称
        assignRules.clear();
        String[] temp = getResources().getStringArray(R.array.assign_rules);
        // Keys start at 1, so the first array entry has id 1, which matches the default rule id in
        // addAssignmentRules; ids 4 and 5, which showRuleDialog gives special defaults, are the
        // fourth and fifth entries.
        for (int i = 0; i < temp.length; i++) {
            assignRules.put((i + 1), temp[i]);
        }

        // Falls back to 0 when the extra is absent, and that value is still sent in the requests.
        storeId = this.getIntent().getIntExtra("storeId", 0);
        LogOut.showLog(TAG, "传进来的门店ID：" + storeId);
        String List = this.getIntent().getStringExtra("changeList");
        // Whether the changeList extra is present alone chooses the mode: with it the JSON rules
        // are edited, without it the list starts with one default row.
        if (List != null) {
            type = TYPE_CHANGE;
            tvTitle.setText(mContext.getResources().getString(R.string.edit_special_hours));
            try {
                Gson gson = new Gson();
                changeList = gson.fromJson(List, new TypeToken<List<StoreAssignRule>>() {
                }.getType());
            } catch (Exception e) {
            }
            list = changeList;
            LogOut.showLog(TAG, "传进来的编辑数据源：" + changeList.toString());
        } else {
            type = TYPE_ADD;
            tvTitle.setText(mContext.getResources().getString(R.string.add_special_time));
            // The adapter does not exist yet here, so addAssignmentRules only appends the default
            // row and skips its notify and scroll step.
            addAssignmentRules();
        }

        String List2 = this.getIntent().getStringExtra("list");
        try {
            Gson gson = new Gson();
            // A missing or malformed list extra is swallowed and leaves weekBeans null, so the
            // weekday label stays unset.
            weekBeans = gson.fromJson(List2, new TypeToken<List<WeekBean>>() {
            }.getType());
        } catch (Exception e) {
        }
        if (weekBeans != null) {
            // Sorts weekBeans in place by id; this order also fixes which weekday checkOk deletes
            // in edit mode and the grouping order of the upload.
            sortSoreWeek(weekBeans);
            String weekString = "";
            // The first weekday name is shown whole and later ones pass through controlString,
            // joined by "、"; for example, three three-character names show as the first name
            // followed by the last character of each of the others.
            for (int i = 0; i < weekBeans.size(); i++) {
                if (i == 0) {
                    weekString += weekBeans.get(i).week;
                } else {
                    weekString += "、" + controlString(weekBeans.get(i).week);
                }
            }
            tvWeekName.setText(weekString);
            LogOut.showLog(TAG, "传进来的日期数据源：" + weekBeans.toString());
        }

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter gets the live rule list and the id-to-name map; row clicks come back through
        // specialAdapterListener.
        adapter = new SpecialAssignmentRulesAdapter(mContext, list, assignRules);
        adapter.setSpecialAdapterListener(specialAdapterListener);
        mRecyclerView.setAdapter(adapter);

    }

    //日期处理：三个字的名称只保留第三个字
    private String controlString(String str) {
        // Null becomes an empty string, a three-character name keeps only its third character, and
        // names of any other length are returned unchanged.
        if (str != null) {
            if (str.length() == 3) {
                str = str.substring(2);
            }
        } else {
            str = "";
        }
        return str;
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnKeep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When checkOk returns false it has already acted: it showed the overlap dialog,
                // finished the screen, or started the delete request. The save request is only
                // sent when it returns true.
                if (checkOk()) {
                    setAssignRule(storeId);
                }

            }
        });

        //监听键盘显示与隐藏
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                LogOut.showLog(TAG, "键盘显示 高度" + height);
            }

            @Override
            public void keyBoardHide(int height) {
                LogOut.showLog(TAG, "键盘隐藏 高度" + height);
                // Rebinds every row after the soft keyboard closes.
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        });
    }

    //--------------------------------------------
    //List 点击事件的回调
    //--------------------------------------------
    private SpecialAssignmentRulesAdapter.onSpecialAdapterListener specialAdapterListener = new SpecialAssignmentRulesAdapter.onSpecialAdapterListener() {

        @Override
        public void onAddClick() {
            hideShowKeyboard();
            addAssignmentRules();
        }

        @Override
        public void onDeleteClick(int position) {
            LogOut.showLog(TAG, "onDeleteClick（）");
            hideShowKeyboard();
            // Removing a row shifts every later position, which is why the whole data set is
            // refreshed instead of a single item.
            list.remove(position);
            if (adapter != null) adapter.notifyDataSetChanged();
        }

        @Override
        public void onStartTimeClick(int position) {
            LogOut.showLog(TAG, "onStartTimeClick（）");
            hideShowKeyboard();
            selectStartTime(position);
        }

        @Override
        public void onEndTimeClick(int position) {
            LogOut.showLog(TAG, "onEndTimeClick（）");
            hideShowKeyboard();
            selectEndTime(position);
        }

        @Override
        public void onRuleClick(int position) {
            LogOut.showLog(TAG, "onRuleClick（）");
            hideShowKeyboard();
            // Each option handler passes the row's current value so the picker can preselect it
            // and ignore a selection that does not change it.
            showRuleDialog(list.get(position).getAssignRule(), position);
        }

        @Override
        public void onDegreesClick(int position) {
            LogOut.showLog(TAG, "onDegreesClick（）");
            hideShowKeyboard();
            showDegreeDialog(list.get(position).getDegrees(), position);
        }

        @Override
        public void onDistanceClick(int position) {
            LogOut.showLog(TAG, "onDistanceClick（）");
            hideShowKeyboard();
            showDistanceDialog(list.get(position).getExactlyLimit(), position);
        }
    };


    //增加
    private void addAssignmentRules() {
        // A new row starts with rule id 1 and all angle and distance limits at zero; only the hour
        // and minute of the two timestamps are shown and edited later.
        StoreAssignRule bean = new StoreAssignRule();
        bean.setStartTime(946656000000L);//2000/01/01 00:00
        bean.setEndTime(946742399000L);//2000/01/01 23:59:59
        bean.setAssignRule(1);
        bean.setDegrees(0);
        bean.setExactlyLimit(0);
        bean.setExactlyMergeOrderLimit(0);
        bean.setExactlyNearStoreLimit(0);

        LogOut.showLog(TAG, "onAddClick（）：" + bean.toString());
        list.add(bean);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // Scrolls to the newly appended row, which is always the last item.
            mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);//滚动到最后一项
        }
    }

    //开始时间选择器
    private void selectStartTime(final int itemPosition) {
        // Reads the current start as "H:mm" text to preselect it, and bounds the start to one
        // minute before the end; for example, an end of 18:30 gives 1110 − 1 = 1109 minutes, that
        // is 18:29.
        String hm = DateFormatUtil.stampToDateOfHM(list.get(itemPosition).getStartTime());
        String[] h = hm.split(":");
        final int startH = Integer.valueOf(h[0]);
        final int startM = Integer.valueOf(h[1]);
        final int endMinutes = getHMTimestamp(list.get(itemPosition).getEndTime()) - 1;

        pickerView.setSelectedListener(new TimeConstraintPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean hourBean, CommonPickerBean minuteBean, OptionsPickerView view) {
                view.dismiss();
                LogOut.showLog(TAG, "选择的Hour：" + hourBean.toString() + " | 选择的min：" + minuteBean.toString()
                        + " 输入开始时间：" + setHM(hourBean.id, minuteBean.id, list.get(itemPosition).getStartTime()));
                // setHM replaces only the hour and minute, so the date part of the stored start
                // timestamp is kept.
                list.get(itemPosition).setStartTime(setHM(hourBean.id, minuteBean.id, list.get(itemPosition).getStartTime()));
                if (adapter != null) adapter.notifyItemChanged(itemPosition);
            }
        });
        // Offers 00:00 up to the computed limit and preselects the current start, so the picker
        // never offers a start at or after the end.
        pickerView.ShowDialog(0, 0, endMinutes / 60, endMinutes % 60, startH, startM);
    }

    //结束时间选择器
    private void selectEndTime(final int itemPosition) {
        String hm = DateFormatUtil.stampToDateOfHM(list.get(itemPosition).getEndTime());
        // The end's lower bound is one minute after the start; for example, a start of 08:00 is
        // 480 minutes, plus 1 gives 481, shown as 8:01.
        final int startMinutes = getHMTimestamp(list.get(itemPosition).getStartTime()) + 1;
        String[] h = hm.split(":");
        final int endH = Integer.valueOf(h[0]);
        final int endM = Integer.valueOf(h[1]);

        pickerView.setSelectedListener(new TimeConstraintPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean hourBean, CommonPickerBean minuteBean, OptionsPickerView view) {
                view.dismiss();
                LogOut.showLog(TAG, "选择的Hour：" + hourBean.toString() + " | 选择的min：" + minuteBean.toString()
                        + " 输入结束时间：" + setHM(hourBean.id, minuteBean.id, list.get(itemPosition).getEndTime()));
                list.get(itemPosition).setEndTime(setHM(hourBean.id, minuteBean.id, list.get(itemPosition).getEndTime()));
                if (adapter != null) adapter.notifyItemChanged(itemPosition);
            }
        });
        // The end may range from that bound up to 23:59, with the current end preselected.
        pickerView.ShowDialog(startMinutes / 60, startMinutes % 60, 23, 59, endH, endM);
    }

    private void showRuleDialog(int selected, final int itemPosition) {
        int position = 0;
        // On later openings the cached list is searched by id; on the first opening the list is
        // built from the map's entries. Either way the preselected index stays 0 when no id
        // matches.
        if (ruleBean != null) {
            for (int i = 0; i < ruleBean.size(); i++) {
                if (ruleBean.get(i).id == selected) {
                    position = i;
                    break;
                }
            }
        } else {
            ruleBean = new ArrayList<>();
            for (Map.Entry<Integer, String> rule : assignRules.entrySet()) {
                CommonPickerBean bean = new CommonPickerBean();
                bean.id = rule.getKey();
                bean.name = rule.getValue();
                ruleBean.add(bean);
                if (selected == bean.id) {
                    position = ruleBean.size() - 1;
                }
            }
        }

        // The selected rule is captured so that picking the same rule again leaves the row
        // untouched.
        final int currentRule = selected;
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int position) {
                if (currentRule != bean.id) {
                    //更新值
                    list.get(itemPosition).setAssignRule(bean.id);
                    list.get(itemPosition).setAssignRuleValue(bean.name);
                    // Rule 4 only sets the angle to 30 and rule 5 only sets the distance limit to
                    // 300, leaving the other fields as they were; any other rule sets all four
                    // limit fields to 0.
                    if (bean.id == 4) {//默认角度值
                        list.get(itemPosition).setDegrees(30);
                    } else if (bean.id == 5) {//默认距离值
                        list.get(itemPosition).setExactlyLimit(300);
                    } else {
                        list.get(itemPosition).setDegrees(0);
                        list.get(itemPosition).setExactlyLimit(0);
                        list.get(itemPosition).setExactlyMergeOrderLimit(0);
                        list.get(itemPosition).setExactlyNearStoreLimit(0);
                    }
                    if (adapter != null) adapter.notifyItemChanged(itemPosition);
                }
            }
        });
        commonPickerView.ShowDialog(ruleBean, position);
    }

    private void showDegreeDialog(int selected, final int itemPosition) {
        int position;
        // The first build creates 19 options from 0 to 180 in steps of 10 and preselects index 4
        // (40) unless the current value matches one of them, such as 30 at index 3.
        if (DegreeBean == null) {
            DegreeBean = new ArrayList<>();
            position = 4;
            for (int i = 0; i <= 18; i++) {
                CommonPickerBean bean = new CommonPickerBean();
                bean.id = i * 10;
                bean.name = "" + bean.id;
                DegreeBean.add(bean);
                if (selected == bean.id) {
                    position = i;
                }
            }
        } else {
            // Once the list is cached, the index is derived directly, for example 30 / 10 = 3.
            position = selected / 10;
        }
        final int currentDegree = selected;
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int position) {
                if (currentDegree != bean.id) {
                    //更新值
                    list.get(itemPosition).setDegrees(bean.id);
                    if (adapter != null) adapter.notifyItemChanged(itemPosition);
                }
            }
        });
        commonPickerView.ShowDialog(DegreeBean, position);
    }

    private void showDistanceDialog(int selected, final int itemPosition) {
        int position;
        // The first build creates 30 options from 100 to 3000 in steps of 100, labelled with the
        // meter suffix, and preselects index 3 (400) unless the current value matches, such as 300
        // at index 2.
        if (DistanceBean == null) {
            DistanceBean = new ArrayList<>();
            position = 3;
            for (int i = 1; i <= 30; i++) {
                CommonPickerBean bean = new CommonPickerBean();
                bean.id = i * 100;
                bean.name = bean.id + getString(R.string.meter);
                DistanceBean.add(bean);
                if (selected == bean.id) {
                    position = i - 1;
                }
            }
        } else {
            // Once cached, the index is derived directly, for example 300 / 100 − 1 = 2.
            position = selected / 100 - 1;
        }
        final int currentDistance = selected;
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int position) {
                if (currentDistance != bean.id) {
                    //更新值
                    list.get(itemPosition).setExactlyLimit(bean.id);
                    if (adapter != null) adapter.notifyItemChanged(itemPosition);
                }
            }
        });
        commonPickerView.ShowDialog(DistanceBean, position);
    }


    //--------------------------------------------
    // 方法集合
    //--------------------------------------------
    //设置 时分
    private long setHM(int hour, int minute, long timestamp) {
        // Uses the default Calendar in the device time zone; only HOUR_OF_DAY and MINUTE change,
        // so the date, seconds and milliseconds of the input timestamp survive.
        Date mDate = new Date(timestamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mDate);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        Date data = calendar.getTime();
        return data.getTime();
    }

    //获得 时分 计算分钟
    private int getHMTimestamp(long timestamp) {
        // Converts a timestamp to minutes since midnight through its "H:mm" text, for example
        // "08:30" gives 8 × 60 + 30 = 510.
        String hm = DateFormatUtil.stampToDateOfHM(timestamp);
        String[] h = hm.split(":");
        Integer startH = Integer.valueOf(h[0]);
        Integer startM = Integer.valueOf(h[1]);
        return startH * 60 + startM;
    }


    //--------------------------------------------
    // Networks
    //--------------------------------------------

    private boolean checkOk() {
        // With no rules left, add mode just closes, while edit mode deletes the rules of the first
        // weekday after sorting and closes when the request succeeds.
        if (list == null || list.size() == 0) {
            LogOut.showLog(TAG, "没有添加任何规则");
            if (type == TYPE_ADD) {
                finish();
            } else {
                delAssignmentRules(storeId, weekBeans.get(0).id);
            }
            return false;
        }

        // Checks every ordered pair of different rows, treating row i as the window. If row j
        // starts later in raw timestamp order, j's start is tested against i's start and end;
        // otherwise j's end is tested. For example, i = 08:00–12:00 and j = 10:00–14:00 puts 10:00
        // inside i, so the overlap dialog is shown.
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                if (j != i) {
                    if (list.get(j).getStartTime() > list.get(i).getStartTime()) {//P大于开始时间 I
                        // isBelong compares the "H:mm" strings, so only the time of day of each
                        // timestamp takes part in the test.
                        boolean timeEx = DateFormatUtil.isBelong(
                                DateFormatUtil.stampToDateOfHM(list.get(j).getStartTime()),
                                DateFormatUtil.stampToDateOfHM(list.get(i).getStartTime()),
                                DateFormatUtil.stampToDateOfHM(list.get(i).getEndTime()));
                        LogOut.showLog(TAG, "P 大于开始时间 I : P判断时间-"
                                + DateFormatUtil.stampToDateOfHM(list.get(j).getStartTime())
                                + "; I开始时间-" + DateFormatUtil.stampToDateOfHM(list.get(i).getStartTime())
                                + "; I结束时间-" + DateFormatUtil.stampToDateOfHM(list.get(i).getEndTime())
                                + " | 结果：" + timeEx);
                        if (timeEx) {
                            LogOut.showLog(TAG, "当前时间存在时间段重叠！");
                            showTimeEx();
                            return false;
                        }
                    } else {//P小于开始时间 I
                        boolean timeEx = DateFormatUtil.isBelong(
                                DateFormatUtil.stampToDateOfHM(list.get(j).getEndTime()),
                                DateFormatUtil.stampToDateOfHM(list.get(i).getStartTime()),
                                DateFormatUtil.stampToDateOfHM(list.get(i).getEndTime()));
                        LogOut.showLog(TAG, "P 小于开始时间 I : P判断时间-"
                                + DateFormatUtil.stampToDateOfHM(list.get(j).getEndTime())
                                + "; I开始时间-" + DateFormatUtil.stampToDateOfHM(list.get(i).getStartTime())
                                + "; I结束时间-" + DateFormatUtil.stampToDateOfHM(list.get(i).getEndTime())
                                + " | 结果：" + timeEx);
                        if (timeEx) {
                            LogOut.showLog(TAG, "当前时间存在时间段重叠！");
                            showTimeEx();
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    private void showTimeEx() {
        // The dialog has a single action button that just dismisses it; the user stays on the
        // screen to fix the times.
        final NoticeTitleDialog dialog = new NoticeTitleDialog(mContext,
                mContext.getResources().getString(R.string.current_time_overlaps));
        dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onActionClick() {
                dialog.dismiss();
            }
        });
        dialog.setAction(mContext.getResources().getString(R.string.i_know));
        dialog.show();
    }

    // 设置门店值指派规则 setAssignRule()
    private void setAssignRule(int storeId) {
        // Refreshes the rows before the payload is built.
        if (adapter != null) adapter.notifyDataSetChanged();
        showLoading();
        SetAssignRuleReq req = new SetAssignRuleReq();
        req.setStoreId(storeId);
        // The payload contains every rule row once for each selected weekday; see getUpDataList.
        List<StoreAssignRule> data = getUpDataList();
        req.setAssignRuleData(data);
        LogOut.showLog(TAG, "参数  设置门店值指派规则 setAssignRule()：" + JsonUitls.parameters(getApplicationContext(), req));
        HttpUtil.post(getApplicationContext(), HttpURL.UPDATE_ASSIGN_RULES_SETTING,
                JsonUitls.parameters(getApplicationContext(), req), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        LogOut.showLog(TAG, "成功 设置门店值指派规则 setAssignRule()：" + result.toString());
                        dismissLoading();
                        LogOut.showToast(mContext, getString(R.string.network_finish));
                        // On success the screen closes after a toast. On error it stays open with
                        // the loading dialog dismissed and the rows refreshed, so the user can
                        // save again.
                        finish();
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        super.errorCallBack(result);
                        LogOut.showLog(TAG, "失败 设置门店值指派规则 setAssignRule()：" + result.toString());
                        dismissLoading();
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                });
    }

    //删除日期下的所有指派规则 delAssignmentRules()
    private void delAssignmentRules(int storeId, int weekType) {
        showLoading();
        DelAssignmentRulesReq req = new DelAssignmentRulesReq();
        req.setStoreId(storeId);
        // The week type sent is the id of the first weekday after sorting, as passed in from
        // checkOk.
        req.setWeekType(weekType);
        HttpUtil.post(getApplicationContext(), HttpURL.DEL_ASSIGN_RULES_SETTING,
                JsonUitls.parameters(getApplicationContext(), req), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {
                        LogOut.showLog(TAG, "成功 删除规则delAssignmentRules（）：" + result.toString());
                        dismissLoading();
                        LogOut.showToast(mContext, getString(R.string.network_finish));
                        finish();
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        super.errorCallBack(result);
                        LogOut.showLog(TAG, "失败 删除规则delAssignmentRules（）：" + result.toString());
                        dismissLoading();
                    }
                });
    }

    private List<StoreAssignRule> getUpDataList() {
        List<StoreAssignRule> datas = new ArrayList<>();
        // Sorts the shared list in place, so the rows on screen are reordered by start time as
        // well.
        sortSore(list);//时间排序
        // Builds a weekday-major list: for example, 2 weekdays and 3 rules give 6 entries, the 3
        // rules in start order for the lower weekday id followed by the same for the next. weekly
        // is set on the object returned by clone(), not on the displayed row.
        for (int i = 0; i < weekBeans.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                StoreAssignRule data = list.get(j).clone();
                data.setWeekly(weekBeans.get(i).id);
                datas.add(data);
            }
        }
        return datas;
    }

    // Start：Loading dialog setting
    private void showLoading() {
        // The loading dialog is created lazily once and reused by both network calls.
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(mContext, false);
        }
        loadingProgressDialog.show();
    }

    private void dismissLoading() {
        if (loadingProgressDialog != null) {
            // Dismissing only a dialog that is showing lets this run safely from both success and
            // error callbacks.
            if (loadingProgressDialog.isShowing()) {
                loadingProgressDialog.dismiss();
            }
        }
    }
    // End：Loading dialog setting

    //对日期排序
    private void sortSoreWeek(List<WeekBean> beans) {
        Collections.sort(beans, mWeekBeanComparator);
    }

    //对时间排序
    private void sortSore(List<StoreAssignRule> beans) {
        Collections.sort(beans, mComparator);
    }

    //日期比较器
    private Comparator<WeekBean> mWeekBeanComparator = new Comparator<WeekBean>() {
        @Override
        public int compare(WeekBean o1, WeekBean o2) {
            WeekBean first = o1;
            WeekBean second = o2;
            // Orders weekdays by ascending id.
            return (first.id - second.id);
        }
    };

    //时间比较器
    private Comparator<StoreAssignRule> mComparator = new Comparator<StoreAssignRule>() {
        @Override
        public int compare(StoreAssignRule object1, StoreAssignRule object2) {
            StoreAssignRule dt1 = object1;
            StoreAssignRule dt2 = object2;
            // Orders rules by ascending start timestamp.
            return (int) (dt1.getStartTime() - dt2.getStartTime());
        }
    };

    public void hideShowKeyboard() {
        View v = getCurrentFocus();
        // Only hides the keyboard when some view holds focus, since the window token comes from
        // that view.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the context reference and closes the loading dialog and both pickers so none of
        // them stays attached to the destroyed window.
        mContext = null;
        try {
            if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                loadingProgressDialog.dismiss();
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }

        if (commonPickerView != null) {
            commonPickerView.CloseDialog();
        }
        if (pickerView != null) {
            pickerView.CloseDialog();
        }
    }
}

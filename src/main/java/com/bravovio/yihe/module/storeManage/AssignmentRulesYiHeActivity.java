/*
 * Shows and edits a store's order-assignment rules: a list of time-of-day segments, each with a
 * rule type and an optional angle or distance limit, plus a two-choice effective-time setting. The
 * rules are fetched by store id on start, sorted by start time and bound in place to the
 * RecyclerView adapter through mStoreAssignRules. Each edit goes through a picker dialog whose
 * listener copies the list to mStoreAssignRulesTemp, clones the rows it changes and copies the
 * result back before notifying the adapter. Saving posts the sorted rule list and then, if the
 * radio choice changed, the effective-time value. Network results reach the UI through mHandler
 * messages, and a successful save closes the screen.
 */
package com.bravovio.yihe.module.storeManage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.AssignmentRulessAdapter;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.bean.StoreAssignRule;
import com.bravovio.yihe.bean.request.AssignRuleBean;
import com.bravovio.yihe.bean.request.GetAssignRuleReq;
import com.bravovio.yihe.bean.request.SetAssignEffectiveRuleReq;
import com.bravovio.yihe.bean.request.SetAssignRuleReq;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.TimeConstraintPickerView;
import com.bravovio.yihe.listener.SoftKeyBoardListener;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 说明:分单规则
 */
public class AssignmentRulesYiHeActivity extends BaseActivity{
    private String TAG = "AssignmentRulesYiHeActivity";
    private RecyclerView mRecyclerView;
    private ImageView btnBack;
    private TextView textTitle, btnKeep;
    private LoadingProgressDialog loadingDialog;
    /**
     * Rows shown by the adapter, which holds this same list, so it is refilled with clear and
     * addAll rather than replaced; it is kept ordered by start time.
     */
    private List<StoreAssignRule> mStoreAssignRules = new ArrayList<>();
    /**
     * Scratch list: every edit and save clears it and copies mStoreAssignRules in first, so its
     * contents only matter within one call.
     */
    private List<StoreAssignRule> mStoreAssignRulesTemp = new ArrayList<>();
    /**
     * Rule id to label, filled in initData with ids starting at 1 and shared with the adapter.
     */
    private HashMap<Integer, String> assignRules = new HashMap<>();
    private AssignmentRulessAdapter mAssignmentRuleAdapter;
    /**
     * Picker options, built on the first dialog that needs them and reused by later dialogs.
     */
    private List<CommonPickerBean> ruleBean, DegreeBean, DistanceBean, typeBean;
    private CommonPickerView commonPickerView;
    private TimeConstraintPickerView mTimeConstraintPickerView;
    private int mStoreId;
    /**
     * Effective-time value as last loaded from the server; 0 selects rb0 and any other value rb1.
     * Only the load sets it, and a successful save finishes the activity instead of updating it.
     */
    private int effectiveTimeRule;
    private RadioGroup radioGroup;
    private RadioButton rb0;
    private RadioButton rb1;
    /**
     * Shared by all instances and created on first use in stampToDateOfHM; it formats in the
     * device's default time zone.
     */
    private static SimpleDateFormat simpleDateFormat;
    /**
     * 按开始时间排序
     */
    private Comparator mComparator = new Comparator<StoreAssignRule>() {
        @Override
        public int compare(StoreAssignRule o1, StoreAssignRule o2) {
            // Orders by ascending startTime by comparing the difference of the two millisecond
            // values, so 09:00 sorts before 12:00 on the same day.
            return (int) (o1.getStartTime() - o2.getStartTime());
        }
    };
    /**
     * Message codes for mHandler: load success, load failure, save success and save failure.
     */
    private final int WHAT_GET_SUCCESS = 1;
    private final int WHAT_GET_ERROR = 2;
    private final int WHAT_SET_SUCCESS = 3;
    private final int WHAT_SET_ERROR = 4;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case WHAT_GET_SUCCESS:
                    // msg.obj is the data part of the AssignRuleBean parsed in getAssignRule.
                    AssignRuleBean.AssignRuleData assignRuleData = (AssignRuleBean.AssignRuleData) msg.obj;
                    List<StoreAssignRule> storeAssignRuleList = assignRuleData.getStoreAssignRuleList();
                    // Rows are sorted by start time before display, which the time pickers rely on
                    // since they read the neighbours at position - 1 and position + 1.
                    sortSore(storeAssignRuleList);
                    mStoreAssignRules.clear();
                    mStoreAssignRules.addAll(storeAssignRuleList);
                    mAssignmentRuleAdapter.notifyDataSetChanged();
                    effectiveTimeRule = assignRuleData.getEffectiveTimeRule();
                    checkRadio(effectiveTimeRule);

                    break;
                case WHAT_GET_ERROR:
                    LogOut.showToast(getApplicationContext(), (String) msg.obj);
                    break;
                case WHAT_SET_SUCCESS:
                    // Reached after the rules and, if it changed, the effective-time value were
                    // saved; the screen closes.
                    LogOut.showToast(getApplicationContext(), (String) msg.obj);
                    finish();
                    break;
                case WHAT_SET_ERROR:
                    //恢复原来的选择
                    checkRadio(effectiveTimeRule);
                    mAssignmentRuleAdapter.notifyDataSetChanged();
                    LogOut.showToast(getApplicationContext(), (String) msg.obj);
                    break;
                default:
                    // Any other code is shown as a toast, with msg.obj read as its text.
                    LogOut.showToast(getApplicationContext(), (String) msg.obj);
                    break;
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window calls come before setContentView, which requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_assignment_rules);
        // initView must run first: initData starts the load that shows loadingDialog, and
        // initListener attaches to the adapter and radio buttons that initView creates.
        initView();
        initData();
        initListener();
    }

    private void checkRadio(int effectiveTimeRule) {
        // Any value other than 0 checks rb1.
        radioGroup.check(effectiveTimeRule == 0 ? rb0.getId() : rb1.getId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An exception from dismissing is logged and ignored so the rest of teardown still runs.
        try{
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }catch (Exception e){
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed)  + e.getMessage());
        }
        if (commonPickerView != null) {
            commonPickerView.CloseDialog();
        }
        if (mTimeConstraintPickerView != null) {
            mTimeConstraintPickerView.CloseDialog();
        }
        // Drops pending messages so a late network result does not update or finish a destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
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
                // Saves with the loaded effective-time value, so only the rule list is posted.
                setAssignRule(mStoreId);
            }
        });
        mAssignmentRuleAdapter.setItemClickListener(new AssignmentRulessAdapter.ItemClickListener() {

            @Override
            public void onAddClick() {
                addRuleSelectTime();
            }

            @Override
            public void onDeleteClick(int position) {
                hideShowKeyboard();
                deleteRule(position);
            }

            @Override
            public void onStartTimeClick(int position) {
                hideShowKeyboard();
                selectStartTime(position);
            }

            @Override
            public void onEndTimeClick(int position) {
                hideShowKeyboard();
                selectEndTime(position);
            }

            @Override
            public void onRuleClick(int position) {
                hideShowKeyboard();
                // The row's current value is passed so the picker opens on it and an unchanged
                // choice can be ignored.
                int currentRule = mStoreAssignRules.get(position).getAssignRule();
                showRuleDialog(currentRule, position);
            }

            @Override
            public void onDegreesClick(int position) {
                hideShowKeyboard();
                int currentDegree = mStoreAssignRules.get(position).getDegrees();
                showDegreeDialog(currentDegree, position);
            }


            @Override
            public void onDistanceClick(int position) {
                hideShowKeyboard();
                int currentDistance = mStoreAssignRules.get(position).getExactlyLimit();
                showDistanceDialog(currentDistance, position);
            }
        });

        rb0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves only when the choice differs from the stored value. The current rule list
                // is saved, then the new value, and on failure the radio is set back to
                // effectiveTimeRule.
                if (rb0.isChecked() && effectiveTimeRule != 0){
                    mStoreAssignRulesTemp.clear();
                    mStoreAssignRulesTemp.addAll(mStoreAssignRules);
                    setAssignRule(mStoreId,0);
                }
            }
        });

        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as rb0, for value 1.
                if (rb1.isChecked() && effectiveTimeRule != 1){
                    mStoreAssignRulesTemp.clear();
                    mStoreAssignRulesTemp.addAll(mStoreAssignRules);
                    setAssignRule(mStoreId,1);
                }
            }
        });

        //监听虚拟键盘
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                LogOut.showLog(TAG, "键盘显示 高度" + height);
            }

            @Override
            public void keyBoardHide(int height) {
                LogOut.showLog(TAG, "键盘隐藏 高度" + height);
                // Redraws all rows whenever the soft keyboard closes.
                if (mAssignmentRuleAdapter != null) {
                    mAssignmentRuleAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    // 删除规则
    private void deleteRule(int postion) {
        // Removes the row at postion and extends the row before it to cover its span, keeping that
        // earlier row's rule. postion must be at least 1, since the row before it is read.
        // Example: rows 08:00–11:59 and 12:00–17:59; deleting row 1 leaves one row 08:00–17:59.
        mStoreAssignRulesTemp.clear();
        mStoreAssignRulesTemp.addAll(mStoreAssignRules);
        /**
         * 实现删除时间段
         * 获取当前位置上一个数据
         */
        StoreAssignRule nextAssignRule = mStoreAssignRulesTemp.get(postion - 1).clone();// 上一个数据
        // The clone replaces the old object in the list, so the object the adapter showed before
        // is not changed in place.
        mStoreAssignRulesTemp.set(postion - 1, nextAssignRule);
        // 将结束时间改成删除的时间段的结束时间
        nextAssignRule.setEndTime(mStoreAssignRulesTemp.get(postion).getEndTime());
        mStoreAssignRulesTemp.remove(postion);
        mStoreAssignRules.clear();
        mStoreAssignRules.addAll(mStoreAssignRulesTemp);
        mAssignmentRuleAdapter.notifyDataSetChanged();
    }

    // 选择结束时间
    private void selectEndTime(final int position) {
        // Needs a row after position, because the next row's start moves together with this row's
        // end.
        final StoreAssignRule nextAssignRule = mStoreAssignRules.get(position + 1);//下一个
        StoreAssignRule assignRule = mStoreAssignRules.get(position);//当前的排班规则
        String endTime = stampToDateOfHM(assignRule.getEndTime());
        String[] split = endTime.split(":");
        int hCurrent = Integer.valueOf(split[0]);
        int mCurrent = Integer.valueOf(split[1]);
        // Allowed end range in minutes of the day: one after this row's start up to two before the
        // next row's end, so both rows keep at least one minute. E.g. this row starting 08:00 and
        // the next ending 18:00 give 481 to 1078, that is 08:01 to 17:58.
        int minTime = getHMTimestamp(assignRule.getStartTime()) + 1;
        int maxTime = getHMTimestamp(nextAssignRule.getEndTime()) - 2;
        // No room to move the boundary, so no picker is shown.
        if (minTime >= maxTime) {
            return;
        }
        mTimeConstraintPickerView.setSelectedListener(new TimeConstraintPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean fistBean, CommonPickerBean sencodBean, OptionsPickerView pvOptions) {
                pvOptions.dismiss();
                mStoreAssignRulesTemp.clear();
                mStoreAssignRulesTemp.addAll(mStoreAssignRules);

                StoreAssignRule nextAssignRule = mStoreAssignRulesTemp.get(position + 1).clone();//下一个排班
                StoreAssignRule assignRule = mStoreAssignRulesTemp.get(position).clone();//当前的排班
                mStoreAssignRulesTemp.set(position+1,nextAssignRule);
                mStoreAssignRulesTemp.set(position,assignRule);


                // The next row starts one minute after the picked end; picking 14:30 gives 871, so
                // the next row starts at 14:31.
                int minute = fistBean.id * 60 + sencodBean.id + 1;
                assignRule.setEndTime(setHM(fistBean.id,sencodBean.id,assignRule.getEndTime()));
                nextAssignRule.setStartTime(setHM(minute / 60,minute % 60,nextAssignRule.getStartTime()));
                mStoreAssignRules.clear();
                mStoreAssignRules.addAll(mStoreAssignRulesTemp);
                mAssignmentRuleAdapter.notifyDataSetChanged();
            }
        });
        // Opens on the current end, limited to minTime..maxTime split into hours and minutes.
        mTimeConstraintPickerView.ShowDialog(minTime / 60, minTime % 60, maxTime / 60, maxTime % 60, hCurrent, mCurrent);
    }

    // 选择开始时间
    private void selectStartTime(final int position) {
        // Mirror of selectEndTime: needs a row before position, whose end follows this row's
        // start.
        StoreAssignRule assignRuleUp = mStoreAssignRules.get(position - 1);
        StoreAssignRule assignRule = mStoreAssignRules.get(position);
        // 选择时间
        String startTime = stampToDateOfHM(assignRule.getStartTime());
        String[] split = startTime.split(":");
        int hCurrent = Integer.valueOf(split[0]);
        int mCurrent = Integer.valueOf(split[1]);
        // Start may range from two after the previous row's start to one before this row's end; a
        // previous start of 08:00 and an end of 17:59 here give 482 to 1078.
        int minTime = getHMTimestamp(assignRuleUp.getStartTime()) + 2;
        int maxTime = getHMTimestamp(assignRule.getEndTime()) - 1;
        if (minTime >= maxTime) {
            return;
        }
        mTimeConstraintPickerView.setSelectedListener(new TimeConstraintPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean fistBean, CommonPickerBean sencodBean, OptionsPickerView pvOptions) {
                pvOptions.dismiss();
                mStoreAssignRulesTemp.clear();
                mStoreAssignRulesTemp.addAll(mStoreAssignRules);

                StoreAssignRule assignRuleUp = mStoreAssignRulesTemp.get(position - 1).clone();
                StoreAssignRule assignRule = mStoreAssignRulesTemp.get(position).clone();
                mStoreAssignRulesTemp.set(position - 1,assignRuleUp);
                mStoreAssignRulesTemp.set(position,assignRule);

                // The previous row ends one minute before the picked start; picking 10:00 gives
                // 599, so it ends at 09:59.
                int minute = fistBean.id * 60 + sencodBean.id - 1;
                assignRule.setStartTime(setHM(fistBean.id,sencodBean.id,assignRule.getStartTime()));
                assignRuleUp.setEndTime(setHM(minute / 60,minute % 60,assignRuleUp.getEndTime()));
                mStoreAssignRules.clear();
                mStoreAssignRules.addAll(mStoreAssignRulesTemp);
                mAssignmentRuleAdapter.notifyDataSetChanged();
            }
        });
        mTimeConstraintPickerView.ShowDialog(minTime / 60, minTime % 60, maxTime / 60, maxTime % 60, hCurrent, mCurrent);
    }

    // 设置时间
    private long setHM(int hh, int mm, long currentTime) {
        // Keeps the day, seconds and milliseconds of currentTime and replaces only hour and
        // minute, in the default time zone.
        Date date = new Date(currentTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hh);
        calendar.set(Calendar.MINUTE, mm);
        return calendar.getTime().getTime();
    }


    /**
     * 添加规则
     */
    private void addRuleSelectTime() {
        // Adding splits an existing row at the picked time; the picker allows the whole day and
        // opens at 12:00.
        mTimeConstraintPickerView.setSelectedListener(new TimeConstraintPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean fistBean, CommonPickerBean sencodBean, OptionsPickerView pvOptions) {
                boolean hasTime = false;
                boolean hasRight = false;
                StoreAssignRule rule = null;

                // A pick is refused if it equals any row's start or end as HH:mm text, or is
                // exactly one minute after a row's start, which would make that row end at its own
                // start time.
                for (int i = 0; i < mStoreAssignRules.size(); i++) {
                    rule = mStoreAssignRules.get(i);
                    String startTime = stampToDateOfHM(rule.getStartTime());
                    String endTime = stampToDateOfHM(rule.getEndTime());
                    if (TextUtils.equals(startTime, fistBean.name + ":" + sencodBean.name)
                            || TextUtils.equals(endTime, fistBean.name + ":" + sencodBean.name)){
                        hasTime = true;
                        break;
                    }
                    int startT = getHMTimestamp(rule.getStartTime()) + 1;
                    if (startT == fistBean.id * 60 + sencodBean.id) {
                        hasRight = true;
                        break;
                    }
                }
                if (hasTime) {// 说明时间重复了
                    LogOut.showToast(getApplicationContext(), fistBean.name + ":" + sencodBean.name + getString(R.string.the_time_already_exists));
                    return;
                }
                if (hasRight) {
                    LogOut.showToast(getApplicationContext(), fistBean.name + ":" + sencodBean.name + getString(R.string.this_time_is_not_optional));
                    return;
                }
                pvOptions.dismiss();
                // The target is the first row whose end is after the pick; postion stays 0 if none
                // is.
                int postion = 0;
                int minute = fistBean.id * 60 + sencodBean.id;
                mStoreAssignRulesTemp.clear();
                mStoreAssignRulesTemp.addAll(mStoreAssignRules);
                for (int i = 0; i < mStoreAssignRulesTemp.size(); i++) {
                    int minuteEnd = getHMTimestamp(mStoreAssignRulesTemp.get(i).getEndTime());
                    if (minute < minuteEnd) {
                        postion = i;
                        break;
                    }
                }
                // Example: rows 00:00–11:59 and 12:00–23:59, pick 15:00 (900). The first end after
                // 900 is row 1, which becomes 12:00–14:59, and its copy becomes 15:00–23:59 with
                // rule 1 and the regional label.
                StoreAssignRule assignRule = mStoreAssignRulesTemp.get(postion).clone();//获取当前的规则
                mStoreAssignRulesTemp.set(postion,assignRule);

                StoreAssignRule storeAssignRule = assignRule.clone();//新建规则 (复制当前的规则)
                // Ends the split row one minute before the pick.
                assignRule.setEndTime(setHM((minute - 1) / 60,(minute - 1) % 60,assignRule.getEndTime()));
                storeAssignRule.setStartTime(setHM(fistBean.id,sencodBean.id,storeAssignRule.getStartTime()));
                // New rows start with rule 1 and its label whatever the copied row had; degrees
                // and limits are kept from the copy.
                storeAssignRule.setAssignRule(1);
                storeAssignRule.setAssignRuleValue(getResources().getString(R.string.regional_mode));
                mStoreAssignRulesTemp.add(storeAssignRule);
                // The new row was appended at the end, so sorting moves it right after the row it
                // split.
                sortSore(mStoreAssignRulesTemp);
                mStoreAssignRules.clear();
                mStoreAssignRules.addAll(mStoreAssignRulesTemp);
                mAssignmentRuleAdapter.notifyDataSetChanged();
            }
        });
        mTimeConstraintPickerView.ShowDialog(0, 0, 23, 59, 12, 0);
    }

    /**
     * 获得时间在当天的分钟数
     */
    private int getHMTimestamp(long time) {
        // Turns a timestamp into minutes since local midnight through its HH:mm text; 14:30 gives
        // 870. The date part is dropped, so rows compare by time of day only.
        String hm = stampToDateOfHM(time);
        String[] split = hm.split(":");
        //使用split方法会将字符串分割为数组，因为只有一个:号，所以数组长度为2
        Integer hour = Integer.valueOf(split[0]);
        Integer minute = Integer.valueOf(split[1]);
        return hour * 60 + minute;
    }


    @SuppressLint("UseSparseArrays")
    private void initData() {
        // Rule ids are 1-based: the first entry of assign_rules is id 1, the id that
        // addRuleSelectTime gives new rows.
        assignRules.clear();
        String[] ruleAll = getResources().getStringArray(R.array.assign_rules);
        for (int i = 0; i < ruleAll.length; i++) {
            assignRules.put((i + 1), ruleAll[i]);
        }

        Intent intent = getIntent();
        // If the extra is missing the store id is 0, and the load is still requested with it.
        mStoreId = intent.getIntExtra("storeId",0);
        getAssignRule(mStoreId);
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerview);
        textTitle = findViewById(R.id.text_title);
        btnBack = findViewById(R.id.btn_back);
        btnKeep = findViewById(R.id.btn_keep);
        radioGroup = findViewById(R.id.rg);
        rb0 = findViewById(R.id.rb_0);
        rb1 = findViewById(R.id.rb_1);

        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps these two collections, so later edits change them in place and call
        // notifyDataSetChanged.
        mAssignmentRuleAdapter = new AssignmentRulessAdapter(this, mStoreAssignRules, assignRules);
        mRecyclerView.setAdapter(mAssignmentRuleAdapter);
        commonPickerView = new CommonPickerView(this);
        mTimeConstraintPickerView = new TimeConstraintPickerView(this);
    }

    private void showRuleDialog(int currentRule, final int itemPosition) {
        // Picker index to open on; it stays 0 when currentRule has no matching option.
        int position = 0;
        if (ruleBean != null) {
            for (int i = 0; i < ruleBean.size(); i++) {
                if (ruleBean.get(i).id == currentRule) {
                    position = i;
                    break;
                }
            }
        } else {
            // Built once from assignRules in the map's iteration order; later calls search this
            // list for currentRule.
            ruleBean = new ArrayList<>();
            for (Map.Entry<Integer, String> entry : assignRules.entrySet()) {
                CommonPickerBean pickerBean = new CommonPickerBean();
                pickerBean.id = entry.getKey();
                pickerBean.name = entry.getValue();
                ruleBean.add(pickerBean);
                if (currentRule == pickerBean.id) {
                    position = ruleBean.size() - 1;
                }
            }
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int position) {
                // currentRule is the value when the dialog opened; choosing the same rule changes
                // nothing.
                if (currentRule != bean.id) {
                    mStoreAssignRulesTemp.clear();
                    mStoreAssignRulesTemp.addAll(mStoreAssignRules);
                    StoreAssignRule storeAssignRule = mStoreAssignRulesTemp.get(itemPosition).clone();
                    mStoreAssignRulesTemp.set(itemPosition,storeAssignRule);

                    storeAssignRule.setAssignRule(bean.id);
                    storeAssignRule.setAssignRuleValue(bean.name);
                    // Rule 4 starts with a 30-degree angle and rule 5 with a limit of 300; both
                    // clear the merge-order and near-store limits. Any other rule clears degrees,
                    // the exactly limit and both of those limits.
                    if (bean.id == 4) {// 设置默认角度
                        storeAssignRule.setDegrees(30);
                        storeAssignRule.setExactlyMergeOrderLimit(0);
                        storeAssignRule.setExactlyNearStoreLimit(0);
                    } else if (bean.id == 5) { // 设置默认距离
                        storeAssignRule.setExactlyLimit(300);
                        storeAssignRule.setExactlyMergeOrderLimit(0);
                        storeAssignRule.setExactlyNearStoreLimit(0);
                    } else { // 其他情况先所有置为默认
                        storeAssignRule.setDegrees(0);
                        storeAssignRule.setExactlyLimit(0);
                        storeAssignRule.setExactlyMergeOrderLimit(0);
                        storeAssignRule.setExactlyNearStoreLimit(0);
                    }

                    mStoreAssignRules.clear();
                    mStoreAssignRules.addAll(mStoreAssignRulesTemp);
                    mAssignmentRuleAdapter.notifyDataSetChanged();
                }
            }
        });
        commonPickerView.ShowDialog(ruleBean, position);
    }



    private void showDegreeDialog(int currentDegree, final int itemPosition) {
        // Options run from 0 to 180 in steps of 10, 19 in all. Index 4 (40) only applies when the
        // list is first built and currentDegree is not a listed value; afterwards the index is
        // currentDegree / 10, so 30 gives 3.
        int  position = 4;
        if(DegreeBean == null){
            DegreeBean = new ArrayList<>();
            for (int i = 0; i <= 18; i++) {
                CommonPickerBean pickerBean = new CommonPickerBean();
                pickerBean.id = i * 10;
                pickerBean.name = pickerBean.id +"";
                DegreeBean.add(pickerBean);
                if (currentDegree == pickerBean.id) {
                    position = i;
                }
            }
        }else {
            position = currentDegree / 10;
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int position) {
                if (currentDegree != bean.id) {
                    mStoreAssignRulesTemp.clear();
                    mStoreAssignRulesTemp.addAll(mStoreAssignRules);
                    StoreAssignRule storeAssignRule = mStoreAssignRulesTemp.get(itemPosition).clone();
                    mStoreAssignRulesTemp.set(itemPosition,storeAssignRule);

                    storeAssignRule.setDegrees(bean.id);
                    mStoreAssignRules.clear();
                    mStoreAssignRules.addAll(mStoreAssignRulesTemp);
                    mAssignmentRuleAdapter.notifyDataSetChanged();
                }
            }
        });
        commonPickerView.ShowDialog(DegreeBean, position);
    }

    private void showDistanceDialog(int currentDistance, final int itemPosition) {
        // Options run from 100 to 3000 in steps of 100, 30 in all, labelled with the meter string.
        // Index 3 (400) is the default on first build; afterwards the index is currentDistance /
        // 100 - 1, so 300 gives 2.
        int  position = 3;
        if(DistanceBean == null){
            DistanceBean = new ArrayList<>();
            for (int i = 1; i <= 30; i++) {
                CommonPickerBean pickerBean = new CommonPickerBean();
                pickerBean.id = i * 100;
                pickerBean.name =pickerBean.id + getString(R.string.meter);
                DistanceBean.add(pickerBean);
                if (currentDistance == pickerBean.id) {
                    position = i  - 1;
                }
            }
        }else {
            position = currentDistance / 100 - 1;
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int position) {
                if (currentDistance != bean.id) {
                    mStoreAssignRulesTemp.clear();
                    mStoreAssignRulesTemp.addAll(mStoreAssignRules);
                    StoreAssignRule storeAssignRule = mStoreAssignRulesTemp.get(itemPosition).clone();
                    mStoreAssignRulesTemp.set(itemPosition,storeAssignRule);

                    storeAssignRule.setExactlyLimit(bean.id);
                    mStoreAssignRules.clear();
                    mStoreAssignRules.addAll(mStoreAssignRulesTemp);
                    mAssignmentRuleAdapter.notifyDataSetChanged();
                }
            }
        });
        commonPickerView.ShowDialog(DistanceBean, position);
    }



    // 将时间戳转化为字符串  格式：HH:mm
    private String stampToDateOfHM(long stamp) {
        if(simpleDateFormat == null){
            // The pattern uses a 24-hour clock, which the hour and minute splits in getHMTimestamp
            // and the time pickers expect.
            simpleDateFormat = new SimpleDateFormat("HH:mm");
        }
        String re_StrTime = null;
        Date date = new Date(stamp);
        re_StrTime = simpleDateFormat.format(date);
        return re_StrTime;
    }


    // 获取门店值指派规则
    private void getAssignRule(int storeId) {
        // The dialog is closed by mHandler after the message arrives, or directly in
        // errorCallBack.
        loadingDialog.show();
        GetAssignRuleReq req = new GetAssignRuleReq();
        req.setStoreId(storeId);
        HttpUtil.post(getApplicationContext(), HttpURL.GET_ASSIGN_RULE, JsonUitls.parameters(getApplicationContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                LogOut.showLog(TAG, "获取门店指派规则 getAssignRule()：" + jsonObject.toString());
                Message msg = mHandler.obtainMessage();
                try {
                    Gson gson = new Gson();
                    AssignRuleBean assignRuleBean = gson.fromJson(jsonObject.toString(), AssignRuleBean.class);
                    msg.what = WHAT_GET_SUCCESS;
                    msg.obj = assignRuleBean.getData();
                } catch (Exception e) {
                    // msg is handed to HttpUtil.httpClientExceptionMsg on a parse failure and sent
                    // either way, so the handler still runs and closes the dialog.
                    HttpUtil.httpClientExceptionMsg(getApplicationContext(), msg);
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    // 设置门店值指派规则
    private void setAssignRule(int storeId) {
        // Keeps the loaded effective-time value, so only the rule list is saved.
        setAssignRule(storeId,effectiveTimeRule);
    }

    // 设置门店值指派规则
    private void setAssignRule(int storeId,int newEffectiveTimeRule) {
        if (mAssignmentRuleAdapter != null) {
            mAssignmentRuleAdapter.notifyDataSetChanged();
        }
        loadingDialog.show();
        SetAssignRuleReq setAssignRuleReq = new SetAssignRuleReq();
        setAssignRuleReq.setStoreId(storeId);
        // The request body is a sorted copy of the rows, built through mStoreAssignRulesTemp and
        // updateList.
        mStoreAssignRulesTemp.clear();
        mStoreAssignRulesTemp.addAll(mStoreAssignRules);
        sortSore(mStoreAssignRulesTemp);
        setAssignRuleReq.setAssignRuleData(updateList());
        LogOut.showLog(TAG, "参数  设置门店值指派规则 setAssignRule()：" + JsonUitls.parameters(getApplicationContext(), setAssignRuleReq));
        HttpUtil.post(getApplicationContext(), HttpURL.UPDATE_ASSIGN_RULES_SETTING, JsonUitls.parameters(getApplicationContext(), setAssignRuleReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                LogOut.showLog(TAG, "设置门店值指派规则 setAssignRule()：" + jsonObject.toString());
                // A new effective-time value is saved on its own request once the rules are saved.
                if (newEffectiveTimeRule != effectiveTimeRule) {
                    // The handler is not messaged here; the callbacks of setAssignRuleTimeRule end
                    // the save and close the dialog.
                    setAssignRuleTimeRule(storeId, newEffectiveTimeRule);
                    return;
                }
                mHandler.obtainMessage(WHAT_SET_SUCCESS,getString(R.string.network_finish)).sendToTarget();

            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                // On failure the radio returns to the loaded value, undoing the click that may
                // have started this save.
                checkRadio(effectiveTimeRule);
                mAssignmentRuleAdapter.notifyDataSetChanged();
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    //设置指派规则的生效时间依据
    private void setAssignRuleTimeRule(int storeId, int timeRule) {
        // Second step of a save that changed the effective-time choice; it runs only after the
        // rule list request succeeded.
        SetAssignEffectiveRuleReq data = new SetAssignEffectiveRuleReq();
        data.setStoreId(storeId);
        data.setEffectiveTimeRule(timeRule);
        HttpUtil.post(getApplicationContext(), HttpURL.UPDATE_ASSIGN_EFFECTIVE_TIME_RULE, JsonUitls.parameters(getApplicationContext(), data), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                mHandler.obtainMessage(WHAT_SET_SUCCESS,getString(R.string.network_finish)).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                // On failure the radio goes back to the loaded value and the dialog is closed.
                checkRadio(effectiveTimeRule);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    //更新List以提交
    private List<StoreAssignRule> updateList() {
        // Returns a new list, so the request does not hold the scratch list that later edits
        // clear.
        List<StoreAssignRule> assignRuleData = new ArrayList<>();
        if (mStoreAssignRulesTemp != null) {
            sortSore(mStoreAssignRulesTemp);
            assignRuleData.addAll(mStoreAssignRulesTemp);
        }
        return assignRuleData;
    }

    /**
     * 根据开始时间进行排序
     *
     * @param StoreAssignRuleList
     */
    private void sortSore(List<StoreAssignRule> StoreAssignRuleList) {
        // Sorts the given list in place by start time using mComparator.
        Collections.sort(StoreAssignRuleList, mComparator);
    }

    public void hideShowKeyboard() {
        // Hides the soft keyboard only when a view has focus, since its window token is needed;
        // row clicks call this before opening a picker or deleting.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }




}

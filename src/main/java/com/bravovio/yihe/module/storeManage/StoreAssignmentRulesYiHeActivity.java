/*
 * Shows and edits one store's order-assignment rules, with the store id taken from the launching
 * intent. getAssignRule fetches the store's rules, sorts the common rules by start time and groups
 * the special rules by weekday into the lists shared with the adapter, then syncs the radio group
 * to the server's effective-time rule. Adapter callbacks open editor activities under one request
 * code, and any result for that code triggers a full reload. Radio clicks post a new time rule,
 * and deletions post a weekday and then reload, all while a single reused loading dialog is shown.
 */
package com.bravovio.yihe.module.storeManage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.StoreAssignmentRulesAdapter;
import com.bravovio.yihe.bean.StoreAssignRule;
import com.bravovio.yihe.bean.WeekBean;
import com.bravovio.yihe.bean.request.AssignRuleBean;
import com.bravovio.yihe.bean.request.DelAssignmentRulesReq;
import com.bravovio.yihe.bean.request.GetAssignRuleReq;
import com.bravovio.yihe.bean.request.SetAssignEffectiveRuleReq;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.WeekDialog;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * 门店指派规则
 */
public class StoreAssignmentRulesYiHeActivity extends AppCompatActivity {

    public static String TAG = StoreAssignmentRulesYiHeActivity.class.getName();
    /**
     * Request code shared by both editor launches; onActivityResult reloads whenever a result
     * arrives with this code.
     */
    private final int AssignmentReq = 111;
    private Context mContext;
    private RecyclerView mRecyclerView;
    private StoreAssignmentRulesAdapter mAdapter;
    /**
     * Falls back to 0 when the launching intent carries no "storeId" extra, and that 0 is then
     * sent in every request.
     */
    private int storeId;
    /**
     * Last time rule confirmed by the server, 0 or 1; the radio listeners compare against it and
     * failed updates restore the radio group from it.
     */
    private int effectiveTimeRule;

    private ImageView btnBack;
    private RadioGroup radioGroup;
    private RadioButton rb0;
    private RadioButton rb1;
    private LoadingProgressDialog loadingProgressDialog;

    //普通指派规则
    private List<AssignRuleBean.AssignRuleData.AssignRule> assignRuleList = new ArrayList<>();
    /**
     * Handed to the adapter at construction, so it is cleared and refilled in place and never
     * reassigned, keeping the adapter on the same list.
     */
    private List<StoreAssignRule> mStoreAssignRules = new ArrayList<>();
    /**
     * One Special per weekday that has special rules, ordered Monday (1) to Sunday (7); also
     * passed to the adapter by reference.
     */
    private List<Special> specialList = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this precedes the
        // layout inflation below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        //设置在操作过程中屏幕保持在高亮的状态
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_store_assignment_rules);
        mContext = this;

        storeId = getIntent().getIntExtra("storeId", 0);
        // Views are bound before listeners are attached, and data is loaded last so mAdapter
        // already exists when the fetch callback notifies it.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerview);
        btnBack = findViewById(R.id.btn_back);
        radioGroup = findViewById(R.id.rg);
        rb0 = findViewById(R.id.rb_0);
        rb1 = findViewById(R.id.rb_1);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // The adapter reads the two shared lists directly, so later changes to them only appear
        // after notifyDataSetChanged.
        mAdapter = new StoreAssignmentRulesAdapter(mContext, mStoreAssignRules, specialList);

        mAdapter.setStoreAssignmentRulesListener(new StoreAssignmentRulesAdapter.StoreAssignmentRulesListener() {
            @Override
            public void onAdd() {//添加指派规则
                showWeekDialog();
            }

            @Override
            public void onCommonChange() {//普通指派规则修改
                inputAssignmentRules();
            }

            @Override
            public void onSpecialChange(Special bean) {//修改特殊指派规则
                changeSpecial(bean);
            }

            @Override
            public void onDeleteSpecial(Special bean) {
                // Deletion is by store and weekday, so every special rule of that day is removed
                // in one request.
                delAssignmentRules(storeId, bean.getWeek());
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreAssignmentRulesYiHeActivity.this.finish();
            }
        });

        rb0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends an update only when the tapped button actually changes the rule, so
                // tapping the already-selected option makes no request.
                if (rb0.isChecked() && effectiveTimeRule != 0) {
                    LogOut.showLog(TAG, "按预送达时间");
                    setAssignRuleTimeRule(0);
                }
            }
        });

        rb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rb1.isChecked() && effectiveTimeRule != 1) {
                    LogOut.showLog(TAG, "按dms收单时间");
                    setAssignRuleTimeRule(1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored: any return from either editor, including a cancel,
        // refetches everything.
        if (requestCode == AssignmentReq) {
            LogOut.showLog(TAG, "我收到了返回值，刷新了");
            initData();
        }
    }

    private void initData() {
        getAssignRule(storeId);
    }


    private void showWeekDialog() {
        // All seven days start selectable; ids 1 to 7 run Monday to Sunday and match the week
        // values used by Special.
        List<WeekBean> weeks = new ArrayList<>();
        weeks.add(new WeekBean(mContext.getResources().getString(R.string.monday), 1, true));
        weeks.add(new WeekBean(mContext.getResources().getString(R.string.tuesday), 2, true));
        weeks.add(new WeekBean(mContext.getResources().getString(R.string.wednesday), 3, true));
        weeks.add(new WeekBean(mContext.getResources().getString(R.string.thursday), 4, true));
        weeks.add(new WeekBean(mContext.getResources().getString(R.string.friday), 5, true));
        weeks.add(new WeekBean(mContext.getResources().getString(R.string.saturday), 6, true));
        weeks.add(new WeekBean(mContext.getResources().getString(R.string.sunday), 7, true));

        // Days that already have a special rule are marked unselected; e.g. with specialList
        // holding weeks 3 and 6, Wednesday and Saturday get isSelect false.
        if (specialList != null) {
            for (Special data : specialList) {
                for (int i = 0; i < weeks.size(); i++) {
                    if (weeks.get(i).id == data.getWeek()) {
                        weeks.get(i).isSelect = false;
                    }
                }
            }
        }
        LogOut.showLog(TAG, "weekDialog 列表：" + weeks.toString());

        new WeekDialog(mContext, weeks, new WeekDialog.onWeekClickListener() {
            @Override
            public void onActionClick(List<WeekBean> list) {
                // A null changeList means the editor receives only the chosen days and no existing
                // rules, i.e. a new special rule.
                inputSpecialAssignment(list, null);
            }
        }).show();
    }

    //修改特殊指派
    private void changeSpecial(Special bean) {
        // Builds a one-day list for the edited weekday; a week outside 1 to 7 leaves it empty but
        // the editor is still opened.
        List<WeekBean> weeks = new ArrayList<>();
        if (bean != null) {
            switch (bean.getWeek()) {
                case 1:
                    weeks.add(new WeekBean(mContext.getResources().getString(R.string.monday), 1, true));
                    break;
                case 2:
                    weeks.add(new WeekBean(mContext.getResources().getString(R.string.tuesday), 2, true));
                    break;
                case 3:
                    weeks.add(new WeekBean(mContext.getResources().getString(R.string.wednesday), 3, true));
                    break;
                case 4:
                    weeks.add(new WeekBean(mContext.getResources().getString(R.string.thursday), 4, true));
                    break;
                case 5:
                    weeks.add(new WeekBean(mContext.getResources().getString(R.string.friday), 5, true));
                    break;
                case 6:
                    weeks.add(new WeekBean(mContext.getResources().getString(R.string.saturday), 6, true));
                    break;
                case 7:
                    weeks.add(new WeekBean(mContext.getResources().getString(R.string.sunday), 7, true));
                    break;
                default:
                    break;
            }
        }
        // The day's current rules go along as changeList so the editor starts from them.
        inputSpecialAssignment(weeks, bean.getList());
    }

    private void inputSpecialAssignment(List<WeekBean> list, List<StoreAssignRule> changeList) {
        Intent intent = new Intent(mContext, SpecialAssignmentRulesYiHeActivity.class);
        intent.putExtra("storeId", storeId);
        // Both lists travel as Gson JSON strings under "list" and "changeList", and each extra is
        // left out when its list is null.
        if (list != null) {
            String json = new Gson().toJson(list);
            intent.putExtra("list", json);
        }
        if (changeList != null) {
            String changeListJson = new Gson().toJson(changeList);
            intent.putExtra("changeList", changeListJson);
        }
        startActivityForResult(intent, AssignmentReq);
    }

    //获取门店指派规则
    private void getAssignRule(int storeId) {
        // The dialog is dismissed in both callbacks, so each request path closes what it opened.
        showLoading();
        GetAssignRuleReq data = new GetAssignRuleReq();
        data.setStoreId(storeId);
        HttpUtil.post(getApplicationContext(), HttpURL.GET_ASSIGN_RULE, JsonUitls.parameters(getApplicationContext(), data), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                LogOut.showLog(TAG, "获取门店指派规则 getAssignRule()：" + response.toString());
                //保存结果
                AssignRuleBean resultBean = new Gson().fromJson(response.toString(), AssignRuleBean.class);
                // Any value other than 0 from the server selects rb1 below, while
                // effectiveTimeRule keeps the raw value.
                effectiveTimeRule = resultBean.getData().getEffectiveTimeRule();
                // Checking the group programmatically does not fire the buttons' click listeners,
                // so this sync sends no update request.
                radioGroup.check(resultBean.getData().getEffectiveTimeRule() == 0 ? rb0.getId() : rb1.getId());


                assignRuleList.clear();
                // The field is replaced by the server's list object; the clear only empties the
                // previous list.
                assignRuleList = resultBean.getData().getAssignRuleList();
                //获取普通的商户的指派规则
                List<StoreAssignRule> storeAssignRuleList = resultBean.getData().getStoreAssignRuleList();
                //排序
                sortSore(storeAssignRuleList);
                mStoreAssignRules.clear();
                mStoreAssignRules.addAll(storeAssignRuleList);

                // Rebuilds specialList from the flat special rules; the adapter is notified once
                // afterwards for both lists.
                listToMap(resultBean.getData().getSpecialAssignRuleData());

                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();

            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                dismissLoading();
            }
        });
    }


    //设置指派规则的生效时间依据
    private void setAssignRuleTimeRule(int timeRule) {
        showLoading();
        SetAssignEffectiveRuleReq data = new SetAssignEffectiveRuleReq();
        data.setStoreId(storeId);
        // timeRule is 0 from rb0 or 1 from rb1, matching effectiveTimeRule's values.
        data.setEffectiveTimeRule(timeRule);
        //0是预计送达时间，1是dms收单时间
        LogOut.showLog(TAG, "参数  设置门店值指派规则 setAssignRule()：" + JsonUitls.parameters(getApplicationContext(), data));
        HttpUtil.post(getApplicationContext(), HttpURL.UPDATE_ASSIGN_EFFECTIVE_TIME_RULE, JsonUitls.parameters(getApplicationContext(), data), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                LogOut.showLog(TAG, "成功 设置门店值指派规则 setAssignRule()：" + response.toString());
                // The stored rule is read back from the checked button rather than from timeRule,
                // so it reflects what the user now sees selected.
                effectiveTimeRule = radioGroup.getCheckedRadioButtonId() == rb0.getId() ? 0 : 1;
                LogOut.showToast(mContext, getString(R.string.network_finish));
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                LogOut.showLog(TAG, "失败 设置门店值指派规则 setAssignRule()：" + response.toString());
                dismissLoading();
                // On failure the selection is rolled back to the last confirmed rule; e.g. stored
                // 0 and rb1 tapped, rb0 is checked again.
                radioGroup.check(effectiveTimeRule == 0 ? rb0.getId() : rb1.getId());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    //跳转指派规则
    private void inputAssignmentRules() {
        // Opened under the same request code as the special editor, so returning from it also
        // reloads all rules.
        Intent assignmentRules = new Intent(mContext, AssignmentRulesYiHeActivity.class);
        assignmentRules.putExtra("storeId", storeId);
        startActivityForResult(assignmentRules, AssignmentReq);
    }


    //删除指派规则
    private void delAssignmentRules(int storeId, int weekType) {
        showLoading();
        DelAssignmentRulesReq data = new DelAssignmentRulesReq();
        data.setStoreId(storeId);
        data.setWeekType(weekType);
        HttpUtil.post(getApplicationContext(), HttpURL.DEL_ASSIGN_RULES_SETTING, JsonUitls.parameters(getApplicationContext(), data), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                LogOut.showLog(TAG, "成功 删除规则delAssignmentRules（）：" + response.toString());
                dismissLoading();
                LogOut.showToast(mContext, getString(R.string.network_finish));
                // After deletion the list is rebuilt by refetching rather than by removing the
                // entry locally.
                initData();

            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                LogOut.showLog(TAG, "失败 删除规则delAssignmentRules（）：" + response.toString());
                dismissLoading();
            }
        });
    }


    /**
     * Pairs one weekday (1 to 7) with that day's special rules, already sorted by start time; it
     * is an inner class, so each instance keeps a reference to the activity.
     */
    public class Special {
        private int week;
        private List<StoreAssignRule> list;

        public int getWeek() {
            return week;
        }

        public void setWeek(int week) {
            this.week = week;
        }

        public List<StoreAssignRule> getList() {
            return list;
        }

        public void setList(List<StoreAssignRule> list) {
            this.list = list;
        }

        @Override
        public String toString() {
            return "Special{" +
                    "week=" + week +
                    ", list=" + list +
                    '}';
        }
    }

    //筛选出特殊指派规则
    private void listToMap(List<StoreAssignRule> specialAssignRuleData) {
        // A null input returns early and leaves specialList unchanged, so the previous special
        // groups stay on screen.
        if (specialAssignRuleData == null)
            return;
        List<StoreAssignRule> weekMonday = new ArrayList<>();//星期一的数据
        List<StoreAssignRule> weekTuesday = new ArrayList<>();//星期二的数据

        List<StoreAssignRule> weekWednesday = new ArrayList<>();//星期三的数据
        List<StoreAssignRule> weekThursday = new ArrayList<>();//星期四的数据
        List<StoreAssignRule> weekFriday = new ArrayList<>();//星期五的数据
        List<StoreAssignRule> weekSaturday = new ArrayList<>();//星期六的数据
        List<StoreAssignRule> weekSunday = new ArrayList<>();//星期天的数据

        // Buckets each rule by its weekly value; values outside 1 to 7 match the default case and
        // are dropped.
        for (int i = 0; i < specialAssignRuleData.size(); i++) {
            switch (specialAssignRuleData.get(i).getWeekly()) {
                case 1:
                    weekMonday.add(specialAssignRuleData.get(i));
                    break;
                case 2:
                    weekTuesday.add(specialAssignRuleData.get(i));
                    break;

                case 3:
                    weekWednesday.add(specialAssignRuleData.get(i));
                    break;

                case 4:
                    weekThursday.add(specialAssignRuleData.get(i));
                    break;

                case 5:
                    weekFriday.add(specialAssignRuleData.get(i));
                    break;

                case 6:
                    weekSaturday.add(specialAssignRuleData.get(i));
                    break;

                case 7:
                    weekSunday.add(specialAssignRuleData.get(i));
                    break;

                default:
                    break;
            }
        }

        // Groups are appended in weekday order and empty days are skipped; e.g. weekly values [3,
        // 1, 3] give [Special(1, one rule), Special(3, two rules sorted by start time)].
        if (specialList != null) {
            specialList.clear();
            if (!weekMonday.isEmpty()) {
                sortSore(weekMonday);
                Special monday = new Special();
                monday.setWeek(1);
                monday.setList(weekMonday);
                specialList.add(monday);
            }
            if (!weekTuesday.isEmpty()) {
                sortSore(weekTuesday);
                Special tuesday = new Special();
                tuesday.setWeek(2);
                tuesday.setList(weekTuesday);
                specialList.add(tuesday);
            }
            if (!weekWednesday.isEmpty()) {
                sortSore(weekWednesday);
                Special bean = new Special();
                bean.setWeek(3);
                bean.setList(weekWednesday);
                specialList.add(bean);
            }
            if (!weekThursday.isEmpty()) {
                sortSore(weekThursday);
                Special bean = new Special();
                bean.setWeek(4);
                bean.setList(weekThursday);
                specialList.add(bean);
            }
            if (!weekFriday.isEmpty()) {
                sortSore(weekFriday);
                Special bean = new Special();
                bean.setWeek(5);
                bean.setList(weekFriday);
                specialList.add(bean);
            }
            if (!weekSaturday.isEmpty()) {
                sortSore(weekSaturday);
                Special bean = new Special();
                bean.setWeek(6);
                bean.setList(weekSaturday);
                specialList.add(bean);
            }
            if (!weekSunday.isEmpty()) {
                sortSore(weekSunday);
                Special bean = new Special();
                bean.setWeek(7);
                bean.setList(weekSunday);
                specialList.add(bean);
            }

        }

        LogOut.showLog(TAG, "列表的特殊数据源 specialList：" + specialList.toString());
    }


    /**
     * Orders rules by ascending start time; the difference is cast to int, e.g. 600 minus 480
     * gives 120, so the 480 rule sorts first.
     */
    private Comparator mComparator = new Comparator<StoreAssignRule>() {
        public int compare(StoreAssignRule p1, StoreAssignRule p2) {
            return (int) (p1.getStartTime() - p2.getStartTime());
        }
    };

    //前面小，后面大
    private void sortSore(List<StoreAssignRule> list) {
        // Sorts the given list in place; Collections.sort is stable, so rules with equal start
        // times keep their server order.
        Collections.sort(list, mComparator);
    }


    private void showLoading() {
        // The dialog is created lazily once and reused by every request on this screen.
        if (loadingProgressDialog == null)
            loadingProgressDialog = LoadingProgressDialog.createDialog(mContext, false);
        loadingProgressDialog.show();
    }

    private void dismissLoading() {
        // Only dismisses a dialog that is showing, so a second dismiss call does nothing.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

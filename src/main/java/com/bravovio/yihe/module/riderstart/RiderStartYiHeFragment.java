/*
 * Shows a rider's star level for a chosen date range, starting with yesterday as both bounds and
 * querying as soon as the view is created. Two date pickers update the startDate and endDate
 * strings. The query button runs the query again, but only if start does not come after end and
 * the two are at most 30 days apart. When the response has star type 0, the detailed rate views
 * are shown and filled, and the star rules are fetched once per view and laid out as one row per
 * level from 1 to 5. Any other star type shows only the star name and hides the detail views. Both
 * network calls share one loading dialog, which each callback dismisses and which is also
 * dismissed when the view is destroyed.
 */
package com.bravovio.yihe.module.riderstart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.StarInfo;
import com.bravovio.yihe.bean.StarRuleBean;
import com.bravovio.yihe.bean.request.StarLevelReq;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.MyTimePickerView;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class RiderStartYiHeFragment extends Fragment{


    /**
     * Shared yyyy-MM-dd formatter that both parses the stored bounds and formats picker
     * selections. It is declared before startDate and endDate, so it is already set when their
     * initializers call getYesterday.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private TextView btnQuery;
    private LoadingProgressDialog loadingDialog;
    private MyTimePickerView fromTimePickerView;
    private MyTimePickerView toTimePickerView;
    /**
     * The range bounds are kept as formatted strings; both start as yesterday, and these strings
     * are what the request carries.
     */
    String startDate = getYesterday();
    String endDate = getYesterday();
    private TextView tvEndTime;
    private TextView tvStartTime;
    private TextView tvComplaint,tvReminder,tvPunctuality,tvLevel;
    private LinearLayout linRule;
    private View ll_old_data,rl_old_data,ll_old_query_time,ll_old_query;
    /**
     * Set only after a non-empty rule list arrives, so getStarRule skips later fetches. It is
     * reset in onCreateView so that a recreated view, whose rule container is empty, fetches the
     * rules again.
     */
    boolean isRequested = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initView must run first because initData writes the date labels and
        // shows the loading dialog, and initListener attaches to the pickers that initView
        // creates.
        View view = inflater.inflate(R.layout.fragment_rider_start, container, false);
        isRequested = false;
        initView(view);
        initData();
        initListener();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes a dialog that may still be showing for a request whose callback has not arrived
        // yet.
        dismissLoading();
    }

    private void dismissLoading() {
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    private void initListener() {
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromTimePickerView.ShowDialog();
            }
        });
        // A picker selection only updates the stored bound and its label; no query runs until the
        // button is pressed.
        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                setStartDate(date);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toTimePickerView.ShowDialog();
            }
        });
        toTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                setEndDate(date);
            }
        });
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                queryStarLevel();
            }
        });
    }

    private void setEndDate(Date date) {
        endDate = simpleDateFormat.format(date);
        tvEndTime.setText(endDate);

    }

    private void setStartDate(Date date) {
        startDate = simpleDateFormat.format(date);
        tvStartTime.setText(startDate);
    }

    private void initData() {
        tvStartTime.setText(startDate);
        tvEndTime.setText(endDate);
        // The first query uses yesterday for both bounds, a one-day range that passes both checks.
        queryStarLevel();
    }



    /**
     * Fetches the star rules at most once per fragment view, guarded by isRequested.
     */
    private void getStarRule() {
        if (isRequested) {
            return;
        }

        loadingDialog.show();
        HttpUtil.post(getActivity(), HttpURL.GET_STAR_RULE, JsonUitls.parameters(getActivity(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject obj) {
                Gson gson = new Gson();
                try {
                    StarRuleBean starRuleBean = gson.fromJson(obj.toString(), StarRuleBean.class);
                    List<StarRuleBean.Rule> data = starRuleBean.getData();
                    // An empty or missing list leaves isRequested false, so the next star-type-0
                    // result tries again.
                    if(data != null && !data.isEmpty()){
                        isRequested = true;
                        // Clears any earlier rows before rebuilding, so no level row appears
                        // twice.
                        linRule.removeAllViews();
                        initRule(data);
                    }
                } catch (Exception e) {
                    // Any exception while mapping the response or inflating rows lands here, and
                    // the dialog is still dismissed just below.
                    LogOut.showToast(getContext(), R.string.parsing_failure);
                }
                dismissLoading();
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                dismissLoading();
            }
        });
    }

    /**
     * Sorts the rules into buckets by level so that each level gets one row, in ascending order
     * from 1 to 5; rules with any other level are dropped. For example, rules with levels 3, 1, 3
     * give a level 1 row holding one rule, then a level 3 row holding two.
     */
    private void initRule(List<StarRuleBean.Rule> data) {
        List<StarRuleBean.Rule> rule1 = new ArrayList<>();
        List<StarRuleBean.Rule> rule2 = new ArrayList<>();
        List<StarRuleBean.Rule> rule3 = new ArrayList<>();
        List<StarRuleBean.Rule> rule4 = new ArrayList<>();
        List<StarRuleBean.Rule> rule5 = new ArrayList<>();
        for (StarRuleBean.Rule rule : data) {
            switch (rule.getRuleLevel()) {
                case 1:
                    rule1.add(rule);
                    break;
                case 2:
                    rule2.add(rule);
                    break;
                case 3:
                    rule3.add(rule);
                    break;
                case 4:
                    rule4.add(rule);
                    break;
                case 5:
                    rule5.add(rule);
                    break;
                default:
                    break;
            }
        }

        addRule(1, rule1);
        addRule(2, rule2);
        addRule(3, rule3);
        addRule(4, rule4);
        addRule(5, rule5);


    }

    private void addRule(int level, List<StarRuleBean.Rule> rules) {
        if (rules.isEmpty()) {
            return;
        }
        // One row per level is inflated into the rule container; a level with no rules gets no
        // row, because of the early return above.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.item_start_rule, linRule, false);
        linRule.addView(inflate);
        TextView tvStar = inflate.findViewById(R.id.tv_star);
        TextView tvPunctuality = inflate.findViewById(R.id.tv_punctuality);
        TextView tvReminder = inflate.findViewById(R.id.tv_reminder);
        TextView tvComplaint = inflate.findViewById(R.id.tv_complaint);
        tvStar.setText(String.format(getString(R.string.rule_start), level));

        for (StarRuleBean.Rule rule : rules) {
            // Each rule type fills one column: 1 is punctuality, 2 is reminder and 3 is complaint.
            // If a level has two rules of the same type, the later one overwrites the earlier.
            switch (rule.getRuleType()) {
                case 1:
                    // The cell text is the operation flag, then the value, then a percent sign,
                    // joined as strings.
                    tvPunctuality.setText(rule.getOperationFlag() + rule.getOperationValue() + "%");
                    break;
                case 2:
                    tvReminder.setText(rule.getOperationFlag() + rule.getOperationValue() + "%");
                    break;
                case 3:
                    tvComplaint.setText(rule.getOperationFlag() + rule.getOperationValue() + "%");
                    break;
                default:
                    break;
            }
        }
    }

    //查询骑手星级
    private void queryStarLevel() {

        // The stored strings are checked before any network work; if one fails to parse, the query
        // stops with only a stack trace.
        try {
            Date startDate = simpleDateFormat.parse(this.startDate);
            Date endDate = simpleDateFormat.parse(this.endDate);
            if(startDate.compareTo(endDate)>0){
                LogOut.showToast(getContext(),R.string.start_cannot_be_longer_than_the_end);
                return;
            }

            long diff = endDate.getTime() - startDate.getTime();
            // Whole days between the two dates, truncated by integer division. Bounds 30 days
            // apart give 30 and pass, while bounds 31 days apart give 31 and are rejected.
            long days = diff / (1000 * 60 * 60 * 24);
            if (days > 30) {
                LogOut.showToast(getContext(), R.string.cannot_be_longer_than_31);
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        // The dialog shown here is dismissed in either callback.
        loadingDialog.show();
        String url = HttpURL.GET_STAR_LEVEL_V2;
        StarLevelReq getStartLevel = new StarLevelReq();
        // The request carries the field strings, not the parsed Date locals that shadow them
        // inside the try block above.
        getStartLevel.setStartTime(startDate);
        getStartLevel.setEndTime(endDate);
        HttpUtil.post(getContext(), url, JsonUitls.parameters(getContext(), getStartLevel), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject obj) {
                Gson gson = new Gson();
                try {
                    StarInfo starInfo = gson.fromJson(obj.toString(), StarInfo.class);
                    StarInfo.Star starRsp = starInfo.getData();

                    // Star type 0 takes the detailed path, with the level, three rates and the
                    // rule table. Any other type shows only the name.
                    if (starRsp.getStarType() == 0) {
                        ll_old_data.setVisibility(View.VISIBLE);
                        rl_old_data.setVisibility(View.VISIBLE);
                        ll_old_query_time.setVisibility(View.VISIBLE);
                        ll_old_query.setVisibility(View.VISIBLE);
                        tvLevel.setText(String.format(getString(R.string.level_start), starRsp.getStarLevel()));
                        // Rates are shown with two decimals in the default locale; for example,
                        // 95.5 becomes 95.50%.
                        tvPunctuality.setText(String.format("%.2f", starRsp.getOnTimeRate()) + "%");
                        tvReminder.setText(String.format("%.2f", starRsp.getHastenRate()) + "%");
                        tvComplaint.setText(String.format("%.2f", starRsp.getComplaintRate()) + "%");
                        // Rules are fetched only on this path, and at most once per view because
                        // of isRequested.
                        getStarRule();
                    } else {
                        tvLevel.setText(starRsp.getStarName());
                        ll_old_data.setVisibility(View.GONE);
                        rl_old_data.setVisibility(View.GONE);
                        ll_old_query_time.setVisibility(View.GONE);
                        ll_old_query.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    // A missing data object or field throws inside the try, so the toast appears
                    // and the dialog is still dismissed below.
                    LogOut.showToast(getContext(), R.string.parsing_failure);
                }
                dismissLoading();
            }

            @Override
            public void errorCallBack(JSONObject object) {
                super.errorCallBack(object);
                dismissLoading();
            }
        });

    }

    private void initView(View view) {
        rl_old_data = view.findViewById(R.id.rl_old_data);
        ll_old_data = view.findViewById(R.id.ll_old_data);
        ll_old_query_time = view.findViewById(R.id.ll_old_query_time);
        ll_old_query = view.findViewById(R.id.ll_old_query);
        // The detail views start hidden and become visible only when a query returns star type 0.
        ll_old_data.setVisibility(View.GONE);
        rl_old_data.setVisibility(View.GONE);
        ll_old_query_time.setVisibility(View.GONE);
        ll_old_query.setVisibility(View.GONE);
        linRule = view.findViewById(R.id.lin_rule);
        btnQuery = view.findViewById(R.id.btn_query);
        tvEndTime = view.findViewById(R.id.tv_end_time);
        tvStartTime = view.findViewById(R.id.tv_start_time);
        tvComplaint = view.findViewById(R.id.tv_complaint);
        tvReminder = view.findViewById(R.id.tv_reminder);
        tvPunctuality = view.findViewById(R.id.tv_punctuality);
        tvLevel = view.findViewById(R.id.tv_level);
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        Calendar instance = Calendar.getInstance();
        // Both pickers start at yesterday and are given the same Calendar object.
        instance.add(Calendar.DATE, -1);
        fromTimePickerView = new MyTimePickerView(getActivity(), instance);
        toTimePickerView = new MyTimePickerView(getActivity(), instance);
    }

    /**
     * Computes yesterday from the current device clock. It runs during field initialization, so it
     * creates the formatter itself if the field is not yet assigned.
     */
    private String getYesterday() {
        String yesterday;
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, -1);

        date = cal.getTime();
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        yesterday = simpleDateFormat.format(date);

        return yesterday;
    }
}

/*
 * Shows a ranked list of stores fetched from the server, and fetches it again when the user picks
 * another metric or sort direction, or when an outside refresh button reaches onRefreshBtnClick
 * while the fragment is visible. onCreateView finds the views and restores the radio selection
 * from the type and sort fields. It then attaches the adapter and sends the first request, and
 * only after that installs the group listeners, so restoring the checks sends no extra request.
 * The fields type and sort are the shared state: getStoreRankingData sends them and then hands
 * them to the adapter with the new rows.
 */
package com.bravovio.yihe.module.storemonitor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.RankingAdapter;
import com.bravovio.yihe.bean.StoreRankingBean;
import com.bravovio.yihe.bean.request.StoreRankingReq;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.listener.RefreshBtnClick;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.popWindow.CommonPopupWindow;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class RankingYiHeFragment extends Fragment implements RefreshBtnClick {

    /**
     * 门店排行列表
     */
    private ListView lv;
    /**
     * Last list received from the server; it is replaced on every successful response.
     */
    private List<StoreRankingBean.StoreRankingData.StoreData> monitorList;
    private RadioGroup sortRg;
    private RadioButton rbInverted;
    private RadioButton rbPositive;
    private RadioGroup typeRg;
    private RadioButton rbPercapitaOrder;
    private RadioButton rbCancellation;
    private RadioButton rbIntervention;
    private RadioButton rbPunctuality;

    /**
     * 排行类型 默认店铺准点率
     */
    private int type;

    /**
     * 排序类型  默认正序排行
     */
    private int sort;

    /**
     * 门店排行adapter
     */
    private RankingAdapter rankingAdapter;

    private TextView statisticalData;
    /**
     * Created once per fragment instance and kept across view re-creation by the null check in
     * initView.
     */
    private LoadingProgressDialog loadingProgressDialog;
    private ImageView ivQuery;

    public RankingYiHeFragment() {
    }

    @Nullable
    @Override

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking, container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    /**
     * Must run after initView has found the groups. Each change maps the checked button to a code
     * and refetches; an id outside the switch leaves the code unchanged but still sends a request.
     */
    private void initListener() {
        ivQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuery();
            }
        });
        typeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_per_capita_order:
                        type = 3;
                        break;
                    case R.id.rb_cancellation:
                        type = 2;
                        break;
                    case R.id.rb_intervention:
                        type = 1;
                        break;
                    case R.id.rb_punctuality:
                        type = 0;
                        break;
                }
                getStoreRankingData();
            }
        });
        sortRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_positive:
                        sort = 0;
                        break;
                    case R.id.rb_inverted:
                        sort = 1;
                        break;
                }
                getStoreRankingData();
            }
        });
    }

    /**
     * Shows a hint popup beside the query icon.
     */
    private void showQuery() {
        CommonPopupWindow window = new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.popup_tv_query)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {

                    @Override
                    public void getChildView(View view, int layoutResId) {
                        switch (layoutResId) {
                            case R.layout.popup_tv_query:
                                TextView tvContent = (TextView) view.findViewById(R.id.text_reason);
                                tvContent.setText(R.string.display_20_data);
                                break;
                        }
                    }

                })
                .setOutsideTouchable(true)
                .create();
        // The x offset puts the popup's right edge 4dp left of the icon. The y offset centres it
        // on the icon vertically: for a 100px popup and a 40px icon it is -50-20 = -70, so both
        // centres sit 20px above the icon's bottom.
        window.showAsDropDown(ivQuery, -window.getWidth() - UIUtils.dip2px(4), -window.getHeight() / 2 - ivQuery.getHeight() / 2);
    }

    private void initView(View view) {
        lv = (ListView) view.findViewById(R.id.lv);
        sortRg = (RadioGroup) view.findViewById(R.id.sort_rg);
        rbInverted = (RadioButton) view.findViewById(R.id.rb_inverted);
        rbPositive = (RadioButton) view.findViewById(R.id.rb_positive);
        typeRg = (RadioGroup) view.findViewById(R.id.type_rg);
        rbPercapitaOrder = (RadioButton) view.findViewById(R.id.rb_per_capita_order);
        rbCancellation = (RadioButton) view.findViewById(R.id.rb_cancellation);
        rbIntervention = (RadioButton) view.findViewById(R.id.rb_intervention);
        rbPunctuality = (RadioButton) view.findViewById(R.id.rb_punctuality);
        statisticalData = (TextView) view.findViewById(R.id.statistical_data);
        ivQuery = (ImageView) view.findViewById(R.id.iv_query);

        // Reused when the view is rebuilt, so closeLoading can always reach the same dialog.
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        }

        // Clearing and re-checking restores the last selection on a rebuilt view; no listener is
        // attached yet, so this sends no request.
        typeRg.clearCheck();
        switch (type) {
            case 0:
                rbPunctuality.setChecked(true);
                break;
            case 3:
                rbPercapitaOrder.setChecked(true);
                break;
            case 2:
                rbCancellation.setChecked(true);
                break;
            case 1:
                rbIntervention.setChecked(true);
                break;
        }
        sortRg.clearCheck();
        if (sort == 0) {
            rbPositive.setChecked(true);
        } else {
            rbInverted.setChecked(true);
        }

        // The adapter survives view re-creation, so it shows the previous rows until the next
        // response replaces them.
        if (rankingAdapter == null) {
            rankingAdapter = new RankingAdapter();
        }
        lv.setAdapter(rankingAdapter);
    }

    private void initData() {
        getStoreRankingData();
    }

    /**
     * 获取门店排行数据
     */
    private void getStoreRankingData() {
        // Both callbacks dismiss this dialog, whether or not parsing succeeds.
        loadingProgressDialog.show();
        StoreRankingReq storeRankingReq = new StoreRankingReq();
        storeRankingReq.setMenuType(type);
        storeRankingReq.setSortType(sort);
        HttpUtil.post(getActivity(), HttpURL.STORE_RANKING, JsonUitls.parameters(getActivity(), storeRankingReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // Any exception here, such as a null data object from getData(), ends in the
                // parse-failure toast instead of reaching the caller.
                try {
                    StoreRankingBean storeRankingBean = new Gson().fromJson(result.toString(), StoreRankingBean.class);
                    statisticalData.setText(getString(R.string.statistical_data_) + storeRankingBean.getData().getTimeRange());
                    monitorList = storeRankingBean.getData().getMonitorList();

                    // The adapter receives the same type and sort that were sent.
                    rankingAdapter.setType(type);
                    rankingAdapter.setMonitorList(monitorList, sort);
                    rankingAdapter.notifyDataSetInvalidated();
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.parsing_failure);
                }
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                closeLoading();
            }
        });
    }

    /**
     * Removes the group listeners from the old view's groups so they send no request afterwards,
     * and dismisses a dialog still showing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        typeRg.setOnCheckedChangeListener(null);
        sortRg.setOnCheckedChangeListener(null);
        closeLoading();
    }

    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    public void onRefreshBtnClick() {
        // isVisible is false when the fragment is hidden or not added, so a refresh aimed at
        // another tab does not send a ranking request.
        if (isVisible()) {
            getStoreRankingData();
        }
    }
}

/*
 * Hosts a tab bar that switches one frame between an overview child fragment and a ranking child
 * fragment, and passes the host's refresh button on to the child that matches the selected tab.
 * onCreateView finds the tab view, builds both children once, shows the overview, and then listens
 * for tab changes. Each tab change posts an analytics event and replaces the frame's content with
 * the child for that position. onDestroyView drops the child references, so refresh forwarding
 * does nothing until the view is created again.
 */
package com.bravovio.yihe.module.storemonitor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravovio.yihe.R;
import com.bravovio.yihe.listener.RefreshBtnClick;
import com.bravovio.yihe.util.AnalysisEventUtil;
import com.bravovio.yihe.view.OverallTrendTitleTab;

public class OverallTrendYiHeFragment extends Fragment implements RefreshBtnClick {
    public static final int POSITION_OVERVIEW = 0;

    public static final int POSITION_RANKING = 1;

    public static final String TAG_OVERVIEW = "tag_overview";

    public static final String TAG_RANKING = "tag_ranking";

    private OverallTrendTitleTab overallTrendTitleTab;

    private OverviewYiHeFragment overviewYiHeFragment;

    private RankingYiHeFragment rankingYiHeFragment;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_overall_trend, container, false);
        // initView must run first, because it looks up the tab view that the listener is attached
        // to.
        initView(view);
        initListener();
        return view;
    }

    private void initListener() {
        overallTrendTitleTab.setOnBarChangedListener(new OverallTrendTitleTab.OnBarChangedListener() {
            @Override
            public void onChangedPos(int pos) {
                replaceFragment(pos);
            }
        });
    }

    /**
     * Any position other than 0 or 1 posts no event but still commits an empty transaction, which
     * leaves the current child in place.
     */
    private void replaceFragment(int pos) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        switch (pos) {
            case POSITION_OVERVIEW:
                AnalysisEventUtil.post("Overall_trend_Click_Overview");
                transaction.replace(R.id.layout_frame, overviewYiHeFragment, TAG_OVERVIEW);
                break;

            case POSITION_RANKING:
                AnalysisEventUtil.post("Overall_trend_Click_Rank");
                transaction.replace(R.id.layout_frame, rankingYiHeFragment, TAG_RANKING);
                break;

            default:
                break;
        }
        transaction.commit();
    }

    private void initView(View v) {
        overallTrendTitleTab = (OverallTrendTitleTab)v.findViewById(R.id.tab_view);
        overviewYiHeFragment = new OverviewYiHeFragment();
        rankingYiHeFragment = new RankingYiHeFragment();
        // The first display goes through the same path, so creating the view also posts the
        // overview click event.
        replaceFragment(POSITION_OVERVIEW);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        overviewYiHeFragment = null;
        rankingYiHeFragment = null;
    }

    @Override
    public void onRefreshBtnClick() {
        if (overallTrendTitleTab.getCurrPos() == POSITION_OVERVIEW
                && overviewYiHeFragment != null) {
            // The position test and the null check together mean a refresh reaches at most one
            // child, and none after onDestroyView.
            overviewYiHeFragment.onRefreshBtnClick();
        }
        if (overallTrendTitleTab.getCurrPos() == POSITION_RANKING
                && rankingYiHeFragment != null) {
            rankingYiHeFragment.onRefreshBtnClick();
        }
    }


}

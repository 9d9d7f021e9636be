/*
 * Shows a tab bar with two report tabs, material warehouse and material application detail, and
 * swaps the matching child fragment into R.id.content when the tab changes. Both child fragments
 * are created once per view and reused on each switch, so each keeps its own fields between
 * switches. The email action from outside is passed on to whichever tab is current.
 */
package com.bravovio.yihe.module.material.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bravovio.yihe.R;
import com.bravovio.yihe.listener.SendEmailClick;
import com.bravovio.yihe.view.MaterialViewPagerTitleBar;

public class MaterialReportYiHeFragment extends Fragment implements SendEmailClick {
    private MaterialViewPagerTitleBar tabView;

    private MaterialWarehouseYiHeFragment materialWarehouseYiHeFragment;
    private ApplyDetailYiHeFragment applyDetailYiHeFragment;
    public static final String MATERIAL_WAREHOUSE_FRAGMENT = "materialWarehouseYiHeFragment";
    public static final String APPLY_DETAIL_FRAGMENT = "applyDetailYiHeFragment";


    public MaterialReportYiHeFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_material, container, false);
        initView(view);
        initData();
        initListener();
        // Selects the first tab after initListener has attached the listener that performs the
        // swap.
        tabView.setCurrentPos(0);
        return view;
    }


    private void initListener() {
        tabView.setOnBarChangedListener(new MaterialViewPagerTitleBar.OnBarChangedListener() {
            @Override
            public void onChangedPos(int pos) {
                // Positions other than 0 and 1 commit an empty transaction;
                // commitAllowingStateLoss lets the swap go through even after the state has been
                // saved, but then the swap is not restored.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                switch (pos) {
                    case 0:
                        transaction.replace(R.id.content, materialWarehouseYiHeFragment, MATERIAL_WAREHOUSE_FRAGMENT);
                        break;
                    case 1:
                        transaction.replace(R.id.content, applyDetailYiHeFragment, APPLY_DETAIL_FRAGMENT);
                        break;
                }
                transaction.commitAllowingStateLoss();
            }
        });
    }

    private void initData() {
        String[] titles = getResources().getStringArray(R.array.material_report);
        tabView.setTotalTitle(titles);
        materialWarehouseYiHeFragment = new MaterialWarehouseYiHeFragment();
        applyDetailYiHeFragment = new ApplyDetailYiHeFragment();
    }

    private void initView(View view) {
        tabView = (MaterialViewPagerTitleBar) view.findViewById(R.id.tab_view);
    }

    @Override
    public void onSendEmailClick() {
        // Position 1 is the application detail tab and 0 the warehouse tab, the same mapping used
        // in the tab listener.
        if(tabView != null && tabView.getCurrPos() == 1 && applyDetailYiHeFragment != null){
            applyDetailYiHeFragment.onSendEmailClick();
        }else if(tabView != null && tabView.getCurrPos() == 0 && materialWarehouseYiHeFragment != null){
            materialWarehouseYiHeFragment.onSendEmailClick();
        }
    }
}

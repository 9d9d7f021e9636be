/*
 * Hosts two child fragments, pending and reviewed material applications, and switches between them
 * with a tab bar. onCreateView inflates the layout, fills the tab titles from a string array,
 * creates both children once and attaches the tab listener before selecting tab 0. Each tab change
 * replaces the content area with the matching child. RESULT_OK results are forwarded to the child
 * of the current tab.
 */
package com.bravovio.yihe.module.material.review;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bravovio.yihe.R;
import com.bravovio.yihe.view.MaterialViewPagerTitleBar;

public class MaterialReviewYiHeFragment extends Fragment {

    /**
     * Tags under which the child fragments are placed in the content area.
     */
    public final static String CHECK_PENDING_FRAGMENT = "checkPendingYiHeFragment";
    public final static String CHECKED_FRAGMENT = "checkedYiHeFragment";
    private MaterialViewPagerTitleBar tabView;
    private CheckPendingYiHeFragment checkPendingYiHeFragment;
    private CheckedYiHeFragment checkedYiHeFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material, container, false);
        initView(view);
        initData();
        initListener();
        // Selected after initListener, so the listener is already attached when the first tab is
        // chosen.
        tabView.setCurrentPos(0);
        return view;
    }

    private void initListener() {
        tabView.setOnBarChangedListener(new MaterialViewPagerTitleBar.OnBarChangedListener() {
            @Override
            public void onChangedPos(int pos) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                switch (pos) {
                    case 0:
                        transaction.replace(R.id.content, checkPendingYiHeFragment, CHECK_PENDING_FRAGMENT);
                        break;
                    case 1:
                        transaction.replace(R.id.content, checkedYiHeFragment, CHECKED_FRAGMENT);
                        break;
                }
                // commitAllowingStateLoss lets the switch happen even after the state has been
                // saved, at the cost of the change being lost if the fragment is restored.
                transaction.commitAllowingStateLoss();
            }
        });
    }

    private void initData() {
        String[] arrays = getResources().getStringArray(R.array.material_title);
        tabView.setTotalTitle(arrays);
        checkPendingYiHeFragment = new CheckPendingYiHeFragment();
        checkedYiHeFragment = new CheckedYiHeFragment();
    }

    private void initView(View view) {
        tabView = (MaterialViewPagerTitleBar) view.findViewById(R.id.tab_view);
    }

    /**
     * tabView is null before onCreateView, so calls made earlier are ignored.
     */
    public void setTab1Num(int num) {
        if (tabView != null) {
            tabView.setTV1Num(num);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK, as sent by the review screen after an audit, is forwarded: tab 0 goes to
        // the pending list and any other tab to the reviewed list.
        if (resultCode == Activity.RESULT_OK) {
            if (tabView.getCurrPos() == 0) {
                checkPendingYiHeFragment.onActivityResult(requestCode, resultCode, data);
            } else {
                checkedYiHeFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}

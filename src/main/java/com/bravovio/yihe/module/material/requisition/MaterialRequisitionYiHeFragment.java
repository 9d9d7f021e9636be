/*
 * Hosts the material list screen: a two-tab title bar swaps a pending and a checked child fragment
 * into R.id.content, reusing the two instances created in initData. Results with RESULT_OK are
 * forwarded to the child of the current tab. The apply button opens the request activity through
 * the host activity with the list-refresh request code.
 */
package com.bravovio.yihe.module.material.requisition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bravovio.yihe.R;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.listener.ApplyBtnClick;
import com.bravovio.yihe.view.MaterialViewPagerTitleBar;

public class MaterialRequisitionYiHeFragment extends Fragment implements ApplyBtnClick {

    private MaterialViewPagerTitleBar tabView;
    private CheckPendingYiHeFragment checkPendingYiHeFragment;
    private CheckedYiHeFragment checkedYiHeFragment;

    public static final String CHECK_PENDING_FRAGMENT = "checkPendingYiHeFragment";
    public static final String CHECKED_FRAGMENT = "checkedYiHeFragment";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material,container,false);
        initView(view);
        initData();
        initListener();
        // Runs after initListener, so the listener is already registered when the first tab is
        // selected.
        tabView.setCurrentPos(0);
        return view;
    }

    private void initListener() {
        tabView.setOnBarChangedListener(new MaterialViewPagerTitleBar.OnBarChangedListener() {
            @Override
            public void onChangedPos(int pos) {
                // The child fragment manager keeps both tabs inside this fragment, and each
                // replace is tagged with one of the constants so the child can be found by tag.
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                switch (pos){
                    case 0:
                        ft.replace(R.id.content,checkPendingYiHeFragment,CHECK_PENDING_FRAGMENT);
                        break;
                    case 1:
                        ft.replace(R.id.content,checkedYiHeFragment,CHECKED_FRAGMENT);
                        break;
                }
                // commitAllowingStateLoss lets the swap run even after the host's state was saved,
                // at the cost of this transaction not being kept in saved state.
                ft.commitAllowingStateLoss();
            }
        });
    }

    private void initData() {
        String[] tabTitles = getResources().getStringArray(R.array.material_title);
        tabView.setTotalTitle(tabTitles);
        checkPendingYiHeFragment = new CheckPendingYiHeFragment();
        checkedYiHeFragment = new CheckedYiHeFragment();
    }

    private void initView(View view) {
        tabView = view.findViewById(R.id.tab_view);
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
        // Only successful results are passed on, and only to the child fragment of the tab shown
        // now.
        if (resultCode  == Activity.RESULT_OK) {
            if (tabView.getCurrPos() == 0) {
                checkPendingYiHeFragment.onActivityResult(requestCode, resultCode, data);
            } else {
                checkedYiHeFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onApplyBtnClick() {
        Intent intent = new Intent(getActivity(), MaterialRequisitionYiHeActivity.class);
        // Started from the host activity, so the result comes back to that activity's
        // onActivityResult rather than straight to this fragment.
        getActivity().startActivityForResult(intent,MainActivity.REQUEST_CODE_MATERIAL_LIST_REFRESH);
    }
}

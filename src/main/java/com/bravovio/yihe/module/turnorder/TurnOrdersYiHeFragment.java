/*
 * Hosts four order lists that share one container and switches between them from a title bar. The
 * lists are built once when the view is created, each with its own "queryStatus" argument, and the
 * first is shown at once. A tab change in the title bar swaps the matching list into the
 * container. Store, search and date filter calls from outside are passed on to every list that
 * still exists, so all four stay in step whichever one is on screen.
 */
package com.bravovio.yihe.module.turnorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bravovio.yihe.R;
import com.bravovio.yihe.listener.DateFilter;
import com.bravovio.yihe.listener.SearchOrder;
import com.bravovio.yihe.listener.StoresScreening;
import com.bravovio.yihe.view.TurnOrderTitleBar;

public class TurnOrdersYiHeFragment extends Fragment implements StoresScreening, SearchOrder, DateFilter {
    /**
     * Set in initView; stays null until onCreateView runs, which is why setTagNum and
     * setCurrentTab check it first.
     */
    private TurnOrderTitleBar turnordertitlebar;
    /**
     * Set to true by onSearchOrder; nothing in this class sets it back to false.
     */
    public boolean searchOrder;
    public static final String TAG_TO_BE_CONFIRM_FRAGMENT = "toBeConfirmFragment";//待确认
    public static final String TAG_ASSIGNED_FRAGMENT = "assignedFragment";         //已转单
    public static final String TAG_EXCEPTION_FRAGMENT = "exceptionFragment";        //异常单
    public static final String TAG_FINISHED_FRAGMENT = "finishedFragment";        //完成

    /**
     * The four lists are kept as fields so the same instances are reused on every tab switch, and
     * so filters can reach lists that are not on screen.
     */
    private TurnOrderListYiHeFragment toBeConfirmFragment;
    private TurnOrderListYiHeFragment assignedFragment;         //已转单
    private TurnOrderListYiHeFragment exceptionFragment;
    private TurnOrderListYiHeFragment finishedFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initView must run before initListener, because the listener is attached to the title bar
        // found there. initFragment must run before any tab change, because the switch hands the
        // stored fragments to replaceFragment.
        View view = inflater.inflate(R.layout.fragment_turn_orders, container, false);
        initView(view);
        initFragment();
        initListener();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once these are null, the filter and search forwarders below skip every list.
        toBeConfirmFragment = null;
        assignedFragment=null;
        exceptionFragment = null;
        finishedFragment = null;
    }


    /**
     * Only the bundle value differs between the four lists: 0 to be confirmed, 1 assigned, 3
     * exception, 2 finished. The finished list takes 2 and the exception list takes 3, so the
     * value is not the tab order.
     */
    private void initFragment() {
        toBeConfirmFragment = new TurnOrderListYiHeFragment();
        Bundle toBeConfirmBundle = new Bundle();
        toBeConfirmBundle.putInt("queryStatus", 0);
        toBeConfirmFragment.setArguments(toBeConfirmBundle);

        assignedFragment=new TurnOrderListYiHeFragment();
        Bundle assignFragmentBundle = new Bundle();
        assignFragmentBundle.putInt("queryStatus", 1);
        assignedFragment.setArguments(assignFragmentBundle);

        exceptionFragment = new TurnOrderListYiHeFragment();
        Bundle exceptionOrderBundle = new Bundle();
        exceptionOrderBundle.putInt("queryStatus", 3);
        exceptionFragment.setArguments(exceptionOrderBundle);

        finishedFragment = new TurnOrderListYiHeFragment();
        Bundle historyBundle = new Bundle();
        historyBundle.putInt("queryStatus", 2);
        finishedFragment.setArguments(historyBundle);

        // Shows the to-be-confirmed list first, matching tab position 0.
        replaceFragment(toBeConfirmFragment, TAG_TO_BE_CONFIRM_FRAGMENT);
    }






    private void initListener() {
        turnordertitlebar.setOnBarChangedListener(new TurnOrderTitleBar.OnBarChangedListener() {
            @Override
            public void onChangedPos(int pos) {
                // Positions 0 to 3 map to to-be-confirmed, assigned, exception and finished. Any
                // other value is ignored and the current list stays.
                switch (pos) {
                    case 0:
                        replaceFragment(toBeConfirmFragment, TAG_TO_BE_CONFIRM_FRAGMENT);
                        break;
                    case 1:
                        replaceFragment(assignedFragment, TAG_ASSIGNED_FRAGMENT);
                        break;
                    case 2:
                        replaceFragment(exceptionFragment, TAG_EXCEPTION_FRAGMENT);
                        break;
                    case 3:
                        replaceFragment(finishedFragment, TAG_FINISHED_FRAGMENT);
                        break;
                }
            }
        });
    }

    /**
     * replace removes whatever list is in R.id.content, using the child manager so the lists
     * belong to this fragment. commitAllowingStateLoss lets the switch go through even after state
     * has been saved, at the cost that the switch may not be restored.
     */
    private void replaceFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment, tag);
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.commitAllowingStateLoss();
    }

    private void initView(View view) {
        turnordertitlebar = (TurnOrderTitleBar) view.findViewById(R.id.turn_order_title_bar);
    }


    /**
     * A count of 0 shows the bare label; any other count is added after a space, so 5 gives "label
     * 5". The third tag takes finishedNumber and the fourth takes exceptionNumber.
     */
    public void setTagNum(int toBeConfirmNumber, int transferredNumber, int finishedNumber,
                          int exceptionNumber) {
        if (turnordertitlebar == null) {
            return;
        }
        turnordertitlebar.setTag1Name(toBeConfirmNumber == 0 ? getString(R.string.to_be_confirm) : getString(R.string.to_be_confirm) + " " + toBeConfirmNumber);
        turnordertitlebar.setTag2Name(transferredNumber == 0 ? getString(R.string.transferred) : getString(R.string.transferred) + " " + transferredNumber);
        turnordertitlebar.setTag3Name(finishedNumber == 0 ? getString(R.string.finished) : getString(R.string.finished) + " " + finishedNumber);
        turnordertitlebar.setTag4Name(exceptionNumber == 0 ? getString(R.string.exception) : getString(R.string.exception) + " " + exceptionNumber);
    }

    /**
     * Does nothing before the view exists; otherwise it only moves the title bar, and the swap
     * happens if the bar reports the change through its listener.
     */
    public void setCurrentTab(int pos) {
        if (turnordertitlebar == null) {
            return;
        }
        turnordertitlebar.setCurrentPos(pos);
    }

    @Override
    public void onStoresScreening(int storeId) {
        // Each list is checked on its own, so a call before initFragment or after onDestroy is
        // quietly dropped.
        if (toBeConfirmFragment != null) {
            toBeConfirmFragment.onStoresScreening(storeId);
        }
        if (assignedFragment != null) {
            assignedFragment.onStoresScreening(storeId);
        }
        if (exceptionFragment != null) {
            exceptionFragment.onStoresScreening(storeId);
        }
        if (finishedFragment != null) {
            finishedFragment.onStoresScreening(storeId);
        }
    }

    @Override
    public void onSearchOrder(String searchContent) {
        // The flag is raised before forwarding, even when no list exists to receive the search.
        searchOrder = true;
        if (toBeConfirmFragment != null) {
            toBeConfirmFragment.onSearchOrder(searchContent);
        }
        if (assignedFragment != null) {
            assignedFragment.onSearchOrder(searchContent);
        }
        if (exceptionFragment != null) {
            exceptionFragment.onSearchOrder(searchContent);
        }
        if (finishedFragment != null) {
            finishedFragment.onSearchOrder(searchContent);
        }
    }

    @Override
    public void onDateFilter() {
        // Carries no value; each list decides for itself how to apply the date filter.
        if (toBeConfirmFragment != null) {
            toBeConfirmFragment.onDateFilter();
        }
        if (assignedFragment != null) {
            assignedFragment.onDateFilter();
        }
        if (exceptionFragment != null) {
            exceptionFragment.onDateFilter();
        }
        if (finishedFragment != null) {
            finishedFragment.onDateFilter();
        }
    }
}

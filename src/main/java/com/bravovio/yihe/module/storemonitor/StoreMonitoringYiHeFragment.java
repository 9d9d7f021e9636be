/*
 * Store monitoring screen that keeps five child pages and one shared filter made of a store and
 * two dates. Each view creation builds new children, hands them the filter and shows the overview.
 * The title bar then swaps pages by position. A new store or date is pushed into all five
 * children, and then only the visible one is asked to reload through RefreshBtnClick. The filter
 * and picker fields live on the fragment, so they outlast a destroyed and recreated view.
 */
package com.bravovio.yihe.module.storemonitor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.StoreBean;
import com.bravovio.yihe.dialog.MyTimePickerView;
import com.bravovio.yihe.dialog.StorePickerView;
import com.bravovio.yihe.listener.RefreshBtnClick;
import com.bravovio.yihe.view.StoreMonitoringViewPagerTitleBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 门店监控
 * Monitors one store: a store picker, two comparison dates and five child pages (overview, real
 * time, orders, punctuality, riders) swapped in R.id.layout_frame by the title bar. The store and
 * dates are handed to every child; only the page on screen is reloaded when they change.
 */
public class StoreMonitoringYiHeFragment extends Fragment implements RefreshBtnClick {
    /**
     * Title bar positions; getFragment maps each to its child, and replaceFragment shows the date
     * row for 2 and above.
     */
    public static final int POSITION_PANDECT = 0;

    public static final int POSITION_REAL_TIME = 1;

    public static final int POSITION_ORDER_QUANTITY = 2;

    public static final int POSITION_PUNCTUALITY = 3;

    public static final int POSITION_RIDER_QUANTITY = 4;

    private StoreMonitoringViewPagerTitleBar titleBar;
    private LinearLayout itemQueryStore;
    private TextView selectedStore;
    private LinearLayout itemSelectTime;
    private TextView fromTimeTv, toTimeTv;

    private PandectYiHeFragment pandectYiHeFragment;
    private RealTimeYiHeFragment realTimeYiHeFragment;
    private OrderQuantityYiHeFragment orderQuantityYiHeFragment;
    private PunctualityYiHeFragment punctualityYiHeFragment;
    private RiderQuantityYiHeFragment riderQuantityYiHeFragment;

    private StorePickerView storePickerView;
    private MyTimePickerView fromTimePickerView, toTimePickerView;
    /**
     * Null until a store is picked, and handed to the children as null until then.
     */
    private StoreBean selectedStoreBean;
    /**
     * Dates are kept and passed to the children as yyyy-MM-dd strings, the same text shown in the
     * two date fields.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * 对比日期：默认昨天和今天
     */
    private String fromTime, toTime;
    /**
     * Page whose view is on screen; onRefreshBtnClick reloads only this one.
     */
    private int currentPos = POSITION_PANDECT;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_monitoring, container, false);
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view) {
        titleBar = view.findViewById(R.id.tab_view);
        itemQueryStore = view.findViewById(R.id.item_query_store);
        selectedStore = view.findViewById(R.id.selected_store);
        itemSelectTime = view.findViewById(R.id.item_select_time);
        fromTimeTv = view.findViewById(R.id.from_time);
        toTimeTv = view.findViewById(R.id.to_time);

        // Only the first view creation sets the defaults, so a recreated view keeps dates picked
        // earlier; by default from is one day before the device date and to is the device date.
        if (fromTime == null) {
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);
            fromTime = simpleDateFormat.format(yesterday.getTime());
            toTime = simpleDateFormat.format(new Date());
        }
        fromTimeTv.setText(fromTime);
        toTimeTv.setText(toTime);
        if (selectedStoreBean != null) {
            selectedStore.setText(selectedStoreBean.storeName);
        }

        // Pickers are created once per fragment and reused by later views; onDestroyView only
        // closes their dialogs.
        if (storePickerView == null) {
            storePickerView = new StorePickerView(getActivity());
        }
        if (fromTimePickerView == null) {
            fromTimePickerView = new MyTimePickerView(getActivity());
            toTimePickerView = new MyTimePickerView(getActivity());
        }

        // New child instances on each view creation, so children from an earlier view are not
        // reused.
        pandectYiHeFragment = new PandectYiHeFragment();
        realTimeYiHeFragment = new RealTimeYiHeFragment();
        orderQuantityYiHeFragment = new OrderQuantityYiHeFragment();
        punctualityYiHeFragment = new PunctualityYiHeFragment();
        riderQuantityYiHeFragment = new RiderQuantityYiHeFragment();
        // The children read the store and dates when their view is created, so they get them
        // before the first replace.
        setChildrenData();
        // Reset so that currentPos matches the overview page placed by the next line.
        currentPos = POSITION_PANDECT;
        replaceFragment(currentPos);
    }

    private void initListener() {
        titleBar.setOnBarChangedListener(new StoreMonitoringViewPagerTitleBar.OnBarChangedListener() {
            @Override
            public void onChangedPos(int pos) {
                // Set before replacing so a later refresh goes to the new page.
                currentPos = pos;
                replaceFragment(pos);
            }
        });
        itemQueryStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStore();
            }
        });
        fromTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });
        toTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTimePickerView.ShowDialog();
            }
        });
        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                // A picked date is stored, pushed to every child and then reloads the visible
                // page; the to picker below does the same.
                fromTime = simpleDateFormat.format(date);
                fromTimeTv.setText(fromTime);
                setChildrenData();
                onRefreshBtnClick();
            }
        });
        toTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                toTime = simpleDateFormat.format(date);
                toTimeTv.setText(toTime);
                setChildrenData();
                onRefreshBtnClick();
            }
        });
    }

    private void selectStore() {
        // The listener is set again on each open, replacing the earlier one, before the dialog is
        // shown.
        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean storeBean) {
                selectedStoreBean = storeBean;
                selectedStore.setText(storeBean.storeName);
                setChildrenData();
                onRefreshBtnClick();
            }
        });
        storePickerView.ShowDialog(true, true);
    }

    /**
     * Overview and real time take the store only; the three comparison pages also take both dates.
     */
    private void setChildrenData() {
        pandectYiHeFragment.setSelectedStoreBean(selectedStoreBean);
        realTimeYiHeFragment.setSelectedStoreBean(selectedStoreBean);
        orderQuantityYiHeFragment.setData(selectedStoreBean, fromTime, toTime);
        punctualityYiHeFragment.setData(selectedStoreBean, fromTime, toTime);
        riderQuantityYiHeFragment.setData(selectedStoreBean, fromTime, toTime);
    }

    /**
     * Uses the child fragment manager, like OverallTrendYiHeFragment. The dates are only shown for
     * the three comparison pages.
     */
    private void replaceFragment(int pos) {
        // An unknown position returns before any change, so the date row and the shown page stay
        // as they were.
        Fragment fragment = getFragment(pos);
        if (fragment == null) {
            return;
        }
        // Example: positions 2, 3 and 4 show the date row; 0 and 1 hide it.
        itemSelectTime.setVisibility(pos >= POSITION_ORDER_QUANTITY ? View.VISIBLE : View.GONE);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Replace removes the previous child, so its view is destroyed and only the shown page has
        // a view.
        transaction.replace(R.id.layout_frame, fragment);
        transaction.commit();
    }

    private Fragment getFragment(int pos) {
        switch (pos) {
            case POSITION_PANDECT:
                return pandectYiHeFragment;
            case POSITION_REAL_TIME:
                return realTimeYiHeFragment;
            case POSITION_ORDER_QUANTITY:
                return orderQuantityYiHeFragment;
            case POSITION_PUNCTUALITY:
                return punctualityYiHeFragment;
            case POSITION_RIDER_QUANTITY:
                return riderQuantityYiHeFragment;
            default:
                return null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the picker dialogs along with the view; the pickers themselves are kept for the
        // next view.
        if (storePickerView != null) {
            storePickerView.CloseDialog();
        }
        if (fromTimePickerView != null) {
            fromTimePickerView.CloseDialog();
            toTimePickerView.CloseDialog();
        }
    }

    @Override
    public void onRefreshBtnClick() {
        // Only the page on screen has a view to reload; the others load when they are shown.
        Fragment fragment = getFragment(currentPos);
        // A child whose view is not created yet returns null from getView and loads with the
        // filter already set once its view is created; children that do not implement
        // RefreshBtnClick are skipped.
        if (fragment instanceof RefreshBtnClick && fragment.getView() != null) {
            ((RefreshBtnClick) fragment).onRefreshBtnClick();
        }
    }
}

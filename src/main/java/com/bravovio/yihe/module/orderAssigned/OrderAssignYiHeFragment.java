/*
 * Hosts four order-list tabs in a single container, swapping child fragments by tag when a
 * title-bar label is tapped, and relays store filters, order-number searches and batch-assignment
 * requests received as local broadcasts to those children. onCreateView registers the receiver,
 * starts AssignOrderService, builds the views and the four children, then shows the tab picked by
 * the launching activity's "pushTag" extra; onActivityCreated attaches the click listeners
 * afterwards. onResume writes the shared counts held in GlobalVariable into the tab labels. The
 * receiver is released in onDestroyView, while the children are dropped and the service stopped in
 * onDestroy.
 */
package com.bravovio.yihe.module.orderAssigned;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.yihe.R;
import com.bravovio.yihe.framework.MainActivity;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.service.AssignOrderService;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.OrderAssignedViewPagerTitleBar;

public class OrderAssignYiHeFragment extends Fragment {
    private final String TAG = "OrderAssignYiHeFragment";

    private OrderAssignedViewPagerTitleBar mTitlbar;
    private TextView mTvName1, mTvName2, mTvName3, mTvName4;

    private View mView;

    private Context mContext;

    /**
     * These tags serve both as the child fragment manager tags and as the keys
     * setCurrentShowFragment and the batch-assignment branch compare against the tag of the
     * fragment currently in order_frame.
     */
    public final String UNALLOCATED_TAG = "unallocated_tag";

    public final String ASSIGNED_TAG = "assigned_tag";

    public final String FOLLOW_UP_MANUALLY_TAG = "follow_up_manually_tag";

    public final String END_DELIVERY_TAG = "end_delivery_tag";


    /**
     * One child per tab, created once in initFragment and reused on every switch, so replace
     * re-adds the same instance and each keeps the store id and serial number pushed into it by
     * the receiver.
     */
    private AssignItemYiHeFragment mUnallocatedFragment;
    private AssignItemYiHeFragment mAssignedFragment;
    private AssignItemYiHeFragment mFollowUpManuallyFragment;
    private AssignItemYiHeFragment mEndDeliveryFragment;
    /**
     * Set to true when a search-by-order-number broadcast arrives; nothing in this class reads it.
     */
    public boolean noRefresh;

    private SearchBroadcastReceiver searchBroadcastReceiver;

    /**
     * Kept so onDestroy stops the same service component that onCreateView started.
     */
    private Intent serviceIntent;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_order_assign, null);
        mContext = getActivity();
        // Registered here and unregistered in onDestroyView, so the receiver only lives while this
        // fragment has a view.
        registerReceiver();
        serviceIntent = new Intent(mContext, AssignOrderService.class);
        // Starting an already running service does not create a second instance, it only delivers
        // another start command, so view recreation is harmless here.
        mContext.startService(serviceIntent);

        // Order matters: initTagShow uses mTitlbar from initView and the child instances from
        // initFragment.
        initView();
        initFragment();
        initTagShow();
        return mView;
    }

    private void registerReceiver() {
        searchBroadcastReceiver = new SearchBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        //根据订单号搜索订单
        intentFilter.addAction("searchOrderById");
        //过滤其他店铺的订单
        intentFilter.addAction("filterStoreOrder");
        //批量指派
        intentFilter.addAction("actionBatchAssignment");
        // LocalBroadcastManager only delivers intents sent through the same manager inside this
        // app process.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(searchBroadcastReceiver, intentFilter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListener();
    }


    private void initView() {
        mTitlbar = mView.findViewById(R.id.titlbar);
        // The four labels inside the title bar act as the tab buttons; label 1 to 4 maps to
        // title-bar position 0 to 3.
        mTvName1 = mTitlbar.findViewById(R.id.tv_name1);
        mTvName2 = mTitlbar.findViewById(R.id.tv_name2);
        mTvName3 = mTitlbar.findViewById(R.id.tv_name3);
        mTvName4 = mTitlbar.findViewById(R.id.tv_name4);
        mTitlbar.setMtab();
    }

    private void initFragment(){
        mUnallocatedFragment = new AssignItemYiHeFragment(0);
        mAssignedFragment = new AssignItemYiHeFragment(1);
        mFollowUpManuallyFragment = new AssignItemYiHeFragment(2);
        mEndDeliveryFragment = new AssignItemYiHeFragment(3);
    }

    private void initTagShow(){
        // pushTag 1 to 4 selects a tab; a missing extra reads as 0 and, like any other value,
        // falls to the unallocated tab. For example, pushTag 3 shows the follow-up fragment and
        // sets position 2.
        int pushTag= getActivity().getIntent().getIntExtra("pushTag",0);
        FragmentTransaction fragmentTransaction=getChildFragmentManager().beginTransaction();
        switch (pushTag) {
            case 1:
                fragmentTransaction.replace(R.id.order_frame, mUnallocatedFragment, UNALLOCATED_TAG);
                // The initial transaction is put on the child back stack, unlike the later tab
                // switches in setCurrentShowFragment.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mTitlbar.setCurrentPos(0);
                break;
            case 2:
                fragmentTransaction.replace(R.id.order_frame, mAssignedFragment, ASSIGNED_TAG);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mTitlbar.setCurrentPos(1);
                break;
            case 3:
                fragmentTransaction.replace(R.id.order_frame, mFollowUpManuallyFragment, FOLLOW_UP_MANUALLY_TAG);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mTitlbar.setCurrentPos(2);
                break;
            case 4:
                fragmentTransaction.replace(R.id.order_frame, mEndDeliveryFragment, END_DELIVERY_TAG);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mTitlbar.setCurrentPos(3);
                break;
            default:
                fragmentTransaction.replace(R.id.order_frame, mUnallocatedFragment, UNALLOCATED_TAG);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                mTitlbar.setCurrentPos(0);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        mView = null;
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(searchBroadcastReceiver);
        searchBroadcastReceiver = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mUnallocatedFragment = null;
        mAssignedFragment = null;
        mFollowUpManuallyFragment = null;
        mEndDeliveryFragment = null;
        // stopService stops the service however many start commands it has received.
        mContext.stopService(serviceIntent);
        super.onDestroy();
    }

    private void initListener() {
        mTvName1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toUnallocated();
            }
        });
        mTvName2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAssigned();
            }
        });
        mTvName3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toFollowUp();
            }
        });
        mTvName4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toEndDelivery();
            }
        });
    }


    /**
     * This method, toFollowUp and toAssigned also call changeFiltrateText(false), which
     * toUnallocated does not; the cast requires the host activity to be a MainActivity or it
     * throws ClassCastException.
     */
    public void toEndDelivery() {//已送达
        setCurrentShowFragment(END_DELIVERY_TAG);
        mTitlbar.setCurrentPos(3);
        ((MainActivity) getActivity()).changeFiltrateText(false);
    }

    public void toFollowUp() {//已追单
        setCurrentShowFragment(FOLLOW_UP_MANUALLY_TAG);
        mTitlbar.setCurrentPos(2);
        ((MainActivity) getActivity()).changeFiltrateText(false);
    }

    public void toAssigned() {//已分配（待取餐）
        setCurrentShowFragment(ASSIGNED_TAG);
        mTitlbar.setCurrentPos(1);
        ((MainActivity) getActivity()).changeFiltrateText(false);
    }

    public void toUnallocated() {//待分配
        setCurrentShowFragment(UNALLOCATED_TAG);
        mTitlbar.setCurrentPos(0);
    }

    /**
     * Does nothing when the container is empty or the requested tag is already shown, so tapping
     * the active tab does not reload it. For example, with UNALLOCATED_TAG showing, toAssigned
     * replaces it with mAssignedFragment; an unrecognised tag commits an empty transaction.
     */
    public void setCurrentShowFragment(String showTag) {
        Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.order_frame);
        if (currentFragment != null && !currentFragment.getTag().equals(showTag)) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (showTag.equals(UNALLOCATED_TAG)) {
                transaction.replace(R.id.order_frame, mUnallocatedFragment, UNALLOCATED_TAG);
            }
            if (showTag.equals(ASSIGNED_TAG)) {
                transaction.replace(R.id.order_frame, mAssignedFragment, ASSIGNED_TAG);
            }
            if (showTag.equals(FOLLOW_UP_MANUALLY_TAG)) {
                transaction.replace(R.id.order_frame, mFollowUpManuallyFragment, FOLLOW_UP_MANUALLY_TAG);
            }
            if (showTag.equals(END_DELIVERY_TAG)) {
                transaction.replace(R.id.order_frame, mEndDeliveryFragment, END_DELIVERY_TAG);
            }
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            // commitAllowingStateLoss lets the switch go through even after state was saved, at
            // the cost of the change being lost if that state is later restored.
            transaction.commitAllowingStateLoss();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are re-read from GlobalVariable on every resume; the method is public so other
        // code can also trigger a refresh.
        setOrderCount();
    }

    /**
     * Each label shows its string resource, followed by a space and the count only when the count
     * is non-zero: unallocatedCount 5 gives the label plus " 5", while 0 gives the label alone.
     * The isAdded checks avoid getResources on a detached fragment, which throws
     * IllegalStateException.
     */
    public void setOrderCount() {
        if (GlobalVariable.unallocatedCount != 0) {
            if (isAdded()) {
                mTvName1.setText(getResources().getString(R.string.unallocated_tag) + " " + GlobalVariable.unallocatedCount);
            }
        } else {
            if (isAdded()) {
                mTvName1.setText(getResources().getString(R.string.unallocated_tag));
            }
        }

        if (GlobalVariable.assignedCount != 0) {
            if (isAdded()) {
                mTvName2.setText(getResources().getString(R.string.assigned_tag) + " " + GlobalVariable.assignedCount);
            }
        } else {
            if (isAdded()) {
                mTvName2.setText(getResources().getString(R.string.assigned_tag));
            }
        }

        if (GlobalVariable.followUpManuallyCount != 0) {
            if (isAdded()) {
                mTvName3.setText(getResources().getString(R.string.follow_up_manually_tag) + " " + GlobalVariable.followUpManuallyCount);
            }
        } else {
            if (isAdded()) {
                mTvName3.setText(getResources().getString(R.string.follow_up_manually_tag));
            }
        }

        if (GlobalVariable.endDeliveryCount != 0) {
            if (isAdded()) {
                mTvName4.setText(getResources().getString(R.string.end_delivery_tag) + " " + GlobalVariable.endDeliveryCount);
            }
        } else {
            if (isAdded()) {
                mTvName4.setText(getResources().getString(R.string.end_delivery_tag));
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is forwarded to all four children, not just the one on screen; the null
        // checks cover the state after onDestroy has cleared the references.
        if (mUnallocatedFragment != null) {
            mUnallocatedFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (mAssignedFragment != null) {
            mAssignedFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (mFollowUpManuallyFragment != null) {
            mFollowUpManuallyFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (mEndDeliveryFragment != null) {
            mEndDeliveryFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs on the main thread, as LocalBroadcastManager dispatches through the main looper, so it
     * can touch the child fragments directly.
     */
    private class SearchBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("filterStoreOrder", intent.getAction())) {
                // A missing extra gives storeId 0, which is still passed to all four children.
                int storeId = intent.getIntExtra("storeId",0);

                Log.e("test", "storeId = "+storeId);

                mUnallocatedFragment.setStoreId(storeId);
                mAssignedFragment.setStoreId(storeId);
                mFollowUpManuallyFragment.setStoreId(storeId);
                mEndDeliveryFragment.setStoreId(storeId);

            } else if (TextUtils.equals("searchOrderById", intent.getAction())) {
                // orderId is null when the extra is absent and is passed on unchanged to every
                // child.
                String orderId = intent.getStringExtra("orderId");
                mUnallocatedFragment.setSerialNumber(orderId);
                mAssignedFragment.setSerialNumber(orderId);
                mFollowUpManuallyFragment.setSerialNumber(orderId);
                mEndDeliveryFragment.setSerialNumber(orderId);
                noRefresh = true;
            } else if (TextUtils.equals("actionBatchAssignment", intent.getAction())) {
                LogOut.showLog(TAG, "我要进行 批量指派了");
                // Batch assignment applies only when the unallocated tab is the one in the
                // container; on any other tab, or with an empty container, a toast is shown
                // instead.
                Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.order_frame);

                if (currentFragment != null && currentFragment.getTag().equals(UNALLOCATED_TAG)) {
                    mUnallocatedFragment.batchAssignment();
                } else {
                    LogOut.showToast(mContext, UIUtils.getString(R.string.aatch_dispatch_only_apply_to_assign_page));
                }
            }
        }
    }

}

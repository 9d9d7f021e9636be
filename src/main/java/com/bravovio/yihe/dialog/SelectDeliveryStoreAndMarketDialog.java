/*
 * Dialog listing delivery stores and theme markets in two RecyclerViews, so the user can pick
 * stores directly or through a market, and it hands the combined store list to DialogClickListener
 * on confirm. onCreate runs initView, which builds both adapters, then initData, which hooks item
 * clicks to enable the confirm button or open a popup of a market's stores, then initListener for
 * the two buttons. Without a listener either button simply dismisses; with one, dismissal is left
 * to the listener.
 */
package com.bravovio.yihe.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.PopupStoreAdapter;
import com.bravovio.yihe.adapter.SelectMarketAdapter;
import com.bravovio.yihe.adapter.SelectStoreAdapter;
import com.bravovio.yihe.bean.DeliveryMarket;
import com.bravovio.yihe.bean.DeliveryStore;
import com.bravovio.yihe.popWindow.CommonPopupWindow;

import java.util.List;

/**
 * 选择配送门店或主题市场
 */
public class SelectDeliveryStoreAndMarketDialog extends Dialog {

    private TextView btnEnsure, btnCancel;
    private RecyclerView mRv_store, mRv_market;
    private SelectStoreAdapter mStoreAdapter;
    private SelectMarketAdapter mMarketAdapter;
    private List<DeliveryStore> deliveryStores;
    private List<DeliveryMarket> deliveryMarkets;
    private Context activityContext;
    private TextView title1, title2;
    /**
     * May be null and may be replaced after construction through setDialogClickListener; the
     * button handlers read it at click time.
     */
    private DialogClickListener mDialogClickListener;

    public SelectDeliveryStoreAndMarketDialog(Context context, List<DeliveryStore> deliveryStores, List<DeliveryMarket> deliveryMarkets, DialogClickListener mDialogClickListener) {
        super(context, R.style.MyDialog);
        this.deliveryStores = deliveryStores;
        this.deliveryMarkets = deliveryMarkets;
        this.mDialogClickListener = mDialogClickListener;
        this.activityContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede initData, which registers listeners on the adapters created in initView.
        initView();

        initData();
        initListener();

        setCanceledOnTouchOutside(false);
    }

    private void initListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != mDialogClickListener) {
                    mDialogClickListener.onCancelClick(SelectDeliveryStoreAndMarketDialog.this);
                } else {
                    dismiss();
                }
            }
        });

        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mDialogClickListener) {
                    // The confirmed list is the directly selected stores followed by every store
                    // of the selected market, if any; for example, two ticked stores and a market
                    // with three stores give five entries, with no removal of duplicates.
                    List<DeliveryStore> mSeletedStores = mStoreAdapter.getSelectedList();
                    DeliveryMarket mSelectedMarket = mMarketAdapter.getSelectedDeliveryMarket();
                    if (mSelectedMarket != null) {
                        mSeletedStores.addAll(mSelectedMarket.getStoreList());
                    }
                    mDialogClickListener.onConfirmClick(SelectDeliveryStoreAndMarketDialog.this, mSeletedStores);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * 显示门店列表弹窗
     */
    private void showTips(View textV, List<DeliveryStore> mTotalStores) {
        // Builds a centered popup whose RecyclerView lists the given stores through
        // PopupStoreAdapter; a new popup is created on every tap of a market's detail button.
        CommonPopupWindow popupWindow = new CommonPopupWindow.Builder(activityContext)
                .setView(R.layout.popup_center_stores)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_center_stores) {
                            RecyclerView mRv_store = view.findViewById(R.id.popup_rv_store);
                            mRv_store.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                            mRv_store.setHasFixedSize(true);

                            PopupStoreAdapter mAdapter = new PopupStoreAdapter(mTotalStores);
                            mRv_store.setAdapter(mAdapter);
                        }
                    }
                }).setOutsideTouchable(true)
                .create();

        // Gravity.CENTER with zero offsets places the popup in the middle of the window that holds
        // textV; textV only supplies that window.
        popupWindow.showAtLocation(textV, Gravity.CENTER, 0, 0);

    }

    private void initData() {
        btnEnsure.setText(getContext().getString(R.string.punch_to_work2));
        mStoreAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Confirm is enabled when at least one store is ticked or a market is selected,
                // and this is checked again after each child click in either list.
                btnEnsure.setEnabled(mStoreAdapter.getSelectedList().size() > 0 || mMarketAdapter.getSelectedDeliveryMarket() != null);
            }
        });

        mMarketAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // The detail button only opens the store popup and leaves the confirm button's
                // state unchanged.
                if (id == R.id.show_detail) {//显示门店详情
                    View targetV = view;
                    // position indexes the adapter's data, so the popup shows the tapped market's
                    // own store list.
                    List<DeliveryStore> mTotalStores = mMarketAdapter.getData().get(position).getStoreList();
                    showTips(targetV, mTotalStores);
                } else {
                    btnEnsure.setEnabled(mStoreAdapter.getSelectedList().size() > 0 || mMarketAdapter.getSelectedDeliveryMarket() != null);
                }
            }
        });
    }


    private void initView() {
        setContentView(R.layout.dialog_select_store_or_market);


        btnEnsure = findViewById(R.id.btn_ensure);
        btnCancel = findViewById(R.id.btn_cancel);


        mRv_store = findViewById(R.id.rv_store);
        mRv_market = findViewById(R.id.rv_market);
        title1 = findViewById(R.id.title1);
        title2 = findViewById(R.id.title2);

        // A null or empty list hides both its heading and its RecyclerView; the adapter is still
        // created below, so later code can use both adapters either way.
        if (isEmptyList(deliveryStores)) {
            title1.setVisibility(View.GONE);
            mRv_store.setVisibility(View.GONE);
        } else {
            title1.setVisibility(View.VISIBLE);
            mRv_store.setVisibility(View.VISIBLE);
        }
        if (isEmptyList(deliveryMarkets)) {
            title2.setVisibility(View.GONE);
            mRv_market.setVisibility(View.GONE);
        } else {
            title2.setVisibility(View.VISIBLE);
            mRv_market.setVisibility(View.VISIBLE);
        }


        mRv_store.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRv_store.setHasFixedSize(true);
        mStoreAdapter = new SelectStoreAdapter(deliveryStores);
        mRv_store.setAdapter(mStoreAdapter);

        mRv_market.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRv_market.setHasFixedSize(true);
        mMarketAdapter = new SelectMarketAdapter(deliveryMarkets);
        mRv_market.setAdapter(mMarketAdapter);
    }


    public void setDialogClickListener(DialogClickListener mDialogClickListener) {
        this.mDialogClickListener = mDialogClickListener;
    }


    /**
     * Treats null like an empty list, so callers may pass either.
     */
    private <T> boolean isEmptyList(List<T> list) {
        if (list == null || list.size() == 0) {
            return true;
        }
        return false;
    }


    public interface DialogClickListener {

        /**
         * Receives the dialog so the implementation can dismiss it.
         */
        void onCancelClick(Dialog dialogInterface);

        void onConfirmClick(Dialog dialogInterface, List<DeliveryStore> mSeletedStores);

    }

}

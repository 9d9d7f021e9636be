/*
 * Shows markets with a single selected one, using BaseQuickAdapter. convert draws each row's store
 * names and tick from selectedDeliveryMarket. It registers show_detail as a child click and sets
 * its own row click, which changes the selection, redraws and then forwards the tap to the
 * OnItemChildClickListener.
 */
package com.bravovio.yihe.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.DeliveryMarket;
import com.bravovio.yihe.bean.DeliveryStore;

import java.util.List;

/**
 * 选择主题市场（单选）。每行显示市场内的门店名，点击行选中或取消该市场，
 * show_detail 打开门店详情；两者都通知 OnItemChildClickListener。
 */
public class SelectMarketAdapter extends BaseQuickAdapter<DeliveryMarket, BaseViewHolder> {

    /**
     * The selection is matched by identity (==), not equals, so only the same object from the data
     * list shows as ticked.
     */
    private DeliveryMarket selectedDeliveryMarket;

    public SelectMarketAdapter(List<DeliveryMarket> data) {
        super(R.layout.item_delivery_market, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeliveryMarket item) {
        helper.setText(R.id.tv_market_stores, getStoreNames(item));
        helper.getView(R.id.cb_market).setSelected(item == selectedDeliveryMarket);
        // Registering show_detail lets BaseQuickAdapter send its taps to the
        // OnItemChildClickListener, with that view as the argument.
        helper.addOnClickListener(R.id.show_detail);
        helper.getView(R.id.ll_market).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 再次点击已选中的市场为取消选择
                selectedDeliveryMarket = item == selectedDeliveryMarket ? null : item;
                notifyDataSetChanged();
                if (getOnItemChildClickListener() != null) {
                    // The listener gets the ll_market view, so it can tell a row tap from
                    // show_detail by view id. It then reads the new choice through
                    // getSelectedDeliveryMarket.
                    getOnItemChildClickListener().onItemChildClick(SelectMarketAdapter.this, v, getData().indexOf(item));
                }
            }
        });
    }

    /**
     * 市场内的门店名，用顿号分隔
     */
    private String getStoreNames(DeliveryMarket market) {
        StringBuilder builder = new StringBuilder();
        List<DeliveryStore> stores = market.getStoreList();
        if (stores != null) {
            for (DeliveryStore store : stores) {
                // The separator goes only between names, for example "A、B、C". A null or empty
                // store list gives "".
                if (builder.length() > 0) {
                    builder.append("、");
                }
                builder.append(store.getPickerViewText());
            }
        }
        return builder.toString();
    }

    /**
     * The market picked, or null when none is.
     */
    public DeliveryMarket getSelectedDeliveryMarket() {
        return selectedDeliveryMarket;
    }
}

/*
 * Fills a BaseQuickAdapter list with one row per DeliveryStore. The constructor passes the row
 * layout and data to the superclass, and convert sets each store's name text.
 */
package com.bravovio.yihe.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.DeliveryStore;

import java.util.List;

/**
 * 主题市场详情弹窗中的门店列表，每行一个门店名
 */
public class PopupStoreAdapter extends BaseQuickAdapter<DeliveryStore, BaseViewHolder> {

    public PopupStoreAdapter(List<DeliveryStore> data) {
        super(R.layout.item_select_store, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeliveryStore item) {
        helper.setText(R.id.tv_store_name, item.getPickerViewText());
    }
}

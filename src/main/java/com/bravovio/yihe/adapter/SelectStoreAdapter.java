/*
 * Lets the user pick several stores, using BaseQuickAdapter. The selection lives in selectedList.
 * Each row tap toggles its store, redraws, then forwards the tap to the OnItemChildClickListener.
 * getSelectedList hands out a copy.
 */
package com.bravovio.yihe.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.DeliveryStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择配送门店（可多选）。点击一行切换选中状态，然后通知 OnItemChildClickListener。
 */
public class SelectStoreAdapter extends BaseQuickAdapter<DeliveryStore, BaseViewHolder> {

    /**
     * 已选门店，按选中的先后顺序
     */
    private List<DeliveryStore> selectedList = new ArrayList<>();

    public SelectStoreAdapter(List<DeliveryStore> data) {
        super(R.layout.item_delivery_store, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeliveryStore item) {
        helper.setText(R.id.tv_store_name, item.getPickerViewText());
        // Membership uses DeliveryStore's equals, through contains.
        helper.getView(R.id.cb_store).setSelected(selectedList.contains(item));
        helper.getView(R.id.ll_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a store keeps the order of the rest; choosing it again puts it at the
                // end.
                if (selectedList.contains(item)) {
                    selectedList.remove(item);
                } else {
                    selectedList.add(item);
                }
                notifyDataSetChanged();
                if (getOnItemChildClickListener() != null) {
                    // The position comes from indexOf in the data, and the view passed on is the
                    // ll_store row.
                    getOnItemChildClickListener().onItemChildClick(SelectStoreAdapter.this, v, getData().indexOf(item));
                }
            }
        });
    }

    /**
     * A new list each call, so callers may add to it without changing the selection.
     */
    public List<DeliveryStore> getSelectedList() {
        return new ArrayList<>(selectedList);
    }
}

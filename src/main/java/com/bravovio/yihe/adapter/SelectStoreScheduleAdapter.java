/*
 * Binds each delivery store to a row holding a store check view, an icon showing whether the store
 * can be punched, and a nested vertical list of that store's schedules. Selection lives in the
 * beans themselves: the store's isChecked flag when it has no schedules, otherwise the checked
 * flags of its schedules. Tapping the store toggles that state as a group, and tapping a schedule
 * toggles only that schedule. Both paths then rebind the whole outer list and forward the tap to
 * the item-child-click listener with the store's index.
 */
package com.bravovio.yihe.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.DeliveryStore;
import com.bravovio.yihe.bean.StoreSchedule;
import com.bravovio.yihe.util.AppUtils;

import java.util.List;

public class SelectStoreScheduleAdapter extends BaseQuickAdapter<DeliveryStore, BaseViewHolder> {

    public SelectStoreScheduleAdapter(List<DeliveryStore> data) {
        super(R.layout.item_schedule_store, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DeliveryStore bean) {
        // The store shows as selected if its own flag is set or if AppUtils.hasScheduleSelected
        // reports a selection among its schedules, so schedule choices light up the store row too.
        boolean selected = bean.isChecked || AppUtils.hasScheduleSelected(bean);
        baseViewHolder.getView(R.id.cb_store).setSelected(selected);
        ImageView imageView = (ImageView) baseViewHolder.getView(R.id.iv_store);

        if (AppUtils.isCanPunchCard(bean)) {
            imageView.setImageResource(R.drawable.selector_rb);
        } else {
            imageView.setImageResource(R.drawable.rb_disenable);
        }
        baseViewHolder.setText(R.id.tv_store_name, bean.getPickerViewText());
        baseViewHolder.getView(R.id.cb_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A store with no schedules keeps its selection only in isChecked; once schedules
                // exist, its state comes from them, and isChecked is no longer flipped here.
                if (AppUtils.isEmpty(bean.horsemanStoreScheduleList)) {
                    bean.isChecked = !bean.isChecked;
                } else {
                    // Tapping clears every punchable schedule if any selection is reported, and
                    // otherwise checks every punchable one; schedules that cannot be punched keep
                    // their flag either way.
                    if (AppUtils.hasScheduleSelected(bean)) {
                        // 取消排班选择
                        for (StoreSchedule storeSchedule : bean.horsemanStoreScheduleList) {
                            if (storeSchedule.isCanPunchCard()) {
                                storeSchedule.setChecked(false);
                            }
                        }
                    } else {
                        // 选中排班
                        for (StoreSchedule storeSchedule : bean.horsemanStoreScheduleList) {
                            if (storeSchedule.isCanPunchCard()) {
                                storeSchedule.setChecked(true);
                            }
                        }
                    }
                }
                // This rebinds every row, so each store's selected state and nested list are
                // redrawn from the beans just changed.
                notifyDataSetChanged();
                if (getOnItemChildClickListener() != null) {
                    // The position comes from indexOf, which matches with equals, so equal stores
                    // report the first match and a store no longer in the data reports -1.
                    getOnItemChildClickListener().onItemChildClick(SelectStoreScheduleAdapter.this, baseViewHolder.getView(R.id.cb_store),
                            getData().indexOf(bean));
                }
            }
        });
        RecyclerView rc = (RecyclerView) baseViewHolder.getView(R.id.rc);
        // Each bind builds a fresh layout manager and, below, a fresh nested adapter for this row.
        rc.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rc.setHasFixedSize(true);
        if (bean.horsemanStoreScheduleList != null && bean.horsemanStoreScheduleList.size() > 0) {
            rc.setVisibility(View.VISIBLE);
            // The nested adapter wraps the bean's own schedule list, so toggling an item writes
            // straight into the store bean.
            rc.setAdapter(new BaseQuickAdapter<StoreSchedule, BaseViewHolder>(R.layout.item_schedule_store_sub, bean.horsemanStoreScheduleList) {
                @Override
                protected void convert(BaseViewHolder holder, StoreSchedule item) {

                    ImageView img = (ImageView) holder.getView(R.id.iv_store_sub);
                    if (item.isCanPunchCard()) {
                        img.setImageResource(R.drawable.selector_rb);
                    } else {
                        img.setImageResource(R.drawable.rb_disenable);
                    }
                    // A schedule that cannot be punched gets a disabled check view, so tapping it
                    // does not toggle it.
                    holder.getView(R.id.cb_store_sub).setEnabled(item.isCanPunchCard());
                    holder.getView(R.id.cb_store_sub).setSelected(item.isChecked());
                    holder.setText(R.id.tv_store_schedule, item.getScheduleName() + "(" + item.getStoreShiftsSection() + ")");
                    holder.getView(R.id.cb_store_sub).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            item.setChecked(!item.isChecked());
                            // The outer adapter is refreshed rather than the nested one, so the
                            // store row's combined selected state is recomputed as well.
                            SelectStoreScheduleAdapter.this.notifyDataSetChanged();
                            if (SelectStoreScheduleAdapter.this.getOnItemChildClickListener() != null) {
                                // A schedule tap is reported with the store's check view and the
                                // store's index, so the listener cannot tell it apart from a store
                                // tap.
                                SelectStoreScheduleAdapter.this.getOnItemChildClickListener().onItemChildClick(SelectStoreScheduleAdapter.this, baseViewHolder.getView(R.id.cb_store),
                                        SelectStoreScheduleAdapter.this.getData().indexOf(bean));
                            }
                        }
                    });
                }
            });
        } else {
            rc.setVisibility(View.GONE);
        }
    }
}

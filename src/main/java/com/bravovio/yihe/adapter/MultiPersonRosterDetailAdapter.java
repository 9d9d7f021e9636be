/*
 * Binds one store shift per row for a day's roster. Each row shows a colored shift icon and a
 * title line. Below that it shows three clock-in counts (normal, no record, late) and three
 * clock-out counts (normal, no record, early leave). Layout inflation and recycling are handled by
 * BaseQuickAdapter, which calls convert for each item.
 */
package com.bravovio.yihe.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.StoreShiftsOneDayBean;
import com.bravovio.yihe.util.AppUtils;

import java.util.List;

public class MultiPersonRosterDetailAdapter extends BaseQuickAdapter<StoreShiftsOneDayBean, BaseViewHolder> {


    public MultiPersonRosterDetailAdapter(List<StoreShiftsOneDayBean> data) {
        super(R.layout.item_multi_dialog_roster, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreShiftsOneDayBean item) {
        // The icon resource is chosen by AppUtils from the shift's color value.
        helper.setImageResource(R.id.iv_shifts_icon, AppUtils.getShiftsIcon(item.getColor()));
        // The title joins name, head count and time section. A shift named A with total 3 and
        // section 08:00-12:00 reads "A 3 人 (08:00-12:00)".
        helper.setText(R.id.tv_shift_time, item.getName() + " " + item.getTotal() + " 人 (" + item.getStoreShiftsSection() + ")");

        // Appending an empty string turns each count into text so setText does not treat it as a
        // resource id.
        helper.setText(R.id.workOnTimeCountNormal, item.getWorkOnTimeCountNormal() + "");
        helper.setText(R.id.workOnTimeCountNoRecord, item.getWorkOnTimeCountNoRecord() + "");
        helper.setText(R.id.workOnTimeCountDelay, item.getWorkOnTimeCountDelay() + "");

        helper.setText(R.id.workOffTimeCountNormal, item.getWorkOffTimeCountNormal() + "");
        helper.setText(R.id.workOffTimeCountNoRecord, item.getWorkOffTimeCountNoRecord() + "");
        helper.setText(R.id.workOffTimeCountEarlyLeave, item.getWorkOffTimeCountEarlyLeave() + "");

    }
}

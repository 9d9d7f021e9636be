/*
 * Shows material applications as list rows, with one adapter serving two screens that differ only
 * in whose name a row shows. The adapter keeps its own copy of the beans.
 * updateMaterialApplicationBeans replaces that copy and redraws. getView recycles a Holder through
 * the row tag, binds the name, apply type, review badge and formatted time, and then re-attaches a
 * click handler. The click handler forwards the row position and application id to the optional
 * ItemClickListener.
 */
package com.bravovio.yihe.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.MaterialApplicationBean;
import com.bravovio.yihe.util.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class MaterialRequisitionLvAdapter extends BaseAdapter {

    /**
     * Owned by the adapter. The constructor and the update method copy into it, so later changes
     * to the caller's list are not seen. The getter hands out this live list.
     */
    private List<MaterialApplicationBean> materialApplicationBeans = new ArrayList<>();

    /**
     * Only TYPE_REQUISITION is tested. Any other value, including TYPE_REVIEW, takes the applicant
     * branch in getView.
     */
    private int type;
    public final static int TYPE_REQUISITION = 0;//领用审核
    public final static int TYPE_REVIEW = 1;//审核

    private ItemClickListener itemClickListener;

    /**
     * A null list leaves the adapter empty instead of failing.
     */
    public MaterialRequisitionLvAdapter(int type, List<MaterialApplicationBean> materialApplicationBeans) {
        this.type = type;
        if (materialApplicationBeans != null) {
            this.materialApplicationBeans.addAll(materialApplicationBeans);
        }
    }


    /**
     * 获取数据
     */
    public List<MaterialApplicationBean> getMaterialApplicationBeans() {
        // Returns the internal list itself, so edits made through it change what the rows show on
        // the next redraw.
        return materialApplicationBeans;
    }

    /**
     * 更新数据
     */
    public void updateMaterialApplicationBeans(List<MaterialApplicationBean> materialApplicationBeans) {
        // Clear runs before addAll. Passing the list returned by getMaterialApplicationBeans
        // therefore empties the adapter, because that is the same object. A null argument makes
        // addAll throw.
        this.materialApplicationBeans.clear();
        this.materialApplicationBeans.addAll(materialApplicationBeans);
        notifyDataSetChanged();
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return materialApplicationBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return materialApplicationBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position is the id, so ids are not stable across updates.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder;
        // A null view means a fresh inflate whose child lookups are cached in a Holder on the tag.
        // A recycled view reuses that Holder and skips the findViewById calls.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_material_requisition, viewGroup, false);
            holder.applyTime = (TextView) view.findViewById(R.id.apply_time);
            holder.reviewState = (TextView) view.findViewById(R.id.review_state);
            holder.applyType = (TextView) view.findViewById(R.id.apply_type);
            holder.riderName = (TextView) view.findViewById(R.id.rider_name);
            holder.nameType = (TextView) view.findViewById(R.id.name_type);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        final MaterialApplicationBean bean = materialApplicationBeans.get(position);

        // The requisition screen labels the row with the approver. Every other type labels it with
        // the applicant.
        if (type == TYPE_REQUISITION) {
            holder.nameType.setText(R.string.approver);
            holder.riderName.setText(bean.getApproverName());
        } else {
            holder.nameType.setText(R.string.proposer);
            holder.riderName.setText(bean.getApplicantName());
        }

        // Apply type 0 is a requisition and any other value is shown as a scrap application.
        holder.applyType.setText(bean.getApplyType() == 0 ? R.string.material_requisition : R.string.application_scrap);

        // Status 0 hides the badge. Status 1 shows the approved text in red, and status 2 shows
        // the rejected text in a lighter red. The visible cases set VISIBLE again because a
        // recycled row may have been hidden by status 0.
        switch (bean.getApproveStatus()) {
            case 0://未审核
                holder.reviewState.setVisibility(View.GONE);
                break;
            case 1://已审核
                holder.reviewState.setText(R.string.approve);
                holder.reviewState.setTextColor(Color.parseColor("#ed1c24"));
                holder.reviewState.setVisibility(View.VISIBLE);
                break;
            case 2://审核驳回
                holder.reviewState.setText(R.string.review_the_rejected);
                holder.reviewState.setTextColor(Color.parseColor("#f37563"));
                holder.reviewState.setVisibility(View.VISIBLE);
                break;
            default:

                break;
        }
        holder.applyTime.setText(DateFormatUtil.stampToDate(bean.getApplyTime()));


        // Set on every bind because a recycled view still carries the previous row's position and
        // bean. The listener field is read at click time, so a listener set after the rows appear
        // still works.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, bean.getApplicationId());
                }
            }
        });

        return view;
    }

    class Holder {
        TextView applyTime;
        TextView reviewState;
        TextView applyType;
        TextView riderName;
        TextView nameType;
    }

    public interface ItemClickListener {
        public void onItemClick(int position, int applicationId);
    }
}

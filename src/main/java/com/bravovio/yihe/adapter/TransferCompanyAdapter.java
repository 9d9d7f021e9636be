/*
 * Shows one row per TransferCompany with its name and an assign button that passes the row
 * position and that company's id to an ItemClickListener. Rows are reused through a ViewHolder
 * tag, and the whole list can be replaced through setTransferCompanies.
 */
package com.bravovio.yihe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.TransferCompany;
import com.bravovio.yihe.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class TransferCompanyAdapter extends BaseAdapter {
    private List<TransferCompany> transferCompanies;
    private ItemClickListener mItemClickListener;

    /**
     * Copies the given entries into a new ArrayList, so later changes to the caller's list do not
     * reach this adapter; a null argument fails in addAll.
     */
    public TransferCompanyAdapter(List<TransferCompany> transferCompanies) {
        this.transferCompanies = new ArrayList<>();
        this.transferCompanies.addAll(transferCompanies);
    }

    public TransferCompanyAdapter() {
        this.transferCompanies = new ArrayList<>();
    }

    public List<TransferCompany> getTransferCompanies() {
        return transferCompanies;
    }

    /**
     * Unlike the constructor, stores the given list itself rather than a copy.
     */
    public void setTransferCompanies(List<TransferCompany> transferCompanies) {
        this.transferCompanies = transferCompanies;
    }

    public ItemClickListener getmItemClickListener() {
        return mItemClickListener;
    }

    public void setmItemClickListener(ItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getCount() {
        return transferCompanies.size();
    }

    @Override
    public Object getItem(int position) {
        return transferCompanies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.item_assign_company
                    , parent, false);
            viewHolder.tvCompanyName = convertView.findViewById(R.id.tv_company_name);
            viewHolder.btnAssign = convertView.findViewById(R.id.btn_assign);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvCompanyName.setText(transferCompanies.get(position).getCompanyName());
        // The company id is looked up when the button is tapped, from whatever list is held at
        // that moment, using the position captured at bind time.
        viewHolder.btnAssign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClickListener(position
                            , transferCompanies.get(position).getCompanyId());
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the name view and the assign button of an inflated row.
     */
    class ViewHolder {
        TextView tvCompanyName;
        View btnAssign;
    }

    /**
     * Called with the tapped row's position and the id of the company shown in it.
     */
    public interface ItemClickListener {
        void onItemClickListener(int position, int transferCompanyId);
    }

}

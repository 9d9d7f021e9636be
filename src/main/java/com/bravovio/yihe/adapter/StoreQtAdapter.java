/*
 * Binds StoreQtBean entries into rows that show a store name, an estimated time in minutes, a
 * switch image and an edit icon. Each bean's useArtificialQtValue flag decides whether the time
 * comes from the estimated or the artificial seconds. The same flag decides whether the switch
 * appears open and whether the edit icon is visible. Taps on the switch or the edit icon go to the
 * ItemClickListener with the row position and bean; the adapter itself changes no data.
 */
package com.bravovio.yihe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.StoreQtBean;
import com.bravovio.yihe.util.UIUtils;

import java.util.List;

public class StoreQtAdapter extends BaseAdapter {
    private List<StoreQtBean> storeQtBeans;
    private ItemClickListener mItemClickListener;

    /**
     * The list is kept by reference and must not be null, since getCount calls size() on it
     * directly.
     */
    public StoreQtAdapter(List<StoreQtBean> storeQtBeans) {
        this.storeQtBeans = storeQtBeans;
    }

    public ItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onToggleChange(int position, StoreQtBean storeQtBean);

        void onEditClick(int position, StoreQtBean storeQtBean);
    }

    @Override
    public int getCount() {
        return storeQtBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return storeQtBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.item_store_qt, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        final StoreQtBean storeQtBean = storeQtBeans.get(position);
        holder.mTvStoreName.setText(storeQtBean.getStoreName());
        long estimatedSeconds;
        // A flag of 0 shows the estimated seconds with the switch closed and the edit icon hidden;
        // any other value shows the artificial seconds with the switch open and the edit icon
        // shown. Integer division truncates, so 150 seconds shows as 2 minutes and 59 seconds as
        // 0.
        if (storeQtBean.getUseArtificialQtValue() == 0) {
            estimatedSeconds = storeQtBean.getEstimatedSeconds() / (60);
            holder.mTvTime.setText(estimatedSeconds + " " + UIUtils.getString(R.string.minute));
            // INVISIBLE keeps the icon's space so the row layout does not shift when the flag
            // changes.
            holder.mIvEdt.setVisibility(View.INVISIBLE);
            holder.mIvManuallyModifySwitch.setImageResource(R.drawable.switch_close);
        } else {
            estimatedSeconds = storeQtBean.getArtificialEstimatedSeconds() / (60);
            holder.mTvTime.setText(estimatedSeconds + " " + UIUtils.getString(R.string.minute));
            holder.mIvEdt.setVisibility(View.VISIBLE);
            holder.mIvManuallyModifySwitch.setImageResource(R.drawable.switch_open);
        }
        // Reattached on each bind so a recycled row reports its current position and bean.
        holder.mIvManuallyModifySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onToggleChange(position, storeQtBean);
                }
            }
        });
        holder.mIvEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onEditClick(position, storeQtBean);
                }
            }
        });
        return view;
    }

    class ViewHolder {
        TextView mTvStoreName, mTvTime, mTvManuallyModify;
        ImageView mIvEdt, mIvManuallyModifySwitch;

        /**
         * Looks up the row's child views once, when the row is first inflated.
         */
        ViewHolder(View view) {
            mTvStoreName = view.findViewById(R.id.tv_store_name);
            mTvTime = view.findViewById(R.id.tv_time);
            mIvEdt = view.findViewById(R.id.iv_edt);
            mTvManuallyModify = view.findViewById(R.id.tv_manually_modify);
            mIvManuallyModifySwitch = view.findViewById(R.id.iv_manually_modify_switch);
        }
    }
}

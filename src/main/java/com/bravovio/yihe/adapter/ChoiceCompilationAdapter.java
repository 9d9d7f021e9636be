/*
 * Binds a list of store entries to rows that show the store name, its people count and a checkbox,
 * and reuses inflated rows through a tagged holder. The checkbox mirrors each entry's isSelect
 * flag. It is shown only when the adapter was built with the editable flag set, so the
 * two-argument constructor gives rows without checkboxes.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.StoreManageBean.StoreInfo.StoreListData;

import java.util.List;

public class ChoiceCompilationAdapter extends BaseAdapter {

    private Context mContext;
    private List<StoreListData> mList;

    private StoreListData bean;

    /**
     * Defaults to false, so only the three-argument constructor can make the checkboxes visible.
     */
    private boolean edtAble;

    public ChoiceCompilationAdapter(Context context, List<StoreListData> listData) {
        this.mContext = context;
        this.mList = listData;
    }

    public ChoiceCompilationAdapter(Context context, List<StoreListData> listData, boolean able) {
        this.mContext = context;
        this.mList = listData;
        this.edtAble = able;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and gives zero rows; getItem and getView have no such guard
        // and need a list when they are called.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_choice_compilation, null);
            holder = new ViewHolder();
            holder.tv_store = (TextView) convertView.findViewById(R.id.tv_store);
            holder.tv_numbers = (TextView) convertView.findViewById(R.id.tv_numbers);
            holder.iv_item = (CheckBox) convertView.findViewById(R.id.iv_item);
            holder.ll_choice_item = (LinearLayout) convertView.findViewById(R.id.ll_choice_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Holds only the most recently bound entry; each getView call overwrites it.
        bean = mList.get(position);
        String storeName = bean.storeName;

        holder.tv_numbers.setText(String.valueOf(bean.storeNumberOfPeople));
        holder.tv_store.setText(storeName);

        // The checked state is only read from the entry here; this method attaches no listener
        // that writes a toggle back to isSelect.
        holder.iv_item.setChecked(bean.isSelect);

        holder.iv_item.setVisibility(edtAble ? View.VISIBLE : View.GONE);

        return convertView;
    }


    public class ViewHolder {
        private TextView tv_store;
        private TextView tv_numbers;
        public CheckBox iv_item;
        private LinearLayout ll_choice_item;
    }
}

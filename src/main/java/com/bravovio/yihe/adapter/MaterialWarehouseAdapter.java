/*
 * Lists warehouse stock per material: name, warehouse, total, in stock, issued and scrapped
 * counts. Each row holds a horizontal MyHScrollView. When a row view is first inflated, an
 * OnScrollChangedListenerImp wrapping its scroll view is handed to the AddOnScrollChangedListener
 * callback. Whoever receives it can then forward scroll offsets so the row follows the same
 * horizontal position. Data only grows through updateMaterialOverViewBeans, which appends.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.MaterialOverViewBean;
import com.bravovio.yihe.view.MyHScrollView;

import java.util.ArrayList;
import java.util.List;

public class MaterialWarehouseAdapter extends BaseAdapter {

    /**
     * Owned copy. Both constructors and the update method add to it and never hold the caller's
     * list.
     */
    List<MaterialOverViewBean> materialOverViewBeans = new ArrayList<>();

    private AddOnScrollChangedListener addOnScrollChangedListener;

    private Context mContext;

    /**
     * Starts empty. Rows arrive only through updateMaterialOverViewBeans.
     */
    public MaterialWarehouseAdapter(Context context, AddOnScrollChangedListener addOnScrollChangedListener) {
        mContext = context;
        this.addOnScrollChangedListener = addOnScrollChangedListener;
    }

    public MaterialWarehouseAdapter(List<MaterialOverViewBean> materialOverViewBeans, Context context, AddOnScrollChangedListener addOnScrollChangedListener) {
        if (materialOverViewBeans != null) {
            this.materialOverViewBeans.addAll(materialOverViewBeans);
        }
        mContext = context;
        this.addOnScrollChangedListener = addOnScrollChangedListener;
    }

    /**
     * 更新数据
     */
    public void updateMaterialOverViewBeans(List<MaterialOverViewBean> materialOverViewBeans) {
        // Appends rather than replacing, so calling this twice with the same page shows its rows
        // twice. A null list adds nothing but still triggers a redraw.
        if (materialOverViewBeans != null) {
            this.materialOverViewBeans.addAll(materialOverViewBeans);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return materialOverViewBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return materialOverViewBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            // Inflation and holder setup run while holding the context's monitor.
            synchronized (mContext) {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_material_warehouse, parent, false);
                holder.materialName = (TextView) convertView.findViewById(R.id.material_name);
                holder.warehouseName = (TextView) convertView.findViewById(R.id.warehouse_name);
                holder.totalNum = (TextView) convertView.findViewById(R.id.total_num);
                holder.stockNum = (TextView) convertView.findViewById(R.id.stock_num);
                holder.volumes = (TextView) convertView.findViewById(R.id.volumes);
                holder.scrappage = (TextView) convertView.findViewById(R.id.scrappage);
                holder.scrollView = (MyHScrollView) convertView.findViewById(R.id.horizontalScrollView);

                // All six columns share one color, applied once at inflation because it does not
                // vary per row.
                int color = mContext.getResources().getColor(R.color.text_toggle_status_color);
                holder.materialName.setTextColor(color);
                holder.warehouseName.setTextColor(color);
                holder.totalNum.setTextColor(color);
                holder.stockNum.setTextColor(color);
                holder.volumes.setTextColor(color);
                holder.scrappage.setTextColor(color);

                // Runs only for newly inflated views, so each row view yields exactly one listener
                // for its scroll view. Recycled views are not registered again.
                if (addOnScrollChangedListener != null) {
                    addOnScrollChangedListener.onAddOnScrollChangedListener(new OnScrollChangedListenerImp(holder.scrollView));
                }


                convertView.setTag(holder);
            }
        } else {
            holder = (Holder) convertView.getTag();
        }
        MaterialOverViewBean materialOverViewBean = materialOverViewBeans.get(position);
        holder.materialName.setText(materialOverViewBean.getHorsemanMaterialName());
        holder.warehouseName.setText(materialOverViewBean.getWarehouseName());
        // The empty-string prefix turns the numeric counts into text, so setText(CharSequence) is
        // chosen. setText(int) would look the number up as a resource id.
        holder.totalNum.setText("" + materialOverViewBean.getTotal());
        holder.stockNum.setText("" + materialOverViewBean.getSumStockCount());
        holder.volumes.setText("" + materialOverViewBean.getSumGrantCount());
        holder.scrappage.setText("" + materialOverViewBean.getSumScrapCount());

        return convertView;
    }

    class Holder {
        TextView materialName;
        TextView warehouseName;
        TextView totalNum;
        TextView stockNum;
        TextView volumes;
        TextView scrappage;
        MyHScrollView scrollView;
    }

    /**
     * Replays a scroll offset it receives onto the wrapped row scroll view. For example,
     * onScrollChanged(120, 0, 80, 0) smooth-scrolls that row to x=120, y=0.
     */
    class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
        MyHScrollView mScrollViewArg;

        public OnScrollChangedListenerImp(MyHScrollView scrollViewar) {
            mScrollViewArg = scrollViewar;
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            mScrollViewArg.smoothScrollTo(l, t);
        }
    }

    /**
     * Receives one scroll listener per inflated row so the caller can connect it to its scroll
     * source.
     */
    public interface AddOnScrollChangedListener {
        public void onAddOnScrollChangedListener(MyHScrollView.OnScrollChangedListener onScrollChangedListener);
    }
}

/*
 * Backs a list of apply-detail report rows, each a horizontally scrolling row of nine text cells.
 * The constructor and setData fill a private list that getView reads by position. setData either
 * replaces or appends rows, then asks the list to redraw. When a row view is first inflated,
 * getView hands the caller's AddOnScrollChangedListener a scroll listener bound to that row's
 * MyHScrollView, so the caller can push one horizontal offset to every row. Recycled views reuse
 * their cached ViewHolder and are only rebound.
 */
package com.bravovio.yihe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.ApplyDetailReportBean;
import com.bravovio.yihe.view.MyHScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApplyDetailAdapter extends BaseAdapter {


    /**
     * The adapter's own copy of the rows. The constructor and setData add the caller's items here,
     * so later changes to the caller's list don't reach the adapter until setData is called again.
     */
    private List<ApplyDetailReportBean> data = new ArrayList<>();
    private Context mContext;
    private AddOnScrollChangedListener addOnScrollChangedListener;
    /**
     * One formatter serves both date cells and is built once, not per row; it turns
     * epoch-millisecond values into year-month-day hour:minute:second text.
     */
    private final SimpleDateFormat simpleDateFormat;

    public ApplyDetailAdapter(List<ApplyDetailReportBean> data, Context context, AddOnScrollChangedListener listener) {
        if (data != null) {
            this.data.addAll(data);
        }
        this.mContext = context;
        addOnScrollChangedListener = listener;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * With isRefreshType true the old rows are dropped first, as for a reload; with false the new
     * rows go after the existing ones. A null list adds nothing, but a refresh with null still
     * clears: 20 rows refreshed with null leaves 0 rows.
     */
    public void setData(List<ApplyDetailReportBean> data, boolean isRefreshType) {
        if (isRefreshType) {
            this.data.clear();
        }
        if (data != null) {
            this.data.addAll(data);
        }
        notifyDataSetChanged();
    }

    // 添加滚动接口
    public interface AddOnScrollChangedListener {
        void onAddOnScrollChangedListener(
                MyHScrollView.OnScrollChangedListener onScrollChangedListener);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with a row once setData changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            synchronized (mContext) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_apply_detail, parent, false);
                holder = new ViewHolder();
                MyHScrollView scrollView = (MyHScrollView) convertView.findViewById(R.id.horizontalScrollView);
                holder.scrollView = scrollView;
                holder.txt1 = (TextView) convertView.findViewById(R.id.textView1);
                holder.txt2 = (TextView) convertView.findViewById(R.id.textView2);
                holder.txt3 = (TextView) convertView.findViewById(R.id.textView3);
                holder.txt4 = (TextView) convertView.findViewById(R.id.textView4);
                holder.txt5 = (TextView) convertView.findViewById(R.id.textView5);
                holder.txt6 = (TextView) convertView.findViewById(R.id.textView6);
                holder.txt7 = (TextView) convertView.findViewById(R.id.textView7);
                holder.txt8 = (TextView) convertView.findViewById(R.id.textView8);
                holder.txt9 = (TextView) convertView.findViewById(R.id.textView9);
                int colorText = mContext.getResources().getColor(R.color.text_toggle_status_color);
                holder.txt1.setTextColor(colorText);
                holder.txt2.setTextColor(colorText);
                holder.txt3.setTextColor(colorText);
                holder.txt4.setTextColor(colorText);
                holder.txt5.setTextColor(colorText);
                holder.txt6.setTextColor(colorText);
                holder.txt7.setTextColor(colorText);
                holder.txt8.setTextColor(colorText);
                holder.txt9.setTextColor(colorText);
                // The listener is registered only here, once per inflated row view. Recycled views
                // keep the one they got, so the caller ends up with one listener per row view in
                // existence.
                if (null != addOnScrollChangedListener) {
                    addOnScrollChangedListener
                            .onAddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView));
                }

                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ApplyDetailReportBean bean = data.get(position);
        holder.txt1.setText(bean.getApplicantName());
        holder.txt2.setText(bean.getApplicantNumber());
        // Type 0 shows the requisition label and every other value shows the scrap label; both are
        // passed as string resource ids.
        holder.txt3.setText(bean.getApplyType() == 0 ? R.string.material_requisition : R.string.application_scrap);
        holder.txt4.setText(bean.getHorsemanMaterialWarehouseName());
        holder.txt5.setText(simpleDateFormat.format(new Date(bean.getCreateTime())));
        holder.txt6.setText(bean.getHorsemanMaterialName());
        // Concatenating with an empty string selects the CharSequence overload; an int alone would
        // be taken by setText as a resource id.
        holder.txt7.setText(bean.getApplyCount() + "");
        holder.txt8.setText(bean.getApproverName());
        // An application not yet reviewed comes without an approve time and shows none.
        holder.txt9.setText(bean.getApproveTime() == 0 ? "" : simpleDateFormat.format(new Date(bean.getApproveTime())));
        return convertView;
    }

    /**
     * Moves its own row's scroll view to the offset it is given, so each row follows the scroll
     * reported through the caller. The vertical offset t is passed on as well.
     */
    class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
        MyHScrollView mScrollViewArg;

        public OnScrollChangedListenerImp(MyHScrollView scrollView) {
            mScrollViewArg = scrollView;
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            mScrollViewArg.smoothScrollTo(l, t);
        }
    }

    class ViewHolder {
        HorizontalScrollView scrollView;
        TextView txt1;
        TextView txt2;
        TextView txt3;
        TextView txt4;
        TextView txt5;
        TextView txt6;
        TextView txt7;
        TextView txt8;
        TextView txt9;
    }
}

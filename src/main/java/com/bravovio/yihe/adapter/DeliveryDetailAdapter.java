/*
 * Binds per-time-range delivery statistics into rows of thirteen text cells, each row inside its
 * own horizontal scroll view. The adapter keeps a private copy of the item list, which only
 * setData replaces. When a row is first inflated, its scroll view is wrapped in an
 * OnScrollChangedListenerImp and handed to the owner through AddOnScrollChangedListener. The owner
 * can then push scroll offsets into every row to keep them scrolled together. Recycled rows keep
 * the listener made when they were inflated.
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
import com.bravovio.yihe.bean.DeliveryDetailBean;
import com.bravovio.yihe.view.MyHScrollView;

import java.util.ArrayList;
import java.util.List;

public class DeliveryDetailAdapter extends BaseAdapter {

	/**
	 * Lets the owner collect one listener per inflated row; it is called only when a new row view
	 * is created, never when a row is reused.
	 */
	public interface AddOnScrollChangedListener {
		void onAddOnScrollChangedListener(MyHScrollView.OnScrollChangedListener listener);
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
		TextView txt10;
		TextView txt11;
		TextView txt12;
		TextView txt13;
	}
	
	/**
	 * Mirrors a scroll position onto the wrapped row: a report of onScrollChanged(120, 0, ...)
	 * makes this row smooth-scroll to x 120, y 0.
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
	
	private Context mContext;
	/**
	 * Owned copy of the rows; it starts empty, so getCount is 0 until data arrives, and the
	 * caller's list object is not kept.
	 */
	private List<DeliveryDetailBean.DeliveryDetailItem> data = new ArrayList<>();
	private AddOnScrollChangedListener addOnScrollChangedListener;
	
	/**
	 * Copies the given items, so later edits to the caller's list show only after setData; a null
	 * list leaves the adapter empty.
	 */
	public DeliveryDetailAdapter(List<DeliveryDetailBean.DeliveryDetailItem> data, Context context, AddOnScrollChangedListener addOnScrollChangedListener) {
		super();
		if (null != data) {
			this.data.addAll(data);
		}
		mContext = context;
		this.addOnScrollChangedListener = addOnScrollChangedListener;
	}
	
	/**
	 * Clears first so that a null argument empties the adapter, then notifies the list to rebind
	 * all rows.
	 */
	public void setData(List<DeliveryDetailBean.DeliveryDetailItem> mlist) {
		data.clear();
		if (null != mlist) {
			this.data.addAll(mlist);
		}
		this.notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a freshly inflated row gets a new holder and a scroll listener; reused rows take
		// the holder stored in their tag.
		if (null == convertView) {
			synchronized (mContext) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_delivery_detail, parent, false);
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
				holder.txt10 = (TextView) convertView.findViewById(R.id.textView10);
				holder.txt11 = (TextView) convertView.findViewById(R.id.textView11);
				holder.txt12 = (TextView) convertView.findViewById(R.id.textView12);
				holder.txt13 = (TextView) convertView.findViewById(R.id.textView13);
				// With no owner callback the listener is not created, so each row then scrolls on
				// its own.
				if (null != addOnScrollChangedListener) {
					addOnScrollChangedListener.onAddOnScrollChangedListener(new OnScrollChangedListenerImp(scrollView));
				}
							
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		DeliveryDetailBean.DeliveryDetailItem item = data.get(position);
		
		holder.txt1.setText(item.getTimeRange());
		// Numbers are joined to an empty string to pass text, since an int given straight to
		// setText is read as a string resource id.
		holder.txt2.setText("" + item.getOrderTotal());
		// The amount always shows two decimals, so 12.5 becomes 12.50.
		holder.txt3.setText(String.format("%.2f", item.getOrderAmount()));
		holder.txt4.setText("" + item.getHorsemanCount());
		//超时单数
		holder.txt5.setText("" + item.getOrderOvertimeNum());
		//退单数
		holder.txt6.setText("" + item.getOrderCancelNum());
		//催单数
		holder.txt7.setText("" + item.getReminderNum());
		//投诉数
		holder.txt8.setText("" + item.getComplainNum());
		//配送30分钟
		holder.txt9.setText("" + item.getDeliveryThirtyOrders());
		//配送45分钟
		holder.txt10.setText("" + item.getDeliveryFortyFiveOrders());
		//配送60分钟
		holder.txt11.setText("" + item.getDeliverySixtyOrders());
		//配送90分钟
		holder.txt12.setText("" + item.getDeliveryNinetyOrders());
		//配送90分钟以上
		holder.txt13.setText("" + item.getDeliverySurpassNinetyOrders());
		
		return convertView;
	}

}

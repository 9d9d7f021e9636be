/*
 * Lists distribution companies by name, each row with a redeploy button that reports its company
 * to an ItemClickListener. The adapter holds the caller's list by reference, so changes to that
 * list appear once the adapter is notified.
 */
package com.bravovio.yihe.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.DistributionCompanyBean;
import com.bravovio.yihe.util.UIUtils;

import java.util.List;

public class DistributionCompanyAdapter extends BaseAdapter {

	private List<DistributionCompanyBean> distributionCompanyBeans;

	public DistributionCompanyAdapter(List<DistributionCompanyBean> distributionCompanyBeans) {
		super();
		this.distributionCompanyBeans = distributionCompanyBeans;
	}
	
	class Holder {
		TextView tvCompanyName;
		TextView btnRedeploy; //重新部署
	}
	
	public interface ItemClickListener {
    	void onItemRedeployClickListener(DistributionCompanyBean distributionCompanyBean);
    }
	
	/**
	 * Optional; it is read at tap time, so it can be set or replaced after rows already exist.
	 */
	private ItemClickListener mItemClickListener;

	public ItemClickListener getItemClickListener() {
		return mItemClickListener;
	}

	public void setItemClickListener(ItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	@Override
	public int getCount() {
		// The count comes straight from the held list, so that list must be non-null before rows
		// are requested.
		return distributionCompanyBeans.size();
	}

	@Override
	public Object getItem(int p) {
		return distributionCompanyBeans.get(p);
	}

	@Override
	public long getItemId(int p) {
		return p;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();		
			convertView = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.item_distribution_company, parent, false);
			holder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_company_name);
			holder.btnRedeploy = (TextView) convertView.findViewById(R.id.btn_redeploy);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		
		final DistributionCompanyBean distributionCompanyBean = distributionCompanyBeans.get(position);
		holder.tvCompanyName.setText(distributionCompanyBean.getCompanyName());
		// A new listener is attached on every bind, so a recycled button always reports the bean
		// at its current position.
		holder.btnRedeploy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When no listener is set, taps on the button do nothing.
				if (mItemClickListener != null) {
					mItemClickListener.onItemRedeployClickListener(distributionCompanyBean);
				}
			}
		});

		return convertView;
	}

}

/*
 * Shows per-store delivery counts fetched from the server in a list whose header row scrolls
 * sideways together with every row. onResume and the refresh button both call initData, which
 * shows the loading dialog, posts the request and, on success, parses the response with Gson into
 * dataList before handing it to initDataToView. That method sorts the list into reverse natural
 * order, binds it to the adapter and hides the header when nothing is shown. Touches on the header
 * and the list go to the header's scroll view, and its scroll changes are copied to each inflated
 * row's scroll view through listeners registered when the row is inflated.
 */
package com.bravovio.yihe.module.storeDeliveryMonitoring;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.StoreDeliveryMonitoringBean;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.listener.RefreshBtnClick;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.view.MyHScrollView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class StoreDeliveryMonitoringYiHeFragment extends Fragment implements RefreshBtnClick {
    private RelativeLayout rl_head;
    private ListView listView;
    private View mView;
    private LoadingProgressDialog loadingProgressDialog;

    /**
     * Replaced wholesale on each successful load and passed to the adapter by reference; it may be
     * null when the response carries no data.
     */
    private List<StoreDeliveryMonitoringBean> dataList;
    private StoreDeliveryMonitoringAdapter storeDeliveryMonitoringAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_store_delivery_monitoring,
                container, false);
        initView();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreateView reloads the data each time the fragment comes
        // back to the foreground.
        initData();
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes away so the dialog is not left on screen; the network
        // callbacks dismiss only if it is still showing.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
        super.onDestroyView();
    }

    private void initView() {
        rl_head = mView.findViewById(R.id.rl_head);
        // Header touches are forwarded to the header's own scroll view by the listener.
        rl_head.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        rl_head.setFocusable(true);
        rl_head.setClickable(true);
        listView = (ListView) mView.findViewById(R.id.listView);
        listView.setEmptyView(mView.findViewById(R.id.relativeLayoutEmptyView));
        // List touches are also forwarded, so a sideways swipe over a row scrolls the header,
        // which in turn scrolls the rows.
        listView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
    }

    private void initData() {
        // The check avoids calling show again when refresh is pressed while a load is still
        // pending.
        if (loadingProgressDialog != null && !loadingProgressDialog.isShowing()) {
            loadingProgressDialog.show();
        }
        HttpUtil.post(getActivity(), HttpURL.STORE_DELIVERY_MONITORING,
                JsonUitls.parameters(getActivity(), null), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject object) {
                        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                            loadingProgressDialog.dismiss();
                        }
                        Gson gson = new Gson();
                        try {
                            // A malformed body is swallowed, so dataList and the list on screen
                            // keep their previous contents.
                            StoreDeliveryMonitoringBean storeDeliveryMonitoringBean = gson.fromJson(object.toString(), StoreDeliveryMonitoringBean.class);
                            dataList = storeDeliveryMonitoringBean.getData();
                            initDataToView();
                        } catch (JsonSyntaxException e) {
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject object) {
                        // The error path only closes the dialog and leaves the previous data in
                        // place.
                        super.errorCallBack(object);
                        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
                            loadingProgressDialog.dismiss();
                        }
                    }
                });
    }

    private void initDataToView() {
        if (dataList != null && !dataList.isEmpty()) {
            // Sorting and then reversing gives descending order by the bean's compareTo; for
            // example, natural order A, B, C is shown as C, B, A. Null or empty lists skip this.
            Collections.sort(dataList);
            Collections.reverse(dataList);
        }
        // The adapter is created once per list view. Later loads replace its list reference and notify it.
        if (storeDeliveryMonitoringAdapter == null || listView.getAdapter() != storeDeliveryMonitoringAdapter) {
            // After the view is recreated the old adapter still belongs to the discarded ListView,
            // so a new one is built for the new list.
            storeDeliveryMonitoringAdapter = new StoreDeliveryMonitoringAdapter(getActivity(), dataList);
            listView.setAdapter(storeDeliveryMonitoringAdapter);
        } else {
            storeDeliveryMonitoringAdapter.setList(dataList);
            storeDeliveryMonitoringAdapter.notifyDataSetChanged();
        }
        // Both a null list and an empty one hide the header, leaving only the empty view set in
        // initView.
        if (dataList != null && !dataList.isEmpty()) {
            rl_head.setVisibility(View.VISIBLE);
        } else {
            rl_head.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefreshBtnClick() {
        initData();
    }

    /**
     * Stored as the row view's tag so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        TextView textViewStoreName;
        TextView textViewStoreCode;
        TextView textViewArrived;
        TextView textViewWaitingDeliver;
        TextView textViewDelivering;
        TextView textViewRiderCount;

        MyHScrollView scrollView;
    }

    /**
     * getItem returns null, so getView reads beans straight from list by position.
     */
    public class StoreDeliveryMonitoringAdapter extends BaseAdapter {
        private List<StoreDeliveryMonitoringBean> list;
        private Context context;

        public StoreDeliveryMonitoringAdapter(Context context, List<StoreDeliveryMonitoringBean> list) {
            this.list = list;
            this.context = context;
        }

        public void setList(List<StoreDeliveryMonitoringBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which lets the ListView show its empty view.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Only newly inflated rows set up their holder and scroll listener; recycled rows
            // reuse what their tag already holds.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_store_delivery_data, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.textViewStoreName = (TextView) convertView.findViewById(R.id.textViewStoreName);
                viewHolder.textViewStoreCode = (TextView) convertView.findViewById(R.id.textViewStoreCode);
                viewHolder.textViewArrived = (TextView) convertView.findViewById(R.id.textViewArrived);
                viewHolder.textViewWaitingDeliver = (TextView) convertView.findViewById(R.id.textViewWaitingDeliver);
                viewHolder.textViewDelivering = (TextView) convertView.findViewById(R.id.textViewDelivering);
                viewHolder.textViewRiderCount = (TextView) convertView.findViewById(R.id.textViewRiderCount);

                // 表头横向滚动时，让每一行的滚动视图跟随滚动
                viewHolder.scrollView = (MyHScrollView) convertView.findViewById(R.id.horizontalScrollView);

                MyHScrollView headSrcrollView = rl_head.findViewById(R.id.horizontalScrollView);

                // Listeners are added only here, so their number follows the count of row views
                // inflated, not the number of bind calls.
                headSrcrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(viewHolder.scrollView));

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            StoreDeliveryMonitoringBean bean = list.get(position);
            // Concatenating with an empty string yields a String, so setText shows the value
            // itself; an int passed directly would pick the resource-id overload.
            viewHolder.textViewRiderCount.setText(bean.getGoWorkCount() + "");
            viewHolder.textViewDelivering.setText(bean.getDeliveryOrders() + "");
            viewHolder.textViewWaitingDeliver.setText(bean.getConfirmedOrders() + "");
            viewHolder.textViewArrived.setText(bean.getCompleteOrders() + "");
            viewHolder.textViewStoreName.setText(bean.getStoreName());
            viewHolder.textViewStoreCode.setText(bean.getExtStoreId() + "");
            return convertView;
        }
    }

    /**
     * Returning false after forwarding lets the touched view still handle the event, so the list
     * keeps scrolling vertically.
     */
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            HorizontalScrollView headSrcrollView = (HorizontalScrollView) rl_head.findViewById(R.id.horizontalScrollView);
            headSrcrollView.onTouchEvent(event);
            return false;
        }
    }


    class OnScrollChangedListenerImp implements MyHScrollView.OnScrollChangedListener {
        MyHScrollView mScrollViewArg;

        public OnScrollChangedListenerImp(MyHScrollView scrollView) {
            mScrollViewArg = scrollView;
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Moves this row to the header's new offsets; for example, a header scrolled to x =
            // 120 brings the row to x = 120.
            mScrollViewArg.smoothScrollTo(l, t);
        }
    }
}

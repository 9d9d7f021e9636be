/*
 * Shows a paged list of orders matching a request built by the query form. onCreate reads the
 * serialized request and the query type from the Intent, then postRequest sends page 1. The
 * network callback parses the reply into a Message and hands it to mHandler, which fills the list,
 * shows the empty view or closes the screen. Pulling up to load more raises pageNo and posts
 * again, and an empty later page rolls pageNo back. The request object, pageNo and the
 * adapter-backed dataSource are shared by every request and reply.
 */
package com.bravovio.yihe.module.orderQuery;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.QueryResultAdapter;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.OrderQuery;
import com.bravovio.yihe.bean.OrderQueryBean;
import com.bravovio.yihe.bean.OrderQueryDataBean;
import com.bravovio.yihe.bean.request.OrderQueryReqBean;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.general.GlobalVariable;
import com.bravovio.yihe.module.orderDetail.OrderDetailYiHeActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.MyFooter;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrderQueryResultYiHeActivity extends BaseActivity {

    private static final String TAG = "OrderQueryResultYiHeActivity";

    private SpringView springView;

    private TextView tvTitle;

    private View btnBack;

    private ListView listView;

    private ImageView nullIv;
    private TextView nullTv;
    private LinearLayout emptyLl;
    private TextView tvDate;
    private TextView tvOrderTotal;

    private LoadingProgressDialog loadingDialog;
    private QueryResultAdapter adapter;
    /**
     * The adapter is built on this same list instance, so it is cleared and appended in place and
     * then notifyDataSetChanged is called; assigning a new list would leave the adapter showing
     * the old one.
     */
    private List<OrderQueryDataBean> dataSource = new ArrayList<>();
    private OrderQueryReqBean orderQuery;
    private Context mContext;

    /**
     * The page index starts at 1. onLoadmore raises it before the request, and handleMessage
     * lowers it again when that page comes back empty.
     */
    private int pageNo = 1;

    private int typeQuery;//查询类型(0骑手1门店);

    /**
     * Built without a Looper during construction, so it binds to the thread that creates the
     * activity. what 1 carries an OrderQueryBean; any other what is treated as failure, its obj is
     * shown as a String toast and the screen finishes.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The pull-up animation is ended for every reply, success or failure, before the
            // branch.
            if (springView != null) {
                springView.onFinishFreshAndLoad();
            }
            switch (msg.what) {
                case 1:
                    OrderQueryBean mOrderList = (OrderQueryBean) msg.obj;
                    // Example: on page 3 with no rows, pageNo drops back to 2, so the next pull-up
                    // asks for page 3 again. An empty page 1 still goes to updateData, which shows
                    // the empty view.
                    if (mOrderList.rows.isEmpty() && pageNo > 1) {
                        pageNo--;
                        LogOut.showToast(getApplicationContext(),getString(R.string.no_more_data));
                    }else{
                        LogOut.showToast(mContext, getString(R.string.network_finish));
                        updateData(mOrderList);
                    }
                    break;

                default:
                    LogOut.showToast(mContext, (String) msg.obj);
                    finish();
                    break;
            }
            // The loading dialog is closed after either branch.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //注： 在setContentView之前加上
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_queryresult);

        mContext = this;
        Intent intent = getIntent();
        // postRequest reads and writes this object straight away, so the caller must supply the
        // "query" extra.
        orderQuery = (OrderQueryReqBean) intent.getSerializableExtra("query");
        typeQuery = intent.getIntExtra("typeQuery", 0);
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);

        findViews();
        initData();
        initListener();

        postRequest();
    }

    private void findViews() {
        nullIv = findViewById(R.id.null_iv);
        nullTv = findViewById(R.id.null_tv);
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        nullTv.setText(UIUtils.getString(R.string.no_data));
        emptyLl = findViewById(R.id.empty);
        tvTitle = findViewById(R.id.text_title);
        btnBack = findViewById(R.id.btn_back);
        tvDate = findViewById(R.id.tv_date);
        tvOrderTotal = findViewById(R.id.tv_ordertotal);
        springView = findViewById(R.id.spring_view);
        listView = findViewById(R.id.lv);

        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);
    }

    private void initData() {
        adapter = new QueryResultAdapter(mContext, dataSource, R.layout.item_query_order);
        listView.setAdapter(adapter);
    }


    private void initListener() {

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        springView.setListener(new SpringView.OnFreshListener() {

            // Pull-down refresh does nothing; only pull-up paging loads data.
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadmore() {
                // pageNo is raised first because postRequest copies it into the request.
                pageNo ++;
                postRequest();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The row position indexes dataSource, the list the adapter shows.
                OrderQueryDataBean orderQueryBean = dataSource.get(position);
                intent.setClass(mContext, OrderDetailYiHeActivity.class);
                intent.putExtra("orderId", (int) orderQueryBean.orderId);
                intent.putExtra("workStatus", 100);
                startActivity(intent);
            }
        });
    }


    private void updateData(OrderQueryBean orderList) {
        tvTitle.setText(mContext.getResources().getString(R.string.query_order_result));
        // With no start date the header reads as all orders; otherwise it shows the start and end
        // dates joined by the "to" text.
        if(StringUtils.isBlank(orderQuery.start_Time)){
            tvDate.setText(mContext.getResources().getString(R.string.orderquery_order_all));
        }else{
            tvDate.setText(orderQuery.start_Time + " " + mContext.getResources().getString(R.string.orderquery_to) + " " + orderQuery.end_Time);
        }
        tvOrderTotal.setText(orderList.total + "");
        // Page 1 replaces the list and later pages append to it.
        if(pageNo == 1) {
            dataSource.clear();
        }
        dataSource.addAll(orderList.rows);
        adapter.notifyDataSetChanged();
        if (dataSource == null || dataSource.size() == 0) {
            springView.setVisibility(View.GONE);
            emptyLl.setVisibility(View.VISIBLE);
        } else {
            springView.setVisibility(View.VISIBLE);
            emptyLl.setVisibility(View.GONE);
        }
    }

    private void postRequest() {
        loadingDialog.show();
        // The request fields are rewritten on every call, so paging reuses the same filters with a
        // new page number.
        orderQuery.pageNow = pageNo;
        orderQuery.pageSize = GlobalVariable.pageSize;
        // Blank dates pass through unchanged. A yyyy-MM-dd start gets " 00:00:00" and an end gets
        // " 23:59:59", covering whole days. start_Time and end_Time stay as they were, so repeated
        // pages never stack the suffix.
        orderQuery.startTimestamp = StringUtils.isBlank(orderQuery.start_Time) ? orderQuery.start_Time : orderQuery.start_Time + " 00:00:00";
        orderQuery.endTimestamp = StringUtils.isBlank(orderQuery.end_Time) ? orderQuery.end_Time : orderQuery.end_Time + " 23:59:59";
        // Only a rider-type query sends the logged-in rider id; a store query sends 0.
        orderQuery.horsemanId = (typeQuery==OrderQueryYiHeFragment.TYPE_QUERY_HORSEMAN)?AccountInfoManager.gethId():0;

        // The callback does not touch the list itself; it posts the result to mHandler, which
        // makes the UI changes in handleMessage.
        HttpUtil.post(mContext, HttpURL.ORDER_QUERY, JsonUitls.parameters(mContext, orderQuery), new ResultCallback() {

            @Override
            public void successCallBack(JSONObject jsonObject) {
                Message msg = mHandler.obtainMessage();
                try {
                    Log.e("QueryResult",""+jsonObject.toString());
                    Gson gson = new Gson();
                    // This local shadows the request field, so the field keeps the request while
                    // this holds the reply.
                    OrderQuery orderQuery = gson.fromJson(jsonObject.toString(), OrderQuery.class);
                    msg.what = 1;
                    msg.obj = orderQuery.data;
                } catch (Exception e) {
                    // On a parse failure msg goes to HttpUtil.httpClientExceptionMsg and is then
                    // sent like a success, so handleMessage branches on whatever what it ends up
                    // with.
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                mHandler.sendMessage(msg);

            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                // An error reply skips the handler: the dialog and the pull-up animation are
                // closed here and the screen finishes.
                super.errorCallBack(jsonObject);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (springView != null) {
                    springView.onFinishFreshAndLoad();
                }
                finish();
            }

        });
    }


    @Override
    protected void onDestroy() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception ex) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + ex.getMessage());
        }
        // Pending replies are dropped so handleMessage never runs against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}

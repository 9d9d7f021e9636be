/*
 * Lets a dispatcher pick riders for one order or for a batch of orders. It loads candidate riders
 * from the server, groups them by delivery status and submits the assignment. Intent extras choose
 * the mode. A JSON "infoList" gives batch mode. Otherwise the serialized "info" order gives
 * big-order split mode when isBigOrder is 2, which loads split restrictions before the rider list,
 * or small-order mode when isBigOrder is 0 or 1. Rider taps in batch and small mode pass through
 * checkRidersAssignOrderNum, which may ask for confirmation before assignRider posts to the
 * endpoint that matches mType. In big mode the selection is posted straight from the list or the
 * bottom button. A successful submit finishes the screen, and batch success also sets ResultCode.
 */
package com.bravovio.yihe.module.orderAssigned;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.OrderSpecificAssignAdapter;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.BatchAssignmentBean;
import com.bravovio.yihe.bean.HorsemanAssignOrderNum;
import com.bravovio.yihe.bean.OrderAssignBean;
import com.bravovio.yihe.bean.OrderSpecificAssignBean;
import com.bravovio.yihe.bean.ResultNewBean;
import com.bravovio.yihe.bean.SplitAssignRestrictBean;
import com.bravovio.yihe.bean.request.AssignBigOrderReq;
import com.bravovio.yihe.bean.request.AssignListReqBean;
import com.bravovio.yihe.bean.request.AssignReqBean;
import com.bravovio.yihe.bean.request.SplitOrderRidersReq;
import com.bravovio.yihe.dialog.CustomDialog;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单指派页面
 */
public class OrderSpecificAssignYiHeActivity extends BaseActivity {
    /**
     * Upper bound on splitNumber from the server: a reported 25 becomes 20, while 12 stays 12.
     */
    private static final int MAX_ORDER = 20;
    //大单 子单
    private static final int TYPE_BIG_ORDER = 1;
    private static final int TYPE_SMALL_ORDER = 2;
    //订单池多选后批量指派
    private static final int TYPE_BATCH_ASSIGNMENT = 3;
    private static final String TAG = "OrderSpecificAssignYiHeActivity";
    /**
     * Set as the result only after a successful batch assignment, so the caller can tell that its
     * orders were handed out.
     */
    public static final int ResultCode = 73;
    private TextView tvCanSplitNumber;
    private ImageView btnBack;
    private TextView tvAssign;
    private TextView tvTitle;
    private RecyclerView mRecyclerview;
    private Context mContext;
    /**
     * The order being assigned. In batch mode it is replaced by the first batch entry, whose
     * storeId drives the rider query. Small and big mode read orderId, storeId and horsemanId from
     * it.
     */
    private OrderAssignBean.OrderAssignData.OrderAssignList orderAssignData;
    private OrderSpecificAssignAdapter mAdapter;
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * One of the three TYPE constants, set in initUi. It decides which adapter callbacks act and
     * which endpoint assignRider uses. It stays 0 when neither the batch list nor a known
     * isBigOrder value is present.
     */
    private int mType;
    /**
     * orderSplitEachMoney, orderSplitNumberMatching, riderIsDeliveryMultiple and splitNumber are
     * filled only by the split-restriction response, so they remain 0 in small and batch mode. A
     * zero orderSplitEachMoney switches onChange to its simpler enable rule.
     */
    private double orderSplitEachMoney;
    private int orderSplitNumberMatching;
    private int riderIsDeliveryMultiple;
    private int splitNumber;
    private boolean isChange = false;
    /**
     * Start and end indexes of the three delivery-status groups in the sorted rider list. -1 means
     * not found. checkNumber fills them and setLocation hands them to the adapter for its group
     * headers.
     */
    private int mFirstToday = -1;
    private int mLastToday = -1;
    private int mFirstNoDelivery = -1;
    private int mLastNoDelivery = -1;
    private int mFirstNotToday = -1;
    private int mLastNotToday = -1;
    private LinearLayout linBottom;
    /**
     * Orders picked together in the order pool. It is null when the "infoList" extra is absent.
     */
    private List<OrderAssignBean.OrderAssignData.OrderAssignList> batchAssignmentList;
    private RelativeLayout relativeLayoutEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 屏幕方向不做限制
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // 保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 设置布局
        setContentView(R.layout.activity_order_specific_assign);
        // Views are looked up in init, then listeners are attached, then data loads. This order
        // matters because initEvent and initUi dereference the view fields.
        mContext = this;

        // May be null when the screen is opened for a batch, which initUi handles.
        orderAssignData = (OrderAssignBean.OrderAssignData.OrderAssignList) getIntent().getSerializableExtra("info");
        String orderIds = getIntent().getStringExtra("infoList");
        if (null != orderIds) {
            Gson gson = new Gson();
            // The anonymous TypeToken keeps the generic element type that erasure would drop, so
            // Gson builds OrderAssignList objects instead of maps.
            batchAssignmentList = gson.fromJson(orderIds, new TypeToken<List<OrderAssignBean.OrderAssignData.OrderAssignList>>() {
            }.getType());
        }
        init();
        initEvent();
        initUi();
    }

    private void initUi() {
        //订单池多选后批量指派
        if (batchAssignmentList != null && batchAssignmentList.size() > 0) {
            orderAssignData = batchAssignmentList.get(0);
            mType = TYPE_BATCH_ASSIGNMENT;
            tvTitle.setText(UIUtils.getString(R.string.select_horseman_title));

            // Batch mode has no split hint and no bottom assign bar, so each assignment happens
            // through a row's own assign action.
            tvCanSplitNumber.setVisibility(View.GONE);
            linBottom.setVisibility(View.GONE);
            getSmallOrderDetails();
        } else if (orderAssignData == null) {
            // With neither input there is nothing to load, and the list stays without an adapter.
            return;
        } else {
            LogOut.showLog(TAG, "orderAssignData:" + orderAssignData.toString());
            isChange = orderAssignData.horsemanId == 0 ? false : true;
            // A nonzero horsemanId means the order already has a rider, so the screen is titled as
            // a rider replacement.
            String title = mContext.getString(orderAssignData.horsemanId == 0 ? R.string.select_horseman_title : R.string.replace_the_rider);
            tvTitle.setText(title);
            // Any isBigOrder value other than 0, 1 or 2 leaves mType at 0 and starts no request.
            if (orderAssignData.isBigOrder == 2) {
                mType = TYPE_BIG_ORDER;
                tvCanSplitNumber.setVisibility(View.VISIBLE);
                linBottom.setVisibility(View.VISIBLE);
                // Restrictions are loaded first because getBigOrderDetails reads
                // riderIsDeliveryMultiple and updateRecycler reads splitNumber. The rider list
                // request is only started from the restriction success callback.
                getSplitOrderAssignRestrict();
            } else if (orderAssignData.isBigOrder == 0 || orderAssignData.isBigOrder == 1) {
                mType = TYPE_SMALL_ORDER;
                tvCanSplitNumber.setVisibility(View.GONE);
                linBottom.setVisibility(View.GONE);
                getSmallOrderDetails();
            }
        }
    }

    //获取大订单拆单指派限制条件
    private void getSplitOrderAssignRestrict() {
        showLoading();
        SplitOrderRidersReq splitOrderRidersReq = new SplitOrderRidersReq();
        splitOrderRidersReq.setOrderId(orderAssignData.orderId);
        splitOrderRidersReq.setStoreId(orderAssignData.storeId);
        HttpUtil.post(mContext, HttpURL.GET_SPLIT_ORDER_ASSIGN_RESTRICT,
                JsonUitls.parameters(mContext, splitOrderRidersReq), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject object) {
                        LogOut.showLog(TAG, "获取大订单拆单指派限制条件:" + object.toString());
                        dismissLoading();
                        Gson gson = new Gson();
                        SplitAssignRestrictBean mBean = gson.fromJson(object.toString(), SplitAssignRestrictBean.class);
                        orderSplitEachMoney = mBean.data.orderSplitEachMoney;
                        orderSplitNumberMatching = mBean.data.orderSplitNumberMatching;
                        splitNumber = mBean.data.splitNumber;
                        riderIsDeliveryMultiple = mBean.data.riderIsDeliveryMultiple;
                        if (splitNumber > MAX_ORDER) {
                            splitNumber = MAX_ORDER;
                        }
                        // A value of 1 picks the "up to" wording and anything else the "only into"
                        // wording. This matches onChange, where 1 allows 1..splitNumber riders and
                        // other values require exactly splitNumber.
                        String mString1 = orderSplitNumberMatching == 1 ?
                                mContext.getResources().getString(R.string.can_be_split_up_to) :
                                mContext.getResources().getString(R.string.can_only_be_split_into);
                        // The surrounding spaces belong to the styled span. If mString1 is 10
                        // chars and splitNumber is 5, the span covers indexes 10 to 13 (" 5 ").
                        String mString2 = " " + splitNumber + " ";
                        String mString3 = mContext.getResources().getString(R.string.orders);
                        SpannableString spannableString = new SpannableString(mString1 + mString2 + mString3);
                        //设置颜色
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ed1c24"));
                        // The span flags only matter if text is later inserted at the span edges.
                        // The text here is set once.
                        spannableString.setSpan(colorSpan, mString1.length(),
                                mString1.length() + mString2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // 设置字体样式为粗体
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                        spannableString.setSpan(styleSpan, mString1.length(),
                                mString1.length() + mString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //粗体
                        tvCanSplitNumber.setText(spannableString);
                        // initUi already made the hint visible, and this hides it again when the
                        // server sets no per-part amount.
                        if (splitNumber >= 0 && orderSplitEachMoney != 0) {
                            tvCanSplitNumber.setVisibility(View.VISIBLE);
                        } else {
                            tvCanSplitNumber.setVisibility(View.GONE);
                        }
                        getBigOrderDetails();
                    }

                    @Override
                    public void errorCallBack(JSONObject object) {
                        super.errorCallBack(object);
                        LogOut.showLog(TAG, "失败 获取大订单拆单指派限制条件:" + object.toString());
                        dismissLoading();
                        // A failed restriction request shows the empty view and never loads the
                        // rider list.
                        isNotData(false);
                    }
                });
    }

    //大订单
    private void getBigOrderDetails() {
        showLoading();
        SplitOrderRidersReq splitOrderRidersReq = new SplitOrderRidersReq();
        splitOrderRidersReq.setOrderId(orderAssignData.orderId);
        splitOrderRidersReq.setStoreId(orderAssignData.storeId);
        HttpUtil.post(mContext, HttpURL.SPLIT_ORDER_RIDERS,
                JsonUitls.parameters(mContext, splitOrderRidersReq), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject object) {
                        dismissLoading();
                        Gson gson = new Gson();
                        try {
                            OrderSpecificAssignBean mBean = gson.fromJson(object.toString(), OrderSpecificAssignBean.class);
                            List<OrderSpecificAssignBean.OrderSpecific> mOrder;
                            mOrder = mBean.data;
                            // A null or empty data field shows the empty view instead of the list.
                            if (mOrder == null || mOrder.isEmpty()) {
                                isNotData(false);
                            } else {
                                isNotData(true);
                                List mBeans;
                                // Grouping boundaries are computed on the same sorted list the
                                // adapter shows, so the indexes line up with rows.
                                mBeans = sortList(mOrder);
                                checkNumber(mBeans);
                                // With riderIsDeliveryMultiple 0 the adapter gets isChai false,
                                // and every rider's splitNumber is capped at 1 first.
                                if (riderIsDeliveryMultiple == 0) {
                                    updateRecycler(true, false, changeOrderSpecificList(mBeans));
                                } else {
                                    updateRecycler(true, true, changeOrderSpecificList(mBeans));
                                }
                            }
                        } catch (Exception e) {
                            LogOut.showToast(mContext, R.string.parsing_failure);
                            isNotData(false);
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject object) {
                        super.errorCallBack(object);
                        dismissLoading();
                        LogOut.showLog(TAG, "失败 大订单返回骑手列表：" + object.toString());
                        isNotData(false);
                    }
                });
    }

    /**
     * Changes the entries in place and returns the same list. When multiple deliveries are
     * disallowed, a rider with splitNumber 3 becomes 1, so controlKeepData later emits that
     * rider's id once.
     */
    private List<OrderSpecificAssignBean.OrderSpecific> changeOrderSpecificList(
            List<OrderSpecificAssignBean.OrderSpecific> list) {
        if (riderIsDeliveryMultiple == 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).splitNumber > 1) {
                    list.get(i).splitNumber = 1;
                }
            }
        }
        LogOut.showLog(TAG, " 关闭了订单拆单每份金额限制 数据：" + list.toString());
        return list;
    }

    private void isNotData(boolean isData) {
        if (isData) {
            mRecyclerview.setVisibility(View.VISIBLE);
            relativeLayoutEmptyView.setVisibility(View.GONE);
        } else {
            mRecyclerview.setVisibility(View.GONE);
            relativeLayoutEmptyView.setVisibility(View.VISIBLE);
        }
    }

    //数据初始查询的数据
    private void getSmallOrderDetails() {
        showLoading();
        AssignListReqBean assignListReq = new AssignListReqBean();
        assignListReq.storeId = orderAssignData.storeId;
        HttpUtil.post(mContext, HttpURL.GET_ASSIGN_LIST,
                JsonUitls.parameters(mContext, assignListReq), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject object) {
                        dismissLoading();
                        LogOut.showLog(TAG, "普通订单返回骑手列表：" + object.toString());
                        try {
                            Gson gson = new Gson();
                            OrderSpecificAssignBean mBean = gson.fromJson(object.toString(), OrderSpecificAssignBean.class);
                            List<OrderSpecificAssignBean.OrderSpecific> mOrder;
                            mOrder = mBean.data;
                            if (mOrder == null || mOrder.isEmpty()) {
                                isNotData(false);
                            } else {
                                //排序
                                List mBeans;
                                mBeans = sortList(mOrder);
                                checkNumber(mBeans);
                                // Small and batch lists are built with both flags false, so the
                                // adapter shows no split controls.
                                updateRecycler(false, false, mBeans);
                                isNotData(true);
                            }
                        } catch (Exception e) {
                            LogOut.showToast(mContext, R.string.parsing_failure);
                            isNotData(false);
                        }

                    }

                    @Override
                    public void errorCallBack(JSONObject object) {
                        super.errorCallBack(object);
                        dismissLoading();
                        isNotData(false);
                    }
                });
    }


    //过滤
    private List<OrderSpecificAssignBean.OrderSpecific> sortList(List<OrderSpecificAssignBean.OrderSpecific> mOrder) {
        //1.定义四个链表
        List mBeans = new ArrayList<>();
        List mToday = new ArrayList<>();
        List mNoDelivery = new ArrayList<>();
        List mNotToday = new ArrayList<>();
        //2.按配送状态分组
        for (int i = 0; i < mOrder.size(); i++) {
            // 0:正常，1：不接单，2：非配送时间
            if (mOrder.get(i).horsemanDeliveryType == 0) {
                mToday.add(mOrder.get(i));
            } else if (mOrder.get(i).horsemanDeliveryType == 1) {
                mNoDelivery.add(mOrder.get(i));
            } else if (mOrder.get(i).horsemanDeliveryType == 2) {
                mNotToday.add(mOrder.get(i));
            }
        }
        if (!mToday.isEmpty()) {
            mBeans.addAll(mToday);
        }
        if (!mNoDelivery.isEmpty()) {
            mBeans.addAll(mNoDelivery);
        }
        if (!mNotToday.isEmpty()) {
            mBeans.addAll(mNotToday);
        }
        for (int i = 0; i < mBeans.size(); i++) {
            LogOut.showLog(TAG, "位置：" + i + " | 数据：" + (int) ((OrderSpecificAssignBean.OrderSpecific) mBeans.get(i)).horsemanDeliveryType);
        }
        return mBeans;
    }

    //设置集合的台头
    private void checkNumber(List<OrderSpecificAssignBean.OrderSpecific> mBeans) {
        LogOut.showLog(TAG, "mBean : " + mBeans.size());
        for (int i = 0; i < mBeans.size(); i++) {
            if (mBeans.get(i).horsemanDeliveryType == 0) {
                // The -1 check keeps only the first occurrence, so later rows of the same type do
                // not move the start.
                if (mFirstToday == -1) {
                    mFirstToday = i;
                }
            } else if (mBeans.get(i).horsemanDeliveryType == 1) {
                if (mFirstNoDelivery == -1) {
                    // The first not-accepting rider ends the normal group one row earlier. With no
                    // normal riders this gives -1.
                    mLastToday = i - 1;
                    mFirstNoDelivery = i;
                }
            } else if (mBeans.get(i).horsemanDeliveryType == 2) {
                if (mFirstNotToday == -1) {
                    // If no not-accepting group came before, the off-hours group closes the normal
                    // group directly.
                    if (mFirstNoDelivery == -1) {
                        mLastToday = i - 1;
                    } else {
                        mLastNoDelivery = i - 1;
                    }
                    mFirstNotToday = i;
                }
                mLastNotToday = i;
            }
            // This runs for every entry, so after the loop mLastNotToday holds the list's last
            // index whatever that row's type.
            mLastNotToday = i;
        }
        LogOut.showLog(TAG, "处理后的数据, mFirstToday=" + mFirstToday + ", mLastToday=" + mLastToday
                + ", mFirstNoDelivery=" + mFirstNoDelivery + ", mLastNoDelivery=" + mLastNoDelivery
                + ", mFirstNotToday=" + mFirstNotToday + ", mLastNotToday=" + mLastNotToday);
    }

    /**
     * @param isBigOrder 是否是大订单
     */
    private void updateRecycler(boolean isBigOrder, boolean isChai, List<OrderSpecificAssignBean.OrderSpecific> list) {
        LogOut.showLog(TAG, "splitNumber:" + splitNumber + " | riderIsDeliveryMultiple:"
                + riderIsDeliveryMultiple + " | orderSplitNumberMatching:" + orderSplitNumberMatching +
                " | isBigOrder:" + isBigOrder + " | isChai:" + isChai);
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        // In batch mode only a row's assign action matters. Selection changes are ignored because
        // there is no bottom assign bar.
        if (mType == TYPE_BATCH_ASSIGNMENT) {
            mAdapter = new OrderSpecificAssignAdapter(mContext, isBigOrder, isChai, list);
            mAdapter.setOnItemChangeClick(new OrderSpecificAssignAdapter.onItemChangeClick() {
                @Override
                public void onChange(List<OrderSpecificAssignBean.OrderSpecific> list) {
                }

                @Override
                public void onAssignClick(OrderSpecificAssignBean.OrderSpecific orderAssignData) {
                    onBatchAssignmentOrder(orderAssignData);
                }
            });

            mAdapter.setLocation(mFirstToday, mLastToday, mFirstNoDelivery,
                    mLastNoDelivery, mFirstNotToday, mLastNotToday);
            // Passes the number of orders in the batch to the adapter.
            mAdapter.setBatchAssignmentCount(batchAssignmentList.size());
        } else {
            mAdapter = new OrderSpecificAssignAdapter(mContext, isBigOrder, isChai, list);
            mAdapter.setOnItemChangeClick(new OrderSpecificAssignAdapter.onItemChangeClick() {
                @Override
                public void onChange(List<OrderSpecificAssignBean.OrderSpecific> list) {
                    // Without a per-part amount, the bottom button is enabled when 1..splitNumber
                    // riders are kept. With splitNumber 5, three kept shows "assign（3）" enabled,
                    // and six kept shows "assign（6）" disabled.
                    if (orderSplitEachMoney == 0) {
                        if (mAdapter.getKeepDataMaxOrder() > 0 && mAdapter.getKeepDataMaxOrder() <= splitNumber) {
                            tvAssign.setEnabled(true);
                            tvAssign.setSelected(true);
                            tvAssign.setText(mContext.getResources().getString(R.string.assign)
                                    + "（" + mAdapter.getKeepDataMaxOrder() + "）");
                        } else {
                            tvAssign.setSelected(false);
                            tvAssign.setEnabled(false);
                            if (mAdapter.getKeepDataMaxOrder() > 0) {
                                tvAssign.setText(mContext.getResources().getString(R.string.assign)
                                        + "（" + mAdapter.getKeepDataMaxOrder() + "）");
                            } else {
                                tvAssign.setText(mContext.getResources().getString(R.string.assign));
                            }
                        }
                    } else {
                        //0.不管怎么样只有当订单符合条件的时候才能够点击
                        if (((mAdapter == null || orderSplitNumberMatching != 1) ? mAdapter.getKeepDataMaxOrder() == splitNumber
                                : mAdapter.getKeepDataMaxOrder() > 0 && mAdapter.getKeepDataMaxOrder() <= splitNumber)) {
                            //出现了这种数字的提示
                            tvAssign.setEnabled(true);
                            tvAssign.setSelected(true);
                            // A single-part split needs no count suffix on the button.
                            if (splitNumber == 1) {
                                tvAssign.setText(mContext.getResources().getString(R.string.assign));
                            } else {
                                tvAssign.setText(mContext.getResources().getString(R.string.assign)
                                        + "（" + mAdapter.getKeepDataMaxOrder() + "）");
                            }
                        } else {
                            tvAssign.setSelected(false);
                            tvAssign.setEnabled(false);
                            if (mAdapter != null && mAdapter.getKeepDataMaxOrder() > 0) {
                                tvAssign.setText(mContext.getResources().getString(R.string.assign)
                                        + "（" + mAdapter.getKeepDataMaxOrder() + "）");
                            } else {
                                tvAssign.setText(mContext.getResources().getString(R.string.assign));
                            }
                        }
                    }
                }

                @Override
                public void onAssignClick(OrderSpecificAssignBean.OrderSpecific orderAssignData) {
                    // A row tap in big mode assigns that one rider at once, repeated per its
                    // splitNumber, without going through checkRidersAssignOrderNum.
                    if (mType == TYPE_BIG_ORDER) {
                        List list = new ArrayList<OrderSpecificAssignBean.OrderSpecific>();
                        list.add(orderAssignData);
                        postBigOrderAssign(controlKeepData(list));
                        //大单
                    } else if (mType == TYPE_SMALL_ORDER) {
                        //小单
                        onSmallOrder(orderAssignData);
                    }
                }
            });
            // Serial number and total amount of the order being assigned.
            mAdapter.setSerialAndAmount(orderAssignData.serialNumber, orderAssignData.totalAmount);
            //分组位置
            mAdapter.setLocation(mFirstToday, mLastToday, mFirstNoDelivery,
                    mLastNoDelivery, mFirstNotToday, mLastNotToday);
            if (isBigOrder) {
                // The cast drops the fraction of the per-part amount, so 12.5 reaches the adapter
                // as 12.
                mAdapter.setMaxOrderAndMultiple(splitNumber, (int) orderSplitEachMoney, riderIsDeliveryMultiple, orderSplitNumberMatching);
                // Only when reassigning is the previous selection restored, using the rows the
                // server marked isSelected 1.
                if (orderAssignData.horsemanId != 0) {
                    //首先得有改派的标记
                    mAdapter.setKeepData(getKeepData(list));
                }
            }
        }
        mRecyclerview.setAdapter(mAdapter);

    }

    /**
     * Returns the rows with isSelected 1, with the order's current rider moved to the front. For
     * selected [A,B,C] where B is current, the result is [B,A,C]. A null list gives an empty
     * result.
     */
    private List<OrderSpecificAssignBean.OrderSpecific> getKeepData(List<OrderSpecificAssignBean.OrderSpecific> list) {
        List<OrderSpecificAssignBean.OrderSpecific> mData = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelected == 1) {
                    if (list.get(i).horsemanId == orderAssignData.horsemanId) {
                        mData.add(0, list.get(i));
                    } else {
                        mData.add(list.get(i));
                    }
                }
            }
        }
        return mData;
    }

    //点击指派
    private void onBatchAssignmentOrder(OrderSpecificAssignBean.OrderSpecific orderAssignData) {
        if (orderAssignData.remainCanAcceptOrderCount < 0 || orderAssignData.remainCanAcceptOrderCount == 0 ||
                orderAssignData.remainCanAcceptOrderCount < batchAssignmentList.size()) {
            showDialog(orderAssignData.horsemanId, String.format(mContext.getString(R.string.tips_assigned_limit), orderAssignData.horsemanName));
        } else {
            List<Integer> riderIds = new ArrayList<>();
            riderIds.add(orderAssignData.horsemanId);
            checkRidersAssignOrderNum(riderIds, getBatchPostList().size());
        }
    }

    /**
     * A rider with zero or negative remaining capacity triggers the same confirmation. Otherwise
     * the limit check runs for one order.
     */
    private void onSmallOrder(OrderSpecificAssignBean.OrderSpecific orderAssignData) {
        //提示用户选择
        if (orderAssignData.remainCanAcceptOrderCount < 0) {
            showDialog(orderAssignData.horsemanId, String.format(mContext.getString(R.string.tips_assigned_limit), orderAssignData.horsemanName));
        } else if (orderAssignData.remainCanAcceptOrderCount == 0) {
            showDialog(orderAssignData.horsemanId, String.format(mContext.getString(R.string.tips_assigned_limit), orderAssignData.horsemanName));
        } else {
            List<Integer> riderIds = new ArrayList<>();
            riderIds.add(orderAssignData.horsemanId);
            checkRidersAssignOrderNum(riderIds, 1);
        }
    }


    /**
     * Confirming runs the same limit check as the no-warning path, with the batch size in batch
     * mode and 1 otherwise. Declining only closes the dialog. It is not cancelable, so one of the
     * two buttons must be pressed.
     */
    private void showDialog(int horsemanId, String string) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(string);
        builder.setPositiveButton(mContext.getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //确认指派到此骑手
                        if (mType == TYPE_BATCH_ASSIGNMENT) {
                            List<Integer> riderIds = new ArrayList<>();
                            riderIds.add(horsemanId);
                            checkRidersAssignOrderNum(riderIds, getBatchPostList().size());
                        } else {
                            List<Integer> riderIds = new ArrayList<>();
                            riderIds.add(horsemanId);
                            //小订单指派
                            checkRidersAssignOrderNum(riderIds, 1);
                        }
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(mContext.getString(R.string.no),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog dialogs = builder.create(R.layout.dlg_custom_notitle);
        dialogs.setCancelable(false);
        dialogs.show();
    }

    //小订单指派
    private void postAssignOrder(int horsemanId) {
        showLoading();
        AssignReqBean assignReq = new AssignReqBean();
        assignReq.horsemanId = horsemanId;
        assignReq.orderId = orderAssignData.orderId;
        HttpUtil.post(mContext, HttpURL.ASSIGN_ORDER,
                JsonUitls.parameters(mContext, assignReq), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject object) {
                        dismissLoading();
                        LogOut.showToast(mContext, R.string.network_finish);
                        finish();
                    }

                    @Override
                    public void errorCallBack(JSONObject object) {
                        super.errorCallBack(object);
                        dismissLoading();
                    }
                });
    }

    //批量指派
    private void postBatchAssignment(int chosenHorsemanId) {
        showLoading();
        BatchAssignmentBean beans = new BatchAssignmentBean();
        beans.chosenHorsemanId = chosenHorsemanId;
        beans.orderIds = getBatchPostList();
        LogOut.showLog(TAG, "批量指派参数：" + JsonUitls.parameters(mContext, beans));
        HttpUtil.post(mContext, HttpURL.BATCH_ASSIGNMENT,
                JsonUitls.parameters(mContext, beans), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject object) {
                        LogOut.showLog(TAG, "批量指派 成功：" + object.toString());

                        dismissLoading();
                        LogOut.showToast(mContext, R.string.network_finish);
                        setResult(ResultCode);
                        finish();
                    }

                    @Override
                    public void errorCallBack(JSONObject object) {
                        LogOut.showLog(TAG, "批量指派 失败：" + object.toString());
                        super.errorCallBack(object);
                        dismissLoading();
                    }
                });
    }

    /**
     * Collects the order ids in batch order. It returns an empty list when there is no batch, and
     * its size is the count used for capacity checks.
     */
    private List<Integer> getBatchPostList() {
        List<Integer> mData = new ArrayList<>();
        if (batchAssignmentList != null) {
            for (OrderAssignBean.OrderAssignData.OrderAssignList bean : batchAssignmentList) {
                mData.add(bean.orderId);
            }
        }
        return mData;
    }

    /**
     * The bottom assign button sends the adapter's kept riders, expanded by each rider's
     * splitNumber, as a big-order assignment.
     */
    private void initEvent() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    List<Integer> data = controlKeepData(mAdapter.getKeepData());
                    postBigOrderAssign(data);
                }
            }
        });
    }

    //大订单指派
    private void postBigOrderAssign(List<Integer> data) {
        showLoading();
        AssignBigOrderReq req = new AssignBigOrderReq();
        req.setOrderId(orderAssignData.orderId);
        req.setRiderIds(data);
        LogOut.showLog(TAG, "大订单指派数据参数：" + JsonUitls.parameters(mContext, req));
        HttpUtil.post(mContext, HttpURL.ASSIGN_BIG_ORDER,
                JsonUitls.parameters(mContext, req), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject object) {
                        dismissLoading();
                        finish();
                    }

                    @Override
                    public void errorCallBack(JSONObject object) {
                        super.errorCallBack(object);
                        dismissLoading();

                    }
                });
    }

    /**
     * Repeats each rider's id splitNumber times. A with 2 and B with 1 give [A, A, B], and a rider
     * with splitNumber 0 or less contributes nothing. A null input gives an empty list.
     */
    private List<Integer> controlKeepData(List<OrderSpecificAssignBean.OrderSpecific> data) {
        List<Integer> mData = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                //在这个集合保留多次数据
                for (int j = 0; j < data.get(i).splitNumber; j++) {
                    mData.add(data.get(i).horsemanId);
                    //一个骑手多次
                }
            }
        }
        return mData;
    }

    /**
     * Binds every view field used elsewhere, so it has to run before initEvent and initUi.
     */
    private void init() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvCanSplitNumber = (TextView) findViewById(R.id.tv_can_split_number);

        tvAssign = (TextView) findViewById(R.id.tv_assign);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        linBottom = (LinearLayout) findViewById(R.id.lin_bottom);
        relativeLayoutEmptyView = findViewById(R.id.relativeLayoutEmptyView);
    }

    /**
     * Creates the dialog once and reuses it. Chained requests, such as restrictions followed by
     * the rider list, show the same instance.
     */
    private void showLoading() {
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(mContext, false);
        }
        loadingProgressDialog.show();
    }

    /**
     * Guards on isShowing so that repeated dismiss calls from chained callbacks do nothing extra.
     */
    private void dismissLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    /**
     * Drops references to the order, adapter, dialog and context when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        orderAssignData = null;
        mAdapter = null;
        loadingProgressDialog = null;
        mContext = null;
    }

    /**
     * Fetches each rider's assigned order count and remind limit. A rider is flagged when the
     * limit is positive, the count is not negative, and limit minus count is below size. With
     * limit 10 and 8 assigned, size 3 is flagged (2 < 3) and size 2 is not. A limit of 0 skips the
     * check.
     */
    private void checkRidersAssignOrderNum(List<Integer> riderIds, int size) {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("riderIds", riderIds);
        HttpUtil.post(mContext, HttpURL.checkRidersAssignOrderNum, JsonUitls.parameters(mContext, map),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject object) {
                        dismissLoading();
                        try {
                            Gson gson = new Gson();
                            ResultNewBean<List<HorsemanAssignOrderNum>> bean = gson.fromJson(object.toString(), new TypeToken<ResultNewBean<List<HorsemanAssignOrderNum>>>() {
                            }.getType());
                            //超出提醒上限的骑手
                            List<HorsemanAssignOrderNum> order = new ArrayList<>();
                            List<HorsemanAssignOrderNum> data = bean.getData();
                            for (HorsemanAssignOrderNum orderNum : data) {
                                //提醒上限减去已指派数量不足本次指派数量时需要提醒
                                if (orderNum.getManualAssignOrderRemindLimit() > 0 && orderNum.getAssignedOrderNum() >= 0) {
                                    if (orderNum.getManualAssignOrderRemindLimit() - orderNum.getAssignedOrderNum() < size) {
                                        order.add(orderNum);
                                    }
                                }
                            }
                            // Any flagged rider turns the assignment into a confirmation dialog.
                            // Otherwise it proceeds at once.
                            if (order.size() > 0) {
                                showRidersRemindLimitDialog(data, order, size);
                            } else {
                                assignRider(riderIds);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            assignRider(riderIds);
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject object) {
                        super.errorCallBack(object);
                        dismissLoading();
                        assignRider(riderIds);
                    }
                });
    }

    /**
     * With a single returned rider, the message shows the first flagged rider's remind limit. With
     * several riders a generic message is used. Continuing assigns and "knowed" only closes the
     * dialog.
     */
    private void showRidersRemindLimitDialog(List<HorsemanAssignOrderNum> data,
                                             List<HorsemanAssignOrderNum> order, int size) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.warm_prompt));
        String str = "";
        if (data.size() == 1) {
            str = "" + order.get(0).getManualAssignOrderRemindLimit();
            builder.setMessage(mContext.getString(R.string.riderOrderNumLimitRemind, str));
        } else {
            //多个骑手超出限制建议指派到其它骑手
            builder.setMessage("有骑手单次出车已达上限，建议指派给其他骑手");
        }
        builder.setPositiveButton(mContext.getString(R.string.Continue_Assignment),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //继续指派
                        List<Integer> riderList = new ArrayList<>();
                        // Adds each returned rider's id once per returned rider, so a single rider
                        // yields one id. The callers here always send one rider id, and batch and
                        // small mode read only the first element.
                        for (int i = 0; i < data.size(); i++) {
                            for (int j = 0; j < data.size(); j++) {
                                riderList.add(data.get(i).getHorsemanId());
                            }
                        }
                        assignRider(riderList);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(mContext.getString(R.string.knowed),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog dialogs = builder.create(R.layout.dlg_custom_ordersystem_positive);
        dialogs.setCancelable(false);
        dialogs.show();
    }

    /**
     * Routes to the endpoint for the current mode. Batch and small assignment use the first id,
     * and big orders send the whole list with its repeats.
     */
    private void assignRider(List<Integer> riderIds) {
        if (mType == TYPE_BATCH_ASSIGNMENT) {
            postBatchAssignment(riderIds.get(0));
        } else {
            if (mType == TYPE_BIG_ORDER) {
                postBigOrderAssign(riderIds);
            } else {
                postAssignOrder(riderIds.get(0));
            }
        }
    }

}

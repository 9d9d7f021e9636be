/*
 * Loads one order by the integer id passed in the launching Intent and shows it as a read-only
 * detail screen. postHorsemanInfo shows a loading dialog and posts the id to
 * HttpURL.GET_EXTORDER_INFO. A successful reply is parsed with Gson and passed to mHandler as
 * message what 1, and the handler then builds the screen by calling initView, initData and
 * initEvent in that order. Parse failures go through the handler as an error message, while HTTP
 * errors switch straight to an error layout whose refresh button repeats the request. The parsed
 * bean is the state shared by the rendering code and every click listener, and product lines are
 * drawn recursively so nested items are indented by depth.
 */
package com.bravovio.yihe.module.turnorder;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.ExtOrderDetailInfoBean;
import com.bravovio.yihe.bean.ExtOrderInfo;
import com.bravovio.yihe.bean.request.OrderHandleRequest;
import com.bravovio.yihe.dialog.CallUpDialog;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.module.orderDetail.DeliveryRecordYiHeActivity;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.DateFormatUtil;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.NavigationUtils;
import com.bravovio.yihe.util.StringUtils;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.RightAndLeftTextView;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TurnOrderDetailYiHeActivity extends BaseActivity {

    private static final String TAG = TurnOrderDetailYiHeActivity.class.getSimpleName();


    private TextView tvTransferCompany;
    private TextView btnCopyDeliveryNumber, btnCopyMiddlegroundNumber;
    private LinearLayout itemMiddlegroundNumber;
    private View btnBack;
    private TextView titleTimeArriveResidue, btnCopy;
    private TextView textTimeArrive;
    private TextView textAddressCustomer;
    private TextView textCustomerName;
    private ImageView imgPaid;
    private ImageView btnPhoneCustomer;
    private ImageView btnNavigationCustomer;
    private TextView textRemark;
    private TextView textInvoiceHead;
    private TextView textDutyParagraph;
    private LinearLayout llOrderDetails;
    private TextView totalMoney;
    private RightAndLeftTextView textTip;
    private View extraItem;
    private TextView extraMoney;
    private View actualItem;
    private TextView actualMoney;
    private TextView shipmentHistory;
    private TextView textShopName;
    private TextView textAddressShop;
    private ImageView btnPhoneShop;
    private ImageView btnNavigationShop;
    private TextView serialNumber;
    private RightAndLeftTextView textOrderNumber;
    private TextView horsemanPhone;
    private RightAndLeftTextView textDeliveryNumber;
    private RightAndLeftTextView textMiddlegroundNumber;
    private TextView textHorsemanName;
    private TextView mTvRefresh;
    private TextView payType;
    private TextView payMoney;
    private View partingLine2;
    private View partingLine3;
    private TextView mPreArrivedTime;
    private RightAndLeftTextView tv_is_subscribe;

    /**
     * Created in onCreate before the first request, because postHorsemanInfo calls show() on it
     * straight away; it is dismissed on the first handler message, on an error callback and in
     * onDestroy.
     */
    private LoadingProgressDialog loadingDialog;
    /**
     * Read once from the "orderId" extra; it is reused for every retry request and passed on to
     * the delivery record screen.
     */
    private int orderId;
    /**
     * Copied from orderStatus in initData, so it is only meaningful after a successful load.
     */
    private int status;
    /**
     * Assigned only in mHandler when what is 1; initData and all click listeners read it, so they
     * must not run before a successful load.
     */
    private ExtOrderDetailInfoBean orderDetailInfoBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only takes effect before any content is set, which is why it comes
        // before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The dialog must exist before postHorsemanInfo runs, since that method shows it without a
        // null check.
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        // The caller must put an Integer extra named "orderId"; if it is absent, the cast gives
        // null and unboxing it into the int field throws.
        orderId = (Integer) getIntent().getSerializableExtra("orderId");
        // The request is sent before the layout is set; this layout is a placeholder, and the
        // handler or the error callback later replaces it with a fresh detail layout or the error
        // layout.
        postHorsemanInfo();
        setContentView(R.layout.activity_turnorderdetail);
    }

    @Override
    protected void onDestroy() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }
        // Drops any pending reply message so handleMessage cannot build views for an activity that
        // is already being destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    //配送信息handler
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (msg.what == 1) {
                orderDetailInfoBean = (ExtOrderDetailInfoBean) msg.obj;
                initSuccessView();
            } else {
                setContentView(R.layout.activity_error_status);
                initError((String) msg.obj);
            }
        }
    };

    /**
     * The order matters: initView inflates the layout and binds the fields, initData fills them
     * from orderDetailInfoBean, and initEvent then attaches listeners that read the same bean.
     */
    private void initSuccessView() {
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        // Inflating again on every success gives a fresh, empty llOrderDetails, so product rows
        // added by setOrderDetailProduct never pile up after a retry.
        setContentView(R.layout.activity_turnorderdetail);
        btnCopyMiddlegroundNumber = (TextView) findViewById(R.id.btn_copy_middleground_number);
        textMiddlegroundNumber = (RightAndLeftTextView) findViewById(R.id.text_middleground_number);
        itemMiddlegroundNumber = (LinearLayout) findViewById(R.id.item_middleground_number);
        btnCopyDeliveryNumber = (TextView) findViewById(R.id.btn_copy_delivery_number);
        textDeliveryNumber = (RightAndLeftTextView) findViewById(R.id.text_delivery_number);

        textTip = (RightAndLeftTextView) findViewById(R.id.text_tip);
        horsemanPhone = (TextView) findViewById(R.id.horseman_phone);
        textHorsemanName = (TextView) findViewById(R.id.text_horseman_name);
        textOrderNumber = (RightAndLeftTextView) findViewById(R.id.text_order_number);
        textAddressShop = (TextView) findViewById(R.id.text_address_shop);
        btnPhoneShop = (ImageView) findViewById(R.id.btn_phone_shop);
        btnNavigationShop = (ImageView) findViewById(R.id.btn_navigation_shop);
        textShopName = (TextView) findViewById(R.id.text_shop_name);
        totalMoney = (TextView) findViewById(R.id.total_money);
        extraItem = findViewById(R.id.extra_item);
        extraMoney = (TextView) findViewById(R.id.extra_money);
        actualItem = findViewById(R.id.actual_item);
        actualMoney = (TextView) findViewById(R.id.actual_money);
        llOrderDetails = (LinearLayout) findViewById(R.id.ll_order_details);
        textInvoiceHead = (TextView) findViewById(R.id.text_invoice_head);
        textDutyParagraph = (TextView) findViewById(R.id.text_duty_paragraph);
        partingLine2 = findViewById(R.id.parting_line2);
        partingLine3 = findViewById(R.id.parting_line3);
        textRemark = (TextView) findViewById(R.id.text_remark);
        payMoney = (TextView) findViewById(R.id.pay_money);
        payType = (TextView) findViewById(R.id.pay_type);
        textAddressCustomer = (TextView) findViewById(R.id.text_address_customer);
        btnPhoneCustomer = (ImageView) findViewById(R.id.btn_phone_customer);
        btnNavigationCustomer = (ImageView) findViewById(R.id.btn_navigation_customer);
        textCustomerName = (TextView) findViewById(R.id.text_customer_name);
        imgPaid = (ImageView) findViewById(R.id.img_paid);
        textTimeArrive = (TextView) findViewById(R.id.text_time_arrive);
        titleTimeArriveResidue = (TextView) findViewById(R.id.title_time_arrive_residue);
        shipmentHistory = (TextView) findViewById(R.id.shipment_history);
        serialNumber = (TextView) findViewById(R.id.serial_number);
        btnCopy = (TextView) findViewById(R.id.btn_copy);
        btnBack = findViewById(R.id.btn_back);
        tvTransferCompany = (TextView) findViewById(R.id.tv_transfer_company);
        mPreArrivedTime = (TextView) findViewById(R.id.pre_arrived_time);
        tv_is_subscribe = findViewById(R.id.tv_is_subscribe);
    }

    private void initEvent() {
        btnCopyMiddlegroundNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cbm = (ClipboardManager) getSystemService(Context
                        .CLIPBOARD_SERVICE);
                // Appending "" turns the value into a String for the clipboard; a null id would be
                // copied as the text "null".
                cbm.setText(orderDetailInfoBean.callbackDeliveryOrderId + "");
                LogOut.showToast(getApplicationContext(), getString(R.string
                        .copied_to_clipboard_successfully));
            }
        });
        btnCopyDeliveryNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cbm = (ClipboardManager) getSystemService(Context
                        .CLIPBOARD_SERVICE);
                // initData hides this button when deliveryNoExt is null or empty, so it is only
                // clickable when there is a number to copy.
                cbm.setText(orderDetailInfoBean.deliveryNoExt + "");
                LogOut.showToast(getApplicationContext(), getString(R.string
                        .copied_to_clipboard_successfully));
            }
        });

        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context
                        .CLIPBOARD_SERVICE);
                cm.setText(orderDetailInfoBean.orderNo);
                LogOut.showToast(getApplicationContext(), getString(R.string
                        .copied_to_clipboard_successfully));
            }
        });
        btnNavigationCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the receiver's coordinates and address; initData shows this button only
                // when dataType is 0.
                NavigationUtils.navigate(TurnOrderDetailYiHeActivity.this, orderDetailInfoBean
                        .receiverLat, orderDetailInfoBean.receiverLng, orderDetailInfoBean
                        .receiverAddress);
            }
        });
        btnPhoneCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initData shows this button only when dataType is 0 and hidePhoneCustomer is
                // false.
                new CallUpDialog(TurnOrderDetailYiHeActivity.this, CallUpDialog.TYPE_CUSTOMER,
                        orderDetailInfoBean.receiverPhone).show();
            }
        });
        btnNavigationShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtils.navigate(TurnOrderDetailYiHeActivity.this, orderDetailInfoBean
                        .storeLat, orderDetailInfoBean.storeLng, orderDetailInfoBean.supplierAddress);
            }
        });
        btnPhoneShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CallUpDialog(TurnOrderDetailYiHeActivity.this, CallUpDialog.TYPE_MERCHANT,
                        orderDetailInfoBean.supplierPhone).show();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shipmentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type 1 is passed along with the order id; initData hides this entry when the
                // horseman role is 0.
                Intent intent = new Intent(TurnOrderDetailYiHeActivity.this,
                        DeliveryRecordYiHeActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        status = orderDetailInfoBean.orderStatus;
        ExtOrderDetailInfoBean.OrderDetail products = orderDetailInfoBean.products;
        textTimeArrive.setText(DateFormatUtil.stampToDateOfHM(orderDetailInfoBean
                .expectedFinishTime));
        // dataType 0 shows the real receiver name and address; any other value shows the "hidden"
        // placeholder strings instead.
        textCustomerName.setText(orderDetailInfoBean.dataType == 0 ? orderDetailInfoBean
                .receiverName : getString(R.string.user_name_hidden));
        textAddressCustomer.setText(orderDetailInfoBean.dataType == 0 ? orderDetailInfoBean
                .receiverAddress : getString(R.string.user_address_hidden));
        btnNavigationCustomer.setVisibility(orderDetailInfoBean.dataType == 0 ? View.VISIBLE :
                View.GONE);
        btnPhoneCustomer.setVisibility(orderDetailInfoBean.dataType == 0 && !orderDetailInfoBean
                .hidePhoneCustomer ? View.VISIBLE : View.GONE);
        // An isOnlinePay of 0 hides the paid badge; any non-zero value shows it.
        imgPaid.setVisibility(orderDetailInfoBean.isOnlinePay == 0 ? View.GONE : View.VISIBLE);
        // payType 0 selects the online payment text; every other value selects the meal payment
        // text.
        payType.setText(orderDetailInfoBean.payType == 0 ? R.string.online_pay : R.string.meal_pay);
        payMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(orderDetailInfoBean
                .payAmount));
        // When the receiver number is a virtual one and is not hidden, it is placed in the remark
        // before the note, separated by two spaces, so it can be seen even though the call button
        // may be hidden.
        if (StringUtils.isVirtualPhone(orderDetailInfoBean.receiverPhone) && !orderDetailInfoBean
                .hidePhoneCustomer) {
            //备注加电话
            textRemark.setText(getString(R.string.remark) + getString(R.string.customer_phone_) +
                    orderDetailInfoBean.receiverPhone + "  " + products.note);
        } else {
            textRemark.setText(getString(R.string.remark) + products.note);
        }
        // The remark and its divider are hidden only when the note is empty and the phone is not
        // virtual. For example, an empty note with a virtual phone keeps the remark visible so the
        // phone text still shows.
        textRemark.setVisibility(TextUtils.isEmpty(products.note) && !StringUtils
                .isVirtualPhone(orderDetailInfoBean.receiverPhone) ? View
                .GONE : View.VISIBLE);
        partingLine2.setVisibility(TextUtils.isEmpty(products.note) && !StringUtils
                .isVirtualPhone(orderDetailInfoBean.receiverPhone) ? View
                .GONE : View.VISIBLE);
        // The invoice rows and their divider are shown only when isInvoice is exactly 1, though
        // their text is filled in either way.
        textInvoiceHead.setVisibility(orderDetailInfoBean.isInvoice == 1 ? View
                .VISIBLE : View.GONE);
        textDutyParagraph.setVisibility(orderDetailInfoBean.isInvoice == 1 ? View
                .VISIBLE : View.GONE);
        partingLine3.setVisibility(orderDetailInfoBean.isInvoice == 1 ? View
                .VISIBLE : View.GONE);
        textInvoiceHead.setText(getString(R.string.invoice_title_) + orderDetailInfoBean
                .invoiceTitle);
        textDutyParagraph.setText(getString(R.string.duty_paragraph_) +
                orderDetailInfoBean.taxNo);
        // Depth 1 starts the recursive listing at the top level, which is numbered and priced.
        setOrderDetailProduct(products.product, 1);
        totalMoney.setText(getString(R.string.unit) +
                StringUtils.formatPrice(orderDetailInfoBean.totalAmount));
        extraMoney.setText(getString(R.string.unit) +
                StringUtils.formatPrice(products.extra));
        // The extra fee row appears only for a positive amount, so 0 or a negative value hides it.
        extraItem.setVisibility(products.extra > 0 ? View
                .VISIBLE : View.GONE);
        actualMoney.setText(getString(R.string.unit) +
                StringUtils.formatPrice(orderDetailInfoBean.payAmount));
        // The actual amount row is shown only for orderStatus 100; it repeats payAmount.
        actualItem.setVisibility(orderDetailInfoBean.orderStatus == 100 ?
                View.VISIBLE : View.GONE);
        textShopName.setText(orderDetailInfoBean.supplierName);
        textAddressShop.setText(orderDetailInfoBean.supplierAddress);
        serialNumber.setText("#" + orderDetailInfoBean.serialNumber);
        textOrderNumber.setRightText("" + orderDetailInfoBean.orderNo);
        // The placeholder appears only when both name and phone are empty; an empty name with a
        // phone present leaves the name text blank.
        textHorsemanName.setText(TextUtils.isEmpty(orderDetailInfoBean.horsemanName) && TextUtils
                .isEmpty(orderDetailInfoBean.horsemanPhone) ? getString(R.string
                .no_rider_information) : orderDetailInfoBean.horsemanName);
        horsemanPhone.setText(orderDetailInfoBean.horsemanPhone);
        textDeliveryNumber.setRightText("" + orderDetailInfoBean.deliveryNoExt);
        // Hiding the copy button on an empty number keeps its click handler from copying nothing.
        btnCopyDeliveryNumber.setVisibility(TextUtils.isEmpty(orderDetailInfoBean.deliveryNoExt) ? View.GONE : View.VISIBLE);
        textMiddlegroundNumber.setRightText("" + orderDetailInfoBean.callbackDeliveryOrderId);
        // The whole row, not just the button, is hidden when callbackDeliveryOrderId is null or
        // empty.
        itemMiddlegroundNumber.setVisibility(TextUtils.isEmpty(orderDetailInfoBean.callbackDeliveryOrderId) ? View.GONE : View.VISIBLE);
        // Tips are shown only when above 0, formatted with the currency unit in front.
        if (orderDetailInfoBean.tips > 0) {
            textTip.setVisibility(View.VISIBLE);
            textTip.setRightText(getString(R.string.unit) + StringUtils.formatPrice
                    (orderDetailInfoBean.tips));
        } else {
            textTip.setVisibility(View.GONE);
        }

        // An empty company name is shown as a dash so the label never ends bare.
        tvTransferCompany.setText(getString(R.string.distribution_company) + (TextUtils.isEmpty(orderDetailInfoBean.extCompanyName) ? "—" : orderDetailInfoBean.extCompanyName));
        titleTimeArriveResidue.setText(getOrderStatus(orderDetailInfoBean.orderStatus));
        // A horseman role of 0 hides the delivery history entry; any other role shows it.
        shipmentHistory.setVisibility(AccountInfoManager.getHorsemanRole() == 0 ? View.GONE : View.VISIBLE);

        // A blank predicted time hides the row; otherwise the time string is inserted into the
        // pre_arrived_store_time format.
        if (StringUtils.isBlank(orderDetailInfoBean.predictedShowupTime)) {
            mPreArrivedTime.setVisibility(View.GONE);
        } else {
            mPreArrivedTime.setVisibility(View.VISIBLE);
            mPreArrivedTime.setText(getString(R.string.pre_arrived_store_time, orderDetailInfoBean.predictedShowupTime));
        }
        // sendType: 0 -立即配送 !0 预约单
        tv_is_subscribe.setVisibility(orderDetailInfoBean.sendType != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps a status code to an entry of the turn_orders_status array, so the array needs at least
     * 15 entries because index 14 is used. Codes -102, -101 and 15 share index 6; for example -92
     * gives strs[9]. A code not listed, such as 100, falls back to its number as text, "100".
     */
    private String getOrderStatus(int orderStatus) {
        String[] strs = getResources().getStringArray(R.array.turn_orders_status);
        String str = "" + orderStatus;
        switch (orderStatus) {
            case -102:
            case -101:
            case 15:
                str = strs[6];
                break;
            case -90:
                str = strs[7];
                break;
            case -92:
                str = strs[9];
                break;
            case 5:
                str = strs[2];
                break;
            case 0:
                str = strs[0];
                break;
            case 2:
                str = strs[1];
                break;
            case 7:
                str = strs[4];
                break;
            case 10:
                str = strs[5];
                break;
            case 6:
                str = strs[3];
                break;
            case -91:
                str = strs[8];
                break;
            case -1:
                str = strs[10];
                break;
            case -2:
                str = strs[11];
                break;
            case -111:
                str = strs[12];
                break;
            case -112:
                str = strs[13];
                break;
            // Case -3 has no break and falls into default, which only breaks, so the result stays
            // strs[14].
            case -3:
                str = strs[14];
            default:
                break;
        }
        return str;
    }


    /**
     * Appends one row per product to llOrderDetails, and after each row its note and then its
     * children, so the output is a depth-first listing. The list must not be null because its size
     * is read directly. The layout params are shared by all rows drawn in one call, which is fine
     * because every row at a given depth uses the same margins.
     */
    private void setOrderDetailProduct(List<ExtOrderDetailInfoBean.OrderDetail.Product> product,
                                       int depth) {
        float productSp = UIUtils.sp2px(14);
        // Top-level names use the title color and deeper levels use the address color; count,
        // price and notes always use the address color.
        int txcolor = getResources().getColor(depth == 1 ? R.color.title_text_color : R.color
                .address_text_color);
        int txcolor2 = getResources().getColor(R.color.address_text_color);
        LinearLayout.LayoutParams ll_product = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lll_name = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 4.0f);
        LinearLayout.LayoutParams lll_price = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        LinearLayout.LayoutParams lll_note = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top-level rows get only a 13dp top margin. Every deeper level gets the same 15dp left
        // inset, so further nesting is shown by the dash prefix rather than by more margin.
        if (depth == 1) {
            ll_product.setMargins(0, UIUtils.dip2px(13), 0, 0);
        } else {
            ll_product.setMargins(UIUtils.dip2px(15), UIUtils.dip2px(12), 0, 0);
        }
        for (int i = 0; i < product.size(); i++) {
            final ExtOrderDetailInfoBean.OrderDetail.Product product1 = product.get(i);
            //第一个ll，名称和价格
            LinearLayout ll_name_and_price = new LinearLayout(TurnOrderDetailYiHeActivity.this);
            ll_name_and_price.setLayoutParams(ll_product);
            //套餐名，商品名
            final RightAndLeftTextView tv_name = new RightAndLeftTextView(TurnOrderDetailYiHeActivity.this);
            tv_name.setLayoutParams(lll_name);
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_name.setLeftTextColor(txcolor);
            tv_name.setLeftTextSize(productSp);
            tv_name.setRightTextColor(txcolor2);
            tv_name.setRightTextSize(productSp);
            //商品价格
            TextView tv_price = new TextView(TurnOrderDetailYiHeActivity.this);
            tv_price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_price.setTextColor(txcolor2);
            tv_price.setLayoutParams(lll_price);
            // Top-level rows show an index starting at 1, such as "1. " plus the name, the count
            // with the unit, and a right-aligned price.
            if (depth == 1) {
                tv_name.setLeftText((i + 1) + ". " + product1.name);
                tv_name.setRightText(product1.count + getString(R.string.part));
                tv_price.setGravity(Gravity.RIGHT);
                tv_price.setText(getString(R.string.unit) + StringUtils.formatPrice(product1
                        .price));
            } else {
                // One "- " is added per level below the top, so depth 2 gives "- " and depth 3
                // gives "- - "; child rows leave the price empty.
                StringBuilder dash = new StringBuilder();
                for (int a = depth; a > 1; a--) {//子级别的详情加上"-"
                    dash.append("- ");
                }
                tv_name.setLeftText(dash.toString() + product1.name);
                //数量为0时不显示数量
                tv_name.setRightText(product1.count == 0 ? "" : (product1.count + getString(R
                        .string.part)) + getResources().getString(R.string.space_narrow));
                tv_price.setText("");
            }
            ll_name_and_price.addView(tv_name);
            ll_name_and_price.addView(tv_price);
            llOrderDetails.addView(ll_name_and_price);
            //添加商品备注
            // specialNote != null时，是商品备注
            if (product1.specialNote != null && product1.specialNote.length() > 0) {
                TextView tv_note = new TextView(TurnOrderDetailYiHeActivity.this);
                if (depth == 1) {
                    // lll_note is shared by every note in this call, and its margins depend only
                    // on depth, so setting them inside the loop writes the same values each time:
                    // 12dp left at the top level and 24dp below it.
                    lll_note.setMargins(UIUtils.dip2px(12), UIUtils.dip2px(6), 0, 0);
                } else {
                    lll_note.setMargins(UIUtils.dip2px(24), UIUtils.dip2px(6), 0, 0);
                }

                tv_note.setLayoutParams(lll_note);
                tv_note.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_note.setText(product1.specialNote);
                tv_note.setTextColor(txcolor2);

                llOrderDetails.addView(tv_note);
            }
            //检测此层级是否还有子层级，有则递归循环显示
            if (product1.product != null && product1.product.size() > 0) {
                // Recursion stops at products whose child list is null or empty.
                setOrderDetailProduct(product1.product, depth + 1);
            }
        }
    }

    /**
     * Called from onCreate and from the error screen's refresh button; each call shows the loading
     * dialog again and sends a new request for the same orderId.
     */
    private void postHorsemanInfo() {
        loadingDialog.show();
        OrderHandleRequest baseRequest = new OrderHandleRequest();
        baseRequest.orderId = orderId;
        HttpUtil.post(this, HttpURL.GET_EXTORDER_INFO, JsonUitls.parameters(this, baseRequest),
                new ResultCallback() {

                    @Override
                    public void successCallBack(JSONObject jsonObjBase) {
                        // obtainMessage starts with what 0, so the handler treats the message as a
                        // failure unless the parse below reaches the line that sets what to 1.
                        Message message = mHandler.obtainMessage();
                        try {
                            // The whole reply is converted back to a string and parsed into
                            // ExtOrderInfo; only its data field goes on to the handler.
                            ExtOrderInfo orderDetailInfoResponse = new Gson().fromJson
                                    (jsonObjBase.toString(), ExtOrderInfo.class);
                            message.what = 1;
                            message.obj = orderDetailInfoResponse.data;
                        } catch (Exception e) {
                            // On a parse failure the message, still without what 1, is handed to
                            // HttpUtil.httpClientExceptionMsg before it is sent, and the handler
                            // then reads its obj as the error text.
                            HttpUtil.httpClientExceptionMsg(getApplicationContext(), message);
                        }
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonObjBase) {
                        super.errorCallBack(jsonObjBase);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        setContentView(R.layout.activity_error_status);
                        String errorMsg = getString(R.string.network_bad_error);
                        // statusCode stays 0 if the key is missing or not an int, which keeps the
                        // generic network error text.
                        int statusCode = 0;
                        try {
                            statusCode = jsonObjBase.getInt("statusCode");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Status -3 replaces the generic text with the "requesting too often"
                        // message; every other code keeps the network error text.
                        if (statusCode == -3) {
                            errorMsg = getString(R.string.request_frequently2);
                        }
                        initError(errorMsg);
                    }
                });
    }

    private void deliveryOvertime() {
        if (status == 100) {
            titleTimeArriveResidue.setTextColor(getResources().getColor(R.color
                    .select_phone_text_color));
            titleTimeArriveResidue.setTextSize(14);
            titleTimeArriveResidue.setText(R.string.order_complete);
        } else if (status == -100) {
            titleTimeArriveResidue.setTextColor(getResources().getColor(R.color
                    .text_color_orange));
            titleTimeArriveResidue.setTextSize(14);
            titleTimeArriveResidue.setText(R.string.order_had_cancel);
        } else {
            titleTimeArriveResidue.setTextColor(getResources().getColor(R.color
                    .text_color_orange));
            titleTimeArriveResidue.setTextSize(17);
            titleTimeArriveResidue.setText(R.string.delivery_overtime);
        }
    }


    /**
     * Must run after the error layout has been set, because it looks up views that exist only in
     * activity_error_status. A refresh that succeeds replaces this layout through initView.
     */
    private void initError(String error) {
        // This local view shadows the btnBack field, which belongs to the detail layout.
        View btnBack = findViewById(R.id.btn_back);
        TextView tvErrorInfo = (TextView) findViewById(R.id.tv_error_info);
        tvErrorInfo.setText("" + error);

        mTvRefresh = (TextView) findViewById(R.id.tv_refresh);
        mTvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the same orderId; the loading dialog is shown again while the
                // request runs.
                postHorsemanInfo();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}

/*
 * Loads one store's settings for marking orders abnormal, shows them, and lets the user change
 * each setting through one shared picker dialog. onCreate binds the views, builds the picker
 * option lists and then fetches the settings for the store id taken from the launching intent. The
 * fetched object is held in markAbnormSet and drives what is displayed. A click on a row installs
 * a selection listener on the picker and opens it preselected. Choosing an option builds a
 * complete settings request that copies every unchanged field, posts it, and on success writes the
 * values back into markAbnormSet and redraws. Rows do nothing until the first fetch has delivered
 * data.
 */
package com.bravovio.yihe.module.storeManage;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.bean.MarkAbnormSet;
import com.bravovio.yihe.bean.MarkAbnormSetBean;
import com.bravovio.yihe.bean.request.MarkabnormSetReq;
import com.bravovio.yihe.bean.request.SetMarkabnormSet;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MarkAbnormSetYiHeActivity extends BaseActivity {

    /**
     * Count limit sent when a status toggle is changed while all three toggles are off, so the
     * hidden, stale limit is replaced.
     */
    public static final int DEFAULT_EXCEPTION_NUMBER_LIMIT = 3;
    /**
     * Distance limit sent in the same all-off case; 0 is what refreshData displays as no limit.
     */
    public static final int DEFAULT_EXCEPTION_DISTANCE_LIMIT = 0;
    /**
     * Equals the id of the open option in selectedToggleBean.
     */
    public static final int DEFAULT_ALLOW_MARK = 1;
    private LinearLayout itemSelectedNum;
    private LinearLayout itemSelectedDistance;
    private ImageView btnBack;
    private TextView textTitle;
    private LoadingProgressDialog loadingDialog;
    /**
     * Read from the intent extra "storeId", with 0 when the extra is absent, and sent with both
     * the fetch and every update request.
     */
    private int mStoreId;
    private LinearLayout itemStatus1;
    private TextView status1;
    private LinearLayout itemStatus2;
    private TextView status2;
    private LinearLayout itemStatus3;
    private TextView status3;
    private TextView reminder0;
    private TextView statusTitle;
    private TextView distanceValue;
    private TextView numValue;
    private TextView reminder1;
    private TextView reminder2;
    /**
     * Eleven count options whose ids run 0 to 10, so an option's list index equals its id; that is
     * why the stored count is passed directly as the preselected index.
     */
    private List<CommonPickerBean> selectedNumBean = new ArrayList<>();
    /**
     * Eleven distance options with ids 0, 100, …, 1000, so index = distance / 100; for example,
     * 300 meters preselects index 3.
     */
    private List<CommonPickerBean> selectedDistanceBean = new ArrayList<>();
    /**
     * Holds two options: open (id 1) at index 0 and close (id 0) at index 1; the status rows
     * convert a stored flag into one of these indexes.
     */
    private List<CommonPickerBean> selectedToggleBean = new ArrayList<>();
    /**
     * One picker is shared by all five rows, and each click replaces its listener, so the listener
     * installed by the row that was clicked last handles the selection.
     */
    private CommonPickerView commonPickerView;
    /**
     * Last settings fetched from or confirmed by the server; it stays null until the first fetch
     * succeeds.
     */
    private MarkAbnormSet markAbnormSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, so the window setup comes first.
        // initView must run before initData, because the fetch started there shows the loading
        // dialog that initView creates.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_markabnorm_set);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        itemSelectedNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without loaded settings there is nothing to preselect or to copy into the
                // request, so the click is ignored.
                if (markAbnormSet == null) {
                    return;
                }
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int index) {
                        // The request is built from scratch, so every field is copied from the
                        // current settings; only the count limit takes the chosen option's id.
                        SetMarkabnormSet setMarkabnormSet = new SetMarkabnormSet(mStoreId);
                        setMarkabnormSet.setExceptionNumberLimit(bean.id);
                        setMarkabnormSet.setExceptionDistanceLimit(markAbnormSet.getExceptionDistanceLimit());
                        setMarkabnormSet.setAllowMarkExceptionInDelivery(markAbnormSet.getAllowMarkExceptionInDelivery());
                        setMarkabnormSet.setAllowMarkExceptionInTakeMeal(markAbnormSet.getAllowMarkExceptionInTakeMeal());
                        setMarkabnormSet.setAllowMarkExceptionInReadyToStore(markAbnormSet.getAllowMarkExceptionInReadyToStore());

                        setMarkabnormSet(setMarkabnormSet);
                    }
                });

                // Because count ids equal list indexes, the stored count works as the preselected
                // index; 0 selects the "no limit" entry.
                commonPickerView.ShowDialog(selectedNumBean, markAbnormSet.getExceptionNumberLimit());
            }
        });

        itemSelectedDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (markAbnormSet == null) {
                    return;
                }
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int index) {
                        // Same full copy as the count row, with only the distance limit taken from
                        // the picked option (a multiple of 100).
                        SetMarkabnormSet setMarkabnormSet = new SetMarkabnormSet(mStoreId);
                        setMarkabnormSet.setExceptionNumberLimit(markAbnormSet.getExceptionNumberLimit());
                        setMarkabnormSet.setExceptionDistanceLimit(bean.id);
                        setMarkabnormSet.setAllowMarkExceptionInDelivery(markAbnormSet.getAllowMarkExceptionInDelivery());
                        setMarkabnormSet.setAllowMarkExceptionInTakeMeal(markAbnormSet.getAllowMarkExceptionInTakeMeal());
                        setMarkabnormSet.setAllowMarkExceptionInReadyToStore(markAbnormSet.getAllowMarkExceptionInReadyToStore());

                        setMarkabnormSet(setMarkabnormSet);
                    }
                });

                // the picker index is the distance in hundreds of meters
                commonPickerView.ShowDialog(selectedDistanceBean, markAbnormSet.getExceptionDistanceLimit() / 100);
            }
        });

        itemStatus1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (markAbnormSet == null) {
                    return;
                }
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int index) {
                        SetMarkabnormSet setMarkabnormSet = new SetMarkabnormSet(mStoreId);
                        // isOpen is true when at least one toggle is on, which is when the limit
                        // rows are visible. When all are off, the hidden limits are reset to the
                        // defaults. For example, with every toggle off and a stored count of 5,
                        // turning this toggle on sends count 3 and distance 0.
                        boolean isOpen = markAbnormSet.getAllowMarkExceptionInReadyToStore() == 1
                                || markAbnormSet.getAllowMarkExceptionInTakeMeal() == 1
                                || markAbnormSet.getAllowMarkExceptionInDelivery() == 1;
                        setMarkabnormSet.setExceptionNumberLimit(isOpen ? markAbnormSet.getExceptionNumberLimit() : DEFAULT_EXCEPTION_NUMBER_LIMIT);
                        setMarkabnormSet.setExceptionDistanceLimit(isOpen ? markAbnormSet.getExceptionDistanceLimit() : DEFAULT_EXCEPTION_DISTANCE_LIMIT);
                        setMarkabnormSet.setAllowMarkExceptionInDelivery(markAbnormSet.getAllowMarkExceptionInDelivery());
                        setMarkabnormSet.setAllowMarkExceptionInTakeMeal(markAbnormSet.getAllowMarkExceptionInTakeMeal());

                        // The chosen option's id is 1 for open and 0 for close, so the stored flag
                        // becomes exactly 1 or 0.
                        setMarkabnormSet.setAllowMarkExceptionInReadyToStore(bean.id);

                        setMarkabnormSet(setMarkabnormSet);
                    }
                });

                // index 0 is "open", index 1 is "close"
                commonPickerView.ShowDialog(selectedToggleBean, markAbnormSet.getAllowMarkExceptionInReadyToStore() == 0 ? 1 : 0);
            }
        });

        itemStatus2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (markAbnormSet == null) {
                    return;
                }
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int index) {
                        SetMarkabnormSet setMarkabnormSet = new SetMarkabnormSet(mStoreId);

                        // Same reset rule as the first status row: limits are kept only while some
                        // toggle is already on.
                        boolean isOpen = markAbnormSet.getAllowMarkExceptionInReadyToStore() == 1
                                || markAbnormSet.getAllowMarkExceptionInTakeMeal() == 1
                                || markAbnormSet.getAllowMarkExceptionInDelivery() == 1;
                        setMarkabnormSet.setExceptionNumberLimit(isOpen ? markAbnormSet.getExceptionNumberLimit() : DEFAULT_EXCEPTION_NUMBER_LIMIT);
                        setMarkabnormSet.setExceptionDistanceLimit(isOpen ? markAbnormSet.getExceptionDistanceLimit() : DEFAULT_EXCEPTION_DISTANCE_LIMIT);
                        setMarkabnormSet.setAllowMarkExceptionInDelivery(markAbnormSet.getAllowMarkExceptionInDelivery());
                        // Only the take-meal flag changes here; the other two flags are copied
                        // unchanged.
                        setMarkabnormSet.setAllowMarkExceptionInTakeMeal(bean.id);
                        setMarkabnormSet.setAllowMarkExceptionInReadyToStore(markAbnormSet.getAllowMarkExceptionInReadyToStore());

                        setMarkabnormSet(setMarkabnormSet);
                    }
                });

                // A stored 0 preselects index 1 (close); any other value preselects index 0
                // (open).
                commonPickerView.ShowDialog(selectedToggleBean, markAbnormSet.getAllowMarkExceptionInTakeMeal() == 0 ? 1 : 0);
            }
        });

        itemStatus3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (markAbnormSet == null) {
                    return;
                }
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int index) {
                        SetMarkabnormSet setMarkabnormSet = new SetMarkabnormSet(mStoreId);
                        boolean isOpen = markAbnormSet.getAllowMarkExceptionInReadyToStore() == 1
                                || markAbnormSet.getAllowMarkExceptionInTakeMeal() == 1
                                || markAbnormSet.getAllowMarkExceptionInDelivery() == 1;
                        setMarkabnormSet.setExceptionNumberLimit(isOpen ? markAbnormSet.getExceptionNumberLimit() : DEFAULT_EXCEPTION_NUMBER_LIMIT);
                        setMarkabnormSet.setExceptionDistanceLimit(isOpen ? markAbnormSet.getExceptionDistanceLimit() : DEFAULT_EXCEPTION_DISTANCE_LIMIT);
                        // Only the delivery flag changes here.
                        setMarkabnormSet.setAllowMarkExceptionInDelivery(bean.id);
                        setMarkabnormSet.setAllowMarkExceptionInTakeMeal(markAbnormSet.getAllowMarkExceptionInTakeMeal());
                        setMarkabnormSet.setAllowMarkExceptionInReadyToStore(markAbnormSet.getAllowMarkExceptionInReadyToStore());

                        setMarkabnormSet(setMarkabnormSet);
                    }
                });

                // Same flag-to-index mapping as the other status rows, applied to the delivery
                // flag.
                commonPickerView.ShowDialog(selectedToggleBean, markAbnormSet.getAllowMarkExceptionInDelivery() == 0 ? 1 : 0);
            }
        });

    }

    /**
     * Posts the full settings. Local state changes only in the success callback, so a failed
     * request leaves the screen showing the previous values.
     */
    private void setMarkabnormSet(SetMarkabnormSet setMarkabnormSet) {
        loadingDialog.show();
        // HttpUtil.post returns before the callbacks run; the loading dialog stays up until one of
        // them dismisses it.
        HttpUtil.post(this, HttpURL.SET_MARKABNORM_SET, JsonUitls.parameters(this, setMarkabnormSet), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject obj) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // markAbnormSet is updated in place from the sent request instead of being
                // re-fetched, so the screen shows the values that were sent.
                markAbnormSet.setExceptionNumberLimit(setMarkabnormSet.getExceptionNumberLimit());
                markAbnormSet.setExceptionDistanceLimit(setMarkabnormSet.getExceptionDistanceLimit());
                markAbnormSet.setAllowMarkExceptionInReadyToStore(setMarkabnormSet.getAllowMarkExceptionInReadyToStore());
                markAbnormSet.setAllowMarkExceptionInTakeMeal(setMarkabnormSet.getAllowMarkExceptionInTakeMeal());
                markAbnormSet.setAllowMarkExceptionInDelivery(setMarkabnormSet.getAllowMarkExceptionInDelivery());
                // Redraws the labels and recomputes the visibility of the limit rows, since a
                // toggle change can show or hide them.
                refreshData(markAbnormSet);
            }

            @Override
            public void errorCallBack(JSONObject obj) {
                super.errorCallBack(obj);
                // The base error handling runs first; this override only closes the loading
                // dialog.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void initData() {
        // Extra "storeId"; a missing extra yields 0, which is then sent as the store id.
        mStoreId = getIntent().getIntExtra("storeId", 0);
        // The inclusive bound gives 11 entries per list, index 0 through 10.
        for (int i = 0; i <= 10; i++) {
            CommonPickerBean c1 = new CommonPickerBean();
            CommonPickerBean c2 = new CommonPickerBean();

            c1.id = i;
            c2.id = i * 100;
            // A value of 0 is labelled "no limit" rather than "0", matching how refreshData
            // renders a stored 0.
            if (i == 0) {
                c1.name = getString(R.string.no_limit);
                c2.name = getString(R.string.no_limit);
            } else {
                // Labels are the numeric id followed by the unit string, for example 5 and
                // R.string.single, or 500 and R.string.meter.
                c1.name = c1.id + getString(R.string.single);
                c2.name = c2.id + getString(R.string.meter);
            }
            selectedNumBean.add(c1);
            selectedDistanceBean.add(c2);
        }

        CommonPickerBean c1 = new CommonPickerBean();
        CommonPickerBean c2 = new CommonPickerBean();

        // Open comes first, so it sits at index 0 and close at index 1; the status rows' index
        // mapping depends on this order.
        c1.id = 1;
        c1.name = getString(R.string.open);
        c2.id = 0;
        c2.name = getString(R.string.close);
        selectedToggleBean.add(c1);
        selectedToggleBean.add(c2);

        // Fetching last means the option lists are complete before data arrives.
        getMarkabnormSet();
    }

    private void getMarkabnormSet() {
        loadingDialog.show();
        MarkabnormSetReq markabnormSetReq = new MarkabnormSetReq();
        markabnormSetReq.setStoreId(mStoreId);
        HttpUtil.post(this, HttpURL.GET_MARKABNORM_SET, JsonUitls.parameters(this, markabnormSetReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject obj) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Parses the whole response body into MarkAbnormSetBean; if its data part is null,
                // refreshData returns without changes and the rows stay inactive.
                MarkAbnormSetBean markAbnormSetBean = new Gson().fromJson(obj.toString(),MarkAbnormSetBean.class);
                refreshData(markAbnormSetBean.getData());
            }

            @Override
            public void errorCallBack(JSONObject obj) {
                super.errorCallBack(obj);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Stores the given settings as the current state and redraws every label; this is the single
     * place markAbnormSet is assigned.
     */
    private void refreshData(MarkAbnormSet markAbnormSet) {
        if (markAbnormSet == null) {
            return;
        }
        this.markAbnormSet = markAbnormSet;
        // Any non-zero flag reads as open. The third row writes the same test in the opposite
        // order but gives the same result.
        status1.setText(markAbnormSet.getAllowMarkExceptionInReadyToStore() == 0 ? R.string.close : R.string.open);
        status2.setText(markAbnormSet.getAllowMarkExceptionInTakeMeal() == 0 ? R.string.close : R.string.open);
        status3.setText(markAbnormSet.getAllowMarkExceptionInDelivery() != 0 ? R.string.open : R.string.close);

        // A stored 0 is shown as no limit; other values as number plus unit, for example 3 with
        // the single-count suffix.
        numValue.setText(markAbnormSet.getExceptionNumberLimit() == 0 ? getString(R.string.no_limit) : markAbnormSet.getExceptionNumberLimit() + getString(R.string.single));
        distanceValue.setText(markAbnormSet.getExceptionDistanceLimit() == 0 ? getString(R.string.no_limit) : markAbnormSet.getExceptionDistanceLimit() + getString(R.string.meter));
        // the limits only apply while marking is allowed in at least one status
        int vis = markAbnormSet.getAllowMarkExceptionInReadyToStore() == 1
                || markAbnormSet.getAllowMarkExceptionInTakeMeal() == 1
                || markAbnormSet.getAllowMarkExceptionInDelivery() == 1 ? View.VISIBLE : View.GONE;
        // Hidden rows cannot be clicked, so the limits can be edited only while some toggle is on.
        itemSelectedNum.setVisibility(vis);
        reminder1.setVisibility(vis);
        itemSelectedDistance.setVisibility(vis);
        reminder2.setVisibility(vis);
    }

    /**
     * Binds views from activity_markabnorm_set and creates the picker and loading dialog that
     * initData and initListener rely on.
     */
    private void initView() {
        statusTitle = (TextView) findViewById(R.id.status_title);
        itemStatus1 = (LinearLayout) findViewById(R.id.item_status_1);
        status1 = (TextView) findViewById(R.id.status_1);
        itemStatus2 = (LinearLayout) findViewById(R.id.item_status_2);
        status2 = (TextView) findViewById(R.id.status_2);
        itemStatus3 = (LinearLayout) findViewById(R.id.item_status_3);
        status3 = (TextView) findViewById(R.id.status_3);
        reminder0 = (TextView) findViewById(R.id.reminder0);

        reminder2 = (TextView) findViewById(R.id.reminder2);
        itemSelectedDistance = (LinearLayout) findViewById(R.id.item_selected_distance);
        distanceValue = (TextView) findViewById(R.id.distance_value);
        reminder1 = (TextView) findViewById(R.id.reminder1);
        itemSelectedNum = (LinearLayout) findViewById(R.id.item_selected_num);
        numValue = (TextView) findViewById(R.id.num_value);
        textTitle = (TextView) findViewById(R.id.text_title);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        // Created once per activity and reused by every row click.
        commonPickerView = new CommonPickerView(this);
        loadingDialog = LoadingProgressDialog.createDialog(this,false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here if a request is still pending.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
}

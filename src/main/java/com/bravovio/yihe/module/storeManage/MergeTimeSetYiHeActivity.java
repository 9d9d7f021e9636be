/*
 * Shows and edits a store's order-merge settings: the two minute values isOrderCombination and
 * isOrderLessCombination, an amount value, and a list of time spans. The screen starts by posting
 * a fetch for the store id taken from the intent. The reply fills mergeTimeSetting, the confirmed
 * state, and is mirrored into setMergeTimesReq, the pending request. Each user action edits the
 * pending request and posts the whole request through setSetting. Replies come back as messages to
 * mHandler: success copies pending into confirmed and redraws through upDataView, and failure
 * resets pending to confirmed.
 */
package com.bravovio.yihe.module.storeManage;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.MergeTimeAdapter;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.bean.CommonPickerBean;
import com.bravovio.yihe.bean.MergeTimeSetting;
import com.bravovio.yihe.bean.MergeTimesBean;
import com.bravovio.yihe.bean.Times;
import com.bravovio.yihe.bean.request.GetMergeTimesReq;
import com.bravovio.yihe.bean.request.SetMergeTimesReq;
import com.bravovio.yihe.dialog.CommonPickerView;
import com.bravovio.yihe.dialog.InputNumberDialog;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.TimeConstraintPickerView;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class MergeTimeSetYiHeActivity extends BaseActivity {

    /**
     * Last state the server reported, from the fetch or a confirmed save. It stays null until the
     * first fetch parses, and the redraw, the pickers and the list handlers all read it.
     */
    private MergeTimeSetting mergeTimeSetting;
    /**
     * Pending request that the click handlers edit. It is created once, on the first successful
     * fetch, with the store id. Each save sends every field, so a value that an action leaves
     * alone goes out with its last pending value.
     */
    private SetMergeTimesReq setMergeTimesReq;
    private LinearLayout itemLessSelectedTime;
    private TextView lessTimeValue;
    private ImageView btnLess, btn_limit_money;
    private TextView lessStatus, limit_money_status;
    private ListView lvTimes;
    private LinearLayout itemSelectedTime, item_limit_money;
    private TextView timeValue, limit_money_value;
    private TextView toggleStatus;
    private ImageView btnToggle;
    private Button btnAdd;
    private TextView textTitle;
    private ImageView btnBack;
    /**
     * Backing list handed to the adapter in initView. upDataView refills it in place, so the
     * adapter keeps the same list object.
     */
    private List<Times> times;
    private MergeTimeAdapter mergeTimeAdapter;
    private CommonPickerView commonPickerView;
    private TimeConstraintPickerView mTimeConstraintPickerView;

    private LoadingProgressDialog loadingDialog;

    private final static String TAG = "MergeTimeSetYiHeActivity";

    /**
     * Store id from the intent extra "storeId", or 0 when the extra is absent. It is sent with
     * both the fetch and the save.
     */
    private int mStoreId;

    /**
     * Picker options for 1 to 30 minutes. They are built on the first picker use and reused
     * afterwards.
     */
    private List<CommonPickerBean> selectedTimeBean;
    private Context mContext;

    public MergeTimeSetYiHeActivity() {
        // Created before onCreate so initView can pass the list to the adapter.
        times = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android accepts requestWindowFeature only before content is set, so this call stays
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//固定竖屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        setContentView(R.layout.activity_merge_time_set);
        mContext = this;
        // initListener attaches to views and to the adapter that initView creates, so initView
        // must run first. initData only starts the asynchronous fetch.
        initView();
        initData();
        initListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // Drops queued result messages so a late network reply does not redraw the views of a
        // destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
    }




    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        itemSelectedTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 0 routes the pick to isOrderCombination, and the current value preselects
                // the option.
                showMergeTimeDialog(mergeTimeSetting.getIsOrderCombination(), 0);
            }
        });

        btnLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles isOrderLessCombination. When it is off and the other value is on, the
                // default is one less than the other value, e.g. 5 gives 4. When the other value
                // is 1, the result is 0: a toast shows, the pending value stays as it was, and the
                // span and save steps below still run. When both are off, the default is 5.
                if (mergeTimeSetting == null) return;
                if (mergeTimeSetting.getIsOrderLessCombination() == 0) {
                    if (mergeTimeSetting.getIsOrderCombination() > 0) {
                        int minutes = mergeTimeSetting.getIsOrderCombination() - 1;
                        if (minutes <= 0) {
                            LogOut.showToast(mContext, mContext.getString(R.string.the_number_of_minutes));
                        } else {
                            setMergeTimesReq.setIsOrderLessCombination(minutes);
                        }
                    } else {
                        setMergeTimesReq.setIsOrderLessCombination(5);
                    }

                    // Copies the confirmed spans, or a single span from 00:00:00 to 23:59:59 when
                    // there are none, so switching on never leaves the request without a span.
                    List<Times> timess = new ArrayList<>();//包含时间段
                    if (mergeTimeSetting.getOrderCombinationList() != null && mergeTimeSetting.getOrderCombinationList().size() > 0) {
                        timess.addAll(mergeTimeSetting.getOrderCombinationList());
                    } else {
                        Times ts = new Times();
                        ts.setStartTime(new Date(2000, 0, 1, 0, 0, 0).getTime());
                        ts.setEndTime(new Date(2000, 0, 1, 23, 59, 59).getTime());
                        timess.add(ts);
                    }
                    setMergeTimesReq.setOrderCombinationData(timess);  //包含时间段

                } else {
                    // Switching off resets spans only while isOrderCombination is still on.
                    // Otherwise the pending span list is left as it is.
                    setMergeTimesReq.setIsOrderLessCombination(0);
                    if (mergeTimeSetting.getIsOrderCombination() > 0) {
                        List<Times> timess = new ArrayList<>();
                        if (mergeTimeSetting.getOrderCombinationList() != null && mergeTimeSetting.getOrderCombinationList().size() > 0) {
                            timess.addAll(mergeTimeSetting.getOrderCombinationList());
                        } else {
                            Times ts = new Times();
                            ts.setStartTime(new Date(2000, 0, 1, 0, 0, 0).getTime());
                            ts.setEndTime(new Date(2000, 0, 1, 23, 59, 59).getTime());
                            timess.add(ts);
                        }
                        setMergeTimesReq.setOrderCombinationData(timess);  //包含时间段
                    }
                }
                // The screen does not change here. upDataView runs only after the server confirms
                // the save through mHandler.
                setSetting();
            }
        });

        itemLessSelectedTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMergeTimeDialog(mergeTimeSetting.getIsOrderLessCombination(), 1);
            }
        });

        btnToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the handler above for isOrderCombination. Its default is one more than
                // the less value, e.g. 4 gives 5, so the less value stays below it. A less value
                // of 30 would give 31, beyond the 1 to 30 picker range, so a toast shows and the
                // pending value is kept.
                if (mergeTimeSetting == null) return;

                if (mergeTimeSetting.getIsOrderCombination() == 0) {
                    if (mergeTimeSetting.getIsOrderLessCombination() > 0) {
                        int minutes = mergeTimeSetting.getIsOrderLessCombination() + 1;
                        if (minutes >= 31) {
                            LogOut.showToast(mContext, mContext.getString(R.string.the_number_of_minutes));
                        } else {
                            setMergeTimesReq.setIsOrderCombination(minutes);
                        }
                    } else {
                        setMergeTimesReq.setIsOrderCombination(5);
                    }

                    ArrayList<Times> timess = new ArrayList<>();//包含时间段
                    if (mergeTimeSetting.getOrderCombinationList() != null && mergeTimeSetting.getOrderCombinationList().size() > 0) {
                        timess.addAll(mergeTimeSetting.getOrderCombinationList());
                    } else {
                        Times ts = new Times();
                        ts.setStartTime(new Date(2000, 0, 1, 0, 0, 0).getTime());
                        ts.setEndTime(new Date(2000, 0, 1, 23, 59, 59).getTime());
                        timess.add(ts);
                    }
                    setMergeTimesReq.setOrderCombinationData(timess);  //包含时间段

                } else {
                    setMergeTimesReq.setIsOrderCombination(0);
                    if (mergeTimeSetting.getIsOrderLessCombination() > 0) {
                        List<Times> timess = new ArrayList<>();//包含时间段
                        if (mergeTimeSetting.getOrderCombinationList() != null && mergeTimeSetting.getOrderCombinationList().size() > 0) {
                            timess.addAll(mergeTimeSetting.getOrderCombinationList());
                        } else {
                            Times ts = new Times();
                            ts.setStartTime(new Date(2000, 0, 1, 0, 0, 0).getTime());
                            ts.setEndTime(new Date(2000, 0, 1, 23, 59, 59).getTime());
                            timess.add(ts);
                        }
                        setMergeTimesReq.setOrderCombinationData(timess);  //包含时间段
                    }
                }
                setSetting();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mergeTimeSetting == null) return;
                List<Times> timess = new ArrayList<>(); //包含时间段
                // Appends a whole-day span to a copy of the confirmed list. The confirmed list
                // changes only when the save succeeds.
                timess.addAll(mergeTimeSetting.getOrderCombinationList());
                Times times = new Times();
                times.setStartTime(new Date(2000, 0, 1, 0, 0, 0).getTime());
                times.setEndTime(new Date(2000, 0, 1, 23, 59, 59).getTime());
                timess.add(times);
                setMergeTimesReq.setOrderCombinationData(timess); //包含时间段
                setSetting();
            }
        });

        mergeTimeAdapter.setItemClickListener(new MergeTimeAdapter.ItemClickListener() {
            @Override
            public void onDeleteClick(int position) {
                // Position indexes the confirmed list. After upDataView that list holds the same
                // spans as the adapter's list.
                List<Times> timess = new ArrayList<>(); //包含时间段
                timess.addAll(mergeTimeSetting.getOrderCombinationList());
                timess.remove(position);
                setMergeTimesReq.setOrderCombinationData(timess); //包含时间段
                setSetting();
            }

            @Override
            public void onStartTimeClick(int position) {
                selectTime(0, position);
            }

            @Override
            public void onEndTimeClick(int position) {
                selectTime(1, position);
            }
        });

        btn_limit_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads only the pending request, so this handler does nothing until the first
                // fetch has created it.
                if (setMergeTimesReq == null) return;
                if (setMergeTimesReq.getIsTotalAmountCombination() > 0) {
                    setMergeTimesReq.setIsTotalAmountCombination(0);
                } else {
                    // Switching on defaults the amount to 500. If the pending request holds no
                    // spans, a whole-day span is added as well.
                    setMergeTimesReq.setIsTotalAmountCombination(500);
                    ArrayList<Times> list = new ArrayList<>();

                    if (setMergeTimesReq.getOrderCombinationData() == null || setMergeTimesReq.getOrderCombinationData().size() == 0) {
                        Times t = new Times();
                        t.setStartTime(new Date(2000, 0, 1, 0, 0, 0).getTime());
                        t.setEndTime(new Date(2000, 0, 1, 23, 59, 59).getTime());
                        list.add(t);
                        setMergeTimesReq.setOrderCombinationData(list);
                    }


                }
                setSetting();
            }
        });

        item_limit_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edits the amount only. The switch handler above turns it on or off.
                inputMoneyDialog();
            }
        });


    }

    /**
     * Type 0 edits the start of the span at the given position and type 1 edits the end. The
     * picker is bounded by the other end of the span. For 08:30–17:00, editing the start allows
     * 00:00 to 17:00 with 08:30 preselected, and editing the end allows 08:30 to 23:59 with 17:00
     * preselected.
     */
    private void selectTime(final int type, final int position) {
        Times times = this.times.get(position);
        Date startDate = new Date(times.getStartTime());
        Date endDate = new Date(times.getEndTime());
        int sH = type == 0 ? 0 : startDate.getHours();
        int sM = type == 0 ? 0 : startDate.getMinutes();
        int eH = type == 0 ? endDate.getHours() : 23;
        int eM = type == 0 ? endDate.getMinutes() : 59;
        int cH = type == 0 ? startDate.getHours() : endDate.getHours();
        int cM = type == 0 ? startDate.getMinutes() : endDate.getMinutes();
        // The listener is replaced on each call, so a pick applies only to the type and position
        // of the latest call.
        mTimeConstraintPickerView.setSelectedListener(new TimeConstraintPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean cH, CommonPickerBean cM, OptionsPickerView pickerView) {
                pickerView.dismiss();
                List<Times> times = new ArrayList<>();
                times.addAll(mergeTimeSetting.getOrderCombinationList());
                Times t = new Times();
                if (type == 0) {
                    // Only the hour and minute of the edited end change. The date part and the
                    // other end are copied unchanged.
                    t.setStartTime(setHM(cH.id, cM.id, times.get(position).getStartTime()));
                    t.setEndTime(times.get(position).getEndTime());
                } else {
                    t.setStartTime(times.get(position).getStartTime());
                    t.setEndTime(setHM(cH.id, cM.id, times.get(position).getEndTime()));
                }
                // Removing then inserting at the same index keeps the spans in their order.
                times.remove(position);
                times.add(position, t);
                setMergeTimesReq.setOrderCombinationData(times);
                setSetting();
            }
        });
        mTimeConstraintPickerView.ShowDialog(sH, sM, eH, eM, cH, cM);
    }


    /**
     * Uses a Calendar in the default time zone and sets only the hour and minute, so the seconds
     * and milliseconds remain. A whole-day end of 23:59:59 set to 18:00 therefore becomes
     * 18:00:59.
     */
    private long setHM(int hour, int minute, long time) {
        Date date = new Date(time);
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        //设置  HOUR_OF_DAY--24小时内的小时
        ca.set(Calendar.HOUR_OF_DAY, hour);
        ca.set(Calendar.MINUTE, minute);
        Date newDate = ca.getTime();
        return newDate.getTime();
    }

    /**
     * cM is the current minute value, and flag 0 selects isOrderCombination while 1 selects
     * isOrderLessCombination. upDataView shows these rows only while the value is nonzero, so cM
     * is at least 1 and cM - 1 is a valid index; for example, 5 preselects index 4.
     */
    private void showMergeTimeDialog(final int cM, final int flag) {
        if (selectedTimeBean == null) {
            selectedTimeBean = new ArrayList<>();
            for (int i = 1; i <= 30; i++) {
                CommonPickerBean bean = new CommonPickerBean();
                bean.id = i;
                bean.name = bean.id + getString(R.string.minute);
                selectedTimeBean.add(bean);
            }
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int clickPosition) {
                if (flag == 0) {
                    // Picking the current value sends nothing. While isOrderLessCombination is on,
                    // a new isOrderCombination must exceed it: with a less value of 10, picking 8
                    // only shows a toast.
                    if (cM != bean.id) {
                        if (mergeTimeSetting.getIsOrderLessCombination() != 0) {
                            if (bean.id <= mergeTimeSetting.getIsOrderLessCombination()) {
                                LogOut.showToast(mContext, mContext.getString(R.string.the_number_of_minutes));
                                return;
                            }
                        }
                        setMergeTimesReq.setIsOrderCombination(bean.id);
                        setSetting();
                    }
                } else if (flag == 1) {
                    // While isOrderCombination is on, the less value must stay strictly below it.
                    // With a combination of 10, picking 10 or more shows a toast and saves
                    // nothing.
                    if (cM != bean.id) {
                        if (mergeTimeSetting.getIsOrderCombination() != 0) {
                            if (bean.id >= mergeTimeSetting.getIsOrderCombination()) {
                                LogOut.showToast(mContext, mContext.getString(R.string.the_number_of_minutes));
                                return;
                            }
                        }
                        setMergeTimesReq.setIsOrderLessCombination(bean.id);
                        setSetting();
                    }
                }
            }
        });

        commonPickerView.ShowDialog(selectedTimeBean, cM - 1);
    }

    private void initData() {
        mStoreId = getIntent().getIntExtra("storeId", 0);
        getSetting();
    }



    /**
     * Fetches the setting for mStoreId. On failure it queues an error message and closes the
     * screen.
     */
    private void getSetting() {

        GetMergeTimesReq getMergeTimesReq = new GetMergeTimesReq();
        getMergeTimesReq.setStoreId(mStoreId);
        HttpUtil.post(getApplicationContext(), HttpURL.GET_MERGE_TIMES,
                JsonUitls.parameters(getApplicationContext(), getMergeTimesReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonObject) {
                        LogOut.showLog(TAG, "获取：" + jsonObject.toString());
                        try {
                            // Parses the whole reply and uses its data part as the confirmed
                            // state. Any exception while parsing or copying is printed and
                            // swallowed, and no redraw message is sent.
                            Gson gson = new Gson();
                            String json = jsonObject.toString();
                            MergeTimesBean bean = gson.fromJson(json, MergeTimesBean.class);
                            mergeTimeSetting = bean.getData();
                            if (setMergeTimesReq == null) {
                                setMergeTimesReq = new SetMergeTimesReq();
                                setMergeTimesReq.setStoreId(mStoreId);
                            }
                            setMergeTimesReq.setIsOrderCombination(mergeTimeSetting.getIsOrderCombination());
                            setMergeTimesReq.setIsOrderLessCombination(mergeTimeSetting.getIsOrderLessCombination());
                            setMergeTimesReq.setIsTotalAmountCombination(mergeTimeSetting.getIsTotalAmountCombination());
                            // Gives the request its own copy of the span list, so changes to the
                            // pending list leave the confirmed list alone.
                            ArrayList<Times> times = new ArrayList(mergeTimeSetting.getOrderCombinationList());
                            setMergeTimesReq.setOrderCombinationData(times);
                            // View work goes through mHandler, so upDataView runs on the handler's
                            // thread rather than in the network callback.
                            mHandler.obtainMessage(WHAT_GET_MERGE_TIMES_SUCCESS).sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonObject) {
                        super.errorCallBack(jsonObject);
                        mHandler.obtainMessage(WHAT_ERROR).sendToTarget();
                        finish();
                    }
                }
        );
    }

    /**
     * Posts the whole pending request, then queues a success or error message for mHandler.
     * Nothing is retried.
     */
    private void setSetting() {
        LogOut.showLog(TAG, "参数：" + JsonUitls.parameters(getApplicationContext(), setMergeTimesReq));
        HttpUtil.post(getApplicationContext(), HttpURL.SET_MERGE_TIMES,
                JsonUitls.parameters(getApplicationContext(), setMergeTimesReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonObject) {
                        LogOut.showLog(TAG, "上传：" + jsonObject.toString());
                        mHandler.obtainMessage(WHAT_SET_MERGE_TIMES_SUCCESS).sendToTarget();
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonObject) {
                        super.errorCallBack(jsonObject);
                        mHandler.obtainMessage(WHAT_ERROR).sendToTarget();
                    }
                }
        );
    }


    /**
     * Message codes for mHandler: a failed request, a successful fetch, and a successful save.
     */
    private final int WHAT_ERROR = 0;
    private final int WHAT_GET_MERGE_TIMES_SUCCESS = 1;
    private final int WHAT_SET_MERGE_TIMES_SUCCESS = 2;
    /**
     * The handler is created with the activity, so it is bound to that thread's looper. For every
     * message it first closes the loading dialog if it is showing.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            switch (msg.what) {
                case WHAT_ERROR:
                    // After a failed save the pending request is reset to the confirmed setting,
                    // so the next edit starts from the last state the server accepted.
                    if (mergeTimeSetting != null && setMergeTimesReq != null) {
                        setMergeTimesReq.setIsOrderCombination(mergeTimeSetting.getIsOrderCombination());
                        setMergeTimesReq.setIsOrderLessCombination(mergeTimeSetting.getIsOrderLessCombination());
                        setMergeTimesReq.setIsTotalAmountCombination(mergeTimeSetting.getIsTotalAmountCombination());
                        setMergeTimesReq.setOrderCombinationData(mergeTimeSetting.getOrderCombinationList() == null
                                ? null : new ArrayList<Times>(mergeTimeSetting.getOrderCombinationList()));
                    }
                    break;
                case WHAT_GET_MERGE_TIMES_SUCCESS:
                    upDataView();
                    break;
                case WHAT_SET_MERGE_TIMES_SUCCESS:
                    // The save was accepted, so the pending values become the confirmed state.
                    // Afterwards both objects share one span list, and the handlers shown build a
                    // new list before changing spans instead of editing the shared one.
                    mergeTimeSetting.setIsOrderCombination(setMergeTimesReq.getIsOrderCombination());
                    mergeTimeSetting.setIsOrderLessCombination(setMergeTimesReq.getIsOrderLessCombination());
                    //----增加金额----//
                    mergeTimeSetting.setIsTotalAmountCombination(setMergeTimesReq.getIsTotalAmountCombination());
                    //----增加金额----//
                    mergeTimeSetting.setOrderCombinationList(setMergeTimesReq.getOrderCombinationData());
                    // Redraws from the newly confirmed values.
                    upDataView();
                    break;
            }
        }
    };

    /**
     * Finds the layout views and builds the list's header, footer and dialogs. These must exist
     * before initListener runs.
     */
    private void initView() {
        itemLessSelectedTime = (LinearLayout) findViewById(R.id.item_less_selected_time);
        lessTimeValue = (TextView) findViewById(R.id.less_time_value);
        btnLess = (ImageView) findViewById(R.id.btn_less);
        lessStatus = (TextView) findViewById(R.id.less_status);
        lvTimes = (ListView) findViewById(R.id.lv_times);
        itemSelectedTime = (LinearLayout) findViewById(R.id.item_selected_time);
        timeValue = (TextView) findViewById(R.id.time_value);
        toggleStatus = (TextView) findViewById(R.id.toggle_status);
        btnToggle = (ImageView) findViewById(R.id.btn_toggle);
        textTitle = (TextView) findViewById(R.id.text_title);
        btnBack = (ImageView) findViewById(R.id.btn_back);

        View headerView = new View(this);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1));
        // Adds a spacer view above the spans in the list.
        lvTimes.addHeaderView(headerView);

        // The adapter reads the shared times list, so refilling that list and notifying the
        // adapter is enough to redraw it.
        mergeTimeAdapter = new MergeTimeAdapter(times);
        lvTimes.setAdapter(mergeTimeAdapter);

        // The add button is built in code and placed as the list footer, so it scrolls along below
        // the last span.
        btnAdd = new Button(this);
        btnAdd.setBackgroundResource(R.drawable.shape_item_blue_bg);
        btnAdd.setText(R.string.add_time);
        btnAdd.setTextSize(17f);
        btnAdd.setTextColor(Color.WHITE);
        lvTimes.addFooterView(btnAdd);
        commonPickerView = new CommonPickerView(this);
        mTimeConstraintPickerView = new TimeConstraintPickerView(this);

        loadingDialog = LoadingProgressDialog.createDialog(this, false);

        //----金额----//
        btn_limit_money = (ImageView) findViewById(R.id.btn_limit_money);
        limit_money_status = (TextView) findViewById(R.id.limit_money_status);
        item_limit_money = (LinearLayout) findViewById(R.id.item_limit_money);
        limit_money_value = (TextView) findViewById(R.id.limit_money_value);

    }

    /**
     * Redraws everything from mergeTimeSetting alone. Each minute switch shows its value row only
     * when the value is nonzero. The span list is hidden only when all three values are 0; for
     * example, less 0, combination 5 and amount 0 still shows it. While it is hidden, the backing
     * list is not refilled.
     */
    private void upDataView() {
        if (mergeTimeSetting.getIsOrderLessCombination() == 0) {
            toLess(false, R.string.close, View.GONE);
        } else {
            toLess(true, R.string.open, View.VISIBLE);
            lessTimeValue.setText(mergeTimeSetting.getIsOrderLessCombination() + getString(R.string.minute));
        }

        if (mergeTimeSetting.getIsOrderCombination() == 0) {
            toggle(false, R.string.close, View.GONE);
        } else {
            toggle(true, R.string.open, View.VISIBLE);
            timeValue.setText(mergeTimeSetting.getIsOrderCombination() + getString(R.string.minute));
        }

        if (mergeTimeSetting.getIsOrderLessCombination() == 0 && mergeTimeSetting.getIsOrderCombination() == 0 && mergeTimeSetting.getIsTotalAmountCombination() == 0) {
            lvTimes.setVisibility(View.GONE);
        } else {
            lvTimes.setVisibility(View.VISIBLE);
            // Clear-and-add keeps the list object the adapter holds, then notifies the adapter so
            // it redraws.
            times.clear();
            times.addAll(mergeTimeSetting.getOrderCombinationList());
            mergeTimeAdapter.notifyDataSetChanged();
        }

        if (mergeTimeSetting.getIsTotalAmountCombination() > 0) {
            toggleMoneyLimit(true, R.string.open, View.VISIBLE);
            // The amount is shown as the plain integer held in the setting.
            limit_money_value.setText(String.valueOf(mergeTimeSetting.getIsTotalAmountCombination()));
        } else {
            toggleMoneyLimit(false, R.string.close, View.GONE);
        }

    }

    /**
     * The selected state drives the switch image. The status text and the visibility of the value
     * row follow the same on or off choice, as they do in the two helpers below.
     */
    private void toLess(boolean less, int lessStatus, int visibility) {
        this.btnLess.setSelected(less);
        this.lessStatus.setText(getString(lessStatus));
        this.itemLessSelectedTime.setVisibility(visibility);
    }

    private void toggle(boolean isOpen, int touch, int visibility) {
        this.btnToggle.setSelected(isOpen);
        this.toggleStatus.setText(getString(touch));
        this.itemSelectedTime.setVisibility(visibility);
    }

    private void toggleMoneyLimit(boolean isOpen, int touch, int visibility) {
        this.btn_limit_money.setSelected(isOpen);
        this.limit_money_status.setText(getString(touch));
        this.item_limit_money.setVisibility(visibility);
    }

    /**
     * Returns early until the first fetch has created the request. The dialog opens with the
     * pending amount filled in.
     */
    private void inputMoneyDialog() {
        if (setMergeTimesReq == null) {
            return;
        }

        InputNumberDialog inputNumberDialog = new InputNumberDialog(this,
                getString(R.string.merge_order_money_setting),
                getString(R.string.set_merge_order_money),
                new InputNumberDialog.DialogClickListener() {
                    @Override
                    public void onOkClick(Dialog dialog, String inputNumbString) {
                        // Empty input shows a toast and returns before dismiss, so the dialog
                        // stays open for another try.
                        if (TextUtils.isEmpty(inputNumbString)) {
                            LogOut.showToast(MergeTimeSetYiHeActivity.this, getString(R.string.merge_order_money_setting_tips));
                            return;
                        }

                        // The parsed amount goes into the pending request only. upDataView shows
                        // it once the save succeeds.
                        setMergeTimesReq.setIsTotalAmountCombination(Integer.parseInt(inputNumbString));

                        setSetting();

                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
        inputNumberDialog.setContent(String.valueOf(setMergeTimesReq.getIsTotalAmountCombination()));
        inputNumberDialog.show();

    }

}

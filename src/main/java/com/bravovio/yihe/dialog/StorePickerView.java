/*
 * Shows a bottom picker for choosing a store and reports the chosen StoreBean to a
 * SelectedListener. The constructors build the picker first, then start a network request for the
 * store list. The response reaches the Handler, which prepends an "all stores" entry with storeId
 * 0 and loads the list into the picker. The ShowDialog variants show the picker only once that
 * list (mBean) exists; otherwise they start the request again. Selections flow from the picker
 * callback through currentSelectedPosition and mBean to the listener.
 */
package com.bravovio.yihe.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.StoreBean;
import com.bravovio.yihe.bean.StoreListBean;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择门店选择器
 */
public class StorePickerView {
    /**
     * Value of Message.what that marks a parsed store list; any other value is handled as an error
     * by the handler.
     */
    private final int GETSTORELIST_SUCCESS = 1;
    private Activity activity;//上下文
    private BasePickerView pvCustomOptions;//选择器
    private SelectedListener selectedListener;//选择监听.
    /**
     * Index into mBean, not a storeId, so it must be remapped whenever mBean is filtered.
     */
    private int currentSelectedPosition;//当前选择item的位置.
    /**
     * Null until the first successful response. After that, the ShowDialog filters remove items
     * from this same list, so removed items stay gone for later calls.
     */
    private List<StoreBean> mBean;
    /**
     * Read by initPickerView, so it must be assigned before that call runs.
     */
    private boolean isFull;

    public StorePickerView(Activity context) {
        this.activity = context;
        initPickerView();
        initData();
    }

    /**
     * isFull is stored before initPickerView because that method chooses the picker type from it.
     */
    public StorePickerView(Activity context, boolean isFull) {
        this.isFull = isFull;
        this.activity = context;
        initPickerView();
        initData();
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * 选择门店选择器初始化数据
     */
    private void initData() {
        getStoreList();
    }

    /**
     * 初始化选择器
     */
    private void initPickerView() {
        // Role 1 or isFull selects StoreOptionsPickerView; every other case uses the library's
        // OptionsPickerView. Both are later told apart with instanceof.
        if (AccountInfoManager.getHorsemanRole() == 1 || isFull) {
            StoreOptionsPickerView storeTimeOptionsPickerView = new StoreOptionsPickerView(activity);
            pvCustomOptions = storeTimeOptionsPickerView;
            StoreOptionsPickerView storeOptionsPickerView = (StoreOptionsPickerView) pvCustomOptions;
            // The inner listener reads the outer selectedListener field when a selection happens.
            // A listener set after construction is therefore still reached.
            storeOptionsPickerView.setSelectedListener(new SelectedListener() {
                @Override
                public void onSelected(StoreBean storeBean) {
                    if (selectedListener != null) {
                        selectedListener.onSelected(storeBean);
                    }
                }
            });
        } else {
            // The selection callback stores the chosen position so the next ShowDialog reopens on
            // it. It then maps the position back to a StoreBean through mBean.
            pvCustomOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                    currentSelectedPosition = options1;
                    if (selectedListener != null) {
                        selectedListener.onSelected(mBean.get(options1));
                    }
                }
            })
                    .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            // The custom layout's OK button drives selection. returnData fires the
                            // onOptionsSelect callback above, and the picker is then dismissed by
                            // hand.
                            final TextView tvSubmit = (TextView) v.findViewById(R.id.btn_ok);
                            tvSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((OptionsPickerView) pvCustomOptions).returnData();
                                    pvCustomOptions.dismiss();
                                }
                            });

                        }
                    })
                    .setDividerColor(Color.parseColor("#a9abae"))
                    .setTextColorCenter(Color.parseColor("#32363b"))
                    .setTextColorOut(Color.parseColor("#a3a4a6"))
                    .setLineSpacingMultiplier(1.5f)
                    .isDialog(false)//是否开启点击屏幕外面，选择器自动消失功能. true不消失
                    .setDecorView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content))//设置内容,屏幕外点击的时候自动消失效果.
                    .build();
        }
    }

    /**
     * 获取门店列表
     */
    private void getStoreList() {
        // Posts with parameters built from the application context and no extra fields. The result
        // arrives in a callback and is handed to the handler.
        HttpUtil.post(activity.getApplicationContext(), HttpURL.STORE_LIST,
                JsonUitls.parameters(activity.getApplicationContext(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // The message is obtained before parsing so the catch branch can fill the same
                // message with error details, and one message is always sent.
                Message msg = handler.obtainMessage();
                try {
                    // Gson maps the whole JSON response onto StoreListBean; only its data list is
                    // passed on.
                    StoreListBean ml = new Gson().fromJson(result.toString(), StoreListBean.class);
                    msg.what = GETSTORELIST_SUCCESS;
                    msg.obj = ml.data;
                } catch (Exception e) {
                    HttpUtil.httpClientExceptionMsg(activity.getApplicationContext(), msg);
                }
                handler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                // A failed request closes the picker if it is showing; mBean stays as it was.
                CloseDialog();
            }
        });
    }

    /**
     * A no-argument Handler runs handleMessage on the looper of the thread that built this object.
     * The list is therefore applied to the picker on that thread rather than in the HTTP callback.
     */
    public Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETSTORELIST_SUCCESS:
                    // This assumes data is a mutable, non-null list, because an element is
                    // inserted into it right away.
                    mBean = (List<StoreBean>) msg.obj;
                    // The synthetic "all stores" entry has storeId 0. The hideAll option later
                    // recognises and removes it by that id.
                    StoreBean storeBean = new StoreBean();
                    storeBean.storeId = 0;
                    storeBean.storeName = activity.getResources().getString(R.string.orderquery_select_store_all);
                    mBean.add(0, storeBean);
                    // Loading the data does not show the picker; the caller must call ShowDialog
                    // again.
                    if (pvCustomOptions instanceof StoreOptionsPickerView) {
                        ((StoreOptionsPickerView) pvCustomOptions).setPicker(mBean);
                    } else {
                        ((OptionsPickerView) pvCustomOptions).setPicker(mBean);
                    }
                    break;
                default:
                    // Any non-success message is expected to carry a String in obj, which is shown
                    // as a toast before the picker is closed.
                    LogOut.showToast(activity.getApplicationContext(), (String) msg.obj);
                    CloseDialog();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 展示Dialog
     */
    public void ShowDialog() {
        // If no list has loaded yet, the call only starts a fetch. The user has to open the picker
        // again after it arrives.
        if (mBean != null) {
            if (pvCustomOptions instanceof StoreOptionsPickerView) {
                ((StoreOptionsPickerView) pvCustomOptions).setSelectOptions(currentSelectedPosition);
            } else {
                ((OptionsPickerView) pvCustomOptions).setSelectOptions(currentSelectedPosition);
            }
            pvCustomOptions.show();
        } else {
            initData();
        }
    }

    /**
     * 展示Dialog
     *
     * @param hideAll true 移除"全部"选项
     */
    public void ShowDialog(boolean hideAll, boolean showOnDuty) {
        if (mBean != null) {
            // The selected store is captured before filtering so the same store can be found again
            // after indices shift.
            StoreBean selectedStore = currentSelectedPosition < mBean.size() ? mBean.get(currentSelectedPosition) : null;
            if (hideAll) {
                Iterator<StoreBean> iterator = mBean.iterator();
                while (iterator.hasNext()) {
                    StoreBean store = iterator.next();
                    // Only the first storeId 0 entry is removed. The loop stops at once because
                    // the list was changed outside the iterator, so advancing it again could fail.
                    if (store.storeId == 0) {
                        mBean.remove(store);
                        break;
                    }
                }
            }
            if (showOnDuty) {
                List<StoreBean> removeItem = new ArrayList<>();
                for (StoreBean store : mBean) {
                    // Stores whose status is not 1 are treated as off duty and dropped. They are
                    // collected first and removed afterwards to avoid changing the list while the
                    // for-each loop runs.
                    if (store.status != 1) {
                        removeItem.add(store);
                    }
                }

                if (!removeItem.isEmpty()) {
                    mBean.removeAll(removeItem);
                }
            }
            // If filtering removed everything, a toast is shown and no picker opens.
            if (mBean.isEmpty()) {
                LogOut.showToast(activity.getApplicationContext(), activity.getString(R.string.no_optional_stores));
                return;
            }
            int selectedIndex = mBean.indexOf(selectedStore);
            // Example: [all, A, B(status 0), C] with position 3 (C), hideAll and showOnDuty leave
            // [A, C]. indexOf(C) is 1, so C stays selected; a store that was filtered out falls
            // back to 0.
            currentSelectedPosition = selectedIndex >= 0 ? selectedIndex : 0;
            if (pvCustomOptions instanceof StoreOptionsPickerView) {
                ((StoreOptionsPickerView) pvCustomOptions).setPicker(mBean);
                ((StoreOptionsPickerView) pvCustomOptions).setSelectOptions(currentSelectedPosition);
            } else {
                ((OptionsPickerView) pvCustomOptions).setPicker(mBean);
                ((OptionsPickerView) pvCustomOptions).setSelectOptions(currentSelectedPosition);
            }
            pvCustomOptions.show();
        } else {
            initData();
        }
    }

    /**
     * 展示Dialog
     *
     * @param hideAll        true 移除"全部"选项
     * @param filterOnDuty   已下班的店铺
     * @param currentSlected 需要被选中的店铺
     */
    public void ShowDialog(boolean hideAll, boolean filterOnDuty, StoreBean currentSlected) {
        // Same filtering as the two-flag variant. The preselection here comes from the given
        // store's storeId rather than from the previous position.
        if (mBean != null) {
            if (hideAll) {
                Iterator<StoreBean> iterator = mBean.iterator();
                while (iterator.hasNext()) {
                    StoreBean store = iterator.next();
                    if (store.storeId == 0) {
                        mBean.remove(store);
                        break;
                    }
                }
            }
            if (filterOnDuty) {
                List<StoreBean> removeItem = new ArrayList<>();
                for (StoreBean store : mBean) {
                    if (store.status != 1) {
                        removeItem.add(store);
                    }
                }

                if (!removeItem.isEmpty()) {
                    mBean.removeAll(removeItem);
                }
            }
            if (mBean.isEmpty()) {
                LogOut.showToast(activity.getApplicationContext(), activity.getString(R.string.no_optional_stores));
                return;
            }

            if (pvCustomOptions instanceof StoreOptionsPickerView) {
                ((StoreOptionsPickerView) pvCustomOptions).setPicker(mBean);
            } else {
                ((OptionsPickerView) pvCustomOptions).setPicker(mBean);
            }

            // If more than one entry shares the storeId, the last match wins. If none matches, or
            // currentSlected is null, the previous position is kept.
            if (currentSlected != null) {
                for (int i = 0; i < mBean.size(); i++) {
                    if (currentSlected.storeId == mBean.get(i).storeId) {
                        currentSelectedPosition = i;
                    }
                }
            }

            if (pvCustomOptions instanceof StoreOptionsPickerView) {
                ((StoreOptionsPickerView) pvCustomOptions).setSelectOptions(currentSelectedPosition);
            } else {
                ((OptionsPickerView) pvCustomOptions).setSelectOptions(currentSelectedPosition);
            }
            pvCustomOptions.show();
        } else {
            initData();
        }
    }

    /**
     * Pickerview是否显示
     *
     * @return
     */
    public boolean isShow() {
        // This assumes pvCustomOptions is set, which the constructors always do before returning.
        return pvCustomOptions.isShowing();
    }

    /**
     * 关闭Dialog
     */
    public void CloseDialog() {
        if (pvCustomOptions != null && pvCustomOptions.isShowing()) {
            pvCustomOptions.dismiss();
        }
    }

    /**
     * 选择监听接口
     */
    public interface SelectedListener {
        /**
         * Receives the StoreBean from mBean. For the "all stores" entry the bean has storeId 0.
         */
        void onSelected(StoreBean store);
    }

}

/*
 * Collects an order query: an optional store, a start and end date and an order number go into one
 * OrderQueryReqBean. typeQuery from the fragment arguments decides whether a store must be chosen.
 * Search checks the store and the date order, then starts the result activity with the request
 * under "query" and the type under "typeQuery".
 */
package com.bravovio.yihe.module.orderQuery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.bean.StoreBean;
import com.bravovio.yihe.bean.request.OrderQueryReqBean;
import com.bravovio.yihe.dialog.MyTimePickerView;
import com.bravovio.yihe.dialog.StorePickerView;
import com.bravovio.yihe.util.LogOut;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderQueryYiHeFragment extends Fragment {
    private View mView;
    private Context mContext;

    /**
     * The same key is read from the arguments and written as the Intent extra that the result
     * activity reads.
     */
    public static final String TYPE_QUERY = "typeQuery";//查询类型(0骑手1门店)
    public static final int TYPE_QUERY_HORSEMAN = 0;//骑手类型
    public static final int TYPE_QUERY_STORE = 1;//门店类型

    private LinearLayout ll_selectStore;
    private TextView txt_selectStore;

    private TextView text_timefrom;
    private TextView text_timeto;
    private SimpleDateFormat simpleDateFormat;

    private EditText edit_posnumber;
    private Button btn_search;

    private OrderQueryReqBean orderQuery;

    private StorePickerView storePickerView;
    private MyTimePickerView fromTimePickerView;
    private MyTimePickerView toTimePickerView;

    private int typeQuery;//查询类型(0骑手1门店);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (null != bundle) {
            // With no arguments typeQuery stays 0, which is TYPE_QUERY_HORSEMAN, just as when the
            // key is missing.
            typeQuery = bundle.getInt(TYPE_QUERY, TYPE_QUERY_HORSEMAN);
        }

        // Dates are kept as yyyy-MM-dd strings; the result activity adds the times of day.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mView = inflater.inflate(R.layout.fragment_orderquery, container, false);
        mContext = getActivity();

        // Order matters: initSetting creates the request and the pickers, initData writes into
        // that request and initListener attaches listeners to the pickers, so any other order hits
        // null.
        findViews();
        initSetting();
        initData();
        initListener();

        return mView;
    }

    private void initData() {
        // Both ends default to today, a one-day range.
        String today = simpleDateFormat.format(new Date());
        orderQuery.start_Time = today;
        orderQuery.end_Time = today;
        text_timefrom.setText(orderQuery.start_Time);
        text_timeto.setText(orderQuery.end_Time);
    }

    private void findViews() {
        ll_selectStore = mView.findViewById(R.id.ll_selectStore);
        txt_selectStore = mView.findViewById(R.id.txt_selectStore);
        text_timefrom = mView.findViewById(R.id.text_timefrom);
        text_timeto = mView.findViewById(R.id.text_timeto);
        edit_posnumber = mView.findViewById(R.id.edit_posnumber);
        btn_search = mView.findViewById(R.id.btn_search);
    }

    private void initSetting() {
        orderQuery = new OrderQueryReqBean();
        storePickerView = new StorePickerView(getActivity());
        fromTimePickerView = new MyTimePickerView(getActivity());
        toTimePickerView = new MyTimePickerView(getActivity());

        //选择门店：默认显示全部
        if (typeQuery != TYPE_QUERY_STORE) {
            // A store query starts with no label and storeId 0, which search rejects until a store
            // is picked.
            txt_selectStore.setText(R.string.orderquery_select_store_all);
        } else {
            txt_selectStore.setText("");
        }
    }


    private void initListener() {

        ll_selectStore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The isShow check keeps a second tap from reopening an open picker.
                if ((null != storePickerView) && (!storePickerView.isShow())) {
                    if (typeQuery == TYPE_QUERY_STORE) {
                        storePickerView.ShowDialog(true, false);
                    } else {
                        storePickerView.ShowDialog();
                    }
                }
            }
        });

        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {

            @Override
            public void onSelected(StoreBean storeData) {
                // The picked store id goes into the request that search later sends.
                orderQuery.storeId = storeData.storeId;
                txt_selectStore.setText(storeData.storeName);
            }
        });


        text_timefrom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });

        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {

            @Override
            public void onSelected(Date date) {
                orderQuery.start_Time = simpleDateFormat.format(date);
                text_timefrom.setText(orderQuery.start_Time);
            }
        });

        text_timeto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toTimePickerView.ShowDialog();
            }
        });
        toTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {

            @Override
            public void onSelected(Date date) {
                orderQuery.end_Time = simpleDateFormat.format(date);
                text_timeto.setText(orderQuery.end_Time);
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A store-type query cannot run while storeId is still 0.
                if (typeQuery == TYPE_QUERY_STORE && orderQuery.storeId == 0) {
                    LogOut.showToast(getContext(), getString(R.string.orderquery_select_store_pls));
                    return;
                }

                try {

                    // Both strings are parsed and compared as dates. A start after the end stops
                    // the search, and equal days are allowed. If parsing fails the stack trace is
                    // printed and the search goes on.
                    if (simpleDateFormat.parse(orderQuery.start_Time).compareTo(simpleDateFormat.parse(orderQuery.end_Time)) > 0) {
                        LogOut.showToast(getContext(), getString(R.string.start_cannot_be_longer_than_the_end));
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The order number is trimmed; an empty field is sent as an empty string.
                orderQuery.orderNo = edit_posnumber.getText().toString().trim();

                //编辑Intent，实现页面跳转
                Intent intent = new Intent();
                //启动一个新的Activity
                intent.setClass(mContext, OrderQueryResultYiHeActivity.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("query", orderQuery);
                intent.putExtras(bundle);
                intent.putExtra("typeQuery", typeQuery);

                startActivity(intent);
            }
        });

    }
}

/*
 * Shows the current account's material overview list, fetched from the server PAGE_SIZE rows at a
 * time as the user scrolls, and lets the user email the report. onCreateView binds the views, then
 * initData creates the adapter once and requests page 1, then initListener sets up touch
 * forwarding and scroll paging. The scroll listener and the request callbacks share page, pages
 * and doLoadPage. The listener raises page and sets the flag, the success callback stores the
 * server's page count and clears the flag, and the error callback undoes the increment. Touches on
 * the header row and the list both reach the header's horizontal scroll view, and the adapter
 * registers its scroll listeners there through its callback.
 */
package com.bravovio.yihe.module.material.report;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.adapter.MaterialWarehouseAdapter;
import com.bravovio.yihe.bean.MaterialOverViewBean;
import com.bravovio.yihe.bean.MaterialOverViewListBean;
import com.bravovio.yihe.bean.request.MaterialOverviewReq;
import com.bravovio.yihe.bean.request.SendMaterialOverViewReq;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.dialog.StoreSearchDialog;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.listener.SendEmailClick;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.FormatUtils;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;
import com.bravovio.yihe.view.MyHScrollView;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

public class MaterialWarehouseYiHeFragment extends Fragment implements SendEmailClick {

    /**
     * Rows asked for in each list request, sent as the page size.
     */
    public static final int PAGE_SIZE = 30;
    private ListView lv;
    private RelativeLayout rlHead;
    private LoadingProgressDialog dialog;
    private MaterialWarehouseAdapter materialWarehouseAdapter;
    private List<MaterialOverViewBean> materialOverViewBeans;
    /**
     * True while a scroll-triggered request is in flight. It stops the scroll listener from
     * starting another one and tells the error callback to roll page back.
     */
    private boolean doLoadPage;
    /**
     * 1-based number of the page most recently requested.
     */
    private int page = 1;
    /**
     * Total page count from the last successful reply. It starts at 1, so no second page is
     * requested before the first reply arrives.
     */
    private int pages = 1;
    private MyHScrollView headScrollView;
    private ImageView nullIv;
    private TextView nullTv;
    private LinearLayout emptyLl;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material_warehouse, container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    /**
     * Fragment fields outlive a destroyed view, so when the view is rebuilt the existing adapter
     * is reattached to the new ListView in the else branch without a new request.
     */
    private void initData() {
        if(materialWarehouseAdapter==null){
            page = 1;
            pages = 1;
            // The header scroll view is read from the field when the adapter calls back, so
            // listeners go to the current view's header.
            materialWarehouseAdapter = new MaterialWarehouseAdapter(materialOverViewBeans, getContext(), new MaterialWarehouseAdapter.AddOnScrollChangedListener() {
                @Override
                public void onAddOnScrollChangedListener(MyHScrollView.OnScrollChangedListener listener) {
                    headScrollView.AddOnScrollChangedListener(listener);
                }
            });
            lv.setAdapter(materialWarehouseAdapter);

            // First request, for page 1.
            getMaterialWarehouseBean();
        }else{
            lv.setAdapter(materialWarehouseAdapter);
        }
    }

    private void initListener() {
        rlHead.setFocusable(true);
        rlHead.setClickable(true);
        rlHead.setBackgroundColor(Color.WHITE);
        // Both the header and the list get a forwarding listener, so horizontal drags on either
        // move the header columns.
        rlHead.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
        lv.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                /*滚动到最后一行,需要开始执行分页*/
                if (lv.getLastVisiblePosition()+1 == totalItemCount && !doLoadPage && materialWarehouseAdapter.getCount()>0) {
                    // With pages = 3 and page = 2, page becomes 3 and is requested. At page 3
                    // nothing more is loaded.
                    if (page < pages) {
                        doLoadPage = true;
                        page++;
                        getMaterialWarehouseBean();
                    }
                }
            }
        });
    }

    private void initView(View view) {
        emptyLl = view.findViewById(R.id.empty);
        nullIv = (ImageView) view.findViewById(R.id.null_iv);
        nullTv = (TextView) view.findViewById(R.id.null_tv);
        nullTv.setText(UIUtils.getString(R.string.no_data));
        nullIv.setImageDrawable(UIUtils.getDrawable(R.drawable.null_no_data));
        lv = view.findViewById(R.id.lv);
        lv.setEmptyView(emptyLl);
        rlHead = view.findViewById(R.id.rl_head);
        headScrollView = view.findViewById(R.id.horizontalScrollView);
        dialog = LoadingProgressDialog.createDialog(getActivity(), false);
    }

    private void getMaterialWarehouseBean(){
        // The dialog is shown for each request, and both callbacks dismiss it through
        // closeLoading.
        dialog.show();
        MaterialOverviewReq req = new MaterialOverviewReq();
        req.setPageNow(page);
        req.setPageSize(PAGE_SIZE);
        req.setHorsemanId(AccountInfoManager.gethId());
        HttpUtil.post(getContext(), HttpURL.GET_MATERIAL_OVERVIEW, JsonUitls.parameters(getContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                // Gson parses the whole reply. Both the rows and the total page count come from
                // its data object.
                MaterialOverViewListBean bean = new Gson().fromJson(jsonObject.toString(), MaterialOverViewListBean.class);
                materialOverViewBeans = bean.getData().getRows();
                // The flag is cleared before the adapter update, so the next scroll to the bottom
                // can load again.
                doLoadPage = false;
                pages = bean.getData().getPages();

                materialWarehouseAdapter.updateMaterialOverViewBeans(materialOverViewBeans);
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                // Only a scroll-triggered load raised page, so only then is it lowered again. The
                // next scroll to the bottom then retries the same page. A failed page-1 request
                // leaves page at 1.
                if (doLoadPage) {
                    page--;
                    doLoadPage = false;
                }
                closeLoading();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a dialog still showing when the view is torn down, for example while a request
        // is pending.
        closeLoading();
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    private void closeLoading(){
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void onSendEmailClick() {
        inputEmailDialog();
    }

    private void inputEmailDialog() {
        StoreSearchDialog storeSearchDialog = new StoreSearchDialog(getActivity(), getString(R.string.send_the_report), getString(R.string.enter_email_address), 32, new StoreSearchDialog.DialogClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOkClick(Dialog dialog, String search) {
                // A null or malformed address shows a hint and keeps the dialog open for
                // correction. Only a valid address sends and dismisses it.
                if (search == null || !FormatUtils.isEmail(search)) {
                    Toast.makeText(getContext(), getString(R.string.horseman_email_tip), Toast.LENGTH_LONG).show();
                    return;
                }
                sendEmail(search);
                dialog.dismiss();
            }
        });
        storeSearchDialog.show();
    }

    private void sendEmail(String email) {
        // Uses the same loading dialog as the list requests. The request carries only the account
        // id and the address, with no page number.
        dialog.show();
        SendMaterialOverViewReq req = new SendMaterialOverViewReq();
        req.setHorsemanId(AccountInfoManager.gethId());
        req.setEmail(email);
        HttpUtil.post(getContext(), HttpURL.SEND_MATERIAL_OVERVIEW, JsonUitls.parameters(getContext(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                LogOut.showToast(getContext(),UIUtils.getString(R.string.send_successful));
                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                closeLoading();
            }
        });
    }

    /**
     * Passes every touch to the header scroll view and returns false, so the touched view still
     * handles the event itself, for example the list still scrolls vertically.
     */
    class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            headScrollView.onTouchEvent(arg1);
            return false;
        }
    }
}

package com.bravovio.yihe.framework;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseFragmentActivity;
import com.bravovio.yihe.bean.PushBean;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.module.dataReport.ReportFormsYiHeFragment;
import com.bravovio.yihe.module.feedback.FeedbackYiHeFragment;
import com.bravovio.yihe.module.horsemanManage.HorsemanListYiHeFragment;
import com.bravovio.yihe.module.material.requisition.MaterialRequisitionYiHeFragment;
import com.bravovio.yihe.module.material.review.MaterialReviewYiHeFragment;
import com.bravovio.yihe.module.orderAssigned.OrderAssignYiHeFragment;
import com.bravovio.yihe.module.orderDetail.OrderDetailYiHeActivity;
import com.bravovio.yihe.module.orderSystem.OrderSystemYiHeFragment;
import com.bravovio.yihe.module.timeoutorder.TimeoutOrderManageYiHeFragment;
import com.bravovio.yihe.module.turnorder.TurnOrderDetailYiHeActivity;
import com.bravovio.yihe.module.user.HelpYiHeFragment;
import com.bravovio.yihe.module.user.PersonalCenterYiHeFragment;
import com.bravovio.yihe.util.StringUtils;
import com.google.gson.Gson;

/**
 * 主页
 */
public class MainActivity extends BaseFragmentActivity {

    private LocalBroadcastManager localBroadcastManager;

    public static Context mContext;
    private OrderAssignYiHeFragment mOrderAssignYiHeFragment;
    private MaterialRequisitionYiHeFragment materialRequisitionYiHeFragment;
    private MaterialReviewYiHeFragment materialReviewYiHeFragment;
    private FeedbackYiHeFragment feedbackYiHeFragment;
    private TimeoutOrderManageYiHeFragment mTimeoutOrderManageYiHeFragment;
    private PersonalCenterYiHeFragment personalCenterYiHeFragment;
    private ReportFormsYiHeFragment reportFormsYiHeFragment;
    private HorsemanListYiHeFragment horsemanListYiHeFragment;//骑手列表
    private OrderSystemYiHeFragment orderSystemYiHeFragment;
    private HelpYiHeFragment helpYiHeFragment;

    /**
     * Raw JSON of the current push, parsed into PushBean only when a tag needs an order id.
     */
    private String pushBean;
    /**
     * Push type that selects the target page in dealWithJump, and 0 after it has been handled.
     */
    private int pushTag;

    private FrameLayout fl_advanced_setup;
    private TextView tv_name;
    private TextView iv_horseman_manage_menu;
    private TextView iv_send_email;
    private TextView iv_add_car;
    private TextView ivCopyingTexts;
    private TextView tvMaterialRequisition;
    private Handler titleHandler;


    // 根据推送类型跳转到对应页面
    private void dealWithJump(){
        switch (pushTag) {
            case 1:
                setCurrentShowFragment("orderSystem");
                orderSystemYiHeFragment.toWaitingFragment();
                break;
            case 2:
                setCurrentShowFragment("orderSystem");
                orderSystemYiHeFragment.toCancelFragment();
                break;
            case 5:
                setCurrentShowFragment("orderSystem");
                orderSystemYiHeFragment.toWaitingFragment();
                break;
            case 6:
                if (mOrderAssignYiHeFragment != null) {
                    mOrderAssignYiHeFragment.toUnallocated();
                }
                setCurrentShowFragment("mOrderAssignYiHeFragment");
                fl_advanced_setup.setVisibility(View.GONE);
                break;
            // Same header setup as tags 25 and 27, but this tag also changes the title text.
            case 7:
                setCurrentShowFragment("horsemanListYiHeFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(AccountInfoManager.hasManageAddRider()?View.VISIBLE:View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);
                titleHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The post runs only after work already queued on titleHandler, and
                            // the title is then set after a further 500 ms pause on that handler's
                            // thread. An interrupt skips the title change entirely.
                            Thread.sleep(500);
                            tv_name.setText(mContext.getResources().getString(R.string.menu_left_tx_hoserman_manage));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case 8:
                setCurrentShowFragment("orderSystem");
                orderSystemYiHeFragment.toWaitingFragment();
                break;
            case 17:
                if (AccountInfoManager.hasPermissionAssign()){
                    if (mOrderAssignYiHeFragment != null) {
                        mOrderAssignYiHeFragment.toUnallocated();
                    }
                    setCurrentShowFragment("mOrderAssignYiHeFragment");
                    fl_advanced_setup.setVisibility(View.GONE);
                }else {
                    setCurrentShowFragment("orderSystem");
                    orderSystemYiHeFragment.toWaitingFragment();
                }
                break;
            case 25:
            case 27:
                setCurrentShowFragment("horsemanListYiHeFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(AccountInfoManager.hasManageAddRider()?View.VISIBLE:View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);
                break;
            case 32:
                setCurrentShowFragment("mTurnOrderFragment");
                // pushBean holds the push payload as JSON. A blank value switches the fragment but
                // opens no detail page.
                if (!StringUtils.isBlank(pushBean)){
                    Gson gson = new Gson();
                    PushBean bean = gson.fromJson(pushBean, PushBean.class);
                    if (bean!=null){
                        Intent intent = new Intent(mContext, TurnOrderDetailYiHeActivity.class);
                        intent.putExtra("orderId",bean.getOrderId());
                        startActivity(intent);
                    }
                }
                break;
            case 33:
                setCurrentShowFragment("mOrderAssignYiHeFragment");
                if (!StringUtils.isBlank(pushBean)){
                    Gson gson = new Gson();
                    PushBean bean = gson.fromJson(pushBean, PushBean.class);
                    if (bean!=null){
                        Intent intent = new Intent(mContext, OrderDetailYiHeActivity.class);
                        intent.putExtra("orderId",bean.getOrderId());
                        intent.putExtra("hideButton",true);
                        startActivity(intent);
                    }
                }
                break;
            // Tags 34 and 36 open the detail page without switching fragments. 33 and 34 pass
            // hideButton=true and 36 does not.
            case 34:
                if (!StringUtils.isBlank(pushBean)){
                    Gson gson = new Gson();
                    PushBean bean = gson.fromJson(pushBean, PushBean.class);
                    if (bean!=null){
                        Intent intent = new Intent(mContext, OrderDetailYiHeActivity.class);
                        intent.putExtra("orderId",bean.getOrderId());
                        intent.putExtra("hideButton",true);
                        startActivity(intent);
                    }
                }
                break;
            case 36:
                if (!StringUtils.isBlank(pushBean)){
                    Gson gson = new Gson();
                    PushBean bean = gson.fromJson(pushBean, PushBean.class);
                    if (bean!=null){
                        Intent intent = new Intent(mContext, OrderDetailYiHeActivity.class);
                        intent.putExtra("orderId",bean.getOrderId());
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
        // Reset so the same push is not handled again on a later call; 0 matches no case and does
        // nothing.
        pushTag = 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 153) {
            // This result is looked up by tag at delivery time, not through a field, so it reaches
            // whichever instance is attached.
            Fragment sroFragment =  getSupportFragmentManager().findFragmentByTag("carListFragment");
            if (sroFragment != null) {
                sroFragment.onActivityResult(requestCode,resultCode,data);
            }
        }else if(requestCode== 201){
            // Only one receiver gets 201: the requisition fragment if it has ever been created,
            // otherwise the review fragment.
            if (materialRequisitionYiHeFragment!=null){
                materialRequisitionYiHeFragment.onActivityResult(requestCode,resultCode,data);
            }else if (materialReviewYiHeFragment!=null){
                materialReviewYiHeFragment.onActivityResult(requestCode,resultCode,data);
            }
        }else if(requestCode== 202){
            if (feedbackYiHeFragment!=null)
                feedbackYiHeFragment.onActivityResult(requestCode,resultCode,data);
        }else if(requestCode== 203){
            if (mTimeoutOrderManageYiHeFragment!=null)
                mTimeoutOrderManageYiHeFragment.onActivityResult(requestCode,resultCode,data);
        }else if(requestCode== 204){
            // Codes 204, 208 and 209 all go to the personal center fragment.
            if (personalCenterYiHeFragment!=null)
                personalCenterYiHeFragment.onActivityResult(requestCode,resultCode,data);
        }else if(requestCode== 205){
            if (reportFormsYiHeFragment!=null)
                reportFormsYiHeFragment.onActivityResult(requestCode,resultCode,data);
        }else if(requestCode== 206){
            if (horsemanListYiHeFragment!=null)
                horsemanListYiHeFragment.onActivityResult(requestCode,resultCode,data);
        }else if (requestCode == 82) {
            if (mOrderAssignYiHeFragment!=null)
                mOrderAssignYiHeFragment.onActivityResult(requestCode,resultCode,data);
        }else if(requestCode== 208){
            if (personalCenterYiHeFragment!=null)
                personalCenterYiHeFragment.onActivityResult(requestCode,resultCode,data);
        }else if(requestCode== 209){
            if (personalCenterYiHeFragment!=null)
                personalCenterYiHeFragment.onActivityResult(requestCode,resultCode,data);
        }
        // This is a separate check from the chain above, so 154 is routed by fragment tag even
        // after that chain has run.
        if (requestCode == 154) {
            Fragment sroFragment =  getSupportFragmentManager().findFragmentByTag("horsemanListYiHeFragment");
            if (sroFragment != null)
                sroFragment.onActivityResult(requestCode,resultCode,data);
        }
        // Any RESULT_OK (-1) from any request triggers a store list refresh, as well as request
        // code 2 with any result.
        if (requestCode==2 || resultCode==-1){
            Intent intent = new Intent();
            intent.setAction("storeListRefresh");
            // Created lazily on the first refresh broadcast and reused after that.
            if (localBroadcastManager == null) {
                localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
            }
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The help fragment gets the first chance at the back key only while resumed. When it
            // returns true, the key is consumed here.
            if (helpYiHeFragment != null && helpYiHeFragment.isResumed()) {
                if (helpYiHeFragment.onPressBack()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each new touch outside the focused EditText, the keyboard is hidden and the focus
        // cleared. The event is still dispatched either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v);
                // Clearing focus keeps a later touch from reopening the keyboard for the same
                // field without the user tapping it.
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hides the input method.
     */
    private void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // A null focus or a non-EditText focus never hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // Window coordinates match the event coordinates an activity receives in
            // dispatchTouchEvent.
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are exclusive. An EditText at (100,200) sized 300x50 keeps the keyboard only
            // for 100<x<400 and 200<y<250, so a touch exactly at x=100 hides it.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;

    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this activity and
        // its fragments stay alive.
        moveTaskToBack(true);//把当前界面放置到后台
    }
}

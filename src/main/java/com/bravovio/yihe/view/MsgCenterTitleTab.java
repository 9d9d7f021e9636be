/*
 * Message-center tab strip with three items, each with a count badge, and an indicator that slides
 * under the selected item. On construction the views are inflated and the badges are set from the
 * stored counts, which start at zero and so are hidden. setTotalTitle then chooses two or three
 * tabs from the account's rider role. Tapping an item clears its badge and calls setCurrentPos,
 * which animates the indicator and notifies the listener. In the two-tab layout the middle item
 * and its divider are hidden, so the third item sits in the second slot.
 */
package com.bravovio.yihe.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.util.KYAnimationUtil;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.WindowManagerUtil;

public class MsgCenterTitleTab extends LinearLayout {

    private int mCurrPos = 0;
    private Context mContext;

    private WindowManagerUtil windowUtil;

    public TextView tv_name1, tv_name2, tv_name3;
    public ImageView iv_img;
    private KYAnimationUtil animationUtil;

    private LayoutInflater layoutInflater;
    public View mView;
    private View item1, item2, item3;
    private View line1;
    private TextView number1, number2, number3;
    /**
     * Badge counts are kept even when the badge views are absent, so the getters still report
     * them.
     */
    private int num1, num2, num3;
    /**
     * True when the account's rider role is 0; in that case only two tabs are shown.
     */
    private boolean horseman;
    private int moveImgWidth;

    public int getNum1() {
        return num1;
    }

    public void setNum1(int num1) {
        this.num1 = num1;
        // Badge views are null when the constructor returned early in the layout editor, so the
        // setter then only stores the count. A count of 0 hides the badge, and any other value,
        // negatives included, is shown as text.
        if (number1 != null) {
            LogOut.showLog("MessageCenterYiHeActivity", "接收到的数字 setNum1： " + num1);
            number1.setText(num1 + "");
            number1.setVisibility(num1 == 0 ? GONE : VISIBLE);
            LogOut.showLog("MessageCenterYiHeActivity", "number1 是否隐藏了 ： " + (number1.getVisibility() == GONE));
        }
    }

    public int getNum2() {
        return num2;
    }

    public void setNum2(int num2) {
        this.num2 = num2;
        if (number2 != null) {
            LogOut.showLog("MessageCenterYiHeActivity", "接收到的数字 setNum2： " + num2);
            number2.setText(num2 + "");
            number2.setVisibility(num2 == 0 ? GONE : VISIBLE);
            LogOut.showLog("MessageCenterYiHeActivity", "number2 是否隐藏了 ： " + (number2.getVisibility() == GONE));
        }
    }

    public int getNum3() {
        return num3;
    }

    public void setNum3(int num3) {
        this.num3 = num3;
        if (number3 != null) {
            LogOut.showLog("MessageCenterYiHeActivity", "接收到的数字 setNum3： " + num3);
            number3.setText(num3 + "");
            number3.setVisibility(num3 == 0 ? GONE : VISIBLE);
            LogOut.showLog("MessageCenterYiHeActivity", "number3 是否隐藏了 ： " + (number3.getVisibility() == GONE));
        }
    }

    /**
     * 标题bar切换监听器
     *
     */
    public interface OnBarChangedListener {

        /**
         * @param position 返回点击的位置
         */
        void onChangedPos(int position);

    }

    public void setOnBarChangedListener(OnBarChangedListener onBarChangedListener) {
        barChangedListener = onBarChangedListener;
    }
    private OnBarChangedListener barChangedListener;

    public MsgCenterTitleTab(Context context) {
        super(context);
        mContext = context;
        initView();
        initListener();
    }
    public MsgCenterTitleTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The edit-mode preview skips inflation, which is why the badge setters check for null
        // views.
        if (isInEditMode())
            return;
        initView();
        initListener();
    }

    /**
     * Re-reads the role and resizes the tabs, then sets the position to 0 without animating; call
     * it when the indicator should be back on the first tab.
     */
    public void setMtab() {
        setTotalTitle();
        mCurrPos = 0;
    }

    private void initListener() {
        item1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap always clears that tab's badge, even when setCurrentPos ignores the tap
                // because the tab is already selected.
                setCurrentPos(0);
                setNum1(0);
            }
        });
        item2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setNum2(0);
                setCurrentPos(1);
            }
        });
        item3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setNum3(0);
                setCurrentPos(2);
            }
        });
    }

    private void initView() {

        layoutInflater = LayoutInflater.from(mContext);

        mView = layoutInflater.inflate(R.layout.titletab_msg_center, null);

        item1 = mView.findViewById(R.id.item_1);
        tv_name1 = (TextView)mView.findViewById(R.id.tv_name1);
        number1 = (TextView)mView.findViewById(R.id.number1);

        item2 = mView.findViewById(R.id.item_2);
        tv_name2 = (TextView)mView.findViewById(R.id.tv_name2);
        number2 = (TextView)mView.findViewById(R.id.number2);

        item3 = mView.findViewById(R.id.item_3);
        tv_name3 = (TextView)mView.findViewById(R.id.tv_name3);
        number3 = (TextView)mView.findViewById(R.id.number3);

        iv_img = (ImageView)mView.findViewById(R.id.iv_img);
        line1 = mView.findViewById(R.id.line1);

        addView(mView);

        windowUtil = new WindowManagerUtil();
        animationUtil = new KYAnimationUtil();

        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        iv_img.setImageMatrix(matrix);

        setNum1(num1);
        setNum2(num2);
        setNum3(num3);

        // Runs after addView because setTotalTitle reads the layout params that adding the view
        // assigns.
        setMtab();
    }

    /**
     * 返回当前位置
     * @return 当前位置
     */
    public int getCurrPos() {
        return mCurrPos;
    }

    public void setTotalTitle() {
        horseman = AccountInfoManager.getHorsemanRole() == 0;
        // On a 1080-pixel-wide screen, two tabs give 540-pixel slots and three tabs give 360-pixel
        // slots.
        int size = horseman ? 2 : 3;

        ViewGroup.LayoutParams lp = iv_img.getLayoutParams();
        lp.width = WindowManagerUtil.getScreenWidth(mContext) / size;
        moveImgWidth = WindowManagerUtil.getScreenWidth(mContext) / size;
        iv_img.setLayoutParams(lp);

        ViewGroup.LayoutParams lp1 = mView.getLayoutParams();
        lp1.width = WindowManagerUtil.getScreenWidth(mContext);
        mView.setLayoutParams(lp1);

        if (horseman){
            item2.setVisibility(GONE);
            line1.setVisibility(GONE);
        }else {
            item2.setVisibility(VISIBLE);
            line1.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置当前位置, 并且添加动画效果
     */
    public void setCurrentPos(int position) {
        // Repeated selections of the current tab are dropped before any animation or listener
        // call.
        if(position == mCurrPos) return;
        if (horseman){
            // With two tabs, item 3 is the second visible slot. Position 2 animates from slot 0 to
            // slot 1, position 0 animates from slot 1 to slot 0, and position 1 moves nothing.
            if(position == 0){
                iv_img.startAnimation(KYAnimationUtil.setTranslate(1 * moveImgWidth,
                        0 * moveImgWidth, 0, 0, 200, 0));
                mCurrPos = position;
            }else if(position == 2){
                iv_img.startAnimation(KYAnimationUtil.setTranslate(0 * moveImgWidth,
                        1 * moveImgWidth, 0, 0, 200, 0));
                mCurrPos = position;
            }
        }else {
            if(position == 0){
                iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth,
                        position * moveImgWidth, 0, 0, 200, 0));
                mCurrPos = position;
            }else if(position == 1){
                iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth,
                        position * moveImgWidth, 0, 0, 200, 0));
                mCurrPos = position;
            }else if(position == 2){
                iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth,
                        position * moveImgWidth, 0, 0, 200, 0));
                mCurrPos = position;
            }
        }
        // Reached for any position that differs from the current one, even when no branch above
        // matched and mCurrPos was left unchanged.
        if (barChangedListener != null) {
            barChangedListener.onChangedPos(position);
        }
    }
}

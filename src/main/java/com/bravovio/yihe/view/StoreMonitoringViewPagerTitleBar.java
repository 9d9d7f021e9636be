/*
 * A five-tab header bar. It inflates a layout with five labels and an indicator image, sizes the
 * indicator to one fifth of the screen width and the bar to the full screen width, and slides the
 * indicator under whichever label is tapped. Each label's click calls setCurrentPos with its
 * index, 0 to 4. That method starts a translation animation from the old slot to the new one,
 * notifies the OnBarChangedListener only when the index changes, and then stores the index in
 * mCurrPos. setTotalTitle must run after mView is added, because it reads mView's layout params.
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
import com.bravovio.yihe.util.KYAnimationUtil;
import com.bravovio.yihe.util.WindowManagerUtil;

/**
 * 门店监控界面viewPager的标题栏
 */
public class StoreMonitoringViewPagerTitleBar extends LinearLayout {

    /**
     * The index of the selected label, 0 to 4; it is also the slot the indicator animates from on
     * the next change.
     */
    private int mCurrPos = 0;

    private TextView tv_name1, tv_name2, tv_name3, tv_name4, tv_name5;

    private ImageView iv_img;

    /** 视图显示widget */
    private Context mContext;
    private LayoutInflater layoutInflater;
    public View mView;
    private OnBarChangedListener barChangedListener;

    /** 移动图片的宽度 */
    private int moveImgWidth;

    private WindowManagerUtil windowUtil;

    private KYAnimationUtil animationUtil;

    /**
     * 设置回调
     */
    public void setOnBarChangedListener(OnBarChangedListener barChangedListener) {
        this.barChangedListener = barChangedListener;
    }

    /**
     * 回调函数定义
     */
    public interface OnBarChangedListener {
        public void onChangedPos(int pos);
    }

    public StoreMonitoringViewPagerTitleBar(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public StoreMonitoringViewPagerTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // In the layout editor preview the bar is left empty, so none of the fields below are set.
        if (this.isInEditMode()) {
            return;
        }
        initView();
    }

    private void initView() {

        layoutInflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so the view has no layout params until addView below assigns
        // default ones.
        mView = layoutInflater.inflate(R.layout.titlebar_store_monitoring, null);
        tv_name1 = mView.findViewById(R.id.tv_name1);
        tv_name2 = mView.findViewById(R.id.tv_name2);
        tv_name3 = mView.findViewById(R.id.tv_name3);
        tv_name4 = mView.findViewById(R.id.tv_name4);
        tv_name5 = mView.findViewById(R.id.tv_name5);

        iv_img = mView.findViewById(R.id.iv_img);

        addView(mView);// 添加

        windowUtil = new WindowManagerUtil();
        animationUtil = new KYAnimationUtil();

        Matrix matrix = new Matrix();
        // A zero translation, so the indicator image starts with no offset.
        matrix.postTranslate(0, 0);
        iv_img.setImageMatrix(matrix);

        setTotalTitle();

        // Because mCurrPos is already 0, this only runs a zero-distance animation and fires no
        // callback.
        setCurrentPos(0);

        initListener();
    }

    private void initListener() {
        tv_name1.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                setCurrentPos(0);
            }
        });

        tv_name2.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                setCurrentPos(1);
            }
        });

        tv_name3.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                setCurrentPos(2);
            }
        });

        tv_name4.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                setCurrentPos(3);
            }
        });

        tv_name5.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                setCurrentPos(4);
            }
        });
    }

    /**
     * 初始化动态值
     */
    public void setTotalTitle() {

        // Resets the selection without animating, so the next setCurrentPos starts from slot 0.
        mCurrPos = 0;

        ViewGroup.LayoutParams layoutParams = iv_img.getLayoutParams();
        // Integer division: a 1080-pixel screen gives 216-pixel slots, and any remainder pixels
        // belong to no slot.
        layoutParams.width = WindowManagerUtil.getScreenWidth(mContext) / 5;
        moveImgWidth = WindowManagerUtil.getScreenWidth(mContext) / 5;

        iv_img.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams params = mView.getLayoutParams();

        params.width = WindowManagerUtil.getScreenWidth(mContext);
        mView.setLayoutParams(params);

    }

    private void setCurrentPos(int pos) {

        // The five branches do the same thing. Indices outside 0 to 4 start no animation but still
        // become mCurrPos and can fire the listener.
        if (pos == 0) {
            // Passes the old and new slot offsets, followed by 200 and zeros. With 216-pixel
            // slots, moving from 1 to 3 passes 216 and 648.
            iv_img.startAnimation(KYAnimationUtil.setTranslate(moveImgWidth * mCurrPos, moveImgWidth * pos, 0,0, 200, 0));
        } else if (pos == 1) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(
                    moveImgWidth * mCurrPos, moveImgWidth * pos,
                    0, 0, 200,
                    0));

        } else if (pos == 2) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(
                    moveImgWidth * mCurrPos, moveImgWidth * pos,
                    0, 0, 200,
                    0));
        } else if (pos == 3) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(
                    moveImgWidth * mCurrPos, moveImgWidth * pos,
                    0, 0, 200,
                    0));

        }else if (pos == 4) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(
                    moveImgWidth * mCurrPos, moveImgWidth * pos,
                    0, 0, 200,
                    0));
        }

        // Because of the pos != mCurrPos check, tapping the selected label re-runs the animation
        // but sends no callback. mCurrPos is updated only after the check, so the comparison uses
        // the old index.
        if (barChangedListener != null && pos != mCurrPos) {
            barChangedListener.onChangedPos(pos);
        }
        mCurrPos = pos;
    }

}

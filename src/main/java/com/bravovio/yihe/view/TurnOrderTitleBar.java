/*
 * A four-tab header bar. It inflates a layout holding four labels and an indicator image, sizes
 * the indicator to a quarter of the screen width and the bar to the full screen width, and
 * animates the indicator between slots. Label clicks call setCurrentPos only when the target index
 * differs from mCurrPos. setCurrentPos notifies barChangedListener on every call, including calls
 * made directly from outside. The first and second labels select indices 0 and 1, while the third
 * label selects index 3 and the fourth selects index 2. The setTagNName methods change the label
 * texts.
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
 * 翻牌（转单）界面title_bar
 */
public class TurnOrderTitleBar extends LinearLayout {

    /**
     * The selected index, 0 to 3, which is also the starting slot for the next indicator
     * animation. It changes only inside the matching branches of setCurrentPos and is reset by
     * initMoveImgParam.
     */
    private int mCurrPos = 0;

    private TextView tv_name1, tv_name2, tv_name3, tv_name4;

    private ImageView iv_img;

    /**
     * 视图显示widget
     */
    private Context mContext;
    private LayoutInflater layoutInflater;
    public View mView;
    /**
     * Public as well as settable through setOnBarChangedListener; it may be null, which
     * setCurrentPos checks.
     */
    public OnBarChangedListener barChangedListener;

    /**
     * 移动图片的宽度
     */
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

    public TurnOrderTitleBar(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TurnOrderTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // In the layout editor preview nothing is inflated, so the fields stay null.
        if (this.isInEditMode()) {
            return;
        }
        initView();
    }

    private void initView() {
        layoutInflater = LayoutInflater.from(mContext);
        // Inflated with no parent; addView below gives it default layout params, which
        // initMoveImgParam needs in order to set the width.
        mView = layoutInflater.inflate(R.layout.titlebar_turn_orders, null);
        tv_name1 = mView.findViewById(R.id.tv_name1);
        tv_name2 = mView.findViewById(R.id.tv_name2);
        tv_name3 = mView.findViewById(R.id.tv_name3);
        tv_name4 = mView.findViewById(R.id.tv_name4);
        iv_img = mView.findViewById(R.id.iv_img);
        addView(mView);// 添加

        windowUtil = new WindowManagerUtil();
        animationUtil = new KYAnimationUtil();

        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        iv_img.setImageMatrix(matrix);

        // No initial setCurrentPos call is made, so construction fires no callback and starts no
        // animation.
        initMoveImgParam();

        initListener();
    }

    private void initListener() {
        tv_name1.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // The guard skips re-selecting the current tab, so clicks reach the listener only
                // when the index changes.
                if (mCurrPos != 0) {
                    setCurrentPos(0);
                }
            }
        });

        tv_name2.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (mCurrPos != 1) {
                    setCurrentPos(1);
                }
            }
        });

        tv_name3.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // This label selects index 3, which gives an offset of three slot widths; the
                // fourth label below selects index 2.
                if (mCurrPos != 3) {
                    setCurrentPos(3);
                }
            }
        });

        tv_name4.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (mCurrPos != 2) {
                    setCurrentPos(2);
                }
            }
        });
    }

    /**
     * 修改textView1的文字
     *
     * @param name
     */
    public void setTag1Name(String name) {
        tv_name1.setText(name);
    }

    /**
     * 修改textView2文字
     *
     * @param name
     */
    public void setTag2Name(String name) {
        tv_name2.setText(name);
    }

    /**
     * 修改textView3的文字
     *
     * @param name
     */
    public void setTag3Name(String name) {
        tv_name3.setText(name);
    }

    /**
     * 修改textView4的文字
     *
     * @param name
     */
    public void setTag4Name(String name) {
        tv_name4.setText(name);
    }

    /**
     * 设置小图片的动态值
     */
    public void initMoveImgParam() {
        // Resets the selection index without an animation or a callback.
        mCurrPos = 0;
        ViewGroup.LayoutParams layoutParams = iv_img.getLayoutParams();
        // Integer division: a 1080-pixel screen gives 270-pixel slots at offsets 0, 270, 540 and
        // 810.
        layoutParams.width = WindowManagerUtil.getScreenWidth(mContext) / 4;
        moveImgWidth = WindowManagerUtil.getScreenWidth(mContext) / 4;
        iv_img.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        params.width = WindowManagerUtil.getScreenWidth(mContext);
        mView.setLayoutParams(params);
    }

    public void setCurrentPos(int pos) {

        // Only indices 0 to 3 animate and update mCurrPos. Any other value leaves both unchanged,
        // yet the listener below is still called with it.
        if (pos == 0) {
            // Passes the old and new slot offsets, followed by 200 and zeros. Moving from 0 to 3
            // with 270-pixel slots passes 0 and 810.
            iv_img.startAnimation(KYAnimationUtil.setTranslate(moveImgWidth * mCurrPos, moveImgWidth * pos, 0, 0, 200, 0));
            mCurrPos = pos;
        } else if (pos == 1) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(
                    moveImgWidth * mCurrPos, moveImgWidth * pos,
                    0, 0, 200,
                    0));
            mCurrPos = pos;
        } else if (pos == 2) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(
                    moveImgWidth * mCurrPos, moveImgWidth * pos,
                    0, 0, 200,
                    0));
            mCurrPos = pos;
        } else if (pos == 3) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(
                    moveImgWidth * mCurrPos, moveImgWidth * pos,
                    0, 0, 200,
                    0));
            mCurrPos = pos;
        }

        // Fires on every call while a listener is set, even when pos equals the previous index;
        // only the click guards filter out repeats.
        if (barChangedListener != null) {
            barChangedListener.onChangedPos(pos);
        }
    }

}

/*
 * Two-tab title bar whose indicator image slides under the selected title. setTotalTitle must run
 * first: it stores the titles, sizes the indicator to the screen width divided by the title count,
 * and shows one or two labels. Tapping a label that is not already current calls setCurrentPos.
 * That method animates the indicator from the old slot to the new one, records the position and
 * notifies the listener set through setOnBarChangedListener.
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

import java.util.List;

public class MaterialViewPagerTitleBar extends LinearLayout {

    /**
     * Index of the selected tab and also the indicator's slot, since each animation starts at
     * mCurrPos times moveImgWidth.
     */
    private int mCurrPos = 0;
    private Context mContext;

    private WindowManagerUtil windowUtil;

    private TextView tv_name1, tv_name2;
    private ImageView iv_img;
    private KYAnimationUtil animationUtil;

    private LayoutInflater layoutInflater;
    private View mView;
    /**
     * Width of one tab slot in pixels, set by setTotalTitle; it stays 0 until then, so earlier
     * animations do not move the indicator.
     */
    private int moveImgWidth;

    private String[] titleNames;
    private List<String> mtitleNames;
    public void setOnBarChangedListener(OnBarChangedListener onBarChangedListener) {
        barChangedListener = onBarChangedListener;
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


    private OnBarChangedListener barChangedListener;

    public MaterialViewPagerTitleBar(Context context) {
        super(context);
        mContext = context;
        initView();
        initListener();
    }
    public MaterialViewPagerTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // In the layout editor nothing is inflated, so the child views and click listeners stay
        // unset.
        if (isInEditMode())
            return;
        initView();
        initListener();
    }

    private void initListener() {
        tv_name1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrPos != 0){
                    setCurrentPos(0);
                }
            }
        });
        tv_name2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrPos != 1){
                    setCurrentPos(1);
                }
            }
        });
    }

    private void initView() {

        layoutInflater = LayoutInflater.from(mContext);

        mView = layoutInflater.inflate(R.layout.titletab_material, null);

        tv_name1 = (TextView)mView.findViewById(R.id.tv_name1);
        tv_name2 = (TextView)mView.findViewById(R.id.tv_name2);
        iv_img = (ImageView)mView.findViewById(R.id.iv_img);

        // Adding the inflated view gives it layout params from this LinearLayout, which
        // setTotalTitle later reads and changes.
        addView(mView);

        windowUtil = new WindowManagerUtil();
        animationUtil = new KYAnimationUtil();

        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        iv_img.setImageMatrix(matrix);
    }

    /**
     * 返回当前位置
     * @return 当前位置
     */
    public int getCurrPos() {
        return mCurrPos;
    }



    /**
     * Needs setTotalTitle to have run so titleNames is set. A count of 0 shows the bare title; any
     * other count is appended directly, so a count of 3 shows the title followed by 3.
     */
    public void setTV1Num(int num){
        tv_name1.setText(titleNames[0]+(num == 0? "" : num));
    }
    public void setTV2Num(int num){
        tv_name2.setText(titleNames[1]+(num == 0? "" : num));
    }

    public void setTotalTitle(String[] titleNames) {
        this.titleNames = titleNames;
        int size = titleNames.length;

        ViewGroup.LayoutParams lp = iv_img.getLayoutParams();
        //每个标题的宽度
        lp.width = WindowManagerUtil.getScreenWidth(mContext) / size;
        moveImgWidth = WindowManagerUtil.getScreenWidth(mContext) / size;
        iv_img.setLayoutParams(lp);

        ViewGroup.LayoutParams lp1 = mView.getLayoutParams();
        //大布局的宽度
        lp1.width = WindowManagerUtil.getScreenWidth(mContext);
        mView.setLayoutParams(lp1);

        tv_name1.setVisibility(GONE);
        tv_name2.setVisibility(GONE);

        // Only the first two titles get labels, although a longer array still narrows the slots.
        if (size == 1){
            tv_name1.setVisibility(VISIBLE);
            tv_name1.setText(titleNames[0]);
        }else if (size == 2){
            tv_name1.setVisibility(VISIBLE);
            tv_name2.setVisibility(VISIBLE);
            tv_name1.setText(titleNames[0]);
            tv_name2.setText(titleNames[1]);
        }
    }

    /**
     * 设置当前位置, 并且添加动画效果
     */
    public void setCurrentPos(int position) {

        if(position == 0){
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth,
                    position * moveImgWidth, 0, 0, 200, 0));
            mCurrPos = position;

        }else if(position == 1){
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth,
                    position * moveImgWidth, 0, 0, 200, 0));
            mCurrPos = position;
        }

        // The listener is called on every call, including positions other than 0 and 1, which
        // leave the indicator and mCurrPos unchanged.
        if (barChangedListener != null) {
            barChangedListener.onChangedPos(position);
        }
    }
}

/*
 * Shows up to four tab labels across the screen width, with an image indicator under them that
 * slides to the selected tab. setMtab, or setTotalTitle directly, must run before setCurrentPos.
 * It fills the labels, sizes the indicator to one tab's share of the screen and stores that share
 * in moveImgWidth. setCurrentPos multiplies moveImgWidth by the old and new index to animate the
 * move. mCurrPos is the only selection state and both calls use it; when a listener is set, it is
 * told of every setCurrentPos call.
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

import java.util.ArrayList;
import java.util.List;

/**
 * @Describe 待分配的subtitle
 */
public class OrderAssignedViewPagerTitleBar extends LinearLayout {

    private Context mContext;
    private LayoutInflater layoutInflater;
    private View mView;
    /**
     * Receives the position requested in setCurrentPos; when null, no one is notified.
     */
    public OnBarChangedListener barChangedListener;
    public ImageView iv_img;
    public TextView tv_name1, tv_name2, tv_name3, tv_name4;
    /**
     * Index of the tab the indicator sits under; setCurrentPos stores only values 0 to 3 here, and
     * setMtab resets it to 0.
     */
    private int mCurrPos = 0;
    /**
     * Width of one tab slot in pixels; it stays 0 until setTotalTitle runs, so an earlier
     * setCurrentPos animates from 0 to 0.
     */
    private int moveImgWidth;
    private List<String> mtitleNames;

    public void setOnBarChangedListener(OnBarChangedListener barChangedListener) {
        this.barChangedListener = barChangedListener;
    }

    public OrderAssignedViewPagerTitleBar(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public OrderAssignedViewPagerTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // In the layout preview nothing is inflated, so the view fields stay null.
        if (isInEditMode()) {
            // 如果是android studio预览则不走下面的代码
            return;
        }
        initView();
    }

    /**
     * Loads the four fixed order-state titles and moves the selection back to the first tab
     * without animating the indicator.
     */
    public void setMtab(){
        mtitleNames = new ArrayList<>();
        mtitleNames.add(mContext.getString(R.string.unallocated_tag));
        mtitleNames.add(mContext.getString(R.string.assigned_tag));
        mtitleNames.add(mContext.getString(R.string.follow_up_manually_tag));
        mtitleNames.add(mContext.getString(R.string.end_delivery_tag));
        setTotalTitle(mtitleNames);
        mCurrPos = 0;
    }

    private void initView() {
        layoutInflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so mView has no layout params until addView below gives it
        // the LinearLayout defaults that setTotalTitle later edits.
        mView = layoutInflater.inflate(R.layout.titlebar_orderassigned, null);
        tv_name1 = (TextView)mView.findViewById(R.id.tv_name1);
        tv_name2 = (TextView)mView.findViewById(R.id.tv_name2);
        tv_name3 = (TextView)mView.findViewById(R.id.tv_name3);
        tv_name4 = (TextView)mView.findViewById(R.id.tv_name4);

        iv_img = (ImageView) mView.findViewById(R.id.iv_img);
        addView(mView);
        // Gives the indicator an identity matrix so its image starts with no offset.
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        iv_img.setImageMatrix(matrix);
    }

    public void setTotalTitle(List<String> mNames) {

        // Despite its name this is the tab count, and it is the divisor, so the list must not be
        // empty. Example: a 1080-pixel screen and 4 titles give a 270-pixel indicator and slot
        // width.
        int screensWidth = mNames.size();

        ViewGroup.LayoutParams params = iv_img.getLayoutParams();
        params.width = WindowManagerUtil.getScreenWidth(mContext) / screensWidth;
        moveImgWidth = WindowManagerUtil.getScreenWidth(mContext) / screensWidth;
        iv_img.setLayoutParams(params);

        ViewGroup.LayoutParams lineparams = mView.getLayoutParams();
        lineparams.width = WindowManagerUtil.getScreenWidth(mContext);
        mView.setLayoutParams(lineparams);

        // All labels are hidden first so a shorter list leaves no stale label showing; a list
        // longer than four matches no branch and shows no label.
        tv_name1.setVisibility(View.GONE);
        tv_name2.setVisibility(View.GONE);
        tv_name3.setVisibility(View.GONE);
        tv_name4.setVisibility(View.GONE);

        if (mNames.size() == 1) {
            tv_name1.setVisibility(VISIBLE);
            tv_name1.setText(mNames.get(0));
        } else if (mNames.size() == 2) {
            tv_name1.setVisibility(VISIBLE);
            tv_name2.setVisibility(VISIBLE);
            tv_name1.setText(mNames.get(0));
            tv_name2.setText(mNames.get(1));
        }else if (mNames.size() == 3) {
            tv_name1.setVisibility(VISIBLE);
            tv_name2.setVisibility(VISIBLE);
            tv_name3.setVisibility(VISIBLE);
            tv_name1.setText(mNames.get(0));
            tv_name2.setText(mNames.get(1));
            tv_name3.setText(mNames.get(2));
        }else if (mNames.size() == 4) {
            tv_name1.setVisibility(VISIBLE);
            tv_name2.setVisibility(VISIBLE);
            tv_name3.setVisibility(VISIBLE);
            tv_name4.setVisibility(VISIBLE);
            tv_name1.setText(mNames.get(0));
            tv_name2.setText(mNames.get(1));
            tv_name3.setText(mNames.get(2));
            tv_name4.setText(mNames.get(3));
        }
    }

    /**
     * For 0 to 3 the indicator animates from the old slot offset to the new one; with 270-pixel
     * slots, moving from 1 to 3 goes from 270 to 810. Any other pos leaves the indicator and
     * mCurrPos unchanged but still reaches the listener.
     */
    public void setCurrentPos(int pos) {
        if (pos == 0) {// 待分配的布局
            iv_img.startAnimation(KYAnimationUtil.setTranslate(moveImgWidth * mCurrPos, moveImgWidth * pos, 0, 0, 200, 0));
            mCurrPos = pos;
        } else if (pos == 1) {//已分配的布局
            iv_img.startAnimation(KYAnimationUtil.setTranslate(moveImgWidth * mCurrPos, moveImgWidth * pos, 0, 0, 200, 0));
            mCurrPos = pos;
        } else if (pos == 2) {//待跟进的
            iv_img.startAnimation(KYAnimationUtil.setTranslate(moveImgWidth * mCurrPos, moveImgWidth * pos, 0, 0, 200, 0));
            mCurrPos = pos;
        }else if (pos == 3) {//已完成的
            iv_img.startAnimation(KYAnimationUtil.setTranslate(moveImgWidth * mCurrPos, moveImgWidth * pos, 0, 0, 200, 0));
            mCurrPos = pos;
        }

        if (barChangedListener != null) {
            barChangedListener.onChangedPos(pos);
        }
    }

    public interface OnBarChangedListener {
        void onChangedPos(int pos);
    }
}

/*
 * Horizontal tab bar that shows up to four title labels above a cursor image and slides the cursor
 * to the selected tab. initView inflates titlebar_report, adds it as this layout's child and finds
 * the four labels and the cursor. setMtab, setMtabVerify or a direct call to setTotalTitle then
 * sizes the cursor to one tab's share of the screen width and fills the visible labels.
 * setCurrentPos animates the cursor from the stored position to the new one and reports the index
 * to the listener. The title setup must come first, or every animation moves by a width of zero.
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

public class ReportViewPagerTitleBar extends LinearLayout {


    private Context mContext;
    private LayoutInflater layoutInflater;
    private View mView;

    /**
     * Width of one tab in pixels, which is the step the cursor moves per index. It stays 0 until
     * setTotalTitle runs.
     */
    private int moveImgWidth;

    public TextView tv_name1, tv_name2, tv_name3, tv_name4;
    public ImageView iv_img;

    private WindowManagerUtil windowUtil;
    private KYAnimationUtil animationUtil;

    /**
     * Start point of the next cursor animation, updated only when an animation is started.
     */
    private int mCurrPos = 0; // 当前位置
    private List<String> mtitleNames;
    public OnBarChangedListener barChangedListener;

    public void setOnBarChangedListener(OnBarChangedListener listener) {
        barChangedListener = listener;
    }

    public ReportViewPagerTitleBar(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public ReportViewPagerTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // In the layout editor initView is skipped, so the views stay null and the title and
        // position methods cannot be used there.
        if (this.isInEditMode()) return;
        initView();
    }

    public void setMtab() {
        mtitleNames = new ArrayList<>();
        mtitleNames.add(getContext().getString(R.string.sign_in_detail));
        mtitleNames.add(getContext().getString(R.string.rider_to_standard));
        mtitleNames.add(getContext().getString(R.string.stores_subsidiary));
        mtitleNames.add(getContext().getString(R.string.delivery_detail));
        setTotalTitle(mtitleNames);
        // Reset after the titles are set. This only changes where the next animation starts; no
        // animation runs here.
        mCurrPos = 0;
    }


    public void setMtabVerify() {
        mtitleNames = new ArrayList<>();
        mtitleNames.add(mContext.getString(R.string.day_bill));
        mtitleNames.add(mContext.getString(R.string.week_bill));
        setTotalTitle(mtitleNames);
        mCurrPos = 0;
    }

    private void initView() {

        layoutInflater = LayoutInflater.from(mContext);
        // Inflated without a parent; addView below gives it LinearLayout params, which
        // setTotalTitle later reads and resizes.
        mView = layoutInflater.inflate(R.layout.titlebar_report, null);
        tv_name1 = (TextView) mView.findViewById(R.id.tv_name1);
        tv_name2 = (TextView) mView.findViewById(R.id.tv_name2);
        tv_name3 = (TextView) mView.findViewById(R.id.tv_name3);
        tv_name4 = (TextView) mView.findViewById(R.id.tv_name4);

        iv_img = (ImageView) mView.findViewById(R.id.iv_img);
        addView(mView);

        windowUtil = new WindowManagerUtil();
        animationUtil = new KYAnimationUtil();

        // The matrix translates by 0, so the cursor image starts unshifted.
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        iv_img.setImageMatrix(matrix);
    }


    public void setTotalTitle(List<String> mTabs) {
        int total = mTabs.size();
        ViewGroup.LayoutParams paramsImg = iv_img.getLayoutParams();
        // Example: a 1080 px screen with 4 titles gives 270 px for both the cursor width and
        // moveImgWidth. An empty list throws ArithmeticException from the integer division.
        paramsImg.width = WindowManagerUtil.getScreenWidth(mContext) / total;
        moveImgWidth = WindowManagerUtil.getScreenWidth(mContext) / total;
        iv_img.setLayoutParams(paramsImg);
        ViewGroup.LayoutParams paramsGroup = mView.getLayoutParams();
        paramsGroup.width = WindowManagerUtil.getScreenWidth(mContext);
        mView.setLayoutParams(paramsGroup);

        // All labels are hidden first, so switching from four titles to two leaves no stale
        // labels. With more than four titles every label stays hidden, while the cursor is still
        // sized.
        tv_name1.setVisibility(GONE);
        tv_name2.setVisibility(GONE);
        tv_name3.setVisibility(GONE);
        tv_name4.setVisibility(GONE);
        if (total == 1) {
            tv_name1.setVisibility(VISIBLE);

            tv_name1.setText(mTabs.get(0));
        } else if (total == 2) {
            tv_name1.setVisibility(VISIBLE);
            tv_name2.setVisibility(VISIBLE);
            tv_name1.setText(mTabs.get(0));

            tv_name2.setText(mTabs.get(1));

        } else if (total == 3) {
            tv_name1.setVisibility(VISIBLE);
            tv_name2.setVisibility(VISIBLE);
            tv_name3.setVisibility(VISIBLE);
            tv_name1.setText(mTabs.get(0));

            tv_name2.setText(mTabs.get(1));

            tv_name3.setText(mTabs.get(2));

        } else if (total == 4) {
            tv_name1.setVisibility(VISIBLE);
            tv_name2.setVisibility(VISIBLE);
            tv_name3.setVisibility(VISIBLE);
            tv_name4.setVisibility(VISIBLE);
            tv_name1.setText(mTabs.get(0));

            tv_name2.setText(mTabs.get(1));

            tv_name3.setText(mTabs.get(2));

            tv_name4.setText(mTabs.get(3));
        }
    }

    // 设置移动游标的位置
    public void setCurrentPos(int currentItem) {
        // Each branch moves the cursor by whole tab widths: going from index 1 to 3 with 270 px
        // tabs, the x translation runs from 270 to 810. An index outside 0 to 3 neither animates
        // nor updates mCurrPos.
        if (currentItem == 0) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth, currentItem * moveImgWidth, 0, 0,
                    200, 0));
            mCurrPos = currentItem;

        } else if (currentItem == 1) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth, currentItem * moveImgWidth, 0, 0,
                    200, 0));
            mCurrPos = currentItem;
        } else if (currentItem == 2) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth, currentItem * moveImgWidth, 0, 0,
                    200, 0));
            mCurrPos = currentItem;
        } else if (currentItem == 3) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth, currentItem * moveImgWidth, 0, 0,
                    200, 0));
            mCurrPos = currentItem;
        }

        // The listener is told about every index passed in, including ones that did not move the
        // cursor.
        if (null != barChangedListener) {
            barChangedListener.onChangedPos(currentItem);
        }
    }

    /**
     * Receives the index given to setCurrentPos each time it is called, once a listener has been
     * registered.
     */
    public interface OnBarChangedListener {
        void onChangedPos(int currentItem);
    }
}

/*
 * Tab title bar for order lists: it inflates a layout with up to three labels and a sliding
 * indicator image, and animates the indicator between label slots. setMtab or setMtabVerify loads
 * the titles and calls setTotalTitle, which sizes the indicator to one slot width. setCurrentPos
 * then slides the indicator by that width and reports the new position to the registered listener.
 * setCurrentPos should follow a title setup, since before it the slot width is 0 and the indicator
 * does not move.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.util.KYAnimationUtil;
import com.bravovio.yihe.util.WindowManagerUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeViewPagerTitleBar extends LinearLayout {
    /*********布局*********/
    private LayoutInflater layoutInflater;
    private KYAnimationUtil animationUtil;
    private WindowManagerUtil windowUtil;
    /**
     * Width of one tab slot in pixels, the screen width divided by the title count; set in
     * setTotalTitle and used as the indicator's step in setCurrentPos.
     */
    private int moveImgWidth;
    /**上下文对象**/
    private Context mContext;
    public View mView;
    /**第一项文字**/
    public TextView tv_name1;
    /**
     * The tagName fields hold the label texts read from the layout at inflation; setTotalTitle
     * changes the shown text but not these values.
     */
    private String tagName1 = "";
    /**第二项文字**/
    public TextView tv_name2;
    private String tagName2 = "";
    private RelativeLayout rl_cancel;
    private ImageView img_new;
    /**第三项文字**/
    public TextView tv_name3;
    public TextView tv_line3;
    private String tagName3 = "";
    /**标签项被点击的**/
    public String currentTagName = "";
    /**滚动条图片**/
    public ImageView iv_img;
    /**标签所在位置**/
    private int mCurrPos = 0;
    private List<String> mtitleNames;
    
    public void setOnBarChangedListener(OnBarChangedListener barChangedListener) {
        this.barChangedListener = barChangedListener;
    }

    public OnBarChangedListener barChangedListener;
    /**
     * Receives the position passed to setCurrentPos, after the indicator animation has started.
     */
    public interface OnBarChangedListener {
    	void onChangedPos(int clickType);
    }
    
    public HomeViewPagerTitleBar(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public HomeViewPagerTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // In the layout editor initView is skipped, so the child views stay null there.
        if (this.isInEditMode()) // 可视化设计
            return;
        initView();
    }

    /**功能描述：设置TAB的标题*/
    public void setMtab() {
    	mtitleNames = new ArrayList<String>();
    	mtitleNames.add(mContext.getString(R.string.pending_orders));
    	mtitleNames.add(mContext.getString(R.string.processing_orders));
    	mtitleNames.add(mContext.getString(R.string.cancel_orders));
        setTotalTitle(mtitleNames); //设置滚动条的动画的宽度
        // Resets the slot index without moving the indicator, so the next setCurrentPos animates
        // from slot 0.
        mCurrPos = 0;
    }

    /**功能描述：设置TAB的标题*/
    public void setMtabVerify() {
        mtitleNames = new ArrayList<String>();
        mtitleNames.add(mContext.getString(R.string.pending_orders));
        mtitleNames.add(mContext.getString(R.string.processing_orders));
        setTotalTitle(mtitleNames); //设置滚动条的动画的宽度
        mCurrPos = 0;
    }

    /**
     * 初始化控件组件
     */
    private void initView() {
        layoutInflater = LayoutInflater.from(mContext);
        // Inflated without a parent; addView below gives mView the layout params that
        // setTotalTitle later reads and resizes.
        mView = layoutInflater.inflate(R.layout.titlebar_ordersystem, null);
        tv_name1 = (TextView) mView.findViewById(R.id.tv_name1);
        tagName1 = tv_name1.getText().toString();
        tv_name2 = (TextView) mView.findViewById(R.id.tv_name2);
        tagName2 = tv_name2.getText().toString();
        rl_cancel = (RelativeLayout) mView.findViewById(R.id.rl_cancel);
        img_new = (ImageView) mView.findViewById(R.id.img_new);
        img_new.setVisibility(View.GONE);
        tv_name3 = (TextView) mView.findViewById(R.id.tv_name3);
        tagName3 = tv_name3.getText().toString();
        tv_line3 = (TextView) mView.findViewById(R.id.tv_line3);
        iv_img = (ImageView) mView.findViewById(R.id.iv_img);
        addView(mView);
        windowUtil = new WindowManagerUtil();
        animationUtil = new KYAnimationUtil();
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        iv_img.setImageMatrix(matrix);
    }

    /**
     * 显示分类的总名称
     */
    public void setTotalTitle(List<String> titleNames) {
        int num = titleNames.size();
        //滚动条长度
        ViewGroup.LayoutParams lp = iv_img.getLayoutParams();
        // With three titles on a 1080 px screen both the indicator and the slot width become 360
        // px.
        lp.width = WindowManagerUtil.getScreenWidth(mContext) / num;
        moveImgWidth = WindowManagerUtil.getScreenWidth(mContext) / num;
        iv_img.setLayoutParams(lp);
        //主布局
        ViewGroup.LayoutParams lp1 = mView.getLayoutParams();
        lp1.width = WindowManagerUtil.getScreenWidth(mContext);
        mView.setLayoutParams(lp1);
        // All labels are hidden first so only those matching the title count are shown again;
        // tv_line3 appears only with three titles, four titles show just the first three labels,
        // and other counts leave every label hidden.
        tv_name1.setVisibility(GONE);
        tv_name2.setVisibility(GONE);
        tv_name3.setVisibility(GONE);
        tv_line3.setVisibility(GONE);
        if (num == 1) {
            tv_name1.setVisibility(VISIBLE);
            tv_name1.setText(titleNames.get(0));
        } else if (num == 2) {
            tv_name1.setVisibility(VISIBLE);
            tv_name2.setVisibility(VISIBLE);
            tv_name1.setText(titleNames.get(0));
            tv_name2.setText(titleNames.get(1));
        } else if (num == 3) {
            tv_name1.setVisibility(VISIBLE);
            tv_name2.setVisibility(VISIBLE);
            tv_name3.setVisibility(VISIBLE);
            tv_line3.setVisibility(VISIBLE);
            tv_name1.setText(titleNames.get(0));
            tv_name2.setText(titleNames.get(1));
            tv_name3.setText(titleNames.get(2));
        } else if (num == 4) {
            tv_name1.setVisibility(VISIBLE);
            tv_name2.setVisibility(VISIBLE);
            tv_name3.setVisibility(VISIBLE);
            tv_name1.setText(titleNames.get(0));
            tv_name2.setText(titleNames.get(1));
            tv_name3.setText(titleNames.get(2));
        }
    }
    
    /**
     * 设置当前位置,根据标签被点击设置它的位置
     */
    public void setCurrentPos(int pos) {
        if (0 == pos) {
            // Animates the indicator from the old slot's offset to the new one's: from slot 0 to
            // slot 2 with 360 px slots it goes from 0 to 720.
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth, pos * moveImgWidth, 0, 0, 200, 0));
            mCurrPos = pos;
            currentTagName = tagName1;
        } else if (pos == 1) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth, pos * moveImgWidth, 0, 0, 200, 0));
            mCurrPos = pos;
            currentTagName = tagName2;
        } else if (pos == 2) {
            iv_img.startAnimation(KYAnimationUtil.setTranslate(mCurrPos * moveImgWidth, pos * moveImgWidth, 0, 0, 200, 0));
            mCurrPos = pos;
            currentTagName = tagName3;
        }
        // The listener is called for any pos, including values outside 0 to 2 that leave the
        // indicator and tag name unchanged.
        if (barChangedListener != null) {
        	barChangedListener.onChangedPos(pos);
        }
    }
}

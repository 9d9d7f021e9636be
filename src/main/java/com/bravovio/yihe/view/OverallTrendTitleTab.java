/*
 * Two-tab header whose tabs select themselves on tap. Each item view's click calls setCurrentPos
 * with its index, which slides the indicator image between the two halves of the screen, records
 * the index and the matching tag name, and notifies the listener. Construction inflates the
 * layout, captures each label's text, adds the layout and then runs setMtab, which sizes the
 * indicator and overwrites the labels with string resources. Callers read mCurrPos and
 * currentTagName to learn the current selection.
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
 * @Describe  总体趋势的大标题
 */
public class OverallTrendTitleTab extends LinearLayout {

    public View mView;
    private Context mContext;
    private LayoutInflater layoutInflater;
    private OnBarChangedListener barChangedListener;
    public ImageView iv_img;
    public TextView  tv_name1,tv_name2;
    private View item1,item2;
    private int mCurrPos = 0;
    private int moveImgWidth;
    private WindowManagerUtil windowUtil;
    private KYAnimationUtil animationUtil;
    private List<String> mtitleNames;
    /**
     * Label text read from the layout at inflation, before setMtab replaces it; setCurrentPos
     * copies one of these into currentTagName.
     */
    private String tagName1 = "";
    private String tagName2 = "";
    /**
     * Stays empty until the first setCurrentPos call with 0 or 1.
     */
    public String  currentTagName = "";
    public void setOnBarChangedListener(OnBarChangedListener barChangedListener) {
        this.barChangedListener = barChangedListener;
    }

    public OverallTrendTitleTab(Context context) {
        super(context);
        this.mContext = context;
        initView();
        initListener();
    }

    public OverallTrendTitleTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Preview mode skips inflation and listener setup alike, so item1 and item2 stay null.
        if (isInEditMode()) {
            // 如果是android studio预览则不走下面的代码
            return;
        }
        initView();
        initListener();
    }

    public void setMtab(){
        mtitleNames = new ArrayList<>();
        mtitleNames.add(mContext.getString(R.string.overview));
        mtitleNames.add(mContext.getString(R.string.ranking));
        setTotalTitle(mtitleNames);
        mCurrPos = 0;
    }

    private void initListener(){
        item1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPos(0);
            }
        });
        item2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentPos(1);
            }
        });
    }

    private void initView() {
        layoutInflater = LayoutInflater.from(mContext);
        mView = layoutInflater.inflate(R.layout.titletab_overall_trend, null);
        item1 = mView.findViewById(R.id.item_1);
        tv_name1 = (TextView)mView.findViewById(R.id.tv_name1);
        // Read before setMtab runs, so this holds the layout's own text, not the overview string.
        tagName1 = tv_name1.getText().toString();

        item2 = mView.findViewById(R.id.item_2);
        tv_name2 = (TextView)mView.findViewById(R.id.tv_name2);
        tagName2 = tv_name2.getText().toString();

        iv_img = (ImageView) mView.findViewById(R.id.iv_img);
        // Must come before setMtab, because mView gets the layout params that setTotalTitle edits
        // only once it has been added.
        addView(mView);
        windowUtil = new WindowManagerUtil();
        animationUtil = new KYAnimationUtil();
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        iv_img.setImageMatrix(matrix);
        setMtab();
    }

    /**
     * Returns the last position accepted by setCurrentPos, or 0 after setMtab.
     */
    public int getCurrPos(){
        return mCurrPos;
    }

    public void setTotalTitle(List<String> mNames) {

        // The tab count is the divisor: with a 1080-pixel screen and two titles, each slot and the
        // indicator are 540 pixels wide. An empty list cannot be used.
        int screensWidth = mNames.size();

        ViewGroup.LayoutParams params = iv_img.getLayoutParams();
        params.width = windowUtil.getScreenWidth(mContext) / screensWidth;
        moveImgWidth = windowUtil.getScreenWidth(mContext) / screensWidth;
        iv_img.setLayoutParams(params);

        ViewGroup.LayoutParams lineparams = mView.getLayoutParams();
        lineparams.width = windowUtil.getScreenWidth(mContext);
        mView.setLayoutParams(lineparams);

        tv_name1.setVisibility(View.GONE);
        tv_name2.setVisibility(View.GONE);

        // A list with more than two names leaves both labels hidden.
        if (mNames.size() == 1) {
            tv_name1.setVisibility(VISIBLE);
            tv_name1.setText(mNames.get(0));
        } else if (mNames.size() == 2) {
            tv_name1.setVisibility(VISIBLE);
            tv_name2.setVisibility(VISIBLE);
            tv_name1.setText(mNames.get(0));
            tv_name2.setText(mNames.get(1));
        }
    }

    /**
     * Moving from tab 0 to tab 1 with 540-pixel slots animates the indicator from offset 0 to 540.
     * Positions other than 0 and 1 change nothing here but still reach the listener.
     */
    public void setCurrentPos(int pos) {
        if (pos == 0) {
            iv_img.startAnimation(animationUtil.setTranslate(moveImgWidth*mCurrPos, moveImgWidth*pos, 0, 0, 200, 0));
            mCurrPos = pos;
            currentTagName = tagName1;
        } else if (pos == 1) {
            iv_img.startAnimation(animationUtil.setTranslate(moveImgWidth*mCurrPos, moveImgWidth*pos, 0, 0, 200, 0));
            mCurrPos = pos;
            currentTagName = tagName2;
        }

        if (barChangedListener != null) {
            barChangedListener.onChangedPos(pos);
        }
    }


    public interface OnBarChangedListener {
        void onChangedPos(int pos);
    }
}

/*
 * Wraps a Material TabLayout in a frame and gives each tab a custom view with a title, a count
 * badge and an indicator bar, styled from MyTabLayout attributes read at construction. addTab
 * creates views in the unselected style, and a listener set in init restyles all tabs on each
 * selection. The chosen tab gets the selected text color, a colored visible indicator and the
 * selected badge drawable, while the rest revert. refreshTabNum shows or hides badges by position,
 * and setupWithViewPager ties tab selection and paging together in both directions.
 */
package com.bravovio.yihe.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.bravovio.yihe.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyTabLayout extends FrameLayout {


    private TabLayout mTabLayout;
    private List<String> mTabList;
    private List<Integer> mNumList;
    private List<View> mCustomViewList;
    private int mSelectTextColor;
    private int mUnSelectTextColor;
    /**
     * Indicator width in pixels; the default of 0 leaves the indicator size from the item layout
     * untouched.
     */
    private int mIndicatorWidth;
    /**
     * Indicator height in pixels, used only when mIndicatorWidth is above 0; the fallback is 1
     * pixel.
     */
    private int mIndicatorHeight;
    private int mSelectIndicatorColor;
    private int mTabTextSize;
    private int mTabNumTextSize;
    /**
     * The default here is 1, which gives fixed mode; any other value gives scrollable mode.
     */
    private int mTabMode;
    /**
     * Drawable resource ids for the count badge background, swapped by the selection listener
     * according to whether the tab is selected.
     */
    private int mSelectNumBackground;
    private int mUnSelectNumBackground;
    private int mTabNumTextColor;


    public MyTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public MyTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MyTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Attributes must be read first, because the tab mode set on the inner TabLayout below comes
     * from them.
     */
    private void init(Context context, AttributeSet attrs) {
        readAttr(context, attrs);

        mTabList = new ArrayList<>();
        mCustomViewList = new ArrayList<>();
        mNumList = new ArrayList<>();


        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.my_tab_layout, this, true);

        mTabLayout = rootView.findViewById(R.id.my_tab_view);
        mTabLayout.setTabMode(mTabMode == 1 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        // Only the selected tab's indicator is given a background color. Unselected indicators are
        // made invisible and keep whatever color they last had.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    View selectView = mTabLayout.getTabAt(i).getCustomView();
                    if (selectView == null) {
                        continue;
                    }
                    TextView tv = selectView.findViewById(R.id.tab_item_text);
                    View indicatorView = selectView.findViewById(R.id.tab_item_indicator);
                    TextView tabNum = selectView.findViewById(R.id.tab_item_num);
                    if (i == tab.getPosition()) {
                        tv.setTextColor(mSelectTextColor);
                        indicatorView.setBackgroundColor(mSelectIndicatorColor);
                        indicatorView.setVisibility(VISIBLE);
                        tabNum.setBackgroundResource(mSelectNumBackground);
                    } else {
                        tv.setTextColor(mUnSelectTextColor);
                        indicatorView.setVisibility(INVISIBLE);
                        tabNum.setBackgroundResource(mUnSelectNumBackground);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void readAttr(Context context, AttributeSet attrs) {
        // Each getter returns its second argument when the attribute is not set, and the
        // TypedArray is recycled after all values are stored in fields.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyTabLayout);
        // indices into R.styleable.MyTabLayout
        mSelectIndicatorColor = ta.getColor(0, Color.parseColor("#ea5703"));
        mUnSelectTextColor = ta.getColor(8, Color.parseColor("#ea5703"));
        mTabNumTextColor = ta.getColor(4, Color.parseColor("#333333"));
        mSelectTextColor = ta.getColor(7, Color.parseColor("#ffffff"));
        // Dimension fallbacks such as 1, 14 and 11 are taken as raw pixels, with no density
        // scaling.
        mIndicatorHeight = ta.getDimensionPixelSize(1, 1);
        mIndicatorWidth = ta.getDimensionPixelSize(2, 0);
        mTabTextSize = ta.getDimensionPixelSize(9, 14);
        mTabNumTextSize = ta.getDimensionPixelSize(5, 11);
        mTabMode = ta.getInt(10, 1);
        // getResourceId returns the fallback drawable id when the attribute is missing, so the
        // badge has a drawable to use even without the attribute.
        mSelectNumBackground = ta.getResourceId(6, R.drawable.shape_tab_num_selected);
        mUnSelectNumBackground = ta.getResourceId(3, R.drawable.shape_tab_num_normal);
        ta.recycle();
    }

    public List<View> getCustomViewList() {
        return mCustomViewList;
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        mTabLayout.addOnTabSelectedListener(listener);
    }

    /**
     * Registers two listeners per call: the pager's page changes select tabs, and tab selections
     * set the pager's current item. Calling it again adds another pair.
     */
    public void setupWithViewPager(final ViewPager viewPager) {

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(getTabLayout()));
        mTabLayout.addOnTabSelectedListener(new ViewPagerOnTabSelectedListener(viewPager));
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    /**
     * The new tab starts in the unselected style. It switches to the selected style only when the
     * listener from init reacts to a selection.
     */
    public void addTab(String text) {
        mTabList.add(text);
        View view = getTabView(getContext(), mTabLayout, text, mIndicatorWidth, mIndicatorHeight, mTabTextSize,
                mUnSelectTextColor, mTabNumTextSize,mTabNumTextColor);
        mCustomViewList.add(view);
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(view));
    }

    /**
     * Inflates one tab view without attaching it to parent. Despite its name, the indicatorColor
     * parameter sets the title's text color; addTab passes the unselected text color.
     */
    public static View getTabView(Context context, ViewGroup parent, String text, int indicatorWidth, int indicatorHeight,
                                  int textSize, int indicatorColor,int numTextSize,int numTextColor) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item_layout, parent, false);
        TextView tv = view.findViewById(R.id.tab_item_text);
        TextView tabNum = view.findViewById(R.id.tab_item_num);
        // Width and height are overridden together only for a positive width. For example, width
        // 40 and height 1 produce a 40 by 1 pixel indicator, while width 0 keeps the layout's size
        // and ignores the height.
        if (indicatorWidth > 0) {
            View indicatorView = view.findViewById(R.id.tab_item_indicator);
            ViewGroup.LayoutParams layoutParams = indicatorView.getLayoutParams();
            layoutParams.width = indicatorWidth;
            layoutParams.height = indicatorHeight;
            indicatorView.setLayoutParams(layoutParams);
        }

        tv.setTextColor(indicatorColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setText(text);
        tabNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, numTextSize);
        tabNum.setTextColor(numTextColor);
        return view;
    }

    /**
     * Counts map to tabs by index. Counts beyond the tab count are stored but never shown, and
     * missing or non-positive counts hide the badge. For example, refreshTabNum(5) on two tabs
     * shows 5 on the first tab and hides the second badge.
     */
    public void refreshTabNum(int ... nums) {
        mNumList.clear();
        for (int num : nums) {
            mNumList.add(num);
        }
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            View view = mTabLayout.getTabAt(i).getCustomView();
            if (view == null) {
                continue;
            }
            TextView tv = view.findViewById(R.id.tab_item_num);

            if (i < mNumList.size() && mNumList.get(i) > 0) {
                tv.setText("" + String.valueOf(mNumList.get(i)));
                tv.setVisibility(VISIBLE);
            } else {
                tv.setVisibility(GONE);
            }
        }
    }


    /**
     * Forwards each tab selection to the ViewPager by position, so tapping a tab changes the page.
     */
    public static class ViewPagerOnTabSelectedListener implements TabLayout.OnTabSelectedListener {
        private final ViewPager mViewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            mViewPager = viewPager;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            mViewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }

    /**
     * Returns the live list that refreshTabNum clears and refills, not a snapshot.
     */
    public List<Integer> getmNumList() {
        return mNumList;
    }
}

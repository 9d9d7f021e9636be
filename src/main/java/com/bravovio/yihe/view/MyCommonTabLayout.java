/*
 * Wraps a Material TabLayout inflated from a layout resource and gives each tab a custom view
 * holding a title, a count badge and an indicator bar. Styling comes from the MyTabLayout
 * styleable attributes, read once at construction. addTab builds each tab view in the unselected
 * style, and a listener registered in init restyles every tab whenever one is selected: the chosen
 * title is recolored and enlarged, and only its indicator is shown. refreshTabNum fills the count
 * badges by tab position, and setupWithViewPager links the tabs and a ViewPager in both
 * directions.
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
import com.bravovio.yihe.util.UIUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MyCommonTabLayout extends FrameLayout {


    private TabLayout mTabLayout;
    private List<String> mTabList;
    /**
     * Holds the counts from the last refreshTabNum call, where position i feeds tab i; getmNumList
     * returns this same list.
     */
    private List<Integer> mNumList;
    /**
     * Holds the tab views in the order addTab created them; getCustomViewList hands out this same
     * list, so changes made by callers reach it.
     */
    private List<View> mCustomViewList;
    private int mSelectTextColor;
    private int mUnSelectTextColor;
    /**
     * Title size in pixels, applied with COMPLEX_UNIT_PX; the selected tab uses this value plus 2,
     * so 14 becomes 16.
     */
    private int mTabTextSize;
    private int mTabNumTextSize;
    /**
     * A value of 1 selects fixed mode; any other value, including the default 2 read here, selects
     * scrollable mode.
     */
    private int mTabMode;
    private int mTabNumTextColor;


    public MyCommonTabLayout(@NonNull Context context) {
        this(context, null);
    }

    public MyCommonTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyCommonTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MyCommonTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Attributes are read before inflating so the tab mode is known when the inner TabLayout is
     * configured. The lists are created here, and addTab and refreshTabNum depend on them.
     */
    private void init(Context context, AttributeSet attrs) {
        readAttr(context, attrs);

        mTabList = new ArrayList<>();
        mCustomViewList = new ArrayList<>();
        mNumList = new ArrayList<>();


        // Inflating with this as root and attachToRoot true returns this view itself, so the
        // lookup below searches the inflated children.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.common_tab_layout, this, true);

        mTabLayout = rootView.findViewById(R.id.my_tab_view);
        mTabLayout.setTabMode(mTabMode == 1 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Restyles every tab on each selection, so the previously selected tab is reset
                // here and onTabUnselected needs no code. Tabs without a custom view are skipped.
                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    View selectView = mTabLayout.getTabAt(i).getCustomView();
                    if (selectView == null) {
                        continue;
                    }
                    TextView tv = selectView.findViewById(R.id.tab_item_text);
                    View indicatorView = selectView.findViewById(R.id.tab_item_indicator);
                    if (i == tab.getPosition()) {
                        tv.setTextColor(mSelectTextColor);
                        // The selected title grows by 2 pixels, for example from 14 to 16; the
                        // else branch restores the base size for every other tab.
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize + 2);
                        indicatorView.setVisibility(VISIBLE);

                    } else {
                        tv.setTextColor(mUnSelectTextColor);
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
                        indicatorView.setVisibility(INVISIBLE);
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
        // Each getter falls back to its second argument when the attribute is absent. The
        // TypedArray is recycled once every value has been copied into fields.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyTabLayout);

        // indices into R.styleable.MyTabLayout
        mUnSelectTextColor = ta.getColor(8, Color.parseColor("#A6A6A6"));
        mTabNumTextColor = ta.getColor(4, Color.parseColor("#333333"));
        mSelectTextColor = ta.getColor(7, Color.parseColor("#3985FD"));
        // The fallbacks 14 and 11 are returned as raw pixel counts, with no scaling by screen
        // density.
        mTabTextSize = ta.getDimensionPixelSize(9, 14);
        mTabNumTextSize = ta.getDimensionPixelSize(5, 11);
        mTabMode = ta.getInt(10, 2);
        ta.recycle();
    }

    public List<View> getCustomViewList() {
        return mCustomViewList;
    }

    public void addOnTabSelectedListener(TabLayout.OnTabSelectedListener listener) {
        mTabLayout.addOnTabSelectedListener(listener);
    }

    /**
     * Each call adds a new pair of listeners. Page swipes select the matching tab through
     * TabLayoutOnPageChangeListener, and tab selections move the pager through
     * ViewPagerOnTabSelectedListener.
     */
    public void setupWithViewPager(final ViewPager viewPager) {

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(getTabLayout()));
        mTabLayout.addOnTabSelectedListener(new ViewPagerOnTabSelectedListener(viewPager));
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    /**
     * New tabs start in the unselected style and take the selected style only when the selection
     * listener set up in init runs.
     */
    public void addTab(String text) {
        mTabList.add(text);
        View view = getTabView(getContext(), mTabLayout, text, mTabTextSize, mUnSelectTextColor, mTabNumTextSize, mTabNumTextColor);
        mCustomViewList.add(view);
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(view));
    }

    /**
     * Inflates one tab view detached from parent and styles it. The indicatorColor argument is
     * applied as the title's text color, and addTab passes the unselected text color there.
     */
    public static View getTabView(Context context, ViewGroup parent, String text, int textSize, int indicatorColor,int numTextSize, int numTextColor) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_tab_item_layout, parent, false);
        TextView tv = view.findViewById(R.id.tab_item_text);
        TextView tabNum = view.findViewById(R.id.tab_item_num);

        // The width is measured with the TextView's paint as inflated, before textSize is applied
        // below, so it reflects the layout's own text size.
        int textWidth = (int) tv.getPaint().measureText(text);

        // indicator is as wide as the text plus 16dp
        View indicatorView = view.findViewById(R.id.tab_item_indicator);
        ViewGroup.LayoutParams layoutParams = indicatorView.getLayoutParams();
        layoutParams.width = textWidth + UIUtils.dip2px(16);
        indicatorView.setLayoutParams(layoutParams);

        tv.setTextColor(indicatorColor);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv.setText(text);

        tabNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, numTextSize);
        tabNum.setTextColor(numTextColor);
        return view;
    }

    /**
     * Replaces all stored counts, then shows a tab's badge only when its position has an entry
     * above zero. For example, refreshTabNum(3, 0) on three tabs shows 3 on the first tab and
     * hides the other two badges (one has a zero, the other has no entry).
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
     * Moves the ViewPager to the position of each selected tab; unselection and reselection are
     * ignored.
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

    public List<Integer> getmNumList() {
        return mNumList;
    }
}

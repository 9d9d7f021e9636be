/*
 * Adjusts the tab views inside a Material TabLayout by rewriting each tab's layout params in the
 * LinearLayout that is the TabLayout's first child. reflex and setTabWidthSame read each tab's
 * private text view by reflection, so a tab can be made as wide as its text. The
 * setScaledTabLayout overloads instead share the strip equally by weight, with fixed margins.
 * Every method defers its work, by post or by a one-shot global layout listener, because the tabs
 * and their sizes are not ready when the call is made.
 */
package com.bravovio.yihe.util;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

public class TabLayoutUtils {

    public static void reflex(final TabLayout tabLayout){
        // 避免在 Activity#onCreate 里面调用时序问题获取不到 view , 这里直接 post 到 Handler队列最后执行
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    int dp10 = UIUtils.dip2px(10);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性 tab的字数不固定一定用反射取mTextView
                        Field mTextViewField;
                        try {
                            // Tries mTextView and falls back to textView; if neither exists, the
                            // NoSuchFieldException reaches the outer catch, which ends the loop
                            // and leaves later tabs unchanged.
                            mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        } catch (Exception e) {
                            mTextViewField = tabView.getClass().getDeclaredField("textView");
                        }

                        // Needed because the field is private to the tab view class.
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        //因为我想要的效果是   字多宽 线就多宽，所以测量mTextView的宽度
                        int width = mTextView.getWidth();
                        if (width == 0) {
                            // Measuring with 0, 0 passes UNSPECIFIED specs, which gives the text's
                            // natural width when it has not been laid out yet.
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距 注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // The tab is exactly as wide as its text, with 10dp margins on each side,
                        // so by the note above the indicator matches the text.
                        params.width = width;
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void setScaledTabLayout(final TabLayout tb_layout, final int leftDip, final int rightDip) {
        tb_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the adjustment runs once, not on every later layout pass that
                // setLayoutParams itself requests.
                tb_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                View tabView;
                LinearLayout mTabStrip = (LinearLayout) tb_layout.getChildAt(0);

                // Converts the dip arguments to pixels with the system display metrics, so 8dip at
                // density 2 gives 16px; the cast drops any fraction.
                int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
                int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

                for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                    tabView = mTabStrip.getChildAt(i);
                    //注意：TabView的源码可知，这里的内边距需要设置为0
                    tabView.setPadding(0, 0, 0, 0);
                    // Width 0 with weight 1 gives every tab an equal share of the strip width left
                    // after margins.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
                    params.leftMargin = left;
                    params.rightMargin = right;
                    tabView.setLayoutParams(params);

                    tabView.invalidate();
                }
            }
        });
    }

    public static void setScaledTabLayout(final TabLayout tb_layout, final int leftDip, final int rightDip, final int width) {
        tb_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tb_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                View tabView;
                LinearLayout mTabStrip = (LinearLayout) tb_layout.getChildAt(0);

                int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
                int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

                for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                    tabView = mTabStrip.getChildAt(i);
                    //注意：TabView的源码可知，这里的内边距需要设置为0
                    tabView.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
                    params.leftMargin = left;
                    params.rightMargin = right;
                    // A positive width replaces the zero base width while weight 1 still applies;
                    // 0 or less keeps the equal-share behaviour of the other overload.
                    if (width > 0) {
                        params.width = width;
                    }
                    tabView.setLayoutParams(params);

                    tabView.invalidate();
                }
            }
        });
    }


    public static void setTabWidthSame(final TabLayout tabs) {
        tabs.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tabs.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                LinearLayout mTabStrip = (LinearLayout) tabs.getChildAt(0);

                if (mTabStrip == null)
                    return;
                // Read after layout, so the measured width is available here.
                int tabStripWidth = mTabStrip.getMeasuredWidth();
                int enableTabWidth = 0;
                if (mTabStrip.getChildCount() != 0) {
                    // Equal slot per tab: 600px over 3 tabs gives 200px.
                    enableTabWidth = tabStripWidth / mTabStrip.getChildCount();
                } else {
                    return;
                }

                for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                    View tabView = mTabStrip.getChildAt(i);

                    tabView.setPadding(0, 0, 0, 0);

                    Field mTextViewField;
                    // 反射失败时按宽度 0 处理，仍然设置间距
                    int mTextViewWidth = 0;
                    try {
                        try {
                            mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        } catch (Exception e) {
                            mTextViewField = tabView.getClass().getDeclaredField("textView");
                        }

                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        mTextViewWidth = mTextView.getWidth();
                        if (mTextViewWidth == 0) {
                            mTextView.measure(0, 0);
                            mTextViewWidth = mTextView.getMeasuredWidth();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //设置tab左右间距 注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    params.width = mTextViewWidth;

                    // Centres the text in its slot: with slot 200 and text 80, each margin is 60,
                    // and 60 + 80 + 60 = 200. An odd difference loses a pixel: text 81 gives 59 on
                    // each side and 199 in all. If reflection failed, width 0 leaves each margin
                    // at half the slot.
                    int leftMargin = (enableTabWidth - mTextViewWidth) / 2;
                    int rightMargin = (enableTabWidth - mTextViewWidth) / 2;
                    params.leftMargin = leftMargin;
                    params.rightMargin = rightMargin;

                    tabView.setLayoutParams(params);

                    tabView.invalidate();
                }
            }
        });
    }

}

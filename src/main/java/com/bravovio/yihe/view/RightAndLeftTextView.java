/*
 * Shows two strings in one TextView, each with its own colour and optional size, by rebuilding a
 * spannable text from stored fields. The constructor takes the layout's text as the left part and
 * the current text colour for both parts. Each setter stores one value and calls refresh, which
 * joins left and right and spans each range. Until a setter runs, the view shows its layout text
 * as it was inflated.
 */
package com.bravovio.yihe.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一个TextView里显示左右两段文字，两段可分别设置颜色和字号。
 * 布局里写的 android:text 作为左边的文字（例如"订单号："），setRightText 设置右边的值。
 */
public class RightAndLeftTextView extends TextView {

    private String leftText = "";
    private String rightText = "";
    private int leftTextColor;
    private int rightTextColor;
    /**
     * Sizes are in pixels; 0 keeps the view's own text size for that part.
     */
    private float leftTextSize;
    private float rightTextSize;

    public RightAndLeftTextView(Context context) {
        this(context, null);
    }

    public RightAndLeftTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RightAndLeftTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The super constructor has already applied android:text from the layout, so this reads
        // the label that becomes the left part.
        if (getText() != null) {
            leftText = getText().toString();
        }
        // Both parts start in the view's own text colour, so a caller needs to set only the colour
        // that differs.
        leftTextColor = getCurrentTextColor();
        rightTextColor = getCurrentTextColor();
    }

    public void setLeftText(String text) {
        // Null is stored as "" so refresh can always append and take lengths.
        leftText = text == null ? "" : text;
        refresh();
    }

    public void setRightText(String text) {
        rightText = text == null ? "" : text;
        refresh();
    }

    public void setLeftTextColor(int color) {
        leftTextColor = color;
        refresh();
    }

    public void setRightTextColor(int color) {
        rightTextColor = color;
        refresh();
    }

    /**
     * The size is in pixels and is cast to int in refresh, so 14.7 becomes 14.
     */
    public void setLeftTextSize(float size) {
        leftTextSize = size;
        refresh();
    }

    public void setRightTextSize(float size) {
        rightTextSize = size;
        refresh();
    }

    /**
     * 拼接左右两段文字并分别设置颜色和字号
     */
    private void refresh() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(leftText);
        // leftEnd is the boundary between the parts: for left "订单号：" (4 chars) and right "123",
        // the left spans cover 0..4 and the right spans 4..7.
        int leftEnd = builder.length();
        builder.append(rightText);
        int end = builder.length();

        // The left span grows for text inserted before it and the right span for text appended
        // after it; neither takes text inserted exactly at the boundary.
        builder.setSpan(new ForegroundColorSpan(leftTextColor), 0, leftEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(rightTextColor), leftEnd, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // A size of 0 or less adds no size span, so that part keeps the view's own text size.
        if (leftTextSize > 0) {
            builder.setSpan(new AbsoluteSizeSpan((int) leftTextSize), 0, leftEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (rightTextSize > 0) {
            builder.setSpan(new AbsoluteSizeSpan((int) rightTextSize), leftEnd, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // Every setter ends here, so the whole text is replaced on each change rather than
        // patched.
        setText(builder);
    }
}

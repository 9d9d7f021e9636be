/*
 * TextView that centres its text with the right drawable following directly after it, by narrowing
 * the content area and shifting the canvas before the normal drawing.
 */
package com.bravovio.yihe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文本居中 drawableRight跟着文本尾部走
 */
public class DrawableRightCenterTextView extends TextView {
    public DrawableRightCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableRightCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableRightCenterTextView(Context context) {
        super(context);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            // Index 2 of getCompoundDrawables is the right drawable; without one nothing is
            // adjusted.
            Drawable drawableRight = drawables[2];
            if (drawableRight != null) {
                // 获取文本宽度
                float textWidth = getPaint().measureText(getText().toString());
                // 获取drawable 间距
                int drawablePadding = getCompoundDrawablePadding();
                // The right padding shrinks the content area to the block width so the drawable
                // sits right after the text; for example view 300 and block 150 give padding 150
                // and a 75 px shift.
                float bodyWidth = textWidth + drawableRight.getIntrinsicWidth() + drawablePadding;
                // 计算文本右边距值
                setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);
                
                // 计算文本居中位置
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        
        super.onDraw(canvas);
    }
}

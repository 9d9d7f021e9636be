/*
 * TextView that centres its left drawable and its text together as one block by shifting the
 * canvas before the normal drawing.
 */
package com.bravovio.yihe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文本左边带drawableLeft 的Textview 测量并居中显示
 */
public class DrawableCenterTextView extends TextView {
    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            // Index 0 of getCompoundDrawables is the left drawable; without one the view draws
            // unchanged.
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                // 获取文本宽度
                float textWidth = getPaint().measureText(getText().toString());
                // 获取drawable 间距
                int drawablePadding = getCompoundDrawablePadding();
                // Block width is text plus icon plus gap, and the canvas shifts by half the
                // leftover width; for example view 300, text 100, icon 40, padding 10 gives 150
                // and a shift of 75.
                float bodyWidth = textWidth + drawableLeft.getIntrinsicWidth() + drawablePadding;
                
                // 计算文本居中位置
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        
        super.onDraw(canvas);
    }
}

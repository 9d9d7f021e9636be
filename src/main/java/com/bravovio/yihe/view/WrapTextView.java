package com.bravovio.yihe.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 如果使用wrap_content的方式会自动换行，使用这个 Textview,不管设置的多大都不自动换行
 */
public class WrapTextView extends TextView {

    private float mWidth;
    private float mHeight;
    private Paint.FontMetrics mFontMetrics;

    public WrapTextView(Context context) {
        this(context, null);
    }

    public WrapTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        TextPaint paint = getPaint();
        // Initial width comes from the text present at construction; onMeasure re-measures
        // the current text on every pass.
        mWidth = paint.measureText(getText().toString());
        mFontMetrics = paint.getFontMetrics();
        // Ascent is negative and descent positive, e.g. ascent -30 and descent 8 give 38.
        mHeight = mFontMetrics.descent - mFontMetrics.ascent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        float textWidth = getPaint().measureText(getText().toString());
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                mWidth = widthSize;
                break;
            // UNSPECIFIED takes the width of the current text.
            case MeasureSpec.UNSPECIFIED:
                mWidth = textWidth;
                break;
            case MeasureSpec.AT_MOST:
                mWidth = textWidth > widthSize ? widthSize : textWidth;
                break;
        }

        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.EXACTLY:
                mHeight = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                mHeight = mHeight > heightSize ? heightSize : mHeight;
                break;
        }
        setMeasuredDimension((int) Math.ceil(mWidth), (int) Math.ceil(mHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        // Draws one line at x 0 with the baseline one descent above mHeight, skipping TextView's own layout.
        // Text therefore never wraps, and padding and gravity are ignored.
        canvas.drawText(getText().toString(), 0, mHeight - mFontMetrics.descent, paint);
    }
}

/*
 * Draws a watermark bitmap centred near the bottom of a copy of a source image; the bottom gap is
 * given in dp and converted by dp2px.
 */
package com.bravovio.yihe.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 图片水印
 */
public class WatermarkUtil {

    /**
     * dp转px，四舍五入
     */
    public static int dp2px(float dp) {
        float density = UIUtils.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 在图片底部居中画水印
     *
     * @param src           原图
     * @param watermark     水印图
     * @param paddingBottom 水印与底边的距离(dp)
     * @return 新的带水印图片，原图不变
     */
    public static Bitmap createWaterMaskCenterBottom(Bitmap src, Bitmap watermark, int paddingBottom) {
        // The copy must be mutable for Canvas to draw on it. A watermark wider than the source
        // gives a negative left and is clipped at both sides.
        Bitmap newBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(newBitmap);
        float left = (src.getWidth() - watermark.getWidth()) / 2f;
        float top = src.getHeight() - watermark.getHeight() - dp2px(paddingBottom);
        canvas.drawBitmap(watermark, left, top, null);
        return newBitmap;
    }
}

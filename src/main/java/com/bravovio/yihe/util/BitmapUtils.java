/*
 * Both loaders read an image twice: a bounds-only decode to learn its size, then a decode with a
 * power-of-two sample size from calculateInSampleSize, so the bitmap is never held at full size.
 * getBitmapFormUri returns the reduced bitmap from a content Uri, and FileChangeScale writes the
 * reduced image to another path as JPEG. Because sampling only divides by powers of two, the long
 * side ends at or below the limit, often well below it.
 */
package com.bravovio.yihe.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片缩放
 */
public class BitmapUtils {

    /**
     * 读取相册图片时长边不超过的像素
     */
    private static final int MAX_URI_SIZE = 1280;
    /**
     * 大图压缩时长边不超过的像素
     */
    private static final int MAX_SCALE_SIZE = 1920;

    /**
     * 从相册返回的Uri读取图片，按2的幂缩小到长边不超过1280像素
     */
    public static Bitmap getBitmapFormUri(Activity activity, Uri uri) throws IOException {
        // This first pass fills only outWidth and outHeight; no pixels are allocated.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream input = activity.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(input, null, options);
        } finally {
            input.close();
        }

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, MAX_URI_SIZE);
        // The stream is opened again because the first decode has already read it.
        input = activity.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(input, null, decodeOptions);
        } finally {
            input.close();
        }
    }

    /**
     * 把大图缩小（长边不超过1920像素）后以JPEG质量80写到 descPath
     */
    public static void FileChangeScale(String srcPath, String descPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // If srcPath cannot be decoded, outWidth and outHeight are -1, the sample size stays 1 and
        // decodeFile below returns null, so nothing is written.
        BitmapFactory.decodeFile(srcPath, options);

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, MAX_SCALE_SIZE);
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, decodeOptions);
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(descPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The bitmap is recycled after every write attempt, failed or not, since it is never
            // handed to the caller.
            bitmap.recycle();
        }
    }

    /**
     * 最小的2的幂，使长边除以它不超过 maxSize
     */
    static int calculateInSampleSize(int width, int height, int maxSize) {
        int inSampleSize = 1;
        int longSide = Math.max(width, height);
        // Example: a 4000x3000 image with maxSize 1920 tests 4000, then 2000, then 1000, ending at
        // inSampleSize 4 with a long side of 1000.
        while (longSide / inSampleSize > maxSize) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}

/*
 * Loads a camera photo for display. A bounds-only pass reads its size, and a second pass decodes
 * it subsampled by BitmapUtils.calculateInSampleSize with MAX_SIZE. The bitmap is then rotated to
 * match its EXIF orientation. Returns null when decoding yields no bitmap, and ExifInterface
 * errors propagate as IOException.
 */
package com.bravovio.yihe.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 拍照图片读取
 */
public class PictureUtils {

    /**
     * 拍照图片长边不超过的像素
     */
    private static final int MAX_SIZE = 1280;

    /**
     * 读取拍照得到的图片：缩小到长边不超过1280像素，并按EXIF方向转正
     */
    public static Bitmap decodeFile(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = BitmapUtils.calculateInSampleSize(options.outWidth, options.outHeight, MAX_SIZE);
        Bitmap bitmap = BitmapFactory.decodeFile(path, decodeOptions);
        if (bitmap == null) {
            return null;
        }

        int degree = 0;
        ExifInterface exifInterface = new ExifInterface(path);
        switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                break;
        }
        // Normal, unknown and mirrored orientations leave degree at 0 and are returned unrotated.
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself, so the original is recycled only when a new
        // bitmap was made and the returned one is never recycled.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}

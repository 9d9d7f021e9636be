/*
 * Wraps the Luban library to compress an image file into the card-file directory, reporting
 * progress through the `OnCompressCallback` interface. It also decodes a content `Uri` into a
 * `Bitmap`.
 */
package com.bravovio.yihe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.bravovio.yihe.framework.YiHeApplication;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 图片压缩工具
 */

public class CompressUtil {

    public static void compressFile(String path, OnCompressCallback callback){
        // Compression runs through `launch()`. Each Luban event is forwarded unchanged, with
        // success passing the output path instead of the `File`. `callback` must be non-null, and
        // `ignoreBy(100)` is Luban's size threshold below which an image is not compressed.
        Luban.with(YiHeApplication.getContext())
                .load(path)
                .ignoreBy(100)
                .setTargetDir(FileUtils.getCardFile().getAbsolutePath())
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        callback.onStart();
                    }

                    @Override
                    public void onSuccess(File file) {
                        callback.onSuccess(file.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }
                }).launch();
    }

    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        try {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            // Opens the `Uri` read-only and decodes the whole image at full size.
            // `decodeFileDescriptor` itself returns null for data it cannot decode.
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
            parcelFileDescriptor.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when the `Uri` cannot be opened or any other exception occurs. The stack trace
        // is printed and nothing is rethrown.
        return null;
    }

    public interface OnCompressCallback {
        /**
         * 开始压缩
         */
        void onStart();

        /**
         * 压缩成功，回调压缩后的路径
         */
        void onSuccess(String result);

        /**
         * 压缩出错
         */
        void onError(Throwable e);
    }
}

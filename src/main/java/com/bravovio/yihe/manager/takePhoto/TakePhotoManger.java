package com.bravovio.yihe.manager.takePhoto;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.bravovio.yihe.framework.PermissionUtil;
import com.bravovio.yihe.framework.onActivityForResult.OnActivityForResultUtils;
import com.bravovio.yihe.framework.onActivityForResult.SimpleOnActivityForResultCallback;
import com.bravovio.yihe.manager.MyUCropActivity;
import com.bravovio.yihe.util.AppUtils;
import com.bravovio.yihe.util.FileUtils;
import com.bravovio.yihe.util.LogOut;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 调用相机和相册后返回文件
 */
public class TakePhotoManger {
    /**
     * 创建实例
     */
    private static TakePhotoManger sInstance;
    private static final int REQUEST_CAMERA = 998;//相机
    private static final int REQUEST_ALBUM = 999;//本地图库
    private static final int REQUEST_CHANGE = 997;//裁剪
    /**
     * Each album or camera callback overwrites this with a newly created empty IMG_*.jpg;
     * startPhotoZoomOld reports this field rather than its outputFile argument, and in the
     * album/camera chain the two are the same file.
     */
    private File cropImageFile;//被裁剪的图片
    private TakePhotoInterface photoInterface;
    /**
     * cropImageSize and cropImageSize2 are the maximum output width and height given to
     * withMaxResultSize, while x and y form the aspect ratio; the defaults give a 1:1 crop capped
     * at 800x800.
     */
    private int cropImageSize = 800;//裁剪图片大小
    private int cropImageSize2 = 800;//裁剪图片大小
    private int x = 1;//裁剪图片比例
    private int y = 1;//裁剪图片比例

    //暴露单例对象
    public static TakePhotoManger getInstance() {

        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (null == sInstance) {
            synchronized (TakePhotoManger.class) {
                if (null == sInstance) {
                    sInstance = new TakePhotoManger();
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置裁剪大小
     *
     * @param cropImageSize
     * @param x
     */
    public void setCropImageSize(int cropImageSize, int x) {
        // The two setters are independent halves of one setting, e.g. setCropImageSize(1080, 16)
        // plus setCropImageSize2(608, 9) gives a 16:9 crop capped at 1080x608.
        this.cropImageSize = cropImageSize;
        this.x = x;
    }

    /**
     * 设置裁剪大小
     *
     * @param cropImageSize2
     * @param y
     */
    public void setCropImageSize2(int cropImageSize2, int y) {
        this.cropImageSize2 = cropImageSize2;
        this.y = y;
    }

    /**
     * 注册需要获取图片的界面
     *
     * @param photoInterface
     */
    public void registerPhotoCallBack(TakePhotoInterface photoInterface) {
        // Only one callback is kept, so registering replaces the earlier one; if none was
        // registered, the onFile calls in the flows throw NullPointerException.
        this.photoInterface = photoInterface;
    }

    /**
     * 打开本地相册
     *
     * @param activity
     * @param isCut
     */
    public void openAlbumOld(final Activity activity, final boolean isCut) {
        // 激活系统图库，选择一张图片
        Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        OnActivityForResultUtils.startActivityForResult(activity, REQUEST_ALBUM, albumIntent, new SimpleOnActivityForResultCallback() {
            @Override
            public void success(Integer resultCode, Intent data) {
                Uri uri = data.getData();
                if (uri != null) {
                    // Turns the picked URI into a file path by reading the DATA column; with no
                    // cursor, no such column or no row, it falls back to uri.getPath(), which for
                    // a content URI is only the URI's path part.
                    Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
                    String path;
                    if (cursor == null) {
                        path = uri.getPath();
                    } else {
                        int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        path = dataIndex >= 0 && cursor.moveToFirst() ? cursor.getString(dataIndex) : uri.getPath();
                        cursor.close();
                    }
                    // Output goes to the card directory when a card is present and storage
                    // permission checks pass, otherwise to the app's external cache; the file is
                    // created even when isCut is false and it goes unused.
                    if (FileUtils.existSDCard() && PermissionUtil.verifyStoragePermissions(activity, false)) {
                        cropImageFile = FileUtils.getCardFile();
                    } else {
                        cropImageFile = AppUtils.getApplication().getExternalCacheDir();
                    }
                    cropImageFile = FileUtils.createFile(cropImageFile, "IMG_", ".jpg");
                    if (isCut) {
                        startPhotoZoom(activity, Uri.fromFile(new File(path)), cropImageFile);
                    } else {
                        photoInterface.onFile(new File(path));
                    }
                }
            }
        });

    }

    /**
     * 打开相机
     *
     * @param activity
     * @param isCut
     */
    public void openCamera(final Activity activity, final boolean isCut) {
        Intent albumIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 创建拍照输出文件
        File finalTakeImageFile = FileUtils.createFile((FileUtils.existSDCard() && PermissionUtil.verifyStoragePermissions(activity, false)
                ? FileUtils.getCardFile()
                : AppUtils.getApplication().getExternalCacheDir()), "IMG_", ".jpg");
        Uri picUri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            picUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", finalTakeImageFile);
            albumIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            picUri = Uri.fromFile(finalTakeImageFile);
        }
        albumIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);

        OnActivityForResultUtils.startActivityForResult(activity, REQUEST_CAMERA, albumIntent, new SimpleOnActivityForResultCallback() {
            @Override
            public void success(Integer resultCode, Intent data) {
                if (FileUtils.existSDCard() && PermissionUtil.verifyStoragePermissions(activity, false)) {
                    cropImageFile = FileUtils.getCardFile();
                } else {
                    cropImageFile = AppUtils.getApplication().getExternalCacheDir();
                }

                cropImageFile = FileUtils.createFile(cropImageFile, "IMG_", ".jpg");
                if (isCut) {
                    startPhotoZoom(activity, Uri.fromFile(finalTakeImageFile), cropImageFile);
                } else {
                    photoInterface.onFile(finalTakeImageFile);
                }
            }
        });
    }

    /**
     * 裁剪图片
     *
     * @param activity
     * @param imageFile
     */
    public void startPhotoZoom(final Activity activity, final Uri imageFile, File outputFile) {
        // Ratio and size come from the fields at call time, so the setters must run before this;
        // free-style crop lets the user resize the frame away from that ratio.
        UCrop uCrop  = UCrop.of(imageFile, Uri.fromFile(outputFile));
        uCrop.withAspectRatio(x, y);
        uCrop.withMaxResultSize(cropImageSize, cropImageSize2);

        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(UCropActivity.SCALE, 0, UCropActivity.ALL);
        options.setToolbarTitle("图片裁剪");
        // 设置剪切框是否可拖拽大小
        options.setFreeStyleCropEnabled(true);
        options.setCropGridStrokeWidth(2);
        options.setMaxScaleMultiplier(6);
        options.setHideBottomControls(true);
        options.setShowCropGrid(false);

        //UI
        options.setCircleDimmedLayer(false);
        options.setShowCropFrame(true);
        options.setToolbarWidgetColor(Color.parseColor("#ffffff"));
        //设置裁剪区域之外的透明度
        options.setDimmedLayerColor(Color.parseColor("#AA000000"));
        options.setToolbarColor(Color.parseColor("#000000"));
        options.setStatusBarColor(Color.parseColor("#000000"));
        options.setCropGridColor(Color.parseColor("#ffffff"));
        options.setCropFrameColor(Color.parseColor("#ffffff"));
        uCrop.withOptions(options);
        Intent intent = uCrop.getIntent(activity);
        // Retargets uCrop's Intent to the app's MyUCropActivity while keeping all the crop extras
        // and options set above.
        intent.setClass(activity ,MyUCropActivity.class);
        OnActivityForResultUtils.startActivityForResult(activity, UCrop.REQUEST_CROP, intent, new SimpleOnActivityForResultCallback() {
            @Override
            public void success(Integer resultCode, Intent data) {
                // uCrop's output URI points at outputFile, so its path is a usable file path.
                if (resultCode == Activity.RESULT_OK) {
                    Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null && resultUri.getPath() != null) {
                        File file = new File(resultUri.getPath());
                        photoInterface.onFile(file);
                    } else {
                        LogOut.showLongToast(activity, "图片处理失败请重新选择");
                    }
                } else {
                    LogOut.showLongToast(activity, "图片处理失败请重新选择");
                    //处理错误回调
                    if (imageFile.toString().startsWith("content://")) {
                        String filePath = FileUtils.getCacheSDPath() + "/" + UUID.randomUUID().toString() + ".jpg";
                        try {
                            FileUtils.copyFile(String.valueOf(imageFile), filePath);
                            startPhotoZoomOld(activity, new File(filePath), outputFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 如果裁剪接口有问题就使用系统裁剪
     *
     * @param activity
     * @param file
     */
    public void startPhotoZoomOld(final Activity activity, File file, File outputFile) {
        File tempFile = null;
        // Content URIs are copied to a temporary .jpg first; on an IOException tempFile stays
        // null.
        if (file.toString().startsWith("content://")) {
            String filePath = FileUtils.getCacheSDPath() + "/" + UUID.randomUUID().toString() + ".jpg";
            try {
                FileUtils.copyFile(String.valueOf(file), filePath);
                tempFile = new File(filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            tempFile = file;
        }
        // The external crop app writes straight into outputFile, so its directory must exist
        // first.
        if (!outputFile.getParentFile().exists())
            outputFile.getParentFile().mkdirs();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri outputUri = Uri.fromFile(outputFile);
        // On N and later, the output FileProvider URI is also placed in ClipData so the grant
        // flags cover it, and the input is turned into a MediaStore content URI through
        // getImageContentUri.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 适配7.0照片
            outputUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", outputFile);
            intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outputUri));
            intent.setDataAndType(getImageContentUri(activity, tempFile), "image/*");
        } else {
            intent.setDataAndType(Uri.fromFile(tempFile), "image/*");
        }
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("noFaceDetection", true);
        // With return-data false, the cropper saves to EXTRA_OUTPUT instead of putting a Bitmap
        // into the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        OnActivityForResultUtils.startActivityForResult(activity, REQUEST_CHANGE, intent, new SimpleOnActivityForResultCallback() {
            @Override
            public void success(Integer resultCode, Intent data) {
                // resultCode is not checked; the file in cropImageFile is delivered even if the
                // user cancelled.
                photoInterface.onFile(cropImageFile);
            }
        });
    }

    /**
     * 转换ContentProvider
     *
     * @param context       上下文
     * @param imageFile file文件
     * @return Uri uri
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        // Finds the MediaStore row whose DATA column equals the file's absolute path.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // _ID is in the projection, so its column index is valid here.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // If there is no row, an existing file is registered through a new MediaStore insert,
            // whose URI is returned; a missing file gives null.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }
}

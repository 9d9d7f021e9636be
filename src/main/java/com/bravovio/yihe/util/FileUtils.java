/*
 * Static helpers for files on app-specific external storage. Bitmaps are written as
 * timestamp-named JPEGs under the directory from getSDPath, either on a background thread that
 * reports through SaveResultCallback, or synchronously by compressImage. Stream-copy helpers run
 * copyFile into writeFile, which makes parent folders through createFile, makeDirs and
 * getFolderName before writing. The delete helpers remove files, or folders recursively, and
 * updateMediaStore then drops matching image rows. Every path helper depends on
 * AppUtils.getApplication() already returning a Context.
 */
package com.bravovio.yihe.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {
    /**
     * 图片保存
     *
     * @param context
     * @param bmp
     */

    public static void savePhoto(final Context context, final Bitmap bmp, final SaveResultCallback saveResultCallback) {
        // The storage check and Toast run on the calling thread, so this method has to be called
        // from a thread that can show a Toast; when storage is not mounted, no callback is made.
        if (!FileUtils.existSDCard()) {
            Toast.makeText(context, "设备自带的存储不可用", Toast.LENGTH_LONG).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getSDPath returns null only when storage is not mounted; that was checked just
                // before, so appDir is a real directory here.
                File appDir = FileUtils.getSDPath();
                Log.i("karson", "文件存在吗：" + appDir.exists());
                if (!appDir.exists()) {
                    boolean created = appDir.mkdirs();
                    Log.i("karson", "文件创建" + created);
                }

                // Names have one-second resolution, so two saves in the same second get the same
                // name and the second save truncates and overwrites the first file.
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                String date = sDateFormat.format(new Date());
                String fileName = date + ".jpg";
                File file = new File(appDir, fileName);
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                        // Quality 50 shrinks the JPEG noticeably; savePhotoJpg is the variant that
                        // uses full quality 100.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                        bos.flush();
                        bos.close();
                    } finally {
                        fos.close();
                    }
                    // Both callbacks run on this background thread, not the UI thread, so
                    // receivers must post any UI work themselves.
                    saveResultCallback.onSavedSuccess(file);
                } catch (FileNotFoundException e) {
                    saveResultCallback.onSavedFailed();
                    e.printStackTrace();
                } catch (IOException e) {
                    saveResultCallback.onSavedFailed();

                    e.printStackTrace();
                }

                // 插入图库
                Uri mPhotoUri = Uri.fromFile(file);
                // The scan broadcast is sent after either outcome, so it also runs when the write
                // threw.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mPhotoUri));
            }
        }).start();
    }

    /**
     * 保存高清图片到本地（不压缩）
     *
     * @param context
     * @param bmp
     * @param saveResultCallback
     */
    public static void savePhotoJpg(final Context context, final Bitmap bmp, final SaveResultCallback saveResultCallback) {
        // Same flow as savePhoto, but it writes straight to the file stream at quality 100 and
        // sends no media-scanner broadcast afterwards.
        if (!FileUtils.existSDCard()) {
            Toast.makeText(context, "设备自带的存储不可用", Toast.LENGTH_LONG).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File appDir = FileUtils.getSDPath();
                if (!appDir.exists()) {
                    boolean created = appDir.mkdirs();
                    Log.i("karson", "文件创建" + created);
                }
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                String date = sDateFormat.format(new Date());
                String fileName = date + ".jpg";
                File file = new File(appDir, fileName);
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    saveResultCallback.onSavedSuccess(file);
                } catch (Exception e) {
                    saveResultCallback.onSavedFailed();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Callback for the two background save methods; exactly one of its methods is called per save
     * that passes the storage check.
     */
    public interface SaveResultCallback {
        void onSavedSuccess(File savedFile);

        void onSavedFailed();
    }

    /**
     * 获取SD path
     *
     * @return
     */
    public static File getSDPath() {
        // Returns null when external storage is not mounted, and callers that pass this to new
        // File(parent, name) then get a path relative to the process directory.
        File sdDir = null;
        boolean sdCardExist = existSDCard();
        if (sdCardExist) {
            sdDir = getCardFile();
        }
        return sdDir;
    }

    /**
     * 获取根目录
     *
     * @return File
     */
    public static File getCardFile() {
        // getExternalFilesDir(DIRECTORY_PICTURES) is the app's Pictures folder under external
        // files; when it is writable, its parent, the app's files root, is returned instead, so
        // saved images land one level above Pictures.
        File file = AppUtils.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (file != null && file.canWrite()) {
            return file.getParentFile();
        }
        // Reached when the directory is null or not writable; it then returns that same value
        // unchanged.
        return file;
    }


    /**
     * 获取SD下的缓存路径
     *
     * @return
     */
    public static File getCacheSDPath() {
        return AppUtils.getApplication().getExternalCacheDir();
    }

    /**
     * 判断SDCard是否存在 [当没有外挂SD卡时，内部存储自带SD卡]
     *
     * @return
     */
    public static boolean existSDCard() {
        // Only MEDIA_MOUNTED counts as available; read-only mounts and every other state return
        // false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    @SuppressWarnings("deprecation")
    public static File uriTurnFile(Uri uri, Activity activity) {
        if (uri == null) {
            return null;
        }
        String[] proj = {MediaStore.Images.Media.DATA};
        // managedQuery hands the cursor's lifecycle to the activity, which is why it is not closed
        // here.
        Cursor cursor = activity.managedQuery(uri, proj, null, null,
                null);
        if (cursor == null) {
            return null;
        }
        int file_column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // An empty result gives null, just like a null uri or a null cursor, so callers must
        // handle null for all three cases.
        if (!cursor.moveToFirst()) {
            return null;
        }
        String path = cursor.getString(file_column);// 获取 path
        return new File(path);
    }

    /**
     * 功    能: 删除文件
     * 参    数: @param folderPath 文件的完整路径
     * 返 回 值: 删除成功返回true，否则返回false
     */
    public static boolean delete(String folderPath) {
        // Only regular files can be removed: a directory path passes the exists check but then
        // fails the isFile test in deleteSingleFile and returns false.
        File file = new File(folderPath); //获取文件对象
        //文件不存在，返回false
        if (!file.exists()) {
            Log.e("--Method--", "删除文件失败:" + folderPath + "不存在！");
            return false;
        } else {
            return deleteSingleFile(folderPath);
        }
    }

    /**
     * 功    能：删除单个文件
     * 参    数：@param filePath 文件完整路径
     * 返 回 值：删除成功返回true，否则返回false
     */
    private static boolean deleteSingleFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                Log.e("--Method--", "Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "成功！");
                return true;
            } else {
                Log.e("--Method--", "Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "失败！");
                return false;
            }
        } else {
            Log.e("--Method--", "Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "不存在！");
            return false;
        }
    }

    /**
     * 功    能：更新媒体库
     * 参    数：@param filePath 文件完整路径
     */
    public static void updateMediaStore(Context context, String filePath) {
        // The LIKE pattern is the path plus "%", so one call removes every image row whose DATA
        // value starts with filePath, which covers everything under a deleted folder.
        String delete_item = MediaStore.Images.Media.DATA + " like ?";
        try {
            int result = context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, delete_item, new String[]{filePath + "%"});
            if (result > 0) {
                Log.e("--Method--", "媒体库更新成功！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 功    能：删除文件夹，包括文件夹下的子文件夹和文件
     * 参    数：@param directoryPath 文件夹完整路径
     * 返 回 值：删除成功返回true，否则返回false
     */
    private static boolean deleteDirectory(String directoryPath) {
        //如果directoryPath不以文件分隔符（File.separator）结尾，就自动添加文件分隔符（File.separator）
        if (!directoryPath.endsWith(File.separator)) {
            // The trailing separator keeps the media-store prefix match in updateMediaStore
            // limited to entries inside this folder and not sibling names that share the prefix.
            directoryPath = directoryPath + File.separator;
        }
        File dirFile = new File(directoryPath);
        //if the File corresponding to the directory doesn't exist or the File is not a directory
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            Log.e("--Method--", "删除目录失败：" + directoryPath + "不存在！");
            return false;
        }
        boolean flag = true;
        // 删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Children are deleted depth first, and the first failed child stops the loop; anything
        // deleted before that stays deleted and the folder itself is kept.
        for (File file : files) {
            if (file.isFile()) {
                flag = deleteSingleFile(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else if (file.isDirectory()) {
                flag = deleteDirectory(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }

        if (!flag) {
            Log.e("--Method--", "删除目录失败！");
            return false;
        }

        if (dirFile.delete()) {
            Log.e("--Method--", "Copy_Delete.deleteDirectory: 删除目录" + directoryPath + "成功！");
            //删除完成后更新媒体库
            updateMediaStore(AppUtils.getApplication(), directoryPath);
            return true;
        } else {
            Log.e("--Method--", "删除目录：" + directoryPath + "失败！");
            return false;
        }
    }


    public static File compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100
        // 表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // Integer division makes this stop once the size is below 21504 bytes. Example: a 60 KB
        // first pass recompresses at 90, then 80, and so on. The options > 0 guard caps it at ten
        // extra passes, the last at quality 0, after which the file is written whatever its size.
        while (baos.toByteArray().length / 1024 > 20 && options > 0) { // 循环判断如果压缩后图片是否大于20kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            options -= 10;// 每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            int length = baos.toByteArray().length;
        }

        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        String date = sDateFormat.format(new java.util.Date(System.currentTimeMillis()));

        // This is written synchronously on the calling thread; if storage is not mounted the
        // parent is null (see getSDPath) and the file path becomes relative.
        File path = FileUtils.getSDPath();
        File file = new File(path, date + ".jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Write failures return null, so callers must check the result before using it.
            return null;
        }
        Log.d("=-=-=-=-=-", "compressImage: " + file);
        return file;
    }

    /**
     * 判断文件夹是否存在，不存在则创建文件夹，返回以时间命名的文件对象
     */
    public static File createFile(File folderFile, String fileName, String prefix) {
        // The mkdirs result is ignored, so a folder that cannot be created only shows up later
        // when the returned file is opened.
        if (!folderFile.exists() || !folderFile.isDirectory()) {
            folderFile.mkdirs();
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.US);
        String date = dateFormat.format(new java.util.Date(System
                .currentTimeMillis()));
        // The name is fileName, then the timestamp, then the suffix the code calls prefix; for
        // example "IMG_" and ".jpg" give "IMG_" followed by the yyyyMMdd_HHmmss stamp and ".jpg".
        // Nothing is created on disk.
        fileName += date + prefix;
        File file = new File(folderFile, fileName);
        return file;
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     */
    public static boolean copyFile(String oldPath, String newPath)
            throws IOException {
        // The input stream is handed to writeFile, which closes it only after the output stream
        // was opened; it is also closed here in every case.
        InputStream inStream = new FileInputStream(oldPath);
        try {
            return writeFile(newPath, inStream);
        } finally {
            inStream.close();
        }
    }

    /**
     * 写入文件
     *
     * @param filePath
     * @param inStream
     * @return
     */
    public static boolean writeFile(String filePath, InputStream inStream)
            throws IOException {
        // append=false, so an existing target is truncated and overwritten.
        return writeFile(filePath, inStream, false);
    }


    /**
     * 写入文件
     *
     * @param filePath
     * @param inStream
     * @return
     */
    public static boolean writeFile(String filePath, InputStream inStream, boolean append) throws IOException {
        if (TextUtils.isEmpty(filePath)) {
            // An empty or null path and a null stream both fail fast with NullPointerException
            // before anything touches the disk.
            throw new NullPointerException("filePath is Empty");
        }
        if (inStream == null) {
            throw new NullPointerException("InputStream is null");
        }
        return writeFile(new File(filePath), inStream, append);
    }

    public static boolean writeFile(File file, InputStream inStream, boolean append)
            throws IOException {
        if (file == null) {
            throw new NullPointerException("file = null");
        }

        FileOutputStream outStream = null;
        try {
            // The boolean from createFile is ignored: it returns false for an existing file, and
            // the stream below then opens it anyway, so the append flag alone decides whether old
            // content is kept.
            createFile(file.getAbsolutePath());
            outStream = new FileOutputStream(file, append);
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1 KB chunks until read returns -1; an empty input still leaves an existing
            // or newly created empty file.
            while ((length = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, length);
            }

            outStream.flush();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                    // The input stream is closed here only when the output stream was opened; if
                    // opening failed, closing is left to the caller, as copyFile does.
                    inStream.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        // Failures come out as exceptions, so a normal return is always true.
        return true;
    }

    public static boolean createFile(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            return false;
        }
        return createFile(new File(folderPath));
    }

    /**
     * 创建单个文件
     *
     * @param file eg:new File("/sdcard/test.text")
     * @return true or false
     */
    public static boolean createFile(File file) {
        if (null == file) {
            return false;
        }
        // A bare name with no separator gives an empty folder name, so makeDirs fails and this
        // returns false without creating anything.
        String folderPath = getFolderName(file.getAbsolutePath());
        if (!makeDirs(folderPath)) {
            return false;
        }
        // An existing file returns false, so false means either "already there" or "could not
        // create", and callers cannot tell which.
        if (file.exists()) {
            return false;
        } else {
            try {
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean makeDirs(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        // true when the directory already exists; otherwise the result of mkdirs, which is false
        // when a regular file already sits at that path.
        return (file.exists() && file.isDirectory()) ? true : file.mkdirs();
    }

    /**
     * 获取文件所在目录的路径（不带末尾分隔符）
     *
     * @return String
     */
    public static String getFolderName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        int filePos = filePath.lastIndexOf(File.separator);
        // Example: "/sdcard/test.txt" gives "/sdcard" and "test.txt" gives ""; null or empty input
        // is returned as it came in.
        return (filePos == -1) ? "" : filePath.substring(0, filePos);
    }

}

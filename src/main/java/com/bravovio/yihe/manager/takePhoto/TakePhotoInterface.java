package com.bravovio.yihe.manager.takePhoto;

import java.io.File;

/**
 * 调用相机和相册后返回文件
 */
public interface TakePhotoInterface {
    /**
     * 调用相机和相册后返回文件
     * @param file
     */
    void onFile(File file);
}

/*
 * Shared integer codes: request codes for image picking, capture and cropping, numbered codes that
 * say what an uploaded image is for, and string keys for OSS bucket name, file path and endpoint.
 */
package com.bravovio.yihe.general;

public interface Constant {

    /**
     * Request codes for startActivityForResult; each value is distinct so the three results can be
     * told apart.
     */
    int IMAGE_PICKER = 999;
    int REQUEST_CAPTURE = 998;
    int REQUEST_CODE_CROUP_PHOTO = 997;

    //上传的图片类型
    //标记异常
    int MARK_EXCEPTION_IMAGE = 1;
    //无接触配送
    int CONTACTLESS_DELIVERY_IMAGE = 3;
    //人脸注册
    int FACE_REGISTER = 4;
    //人脸比对
    int FACE_COMPARE = 5;
    //微笑计划
    int SMILE_PLAN = 6;
    int DMS_LOGO = 7;
    //DMS考试
    int DMS_EXAM = 8;
    //领备
    int MATERIAL_APPLY = 9;
    //健康证
    int HEALTH_CERTIFICATE = 10;
    //身份证正面
    int ID_CARD_FRONT = 11;
    //身份证反面
    int ID_CARD_BACK = 12;
    //hs识别
    int HS_CHECK = 13;
    int YM_CHECK = 14;
    //车辆证件识别
    int CAR_CERTIFICATE = 15;

    String OSS_BucketName = "oss_BucketName";
    String OSS_FILE_PATH = "oss_file_path";
    String OSS_EndPoint = "oss_EndPoint";

}

/*
 * Uploads images to and deletes them from Alibaba Cloud OSS, keeping its settings in preferences
 * so they survive restarts. The endpoint and bucket name are saved under "oss_EndPoint" and
 * "oss_BucketName". Each numeric type has its own upload folder, saved under "oss_file_path" plus
 * the type. getOssConfig fetches these values from the server and builds the OSSClient. The
 * client's credential provider calls the same server endpoint again whenever the SDK asks for a
 * token. uploadFile builds an object key from the type, id and image type, fetches any missing
 * folder or config from the network, and reports the SDK's result on the main thread.
 */
package com.bravovio.yihe.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bravovio.yihe.bean.OssConfigBean;
import com.bravovio.yihe.framework.YiHeApplication;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.PrefUtils;
import com.bravovio.yihe.util.StringUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OssFileManager {

    /**
     * Volatile, so the double-checked lock in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile OssFileManager instance;
    /**
     * Null until an endpoint is known; uploadFile treats null as unconfigured and calls
     * getOssConfig instead of uploading.
     */
    private OSSClient oss;

    public OSSClient getOss() {
        return oss;
    }

    public static OssFileManager getInstance() {
        if (instance == null) {
            synchronized (OssFileManager.class) {
                if (instance == null) {
                    instance = new OssFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * On a fresh install no endpoint is saved, so the client stays null until getOssConfig
     * succeeds; later launches reuse the saved endpoint.
     */
    private OssFileManager() {
        String endPoint = PrefUtils.getString(YiHeApplication.getContext(), "oss_EndPoint", "");
        if (!StringUtils.isBlank(endPoint)) {
            initOssFileManager(endPoint);
        }
    }

    /**
     * Empty until a config fetch or a token fetch has saved a bucket.
     */
    public String getOssBucketName() {
        return PrefUtils.getString(YiHeApplication.getContext(), "oss_BucketName", "");
    }

    /**
     * Requests config with type 3, then saves the endpoint and bucket, blanks the cached folders,
     * stores the returned folder as type 3's, and rebuilds the client, in that order. The error
     * callback does nothing, so a failed request leaves the previous state as it was.
     */
    public void getOssConfig() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 3);
        HttpUtil.post(YiHeApplication.getContext(), HttpURL.getOssStsToken, JsonUitls.parameters(YiHeApplication.getContext(), map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonStr) {
                OssConfigBean bean = new Gson().fromJson(jsonStr.toString(), OssConfigBean.class);
                if (bean != null && bean.getData() != null) {
                    OssConfigBean.MyConfigBean data = bean.getData();
                    setOssConfig(data.getEndPoint(), data.getBucketName());
                    // Cached folders for other types may belong to the old config, so they are
                    // blanked; each type then refetches its folder on its next upload.
                    clearOssPath();
                    setOssUploadPath(3, data.getFilePath());
                    initOssFileManager(data.getEndPoint());
                }
            }

            @Override
            public void errorCallBack(JSONObject jsonStr) {
            }
        });
    }

    /**
     * Fetches and caches the folder for one type. The caller's success callback runs only when the
     * folder is non-blank, so a blank answer ends the upload without any callback. Errors are
     * passed straight to the caller.
     */
    private void getOssUploadPathFormNet(int type, ResultCallback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        HttpUtil.post(YiHeApplication.getContext(), HttpURL.getOssStsToken, JsonUitls.parameters(YiHeApplication.getContext(), map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonStr) {
                OssConfigBean bean = new Gson().fromJson(jsonStr.toString(), OssConfigBean.class);
                if (bean != null && bean.getData() != null) {
                    OssConfigBean.MyConfigBean data = bean.getData();
                    setOssUploadPath(type, data.getFilePath());
                    if (!StringUtils.isBlank(data.getFilePath())) {
                        callback.successCallBack(jsonStr);
                    }
                }
            }

            @Override
            public void errorCallBack(JSONObject jsonStr) {
                callback.errorCallBack(jsonStr);
            }
        });
    }

    public String getOssUploadPath(int type) {
        // An empty string means this type's folder has not been fetched yet; for example, type 10
        // reads the key "oss_file_path10".
        String ossUploadPath = PrefUtils.getString(YiHeApplication.getContext(), "oss_file_path" + type, "");
        return ossUploadPath;
    }

    private void setOssUploadPath(int type, String ossUploadPath) {
        PrefUtils.setString(YiHeApplication.getContext(), "oss_file_path" + type, ossUploadPath);
    }

    private void setOssConfig(String endPoint, String bucketName) {
        PrefUtils.setString(YiHeApplication.getContext(), "oss_EndPoint", endPoint);
        PrefUtils.setString(YiHeApplication.getContext(), "oss_BucketName", bucketName);
    }

    /**
     * Blanks the keys for types 1, 3, 4, 5, 6 and 9 through 15, the same set of types uploadFile's
     * switch handles.
     */
    private void clearOssPath() {
        PrefUtils.setString(YiHeApplication.getContext(), "oss_file_path1", "");
        PrefUtils.setString(YiHeApplication.getContext(), "oss_file_path3", "");
        PrefUtils.setString(YiHeApplication.getContext(), "oss_file_path4", "");
        PrefUtils.setString(YiHeApplication.getContext(), "oss_file_path5", "");
        PrefUtils.setString(YiHeApplication.getContext(), "oss_file_path6", "");
        PrefUtils.setString(YiHeApplication.getContext(), "oss_file_path9", "");
        PrefUtils.setString(YiHeApplication.getContext(), "oss_file_path10", "");
        PrefUtils.setString(YiHeApplication.getContext(), "oss_file_path11", "");
        PrefUtils.setString(YiHeApplication.getContext(), "oss_file_path12", "");
        PrefUtils.setString(YiHeApplication.getContext(), "oss_file_path13", "");
        PrefUtils.setString(YiHeApplication.getContext(), "oss_file_path14", "");
        PrefUtils.setString(YiHeApplication.getContext(), "oss_file_path15", "");
    }

    /**
     * A blank endpoint returns early and leaves any existing client in place; otherwise every call
     * replaces the client.
     */
    public void initOssFileManager(String endPoint) {

        if (StringUtils.isBlank(endPoint)) {
            return;
        }

        // The SDK calls this provider for temporary credentials. It makes a blocking POST with
        // type 1 and returns null if the request or the parsing fails.
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                HttpURLConnection conn = null;
                try {
                    URL stsUrl = new URL(HttpURL.getOssStsToken);
                    conn = (HttpURLConnection) stsUrl.openConnection();
                    conn.setConnectTimeout(8 * 1000);
                    conn.setReadTimeout(8 * 1000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    Map<String, Object> pa = new HashMap<>();
                    pa.put("type", 1);
                    String parameters = JsonUitls.parameters(YiHeApplication.getContext(), pa);
                    // The body is written only when the parameters are non-blank; otherwise the
                    // POST is sent with no body.
                    if (!StringUtils.isBlank(parameters)) {
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(parameters.getBytes());
                            out.flush();
                        }
                    }
                    String jsonText = IOUtils.readStreamAsString(conn.getInputStream(), "utf-8");
                    OssConfigBean bean = new Gson().fromJson(jsonText, OssConfigBean.class);

                    if (bean != null && bean.getData() != null) {
                        OssConfigBean.MyConfigBean data = bean.getData();
                        // Each token fetch also refreshes the saved endpoint and bucket, so later
                        // reads of the bucket see the newest values.
                        setOssConfig(data.getEndPoint(), data.getBucketName());

                        String accessKeyId = data.getAccessKeyId();
                        String accessKeySecret = data.getAccessKeySecret();
                        String securityToken = data.getSecurityToken();
                        String expiration = data.getTokenExpiration();
                        return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return null;
            }
        };

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);

        OSSLog.enableLog();

        oss = new OSSClient(YiHeApplication.getContext(), endPoint, credentialProvider);
    }

    /**
     * Uses image type 0, which selects the "_dress" suffix for type 6 and the "car_" prefix for
     * type 15.
     */
    public void uploadFile(int type, int id, String outPutPath, OnUploadCallback callback) {
        uploadFile(type, id, 0, outPutPath, callback);
    }

    /**
     * Each missing piece ends this call and starts fetching that piece. With no client,
     * getOssConfig runs and nothing is retried. With no folder, the folder is fetched and this
     * method is called again. With no bucket, getOssConfig runs. Only the missing-folder case
     * retries automatically; on the other early returns the callback is not called.
     */
    public void uploadFile(int type, int id, int imageType, String outPutPath, OnUploadCallback callback) {

        if (oss == null) {
            getOssConfig();
            return;
        }

        try {
            File file = new File(outPutPath);
            // File.length returns 0 for a missing or empty file, so both end the upload silently;
            // an exception here is only logged and the upload goes on.
            if (0 == file.length()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String prefix = "";
        String suffix = "";
        // Types not listed keep an empty prefix and suffix, and for types 6 and 15 so do image
        // types outside the listed values.
        switch (type) {
            case 1:
                prefix = "mark_exception_";
                break;
            case 9:
                prefix = "material_apply";
                break;
            case 10:
                prefix = "health_certificate_";
                break;
            case 11:
                prefix = "id_card_front_";
                break;
            case 12:
                prefix = "id_card_back_";
                break;
            case 13:
                prefix = "hs_";
                break;
            case 14:
                prefix = "ym_";
                break;
            case 4:
                suffix = "_face_register";
                break;
            case 5:
                suffix = "_face_compare";
                break;
            case 3:
                prefix = "contactless_";
                break;
            case 6:
                if (imageType == 2) {
                    suffix = "_" + System.currentTimeMillis() + "_equipment";
                } else if (imageType == 0) {
                    suffix = "_" + System.currentTimeMillis() + "_dress";
                } else if (imageType == 1) {
                    suffix = "_" + System.currentTimeMillis() + "_license";
                }
                break;
            case 15:
                if (imageType == 0) {
                    prefix = "car_";
                } else if (imageType == 1) {
                    prefix = "car_frame_";
                } else if (imageType == 2) {
                    prefix = "car_driver_license_";
                } else if (imageType == 3) {
                    prefix = "car_battery_";
                }
                break;
        }

        String objectKey;
        // Without an id, the key uses the millisecond time in hex plus the account's hId and
        // ignores the suffix: type 10 at time 255 with hId 7 gives "health_certificate_ff7.jpg".
        // With id 42 and type 4, the key is "42_face_register.jpg".
        if (id <= 0) {
            int hId = AccountInfoManager.gethId();
            objectKey = prefix + Long.toHexString(System.currentTimeMillis()).toLowerCase() + hId + ".jpg";
        } else {
            objectKey = prefix + id + suffix + ".jpg";
        }

        String ossUploadPath = getOssUploadPath(type);
        // The re-entry finds the folder just cached, so it goes on to the bucket check instead of
        // fetching again.
        if (StringUtils.isBlank(ossUploadPath)) {
            getOssUploadPathFormNet(type, new ResultCallback() {
                @Override
                public void successCallBack(JSONObject jsonStr) {
                    uploadFile(type, id, imageType, outPutPath, callback);
                }
            });
            return;
        }

        String bucketName = PrefUtils.getString(YiHeApplication.getContext(), "oss_BucketName", "");
        if (StringUtils.isBlank(bucketName)) {
            getOssConfig();
            return;
        }
        // The key is appended to the folder with no separator added, so folder "a/" and key
        // "42.jpg" give "a/42.jpg".
        PutObjectRequest put = new PutObjectRequest(bucketName, ossUploadPath + objectKey, outPutPath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // Both outcomes are re-posted to the main looper, so the callback can update views
        // whatever thread the SDK reports on.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUploadSuccess(request, result);
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Failure details go only to the log; onUploadFailure receives no error data.
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    Log.e("ErrorCode", String.valueOf(serviceException.getErrorCode()));
                    Log.e("RequestId", String.valueOf(serviceException.getRequestId()));
                    Log.e("HostId", String.valueOf(serviceException.getHostId()));
                    Log.e("RawMessage", String.valueOf(serviceException.getRawMessage()));
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUploadFailure();
                    }
                });

            }
        });
    }

    /**
     * Deletes the object named by a full file URL. A URL with no parseable path is ignored, and a
     * missing bucket starts getOssConfig without deleting. The outcome is only logged.
     */
    public void deleteFile(String ossFileUrl) {
        String ossPath = getOssPath(ossFileUrl);
        if (StringUtils.isBlank(ossPath)) {
            return;
        }
        String bucketName = PrefUtils.getString(YiHeApplication.getContext(), "oss_BucketName", "");
        if (StringUtils.isBlank(bucketName)) {
            getOssConfig();
            return;
        }
        DeleteObjectRequest deleteObjectRequest = new DeleteObjectRequest(bucketName, ossPath);
        oss.asyncDeleteObject(deleteObjectRequest, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                LogOut.showLog("deleteOssFile", "删除成功:" + ossFileUrl);
            }

            @Override
            public void onFailure(DeleteObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                LogOut.showLog("deleteOssFile", "删除失败:" + ossFileUrl);
            }
        });
    }

    /**
     * Turns a file URL into an object name by dropping the path's leading slash, so path
     * "/dir/a.jpg" becomes "dir/a.jpg". Blank or malformed input returns an empty string.
     */
    public String getOssPath(String url) {
        try {
            if (!StringUtils.isBlank(url)) {
                URL aURL = new URL(url);
                return aURL.getPath().replaceFirst("/", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * uploadFile posts both methods to the main thread.
     */
    public interface OnUploadCallback {
        public void onUploadSuccess(PutObjectRequest request, PutObjectResult result);

        public void onUploadFailure();
    }
}

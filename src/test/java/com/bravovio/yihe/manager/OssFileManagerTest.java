/*
 * Signs in through the app's own HttpUtil LOGIN request, loads the object-store settings with
 * OssFileManager.getOssConfig, and uploads a temporary file with uploadFile. The file is then read
 * back through a presigned public URL and its bytes are compared. Results arrive through
 * callbacks, which fill AtomicReferences that waitFor polls; the steps depend on each other in
 * this order, since the upload reads the rider id stored at sign-in and needs the client built
 * from the settings.
 */
package com.bravovio.yihe.manager;

import static com.bravovio.yihe.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bravovio.yihe.AppTestSupport;
import com.bravovio.yihe.bean.LoginBean;
import com.bravovio.yihe.bean.request.UserLoginReqBean;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

/** STS credentials from getOssStsToken, then an upload the way the certificate screens make it. */
@RunWith(RobolectricTestRunner.class)
public class OssFileManagerTest {

    @BeforeClass
    public static void servers() {
        AppTestSupport.backend();
    }

    private static void signIn(String name, String pass) {
        Context ctx = RuntimeEnvironment.getApplication();
        UserLoginReqBean req = new UserLoginReqBean();
        req.name = name;
        req.pass = pass;
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        // Only success is captured, so the wait below ends only when the login answer has arrived.
        HttpUtil.post(ctx, HttpURL.LOGIN, JsonUitls.parameters(ctx, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject json) {
                answer.set(json);
            }
        });
        waitFor(() -> answer.get() != null);
        // Storing the answer sets the rider id that uploadFile reads below.
        AccountInfoManager.initValue(new Gson().fromJson(answer.get().toString(), LoginBean.class).data);
    }

    @Test
    public void healthCertificateUploadsToTheObjectStore() throws Exception {
        signIn("YH13800000001", "Rider001a");
        OssFileManager oss = OssFileManager.getInstance();
        oss.getOssConfig(); // MainActivity.onCreate
        // The upload needs both the client and a bucket name, so the test waits until both are
        // set.
        waitFor(() -> oss.getOss() != null && !oss.getOssBucketName().isEmpty());

        File photo = File.createTempFile("certificate", ".jpg");
        byte[] bytes = "a certificate photo".getBytes("UTF-8");
        Files.write(photo.toPath(), bytes);
        AtomicReference<Object> result = new AtomicReference<>();
        // Type 10 with rider id 1001 gives a key under health/ that ends in
        // health_certificate_1001.jpg, as asserted below.
        oss.uploadFile(10, AccountInfoManager.gethId(), photo.getPath(), new OssFileManager.OnUploadCallback() {
            @Override
            public void onUploadSuccess(PutObjectRequest request, PutObjectResult r) {
                result.set(request);
            }

            @Override
            public void onUploadFailure() {
                // Failure sets a marker instead of leaving the reference null, so the wait ends
                // either way and the check below fails at once.
                result.set("failed");
            }
        });
        waitFor(() -> result.get() != null);

        assertNotEquals("failed", result.get());
        PutObjectRequest request = (PutObjectRequest) result.get();
        assertEquals("yihe/101/health/health_certificate_1001.jpg", request.getObjectKey());
        // The screens show what they uploaded through the object's public URL.
        String url = oss.getOss().presignPublicObjectURL(request.getBucketName(), request.getObjectKey());
        assertNotNull(url);
        // Reading the bytes back through the public URL shows the stored object matches what was
        // written.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}

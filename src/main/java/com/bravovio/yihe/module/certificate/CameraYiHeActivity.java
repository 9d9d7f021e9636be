package com.bravovio.yihe.module.certificate;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.util.FileUtils;
import com.bravovio.yihe.util.LogOut;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 证件拍照
 * Camera screen for certificate and ID card photos. It is started for result with request code 19
 * and answers with result code 20 and the saved JPEG path in "result" (read it with getResult), or
 * with 21 when the user asks for the album instead. "input" names the caller; SubmitIdcardInfo
 * picks album photos itself, so the album button is hidden there and "type" (1 front, 2 back)
 * selects the ID card hint.
 */
public class CameraYiHeActivity extends BaseActivity implements SurfaceHolder.Callback {
    public static final int REQUEST_CODE = 19;
    public static final int RESULT_PHOTO = 20;
    public static final int RESULT_ALBUM = 21;
    private static final String INPUT_ID_CARD = "SubmitIdcardInfoYiHeActivity";

    private SurfaceView surfaceView;
    private ImageView btnBack, btnTakePhoto;
    private TextView btnAlbum, tvHint;
    private Camera camera;
    private boolean surfaceReady;
    private boolean taking;

    /**
     * @param type passed on as the "type" extra; the result comes back under request code 19
     */
    public static void openCertificateCamera(Activity activity, int type) {
        Intent intent = new Intent(activity, CameraYiHeActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * @return the photo's file path from a result-code-20 answer
     */
    public static String getResult(Intent data) {
        return data == null ? null : data.getStringExtra("result");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_camera);
        initView();
        initListener();
    }

    private void initView() {
        surfaceView = findViewById(R.id.surface_view);
        btnBack = findViewById(R.id.btn_back);
        btnTakePhoto = findViewById(R.id.btn_take_photo);
        btnAlbum = findViewById(R.id.btn_album);
        tvHint = findViewById(R.id.tv_hint);
        surfaceView.getHolder().addCallback(this);

        if (TextUtils.equals(getIntent().getStringExtra("input"), INPUT_ID_CARD)) {
            btnAlbum.setVisibility(View.GONE);
            tvHint.setText(getIntent().getIntExtra("type", 1) == 2 ? R.string.camera_hint_id_card_back
                    : R.string.camera_hint_id_card_positive);
        } else {
            tvHint.setText(R.string.camera_hint_certificate);
        }
    }

    private void initListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller opens the system album when it gets 21.
                setResult(RESULT_ALBUM);
                finish();
            }
        });
        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void openCamera() {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            // The camera is missing or held by another app.
            camera = null;
        }
        if (camera == null) {
            LogOut.showToast(getApplicationContext(), R.string.camera_open_failed);
            finish();
            return;
        }
        // The screen is portrait and the sensor landscape: turn the preview and the saved JPEG.
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setRotation(90);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        if (surfaceReady) {
            startPreview(surfaceView.getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        taking = false;
    }

    private void takePhoto() {
        // One picture at a time; a second tap while saving is ignored.
        if (camera == null || taking) {
            return;
        }
        taking = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                savePhoto(data);
            }
        });
    }

    private void savePhoto(byte[] data) {
        File file = FileUtils.createFile(getExternalCacheDir(), "IMG_", ".jpg");
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            outputStream.write(data);
        } catch (IOException e) {
            e.printStackTrace();
            LogOut.showToast(getApplicationContext(), R.string.camera_save_failed);
            // takePicture stops the preview; it is started again for another try.
            taking = false;
            camera.startPreview();
            return;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("result", file.getAbsolutePath());
        setResult(RESULT_PHOTO, intent);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}

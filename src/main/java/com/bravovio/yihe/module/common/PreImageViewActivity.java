/*
 * Full-screen portrait viewer that loads the image URL passed in the launching intent into a
 * zoomable PhotoView through Glide, with a back button that closes it.
 */
package com.bravovio.yihe.module.common;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bravovio.yihe.R;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.util.StringUtils;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * Shows the image passed via {@link #IMAGE_URL} in a zoomable view.
 */
public class PreImageViewActivity extends BaseActivity {

    /**
     * Intent extra key callers must use to pass the image URL.
     */
    public static final String IMAGE_URL = "image_url";

    private PhotoView photoView;
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_preimageview);

        // initData must come first because initView reads the imageUrl it fills in.
        initData();
        initView();
    }

    public void initData(){
        imageUrl = getIntent().getStringExtra(IMAGE_URL);
    }

    public void initView(){
        photoView = findViewById(R.id.photo_view);

        // A missing or blank URL skips loading, leaving the photo view empty rather than failing.
        if(!StringUtils.isBlank(imageUrl)){
            Glide.with(this)
                    .load(imageUrl).into(photoView);
        } 

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

package com.bravovio.yihe.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bravovio.yihe.framework.onActivityForResult.OnActivityForResultUtils;
import com.bravovio.yihe.util.PermissionsUtils;

/**
 * Activity基类
 * <p>
 * Subclasses request their own window features, orientation and content view after
 * super.onCreate, so nothing is added to the window here.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 当前Activity
     */
    protected Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
    }

    /**
     * 权限申请结果交给 PermissionsUtils，由它回调 chekPermissions 传入的监听
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 页面返回结果交给 OnActivityForResultUtils，由它回调 startActivityForResult 时登记的监听
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnActivityForResultUtils.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Extends the uCrop cropping screen so that activity results and permission results also reach the
 * app's shared OnActivityForResultUtils and PermissionUtil helpers after uCrop has handled them.
 */
package com.bravovio.yihe.manager;

import android.content.Intent;

import com.bravovio.yihe.framework.PermissionUtil;
import com.bravovio.yihe.framework.onActivityForResult.OnActivityForResultUtils;
import com.yalantis.ucrop.UCropActivity;

public class MyUCropActivity extends UCropActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Calling super first lets uCrop handle the result before the app-wide helper sees the
        // same result.
        OnActivityForResultUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same order as above: uCrop sees the permission result first, then the shared helper.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}

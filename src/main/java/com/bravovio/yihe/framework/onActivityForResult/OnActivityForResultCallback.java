/*
 * Listener for OnActivityForResultUtils: cancel or success runs first, then result, for each
 * returned activity.
 */
package com.bravovio.yihe.framework.onActivityForResult;

import android.content.Intent;

public interface OnActivityForResultCallback {
    void cancel(Intent data);

    void result(Integer resultCode, Intent data);

    void success(Integer resultCode, Intent data);
}

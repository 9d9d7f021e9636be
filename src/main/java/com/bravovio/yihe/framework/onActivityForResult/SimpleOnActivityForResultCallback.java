/*
 * Base callback with empty result and cancel, so subclasses only need to implement success.
 */
package com.bravovio.yihe.framework.onActivityForResult;

import android.content.Intent;

public abstract class SimpleOnActivityForResultCallback implements OnActivityForResultCallback {

    @Override
    public void result(Integer resultCode, Intent data) {

    }

    @Override
    public void cancel(Intent data) {

    }
}

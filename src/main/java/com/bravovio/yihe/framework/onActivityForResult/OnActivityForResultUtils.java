/*
 * Routes activity results to callbacks kept by request code, so a caller can pass a listener
 * instead of overriding onActivityResult itself. Each start method adds the callback to the shared
 * static map and then launches the activity. The host activity must forward its onActivityResult
 * to this class, which takes the whole list for that code out of the map and dispatches to every
 * entry.
 */
package com.bravovio.yihe.framework.onActivityForResult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnActivityForResultUtils {


    /**
     * startActivityForResult_集
     */
    public static Map<Integer, List<OnActivityForResultCallback>> resultMap = new HashMap<>();

    public static void startActivityForResult(Activity activity, Integer requestCode, Intent intent, OnActivityForResultCallback onResult) {

        if (resultMap.get(requestCode) == null) {
            List<OnActivityForResultCallback> listCallback = new ArrayList<>();
            resultMap.put(requestCode, listCallback);
        }
        // Inserting at index 0 makes the most recently registered callback run first when several
        // share one request code.
        resultMap.get(requestCode).add(0, onResult);
        activity.startActivityForResult(intent, requestCode.intValue());

    }

    public static void startActivityForResult(Activity activity, Integer requestCode, Intent intent, Bundle options, OnActivityForResultCallback onResult) {

        if (resultMap.get(requestCode) == null) {
            List<OnActivityForResultCallback> listCallback = new ArrayList<>();
            resultMap.put(requestCode, listCallback);
        }
        resultMap.get(requestCode).add(0, onResult);
        activity.startActivityForResult(intent, requestCode.intValue(), options);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The list is removed before dispatch, so a callback registered during dispatch lands in a
        // new list and waits for the next result; a code with no list is ignored.
        List<OnActivityForResultCallback> onResultCallbacks = resultMap.remove(requestCode);
        if (onResultCallbacks != null) {
            for (OnActivityForResultCallback onResultCallback : onResultCallbacks) {
                // RESULT_CANCELED (0) goes to cancel; every other code, including RESULT_OK (-1)
                // and custom codes, goes to success.
                if (resultCode == Activity.RESULT_CANCELED) {
                    onResultCallback.cancel(data);
                } else {
                    Log.e("TAG", "resultCode:" + requestCode + " data:" + (data == null));
                    onResultCallback.success(resultCode, data);
                }
                onResultCallback.result(resultCode, data);
            }
            onResultCallbacks.clear();
        }
    }
}

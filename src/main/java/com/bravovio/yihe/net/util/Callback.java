/*
 * Two-method contract for JSON results: one for success, one for errors.
 */
package com.bravovio.yihe.net.util;

import org.json.JSONObject;

public interface Callback {

    void successCallBack(JSONObject object);

    void errorCallBack(JSONObject object);
}

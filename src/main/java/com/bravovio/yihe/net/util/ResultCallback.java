/*
 * Default error handling for request callbacks: errorCallBack takes the "msg" field of the error
 * object, or network_bad_error when it is missing or empty, and shows it as a toast through the
 * UIUtils handler; subclasses implement successCallBack.
 */
package com.bravovio.yihe.net.util;

import android.text.TextUtils;

import com.bravovio.yihe.R;
import com.bravovio.yihe.util.LogOut;
import com.bravovio.yihe.util.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResultCallback implements Callback {

	@Override
	public void errorCallBack(JSONObject jsonObject){
		// A null jsonObject or a missing "msg" leaves msg empty, so the fallback text is used.
		String msg="";
		try {
			if(jsonObject!=null)
				msg=jsonObject.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			final String text=TextUtils.isEmpty(msg) ? UIUtils.getString(R.string.network_bad_error) : msg;
			// The toast is posted through the UIUtils handler, not shown from the calling thread.
			UIUtils.getHandler().post(new Runnable() {
				@Override
				public void run() {
					LogOut.showToast(UIUtils.getContext(),text);
				}
			});
		}
	}


}

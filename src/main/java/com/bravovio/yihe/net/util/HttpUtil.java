/*
 * Sends the app's HTTP requests through the async HTTP library and turns each outcome into
 * callbacks or Handler messages. The get and post helpers share one static client and set its
 * timeout before every call. The JSON post with a ResultCallback reads the server's "status"
 * field: 1 calls successCallBack, -2 starts the token-failure exit, and any other value reaches
 * errorCallBack with a "msg" filled in where possible. The uploadFile variants check the file,
 * send it as multipart form data on a fresh client each time, and report through the same
 * callback. The remaining helpers check connectivity, build Handler messages and convert a map to
 * name/value pairs.
 */
package com.bravovio.yihe.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bravovio.yihe.R;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.util.ExitAppUtils;
import com.bravovio.yihe.util.UIUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@function:网络请求工具类
 */
public class HttpUtil {

	/**
	 * Charset used to encode the JSON body of the post overloads that take a String.
	 */
	private static String mEncode = "UTF-8";
	/**
	 * Timeout in milliseconds (8 s), set on the shared client before each request made through it.
	 */
	private static int mTimeOut = 8*1000;

	/**
	 * Shared by get, post and the Handler-based connectivity check, so timeout and headers set on
	 * it apply to every later request on it; uploadFile uses its own local clients instead.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * @Description: 异步get请求
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		// Reset on each call because the client is shared, so a request always runs with mTimeOut.
		client.setTimeout(mTimeOut);
		client.get(url, params, responseHandler);
	}

	/**
	 * @Description: 异步get请求
	 * @param url
	 * @param responseHandler
	 */
	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		client.setTimeout(mTimeOut);
		client.get(url, responseHandler);
	}

	/**
	 * @Description: 异步post请求
	 * @param url
	 * @param params
	 * @param responseHandler
	 */
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.setTimeout(mTimeOut);
		client.post(url, params, responseHandler);
	}

	/**
	 * Sent as the request Content-Type for the JSON post overloads, matching the UTF-8 body built
	 * from mEncode.
	 */
	private static String contentType = "application/json; charset=UTF-8";

	/**
	 * @Description: 异步post请求
	 * @param contex
	 * @param url
	 * @param jsonstr
	 * @param resultCallback
	 */
	@SuppressWarnings("deprecation")
	public static void post(Context contex, String url, String jsonstr, final ResultCallback resultCallback) {
		// The body is only logged here as a query-style string for reading; the request itself
		// sends it as the POST entity.
		Log.e("请求链接：",url+"?data="+jsonstr.replace("#", "%"));
		client.setTimeout(mTimeOut);
		StringEntity entity = null;
		try {
			// addHeader stays on the shared client, so the Accept header also goes out with later
			// get and post requests.
			client.addHeader("Accept", "application/json");
			// If UTF-8 is not available this throws, the request is never sent, and resultCallback
			// is not called.
			entity = new StringEntity(jsonstr, mEncode);
			client.post(contex, url, entity, contentType, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						Log.e("响应结果",response.toString());
						// getInt throws when "status" is missing or not a number; the outer catch
						// then reports network_bad_error. Example: {"msg":"ok"} with no status
						// goes to that catch.
						int status = response.getInt("status");
						// With a null callback even status 1 falls into the else branch, but each
						// path there checks the callback again before using it.
						if (resultCallback!=null&&status==1) {
							resultCallback.successCallBack(response);
						}else{
							// Status -2 calls tokenFailure and does not call errorCallBack, so the
							// caller gets no callback for this case.
							if(status==-2){
								UIUtils.getString(R.string.your_account_is_already_logged_in_on_another_device);
								ExitAppUtils.getInstance().tokenFailure();
							}else{
								// statusCode is optional: if it is missing, msgInt stays 0 and the
								// server's own "msg" is kept. Example:
								// {"status":0,"statusCode":1003} gets its "msg" replaced with
								// Status2Msg.status2Msg(1003, response) before errorCallBack.
								int msgInt=0;
								try {
									msgInt=response.getInt("statusCode");
								} catch (JSONException e) {
								}
								if (msgInt!=0) {
									response.putOpt("msg", Status2Msg.status2Msg(msgInt, response));
								}
								if (resultCallback!=null) {
									resultCallback.errorCallBack(response);
								}
							}
						}
					} catch (JSONException e) {
						// Any JSON error while reading the response becomes a fresh object whose
						// "msg" is network_bad_error, so ResultCallback can show a readable text.
						e.printStackTrace();
						if(resultCallback!=null){
							JSONObject responseT=null;
							try {
								responseT=new JSONObject().putOpt("msg", UIUtils.getString(R.string.network_bad_error));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							resultCallback.errorCallBack(responseT);
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
					// A failure with a JSON error body still passes only a generic
					// network_httperror message to the caller; the server body is not forwarded.
					if(resultCallback!=null){
						JSONObject response=null;
						try {
							response=new JSONObject().putOpt("msg", UIUtils.getString(R.string.network_httperror));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						resultCallback.errorCallBack(response);
					}
					// The library's own failure handling runs after the caller's callback here,
					// while the upload handlers call super first.
					super.onFailure(statusCode, headers, throwable, errorResponse);
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					// The same as the JSON failure case, for bodies the library could not parse as
					// JSON.
					if(resultCallback!=null){
						JSONObject response=null;
						try {
							response=new JSONObject().putOpt("msg", UIUtils.getString(R.string.network_httperror));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						resultCallback.errorCallBack(response);
					}
					super.onFailure(statusCode, headers, responseString, throwable);
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}


	/**
	 * @Description: 异步post请求
	 * @param contex
	 * @param url
	 * @param jsonstr
	 * @param responseHandler
	 */
	@SuppressWarnings("deprecation")
	public static void post(Context contex, String url, String jsonstr, JsonHttpResponseHandler responseHandler) {
		// Raw variant: the caller's handler gets the library callbacks directly, with no status
		// checks or message mapping.
		Log.e("请求链接：",url+"?data="+jsonstr.replace("#", "%"));
		client.setTimeout(mTimeOut);
		StringEntity entity = null;
		try {
			client.addHeader("Accept", "application/json");
			entity = new StringEntity(jsonstr, mEncode);
			client.post(contex, url, entity, contentType, responseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**文件上传
	 * @param file
	 * @param url
	 * @param resultCallback
     */
	public static void uploadFile(File file,String url,final ResultCallback resultCallback){
		// Fails early, without any network call, when the file is missing or empty; returning
		// right after keeps the request from being built.
		if(!file.exists()||file.length()<=0){
			if(resultCallback!=null){
				JSONObject msg=null;
				try {
					msg= new JSONObject().putOpt("msg","file does not exist");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				resultCallback.errorCallBack(msg);
			}
			return;
		}
		// A new client per upload, so mTimeOut and the Accept header of the shared client do not
		// apply; the library's default timeout is used.
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			RequestParams rp = new RequestParams();
			// put(String, File) checks the file and throws FileNotFoundException, which the outer
			// catch turns into the same "file does not exist" error.
			rp.put("image", file);
			rp.put("clientType", 2);
			// The rider id is read from AccountInfoManager when the request is built, not passed
			// in by the caller.
			rp.put("horsemanId", ""+ AccountInfoManager.gethId());//骑手ID
			client.post(url, rp, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if(resultCallback!=null){
						try {
							// A non-1 status passes the server response to errorCallBack
							// unchanged, so its own "msg" field is what ResultCallback shows.
							if(response.getInt("status")==1){//请求成功
								resultCallback.successCallBack(response);
							}else{
								resultCallback.errorCallBack(response);//请求失败
							}
						} catch (JSONException e) {
							e.printStackTrace();
							JSONObject msg=null;
							try {
								// A response without a numeric "status" is reported with the
								// network_bad_error text.
								msg= new JSONObject().putOpt("msg",UIUtils.getString(R.string.network_bad_error));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							resultCallback.errorCallBack(msg);
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
					// Every transport or HTTP error gives the caller only the network_httperror
					// text; status code and body are dropped.
					super.onFailure(statusCode, headers, throwable, errorResponse);
					if(resultCallback!=null){
						JSONObject msg=null;
						try {
							msg= new JSONObject().putOpt("msg", UIUtils.getString(R.string.network_httperror));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						resultCallback.errorCallBack(msg);
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					if(resultCallback!=null){
						JSONObject msg=null;
						try {
							msg= new JSONObject().putOpt("msg", UIUtils.getString(R.string.network_httperror));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						resultCallback.errorCallBack(msg);
					}
				}
				

				// Only delegates to the library; kept as a place to add upload progress handling.
				public void onProgress(long bytesWritten, long totalSize) {
					super.onProgress(bytesWritten, totalSize);
				}
				
				public void onRetry(int retryNo) {
					super.onRetry(retryNo);
				}
			});
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if(resultCallback!=null){
				JSONObject msg=null;
				try {
					msg= new JSONObject().putOpt("msg", "file does not exist");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				resultCallback.errorCallBack(msg);
			}
		}
	}

	/**文件上传
	 * @param file
	 * @param side
	 * @param url
	 * @param resultCallback
	 */
	public static void uploadFile(File file,int side,String url,final ResultCallback resultCallback){
		// Same flow as the two-argument upload; the extra "side" field goes into the form.
		if(!file.exists()||file.length()<=0){
			if(resultCallback!=null){
				JSONObject msg=null;
				try {
					msg= new JSONObject().putOpt("msg","file does not exist");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				resultCallback.errorCallBack(msg);
			}
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			RequestParams rp = new RequestParams();
			rp.put("image", file);
			rp.put("horsemanId", ""+AccountInfoManager.gethId());//骑手ID
			rp.put("clientType", 2);
			// side is sent as given; this code does not check its range.
			rp.put("side", side);//证件上传标示
			client.post(url, rp, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if(resultCallback!=null){
						try {
							if(response.getInt("status")==1){//请求成功
								resultCallback.successCallBack(response);
							}else{
								resultCallback.errorCallBack(response);//请求失败
							}
						} catch (JSONException e) {
							e.printStackTrace();
							JSONObject msg=null;
							try {
								msg= new JSONObject().putOpt("msg", UIUtils.getString(R.string.network_bad_error));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							resultCallback.errorCallBack(msg);
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					if(resultCallback!=null){
						JSONObject msg=null;
						try {
							msg= new JSONObject().putOpt("msg", UIUtils.getString(R.string.network_httperror));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						resultCallback.errorCallBack(msg);
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					if(resultCallback!=null){
						JSONObject msg=null;
						try {
							msg= new JSONObject().putOpt("msg", UIUtils.getString(R.string.network_httperror));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						resultCallback.errorCallBack(msg);
					}
				}
				

				public void onProgress(long bytesWritten, long totalSize) {
					super.onProgress(bytesWritten, totalSize);
				}
				
				public void onRetry(int retryNo) {
					super.onRetry(retryNo);
				}
			});
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if(resultCallback!=null){
				JSONObject msg=null;
				try {
					msg= new JSONObject().putOpt("msg", "file does not exist");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				resultCallback.errorCallBack(msg);
			}
		}
	}
	/**文件上传
	 * @param file
	 * @param url
	 * @param horsemanId
	 * @param resultCallback
	 */
	public static void uploadFile(File file,String url,int horsemanId,final ResultCallback resultCallback){
		// Same flow as the first uploadFile, but the rider id comes from the caller instead of
		// AccountInfoManager.
		if(!file.exists()||file.length()<=0){
			if(resultCallback!=null){
				JSONObject msg=null;
				try {
					msg= new JSONObject().putOpt("msg","file does not exist");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				resultCallback.errorCallBack(msg);
			}
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		try {
			RequestParams rp = new RequestParams();
			rp.put("image", file);
			rp.put("clientType", 2);
			// Sent as a string, with "" + turning the int into text, the same as the other two
			// variants.
			rp.put("horsemanId", ""+horsemanId);//骑手ID
			client.post(url, rp, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if(resultCallback!=null){
						try {
							if(response.getInt("status")==1){//请求成功
								resultCallback.successCallBack(response);
							}else{
								resultCallback.errorCallBack(response);//请求失败
							}
						} catch (JSONException e) {
							e.printStackTrace();
							JSONObject msg=null;
							try {
								msg= new JSONObject().putOpt("msg",UIUtils.getString(R.string.network_bad_error));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							resultCallback.errorCallBack(msg);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					if(resultCallback!=null){
						JSONObject msg=null;
						try {
							msg= new JSONObject().putOpt("msg", UIUtils.getString(R.string.network_httperror));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						resultCallback.errorCallBack(msg);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString, throwable);
					if(resultCallback!=null){
						JSONObject msg=null;
						try {
							msg= new JSONObject().putOpt("msg", UIUtils.getString(R.string.network_httperror));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						resultCallback.errorCallBack(msg);
					}
				}


				public void onProgress(long bytesWritten, long totalSize) {
					super.onProgress(bytesWritten, totalSize);
				}

				public void onRetry(int retryNo) {
					super.onRetry(retryNo);
				}
			});

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if(resultCallback!=null){
				JSONObject msg=null;
				try {
					msg= new JSONObject().putOpt("msg", "file does not exist");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				resultCallback.errorCallBack(msg);
			}
		}
	}

	/**
	 * When context is non-null, mHandler must be non-null or obtainMessage throws; with a null
	 * context nothing is sent.
	 */
	public static void httpClientFailedMsg(Context context, Handler mHandler) {
		if (context != null) {
			Message msg = mHandler.obtainMessage();
			// The what value 405 is the code the receiving Handler must test for this message.
			msg.what = 405;
			msg.obj = context.getResources().getString(R.string.network_httperror);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Only changes the given Message and does not send it, so the caller must send it afterwards;
	 * msg must not be null because it is logged first.
	 */
	public static void httpClientExceptionMsg(Context context, Message msg) {
		Log.e("", "Message"+"===="+msg.what);
		if (context != null) {
			// Overwrites the caller's what with 404 and sets obj to the network_bad_error text,
			// but only when context is non-null.
			msg.what = 404;
			msg.obj = context.getResources().getString(R.string.network_bad_error);
		}
	}

	/**
	 * Checks real reachability by fetching a small fixed resource through the shared client; the
	 * result comes back later on mHandler.
	 */
	public static final void isConnectingToInternet(final Handler mHandler) {
		get("http://m.baidu.com/favicon.ico?t=" + System.currentTimeMillis(), null, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, Header[] headers, byte[] bytes) {
				// Only a 200 sends message 6; any other success code sends nothing, so the
				// receiver may get no message at all.
				if (arg0 == 200) {
					mHandler.sendEmptyMessage(6);
				}
			}
			@Override
			public void onFailure(int arg0, Header[] headers, byte[] bytes,Throwable throwable) {
				// Any failure, including a timeout after mTimeOut, sends message 7.
				mHandler.sendEmptyMessage(7);
			}

		});
	}

	/**
	 * @Description: 用于map集合转List<NameValuePair>
	 * @Return: List<NameValuePair>
	 * @param data
	 * @return
	 */
	public static List<NameValuePair> transforMation(Map<String, String> data) {
		// A null map gives an empty list, never null; pairs follow the map's key iteration order.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if(data != null) {
			for (Object key : data.keySet()) {
				String name = key.toString();
				params.add(new BasicNameValuePair(name, data.get(name)));
			}
		}
		return params;
	}

	/**
	 * Asks the system only whether some network is connected, without making a request, so it
	 * returns at once; a null context or missing service gives false.
	 */
	public static boolean isConnectingToInternet(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// Returns true on the first network in the CONNECTED state; connecting or
					// suspended networks do not count.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
}

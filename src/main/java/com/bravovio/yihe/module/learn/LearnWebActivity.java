/*
 * Hosts a web-based learning page in a full-screen, portrait WebView and lets that page reach
 * native features through a JavaScript bridge. onCreate builds the view, then initWebView
 * configures the WebView, attaches a WebViewClient that drives a loading dialog and a reload
 * button, and loads a URL carrying the account token and a feature bitmask. The page can close the
 * activity or ask for an HTTP POST, which runs on the main thread through the handler and returns
 * its JSON result by calling the page's httpPostReslove script function. The back key walks
 * WebView history before leaving, and onDestroy clears the dialog and WebView fields that pending
 * callbacks check.
 */
package com.bravovio.yihe.module.learn;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.yihe.R;
import com.bravovio.yihe.ServiceCofig;
import com.bravovio.yihe.base.BaseActivity;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.net.util.HttpURL;
import com.bravovio.yihe.net.util.HttpUtil;
import com.bravovio.yihe.net.util.JsonUitls;
import com.bravovio.yihe.net.util.ResultCallback;
import com.bravovio.yihe.util.LogOut;

import org.json.JSONException;
import org.json.JSONObject;

public class LearnWebActivity extends BaseActivity {
    private LinearLayout llWeb;
    private TextView btnLoad;
    private WebView webView;
    private LoadingProgressDialog loadingProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉顶部标题
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //设置screenOn不自动熄灭
        setContentView(R.layout.activity_learn_web);
        llWeb = (LinearLayout) findViewById(R.id.ll_web);
        btnLoad = (TextView) findViewById(R.id.btn_load);
        loadingProgressDialog = LoadingProgressDialog.createDialog(this, false);
        initWebView();
        initListener();
    }

    private void initListener() {
        btnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @SuppressWarnings("deprecation")
    private void initWebView() {
        // The WebView is created in code with the application context and added to llWeb instead
        // of being declared in the layout; onDestroy removes it from llWeb again before destroying
        // it.
        webView = new WebView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        llWeb.addView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存策略
        settings.setUseWideViewPort(true);// 将图片调整到适合webView的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setUseWideViewPort(true);// 将图片调整到适合webView的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingProgressDialog.show();
                btnLoad.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingProgressDialog.isShowing()) {
                    loadingProgressDialog.dismiss();
                    btnLoad.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadingProgressDialog.dismiss();
                LogOut.showToast(getApplicationContext(), R.string.network_httperror);
                btnLoad.setVisibility(View.VISIBLE);
            }
        });
        // limit is a bitmask of the account's features: learn adds 1 and exam adds 2, so an
        // account with both sends limit=3, exam only sends 2, and neither sends 0.
        int limit = 0;
        if(AccountInfoManager.hasLearn()){
            limit += 1;
        }
        if(AccountInfoManager.hasExam()){
            limit += 2;
        }

        String url = ServiceCofig.getLearnHost() + "/assessmentTraining/index.html#/home?token="+ AccountInfoManager.getToken() + "&clientType=2&version=1&debug=false&limit="+ limit+"&tokenId=" + AccountInfoManager.getTokenId() + "&new=1";
        LogOut.showLog("111",url);
        webView.loadUrl(url);
        // The page reaches JSInterface through the global object named WeBViewNativeBridge.
        webView.addJavascriptInterface(new JSInterface(), "WeBViewNativeBridge");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onPressBack()) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public boolean onPressBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Methods marked with JavascriptInterface are the only ones the page can call; they run on a
     * WebView background thread rather than the main thread.
     */
    public class JSInterface {
        @JavascriptInterface
        public void closeWebView() {
            finish();
        }
        @JavascriptInterface
        public void httpPost(final String url, final String data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The request is only sent while the current page has the learn host's scheme,
                    // host and port.
                    if (webView == null || !isLearnPage(webView.getUrl())) {
                        return;
                    }
                    loadingProgressDialog.show();
                    String s = JsonUitls.parameters(getApplicationContext(), data);
                    HttpUtil.post(getApplicationContext(), HttpURL.SERVER_ADDR + url, s, new ResultCallback() {
                        @Override
                        public void successCallBack(JSONObject response) {
                            // onDestroy sets webView and loadingProgressDialog to null, so a
                            // response that arrives after the activity is gone is dropped here.
                            if (webView == null || loadingProgressDialog == null) {
                                return;
                            }
                            try {
                                // Success and error both call the single page function
                                // httpPostReslove, so the request path is added to the response to
                                // let the page tell which request is being answered.
                                response.put("postResloveUrl", url);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // 以转义后的字符串字面量传给页面，避免响应内容破坏脚本
                            webView.loadUrl("javascript:httpPostReslove(" + JSONObject.quote(response.toString()) + ")");
                            loadingProgressDialog.dismiss();
                        }
                        @Override
                        public void errorCallBack(JSONObject errorResponse) {
                            if (webView == null || loadingProgressDialog == null) {
                                return;
                            }
                            try {
                                errorResponse.put("postResloveUrl", url);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            webView.loadUrl("javascript:httpPostReslove(" + JSONObject.quote(errorResponse.toString()) + ")");
                            loadingProgressDialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    private boolean isLearnPage(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri learn = Uri.parse(ServiceCofig.getLearnHost());
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(learn.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(learn.getHost())
                && page.getPort() == learn.getPort();
    }

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper; it is only used through post and handles no messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingProgressDialog != null) {
            if (loadingProgressDialog.isShowing()) {
                if (loadingProgressDialog.isShowing()) {
                    loadingProgressDialog.dismiss();
                }
            }
            loadingProgressDialog = null;
        }
        llWeb.removeView(webView);
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }
}

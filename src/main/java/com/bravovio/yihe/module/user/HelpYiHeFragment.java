/*
 * Loads the tutorial page for the current role into a WebView built at runtime and placed in
 * llWeb, with a loading dialog over each page load. A page start shows the dialog and hides the
 * reload button, a page finish closes the dialog, and a load error closes it, shows a network
 * toast and brings the reload button back. The dialog and the button are set up in onCreateView
 * before the first load starts. onDestroyView closes the dialog and tears the WebView down, after
 * which onPressBack returns false.
 */
package com.bravovio.yihe.module.user;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.yihe.R;
import com.bravovio.yihe.ServiceCofig;
import com.bravovio.yihe.dialog.LoadingProgressDialog;
import com.bravovio.yihe.general.AccountInfoManager;
import com.bravovio.yihe.util.LogOut;

/**
 * 使用教程
 * Shows the usage tutorial page from the learn host in a WebView. MainActivity gives the Back key
 * to onPressBack first, so Back walks the page history before leaving the app.
 */
public class HelpYiHeFragment extends Fragment {
    /**
     * Holds the WebView created in initWebView; onDestroyView removes it from here before
     * destroying it.
     */
    private LinearLayout llWeb;
    /**
     * Reload button, hidden while a page loads and shown again only after a load error.
     */
    private TextView btnLoad;
    private WebView webView;
    private LoadingProgressDialog loadingProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        llWeb = view.findViewById(R.id.ll_web);
        btnLoad = view.findViewById(R.id.btn_load);
        // Must exist before initWebView starts the first load, because onPageStarted calls show on
        // it.
        loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        initWebView();
        btnLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the WebView's current page.
                webView.reload();
            }
        });
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Created in code, as in LearnWebActivity, so onDestroyView can detach it before destroying it.
        webView = new WebView(getActivity().getApplicationContext());
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        llWeb.addView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);// 将图片调整到适合webView的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens inside this WebView instead of going to another app; returning
                // true tells the WebView the load is handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs for every page start, including followed links and reloads, so each
                // navigation gets the dialog.
                loadingProgressDialog.show();
                btnLoad.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                closeLoading();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                closeLoading();
                LogOut.showToast(getContext(), R.string.network_httperror);
                // The next onPageStarted hides the button again, so it is visible only while the
                // last load has failed.
                btnLoad.setVisibility(View.VISIBLE);
            }
        });
        // The tutorial differs for riders (role 0) and store staff, so the role goes with the url.
        String url = ServiceCofig.getLearnHost() + "/tutorial/index.html?role=" + AccountInfoManager.getHorsemanRole();
        webView.loadUrl(url);
    }

    /**
     * @return true when the WebView went back one page and the key is used up
     */
    public boolean onPressBack() {
        // webView is null once onDestroyView has run, so Back then falls through to the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Dismisses only when showing, so both onPageFinished and onDestroyView can call it without a
     * check of their own.
     */
    private void closeLoading() {
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the dialog in case the view goes away mid-load, so it does not stay on screen.
        closeLoading();
        if (webView != null) {
            // Detaches, destroys and then nulls the field, so a later onPressBack never touches a
            // destroyed WebView.
            llWeb.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }
}

/*
 * A non-cancelable web dialog: initView loads getUrl into a WebView with JavaScript enabled and
 * registers a JsInterface under JS_NAME. The page's calls arrive on a WebView thread and are moved
 * to the main thread before the overridable onRealNameCallback and onRealNameClose run. The back
 * key and the default close both dismiss the dialog.
 */
package com.m3839.sdk.common.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.m3839.sdk.common.R;
import com.m3839.sdk.common.util.HandlerUtils;

/**
 * 描述：加载 getUrl() 的网页弹窗；页面通过 JS 对象 hykbJs 回调 onRealNameCallback / onRealNameClose
 */
public abstract class AbstractWebDialog extends AbstractDialog {
    public static final String JS_NAME = "hykbJs";

    public WebView webView;

    public abstract String getUrl();

    @Override
    public int getLayoutId() {
        return R.layout.hykb_common_dialog_web;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setCancelable(false);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new JsInterface(), JS_NAME);
        webView.loadUrl(getUrl());
    }

    @Override
    public boolean isBanKeyCodeBack() {
        return true;
    }

    @Override
    public void onKeyCodeBackListener() {
        dismiss();
    }

    /**
     * Does nothing by default, so the dialog stays open until a subclass acts on the result.
     */
    public void onRealNameCallback(int code, String msg) {
    }

    public void onRealNameClose(int code, String msg) {
        dismiss();
    }

    public class JsInterface {
        @JavascriptInterface
        public void onRealNameCallback(int code, String msg) {
            HandlerUtils.runOnMainThread(() -> AbstractWebDialog.this.onRealNameCallback(code, msg));
        }

        @JavascriptInterface
        public void onRealNameClose(int code, String msg) {
            HandlerUtils.runOnMainThread(() -> AbstractWebDialog.this.onRealNameClose(code, msg));
        }
    }
}

/*
 * A listener with one method per WebViewClient page, resource, error and SSL event, each taking
 * the WebView that raised it.
 */
package com.valvavan.mobile.zyy.views.widget.webview.callback;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

public interface OnWebViewClientListener {
    boolean ShouldOverrideUrlLoading(WebView view, String url);

    void OnLoadResource(WebView view, String url);

    void OnPageCommitVisible(WebView view, String url);

    void OnPageFinished(WebView view, String url);

    void OnPageStarted(WebView view, String url, Bitmap favicon);

    void OnReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

    /**
     * The handler keeps the load waiting until proceed or cancel is called on it.
     */
    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}

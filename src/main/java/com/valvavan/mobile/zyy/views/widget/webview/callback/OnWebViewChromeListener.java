/*
 * Lets the caller take over the web page's script dialogs, load-progress updates and file-picker
 * requests. The view passes these on only while its chrome flag is on. The boolean methods return
 * whether the listener handled the event, and the view hands that answer back as the event's
 * result.
 */
package com.valvavan.mobile.zyy.views.widget.webview.callback;

import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface OnWebViewChromeListener {
    boolean OnJsAlert(WebView webView, String url, String message, JsResult result);

    boolean OnJsConfirm(WebView webView, String url, String message, JsResult result);

    boolean OnJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult);

    boolean OnJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult);

    /**
     * In listener mode the view does not update its own progress bar, so showing progress is up to
     * this method.
     */
    void onProgressChanged(WebView webView, int progress);

    void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType);

    void openFileChooser(ValueCallback<Uri> uploadMsg);

    void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
}

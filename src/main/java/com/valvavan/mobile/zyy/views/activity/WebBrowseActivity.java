/*
 * Hosts a BaseWebView for the bundle's URL, with flags for the share button, in-page back
 * navigation and the header. initViews reads the bundle, registers the activity as both chrome and
 * client listener, exposes two JavaScriptBridge objects, sets RESULT_RELOAD and then loads the
 * page. After that, page events drive the rest. Progress moves the bar. A finished load asks the
 * page for its share texts when sharing is on. A file request from the page goes through the
 * generated permission dispatcher, parks the page's callback in uploadMsg or uploadMsgs, and
 * answers it from onActivityResult. The share texts start from the bundle and are replaced by
 * whatever the page reports.
 */
package com.valvavan.mobile.zyy.views.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.utils.AppDataManager;
import com.valvavan.mobile.zyy.utils.JavaScriptBridge;
import com.valvavan.mobile.zyy.views.base.BaseActivity;
import com.valvavan.mobile.zyy.views.widget.webview.BaseWebView;
import com.valvavan.mobile.zyy.views.widget.webview.callback.OnWebViewChromeListener;
import com.valvavan.mobile.zyy.views.widget.webview.callback.OnWebViewClientListener;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * 网页：shows the bundle's URL under its title. Back goes back in the page first. The page can
 * close the screen (finishWeb) and hand over its share texts (getWebPageData).
 */
@RuntimePermissions
public class WebBrowseActivity extends BaseActivity implements OnWebViewChromeListener, OnWebViewClientListener,
        JavaScriptBridge.JSToNativeCallback, JavaScriptBridge.JSToNativeFinishCallback {

    /**
     * CycleFragment reloads its stored page when this screen ends with this result.
     */
    public static final int RESULT_RELOAD = 211;
    /**
     * The request code onActivityResult checks before answering a pending chooser.
     */
    private static final int REQUEST_FILE_CHOOSER = 1;

    private BaseWebView webView;
    private ProgressBar progressBar;
    /**
     * Loaded once and also appended to the shared text.
     */
    private String url;
    private String shareBody;
    private String shareTitle;
    /**
     * Set from the bundle; it controls both the right button and whether the page is asked for
     * share data.
     */
    private boolean showShareBtn;
    /**
     * When false, back closes the screen even if the page has history.
     */
    private boolean canBack;
    /**
     * The pending chooser callback for the single-Uri openFileChooser hooks; it is cleared once
     * answered so it receives exactly one value.
     */
    private ValueCallback<Uri> uploadMsg;
    /**
     * The pending Uri[] callback from onShowFileChooser, cleared after one answer in the same way.
     */
    private ValueCallback<Uri[]> uploadMsgs;

    @Override
    public int setLayoutID() {
        return R.layout.activity_web_browse;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        webView = (BaseWebView) findViewById(R.id.custom_view);
        progressBar = (ProgressBar) findViewById(R.id.pageloading_Bar);
        Bundle bundle = AppDataManager.getDataBundle(getIntent());
        // Without extras an empty bundle is used, so every default below applies.
        if (bundle == null) {
            bundle = new Bundle();
        }
        setTitle(bundle.getString("title", ""));
        url = bundle.getString("URL", "");
        shareBody = bundle.getString("shareBody", "");
        shareTitle = bundle.getString("shareTitle", "");
        showShareBtn = bundle.getBoolean("showShareBtn", false);
        // Defaults to true, so back first navigates inside the page.
        canBack = bundle.getBoolean("canBack", true);
        if (!bundle.getBoolean("header_show", true)) {
            goneHeader();
        }
        if (showShareBtn) {
            visibleRightBtn();
            tv_right_txt.setVisibility(View.GONE);
        }
        // Both listeners are registered and switched on with their flags, so page events reach the
        // overrides below.
        webView.setOnWebViewChromeListener(this).setIsWebViewChromeListener(true);
        webView.setOnWebViewClientListener(this).setIsWebViewClientListener(true);
        // "native" is the name JS_PAGE_SHARE_DATA calls; the page closes the screen through "android".
        webView.addMethod(new Object[]{new JavaScriptBridge(this, (JavaScriptBridge.JSToNativeCallback) this),
                        new JavaScriptBridge(this, (JavaScriptBridge.JSToNativeFinishCallback) this)},
                new String[]{"native", "android"});
        // The result is set before loading and never changed, so every way out, whether back, the
        // page's finishWeb or the header button, returns RESULT_RELOAD.
        setResult(RESULT_RELOAD);
        webView.loadUrl(url);
    }

    @Override
    public void setOnListener() {
        rl_right_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_base_back) {
            goBack();
        } else if (v.getId() == R.id.rl_right_btn) {
            share();
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        if (canBack) {
            // Delegates to BaseWebView.goBackOrFinish with this activity.
            webView.goBackOrFinish(this);
        } else {
            finish();
        }
    }

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        // Title, body and URL go on three lines; empty share fields still leave blank lines.
        intent.putExtra(Intent.EXTRA_TEXT, shareTitle + "\n" + shareBody + "\n" + url);
        startActivity(Intent.createChooser(intent, "分享到"));
    }

    @Override
    public void callToShareData(String imageUrl, String title, String desc) {
        // The image URL is ignored. Only fields are assigned, so no UI-thread hop is needed, and a
        // later share() uses the page's texts.
        shareTitle = title;
        shareBody = desc;
    }

    @Override
    public void finishWeb() {
        // Methods called from JavaScript run on a WebView background thread, so finish is posted
        // to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void OnPageFinished(WebView view, String url) {
        if (showShareBtn) {
            // Asks the page for its share texts, which come back through callToShareData.
            view.loadUrl("javascript:" + JavaScriptBridge.JS_PAGE_SHARE_DATA);
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        // The bar hides at 100 and shows again for any later load.
        progressBar.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
        progressBar.setProgress(progress);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        // All three single-Uri overloads take the same path; acceptType and capture are ignored.
        WebBrowseActivityPermissionsDispatcher.openFileChooserImplWithCheck(this, uploadMsg);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        WebBrowseActivityPermissionsDispatcher.openFileChooserImplWithCheck(this, uploadMsg);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        WebBrowseActivityPermissionsDispatcher.openFileChooserImplWithCheck(this, uploadMsg);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells the WebView that filePathCallback will be answered later, from
        // onActivityResult.
        WebBrowseActivityPermissionsDispatcher.openFileChooserImplForAndroid5WithCheck(this, filePathCallback);
        return true;
    }

    @NeedsPermission({android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE})
    void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        // The callback is stored before the chooser starts so onActivityResult can answer it.
        this.uploadMsg = uploadMsg;
        chooseFile();
    }

    @NeedsPermission({android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE})
    void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        this.uploadMsgs = uploadMsg;
        chooseFile();
    }

    private void chooseFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is offered, limited to openable content.
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "选择文件"), REQUEST_FILE_CHOOSER);
    }

    /**
     * The chosen file, or null when the user backed out, goes to the page's waiting chooser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_FILE_CHOOSER) {
            return;
        }
        // A cancelled chooser or an empty result gives null, which the WebView takes as no file
        // chosen.
        Uri uri = data == null || resultCode != RESULT_OK ? null : data.getData();
        if (uploadMsg != null) {
            uploadMsg.onReceiveValue(uri);
            uploadMsg = null;
        }
        if (uploadMsgs != null) {
            // Newer chooser callbacks expect an array, so one Uri is wrapped and a null stays
            // null.
            uploadMsgs.onReceiveValue(uri == null ? null : new Uri[]{uri});
            uploadMsgs = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The generated dispatcher runs the matching @NeedsPermission method once the storage
        // permissions are granted.
        WebBrowseActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public boolean OnJsAlert(WebView webView, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean OnJsConfirm(WebView webView, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean OnJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult) {
        return false;
    }

    @Override
    public boolean OnJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        return false;
    }

    @Override
    public boolean ShouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void OnLoadResource(WebView view, String url) {
    }

    @Override
    public void OnPageCommitVisible(WebView view, String url) {
    }

    @Override
    public void OnPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void OnReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }
}

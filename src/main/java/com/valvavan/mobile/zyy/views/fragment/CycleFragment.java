/*
 * Hosts a web page in a fragment and sends most navigations to WebBrowseActivity. Loading starts
 * only after the layout is inflated (isInit) and the fragment is visible, from setUserVisibleHint
 * or onStart, and isLoaded makes it run once. The URL comes from preferences; an empty URL shows
 * an empty-state panel and opens BaseTrainingSelectActivity, whose onChangeUrl callback loads the
 * chosen URL. BaseWebView reports client and chrome events back here: pages whose path matches no
 * excludeUrl entry open in WebBrowseActivity with request code 210, tel: links open the dialer,
 * and gotoApplet links launch a WeChat mini program.
 */
package com.valvavan.mobile.zyy.views.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.utils.LogUtils;
import com.valvavan.mobile.zyy.utils.PreferencesUtils;
import com.valvavan.mobile.zyy.utils.StringUtils;
import com.valvavan.mobile.zyy.views.activity.BaseTrainingSelectActivity;
import com.valvavan.mobile.zyy.views.activity.WebBrowseActivity;
import com.valvavan.mobile.zyy.views.base.BaseFragment;
import com.valvavan.mobile.zyy.views.widget.webview.BaseWebView;
import com.valvavan.mobile.zyy.views.widget.webview.callback.OnWebViewChromeListener;
import com.valvavan.mobile.zyy.views.widget.webview.callback.OnWebViewClientListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Timer;
import java.util.TimerTask;

public class CycleFragment extends BaseFragment implements OnWebViewChromeListener, OnWebViewClientListener, BaseTrainingSelectActivity.OnChangeBaseLocationUrl{
    private static final String TAG = "WebBrowseActivity";
    @Bind(R.id.custom_view)
    BaseWebView webView;
    @Bind(R.id.pageloading_Bar)
    ProgressBar progressBar;

    @Bind(R.id.ll_change_base)
    LinearLayout ll_change_base;

    @Bind(R.id.ll_web_container)
    LinearLayout ll_web_container;

    @Bind(R.id.tv_action_btn)
    TextView tv_action_btn;

    @Bind(R.id.ll_base_empty_container)
    LinearLayout ll_base_empty_container;

    @Bind(R.id.iv_empty_img)
    ImageView iv_empty_img;

    @Bind(R.id.tv_empty_tip)
    TextView tv_empty_tip;

    /**
     * Last result handed to an alert or confirm dialog; onDestroy cancels it so the page is not
     * left waiting.
     */
    private JsResult result;
    /**
     * Last prompt result; onDestroy cancels it only when result is null.
     */
    private JsPromptResult promptResult;
    /**
     * Set by ShouldOverrideUrlLoading when it has already sent the URL to WebBrowseActivity, so
     * OnPageFinished does not launch it again.
     */
    private boolean isOpenedInBrowser = false;
    /**
     * Vertical scroll sampled on each touch release and restored in OnPageFinished, so a reloaded
     * page keeps the reader's place.
     */
    private int mScrollY = 0;
    /**
     * Path fragments that stay in this WebView; any other non-empty path is opened in
     * WebBrowseActivity. Matching is by substring, so a path "/newrct/app/index" matches
     * "/app/index".
     */
    private String[] excludeUrl = new String[]{"/mainapp/index", "/mobile_new/index", "/app/index", "/weixin/index", "/app/logout"};
    /**
     * True once a load or the empty-state branch has begun; it stops setUserVisibleHint and
     * onStart from loading again.
     */
    private boolean isLoaded = false;
    /**
     * Set when the layout is inflated; view-touching methods check it because setUserVisibleHint
     * can run before initView.
     */
    private boolean isInit = false;
    /**
     * Last visibility hint, read by onStart.
     */
    private boolean isVisibleToUser = false;

    public static CycleFragment getInstance() {
        return new CycleFragment();
    }


    @Override
    protected View initView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        isInit = true;
        return layoutInflater.inflate(R.layout.fragment_cycle, viewGroup, false);
    }

    @Override
    protected void processBusiness() {

    }

    @Override
    protected void setListenerAndFindView(View rootView) {
        // Focus in touch mode lets text fields in the page take focus from a tap.
        webView.requestFocus();
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Ensures no object is exposed to page script under this bridge name.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.setOnWebViewChromeListener(this);
        webView.setIsWebViewChromeListener(true);
        webView.setOnWebViewClientListener(this);
        webView.setIsWebViewClientListener(true);
        ll_change_base.setOnClickListener(this);
        // Returns false so the WebView still handles every touch; only the scroll position is
        // sampled, on ACTION_UP.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (webView != null) {
                            mScrollY = webView.getScrollY();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_change_base:
                // Both the switch-base row and the empty-state button open base selection with
                // this fragment as the target that later receives onChangeUrl.
                BaseTrainingSelectActivity.startBaseTrainingSelectActivity(mActivity, this);
                break;
            case R.id.tv_action_btn:
                BaseTrainingSelectActivity.startBaseTrainingSelectActivity(mActivity, this);
        }
    }

    /**
     * Reads the cookie stored for url and writes it back with cookies accepted, then syncs;
     * createInstance must run before getInstance().sync(). Runs on page start, on page finish and
     * before the first load.
     */
    private void makeCookie(String url) {
        CookieSyncManager.createInstance(mActivity);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(url);
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Loads only after the view exists; a cookie failure is printed and the page still opens,
     * because openTargetUrl sits in finally.
     */
    private void processCookie(String url) {
        if (isInit) {
            try {
                makeCookie(url);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                openTargetUrl(url);
            }
        }
    }

    private void openTargetUrl(String url) {
        if (webView != null) {
            // Marking the fragment loaded keeps later visibility changes from loading again.
            isLoaded = true;
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean OnJsAlert(WebView view, String url, String message, JsResult result) {
        // The only button confirms; setCancelable(false) plus a key listener that consumes every
        // key means the page's alert() returns only after 确定 is pressed.
        this.result = result;
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle("").setMessage(message).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        builder.setCancelable(false);
        builder.create().show();
        return true;
    }

    @Override
    public boolean OnJsConfirm(WebView view, String url, String message, JsResult result) {
        // confirm() in the page gets true from 确定 and false from 取消 or a cancelled dialog; the
        // back key is swallowed by the key listener.
        this.result = result;
        AlertDialog.Builder builder = new AlertDialog.Builder(
                view.getContext());
        builder.setTitle("").setMessage(message)
                .setPositiveButton("确定", new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setNeutralButton("取消",
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.cancel();
                            }
                        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        builder.create().show();
        return true;
    }

    @Override
    public boolean OnJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        // The single-line field starts with defaultValue, and 确定 passes its current text back to
        // the page.
        this.promptResult = result;
        AlertDialog.Builder builder = new AlertDialog.Builder(
                view.getContext());
        builder.setTitle("").setMessage(message);
        final EditText et = new EditText(view.getContext());
        et.setSingleLine();
        et.setText(defaultValue);
        builder.setView(et)
                .setPositiveButton("确定", new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm(et.getText().toString());
                    }
                })
                .setNeutralButton("取消",
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.cancel();
                            }
                        });
        // A tap outside cancels the dialog; the page's prompt() then returns null.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        builder.create().show();
        return true;
    }

    /**
     * The bar hides only at exactly 100; for example 40 keeps it visible with progress 40.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);// 加载完网页进度条消失
        } else {
            progressBar.setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
            progressBar.setProgress(newProgress);// 设置进度值
        }
    }

    /**
     * Returning false leaves file selection to WebView's default handling; the openFileChooser
     * overloads below do nothing with their callbacks.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        return false;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {

    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {

    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback) {

    }

    /**
     * Returning false lets WebView apply its default before-unload handling.
     */
    @Override
    public boolean OnJsBeforeUnload(WebView view, String url, String message, final JsResult result) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void OnPageCommitVisible(WebView view, String url) {

    }

    @Override
    public void OnPageFinished(WebView view, String url) {
        LogUtils.i(TAG, url);
        // Skipped when ShouldOverrideUrlLoading already launched WebBrowseActivity for this
        // navigation; otherwise a finished page off the exclude list, such as a redirect target,
        // is opened there.
        if (!isOpenedInBrowser) {
            excludeLoadUrl(url);
        }
        makeCookie(url);
        // Restores the scroll sampled on the last touch release.
        webView.scrollTo(0, mScrollY);
    }

    /**
     * Returns true only when it launched WebBrowseActivity: url and its parsed path are non-empty
     * and the path contains no excludeUrl entry. Example: path "/mobile_new/index" gives false and
     * stays here; "/news/detail" is opened and gives true. An empty url or path gives false.
     */
    private boolean excludeLoadUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String path = uri.getPath();
                if (!StringUtils.isEmpty(path)) {
                    for (String str : excludeUrl) {
                        if (path.contains(str)) {
                            return false;
                        }
                    }
                    jumpToWebForResult(url);
                    return true;
                }
            }
        }
        return false;
    }

    private void jumpToWebForResult(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "");
        bundle.putString("shareImageUrl", "");
        bundle.putString("URL", !url.startsWith("http") ? ("http://" + url) : url);
        bundle.putString("shareBody", "正文");
        bundle.putString("shareTitle", "标题");
        bundle.putBoolean("showShareBtn", true);
        bundle.putBoolean("header_show", true);
        bundle.putBoolean("canBack", true);
        Intent intent = new Intent(mActivity, WebBrowseActivity.class);
        intent.putExtras(bundle);
        // Request code 210 is matched in onActivityResult.
        startActivityForResult(intent, 210);
    }

    @Override
    public void OnLoadResource(WebView view, String url) {
    }

    @Override
    public void OnReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

    }

    @Override
    public void OnPageStarted(WebView view, String url, Bitmap favicon) {
        // Cookies are re-applied at the start of every page, not only before the first load.
        makeCookie(url);
    }

    /**
     * Runs for every navigation. The flag is cleared first and set only when excludeLoadUrl has
     * already opened the URL in WebBrowseActivity, so OnPageFinished does not open it a second
     * time. "tel:" is matched as the scheme; "gotoApplet" anywhere in the URL.
     */
    @Override
    public boolean ShouldOverrideUrlLoading(WebView view, String url) {
        isOpenedInBrowser = false;
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            startActivity(intent);
            return true;
        } else if (url.contains("gotoApplet")) {
            jumpMiniProgram(mActivity, "WX_APP_ID_PLACEHOLDER", "MINI_PROGRAM_ID_PLACEHOLDER", "");
            return true;
        } else if (excludeLoadUrl(url)) {
            isOpenedInBrowser = true;
            return true;
        }
        return false;
    }

    /**
     * Creates an API object for appid and sends a request to open the release build of the mini
     * program named by miniID; the return value of sendReq is not checked.
     */
    private void jumpMiniProgram(Context context, String appid, String miniID, String distUrl) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniID;//小程序原始id
        req.path = distUrl;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//拉起小程序的类型
        api.sendReq(req);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // cancel() aborts the load for any certificate error, so such a page is never shown.
        handler.cancel();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reload result from the page opened by jumpToWebForResult reloads, using the URL
        // kept under current_page_url.
        if (requestCode == 210 && resultCode == WebBrowseActivity.RESULT_RELOAD) {
            String url = PreferencesUtils.getString("current_page_url", "");
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // result is checked first, so promptResult is cancelled only when no alert or confirm
        // result was stored.
        if (result != null) {
            result.cancel();
        } else if (promptResult != null) {
            promptResult.cancel();
        }
        if (webView != null) {
            //移除WebView所在的布局视图，WebView调用destroy销毁
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null) {
                                ll_web_container.removeView(webView);
                                webView.destroy();
                            }
                        }
                    });
                }
            }, ViewConfiguration.getZoomControlsTimeout());
        }
    }

    /**
     * Called back by BaseTrainingSelectActivity with the chosen URL; loadWithUrl ignores an empty
     * one.
     */
    @Override
    public void onChangeUrl(String url) {
        this.mUrl = url;
        loadWithUrl(mUrl);
    }

    /**
     * Hides the empty-state panel before loading; it loads mUrl, which onChangeUrl has just set
     * equal to url.
     */
    private void loadWithUrl(String url) {
        if (!StringUtils.isEmpty(url)) {
            isLoaded = true;
            goneEmptyView();
            openTargetUrl(mUrl);
        }
    }

    /**
     * Current page URL, set from preferences in loadWebUrl or by onChangeUrl.
     */
    private String mUrl;

    @Override
    public void onStart() {
        super.onStart();
        // Covers a fragment made visible before it could load; with isLoaded, only the first such
        // start loads.
        if (!isLoaded && isVisibleToUser) {
            loadWebUrl();
        }
    }


    /**
     * Empty state shows the tip image and text, hides the switch-base row, and wires the action
     * button to open base selection through onClick.
     */
    private void setEmptyViewVisibility() {
        if (isInit) {
            ll_base_empty_container.setVisibility(View.VISIBLE);
            iv_empty_img.setImageResource(R.drawable.pic_empty_base_tip);
            tv_empty_tip.setText("选择你的基地，进入轮转管理");
            ll_change_base.setVisibility(View.GONE);
            tv_action_btn.setVisibility(View.VISIBLE);
            tv_action_btn.setText("选择基地");
            tv_action_btn.setOnClickListener(this);
        }
    }

    private void goneEmptyView() {
        if (isInit) {
            ll_base_empty_container.setVisibility(View.GONE);
            ll_change_base.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Loads only on becoming visible, after inflation, and only once; a hint before initView
        // just records visibility for onStart.
        if (isVisibleToUser) {
            if (!isLoaded && isInit) {
                loadWebUrl();
            }
        }
    }

    private void loadWebUrl() {
        // Writes a fixed portal URL under current_page_url, then reads mUrl back from that key.
        PreferencesUtils.putString("current_page_url", "http://portal.example/newrct/app/index");
        mUrl = PreferencesUtils.getString("current_page_url", "");
        // With no URL, show the empty state, mark loaded so this is not retried, and open base
        // selection after 500 ms.
        if (StringUtils.isEmpty(mUrl)) {
            setEmptyViewVisibility();
            isLoaded = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseTrainingSelectActivity.startBaseTrainingSelectActivity(mActivity, CycleFragment.this);
                }
            }, 500);
        } else {
            // Otherwise set cookies for the URL and load it.
            processCookie(mUrl);
        }
    }
}

/*
 * Wraps the platform WebView with a fixed settings profile and two inner clients that either
 * handle page events themselves or pass them to optional listeners. Two flags choose the route.
 * With a flag off, the inner code loads every link inside this view, turns images back on when a
 * page finishes and drives an optional progress bar. With it on, the matching listener gets the
 * events and most built-in handling is skipped. All constructors chain down to init, which applies
 * the settings and installs both clients. The view destroys itself when it is detached from its
 * window.
 */
package com.valvavan.mobile.zyy.views.widget.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valvavan.mobile.zyy.views.widget.webview.callback.OnWebViewChromeListener;
import com.valvavan.mobile.zyy.views.widget.webview.callback.OnWebViewClientListener;

public class BaseWebView extends WebView {
    private static final String TAG = "BaseWebView";
    private ProgressBar mProgress;
    private OnWebViewChromeListener onWebViewChromeListener;
    private OnWebViewClientListener onWebViewClientListener;
    /**
     * Set by the one- and two-argument constructors after chaining; the three-argument constructor
     * leaves it null.
     */
    private Context context;
    /**
     * Both flags start false, so by default the built-in handling runs even when a listener has
     * been set.
     */
    private boolean isWebViewChromeListener = false;
    private boolean isWebViewClientListener = false;

    /**
     * The other two constructors end up here, so init runs exactly once for every instance,
     * whichever constructor is used.
     */
    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BaseWebView(Context context) {
        // Passing null attrs reaches the two-argument constructor, which passes 0 as defStyleAttr
        // to the three-argument one.
        this(context, null);
        this.context = context;
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    //初始化WebView，一些自带属性设置
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        // Network images start blocked here and are unblocked in onPageFinished. The setting is
        // not blocked again, so only the first page load after init has its images held back.
        WebSettings settings = getSettings();
        //Js支持，开启JavaScript
        settings.setJavaScriptEnabled(true);
        //是否支持缩放
        settings.setBuiltInZoomControls(false);
        //隐藏缩放按钮
        settings.setDisplayZoomControls(false);
        //支持viewport
        settings.setUseWideViewPort(true);
        //设置布局方式
        settings.setLoadWithOverviewMode(true);
        //滚动条覆盖在内容区域外侧
        this.setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        //禁止file协议页面跨域访问
        settings.setAllowUniversalAccessFromFileURLs(false);
        //关闭应用缓存
        settings.setAppCacheEnabled(false);
        //禁止文件访问
        settings.setAllowFileAccess(false);
        //设置数据库存存储
        settings.setDatabaseEnabled(true);
        //开启DOM本地存储
        settings.setDomStorageEnabled(true);
        //设置保存密码
        settings.setSavePassword(true);
        //页面加载完成前先不加载网络图片
        settings.setBlockNetworkImage(true);
        // Third-party cookie acceptance and mixed-content mode are set only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
            // 安全页面中不加载http脚本，图片等被动内容照常显示
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Below KitKat, automatic image loading starts off. It is turned back on in onPageFinished
        // only while the client flag is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            // 旧版本先不自动加载图片，页面加载完成后再开启
            settings.setLoadsImagesAutomatically(false);
        }

        //监控
        this.setWebChromeClient(new BaseWebViewChrome());
        //管理
        this.setWebViewClient(new BaseWebViewClient());
    }

    //设置Chrome监听
    public BaseWebView setOnWebViewChromeListener(OnWebViewChromeListener onWebViewChromeListener) {
        // The flag must also be set to true for this listener to receive anything. Callbacks read
        // both fields when they fire, so the order of the calls does not matter.
        this.onWebViewChromeListener = onWebViewChromeListener;
        return this;
    }

    //设置Client监听
    public BaseWebView setOnWebViewClientListener(OnWebViewClientListener onWebViewClientListener) {
        this.onWebViewClientListener = onWebViewClientListener;
        return this;
    }

    //设置加载的链接
    public void setUrl(String url) {
        // Starts loading at once through loadUrl. Without a listener in charge, later link clicks
        // are also loaded in this view by shouldOverrideUrlLoading.
        this.loadUrl(url);
    }

    //设置进度条
    public void setProgressBar(ProgressBar cpb_WebViewProgress) {
        // Only used while the chrome flag is false. A null bar turns progress display off.
        this.mProgress = cpb_WebViewProgress;
    }

    //设置是否把Client回调交给监听处理
    public BaseWebView setIsWebViewClientListener(boolean isWebViewClientListener) {
        this.isWebViewClientListener = isWebViewClientListener;
        return this;
    }

    //设置是否把Chrome回调交给监听处理
    public BaseWebView setIsWebViewChromeListener(boolean isWebViewChromeListener) {
        this.isWebViewChromeListener = isWebViewChromeListener;
        return this;
    }

    /**
     * JS调用Java
     *
     * @param action 方法
     * @param tag    方法名
     */
    @SuppressLint("JavascriptInterface")
    public void addMethod(Object action, String tag) {
        this.addJavascriptInterface(action, tag);
    }

    /**
     * JS调用Java,多个
     *
     * @param actions 方法组
     * @param tags    方法名组
     */
    @SuppressLint("JavascriptInterface")
    public void addMethod(Object[] actions, String[] tags) {
        try {
            // The whole call is a no-op unless both arrays are non-empty and the same length. For
            // example, two actions with one tag register nothing.
            if (actions == null || actions.length == 0 || tags == null || tags.length == 0 || actions.length != tags.length) {
                return;
            }
            for (int i = 0; i < actions.length; i++) {
                // Each action is exposed to page scripts under the tag at the same index. If a
                // call throws, the interfaces added before it stay registered and the rest are
                // skipped.
                this.addJavascriptInterface(actions[i], tags[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //本地页面返回
    public void goBackOrFinish(Activity activity) {
        // Steps back one entry in this view's history while there is one. Once the history is
        // exhausted, it finishes the given activity.
        if (BaseWebView.this.canGoBack())
            BaseWebView.this.goBack();
        else
            activity.finish();
    }

    //从窗口移除时销毁WebView
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The view is destroyed on every detach, so once it has been removed from its window it
        // cannot be attached again and reused.
        destroy();
    }


    /**
     * WebViewClient主要帮助WebView处理各种通知、请求事件的
     */
    private class BaseWebViewClient extends WebViewClient {
        /**
         * 如果重写了shouldOverrideUrlLoading方法，
         * 返回为false，则这时候直接调用WebView.loadUrl加载URL
         * 而返回为true时，就不该再调用WebView.loadUrl去加载URL
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This base result is kept only when the client flag is on but no listener is set.
            boolean handled = super.shouldOverrideUrlLoading(view, url);
            if (isWebViewClientListener) {
                if (onWebViewClientListener != null) {
                    handled = onWebViewClientListener.ShouldOverrideUrlLoading(view, url);
                }
            } else {
                // With the client flag off, every navigation is reloaded inside this same view and
                // reported as handled.
                view.loadUrl(url);
                handled = true;
            }
            return handled;
        }

        /**
         * 通知主机应用程序，WebView加载来自服务器的资源
         * 回调时期：WebViewClient.shouldOverrideUrlLoading() and WebViewClient.shouldInterceptRequest()
         * 后 onPageStarted() 和 onPageFinished()之前。 随后的嵌套效果的内容资源并不会触发此回调。
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (isWebViewClientListener) {
                if (onWebViewClientListener != null) {
                    onWebViewClientListener.OnLoadResource(view, url);
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            if (isWebViewClientListener) {
                if (onWebViewClientListener != null) {
                    onWebViewClientListener.OnPageCommitVisible(view, url);
                }
            }
        }

        /**
         * 页面加载完成时调用
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Unblocks network images on every page finish, whichever route the flag selects.
            if (view != null) view.getSettings().setBlockNetworkImage(false);
            if (isWebViewClientListener) {
                if (onWebViewClientListener != null) {
                    onWebViewClientListener.OnPageFinished(view, url);
                }
            } else {
                // This pairs with the pre-KitKat setup in init. In listener mode it never runs, so
                // those devices keep image auto-loading off.
                if (!BaseWebView.this.getSettings().getLoadsImagesAutomatically()) {
                    BaseWebView.this.getSettings().setLoadsImagesAutomatically(true);
                }
            }


        }

        /**
         * 页面开始加载时调用
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (isWebViewClientListener) {
                if (onWebViewClientListener != null) {
                    onWebViewClientListener.OnPageStarted(view, url, favicon);
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (isWebViewClientListener) {
                if (onWebViewClientListener != null) {
                    onWebViewClientListener.OnReceivedError(view, request, error);
                }
            }
        }

        /**
         * 证书错误时取消加载，并通知监听
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The load is always cancelled before the listener runs, so the handler the listener
            // receives has already been cancelled.
            handler.cancel();
            if (isWebViewClientListener) {
                if (onWebViewClientListener != null) {
                    onWebViewClientListener.onReceivedSslError(view, handler, error);
                }
            }
        }

    }

    /**
     * WebChromeClient主要辅助WebView处理Javascript的对话框、网站图标、网站title、加载进度等
     */
    private class BaseWebViewChrome extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Flag on with no listener returns false. Flag off confirms the alert result at once
            // and then also returns false.
            if (isWebViewChromeListener) {
                if (onWebViewChromeListener != null) {
                    return onWebViewChromeListener.OnJsAlert(view, url, message, result);
                }
            } else {
                result.confirm();
            }
            return false;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Flag on with no listener leaves this as false. Flag off takes the base client's
            // answer instead.
            boolean handled = false;
            if (isWebViewChromeListener) {
                if (onWebViewChromeListener != null) {
                    handled = onWebViewChromeListener.OnJsConfirm(view, url, message, result);
                }
            } else {
                handled = super.onJsConfirm(view, url, message, result);
            }
            return handled;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            boolean handled = false;
            if (isWebViewChromeListener) {
                if (onWebViewChromeListener != null) {
                    handled = onWebViewChromeListener.OnJsBeforeUnload(view, url, message, result);
                }
            } else {
                handled = super.onJsBeforeUnload(view, url, message, result);
            }
            return handled;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            boolean handled = false;
            if (isWebViewChromeListener) {
                if (onWebViewChromeListener != null) {
                    handled = onWebViewChromeListener.OnJsPrompt(view, url, message, defaultValue, result);
                }
            } else {
                handled = super.onJsPrompt(view, url, message, defaultValue, result);
            }
            return handled;
        }

        //获取Web页中的标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        /**
         * 更新进度条
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (isWebViewChromeListener) {
                if (onWebViewChromeListener != null) {
                    onWebViewChromeListener.onProgressChanged(view, newProgress);
                }
            } else if (mProgress != null) {
                // For example, 45 makes the bar visible and sets it to 45. Reaching 100 hides the
                // bar without setting its value.
                if (newProgress == 100) {
                    mProgress.setVisibility(GONE);//加载完网页进度条消失
                } else {
                    mProgress.setVisibility(VISIBLE);//开始加载网页时显示进度条
                    mProgress.setProgress(newProgress);//设置进度值
                }
            }
        }

        //对网页文件上传的处理
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // These three overloads carry no @Override and forward only when the chrome flag is on
            // and a listener is set. Otherwise the callback is left untouched.
            if (isWebViewChromeListener) {
                if (onWebViewChromeListener != null) {
                    onWebViewChromeListener.openFileChooser(uploadMsg, acceptType);
                }
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            if (isWebViewChromeListener) {
                if (onWebViewChromeListener != null) {
                    onWebViewChromeListener.openFileChooser(uploadMsg);
                }
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            if (isWebViewChromeListener) {
                if (onWebViewChromeListener != null) {
                    onWebViewChromeListener.openFileChooser(uploadMsg, acceptType, capture);
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            if (isWebViewChromeListener) {
                if (onWebViewChromeListener != null) {
                    return onWebViewChromeListener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }
            }
            // 未处理时返回false，由WebView结束本次选择，之后的文件选择仍可用
            return false;
        }

    }

}

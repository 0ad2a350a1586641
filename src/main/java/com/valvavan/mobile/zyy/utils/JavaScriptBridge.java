/*
 * Exposes methods marked @JavascriptInterface to page script in a WebView, each forwarding to the
 * callback given to the constructor. A call whose callback was not supplied does nothing. Each
 * constructor sets one kind of callback, so one instance serves only one kind: share data, closing
 * the page, or a generic Function.
 */
package com.valvavan.mobile.zyy.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class JavaScriptBridge {
    /**
     * Script that reads the image URL and description from the page's wx-imgUrl and wx-desc
     * inputs, plus the document title. It passes them to getWebPageData on the object the page
     * sees as window.native, and it needs jQuery's $ on the page.
     */
    public static final String JS_PAGE_SHARE_DATA =
            "window.native.getWebPageData($(\"#wx-imgUrl\").val(), $(document).attr(\"title\"),  $(\"#wx-desc\").val())";
    Context mContext;
    JSToNativeFinishCallback jsToNativeFinishCallback;

    JSToNativeCallback jsToNativeCallback;

    Function function;

    public JavaScriptBridge(Context mContext) {
        this.mContext = mContext;
    }

    public JavaScriptBridge(Context mContext, JSToNativeFinishCallback jsToNativeFinishCallback) {
        this.mContext = mContext;
        this.jsToNativeFinishCallback = jsToNativeFinishCallback;
    }

    public JavaScriptBridge(Context mContext, JSToNativeCallback jsToNativeCallback) {
        this.mContext = mContext;
        this.jsToNativeCallback = jsToNativeCallback;
    }

    public JavaScriptBridge(Function function) {
        this.function = function;
    }

    @JavascriptInterface
    public void processWebRequest(Object object, Object object1, Object object2) {
        // Only a Function3 receives the three arguments. Any other Function kind is ignored.
        if (function == null) return;
        if (function instanceof Function3) {
            ((Function3) function).invoke(object, object1, object2);
        }
    }

    @JavascriptInterface
    public void getWebPageData(String wxImgUrl, String wxTitle, String wxDesc) {
        if (jsToNativeCallback != null) {
            if (!wxImgUrl.startsWith("http") && !"undefined".equals(wxImgUrl)) {
                wxImgUrl = "http://" + wxImgUrl;
            }
            jsToNativeCallback.callToShareData(wxImgUrl, wxTitle, wxDesc);
        }
    }

    public interface JSToNativeCallback {
        void callToShareData(String imageUrl, String title, String desc);
    }

    @JavascriptInterface
    public void finishWeb() {
        if (jsToNativeFinishCallback != null) {
            jsToNativeFinishCallback.finishWeb();
        }
    }

    public interface JSToNativeFinishCallback {
        void finishWeb();
    }

    /**
     * Marker type for the generic callback. processWebRequest dispatches only the Function3 form.
     */
    public interface Function {

    }

    public interface FunctionN extends Function {
        void invoke(Object... args);
    }

    public interface Function0 extends Function {
        void invoke();
    }

    public interface Function1 extends Function {
        void invoke(Object arg0);
    }

    public interface Function2 extends Function {
        void invoke(Object arg0, Object arg1);
    }

    public interface Function3 extends Function {
        void invoke(Object object, Object object1, Object object2);
    }

    public interface Function4 extends Function {
        void invoke(Object arg0, Object arg1, Object arg2, Object arg3);
    }

    public interface Function5 extends Function {
        void invoke(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4);
    }
}

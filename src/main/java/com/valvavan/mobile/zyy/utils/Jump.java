/*
 * Static helpers that start activities from a given activity: a plain forward with optional finish
 * or extras, a forward with a transition, WebBrowseActivity opened with the keys it reads, a view
 * intent that hands a group key to QQ, and ConversationActivity. None of them waits for a result.
 */
package com.valvavan.mobile.zyy.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.chat.support.ConversationActivity;
import com.valvavan.mobile.zyy.views.activity.WebBrowseActivity;

/**
 * 页面跳转
 */
public class Jump {

    public static void forward(Activity activity, Class<?> cls, boolean finish) {
        activity.startActivity(new Intent(activity, cls));
        // Finishing after startActivity takes the current screen off the back stack.
        if (finish) {
            activity.finish();
        }
    }

    public static void forward(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        // A null bundle starts the activity without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    public static void forwardWithAni(Activity activity, Class<?> cls, Bundle bundle, int enterAnim, int exitAnim) {
        forward(activity, cls, bundle);
        // This has to follow startActivity directly to apply to that transition.
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Opens a page in WebBrowseActivity, with the texts its share button uses.
     */
    public static void jumpToWebBrowseActivity(Activity activity, String title, String shareImageUrl, String url,
                                               String shareBody, String shareTitle) {
        Bundle bundle = new Bundle();
        // These are the keys WebBrowseActivity.initViews reads. showShareBtn, canBack and
        // header_show are not set, so it opens with no share button, in-page back navigation and a
        // visible header.
        bundle.putString("title", title);
        bundle.putString("shareImageUrl", shareImageUrl);
        bundle.putString("URL", url);
        bundle.putString("shareBody", shareBody);
        bundle.putString("shareTitle", shareTitle);
        forward(activity, WebBrowseActivity.class, bundle);
    }

    /**
     * 加入QQ群：hands the group key to QQ.
     */
    public static void joinQQGroup(String key, Activity activity) {
        // The key is appended to the end of the URI without escaping.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(activity, "未安装手机QQ或版本不支持");
        }
    }

    /**
     * 在线客服
     */
    public static void openMqActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ConversationActivity.class));
    }
}

/*
 * Static helpers over the Android framework: intent extras, connectivity, the soft keyboard, the
 * status bar, the height of the navigation bar, the app's own version, dp-to-px conversion and the
 * state of the system download provider. No state is kept; each call goes straight to a system
 * service, the package manager or resources. setStatusBarTitleHeight checks no API level, so it
 * only fits after processStatusBar returned true.
 */
package com.valvavan.mobile.zyy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class AppDataManager {

    /**
     * 页面间传递的数据
     */
    public static Bundle getDataBundle(Intent intent) {
        // A null intent yields null rather than an empty bundle, so callers must handle null.
        return intent == null ? null : intent.getExtras();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated like having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network gives false; a network that is present but still connecting also gives
        // false.
        return info != null && info.isConnected();
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 沉浸式状态栏：from API 19 the status bar is translucent over the header; returns whether it
     * was made so.
     */
    public static boolean processStatusBar(Activity activity) {
        // FLAG_TRANSLUCENT_STATUS exists from API 19 (KITKAT); below that the window is left
        // untouched and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return true;
        }
        return false;
    }

    /**
     * Moves the header's content below a translucent status bar.
     */
    public static void setStatusBarTitleHeight(View header, Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // The dimension is looked up by name in the platform's "android" package; when it is not
        // found the id is 0 and the added height is 0.
        int statusBarHeight = id > 0 ? resources.getDimensionPixelSize(id) : 0;
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // Only a fixed height is grown, because MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
        // negative. For example, a 48 px header under a 24 px bar becomes 72 px with 24 px more
        // top padding. Calling this twice adds the height twice.
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            header.setLayoutParams(params);
        }
        header.setPadding(header.getPaddingLeft(), header.getPaddingTop() + statusBarHeight,
                header.getPaddingRight(), header.getPaddingBottom());
    }

    /**
     * 底部虚拟按键栏高度：the real screen height less the height apps may use.
     */
    public static int getBottomStatusHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        // For example, a real height of 1920 and a usable height of 1794 give 126; equal heights
        // give 0.
        return real.heightPixels - usable.heightPixels;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 reads the app's own package; NameNotFoundException becomes null, which the
            // callers above turn into "" and 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int dpToPx(int dp) {
        // Uses the system density, not the context's. The +0.5f rounds positive values to the
        // nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Whether the system download manager is installed and enabled.
     */
    public static boolean checkDownloadManagerEnable(Context context) {
        try {
            // The call throws IllegalArgumentException when the package is not installed, which is
            // reported as false. DEFAULT and ENABLED both count as enabled.
            int state = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}

/*
 * Returns the default display's size from getMetrics as {width, height} in pixels, which is the
 * area apps may use rather than the real screen.
 */
package com.valvavan.mobile.zyy.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DeviceInformation {

    /**
     * 屏幕分辨率 {宽, 高}（像素）
     */
    public static int[] getScreenResolution(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}

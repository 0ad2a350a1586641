/*
 * Shows a Toast.LENGTH_SHORT message, from either a string resource id or a plain string, with the
 * caller's context.
 */
package com.valvavan.mobile.zyy.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, int strId) {
        Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }
}

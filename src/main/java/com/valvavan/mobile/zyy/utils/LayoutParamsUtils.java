package com.valvavan.mobile.zyy.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class LayoutParamsUtils {

    /**
     * 设计稿宽度（像素）
     */
    private static final int DESIGN_WIDTH = 750;

    /**
     * Sizes a view from design pixels of a 750 px wide design, scaled to the screen width. A size
     * of 0 leaves that side as it is; null params means the view's own.
     */
    public static void layout(View view, int height, int width, Context context, ViewGroup.LayoutParams params) {
        if (params == null) {
            params = view.getLayoutParams();
        }
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        if (height != 0) {
            params.height = height * screenWidth / DESIGN_WIDTH;
        }
        if (width != 0) {
            params.width = width * screenWidth / DESIGN_WIDTH;
        }
        view.setLayoutParams(params);
    }
}

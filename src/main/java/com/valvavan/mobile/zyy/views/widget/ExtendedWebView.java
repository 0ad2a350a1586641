/*
 * Adds a WebView check for whether its content can still scroll up or down.
 */
package com.valvavan.mobile.zyy.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {
    public ExtendedWebView(Context context) {
        super(context);
    }

    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean canScrollVertical(int direction){
        final int offset = computeVerticalScrollOffset();
        // Scrollable distance is content height minus visible height, e.g. 1000 - 400 = 600.
        final int range = computeVerticalScrollRange() -computeVerticalScrollExtent();
        if (range ==0)
            return false;
        if (direction < 0)
            return offset>0;
        else
            return offset < range -1;
    }

}

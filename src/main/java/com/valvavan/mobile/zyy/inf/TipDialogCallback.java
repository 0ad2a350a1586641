/*
 * A single callback, fired when the tip dialog's button is clicked.
 */
package com.valvavan.mobile.zyy.inf;

/**
 * 提示弹框按钮回调
 */
public interface TipDialogCallback {
    void clickCallback();
}

/*
 * Two callbacks, one for each button of a confirm/cancel dialog.
 */
package com.valvavan.mobile.zyy.inf;

/**
 * 确定/取消弹框回调
 */
public interface IDialogSubmitAndCancel {
    void submit();

    void cancel();
}

package com.valvavan.mobile.zyy.utils.http.interfaces;

/**
 * netUnlink is reported before anything is sent. Every other failure goes to onFail.
 */
public interface OnRequestResult<T> {

    /**
     * 成功回调
     *
     * @param result 返回结果
     */
    void onSuccess(T result);

    /**
     * 失败回调
     */
    void onFail();

    /**
     * 网络未连接
     */
    void netUnlink();

}

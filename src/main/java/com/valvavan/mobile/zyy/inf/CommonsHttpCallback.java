/*
 * Generic request result: either data of type T, or a message.
 */
package com.valvavan.mobile.zyy.inf;

/**
 * 网络请求结果：成功返回数据，失败返回可展示的提示
 */
public interface CommonsHttpCallback<T> {
    void onSuccess(T data);

    void onFail(String errorMsg);
}

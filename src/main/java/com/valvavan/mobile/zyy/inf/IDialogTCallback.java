/*
 * Generic selection callback; T is the type of the picked item.
 */
package com.valvavan.mobile.zyy.inf;

/**
 * 弹框选中回调
 */
public interface IDialogTCallback<T> {
    void onSelected(T t);
}

/*
 * Reports the picked row of a bottom dialog by index and text.
 */
package com.valvavan.mobile.zyy.inf;

/**
 * 底部选择弹框回调
 */
public interface IDialogBottomUp {
    void onItemSelected(int position, String item);
}

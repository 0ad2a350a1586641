/*
 * Holds one title for the vertical scroller; it is fixed at construction and has no setter.
 */
package com.valvavan.mobile.zyy.entity.normal;

/**
 * 滚动展示的一条标题
 */
public class AutoVerticalScrollBean {
    private String title;

    public AutoVerticalScrollBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}

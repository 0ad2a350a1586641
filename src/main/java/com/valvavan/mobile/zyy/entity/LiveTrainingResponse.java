package com.valvavan.mobile.zyy.entity;

/**
 * 已开通的省份：id，简称 name（如 河北），显示名 showField（如 河北省）
 */
public class LiveTrainingResponse {
    private String id;
    private String name;
    private String showField;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShowField() {
        return showField;
    }

    /**
     * The wheel picker shows an item by its text.
     */
    @Override
    public String toString() {
        return showField;
    }
}

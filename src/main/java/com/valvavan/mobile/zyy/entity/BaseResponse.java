package com.valvavan.mobile.zyy.entity;

/**
 * Fields every backend answer carries: code "200" on success, otherwise info says why.
 */
public class BaseResponse {
    private String code;
    private String info;

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}

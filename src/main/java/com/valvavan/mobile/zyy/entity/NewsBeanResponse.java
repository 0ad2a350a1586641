/*
 * A read-only record of one notice or news item: its title, link, poster, creation time and a year
 * with its display name. Each getter returns the stored string, or null if the field was never
 * set.
 */
package com.valvavan.mobile.zyy.entity;

/**
 * 通知/资讯
 */
public class NewsBeanResponse {
    private String newTitle;
    private String newUrl;
    private String poster;
    private String createTime;
    private String year;
    private String yearName;

    public String getNewTitle() {
        return newTitle;
    }

    public String getNewUrl() {
        return newUrl;
    }

    public String getPoster() {
        return poster;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getYear() {
        return year;
    }

    public String getYearName() {
        return yearName;
    }
}

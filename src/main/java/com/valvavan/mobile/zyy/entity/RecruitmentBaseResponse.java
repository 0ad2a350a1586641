/*
 * One training base as it appears in a page of bases: code, name, level and city display names,
 * and poster, all read-only strings that stay null when unset.
 */
package com.valvavan.mobile.zyy.entity;

/**
 * 培训基地
 */
public class RecruitmentBaseResponse {
    private String orgCode;
    private String orgName;
    private String orgLevelName;
    private String orgCityName;
    private String poster;

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOrgLevelName() {
        return orgLevelName;
    }

    public String getOrgCityName() {
        return orgCityName;
    }

    public String getPoster() {
        return poster;
    }
}

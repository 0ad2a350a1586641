/*
 * Holds a flat set of organization properties plus two int counters and an h5ZyyUrl string, with
 * no behavior beyond getters and setters. Most fields mirror OrgBean in
 * RecruitmentProvinceNotifyResponse, but here orgId is an int, and orgTypeName, groupNum, index
 * and h5ZyyUrl appear only in this class. No field depends on another, so setters may run in any
 * order; String fields start as null and int fields as 0.
 */
package com.valvavan.mobile.zyy.entity;

/**
 * Mutable and unsynchronized, so instances shared across threads need outside coordination.
 */
public class TrainingBaseResponse {
    private String orgCode;
    private String orgName;
    private String orgCategory;
    private String orgType;
    private String orgLevel;
    private String orgProvince;
    private String orgCountry;
    private String orgCity;
    private String orgHospitalType;
    private String orgCityName;
    private String orgLevelName;
    private String qqGroup;
    private String poster;
    private String officialWebsiteUrl;
    private String baiduBaike;
    private String androidKey;
    private String iosKey;
    private String orgHospitalTypeName;
    private String orgParentName;
    /**
     * As a primitive int, orgId cannot be null: an unset id reads as 0, which this field alone
     * cannot tell apart from a real id of 0.
     */
    private int orgId;
    private String orgProvinceName;
    /**
     * orgTypeName is stored independently of orgType; neither is computed from the other.
     */
    private String orgTypeName;
    private String orgParentCode;
    private String zyyUrl;

    /**
     * groupNum and index default to 0 and change only through their setters; no range is enforced,
     * so a negative value such as -1 is stored as given.
     */
    private int groupNum;
    private int index;

    /**
     * These accessors come before the h5ZyyUrl field declaration, which Java allows because field
     * order does not affect methods.
     */
    public String getH5ZyyUrl() {
        return h5ZyyUrl;
    }

    public void setH5ZyyUrl(String h5ZyyUrl) {
        this.h5ZyyUrl = h5ZyyUrl;
    }

    /**
     * h5ZyyUrl is independent of zyyUrl, so setting one leaves the other untouched.
     */
    private String h5ZyyUrl;
    public int getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The remaining accessors are ordered alphabetically rather than by field; each copies a value
     * straight in or out with no checks.
     */
    public String getAndroidKey() {
        return androidKey;
    }

    public void setAndroidKey(String androidKey) {
        this.androidKey = androidKey;
    }

    public String getBaiduBaike() {
        return baiduBaike;
    }

    public void setBaiduBaike(String baiduBaike) {
        this.baiduBaike = baiduBaike;
    }

    public String getIosKey() {
        return iosKey;
    }

    public void setIosKey(String iosKey) {
        this.iosKey = iosKey;
    }

    public String getOfficialWebsiteUrl() {
        return officialWebsiteUrl;
    }

    public void setOfficialWebsiteUrl(String officialWebsiteUrl) {
        this.officialWebsiteUrl = officialWebsiteUrl;
    }

    public String getOrgCategory() {
        return orgCategory;
    }

    public void setOrgCategory(String orgCategory) {
        this.orgCategory = orgCategory;
    }

    public String getOrgCity() {
        return orgCity;
    }

    public void setOrgCity(String orgCity) {
        this.orgCity = orgCity;
    }

    public String getOrgCityName() {
        return orgCityName;
    }

    public void setOrgCityName(String orgCityName) {
        this.orgCityName = orgCityName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgCountry() {
        return orgCountry;
    }

    public void setOrgCountry(String orgCountry) {
        this.orgCountry = orgCountry;
    }

    public String getOrgHospitalType() {
        return orgHospitalType;
    }

    public void setOrgHospitalType(String orgHospitalType) {
        this.orgHospitalType = orgHospitalType;
    }

    public String getOrgHospitalTypeName() {
        return orgHospitalTypeName;
    }

    public void setOrgHospitalTypeName(String orgHospitalTypeName) {
        this.orgHospitalTypeName = orgHospitalTypeName;
    }

    public int getOrgId() {
        return orgId;
    }

    /**
     * Takes a primitive, so a caller holding a String id, as OrgBean does, must parse it first,
     * for example "12" to 12.
     */
    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getOrgLevel() {
        return orgLevel;
    }

    public void setOrgLevel(String orgLevel) {
        this.orgLevel = orgLevel;
    }

    public String getOrgLevelName() {
        return orgLevelName;
    }

    public void setOrgLevelName(String orgLevelName) {
        this.orgLevelName = orgLevelName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgParentCode() {
        return orgParentCode;
    }

    public void setOrgParentCode(String orgParentCode) {
        this.orgParentCode = orgParentCode;
    }

    public String getOrgParentName() {
        return orgParentName;
    }

    public void setOrgParentName(String orgParentName) {
        this.orgParentName = orgParentName;
    }

    public String getOrgProvince() {
        return orgProvince;
    }

    public void setOrgProvince(String orgProvince) {
        this.orgProvince = orgProvince;
    }

    public String getOrgProvinceName() {
        return orgProvinceName;
    }

    public void setOrgProvinceName(String orgProvinceName) {
        this.orgProvinceName = orgProvinceName;
    }

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public String getOrgTypeName() {
        return orgTypeName;
    }

    public void setOrgTypeName(String orgTypeName) {
        this.orgTypeName = orgTypeName;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getQqGroup() {
        return qqGroup;
    }

    public void setQqGroup(String qqGroup) {
        this.qqGroup = qqGroup;
    }

    public String getZyyUrl() {
        return zyyUrl;
    }

    public void setZyyUrl(String zyyUrl) {
        this.zyyUrl = zyyUrl;
    }
}

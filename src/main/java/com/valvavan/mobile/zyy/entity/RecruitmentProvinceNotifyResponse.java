/*
 * Holds one organization record together with a list of news entries, with no logic beyond plain
 * getters and setters. The outer class pairs an OrgBean with a List of NewsBeanResponse, and the
 * nested static OrgBean carries only String properties, each read and written unchanged through
 * its own accessor pair. No call order is required: any property can be set or read at any time,
 * and every field starts as null until its setter runs.
 */
package com.valvavan.mobile.zyy.entity;

import java.util.List;

/**
 * Fields are plain and unsynchronized, so an instance shared between threads needs outside
 * coordination around its setters.
 */
public class RecruitmentProvinceNotifyResponse {
    /**
     * Null until setOrg is called; getOrg returns whatever reference was stored, including null.
     */
    private OrgBean org;
    /**
     * The setter keeps the caller's list reference rather than a copy, so later changes to that
     * list, whether by the caller or through getNews, show up here too; null and empty lists are
     * stored as given.
     */
    private List<NewsBeanResponse> news;

    public OrgBean getOrg() {
        return org;
    }

    public void setOrg(OrgBean org) {
        this.org = org;
    }

    public List<NewsBeanResponse> getNews() {
        return news;
    }

    public void setNews(List<NewsBeanResponse> news) {
        this.news = news;
    }

    /**
     * Static nested, so an OrgBean can be created without an outer instance and holds no link back
     * to the response that contains it.
     */
    public static class OrgBean {
        /**
         * Fields such as orgLevel, orgCity and orgHospitalType have companions with a Name suffix;
         * the class never derives one from the other, so each must be set on its own.
         */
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
        /**
         * Link-like values such as this one are plain Strings; nothing here checks their format,
         * so malformed or empty values pass through unchanged.
         */
        private String officialWebsiteUrl;
        private String baiduBaike;
        private String androidKey;
        private String iosKey;
        private String orgHospitalTypeName;
        private String orgParentName;
        /**
         * orgId is a String here, whereas TrainingBaseResponse holds the same-named property as an
         * int, so moving a value between the two needs an explicit conversion.
         */
        private String orgId;
        private String orgProvinceName;
        private String orgParentCode;
        private String zyyUrl;

        /**
         * Every accessor pair below reads or writes exactly one field directly, with no trimming,
         * validation or null check, so a getter returns precisely what the last setter stored.
         */
        public String getOrgCode() {
            return orgCode;
        }

        public void setOrgCode(String orgCode) {
            this.orgCode = orgCode;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getOrgCategory() {
            return orgCategory;
        }

        public void setOrgCategory(String orgCategory) {
            this.orgCategory = orgCategory;
        }

        public String getOrgType() {
            return orgType;
        }

        public void setOrgType(String orgType) {
            this.orgType = orgType;
        }

        public String getOrgLevel() {
            return orgLevel;
        }

        public void setOrgLevel(String orgLevel) {
            this.orgLevel = orgLevel;
        }

        public String getOrgProvince() {
            return orgProvince;
        }

        public void setOrgProvince(String orgProvince) {
            this.orgProvince = orgProvince;
        }

        public String getOrgCountry() {
            return orgCountry;
        }

        public void setOrgCountry(String orgCountry) {
            this.orgCountry = orgCountry;
        }

        public String getOrgCity() {
            return orgCity;
        }

        public void setOrgCity(String orgCity) {
            this.orgCity = orgCity;
        }

        public String getOrgHospitalType() {
            return orgHospitalType;
        }

        public void setOrgHospitalType(String orgHospitalType) {
            this.orgHospitalType = orgHospitalType;
        }

        public String getOrgCityName() {
            return orgCityName;
        }

        public void setOrgCityName(String orgCityName) {
            this.orgCityName = orgCityName;
        }

        public String getOrgLevelName() {
            return orgLevelName;
        }

        public void setOrgLevelName(String orgLevelName) {
            this.orgLevelName = orgLevelName;
        }

        public String getQqGroup() {
            return qqGroup;
        }

        public void setQqGroup(String qqGroup) {
            this.qqGroup = qqGroup;
        }

        public String getPoster() {
            return poster;
        }

        public void setPoster(String poster) {
            this.poster = poster;
        }

        public String getOfficialWebsiteUrl() {
            return officialWebsiteUrl;
        }

        public void setOfficialWebsiteUrl(String officialWebsiteUrl) {
            this.officialWebsiteUrl = officialWebsiteUrl;
        }

        public String getBaiduBaike() {
            return baiduBaike;
        }

        public void setBaiduBaike(String baiduBaike) {
            this.baiduBaike = baiduBaike;
        }

        public String getAndroidKey() {
            return androidKey;
        }

        public void setAndroidKey(String androidKey) {
            this.androidKey = androidKey;
        }

        public String getIosKey() {
            return iosKey;
        }

        public void setIosKey(String iosKey) {
            this.iosKey = iosKey;
        }

        public String getOrgHospitalTypeName() {
            return orgHospitalTypeName;
        }

        public void setOrgHospitalTypeName(String orgHospitalTypeName) {
            this.orgHospitalTypeName = orgHospitalTypeName;
        }

        public String getOrgParentName() {
            return orgParentName;
        }

        public void setOrgParentName(String orgParentName) {
            this.orgParentName = orgParentName;
        }

        /**
         * Returns the id as text; an id of "12" stays the String "12" and is never parsed.
         */
        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public String getOrgProvinceName() {
            return orgProvinceName;
        }

        public void setOrgProvinceName(String orgProvinceName) {
            this.orgProvinceName = orgProvinceName;
        }

        public String getOrgParentCode() {
            return orgParentCode;
        }

        public void setOrgParentCode(String orgParentCode) {
            this.orgParentCode = orgParentCode;
        }

        /**
         * zyyUrl is kept apart from officialWebsiteUrl; setting one leaves the other untouched.
         */
        public String getZyyUrl() {
            return zyyUrl;
        }

        public void setZyyUrl(String zyyUrl) {
            this.zyyUrl = zyyUrl;
        }
    }
}

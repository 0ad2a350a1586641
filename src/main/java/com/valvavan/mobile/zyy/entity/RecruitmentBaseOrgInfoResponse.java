/*
 * The detail answer for one training base: the BaseResponse code and info, plus a result that
 * pairs the base's descriptive fields with one page of its news. NewListBean adds nothing to
 * NotifyListResponse.ResultBean, so code written for a notice page, using getQueryList and
 * getTotalPageNum, works on it unchanged. Nothing here checks or converts the values; every field
 * comes back exactly as stored.
 */
package com.valvavan.mobile.zyy.entity;

/**
 * 基地详情及其一页通知
 */
public class RecruitmentBaseOrgInfoResponse extends BaseResponse {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private OrgInfoBean orgInfo;
        /**
         * Typed as the empty subclass, so the news page is read through the same getters as a
         * NotifyListResponse page.
         */
        private NewListBean newList;

        public OrgInfoBean getOrgInfo() {
            return orgInfo;
        }

        public NewListBean getNewList() {
            return newList;
        }

        /**
         * The descriptive fields of the base, all plain strings with no setters: name, poster,
         * type, level and city display names, and the link fields zyyUrl, officialWebsiteUrl and
         * baiduBaike.
         */
        public static class OrgInfoBean {
            private String orgName;
            private String poster;
            private String orgHospitalTypeName;
            private String orgTypeName;
            private String orgLevelName;
            private String orgCityName;
            private String zyyUrl;
            private String officialWebsiteUrl;
            private String baiduBaike;
            private String androidKey;

            public String getOrgName() {
                return orgName;
            }

            public String getPoster() {
                return poster;
            }

            public String getOrgHospitalTypeName() {
                return orgHospitalTypeName;
            }

            public String getOrgTypeName() {
                return orgTypeName;
            }

            public String getOrgLevelName() {
                return orgLevelName;
            }

            public String getOrgCityName() {
                return orgCityName;
            }

            public String getZyyUrl() {
                return zyyUrl;
            }

            public String getOfficialWebsiteUrl() {
                return officialWebsiteUrl;
            }

            public String getBaiduBaike() {
                return baiduBaike;
            }

            public String getAndroidKey() {
                return androidKey;
            }
        }

        /**
         * A page of the base's news, the same as one of NotifyListResponse.
         */
        public static class NewListBean extends NotifyListResponse.ResultBean {
        }
    }
}

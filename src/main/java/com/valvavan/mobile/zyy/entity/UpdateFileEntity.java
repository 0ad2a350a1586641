/*
 * Version-check answer: the result holds the latest version number, the forced-update flag, a
 * description and a download url.
 */
package com.valvavan.mobile.zyy.entity;

/**
 * 版本更新信息
 */
public class UpdateFileEntity extends BaseResponse {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * An int, unlike the string fields, so it defaults to 0 when unset rather than null.
         */
        private int versionNumber;
        /**
         * "2" (or none) means optional, anything else forces the update.
         */
        private String forcedUpdating;
        private String versionDescribe;
        private String url;

        public int getVersionNumber() {
            return versionNumber;
        }

        public String getForcedUpdating() {
            return forcedUpdating;
        }

        public String getVersionDescribe() {
            return versionDescribe;
        }

        public String getUrl() {
            return url;
        }
    }
}

/*
 * One page of training bases under one institution: a result holding the page, the national and
 * regional base counts, and a result text. The counts and page totals are strings, so any
 * arithmetic on them needs a parse first.
 */
package com.valvavan.mobile.zyy.entity;

import java.util.List;

/**
 * 一个机构下的一页基地，及基地数
 */
public class RecruitmentBaseOuterResponse extends BaseResponse {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private OrgListBean orgList;
        private String nationBaseNum;
        private String regionBaseNum;
        private String resultTxt;

        public OrgListBean getOrgList() {
            return orgList;
        }

        public String getNationBaseNum() {
            return nationBaseNum;
        }

        public String getRegionBaseNum() {
            return regionBaseNum;
        }

        public String getResultTxt() {
            return resultTxt;
        }
    }

    /**
     * Declared beside ResultBean rather than inside it. It is shaped like
     * NotifyListResponse.ResultBean but adds totalNum, and its items are RecruitmentBaseResponse
     * entries.
     */
    public static class OrgListBean {
        private List<RecruitmentBaseResponse> queryList;
        private String totalPageNum;
        private String totalNum;

        public List<RecruitmentBaseResponse> getQueryList() {
            return queryList;
        }

        public String getTotalPageNum() {
            return totalPageNum;
        }

        public String getTotalNum() {
            return totalNum;
        }
    }
}

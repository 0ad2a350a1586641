/*
 * One page of notices: the base code and info, plus a result with that page's items and the total
 * page count.
 */
package com.valvavan.mobile.zyy.entity;

import java.util.List;

/**
 * 一页通知
 */
public class NotifyListResponse extends BaseResponse {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<NewsBeanResponse> queryList;
        /**
         * Kept as a string, so any paging arithmetic has to parse it first.
         */
        private String totalPageNum;

        public List<NewsBeanResponse> getQueryList() {
            return queryList;
        }

        public String getTotalPageNum() {
            return totalPageNum;
        }
    }
}

/*
 * The home-page answer: the BaseResponse code and info plus one result holding two institution
 * lists, each with its notices, and the list of opened provinces; it has getters only.
 */
package com.valvavan.mobile.zyy.entity;

import java.util.List;

/**
 * 首页：一省的西医、中医机构及其通知，和已开通的省份
 */
public class MainRecruitmentListResponse extends BaseResponse {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private RecruitmentProvinceNotifyResponse xyList;
        private RecruitmentProvinceNotifyResponse zyList;
        /**
         * Each element's toString returns its showField, so this list can go straight into a
         * WheelPicker, which draws String.valueOf of each item.
         */
        private List<LiveTrainingResponse> listProvince;

        public RecruitmentProvinceNotifyResponse getXyList() {
            return xyList;
        }

        public RecruitmentProvinceNotifyResponse getZyList() {
            return zyList;
        }

        public List<LiveTrainingResponse> getListProvince() {
            return listProvince;
        }
    }
}

/*
 * Pairs a RecruitmentBaseOuterResponse with a RecruitmentTopicResponse in one object so both can
 * be passed or returned together.
 */
package com.valvavan.mobile.zyy.entity.normal;

import com.valvavan.mobile.zyy.entity.RecruitmentBaseOuterResponse;
import com.valvavan.mobile.zyy.entity.RecruitmentTopicResponse;

public class MainTopicBaseCombineResponse {
    /**
     * Both parts are stored by reference, so changes made to the passed objects stay visible
     * through the getters.
     */
    private RecruitmentBaseOuterResponse recruitmentBaseResponse;
    private RecruitmentTopicResponse recruitmentTopicResponse;

    /**
     * The only constructor takes both parts; nothing checks either argument, so null is stored as
     * given, and the setters can replace each part later.
     */
    public MainTopicBaseCombineResponse(RecruitmentBaseOuterResponse recruitmentBaseResponse, RecruitmentTopicResponse recruitmentTopicResponse) {
        this.recruitmentBaseResponse = recruitmentBaseResponse;
        this.recruitmentTopicResponse = recruitmentTopicResponse;
    }

    public RecruitmentBaseOuterResponse getRecruitmentBaseResponse() {
        return recruitmentBaseResponse;
    }

    public void setRecruitmentBaseResponse(RecruitmentBaseOuterResponse recruitmentBaseResponse) {
        this.recruitmentBaseResponse = recruitmentBaseResponse;
    }

    public RecruitmentTopicResponse getRecruitmentTopicResponse() {
        return recruitmentTopicResponse;
    }

    public void setRecruitmentTopicResponse(RecruitmentTopicResponse recruitmentTopicResponse) {
        this.recruitmentTopicResponse = recruitmentTopicResponse;
    }
}

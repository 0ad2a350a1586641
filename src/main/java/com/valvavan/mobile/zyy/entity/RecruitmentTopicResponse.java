/*
 * The topic-list answer: unlike the other answers, result is a list itself, and each entry holds a
 * topic's code, name and poster through getters only.
 */
package com.valvavan.mobile.zyy.entity;

import java.util.List;

/**
 * 专题列表
 */
public class RecruitmentTopicResponse extends BaseResponse {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String topicCode;
        private String topicName;
        private String topicPoster;

        public String getTopicCode() {
            return topicCode;
        }

        public String getTopicName() {
            return topicName;
        }

        public String getTopicPoster() {
            return topicPoster;
        }
    }
}

/*
 * Token answer: the token is a string, but remainingTime is a primitive long, so it reads 0 when
 * unset rather than null.
 */
package com.valvavan.mobile.zyy.entity;

/**
 * 接口 token 及其有效时长（毫秒）
 */
public class TokenResponse extends BaseResponse {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String token;
        private long remainingTime;

        public String getToken() {
            return token;
        }

        public long getRemainingTime() {
            return remainingTime;
        }
    }
}

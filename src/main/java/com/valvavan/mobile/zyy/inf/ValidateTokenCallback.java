/*
 * Token validation outcome; only success hands back the token string.
 */
package com.valvavan.mobile.zyy.inf;

/**
 * token 校验结果
 */
public interface ValidateTokenCallback {
    void validateSuccess(String token);

    void validateFail();
}

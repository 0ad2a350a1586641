/*
 * Holds a token string together with two long values, tokenDate and tokenRemainingTime, and
 * implements Serializable so it can be written with Java object serialization.
 */
package com.valvavan.mobile.zyy.entity.normal;

import java.io.Serializable;

public class TokenDate implements Serializable {
    /**
     * Leaves token null and both longs at 0 until the setters run.
     */
    public TokenDate() {
    }

    public TokenDate(String token, long tokenDate, long tokenRemainingTime) {
        this.token = token;
        this.tokenDate = tokenDate;
        this.tokenRemainingTime = tokenRemainingTime;
    }

    private String token;

    /**
     * The two longs are stored without relating them; the class never computes one from the other.
     */
    private long tokenDate;

    private long tokenRemainingTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTokenDate() {
        return tokenDate;
    }

    public void setTokenDate(long tokenDate) {
        this.tokenDate = tokenDate;
    }

    public long getTokenRemainingTime() {
        return tokenRemainingTime;
    }

    public void setTokenRemainingTime(long tokenRemainingTime) {
        this.tokenRemainingTime = tokenRemainingTime;
    }
}

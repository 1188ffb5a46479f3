/*
 * Error codes and messages handed to the listeners; QYRewardVideoAd uses NETWORK_ERROR for every
 * load failure, including answers it cannot read.
 */
package com.calsator.libs.config;

/**
 * 错误码 of the house-ad library.
 */
public enum ErrorCode {
    NO_ADVERT_RESOURCE(1001, "no advert resource"),
    NETWORK_ERROR(1002, "network error"),
    AD_NOT_READY(1003, "ad not ready");

    private final int code;
    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

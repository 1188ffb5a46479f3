/*
 * Two outcomes: success, or an error code with its reason.
 */
package com.valretix.core.tsdk;

/**
 * Result of a platform SDK init.
 */
public interface InitCallback {

    void onSuccess();

    void onError(int code, String reason);
}

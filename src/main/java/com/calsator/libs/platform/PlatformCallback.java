/*
 * Result of Platform.requestUrl, delivered on the main thread.
 */
package com.calsator.libs.platform;

public interface PlatformCallback {
    void onSuccess(String newUrl, String oriUrl, String accuracyType);

    void onFail();
}

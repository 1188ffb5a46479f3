package com.calsator.libs.platform;

public interface PlatformCallback {
    void onSuccess(String newUrl, String mOriUrl, String accuracyType);

    void onFail();
}

package com.valretix.ads.api;

/**
 * One fixed native ad as loaded by a platform; each platform wraps its own SDK object.
 */
public abstract class NativeData {
}

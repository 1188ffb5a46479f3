package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT ad SDK (com.qq.e), written for this project from its callers; not the vendor's code.
 * One self-rendered native ad, only obtained from NativeUnifiedAD; it follows the host activity's lifecycle.
 */
public interface NativeUnifiedADData {

    /** Releases the ad; it is not usable afterwards. */
    void destroy();

    /** Resumes the ad after its activity resumes; nothing for a destroyed ad. */
    void resume();
}

package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Stand-in for the GDT ad SDK (com.qq.e), written for this project from its callers; not the vendor's code.
 * Self-rendered (unified) native ad load callbacks, on the main thread.
 */
public interface NativeADUnifiedListener {

    void onADLoaded(List<NativeUnifiedADData> adList);

    void onNoAD(AdError adError);
}

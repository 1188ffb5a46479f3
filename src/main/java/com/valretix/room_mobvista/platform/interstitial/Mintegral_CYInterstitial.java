/*
 * Reuses the video interstitial adapter unchanged under channel key "Mobvista_CY", changing only
 * the reported third-party name.
 */
package com.valretix.room_mobvista.platform.interstitial;

import com.valretix.plugins.factory.IChannel;

@IChannel(key = "Mobvista_CY", type = "Interstitial")
public class Mintegral_CYInterstitial extends MintegralVideoInterstitial {

    @Override
    public String getThirdPartyName() {
        return "Mobvista_CY";
    }
}

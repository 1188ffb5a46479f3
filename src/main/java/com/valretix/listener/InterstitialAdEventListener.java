package com.valretix.listener;

/**
 * Marker type of an interstitial adapter's event listener field; interstitial events reach the
 * caller through the adapter base class.
 */
public interface InterstitialAdEventListener {
}

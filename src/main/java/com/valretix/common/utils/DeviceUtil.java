/*
 * Finds the MAC address by scanning Java's list of network interfaces for one named wlan0. The
 * context argument is not used.
 */
package com.valretix.common.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Device hardware ids.
 */
public class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * The Wi-Fi interface's MAC address ("wlan0", as "aa:bb:cc:dd:ee:ff"); "" when it can't be
     * read.
     */
    public static String getMacAddress(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    // The first wlan0 interface ends the search: when it has no hardware address,
                    // no other interface is tried.
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Masking with 0xff turns a negative byte such as -1 into 255, so each octet
                    // prints as two hex digits, here "ff".
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}

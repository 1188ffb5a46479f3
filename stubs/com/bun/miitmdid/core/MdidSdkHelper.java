/**
 * Stand-in for the MSA OAID SDK (com.bun), written for this project from its callers; not the
 * vendor's code. InitSdk reads the device ids and answers through the listener before it returns:
 * OAID from the device's ANDROID_ID (its Build brand, model and fingerprint when it has none),
 * VAID from that and the developer part of the package name (its first two segments), AAID from
 * that and the whole package name, each as a name-based UUID.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.nio.charset.Charset;
import java.util.UUID;

public class MdidSdkHelper {

    /** Ids read and handed to the listener. */
    private static final int INIT_OK = 0;
    /** JLibrary.InitEntry was not called first. */
    private static final int INIT_ERROR_NOT_ENTERED = 1;
    /** No context or no listener. */
    private static final int INIT_ERROR_PARAM = 2;

    private static final String TAG = "MdidSdkHelper";

    private MdidSdkHelper() {
    }

    /**
     * @param verbose logs the ids read
     */
    public static int InitSdk(Context context, boolean verbose, IIdentifierListener listener) {
        if (context == null || listener == null) {
            return INIT_ERROR_PARAM;
        }
        if (JLibrary.sContext == null) {
            return INIT_ERROR_NOT_ENTERED;
        }
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        String device = TextUtils.isEmpty(androidId)
                ? Build.BRAND + "/" + Build.MODEL + "/" + Build.FINGERPRINT : androidId;
        String pkg = context.getPackageName();
        String[] parts = pkg.split("\\.");
        String developer = parts.length >= 2 ? parts[0] + "." + parts[1] : pkg;
        final String oaid = uuid("oaid:" + device);
        final String vaid = uuid("vaid:" + device + ":" + developer);
        final String aaid = uuid("aaid:" + device + ":" + pkg);
        if (verbose) {
            Log.d(TAG, "oaid=" + oaid + " vaid=" + vaid + " aaid=" + aaid);
        }
        // support is always true in this stub, whereas the MSA SDK reports false on devices that
        // give no ids.
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return vaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }
        });
        return INIT_OK;
    }

    private static String uuid(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString();
    }
}

/**
 * Stand-in for the MSA OAID SDK (com.bun), written for this project from its callers; not the
 * vendor's code. The library entry that must be set up before MdidSdkHelper.InitSdk.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    static volatile Context sContext;

    private JLibrary() {
    }

    public static void InitEntry(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}

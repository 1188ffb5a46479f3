/*
 * Plain static fields with no synchronization and no null checks; readers see null until the
 * fields are assigned.
 */
package com.valretix.core;

import android.content.Context;

/**
 * What ValreTixAdSDK.init keeps for the rest of the SDK: the application context and the app key.
 */
public class ClientProperties {
    public static Context sApplicationContext;
    public static String sAppKey;
}

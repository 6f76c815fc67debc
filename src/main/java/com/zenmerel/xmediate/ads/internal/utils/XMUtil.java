/*
 * Holds a sentinel value for an unset age and delegates identifier lookup to SharedPrefUtil.
 */
package com.zenmerel.xmediate.ads.internal.utils;

import android.content.Context;

public class XMUtil {

    public static int NO_AGE_SET = -9999;

    public static String getIdentifier(Context context){
        return SharedPrefUtil.getDeviceIdentifier(context);
    }
}

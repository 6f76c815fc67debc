/*
 * Reads and writes string preferences directly in a private SharedPreferences file, opened under
 * the same file name that PreferencesClient uses.
 */
package com.calrorel.sdk.model.util.provider;

import android.content.Context;
import android.content.SharedPreferences;

public final class SimplePrefUtil {
    
    public static String readPrefs(final Context ctx, String key) {
        final SharedPreferences preferences = ctx.getSharedPreferences("AirAdsSdk", Context.MODE_PRIVATE);
        // Returns null when the key has never been written.
        return preferences.getString(key, null);
    }

    public static void writePrefs(final Context ctx, String key, String value) {
        final SharedPreferences preferences = ctx.getSharedPreferences("AirAdsSdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // apply() updates the in-memory map at once and writes to disk in the background, so this
        // method returns before the value is persisted.
        editor.apply();
    }
    
}

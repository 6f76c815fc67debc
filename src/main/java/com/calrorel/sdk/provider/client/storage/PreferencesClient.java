/*
 * Wraps one private SharedPreferences file behind a lazily created singleton. init opens the file
 * from a caller's Context. The other methods take that SharedPreferences back as a parameter, so
 * the client keeps no per-file state. Each write uses a fresh editor and is persisted either in
 * the background (apply) or synchronously (commit).
 */
package com.calrorel.sdk.provider.client.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrorel.sdk.provider.client.AbstractClient;

import java.lang.ref.WeakReference;

/**
 * Local shared preferences client in order to obtain and manage persistent data
 *
 * @see AbstractClient
 */

public final class PreferencesClient extends AbstractClient<WeakReference<Context>,
        SharedPreferences> {

    private static final String TAG = PreferencesClient.class.getCanonicalName();

    private static volatile PreferencesClient client;

    private static final Object LOCKER = new Object();

    private PreferencesClient() {
    }

    public static PreferencesClient getInstance() {
        if (client == null) {
            synchronized (LOCKER) {
                if (client == null) {
                    client = new PreferencesClient();
                }
            }
        }
        return client;
    }

    /**
     * Synchronized on the singleton. The WeakReference must still hold a live Context: if it has
     * been cleared, get() returns null and a NullPointerException is thrown.
     */
    @Override
    public synchronized SharedPreferences init(final WeakReference<Context> input) {
        return input.get().getSharedPreferences("AirAdsSdk", Context.MODE_PRIVATE);
    }

    /**
     * Each call gets a new Editor, so only this one key change is pending when the caller applies
     * or commits it.
     */
    private SharedPreferences.Editor saveValue(final SharedPreferences pref,
                                               final String key,
                                               final String value) {
        final SharedPreferences.Editor editor = getEditor(pref);
        editor.putString(key, value);
        return editor;
    }

    private SharedPreferences.Editor getEditor(final SharedPreferences pref) {
        return pref.edit();
    }

    public void apply(final SharedPreferences pref,
                      final String key,
                      final String value) {
        saveValue(pref, key, value).apply();
    }

    /**
     * Removes every key in the file, not only those written through this client, and persists the
     * removal in the background.
     */
    public void clear(final SharedPreferences pref) {
        getEditor(pref).clear().apply();
    }

    /**
     * commit() blocks until the value is on disk; its boolean success result is discarded.
     */
    public void commit(final SharedPreferences pref,
                       final String key,
                       final String value) {
        saveValue(pref, key, value).commit();
    }

    public String read(final SharedPreferences pref,
                       final String key) {
        // A missing key yields the literal text "DEFAULT_VALUE" rather than null, so callers must
        // compare against that string to detect absence.
        return pref.getString(key, "DEFAULT_VALUE");
    }

}

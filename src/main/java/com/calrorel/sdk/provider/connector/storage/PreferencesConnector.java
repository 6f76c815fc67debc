/*
 * Gives handlers key-based access to the SDK's preference file. The constructor fetches the
 * PreferencesClient singleton and opens the file with the given Context. It keeps the resulting
 * SharedPreferences for all later calls, so the Context only has to be alive during construction.
 */
package com.calrorel.sdk.provider.connector.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrorel.sdk.provider.client.storage.PreferencesClient;
import com.calrorel.sdk.provider.connector.AbstractConnector;

import java.lang.ref.WeakReference;

/**
 * Local shared preferences client activator in order to obtain and manage persistent data
 *
 * @see AbstractConnector
 */

public final class PreferencesConnector extends AbstractConnector<PreferencesClient,
        WeakReference<Context>> {

    private static final String TAG = PreferencesConnector.class.getCanonicalName();

    private PreferencesClient preferencesClient;

    private WeakReference<Context> context;

    private SharedPreferences sharedPreferences;

    public PreferencesConnector(final WeakReference<Context> context) {
        this.context = context;
        // Has to be assigned before init on the next line, which is called on this client.
        this.preferencesClient = getClient(context);
        this.sharedPreferences = preferencesClient.init(context);
    }

    @Override
    public PreferencesClient getClient(final WeakReference<Context> input) {
        return PreferencesClient.getInstance();
    }

    public void clearPreferences() {
        preferencesClient.clear(sharedPreferences);
    }

    /**
     * Returns "DEFAULT_VALUE" for a key that was never written, as PreferencesClient.read does.
     */
    public String readPreferences(final String key) {
        return preferencesClient.read(sharedPreferences, key);
    }

    /**
     * Returns before the value reaches disk, though a read made right after still sees it in
     * memory.
     */
    public void writePreferencesAsync(final String key, final String value) {
        preferencesClient.apply(sharedPreferences, key, value);
    }

    /**
     * Blocks until the value is written to disk.
     */
    public void writePreferencesSync(final String key, final String value) {
        preferencesClient.commit(sharedPreferences, key, value);
    }

}

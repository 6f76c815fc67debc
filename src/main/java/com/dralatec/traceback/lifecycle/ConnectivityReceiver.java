/*
 * Listens for one system broadcast action, registered through the application context in the
 * constructor, and on each matching broadcast works out whether a network is connected. The result
 * is stored through a synchronized setter and read by isConnected. Only a connected result calls
 * listeners, through onConnected. The listener set and flag share the instance lock, and callbacks
 * run on a snapshot of the set. unregister ends the registration the constructor made.
 */
package com.dralatec.traceback.lifecycle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dralatec.traceback.LogUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Tracks whether an active network connection exists and notifies registered
 * listeners when one is found.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Set once in the static initializer and shared by every instance.
     */
    private static String logTag;

    /**
     * Guarded by the instance lock; a listener added twice is held once.
     */
    private Set<ConnectivityListener> listeners = new HashSet<ConnectivityListener>();
    private boolean connected = false;

    private Context appContext;
    public ConnectivityReceiver(Context context){
        // Holding the application context keeps the receiver's registration apart from the
        // lifetime of the caller's component.
        this.appContext = context.getApplicationContext();
        LogUtils.LogDebug(logTag, decodeString(30, '\u6544', 0).intern());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(decodeString(36, '\uea9d', 30).intern());
        // Stays registered until unregister is called.
        appContext.registerReceiver(this, intentFilter);
    }

    private void notifyDisconnected() {
        // listeners get no callback on disconnect; the copy is only walked through
        Iterator<ConnectivityListener> iterator = copyListeners().iterator();
        while (iterator.hasNext()) {
            iterator.next();
        }
    }

    private void notifyConnected() {
        // Iterating a copy lets onConnected add or remove listeners without a
        // ConcurrentModificationException, and callbacks run without holding the lock.
        Set<ConnectivityListener> listenersCopy = copyListeners();
        for (ConnectivityListener listener : listenersCopy) {
            listener.onConnected();
        }
    }

    private synchronized Set<ConnectivityListener> copyListeners() {
        // Taken under the lock so the snapshot is consistent with concurrent add and remove calls.
        return new HashSet<ConnectivityListener>(listeners);
    }

    private synchronized void setConnected(boolean connected) {
        this.connected = connected;
    }

    private static char[] cipherTable;
    private static long cipherSeed;
    static void initTable() {
        cipherTable = new char[]{};
        cipherSeed = -4671887688339273948L;
    }
    /**
     * Each output char i is the table entry at tableOffset + i, XORed with key and with i *
     * cipherSeed truncated to a char.
     */
    private static String decodeString(int length, char key, int tableOffset) {
        char[] result = new char[length];
        for(int i = 0; i < length; i++) {
            result[i] = (char) (cipherTable[tableOffset + i] ^ key ^ i * cipherSeed);
        }
        return new String(result);
    }
    static {
        // The table must be set before any string is decoded, including logTag on the next line.
        initTable();
        logTag = decodeString(27, '\0', 187).intern();
    }
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();

            // Same action the constructor registered for.
            if (action.equals(decodeString(36, '\uea9d', 30).intern())) {
                LogUtils.LogDebug(logTag, decodeString(27, '\0', 66).intern());

                // A true extra marks the broadcast as disconnected; a missing extra defaults to
                // false, so the active network check still runs.
                boolean isConnected = !intent.getBooleanExtra(decodeString(14, '\0', 93).intern(), false);
                if (isConnected) {
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) appContext.getSystemService(decodeString(12, '\0', 175).intern())).getActiveNetworkInfo();

                    // A null active network counts as disconnected.
                    boolean actualConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();

                    if (actualConnected) {
                        LogUtils.LogDebug(logTag, decodeString(8, '\ub666', 156).intern() + activeNetworkInfo.getTypeName() + decodeString(11, '\u4fe9', 164).intern());

                        isConnected = true;
                    } else {
                        isConnected = false;
                    }
                } else {
                    LogUtils.LogDebug(logTag, decodeString(31, '\ub151', 107).intern());
                }

                // For example, a missing extra with no active network ends here as false, so
                // setConnected(false) runs.
                if (isConnected) {
                    setConnected(true);
                    notifyConnected();
                } else {
                    setConnected(false);
                    notifyDisconnected();
                }
            }
        } catch (Exception ex) {
            // Any exception, such as a null action, is logged instead of leaving onReceive.
            ErrorLogger.logError(logTag, decodeString(18, '\0', 138).intern(), ex, false);
        }
    }

    /**
     * No callback is made for the current state; only later connected broadcasts reach the
     * listener.
     */
    public final synchronized void addListener(ConnectivityListener listener) {
        listeners.add(listener);
    }

    public final synchronized void removeListener(ConnectivityListener listener) {
        listeners.remove(listener);
    }

    public final synchronized boolean isConnected() {
        return connected;
    }

    public final void unregister() {
        appContext.unregisterReceiver(this);
    }
}

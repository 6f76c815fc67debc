package com.dralatec.traceback.lifecycle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.dralatec.traceback.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/*
 * Monitors activity lifecycle states and notifies its registered
 * LifecycleListeners of the changes. Foreground and background notifications
 * are forwarded to its parent ForegroundListener.
 */
public abstract class ActivityMonitor
implements
        ForegroundListener {

    private static char gridSize = '\u0005';
    private static char[] pairTable = {};

    static private ActivityMonitor instance = null;
    private Set<LifecycleListener> listeners;
    private CallbackHolder callbackHolder = new CallbackHolder();

    private ForegroundListener parent;

    // Whether the last stopped activity was stopped because of a
    // configuration change
    boolean changingConfigurations = false;
    protected ProcessWatcher processWatcher;

    static public synchronized ActivityMonitor getInstance() {
        if (ActivityMonitor.instance == null) {
            if(Build.VERSION.SDK_INT      >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                ActivityMonitor.instance = new ModernActivityMonitor();
            }
            else {
                ActivityMonitor.instance = new LegacyActivityMonitor();
                LogUtils.LogDebug(decodePairs((byte) 69, 37, "").intern(), decodePairs((byte) 28, 41, "").intern());
            }
        }
        return ActivityMonitor.instance;
    }

    // Decodes an obfuscated string two characters at a time using a character grid
    private static String decodePairs(byte offset, int length, String data) {
        char[] source = data != null ? data.toCharArray() : null;
        char[] table = pairTable;
        char size = gridSize;
        char[] result = new char[length];
        if (length % 2 != 0) {
            length--;
            result[length] = (char) (source[length] - offset);
        }
        if (length > 1) {
            for (int index = 0; index < length; index += 2) {
                char first = source[index];
                char second = source[index + 1];
                if (first == second) {
                    result[index] = (char) (first - offset);
                    result[index + 1] = (char) (second - offset);
                } else {
                    int firstRow = CharGrid.row(first, size);
                    int firstColumn = CharGrid.column(first, size);
                    int secondRow = CharGrid.row(second, size);
                    int secondColumn = CharGrid.column(second, size);
                    if (firstColumn == secondColumn) {
                        int firstShifted = CharGrid.next(firstRow, size);
                        int secondShifted = CharGrid.next(secondRow, size);
                        result[index] = table[CharGrid.cell(firstShifted, firstColumn, size)];
                        result[index + 1] = table[CharGrid.cell(secondShifted, secondColumn, size)];
                    } else if (firstRow == secondRow) {
                        int firstShifted = CharGrid.next(firstColumn, size);
                        int secondShifted = CharGrid.next(secondColumn, size);
                        result[index] = table[CharGrid.cell(firstRow, firstShifted, size)];
                        result[index + 1] = table[CharGrid.cell(secondRow, secondShifted, size)];
                    } else {
                        result[index] = table[CharGrid.cell(firstRow, secondColumn, size)];
                        result[index + 1] = table[CharGrid.cell(secondRow, firstColumn, size)];
                    }
                }
            }
        }
        return new String(result);
    }

    private ActivityMonitor() {
        this.listeners = new HashSet<LifecycleListener>();
    }

    /*
     * Registers a listener for lifecycle events. A listener is only held once.
     */
    public final synchronized void addListener(LifecycleListener l) {
        listeners.add(l);
    }

    /*
     * Returns if at least one tracked activity is visible
     */
    public abstract boolean hasVisibleActivity();

    /*
     * Returns a shallow copy of the registered listeners
     */
    protected final synchronized List<LifecycleListener> getListeners() {
        return new ArrayList<LifecycleListener>(listeners);
    }

    /*
     * Forwards the background notification to the parent listener, if any.
     */
    @Override
    public final void notifyBackground() {
        if (this.parent == null) {
            return;
        }
        this.parent.notifyBackground();
    }

    /*
     * Forwards the foreground notification to the parent listener, if any.
     */
    @Override
    public final void notifyForeground() {
        if (this.parent != null) {
            this.parent.notifyForeground();
        }
    }

    /*
     * Unregisters an already-registered listener
     */
    public final synchronized void removeListener(LifecycleListener l) {
        listeners.remove(l);
    }

    /*
     * Returns the current activity, or null if there isn't one.
     */
    public abstract Activity getCurrentActivity();

    /*
     * Sets the parent of this ForegroundListener.
     */
    public final void setParent(ForegroundListener parent) {
        this.parent = parent;
    }

    /*
     * Starts monitoring the given application; the activity may be null.
     */
    public abstract void attach(Application application, Activity activity);

    static final class ModernActivityMonitor extends ActivityMonitor implements
            Application.ActivityLifecycleCallbacks {
        private static char[] xorTable = {};
        private static long xorFactor = 4145570274293645699L;

        private WeakReference<Activity> activityRef;

        // Activities that have been started and not stopped yet
        private Map<Activity, Boolean> visibleActivities;

        private WeakReference<Application> applicationRef;

        private ModernActivityMonitor() {
            super();

            this.visibleActivities = new WeakHashMap<Activity, Boolean>();
        }

        // Decodes an obfuscated string by XOR-ing the table entries
        private static String decodeXor(int length, char key, int offset) {
            char[] result = new char[length];
            for (int index = 0; index < length; index++) {
                result[index] = (char) (int) (xorTable[offset + index] ^ index * xorFactor ^ key);
            }
            return new String(result);
        }

        /*
         * Remembers the first activity and forwards the event to the listeners.
         */
        @Override
        public final void onActivityCreated(final Activity activity,
                                            Bundle bundle) {
            LogUtils.LogDebug(decodeXor(37, '\0', 0).intern(),
                    decodeXor(18, '\u18fe', 123).intern() + activity);
            try {

                // Store information about the current activity.
                synchronized (ActivityMonitor.class) {
                    if (activityRef == null) {
                        activityRef = new WeakReference<Activity>(activity);
                        DeviceInfo.putDisplayMetrics(activity);
                        ActivityMonitor.class.notifyAll();
                    }
                }

                for (LifecycleListener l : getListeners()) {
                    l.onActivityCreated(activity, bundle);
                }
            } catch (Exception e) {
                ErrorLogger.log(decodeXor(37, '\0', 0).intern(),
                        decodeXor(26, '\0', 141).intern(), e, false);
            }

        }

        /*
         * Forwards the event to the listeners.
         */
        @Override
        public final void onActivityDestroyed(Activity activity) {
            LogUtils.LogDebug(decodeXor(37, '\0', 0).intern(),
                    decodeXor(20, '\ub28c', 412).intern() + activity);
            try {
                for (LifecycleListener l : getListeners()) {
                    l.onActivityDestroyed(activity);
                }
            } catch (Exception e) {
                ErrorLogger.log(decodeXor(37, '\0', 0).intern(),
                        decodeXor(28, '\ue331', 432).intern(), e, false);
            }
        }

        /*
         * Forwards the event to the listeners and starts the process watcher,
         * creating it first if needed.
         */
        @Override
        public final void onActivityPaused(Activity activity) {
            LogUtils.LogDebug(decodeXor(37, '\0', 0).intern(),
                    decodeXor(17, '\u2be8', 81).intern() + activity);

            try {
                for (LifecycleListener l : getListeners()) {
                    l.onActivityPaused(activity);
                }
            } catch (Exception e) {
                ErrorLogger.log(decodeXor(37, '\0', 0).intern(),
                        decodeXor(25, '\0', 98).intern(), e, false);
            }
            if (processWatcher == null) {
                Context c = activity.getApplicationContext();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    processWatcher = new ModernProcessWatcher(c, this);
                }
                else {
                    processWatcher = new LegacyProcessWatcher(c, this);
                }
            }
            processWatcher.start();
        }

        /*
         * Records the resumed activity, forwards the event to the listeners
         * and stops the process watcher.
         */
        @Override
        public final void onActivityResumed(Activity activity) {
            LogUtils.LogDebug(decodeXor(37, '\0', 0).intern(),
                    decodeXor(18, '\ub991', 37).intern() + activity);

            try {
                // Remember the resumed activity and notify listeners.
                activityRef = new WeakReference<Activity>(activity);

                DeviceInfo.putDisplayMetrics(activity);

                Iterator<LifecycleListener> iterator = getListeners().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onActivityResumed(activity);
                }
            } catch (Exception e) {
                ErrorLogger.log(decodeXor(37, '\0', 0).intern(),
                        decodeXor(26, '\0', 55).intern(), e, false);
            }
            if (processWatcher != null) {
                processWatcher.stop();
            }
        }

        /*
         * Forwards the event to the listeners.
         */
        @Override
        public final void onActivitySaveInstanceState(Activity activity,
                                                      Bundle bundle) {
            LogUtils.LogDebug(decodeXor(37, '\0', 0).intern(),
                    decodeXor(28, '\ua630', 348).intern() + activity);
            try {
                for (LifecycleListener l : getListeners()) {
                    l.onActivitySaveInstanceState(activity, bundle);
                }
            } catch (Exception e) {
                ErrorLogger.log(decodeXor(37, '\0', 0).intern(),
                        decodeXor(36, '\u1168', 376).intern(), e, false);
            }
        }

        /*
         * Tracks the started activity, forwards the event to the listeners and
         * reports a return to the foreground when it is the only visible one.
         */
        @Override
        public final void onActivityStarted(Activity activity) {
            LogUtils.LogDebug(decodeXor(37, '\0', 0).intern(),
                    decodeXor(18, '\0', 167).intern() + activity);
            try {

                // Store information about the current activity.
                if (activityRef == null) {

                    activityRef = new WeakReference<Activity>(activity);

                    DeviceInfo.putDisplayMetrics(activity);
                }

                synchronized (this) {
                    // An activity has transitioned! The excluded class name is left out of the
                    // count, as onActivityStopped leaves it out.
                    if (!activity.getLocalClassName().equals(decodeXor(43, '\ue619', 185).intern())) {
                        visibleActivities.put(activity, true);
                    }
                }

                Iterator<LifecycleListener> iterator = getListeners().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onActivityStarted(activity);
                }

                if (!activity.getLocalClassName().equals(decodeXor(43, '\ue619', 185).intern())) {
                    synchronized (this) {
                        if (visibleActivities.size() == 1 && !changingConfigurations) {
                            // This is the first visible activity, meaning it's
                            // just come "on top", so the listeners are told
                            // that the app is in the foreground.
                            notifyReturnedToForeground(activity);
                            LogUtils.LogDebug(decodeXor(37, '\0', 0).intern(),
                                    decodeXor(17, '\0', 228).intern());
                        } else {
                            // Other visible activities exist, or a
                            // configuration change is in progress.
                            LogUtils.LogDebug(decodeXor(37, '\0', 0).intern(),
                                    decodeXor(16, '\u1581', 245).intern());
                        }
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(decodeXor(37, '\0', 0).intern(),
                        decodeXor(26, '\ue7de', 261).intern(), e, false);
            }
        }

        /*
         * Forwards the event to the listeners, stops tracking the activity and
         * reports a move to the background when no visible activity is left.
         */
        @Override
        public final void onActivityStopped(Activity activity) {
            LogUtils.LogDebug(decodeXor(37, '\0', 0).intern(),
                    decodeXor(18, '\u12d0', 287).intern() + activity);
            try {

                for (LifecycleListener l : getListeners()) {
                    l.onActivityStopped(activity);
                }

                changingConfigurations = activity.isChangingConfigurations();

                int visibleActivities = -1;

                synchronized (this) {
                    // Only tracked activities, apart from the excluded class
                    // name, change the count of visible activities.
                    if (this.visibleActivities.containsKey(activity)
                            && !activity.getLocalClassName().equals(decodeXor(43, '\ue619', 185).intern())) {
                        this.visibleActivities.remove(activity);
                        visibleActivities = this.visibleActivities.size();
                    }
                }

                // visibleActivities will remain -1 if this activity did not
                // have visible state.
                if (visibleActivities >= 0) {
                    if (visibleActivities == 0 && !changingConfigurations) {
                        // This is the last visible activity and it's been
                        // stopped, meaning that no activity is visible.
                        notifySentToBackground(activity);
                        LogUtils.LogDebug(decodeXor(37, '\0', 0).intern(),
                                decodeXor(17, '\ud1d5', 305).intern());
                    } else {
                        // Other start-stops that don't affect activity
                        // visibility that we care about.
                        LogUtils.LogDebug(decodeXor(37, '\0', 0).intern(),
                                decodeXor(16, '\u1581', 245).intern());
                    }
                }

            } catch (Exception e) {
                ErrorLogger.log(decodeXor(37, '\0', 0).intern(),
                        decodeXor(26, '\0', 322).intern(), e, false);
            }
            if (processWatcher != null) {
                processWatcher.stop();
            }
        }

        /*
         * Notifies the registered listeners that the app went to the background.
         */
        private void notifySentToBackground(Activity activity) {
            for (LifecycleListener l : getListeners()) {
                l.onAppSentToBackground(activity);
            }
        }

        /*
         * Notifies the registered listeners that the app returned to the foreground.
         */
        private void notifyReturnedToForeground(Activity activity) {
            for (LifecycleListener l : getListeners()) {
                l.onAppReturnedToForeground(activity);
            }
        }

        /*
         * Returns true if at least one tracked activity is visible
         */
        @Override
        public final synchronized boolean hasVisibleActivity() {
            return visibleActivities.size() > 0;
        }

        /*
         * Returns the last recorded activity, or null if there isn't one.
         */
        @Override
        public final Activity getCurrentActivity() {
            if (activityRef != null)
                return activityRef.get();
            return null;
        }

        /*
         * Registers this monitor for the application's activity lifecycle
         * callbacks, once.
         */
        @Override
        public final void attach(Application application, Activity activity) {
            synchronized(this) {
                if (applicationRef == null) {
                    applicationRef = new WeakReference<Application>(application);
                    Context c = application.getApplicationContext();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        processWatcher = new ModernProcessWatcher(c, this);
                    }
                    else {
                        processWatcher = new LegacyProcessWatcher(c, this);
                    }

                    final Activity a = activity;

                    if (a != null) {
                        activityRef = new WeakReference<Activity>(a);
                        DeviceInfo.putDisplayMetrics(a);

                        synchronized (this) {
                            // An activity has transitioned!
                            visibleActivities.put(a, true);
                        }
                    }

                    application.registerActivityLifecycleCallbacks(this);
                }
            }
        }
    }

    static final class LegacyActivityMonitor extends ActivityMonitor {
        private static int[] blockKey = {};

        // Application context used to query the running processes
        private Context context;

        private LegacyActivityMonitor() {
            super();
        }

        // Decodes an obfuscated string held as pairs of packed ints
        private static String decodeBlocks(int[] data, int length) {
            char[] block = new char[4];
            char[] result = new char[data.length << 1];
            int[] key = blockKey.clone();
            for (int index = 0; index < data.length; index += 2) {
                block[0] = (char) (data[index] >> 16);
                block[1] = (char) data[index];
                block[2] = (char) (data[index + 1] >> 16);
                block[3] = (char) data[index + 1];
                BlockCipher.process(block, key, false);
                int position = index << 1;
                result[position] = block[0];
                result[position + 1] = block[1];
                result[position + 2] = block[2];
                result[position + 3] = block[3];
            }
            return new String(result, 0, length);
        }

        /*
         * Returns true if this app's process runs with foreground importance
         */
        @Override
        public final boolean hasVisibleActivity() {
            ActivityManager am = (ActivityManager) context.getSystemService(decodeBlocks(new int[]{}, 8).intern());
            String packageName = context.getPackageName();

            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if(processes == null) {
                return false;
            }

            for(ActivityManager.RunningAppProcessInfo info:processes) {
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if(info.processName.equals(packageName)) {
                        return true;
                    }
                }
            }

            return false;
        }

        /*
         * Always returns null, as activities are not tracked here.
         */
        @Override
        public final Activity getCurrentActivity() {
            return null;
        }

        /*
         * Keeps the application context of the given application or activity.
         */
        @Override
        public final synchronized void attach(Application application, Activity activity) {
            if (application != null) {
                context = application.getApplicationContext();
            }
            else if (activity != null) {
                context = activity.getApplicationContext();
            }
        }
    }
}

/*
 * Reads Android framework internals by reflection: a view's touch and click listeners, the
 * AbsListView field, a WebView field, the MediaPlayer held by a VideoView, and a list of root
 * views obtained from a class loaded by name. It also replaces a MediaPlayer's info,
 * seek-complete, prepared and completion listener fields with wrapper objects that hold the
 * previous listener and a callback. Member and class names come from decodeString, which reads the
 * static character table filled once by the static initializer. Most lookups are cached in static
 * Field fields, and failures are logged or swallowed so that callers get null or an empty list
 * instead of an exception.
 */
package com.dralatec.traceback.lifecycle;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.VideoView;

import com.dralatec.traceback.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provides access to Android view internals that require reflection.
 */
public final class ViewInternals {

    /**
     * Class and instance used by getWindowViews; both branches of that method share them, so
     * whichever branch fills them first is reused on later calls.
     */
    private static Class windowGlobalClass;
    private static Object windowGlobalInstance;

    /**
     * Cached reflective handles. They are filled lazily, the listener ones under the
     * BatteryStateLock class lock, and stay null after a failed lookup, so the next call tries the
     * lookup again.
     */
    private static Field touchListenerField;
    private static Field clickListenerField;
    private static Field listenerInfoField;
    private static Field absListViewField;
    private static Field viewsField;

    /**
     * Returns the declared field made accessible, or logs the failure and returns null;
     * getDeclaredField only sees fields declared on clazz itself, not inherited ones.
     */
    private static Field findField(Class clazz, String fieldName) {
        int step = guardState + 5;
        guardIndex = step % 128;
        Field f;
        try {
            f = clazz.getDeclaredField(fieldName);
            f.setAccessible(true);
        } catch (Exception e) {
            ErrorLogger.log(decodeString(19, '\ue319', 83).intern(), decodeString(25, '\0', 507).intern(), e, false);
            return null;
        }
        guardState = (guardIndex + 125) % 128;
        return f;
    }

    /**
     * Returns null when the listener holder is missing, the field cannot be found, or reading it
     * fails.
     */
    public static View.OnTouchListener getTouchListener(View instance) {
        try {
            Object view = instance;
            Class clazz = View.class;
            // Above API 14 the listener lives in the object returned by getListenerInfo, so the
            // field is looked up on that object's class rather than on View.
            if (Build.VERSION.SDK_INT > 14) {
                Object o = getListenerInfo(instance);
                if (o == null) {
                    return null;
                }
                view = o;
                clazz = o.getClass();
            }
            // Only the lazy lookup is locked; the read below runs outside the lock. The Field is
            // tied to the class seen on the first successful lookup.
            synchronized (BatteryStateLock.class) {
                if (touchListenerField == null) {
                    touchListenerField = findField(clazz, decodeString(16, '\0', 153).intern());
                }
            }
            // If findField returned null, this throws NullPointerException, which the empty catch
            // turns into a null result.
            return (View.OnTouchListener) touchListenerField.get(view);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the cached field, or null if it cannot be found.
     */
    public static Field getAbsListViewField() {
        try {
            synchronized (BatteryStateLock.class) {
                if (absListViewField == null) {
                    absListViewField = findField(AbsListView.class, decodeString(17, '\uf92a', 169).intern());
                }
            }
            return absListViewField;
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("JavaReflectionMemberAccess")
    public static Object getWebViewProvider(android.webkit.WebView webView) {
        int step = guardIndex + 57;
        guardState = step % 128;
        Object provider;
        try {
            // Looked up anew on each call, not cached; a null Field makes get throw, which is
            // logged and gives null.
            Field f = findField(WebView.class, decodeString(9, '\0', 452).intern());
            provider = f.get(webView);
        } catch (Exception e) {
            ErrorLogger.log(decodeString(19, '\ue319', 83).intern(), decodeString(27, '\0', 461).intern(), e, false);
            return null;
        }
        int check = guardIndex + 63;
        guardState = check % 128;
        if (check % 2 != 0) {
            // Deliberately throws ArithmeticException on this counter path.
            int trap = 78 / 0;
        }
        return provider;
    }

    /**
     * Same lookup pattern as getTouchListener, with its own cached field.
     */
    public static View.OnClickListener getClickListener(View instance) {
        try {
            Object view = instance;
            Class clazz = View.class;
            if (Build.VERSION.SDK_INT > 14) {
                Object o = getListenerInfo(instance);
                if (o == null) {
                    return null;
                }
                view = o;
                clazz = o.getClass();
            }
            synchronized (BatteryStateLock.class) {
                if (clickListenerField == null) {
                    clickListenerField = findField(clazz, decodeString(16, '\u4f4e', 137).intern());
                }
            }
            return (View.OnClickListener) clickListenerField.get(view);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns null on any failure; getTouchListener and getClickListener read that as having no
     * listener.
     */
    private static Object getListenerInfo(View instance) {
        try {
            synchronized (BatteryStateLock.class) {
                if (listenerInfoField == null) {
                    listenerInfoField = findField(View.class, decodeString(13, '\u1f71', 494).intern());
                }
            }
            return listenerInfoField.get(instance);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the root views read via reflection, or an empty list if they cannot be read.
     */
    @SuppressWarnings("JavaReflectionMemberAccess")
    public static List<View> getWindowViews() {
        // Below API 14 neither branch runs and an empty list is returned.
        int step = guardState + 59;
        guardIndex = step % 128;
        try {
            boolean primaryPath = false;
            if (Build.VERSION.SDK_INT >= 14) {
                int branch = guardIndex + 73;
                guardState = branch % 128;
                // The parity of the counter chooses the upper bound. For example, with guardIndex
                // 10, branch is 83, which is odd, so API levels below 33 take the first branch;
                // with an even branch only levels below 17 do.
                primaryPath = branch % 2 != 0 ? Build.VERSION.SDK_INT < 33 : Build.VERSION.SDK_INT < 17;
            }
            if (primaryPath) {
                if (windowGlobalClass != null) {
                    guardIndex = (guardState + 23) % 128;
                }
                // The class is loaded and its static no-argument method is invoked only when
                // either cached value is missing.
                if (windowGlobalClass == null || windowGlobalInstance == null) {
                    windowGlobalClass = Class.forName(decodeString(30, '\u7086', 0).intern());
                    Method getInstance = windowGlobalClass.getMethod(decodeString(10, '\0', 30).intern());
                    windowGlobalInstance = getInstance.invoke(null);
                }
                return collectViews(windowGlobalClass, windowGlobalInstance);
            } else if (Build.VERSION.SDK_INT >= 17) {
                if (windowGlobalClass != null) {
                    guardIndex = (guardState + 13) % 128;
                }
                if (windowGlobalClass == null || windowGlobalInstance == null) {
                    windowGlobalClass = Class.forName(decodeString(32, '\u3797', 40).intern());
                    Method getInstance = windowGlobalClass.getMethod(decodeString(11, '\u163c', 72).intern());
                    windowGlobalInstance = getInstance.invoke(null);
                }
                return collectViews(windowGlobalClass, windowGlobalInstance);
            }
        } catch (Throwable t) {
            LogUtils.LogDebug(decodeString(19, '\ue319', 83).intern(),
                    decodeString(35, '\u455c', 102).intern() + t.getLocalizedMessage());
        }
        return new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    private static List<View> collectViews(Class cls, Object instance) throws Exception {
        // Cached without a lock and tied to the first class passed in; later calls reuse it
        // whichever branch called.
        if (viewsField == null) {
            guardState = (guardIndex + 69) % 128;
            viewsField = cls.getDeclaredField(decodeString(6, '\u503b', 488).intern());
            viewsField.setAccessible(true);
            guardIndex = (guardState + 99) % 128;
        }
        Object views = viewsField.get(instance);
        // A List value is returned as the object held in the field, so callers see that list
        // itself rather than a snapshot.
        if (views instanceof List) {
            guardIndex = (guardState + 5) % 128;
            return (List<View>) viewsField.get(instance);
        } else if (views instanceof View[]) {
            int step = guardState + 33;
            guardIndex = step % 128;
            if (step % 2 == 0) {
                List<View> list = Arrays.asList((View[]) viewsField.get(instance));
                // Deliberately throws ArithmeticException on this counter path.
                int trap = 88 / 0;
                return list;
            }
            // Arrays.asList gives a fixed-size list backed by the array, so add and remove throw
            // UnsupportedOperationException.
            return Arrays.asList((View[]) viewsField.get(instance));
        } else {
            // Any other value, including null, gives an empty list.
            return new ArrayList<>();
        }
    }

    /**
     * Hooks the MediaPlayer's OnInfoListener to transparently receive all MediaPlayer 'info' callbacks.
     */
    public static void hookInfoListener(MediaPlayer player, final InfoListenerWrapper.InfoCallback cb) {
        int step = guardState + 61;
        guardIndex = step % 128;
        try {
            Field f;
            // The parity of step chooses which of two field names is used; both branches then do
            // the same wrapping.
            if (step % 2 != 0) {
                f = findField(MediaPlayer.class, decodeString(15, '\u5519', 221).intern());
                MediaPlayer.OnInfoListener infoListener = (MediaPlayer.OnInfoListener) f.get(player);
                // Wrapping is skipped if the field already holds a wrapper, so repeated calls do
                // not nest wrappers. A null original listener is still wrapped, with null passed
                // as the original.
                if (!(infoListener instanceof InfoListenerWrapper)) {
                    f.set(player, new InfoListenerWrapper(infoListener, cb));
                }
            } else {
                f = findField(MediaPlayer.class, decodeString(4, '\u5519', 17074).intern());
                MediaPlayer.OnInfoListener infoListener = (MediaPlayer.OnInfoListener) f.get(player);
                if (!(infoListener instanceof InfoListenerWrapper)) {
                    f.set(player, new InfoListenerWrapper(infoListener, cb));
                }
            }

        } catch (Exception e) {
            // A lookup failure surfaces here as a NullPointerException from f.get, because
            // findField returns null; it is logged and the player is left unchanged.
            ErrorLogger.log(decodeString(19, '\ue319', 83).intern(), decodeString(35, '\0', 236).intern(), e, false);
            return;
        }
        int check = guardState + 95;
        guardIndex = check % 128;
        if (check % 2 == 0) {
            // Deliberately throws NullPointerException on this counter path.
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Hooks the MediaPlayer's OnSeekCompleteListener to transparently receive all MediaPlayer 'seek complete' events.
     */
    public static void hookSeekCompleteListener(MediaPlayer player, final SeekCompleteListenerWrapper.SeekCompleteCallback cb) {
        int step = guardIndex + 83;
        guardState = step % 128;
        try {
            Field f = findField(MediaPlayer.class, decodeString(23, '\0', 391).intern());
            // Same rule as hookInfoListener: an existing wrapper is left in place, and anything
            // else, null included, is wrapped together with cb.
            MediaPlayer.OnSeekCompleteListener seekCompleteListener = (MediaPlayer.OnSeekCompleteListener) f.get(player);
            if (seekCompleteListener instanceof SeekCompleteListenerWrapper) {
                return;
            }
            f.set(player, new SeekCompleteListenerWrapper(seekCompleteListener, cb));
        } catch (Exception e) {
            ErrorLogger.log(decodeString(19, '\ue319', 83).intern(), decodeString(38, '\0', 414).intern(), e, false);
            return;
        }
        guardIndex = (guardState + 57) % 128;
    }

    /**
     * Hooks the MediaPlayer's OnPreparedListener to transparently receive all MediaPlayer 'prepared' events.
     */
    public static void hookPreparedListener(MediaPlayer player, final PreparedListenerWrapper.PreparedCallback cb) {
        int step = guardIndex + 5;
        guardState = step % 128;
        try {
            Field f;
            // The parity of step chooses one of two field names, as in hookInfoListener.
            if (step % 2 != 0) {
                f = findField(MediaPlayer.class, decodeString(103, '\0', 16227).intern());
                MediaPlayer.OnPreparedListener preparedListener = (MediaPlayer.OnPreparedListener) f.get(player);
                if (preparedListener instanceof PreparedListenerWrapper) {
                    return;
                }
                f.set(player, new PreparedListenerWrapper(preparedListener, cb));
            } else {
                f = findField(MediaPlayer.class, decodeString(19, '\0', 333).intern());
                MediaPlayer.OnPreparedListener preparedListener = (MediaPlayer.OnPreparedListener) f.get(player);
                if (preparedListener instanceof PreparedListenerWrapper) {
                    return;
                }
                f.set(player, new PreparedListenerWrapper(preparedListener, cb));
            }
        } catch (Exception e) {
            ErrorLogger.log(decodeString(19, '\ue319', 83).intern(), decodeString(39, '\0', 352).intern(), e, false);
            return;
        }
        guardState = (guardIndex + 117) % 128;
    }

    /**
     * Hooks the MediaPlayer's OnCompletionListener to transparently receive all MediaPlayer 'completion' events.
     */
    public static void hookCompletionListener(MediaPlayer player, final CompletionListenerWrapper.CompletionCallback cb) {
        int step = guardIndex + 35;
        guardState = step % 128;
        try {
            // One fixed field name; an existing CompletionListenerWrapper ends the call without
            // change.
            Field f = findField(MediaPlayer.class, decodeString(21, '\0', 271).intern());
            MediaPlayer.OnCompletionListener completionListener = (MediaPlayer.OnCompletionListener) f.get(player);
            if (completionListener instanceof CompletionListenerWrapper) {
                return;
            }
            f.set(player, new CompletionListenerWrapper(completionListener, cb));
        } catch (Exception e) {
            ErrorLogger.log(decodeString(19, '\ue319', 83).intern(), decodeString(41, '\0', 292).intern(), e, false);
            return;
        }
        guardIndex = (guardState + 123) % 128;
    }

    /**
     * Returns the MediaPlayer inside the VideoView.
     */
    public static MediaPlayer getVideoViewPlayer(VideoView videoView) {
        int step = guardState + 99;
        guardIndex = step % 128;
        MediaPlayer player;
        try {
            Field f;
            // The parity of step chooses one of two field names; a failed lookup returns null
            // without logging.
            if (step % 2 != 0) {
                f = findField(VideoView.class, decodeString(12, '\0', 186).intern());
                if (f == null) {
                    return null;
                }
            } else {
                f = findField(VideoView.class, decodeString(42, '\0', 13685).intern());
                if (f == null) {
                    return null;
                }
            }
            // A value of the wrong type throws ClassCastException, which is caught, logged and
            // turned into null.
            player = (MediaPlayer) f.get(videoView);
        } catch (Exception e) {
            ErrorLogger.log(decodeString(19, '\ue319', 83).intern(), decodeString(23, '\uca79', 198).intern(), e, false);
            return null;
        }
        guardState = (guardIndex + 55) % 128;
        return player;
    }

    // Counters updated on every call; their parity selects between alternative branches.
    private static int guardIndex = 1;
    private static int guardState;
    private static long stringKey;

    // Encoded characters of all strings, decoded on demand by decodeString.
    private static char[] stringTable;

    /**
     * Decodes length characters starting at offset; offset + length must not exceed the 532-entry
     * table, or the loop throws ArrayIndexOutOfBoundsException. Each character is the table entry
     * XOR i times stringKey XOR key, computed as a long and cut to its low 16 bits. At i = 0 the
     * middle term is zero, so the first character is just the table entry XOR key.
     */
    private static String decodeString(int length, char key, int offset) {
        guardState = (guardIndex + 47) % 128;
        char[] result = new char[length];
        guardIndex = (guardState + 67) % 128;

        for (int i = 0; i < length; i++) {
            guardIndex = (guardState + 13) % 128;
            result[i] = (char) (stringTable[offset + i] ^ i * stringKey ^ key);
        }

        return new String(result);
    }

    static {
        // getBytes with a named charset declares a checked exception, hence the try.
        try {
            char[] table = new char[532];
            // ByteBuffer's default big-endian order turns each pair of bytes into one char of the
            // table.
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 532);
            stringTable = table;
            stringKey = 6579774344901577727L;
        } catch (Throwable t) {
            // Rethrows the original throwable unchanged, so class initialisation fails and later
            // uses of the class throw NoClassDefFoundError.
            throw sneakyThrow(t);
        }
    }

    /**
     * The unchecked cast is erased, so any Throwable, checked or not, is thrown without being
     * declared. The return type lets a caller write throw, so the compiler sees that the block
     * cannot complete.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

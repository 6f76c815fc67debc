package com.dralatec.traceback.lifecycle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves a string received via an intent to local storage and later reports it,
 * split into key-value entries, to an action request.
 */
public final class CacheStore implements ActionHandler {

    private static int xorInt;
    private static long xorLong;
    private static char xorChar = '\u5359';

    /**
     * Saves the data from the intent into the local storage, unless data is already stored.
     * @param context context used to reach the preferences
     * @param intent intent carrying the data as a string extra
     */
    public static void storeFromIntent(final Context context, Intent intent) {

        String from = null;

        if (intent == null) { // if we have no intent to process. Bail..
            return;
        }

        // First, read the value that is already stored, if any.
        try {
            final SharedPreferences pref = BatteryStateLock.getPrefs(context);
            from = pref.getString(xorDecode("", "\0\0\0\0", 0, '\u0000',
                    "").intern(), null);

            if (from != null) { // a value is already stored, keep it
                return;
            }

            // Second, save the intent's extra to the storage
            String newData = intent.getStringExtra(xorDecode("", "\0\0\0\0", 0,
                    '\u0000', "").intern());
            if (newData != null) {
                saveToPrefs(context, newData);
            }
        } catch (Throwable e) {
            LogUtils.LogError(xorDecode("", "\0\0\0\0", -1409176482,
                    '\u0000', "").intern(),
                    xorDecode("", "\0\0\0\0", 1174102604,
                            '\u0000', "").intern());
            LogUtils.LogError(xorDecode("", "\0\0\0\0", -1409176482,
                    '\u0000', "").intern(), xorDecode("", "\0\0\0\0",
                    0, '\u0000', "").intern(), e);
        }
    }

    private static String xorDecode(String data, String key, int seed, char bootstrap, String mask) {
        char[] maskChars = mask != null ? mask.toCharArray() : null;
        char[] keyChars = key != null ? key.toCharArray() : null;
        char[] cipherBuffer = data != null ? data.toCharArray() : null;
        char[] state = maskChars.clone();
        char[] counter = keyChars.clone();
        state[0] = (char) (bootstrap ^ state[0]);
        counter[2] += (char) seed;
        char[] output = new char[cipherBuffer.length];
        for (int index = 0; index < cipherBuffer.length; index++) {
            KeyMixer.throwEnd(state, counter, index);
            output[index] = (char) (int) (cipherBuffer[index] ^ state[(index + 3) % 4] ^ xorLong ^ xorInt ^ xorChar);
        }
        return new String(output);
    }

    /**
     * Stores the given data in the preferences; null clears it.
     * @param context context used to reach the preferences
     * @param dataToAppend data to store
     */
    private static void saveToPrefs(final Context context, String dataToAppend) {

        final SharedPreferences pref = BatteryStateLock.getPrefs(context);

        pref.edit()
            .putString(xorDecode("", "\0\0\0\0", 0,
                      '\u0000', "").intern(), dataToAppend)
            .apply();
    }

    private static Map<String, String> parseEntries(String data) {
        Map<String, String> map = new HashMap<String, String>();
        String[] entries = data.split(xorDecode("", "\0\0\0\0", -156844852,
                  '\u5c0d', "").intern());
        for (String entry: entries) {
            try {
                String[] pair = entry.split(xorDecode("", "\0\0\0\0", -515339500,
                         '\u6705', "").intern());
                map.put(pair[0], pair[1]);
            } catch (Exception e) {
                // A malformed entry is logged and skipped.
                LogUtils.LogError(xorDecode("", "\0\0\0\0", -1409176482,
                        '\u0000', "").intern(), new StringBuilder()
                        .append(xorDecode("", "\0\0\0\0", -1975574740,
                                '\u0000', "").intern())
                        .append(entry)
                        .toString(), e);

            }
        }

        return map;
    }

    @Override
    public final void handle(final Context context, final ActionRequest request) {
        final SharedPreferences pref = BatteryStateLock.getPrefs(context);
        final String originalData = pref.getString(xorDecode("", "\0\0\0\0", 0,
                '\u0000', "").intern(), null);

        TaskExecutor.execute(new SafeRunnable() {
            private final int[] blockKey = {};

            // Unpacks each int into two chars and runs every four chars through the block cipher.
            private String decodeBlocks(int[] data, int length) {
                char[] block = new char[4];
                char[] output = new char[data.length << 1];
                int[] key = blockKey.clone();
                for (int index = 0; index < data.length; index += 2) {
                    block[0] = (char) (data[index] >> 16);
                    block[1] = (char) data[index];
                    block[2] = (char) (data[index + 1] >> 16);
                    block[3] = (char) data[index + 1];
                    BlockCipher.process(block, key, false);
                    int offset = index << 1;
                    output[offset] = block[0];
                    output[offset + 1] = block[1];
                    output[offset + 2] = block[2];
                    output[offset + 3] = block[3];
                }
                return new String(output, 0, length);
            }

            @Override
            public final void safeRun() {
                if (originalData != null) {
                    // Put original data into full
                    Map<String, String> full = new HashMap<String, String>();
                    full.put(decodeBlocks(new int[]{-1207323123, -1066359701, 1011608836, 1082294363}, 8).intern(),
                            originalData);
                    full.putAll(parseEntries(originalData));

                    request.setData(decodeBlocks(new int[]{-793062205, 1995182242}, 2).intern(), full, null);

                    // Delete cache data
                    saveToPrefs(context, null);
                }
            }
        });
    }
}

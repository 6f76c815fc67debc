/*
 * Keeps a string key-value store mirrored in two places: app-private SharedPreferences and an
 * AES-encrypted, Base64-encoded JSON file on external storage. The keyChain methods first run a
 * one-time merge of the two stores, guarded by a static flag. They then read or write both sides
 * on every call, and the file takes precedence on reads. setContext must be called before any
 * method that needs the shared static Context, or _assert stops the call. The other helpers report
 * proxy settings, a UTC timestamp, a device identifier, a user-agent string and the profile
 * owner's name.
 */
package ubisoft.mobile.mobileAuth;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.JsonReader;
import android.util.JsonWriter;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class MobileAuth
{
    
    /**
     * Context used by every method that needs Android services; only setContext assigns it, and
     * init does not.
     */
    private static Context	_ctx = null;
    
    /**
     * Becomes true only when a merge finishes without an exception; after that the keyChain
     * methods skip the merge for the rest of the process.
     */
    private static boolean  _ExtAndSharedPrefSynced = false;
    
    /**
     * Name of the SharedPreferences file that the merge and all three keyChain methods open.
     */
    public static final String PREFS_NAME = "ubisoftData";
    
    /**
     * Logs msg and then throws ArithmeticException through the division below. In
     * keyChainGetDataForKey and keyChainSetValueForKey that exception lands in their catch blocks
     * and becomes a null or false result. In keyChainRemoveValueForKey, getUDUID and getUserAgent
     * it propagates to the caller.
     */
    public static void _assert(boolean condition, String msg)
    {
        if (!condition)
        {
            Log.e("[MobileAuth]", msg);
            // Deliberately crash on a failed assertion
            int crash = 1 / 0;
        }
    }
    
    private static native void MobileAuthInit( Context context );
    private static native void MobileAuthDeinit();

    /**
     * Passes the context only to the native side; Java methods still need setContext.
     */
    public static void init(Context context)
    {
        MobileAuthInit( context );
    }
    
    public static void deInit() { MobileAuthDeinit(); }

    public static void setContext(Context context)
    {
        _ctx = context;
    }
    
    /**
     * Serialises map as one flat JSON object, encrypts it with AES and Base64-encodes it,
     * replacing the whole file at getPath. Entries not passed in are lost, so callers always pass
     * the full map. Returns false when storage is unavailable or any step throws.
     */
    private static boolean writeEncryptedMap(Map<String, String> map)
    {
        FileOutputStream fout = null;
        try
        {
            File path = MobileAuth.getPath();
            if (path == null)
                return false;
            fout = new FileOutputStream(path, false);
            
            Base64OutputStream b64os = new Base64OutputStream(fout, Base64.DEFAULT);
            
            Cipher c = Cipher.getInstance("AES");
            // The key is built by a fixed formula rather than stored. readEncryptedMap runs the
            // same loop, so the two loops must stay identical or existing files can no longer be
            // decrypted.
            byte[] key = new byte[32];
            for(int i = 0; i < 32; ++i)
            {
                key[i] = (byte) (0xff & (33 + i + i % ((9 + i) / 4)) & 0xff);
            }
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            CipherOutputStream os = new CipherOutputStream(b64os, c);
            JsonWriter writer = new JsonWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.beginObject();
            for (Map.Entry<String, String> entry : map.entrySet())
            {
                writer.name(entry.getKey()).value(entry.getValue());
            }
            writer.endObject();
            // Closing the writer closes the whole stream chain, which lets the cipher emit its
            // final block; without it the file would be truncated.
            writer.close();
            b64os.close();
            fout.close();
            return true;
        }
        catch (Exception e)
        {
            try { if (fout != null) fout.close(); } catch (Exception ignored) { }
        }
        return false;
    }
    
    /**
     * Reverses writeEncryptedMap: it Base64-decodes, decrypts and parses a flat JSON object whose
     * values must be strings. Returns null, not an empty map, when storage is unmounted, the file
     * is missing, or decoding or parsing throws. Callers must therefore treat null as no data.
     */
    private static Map<String, String> readEncryptedMap()
    {
        Map<String, String> map = new HashMap<String, String>();
        FileInputStream fin = null;
        try
        {
            File path = MobileAuth.getPath();
            if (path == null)
                return null;
            fin = new FileInputStream(path);
            
            Base64InputStream b64is = new Base64InputStream(fin, Base64.DEFAULT);
            
            Cipher c = Cipher.getInstance("AES");
            byte[] key = new byte[32];
            for(int i = 0; i < 32; ++i)
            {
                key[i] =  (byte) (0xff&(33+i+i%((9+i)/4))&0xff);
            }
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            CipherInputStream os = new CipherInputStream(b64is, c);
            
            JsonReader reader = new JsonReader(new InputStreamReader(os, "UTF-8"));
            reader.beginObject();
            while (reader.hasNext())
            {
                String name = reader.nextName();
                String value = reader.nextString();
                map.put(name, value);
            }
            reader.endObject();
            reader.close();
            b64is.close();
            fin.close();
            return map;
        }
        catch (Exception e)
        {
            try { if (fin != null) fin.close(); } catch (Exception ignored) { }
        }
        return null;
    }

    /**
     * Merges the two stores once per process, and the file wins conflicts. For example, pref {a:1}
     * with file {a:2, b:3} gives {a:2, b:3}, which is written to both sides (update 3). If only
     * one side has data it is copied to the other. If both are empty nothing is written.
     */
    private static void _ExtAndSharedPrefSynch()
    {
        if (_ExtAndSharedPrefSynced)
            return;
        
        Log.d("[MobileAuth]", "synch start");
        Map<String, String> map = readEncryptedMap();
        if (map == null)
        {
            map = new HashMap<String, String>();
        }
        
        // This check sits before the try block, so a missing context escapes this method and
        // reaches the calling keyChain method.
        _assert(_ctx != null, "Context not set, use MobileAuth.setContext(context)");
        SharedPreferences settings = _ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Map<String, String> m = new HashMap<String, String>();
        Map<String, ?> all = settings.getAll();
        for (Map.Entry<String, ?> a : all.entrySet())
        {
            // Every preference value must be a String; any other type throws ClassCastException
            // here, outside the try, so it reaches the caller.
            m.put(a.getKey(), (String) a.getValue());
        }

        try
        {
            // bit 1: update shared pref, bit 2: update ext storage
            int update = 0;

            if (m.isEmpty())
            {
                Log.d("[MobileAuth]", "shared pref empty");
                if (!map.isEmpty())
                {
                    Log.d("[MobileAuth]", "ext storage not empty");
                    update = 1;
                }
                else
                {
                    Log.d("[MobileAuth]", "ext storage empty");
                    map = null;
                }
            }
            else
            {
                Log.d("[MobileAuth]", "shared pref not empty");
                if (map.isEmpty())
                {
                    Log.d("[MobileAuth]", "ext storage empty");
                    update = 2;
                    map = m;
                }
                else
                {
                    Log.d("[MobileAuth]", "ext storage not empty");
                    update = 3;
                    Map<String, String> m2 = new HashMap<String, String>();
                    m2.putAll(m);
                    // Putting the file map last makes its value replace the preference value for
                    // the same key.
                    m2.putAll(map);
                    map = m2;
                }
            }
            
            if (update != 0)
            {
                if ((update & 2) != 0)
                {
                    Log.d("[MobileAuth]", "updating ext storage");
                    // The write result is ignored, so a failed file write still ends with the sync
                    // marked done.
                    writeEncryptedMap(map);
                }
                if ((update & 1) != 0)
                {
                    Log.d("[MobileAuth]", "updating shared pref");
                    SharedPreferences.Editor editor = settings.edit();
                    for (Map.Entry<String, String> entry : map.entrySet())
                    {
                        editor.putString(entry.getKey(), entry.getValue());
                    }
                    editor.commit();
                }
            }
            Log.d("[MobileAuth]", "synch done");
            // Reached only if nothing above threw; otherwise the next keyChain call tries the
            // merge again.
            _ExtAndSharedPrefSynced = true;
        }
        catch (Exception e)
        {
            Log.e("[MobileAuth]", "unable to synch extStorage with sharedPref " + e.toString());
        }
    }
    
    
    
    // Use external storage to store our data
    public static String keyChainGetDataForKey(String key)
    {
        // Looks the key up in the decrypted file first, re-reading the file on every call. It
        // falls back to SharedPreferences only when the file is unreadable or lacks the key.
        // Returns null when neither side has the key, or when the preference holds a non-String
        // value.
        Log.d("[MobileAuth]", "keyChainGetDataForKey(" + key + ")");
        try
        {
            if (!_ExtAndSharedPrefSynced)
                _ExtAndSharedPrefSynch();
            Map<String, String> map = readEncryptedMap();
            String s = null;
            if (map != null)
            {
                s = map.get(key);
            }
            
            if (s == null)
            {
                _assert(_ctx != null, "Context not set, use MobileAuth.setContext(context)");
                SharedPreferences settings = _ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                try
                {
                    s = settings.getString(key, null);
                }
                catch (ClassCastException e)
                {
                    s = null;
                }
            }
            Log.d("[MobileAuth]", "keyChainGetDataForKey return " + (s == null ? "null" : "<hidden>"));
            return s;
        }
        catch (Exception e)
        {
            Log.d("[MobileAuth]", "keyChainGetDataForKey Exception " + e);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds the value through a full read-modify-write of the file and also puts it in
     * SharedPreferences. Because of the OR, the result is true if either side succeeded, so a
     * failed file write alone still reports true.
     */
    public static boolean keyChainSetValueForKey( String key, String value )
    {
        Log.d("[MobileAuth]", "keyChainSetValue(" + key + ", <hidden>)");
        try
        {
            if (!_ExtAndSharedPrefSynced)
                _ExtAndSharedPrefSynch();
            Map<String, String> map = readEncryptedMap();
            if (map == null)
            {
                map = new HashMap<String, String>();
            }
            map.put(key, value);
            boolean ret = writeEncryptedMap(map);
            
            _assert(_ctx != null, "Context not set, use MobileAuth.setContext(context)");
            SharedPreferences settings = _ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // We need an Editor object to make preference changes.
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);

            return editor.commit() | ret;
        }
        catch (Exception e)
        {
            Log.d("[MobileAuth]", "keyChainSetValueForKey Exception " + e);
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Removes the key from both stores. If the file cannot be read, ret stays true and only the
     * preference commit decides the result; otherwise both must succeed because of the AND. There
     * is no try block, so exceptions from the merge or _assert reach the caller.
     */
    public static boolean keyChainRemoveValueForKey( String key )
    {
        if (!_ExtAndSharedPrefSynced)
            _ExtAndSharedPrefSynch();
        Map<String, String> map = readEncryptedMap();
        boolean ret = true;
        if (map != null)
        {
            map.remove(key);
            ret = writeEncryptedMap(map);
        }
        
        _assert(_ctx != null, "Context not set, use MobileAuth.setContext(context)");
        SharedPreferences settings = _ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(key);
        return editor.commit() & ret;
    }

    /**
     * Returns ubisoft/ubisoftGlobalSave.dat under the external storage root and creates the
     * directory if needed. Returns null when storage is not mounted or the directory cannot be
     * made, which both map methods turn into a failure result.
     */
    private static File getPath()
    {
        File SDCardRoot = Environment.getExternalStorageDirectory();

        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state))
        {
            return null;
        }
        

        File dir = new File(SDCardRoot, "ubisoft");
        if(!dir.exists())
        {
            if (!dir.mkdirs())
            {
                return null;
            }
        }
        File file = new File(dir, "ubisoftGlobalSave.dat");
        return file;
    }

    /**
     * Encodes the first proxy selected for urlToCall as type;host;port, so an HTTP proxy on port
     * 8080 gives http;<host>;8080. A list containing NO_PROXY, or a DIRECT first entry, gives
     * no_proxy;;. Every other case, including a malformed URI or an unresolved address type, gives
     * unkown;;.
     */
    public static String getProxy(String urlToCall)
    {
        try {
            ProxySelector defaultProxySelector = ProxySelector.getDefault();
            if (defaultProxySelector == null)
                return "unkown;;";
            URI uri = new URI(urlToCall);
            final List<Proxy> proxyList = defaultProxySelector.select(uri);
            if (proxyList.isEmpty()) {
                return "unkown;;";
            }
            else if (proxyList.contains(Proxy.NO_PROXY)) {
                return "no_proxy;;";
            }
            else {
                final Proxy proxy = proxyList.get(0);
                StringBuffer ret = new StringBuffer();

                if (proxy.type() == Proxy.Type.DIRECT) {
                    return "no_proxy;;";
                }
                else if (proxy.type() == Proxy.Type.HTTP) {
                    ret.append("http;");
                }
                else if (proxy.type() == Proxy.Type.SOCKS) {
                    ret.append("socks;");
                }
                else
                {
                    return "unkown;;";
                }
                if (!(proxy.address() instanceof InetSocketAddress))
                    return "unkown;;";
                final InetSocketAddress isa = (InetSocketAddress) proxy.address();
                // getHostString returns the configured host text without a reverse DNS lookup.
                ret.append(isa.getHostString()).append(";").append(isa.getPort());
                return ret.toString();
            }
        }
        catch (Exception e)
        {
            Log.d("[MobileAuth]", "exception" + e);
        }
        return "unkown;;";
    }
    
    /**
     * Formats b, milliseconds since the epoch, as an ISO-8601-style UTC string with minute
     * precision. Seconds are dropped, so b = 59999 formats the same as b = 0.
     */
    public static String getTimeStamp(long b)
    {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(b));
    }

    // Generate a udid for android device (may be the same accross device or unique for same device)
    public static String getUDUID()
    {
        // Uses the Android ID when it looks usable. Otherwise it returns a random UUID, which is
        // not stored, so every call on such a device yields a different value.
        _assert(_ctx != null, "Context not set, use MobileAuth.setContext(context)");
        String androidId = Settings.Secure.getString(_ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        String ret = null;
        if ( androidId == null || androidId.equals("9774d56d682e549c") || androidId.length() < 15)
        {
            ret = UUID.randomUUID().toString();
        }
        else
        {
            // Pad with fill chars if necessary
            StringBuffer sb = new StringBuffer(androidId);
            // Repeats the ID until it reaches at least 36 characters, overwrites positions 8, 13,
            // 18 and 23 with dashes and cuts the result to 36, giving the 8-4-4-4-12 UUID layout.
            // A 16-character ID grows to 48 characters and keeps the first 36, with four
            // characters replaced.
            while (sb.length() < 36)
            {
                sb.append(androidId);
            }
            sb.setCharAt(8, '-');
            sb.setCharAt(13, '-');
            sb.setCharAt(18, '-');
            sb.setCharAt(23, '-');
            sb.setLength(36);
            ret = sb.toString();
        }

        return ret;
    }

    /**
     * Builds package;label;versionName(versionCode); (android;MANUFACTURER MODEL;RELEASE). A null
     * version name becomes 0.0, and a failed package lookup appends the fallback " 0.0(0)" with
     * its leading space.
     */
    public static String getUserAgent()
    {

        StringBuilder uagentd = new StringBuilder();

        _assert(_ctx != null, "Context not set, use MobileAuth.setContext(context)");
        uagentd.append(_ctx.getPackageName()).append(";");

        PackageManager packageManager = _ctx.getPackageManager();
        try
        {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(_ctx.getPackageName(), 0);
            uagentd.append(packageManager.getApplicationLabel(applicationInfo));
        }
        catch (Exception e)
        {
            uagentd.append("unkownApp");
        }
        uagentd.append(";");

        // Application version
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(_ctx.getPackageName(), 0);
            if ( packageInfo.versionName != null)
                uagentd.append(packageInfo.versionName);
            else
                uagentd.append("0.0");
            uagentd.append("(").append(packageInfo.versionCode).append(")");
        }
        catch ( Exception e)
        {
            uagentd.append(" 0.0(0)");
        }
        uagentd.append(";");

        // Platform
        uagentd.append(" (");
        uagentd.append("android").append(";");

        // Device
        uagentd.append(android.os.Build.MANUFACTURER).append(" ").append(android.os.Build.MODEL).append(";");

        // OS version
        uagentd.append(android.os.Build.VERSION.RELEASE);
        uagentd.append(")");
        return uagentd.toString();
    }

    /**
     * Reads the display name from the first data row of the device owner's profile. Any failure,
     * including a null cursor, a missing column or an unset _ctx, is swallowed and yields unkown,
     * as does a profile with no rows.
     */
    public static String getUserName()
    {
        Log.d("[MobileAuth]", "getUserName");
        
        String contactName = null;
        
        try {
        
            // query the display name of the device owner's profile
            String[] projection = new String[] {
                ContactsContract.Profile.DISPLAY_NAME };
            
            Uri profileUri = ContactsContract.Profile.CONTENT_URI;
            
            Uri profile = Uri.withAppendedPath(profileUri, ContactsContract.Contacts.Data.CONTENT_DIRECTORY);  
            ContentResolver cr = _ctx.getContentResolver();
            Cursor cursor = cr.query(profile, projection, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    int nameIndex = cursor
                            .getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
                    contactName = cursor.getString(nameIndex);
                }
            } finally {
                // The finally block releases the cursor even when reading the column throws.
                cursor.close();
            }
        } catch (Exception e) {
        }
        if (contactName == null)
            contactName = "unkown";
        Log.d("[MobileAuth]", "getUserName : " + contactName);
        return contactName;
    }

}

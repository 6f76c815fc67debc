/*
 * Static helper hub for a native game SDK layer. SetGameActivity stores the current game Activity
 * and its application context in static fields, and most other helpers read them, so it must run
 * before anything that needs the activity. Logging is filtered against a numeric threshold. Native
 * callbacks and error dialogs are posted to the main looper, and bundled assets can be copied to
 * disk. An HTTP exchange is built from connect, an optional body setter and then startRequest,
 * with device, locale, proxy and package details read for callers and a running/paused flag
 * toggled by the pause and resume hooks.
 */
package ubisoft.mobile.mobileSDK;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Utils
{
    //////////////////
    //  attributes  //
    //////////////////
    public final static boolean DEBUG = true;
    /**
     * Tag used by Log; LogT takes its tag from the caller instead.
     */
    public final static String TAG = "MSDK";

    /**
     * Short subsystem tags, usable as the tag argument of LogT.
     */
    public final static String MSDK_TAG_AD = "AD";
    public final static String MSDK_TAG_COMMON = "Common";
    public final static String MSDK_TAG_COMMUNICATION = "Comm";
    public final static String MSDK_TAG_DEVICE = "Device";
    public final static String MSDK_TAG_IAB = "IAB";
    public final static String MSDK_TAG_PN = "Pn";
    public final static String MSDK_TAG_SOCIAL = "Social";
    public final static String MSDK_TAG_TRACKING= "Tracking";
    public final static String MSDK_TAG_UP= "UP";

    public final static String MSDK_VERSION = "1.15k";

    /**
     * Higher number means more severe. A message is printed only when its level is >=
     * MINIMAL_LOG_LEVEL, so NO_LOG (5), being above ERR (4), silences every level Log and LogT can
     * print when used as the threshold.
     */
    public static final int    MSDK_LOG_NO_LOG                 = 5;
    public static final int    MSDK_LOG_ERR                    = 4;
    public static final int    MSDK_LOG_WARNING                = 3;
    public static final int    MSDK_LOG_INFORMATION            = 2;
    public static final int    MSDK_LOG_VERBOSE                = 1;
    public static final int    MSDK_LOG_DBG                    = 0;

    /**
     * Default threshold prints nothing until SetGameActivity replaces it with the caller's level.
     * For example, threshold 3 lets WARNING and ERR through but drops INFORMATION, VERBOSE and
     * DBG.
     */
    public static int MINIMAL_LOG_LEVEL = Utils.MSDK_LOG_NO_LOG;

    /**
     * Distinct integer request codes, one per kind of request, all within 8001 to 8008 so no two
     * share a value.
     */
    public static final int REQUEST_LEADERBOARD               = 8001;
    public static final int REQUEST_RESOLVE                   = 8002;
    public static final int REQUEST_UNUSED                    = 8003;
    public static final int REQUEST_GOOGLE_PLAY_PURCHASE      = 8004;
    public static final int REQUEST_ACHIEVEMENT               = 8005;
    public static final int REQUEST_WALL_POST                 = 8006;
    public static final int REQUEST_FACEBOOK_SHARE_DIALOG     = 8007;
    public static final int REQUEST_QUEST                     = 8008;

    ////////////////////
    //  Declarations  //
    ////////////////////
    public enum msdk_Service {
        MSDK_UNDEFINED,
        MSDK_FACEBOOK,
        MSDK_GAME_CENTER,
        MSDK_GAME_CIRCLE,
        MSDK_GAME_SERVICES,
        MSDK_GOOGLE_ANALYTICS,
        MSDK_FLURRY,
        MSDK_MAGNET,
        MSDK_APPSPERSE,
        MSDK_TAPJOY,
        MSDK_TRIALPAY,
        MSDK_XBOX_LIVE,
        MSDK_SINA_WEIBO,

        MSDK_SERVER_NOTIFICATION,
        MSDK_LOCAL_NOTIFICATION
    };

    public enum msdk_Gender {
        MSDK_MALE,
        MSDK_FEMALE,
        MSDK_UNDEFINED
    };

    /**
     * The two values msdkState takes: SetGameActivity and OnMsdkResume set RUNNING, and
     * OnMsdkPause sets PAUSED.
     */
    public enum MsdkState {
        MSDK_RUNNING,
        MSDK_PAUSED
    };

    /**
     * Result of startRequest: the HTTP status, the headers flattened to one "Key: v1; v2" line per
     * header, and the body bytes, left null when the body is empty.
     */
    private static class Response {
        public int httpcode;
        public String headers;
        public byte[] content;
    };

    /**
     * Handler bound to a given looper that carries a native function address and a parameter
     * address. On any message it passes both to CallCppFunction on that looper's thread; the
     * message itself is ignored.
     */
    private static class CallCppFunctionHandler extends Handler
    {
        /**
         * Opaque native addresses, handed to CallCppFunction unchanged as long values.
         */
        long m_functionPointer;
        long m_paramPointer;

        CallCppFunctionHandler(Looper p_looper, long p_functionPointer, long p_paramPointer)
        {
            super(p_looper);
            m_functionPointer = p_functionPointer;
            m_paramPointer = p_paramPointer;
        }
        public void handleMessage(Message msg)
        {
            Utils.Log(Utils.MSDK_LOG_VERBOSE, "Calling CallCppFunction("+m_functionPointer+", "+m_paramPointer+")");
            Utils.CallCppFunction(m_functionPointer, m_paramPointer);
        }
    }

    /**
     * Starts paused and switches to running once the game activity is registered.
     */
    public static MsdkState msdkState = MsdkState.MSDK_PAUSED;

    //////////////////////
    //  Native methods  //
    //////////////////////
    // Call a CPP function : MAKE SURE TO CLEANUP BUFFER IF NEEDED !
    public static native void CallCppFunction(long pointer, long bufferPointer);

    /**
     * Runs a native function on the UI thread by building a one-off handler on the game activity's
     * main looper and sending it an empty message. The native call therefore happens
     * asynchronously, after this method returns. It needs SetGameActivity first, since
     * GetGameActivity returns null before that.
     */
    public static void CppInUIThrd(long p_functionPointer, long p_bufferPointer)
    {
        Log(Utils.MSDK_LOG_VERBOSE, "Java: CppInUIThrd("+p_functionPointer+", "+p_bufferPointer+")");
        Handler messageHandler = new CallCppFunctionHandler(Utils.GetGameActivity().getMainLooper(), p_functionPointer, p_bufferPointer);
        // The message has no payload because the handler already holds both pointers.
        messageHandler.sendMessage(messageHandler.obtainMessage());
    }

    //////////////////////////////////////////////////////
    //  Game activity singleton pattern implementation  //
    //////////////////////////////////////////////////////
    private static Activity s_activity = null;
    /**
     * Application context taken from the registered activity; it lives as long as the application
     * rather than a single activity instance.
     */
    private static Context s_context = null;

    public static Activity GetGameActivity() {
    	return s_activity;
    }
    // building string for C++ calls
    public static String GetGameActivityJniPath() {
        // Converts the activity's class name to slash form for native lookups, e.g.
        // com.example.Game becomes "com/example/Game". Returns null when no activity has been set.
        String returnValue = null;
        if (s_activity != null) {
        	
        	// Get the fully-qualified name of the underlying class and convert to JNI representation
        	returnValue = s_activity.getClass().getCanonicalName().replace('.', '/');
        	Log(Utils.MSDK_LOG_DBG, "GetGameActivityJniPath return: "+returnValue);
        }
        return returnValue;
    }
    /**
     * Registers the activity: it stores the activity and its application context, adopts the log
     * threshold and marks the SDK running. It then writes the activity's Class object to the
     * private file "GameActivity.ser" so GetGameActivityClass can recover it from any Context. A
     * null activity throws NullPointerException at getApplicationContext, and write failures are
     * only logged.
     */
    public static void SetGameActivity(Activity p_activity, int logLevel) {
        s_activity = p_activity;
        s_context = p_activity.getApplicationContext();
        // The threshold is set before the version line below, so that line already obeys the
        // caller's level.
        Utils.MINIMAL_LOG_LEVEL = logLevel;

        Utils.Log(Utils.MSDK_LOG_INFORMATION, "JAVA MSDK VERSION: "+Utils.MSDK_VERSION);

        Utils.msdkState = MsdkState.MSDK_RUNNING;

        // We serialize the Game activity class in a binary file named "GameActivity.ser"
        try {
            // MODE_PRIVATE replaces any earlier file, so the most recently registered activity
            // class is the one stored.
            FileOutputStream fileOut = Utils.s_activity.openFileOutput("GameActivity.ser", Context.MODE_PRIVATE);
            ObjectOutputStream out = new ObjectOutputStream(fileOut);
            out.writeObject(p_activity.getClass());
            out.close();
        } catch (FileNotFoundException e) {
            Utils.Log(Utils.MSDK_LOG_WARNING, "SetGameActivity FileNotFoundException: "+e.getMessage());
        } catch (IOException e) {
            Utils.Log(Utils.MSDK_LOG_WARNING, "SetGameActivity IOException: "+e.getMessage());
        }
    }
    
	/**
	 * Scans the application's manifest meta-data for an entry whose string value equals the marker
	 * compared below. It returns that entry's key with dots turned to slashes, e.g. key
	 * com.example.Proxy gives "com/example/Proxy". It returns null when nothing matches, when the
	 * package lookup fails, or when there is no meta-data.
	 */
	public static String GetPrime31ProxyActivityClass() {
        
        String proxyActivityClassPathStr = null;
        Utils.LogT(Utils.TAG, MSDK_LOG_DBG, "->GetPrime31ProxyActivityClass()");

		try {
	        ApplicationInfo ai = GetGameActivity().getPackageManager().getApplicationInfo(GetGameActivity().getPackageName(),
	                PackageManager.GET_META_DATA);
	        // metaData is null when the manifest declares none. The keySet call then throws
	        // NullPointerException, which is caught below and turned into a null result.
	        Bundle bundle = ai.metaData;

	        // The first matching key in the Bundle's iteration order wins, and the loop stops
	        // there.
	        for (String key : bundle.keySet())
	        {
	            // getString yields null for non-string meta-data such as integers or booleans, so
	            // those entries are skipped.
	            String valueStr = bundle.getString(key);
	            if (valueStr!=null)
	            {
		            Utils.LogT(Utils.TAG, MSDK_LOG_DBG, "metadata [" + key + " : " + valueStr + "]");
		            
		            if (valueStr.equals("UnityPlayerActivityProxy")) // Example "com.yourcompany.UnityPlayerActivityProxy"
		            {
		            	proxyActivityClassPathStr = key.replace('.', '/');
		            	break;
		            }
	            }
	        }
	        
		} catch (PackageManager.NameNotFoundException e) {
			Utils.LogT(Utils.TAG, Utils.MSDK_LOG_WARNING, "Failed to load meta-data, NameNotFound: " + e.getMessage());
			return null;
		} catch (NullPointerException e) {
			Utils.LogT(Utils.TAG, Utils.MSDK_LOG_WARNING, "Failed to load meta-data, NullPointer: " + e.getMessage());
			return null;
		}
		
		Utils.LogT(Utils.TAG, Utils.MSDK_LOG_DBG, "<-GetPrime31ProxyActivityClass: " + proxyActivityClassPathStr); 
		return proxyActivityClassPathStr;

    }

    /**
     * Reads back the Class written by SetGameActivity. It returns null, after logging a warning,
     * when the file is absent, unreadable, or names a class that cannot be loaded. Because it
     * takes any Context, it works even in a process where no activity has been registered yet.
     */
    public static Class<?> GetGameActivityClass(Context p_activity)
    {
        Class<?> retval = null;
        FileInputStream fileIn = null;
        ObjectInputStream in  = null;
        try {
            fileIn = p_activity.openFileInput("GameActivity.ser");
            in = new ObjectInputStream(fileIn);
            Class<?> activityClass = (Class<?>) in.readObject() ;
            fileIn.close();
            retval = activityClass;
        } catch (FileNotFoundException e) {
            Utils.Log(Utils.MSDK_LOG_WARNING, "GetGameActivityClass FileNotFoundException: "+e.getMessage());
        } catch (IOException e) {
            Utils.Log(Utils.MSDK_LOG_WARNING, "GetGameActivityClass IOException: "+e.getMessage());
        } catch (ClassNotFoundException e) {
            Utils.Log(Utils.MSDK_LOG_WARNING, "GetGameActivityClass ClassNotFoundException: "+e.getMessage());
        } finally {
            // Releases the file on the failure paths too; a second close on a stream already
            // closed above does nothing.
            if (fileIn != null) {
                try { fileIn.close(); } catch (IOException e) { }
            }
        }
        return retval;
    }
    /**
     * Null until SetGameActivity has run.
     */
    public static Context GetAppContext() {
    	return s_context;
    }

    // Ad view
    static RelativeLayout adLayout = null;

    /**
     * Lazily creates a full-window RelativeLayout overlay and attaches it once; later calls return
     * the same cached layout. Because it adds views to the window hierarchy, callers must be on
     * the UI thread.
     */
    public static ViewGroup GetAdView()
    {
        Utils.Log(Utils.MSDK_LOG_VERBOSE, "Enter Java.GetAdView()");
        if (adLayout == null)
        {
            adLayout = new RelativeLayout(Utils.GetGameActivity());
            // MATCH_PARENT in both directions lets ad views placed inside be positioned anywhere
            // over the game window.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            adLayout.setLayoutParams(layoutParams);
            ViewGroup rootView = (ViewGroup) Utils.GetGameActivity().getWindow().getDecorView().getRootView();
            Utils.Log(Utils.MSDK_LOG_DBG, "rootView: "+rootView);
            // Attach to the window root view, otherwise to the first child of the content view
            if (ViewGroup.class.isAssignableFrom(rootView.getClass()))
            {
                rootView.addView(adLayout);
            }
            else
            {
                Utils.Log(Utils.MSDK_LOG_WARNING, "tempRootView.getClass().isAssignableFrom(ViewGroup.class) == false class="+rootView.getClass().getName());
                ViewGroup contentChild = (ViewGroup) ((ViewGroup) Utils.GetGameActivity().findViewById(android.R.id.content)).getChildAt(0);
                if (ViewGroup.class.isAssignableFrom(contentChild.getClass()))
                    contentChild.addView(adLayout);
                else
                    Utils.Log(Utils.MSDK_LOG_ERR, "impossible to find a valid root view");
            }
        }
        // The layout is cached even when no parent accepted it, so a later call returns it as is
        // without trying to attach it again.
        Utils.Log(Utils.MSDK_LOG_VERBOSE, "Leave Java.GetAdView: "+adLayout);
        return adLayout;
    }

    // Functions for logs
	public static void LogT(String tag, final int p_logType, final String p_message) {
    	// Same threshold rule as Log, but with a caller-supplied tag. Levels outside 0 to 4 print
    	// nothing even when they pass the threshold, e.g. level 7 with threshold 0.
    	if (p_logType >= Utils.MINIMAL_LOG_LEVEL) {
    		if (p_logType == MSDK_LOG_DBG) {
    			Log.d(tag, p_message);
    		} else if (p_logType == MSDK_LOG_VERBOSE) {
        		Log.v(tag, p_message);
        	}else if (p_logType == MSDK_LOG_INFORMATION) {
            	Log.i(tag, p_message);
            }else if (p_logType == MSDK_LOG_WARNING) {
            	Log.w(tag, p_message);
            }else if (p_logType == MSDK_LOG_ERR) {
            	Log.e(tag, p_message);
            }
        }
    }
    /**
     * A level passes when it is >= MINIMAL_LOG_LEVEL, then maps to the matching android.util.Log
     * call under TAG. With threshold 2, for instance, WARNING (3) is printed and DBG (0) is
     * dropped.
     */
    public static void Log(final int p_logType, final String p_message) {
    	if (p_logType >= Utils.MINIMAL_LOG_LEVEL) {
        	if (p_logType == MSDK_LOG_DBG) {
    			Log.d(Utils.TAG, p_message);
    		} else if (p_logType == MSDK_LOG_VERBOSE) {
        		Log.v(Utils.TAG, p_message);
        	}else if (p_logType == MSDK_LOG_INFORMATION) {
            	Log.i(Utils.TAG, p_message);
            }else if (p_logType == MSDK_LOG_WARNING) {
            	Log.w(Utils.TAG, p_message);
            }else if (p_logType == MSDK_LOG_ERR) {
            	Log.e(Utils.TAG, p_message);
            }
        }
    }
    // Functions for Pause/Resume
    public static void OnMsdkPause() {
        // Pause and resume only flip msdkState; code that must stop while paused has to read that
        // flag.
        Utils.Log(Utils.MSDK_LOG_DBG, "JAVA OnMsdkPause");
        Utils.msdkState = MsdkState.MSDK_PAUSED;
    }
    public static void OnMsdkResume() {
        Utils.Log(Utils.MSDK_LOG_DBG, "JAVA OnMsdkResume");
        Utils.msdkState= MsdkState.MSDK_RUNNING;
    }
    // Function to prepare files
    public static void PrepareFile(String src, String dst) {
        // Copies an asset from the application package to a filesystem path, overwriting dst.
        // Errors are only logged, and with no return value callers cannot tell whether the copy
        // succeeded.
        Utils.Log(Utils.MSDK_LOG_VERBOSE,"Enter Java PrepareFile("+src+", "+dst+")");
        // Asset paths are relative, so one leading separator is stripped, e.g. "/data/a.bin" opens
        // asset "data/a.bin"; a second leading separator would remain.
        if (src.startsWith("/") || src.startsWith("\\")) {
            src = src.substring(1);
        }
        InputStream is = null;
        OutputStream myOutput = null;
        try {
            is = s_activity.getAssets().open(src);
        } catch (IOException e) {
            Utils.Log(Utils.MSDK_LOG_ERR, "IOException: Error while opening the file: "+e.getMessage());
        }
        try {
            if (is != null) {
                File dstFile = new File(dst);
                myOutput = new FileOutputStream(dstFile);
                // Copies in 1 KB chunks until read returns -1 at end of stream or 0.
                byte[] buffer = new byte[1024];
                int length;
                while ( (length = is.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.close();
                is.close();
            } else {
                Utils.Log(Utils.MSDK_LOG_ERR, "is == null");
            }
        } catch (IOException e) {
            Utils.Log(Utils.MSDK_LOG_ERR,"IOException: Error while copying file: "+e.getMessage());
        } finally {
            if (myOutput != null) {
                try { myOutput.close(); } catch (IOException e) { }
            }
            if (is != null) {
                try { is.close(); } catch (IOException e) { }
            }
        }
    }
    /**
     * Opens, without sending anything, an HttpURLConnection for url with input enabled and caching
     * off, returning null on a malformed URL or an open failure. setFollowRedirects is static, so
     * it applies to every HttpURLConnection in the process, not just this one.
     */
    private static HttpURLConnection connect(String url) {
        HttpURLConnection urlConnection = null;

        try {
            //Disable keep alive connections for Android versions prior to 2.2
            if (android.os.Build.VERSION.SDK_INT < 8) {
                System.setProperty("http.keepAlive", "false");
            }
            URL urlToRequest = new URL(url);


            urlConnection = (HttpURLConnection) urlToRequest.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            HttpURLConnection.setFollowRedirects(true);
        } catch (Exception e) {
            Utils.Log(Utils.MSDK_LOG_ERR, "connect error "+e);
            return null;
        } 
        return urlConnection;
    }

    /**
     * Streams exactly content_length bytes of the file at srcPath as the request body, using
     * fixed-length mode so the body is not chunked. It must be called after connect and before
     * startRequest, because output settings cannot change once the connection is made. It returns
     * 0 on success and -1 on any exception, which is logged.
     */
    private static int setBodyFromFile(HttpURLConnection urlConnection, String srcPath, long content_length) {
        FileInputStream fst = null;
        try {
            urlConnection.setDoOutput(true);
            urlConnection.setFixedLengthStreamingMode(content_length);
            OutputStream out = urlConnection.getOutputStream();;
            DataOutputStream wr = new DataOutputStream (out);
            // create a input stream pointing to  the file   
            fst = new FileInputStream(srcPath);   
            // The post-decrement runs the loop content_length times, e.g. 3 iterates with the
            // counter at 3, 2 and 1 and ends at -1.
            while(content_length-->0){
                wr.write((byte)fst.read());
            } 
            fst.close();
            wr.flush();
            wr.close();
        } catch(SocketTimeoutException e){
            Utils.Log(Utils.MSDK_LOG_ERR, "setBodyFromFile error "+e);
            return -1;
        } catch(java.net.UnknownHostException e){
            Utils.Log(Utils.MSDK_LOG_ERR, "setBodyFromFile error "+e);
            return -1;
        } catch(java.net.ConnectException e){
            Utils.Log(Utils.MSDK_LOG_ERR, "setBodyFromFile error "+e);
            return -1;
        } catch(Exception e) {
            Utils.Log(Utils.MSDK_LOG_ERR, "setBodyFromFile error "+e);
            return -1;
        } finally {
            if (fst != null) {
                try { fst.close(); } catch (IOException e) { }
            }
        }
        return 0;
    }

    /**
     * Sends body as the request body and returns 0, or -1 on any exception. writeBytes writes only
     * the low byte of each char, so content_length must equal body.length(), e.g. "a=1&b=2" needs
     * 7; fixed-length mode rejects a body of any other size.
     */
    private static int setBody(HttpURLConnection urlConnection, String body, long content_length) {
        try {
            urlConnection.setDoOutput(true);
            urlConnection.setFixedLengthStreamingMode(content_length);
            OutputStream out = urlConnection.getOutputStream();;
            DataOutputStream wr = new DataOutputStream (out);
            wr.writeBytes(body);
            wr.flush();
            wr.close();
        } catch(SocketTimeoutException e){
            Utils.Log(Utils.MSDK_LOG_ERR, "setBody error "+e);
            return -1;
        } catch(java.net.UnknownHostException e){
            Utils.Log(Utils.MSDK_LOG_ERR, "setBody error "+e);
            return -1;
        } catch(java.net.ConnectException e){
            Utils.Log(Utils.MSDK_LOG_ERR, "setBody error "+e);
            return -1;
        } catch(Exception e) {
            Utils.Log(Utils.MSDK_LOG_ERR, "setBody error "+e);
            return -1;
        } 
        return 0;
    }

    /**
     * Connects if setBody has not already done so, then reads the whole body byte by byte through
     * a buffer, followed by the status code and headers. It returns null on any exception, which
     * includes HTTP error statuses, because getInputStream throws IOException for codes of 400 and
     * above. The finally block disconnects on every path.
     */
    private static Response startRequest(HttpURLConnection urlConnection) {
        Response response= new Response();
        try {
            //sure we are connected
            urlConnection.connect();

            // read response
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int b;
            while ((b= in.read()) >= 0) {
                buffer.write(b);
            }
            // An empty body is stored as null rather than as a zero-length array.
            if (buffer.size() > 0) {
                response.content = buffer.toByteArray();
            } else {
                response.content = null;
            }
            // The body is decoded with the platform default charset for this log line only;
            // content keeps the raw bytes.
            Utils.Log(Utils.MSDK_LOG_VERBOSE, "response :"+(response.content != null ? new String(response.content) : ""));

            // get return code
            response.httpcode = urlConnection.getResponseCode();
            Utils.Log(Utils.MSDK_LOG_VERBOSE, "getResponseCode:"+response.httpcode);

            // get the headers
            StringBuffer headBuf = new StringBuffer("");
            Map<String,List<String>> map = urlConnection.getHeaderFields();
            // The status line is reported under a null key and is skipped. Repeated values are
            // joined with "; ", so two Set-Cookie values a=1 and b=2 give "Set-Cookie: a=1; b=2"
            // followed by a newline.
            for (Map.Entry<String,List<String>> entry : map.entrySet()) {

                String headerKey = entry.getKey();
                if (headerKey == null){
                    continue;
                }
                headBuf.append(headerKey);
                headBuf.append(": ");
                StringBuffer headerValue = new StringBuffer();
                List<String> headerValues = entry.getValue();
                for (int i = 0; i < headerValues.size(); i++){
                    if (i > 0){
                        headerValue.append("; ");
                    }
                    headerValue.append(headerValues.get(i));
                }
                headBuf.append(headerValue.toString());
                headBuf.append("\n");
            }
            response.headers = headBuf.toString();
            return response;
        } catch (Exception e) {
            Utils.Log(Utils.MSDK_LOG_ERR, "startRequest error "+e);
            return null;
        } finally {
            urlConnection.disconnect();
        }  
    }
    public static String getProxyName()
    {
        // JVM-wide proxy host property; null when no HTTP proxy is configured.
        String retval = System.getProperty("http.proxyHost");
        Utils.Log(Utils.MSDK_LOG_INFORMATION, "getProxyName : "+retval);
        return retval;
    }
    /**
     * Returns the port from http.proxyPort, or -1 when it is unset, unparsable or zero. For
     * example "8080" gives 8080, "0" gives -1 and "abc" gives -1.
     */
    public static int getProxyPort()
    {
        int retval = -1;
        String property = System.getProperty("http.proxyPort");
        if ( property != null)
        {
            Utils.Log(Utils.MSDK_LOG_INFORMATION, "getProxyPort: "+property);
            try
            {
                retval = Integer.parseInt(property);
            }
            catch (final NumberFormatException nfe)
            {
                Utils.Log(Utils.MSDK_LOG_ERR, "getProxyPort can't parse port: "+property);
                return -1;
            }
            if (retval == 0 ) retval = -1;
        }
        else
        {
            Utils.Log(Utils.MSDK_LOG_INFORMATION, "getProxyPort: "+retval);
        }

        return retval;
    }
    /**
     * True when the current UI mode type is television; a registered activity is needed to reach
     * the UiModeManager.
     */
    public static boolean isAndroidTv()
    {
    	boolean retval  = false;
        UiModeManager uiModeManager = (UiModeManager) GetGameActivity().getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType()  == Configuration.UI_MODE_TYPE_TELEVISION) 
        {
            retval = true;;
        }
        return retval;
    }
    // Tools functions
    public static String getExternalStoragePath(){
        // App-specific external files directory with a trailing slash so callers can append file
        // names, or null if getCanonicalPath fails.
        String result = null;
        try {
            result = Utils.s_activity.getExternalFilesDir(null).getCanonicalPath() + '/';
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    // Functions to retrieve client info
    public static String getTimezone() {
        // Zone identifier of the device default, such as "Europe/Paris".
        TimeZone tz = TimeZone.getDefault();
        String result = tz.getID();
        return result;
    }
    public static String getMCC() {
        // Mobile country code as a decimal string; Configuration reports 0 when it is undefined,
        // giving "0".
        return Integer.toString(s_activity.getResources().getConfiguration().mcc);
    }
    public static String getMNC() {
        // Mobile network code as a decimal string, "0" when undefined.
        return Integer.toString(s_activity.getResources().getConfiguration().mnc);
    }
    public static String getLanguage() {
        // Language code of the default locale, e.g. "en".
        String result = Locale.getDefault().getLanguage();
        return result;
    }

    /**
     * Prefers the country of the registered mobile network and falls back to the default locale's
     * country when that is empty, as on a device with no SIM or network. The telephony value is
     * lowercase ISO, e.g. "fr", while the locale value is usually uppercase, e.g. "FR".
     */
    public static String getCountry() {
        String result = "";
        TelephonyManager tm = (TelephonyManager)s_activity.getSystemService(Context.TELEPHONY_SERVICE);
        result = tm.getNetworkCountryIso();
        if (!result.equals("")) {
            Utils.Log(Utils.MSDK_LOG_VERBOSE, "country from carrier : "+result);
        } else {
            result = Locale.getDefault().getCountry();
            Utils.Log(Utils.MSDK_LOG_VERBOSE, "country from locale : "+result);
        }
        return result;
    }
    public static String getDeviceMac() {
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat fHour = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return fHour.format(now).toString();
    }

    /**
     * Current local time in the default time zone, formatted as "yyyy-MM-dd HH:mm:ss" with the
     * default locale's digits.
     */
    public static String getDeviceDateTime() {
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat fHour = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return fHour.format(now).toString();
    }
    /**
     * versionName from the manifest, or "1.0.0" when the package lookup fails. versionName itself
     * is null if the manifest does not set it.
     */
    public static String getDeviceGameVersion() {
        String gameVersion = "1.0.0";
        Context context = Utils.GetGameActivity();
        try {
            gameVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Utils.Log(Utils.MSDK_LOG_ERR, "Can't get game version from manifest : "+e.getMessage());
        }
        return gameVersion;
    }

    // Display popup
    public static void msdk_PopupError(final String p_body)
    {
        // Shows an alert with a single Ok button. Posting through a main-looper handler lets
        // callers on any thread use it, and the method returns before the dialog appears. The
        // activity is checked again when the message runs, and if it is null the error is logged
        // instead.
        Utils.Log(Utils.MSDK_LOG_DBG, "java enter msdk_PopupError("+p_body+")");
        Handler messageHandler = new Handler(Utils.GetGameActivity().getMainLooper())
        {
            public void handleMessage(Message msg)
            {
                if (Utils.GetGameActivity() != null)
                    new AlertDialog.Builder(Utils.GetGameActivity())
                    .setMessage(p_body)
                    .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                        // Empty listener: the button only dismisses the dialog, which AlertDialog
                        // does on its own.
                        public void onClick(DialogInterface dialog, int which){
                        }
                    })
                    .show();
                else
                    Utils.Log(Utils.MSDK_LOG_ERR, "java msdk_PopupError: activity is null");
            }
        };
        messageHandler.sendMessage(messageHandler.obtainMessage());
        Utils.Log(Utils.MSDK_LOG_DBG, "java leave msdk_PopupError");
    }
}

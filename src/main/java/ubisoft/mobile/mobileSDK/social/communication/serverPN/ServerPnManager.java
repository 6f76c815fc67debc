/*
 * Obtains a Google Cloud Messaging registration id for the device and reports it to a push server
 * through an HTTP GET. Register first looks for an id cached in the game activity's preferences,
 * which counts only for the app version code it was saved with. When no cached id is valid, it
 * asks GoogleCloudMessaging for a new one and caches it only after the server answers HTTP 200. A
 * cached id is sent to the server again on every call, and that result is ignored.
 */
package ubisoft.mobile.mobileSDK.social.communication.serverPN;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;

import ubisoft.mobile.mobileSDK.Utils;

public class ServerPnManager
{
	private static final String TAG = "MSDK Comm";

	private static final String PROPERTY_REG_ID = "GCM_Registration_Id";
	private static final String PROPERTY_APP_VERSION = "GCM_App_Version";

	/**
	 * Created on the first fresh registration and reused by later calls.
	 */
	private static GoogleCloudMessaging gcm = null;
	
	/**
	 * Builds a query of URL-encoded device, locale, store and app details, and returns true only
	 * when the server answers HTTP 200. An encoding failure, any other status or any exception
	 * gives false. p_senderId appears only in the log.
	 */
	private static boolean MakeServerRegistration( String p_regId, String p_senderId, String p_serverName, String p_productID, String p_deviceUid, String store )
	{	
		Utils.LogT( TAG, 1, "->MakeServerRegistration(" + p_regId + ", " + p_senderId + ", " + p_serverName + ", ...)");
		
		String url = p_serverName;
		boolean bRet = false;
		
		try
		{
			// The server name must be a base URL with no query; a value S becomes
			// S?action=register_device&productid=... with each value encoded as UTF-8.
			url += "?action=register_device";
			url += "&productid=" + URLEncoder.encode(p_productID, "UTF-8");
			url += "&devicetype=google";
			url += "&deviceuid=" + URLEncoder.encode(p_deviceUid, "UTF-8");
			url += "&gcm_regid=" + URLEncoder.encode(p_regId, "UTF-8");
			url += "&timezone=" + URLEncoder.encode(Utils.getTimezone(), "UTF-8");
			url += "&os_model=" + URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
			url += "&os_device=" + URLEncoder.encode(android.os.Build.DEVICE, "UTF-8");
			url += "&lang=" + URLEncoder.encode(Utils.getLanguage(), "UTF-8");
			url += "&appversion=" + URLEncoder.encode(Utils.getDeviceGameVersion(), "UTF-8");
            url += "&store=" + URLEncoder.encode(store, "UTF-8");
			url += "&msdk_version=" + URLEncoder.encode("1.15k", "UTF-8");

		}
		catch (UnsupportedEncodingException e1)
		{
			Utils.LogT( TAG, 4, "UnsupportedEncodingException: " + e1.getMessage());
			Utils.LogT( TAG, 1, "<-MakeServerRegistration false");
			return bRet;
		}
		HttpURLConnection urlConnection = null;
		try
		{
			Utils.LogT(TAG, 0, "requete: " + url );
			URL proxyUrl = new URL(url);
			// A negative proxy port from Utils means a direct connection; otherwise the request
			// goes through an HTTP proxy at Utils.getProxyName().
			if(Utils.getProxyPort() < 0 ){
				urlConnection = (HttpURLConnection) proxyUrl.openConnection();
			}else{
				InetSocketAddress proxyAddr = new InetSocketAddress(Utils.getProxyName(), Utils.getProxyPort());
				Proxy proxy = new Proxy(Proxy.Type.HTTP, proxyAddr);
				
				urlConnection = (HttpURLConnection) proxyUrl.openConnection(proxy);	
			}
			// getResponseCode sends the request; the body is read, and logged, only when the
			// status is 200.
			if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				InputStream is = new BufferedInputStream(urlConnection.getInputStream());
				String s = readStream(is);
				is.close();
	        
				Utils.LogT(TAG, 2, "Server answer: " + s);
				
				bRet = true;
				Utils.LogT( TAG, 1, "<-MakeServerRegistration true");
				return bRet;
			}else{
				Utils.LogT( TAG, 1, "<-MakeServerRegistration false");
			}
		}
		catch (Exception e1)
		{
			Utils.LogT( TAG, 4, "Got Exception in ServerPnManager : urlConnection.getInputStream " + e1.getMessage());
		}
		finally
		{
			// Runs on every exit path, including the early return on success, so each connection
			// is released.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		
		return bRet;
	}
	
	/**
	 * Returns the registration id, or null when GoogleCloudMessaging throws IOException. A new id
	 * is returned even when server registration fails, but it is not cached, so the next call
	 * registers again.
	 */
	public static String Register( String p_senderId, String p_serverName, String p_productID, String p_deviceUid, String p_store )
	{
		Utils.LogT( TAG, 0, "->Register(" + p_senderId + ", " + p_serverName + ", " + p_productID + ", " + p_deviceUid + ", " + p_store);

		String regId = null;
		
		regId = getRegistrationId( Utils.GetGameActivity() );
		
		// getRegistrationId returns an empty string, not null, for both a missing id and an id
		// saved under another version.
		if( regId.isEmpty() )
		{			
			try
			{
		        if (gcm==null) { gcm = GoogleCloudMessaging.getInstance(Utils.GetGameActivity()); }

		        String[] senders = { p_senderId };
				regId = gcm.register(senders);
				
				boolean bRet = MakeServerRegistration(regId, p_senderId, p_serverName, p_productID, p_deviceUid, p_store);
				if (bRet)
					setRegistrationId(regId);
				Utils.LogT( TAG, 0, "<-Register: " + regId );
			}
			catch (IOException e)
			{
				Utils.LogT( TAG, 4, e.getMessage() );
				Utils.LogT( TAG, 0, "<-Register: null" );
				return null;
			}
		}
		else
		{
			MakeServerRegistration(regId, p_senderId, p_serverName, p_productID, p_deviceUid, p_store);
			Utils.LogT( TAG, 0, "<-Register: " + regId );
		}
		
		return regId;
	}
	
	private static String getRegistrationId( Context context )
	{
	    final SharedPreferences prefs = getGCMPreferences(context);
	    String registrationId = prefs.getString(PROPERTY_REG_ID, "");
	    
	    // An empty stored id is treated as not registered.
	    if (registrationId.isEmpty())
	    {
	    	Utils.LogT( TAG, 3, "Registration not found." );
	    	return "";
	    }
	    
	    // Check if app was updated; if so, it must clear the registration ID
	    // since the existing regID is not guaranteed to work with the new
	    // app version.
	    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
	    
	    int currentVersion;
		try
		{
			// A package lookup failure gives version 0.
			currentVersion = Utils.GetGameActivity().getPackageManager().getPackageInfo(Utils.GetGameActivity().getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e)
		{
			Utils.LogT( TAG, 4, "Exception while getting version code !" );
			currentVersion = 0;
		}
		
		// An id saved with version 41 while the app is now 42 returns "", which makes Register ask
		// for a fresh id.
		if (registeredVersion != currentVersion)
	    {
	    	Utils.LogT( TAG, 3, "App version changed." );
	    	return "";
	    }
	    
	    return registrationId;
	}
	
	private static SharedPreferences getGCMPreferences( Context context )
	{
	    // The file is named after the game activity's simple class name, taken from
	    // Utils.GetGameActivity().
	    return Utils.GetGameActivity().getSharedPreferences(Utils.GetGameActivity().getClass().getSimpleName(), Context.MODE_PRIVATE);
	}
	
	/**
	 * Copies the stream byte by byte into a buffer and decodes it with the platform default
	 * charset; an IOException partway through returns "".
	 */
	private static String readStream(InputStream is) 
	{
	    try {
	        ByteArrayOutputStream bo = new ByteArrayOutputStream();
	        int i = is.read();
	        while(i != -1) {
	            bo.write(i);
	            i = is.read();
	        }
	        return bo.toString();
	    } catch (IOException e) {
	        return "";
	    }
	}
	
	/**
	 * Saves the id together with the current version code, so getRegistrationId accepts it only
	 * until the app version changes; commit writes both values synchronously.
	 */
	private static void setRegistrationId(String regId)
	{
	    final SharedPreferences prefs = getGCMPreferences(Utils.GetGameActivity());
	    int appVersion;
		try
		{
			appVersion = Utils.GetGameActivity().getPackageManager().getPackageInfo(Utils.GetGameActivity().getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e)
		{
			Utils.LogT( TAG, 4, "Exception while getting version code !" );
			appVersion = 0;
		}
		
	    Utils.LogT( TAG, 0, "Saving regId on app version " + appVersion );
	    Editor editor = prefs.edit();
	    editor.putString(PROPERTY_REG_ID, regId);
	    editor.putInt(PROPERTY_APP_VERSION, appVersion);
	    editor.commit();
	}
	
}

/*
 * Registers this device with a remote profile server so it can receive push messages. A
 * registration starts from setDeviceId, onNewToken or makeServerRegistration. If no messaging
 * token is held yet, Firebase is asked for the instance ID token first, and the completion
 * callback starts RegisterWithHouston. RegisterWithHouston is an AsyncTask whose background thread
 * calls registerDevice, which builds a GET query from the device UID, the token, device details
 * and locale details and sends it. All state is held in static fields shared across calls, and
 * setEnv picks the base URL that later registerDevice calls read.
 */
package com.calranor.houston;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.calranor.uaf.GameActivity;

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
import java.util.Locale;
import java.util.TimeZone;

import org.OpenUDID.OpenUDID_manager;

public class HoustonRegistration extends FirebaseMessagingService
{
	/**
	 * Starts as the production address and is changed only by setEnv.
	 */
	private static String BASE_URL = "https://gamecfg-mob.profile-service.example/profile/";
	private static final String BASE_URL_DEV = "https://dev-gamecfg-mob.profile-service.example/profile/";
	private static final String BASE_URL_PROD = "https://gamecfg-mob.profile-service.example/profile/";

	private static String DEVICE_UID = "";
	/**
	 * The value "dummy" marks that no messaging token has been obtained yet;
	 * makeServerRegistration and onNewToken both test for it.
	 */
	private	static String m_FCMToken = "dummy";
	private static final String SENDER_ID = "YOUR_SENDER_ID";

	private static final String PRODUCT_ID = "708";
	private static final String STORE 		= "Google";
	private static final String TAG = "HoustonRegistration";
	
	//launch a server registration in background
	public static boolean makeServerRegistration(final String deviceUID){
		// Stays false when the token must be fetched first, even though registration may still run
		// later from the callback; true means the task was queued at once.
		boolean b = false;
		Log.d(TAG, "->MakeServerRegistration(" + m_FCMToken + ", "+SENDER_ID+", "+BASE_URL+", ...)");

		// Only the first UID is stored here, but the deviceUID argument is still the one passed to
		// the task.
		if (DEVICE_UID == "")
			DEVICE_UID = deviceUID;

		if (m_FCMToken == "dummy") {
			FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
					@Override
					public void onComplete(Task<InstanceIdResult> task) {
						// On failure nothing is registered and the token stays "dummy", so the
						// next call tries the fetch again.
						if (!task.isSuccessful()) {
							Log.w(TAG, "getInstanceId failed", task.getException());
							return;
						}

						// Get new Instance ID token
						String token = task.getResult().getToken();

						m_FCMToken = token;
						Log.d(TAG, "fcm token is " + m_FCMToken);

						RegisterWithHouston register = new RegisterWithHouston();
						register.execute(deviceUID);
					}
				});
		} else {
			//launch a server registration in background
			RegisterWithHouston register = new RegisterWithHouston();
			register.execute(deviceUID);

			b = true;
		}

		return b;
	}

	//read the result of a stream
	private static String readStream(InputStream inputStream) {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();

			// Copies one byte at a time until end of stream (-1); the caller wraps the stream in a
			// buffer.
			int i = inputStream.read();
			while (i != -1) {
				bo.write(i);
				i = inputStream.read();
			}

			return bo.toString();
		} catch (IOException e) {
			Log.e(TAG, "IOException while reading stream");
			e.printStackTrace();
			return "";
		}
	}

	static class RegisterWithHouston extends AsyncTask<String, Integer, Long>
	{
		@Override
		protected Long doInBackground(String... deviceUIDs)
		{
			// Maps the boolean outcome to 1 or 0 as the task result.
			return registerDevice(deviceUIDs[0]) ? new Long(1) : new Long(0);
		}
	}
	
	//register to the server
	public static boolean registerDevice(String deviceUid) {
		String url = BASE_URL + "?action=register_device";
		
		try {
			// The activity supplies the package manager used to look up the version name, so
			// registration cannot proceed before it exists.
			if (GameActivity.getActivityInstance() == null) {
				Log.d(TAG, "Activity not created!");
				return false;
			}
			String appversion = "";
			try {
				PackageInfo info = GameActivity.getActivityInstance().getPackageManager().getPackageInfo(GameActivity.getActivityInstance().getPackageName(), 0);
				appversion = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				Log.d(TAG, "Could not find version name!");
				return false;
			}

			// Each value is URL-encoded as UTF-8; for example, the time zone "Europe/Paris" is
			// sent as "Europe%2FParis".
			url += "&productid=" + URLEncoder.encode(PRODUCT_ID, "UTF-8")
				+ "&devicetype=google"
				+ "&deviceuid=" + URLEncoder.encode(deviceUid, "UTF-8")
				+ "&gcm_regid=" + URLEncoder.encode(m_FCMToken, "UTF-8")
				+ "&timezone=" + URLEncoder.encode(TimeZone.getDefault().getID(), "UTF-8")
				+ "&os_model=" + URLEncoder.encode(Build.MODEL, "UTF-8")
				+ "&os_device=" + URLEncoder.encode(Build.DEVICE, "UTF-8")
				+ "&lang=" + URLEncoder.encode(Locale.getDefault().getLanguage(), "UTF-8");

			url += "&appversion=" + URLEncoder.encode(appversion, "UTF-8") + "&store=" + URLEncoder.encode(STORE, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "UnsupportedEncodingException: " + e.getMessage());

			Log.e(TAG, "<-MakeServerRegistration false");

			return false;
		}


		Log.d(TAG, "requete: " + url);

		HttpURLConnection	urlConnection = null;
		try {
			URL proxyUrl = new URL(url);
			String proxy = System.getProperty("http.proxyHost");
			String proxyPort = System.getProperty("http.proxyPort");
			// When http.proxyPort is set and parses to a non-negative number, the connection goes
			// through an HTTP proxy at http.proxyHost on that port; without the property it opens
			// directly.
			if(proxyPort != null) {
				try
				{
					int port = Integer.parseInt(proxyPort);
					if (port >= 0) {
						Proxy proxyServer = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy, port));
						urlConnection = (HttpURLConnection)proxyUrl.openConnection(proxyServer);
					}
				}
				catch (java.lang.NumberFormatException nb)
				{
					Log.d(TAG, "getProxyPort can't parse port: " + proxyPort);
				}
			}
			else
			{
				urlConnection = (HttpURLConnection)proxyUrl.openConnection();
			}

			urlConnection.setRequestMethod("GET");

			// Only status 200 counts as success; the body is read just for logging.
			if (urlConnection.getResponseCode() == 200) {
				InputStream in = new BufferedInputStream(urlConnection.getInputStream());
				String result = readStream(in);
				in.close();
				Log.i(TAG, "Server answer: " + result);
				Log.i(TAG, "<-MakeServerRegistration true");
			} else {
				Log.w(TAG, "<-MakeServerRegistration false");
				return false;
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception in registerToServer : urlConnection.getInputStream " + e.getMessage());
			return false;

		} finally {
			// Runs on every exit path, including early returns and exceptions, so the connection
			// is always released once opened.
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		return true;
	}

	public static void setDeviceId(String uid) {
		DEVICE_UID = uid;

		// Unlike makeServerRegistration, this overwrites the stored UID every time and then
		// registers at once.
		makeServerRegistration(DEVICE_UID);
	}

	public static void setEnv(boolean isDebug) {
		if (isDebug)
			BASE_URL = BASE_URL_DEV;
		else
			BASE_URL = BASE_URL_PROD;
	}

	@Override
	public void onNewToken(String token){
		// Re-registers only for a first or changed token. Without a stored UID it falls back to
		// the OpenUDID value; if that is null too, the token is only kept, and registration waits
		// for setDeviceId.
		if (m_FCMToken == "dummy" || !token.equals(m_FCMToken)) {
			m_FCMToken = token;
			Log.d(TAG, "token is " + token);
			if (DEVICE_UID != "") {
				makeServerRegistration(DEVICE_UID);
			} else if (OpenUDID_manager.getOpenUDID() != null) {
				DEVICE_UID = OpenUDID_manager.getOpenUDID();
				makeServerRegistration(DEVICE_UID);
			}
		}
	}
}

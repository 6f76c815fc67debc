package ubisoft.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import ubisoft.mobile.mobileAuth.MobileAuth;

@RunWith(RobolectricTestRunner.class)
public class MobileAuthTest
{
	@Test
	public void keyChainKeepsValuesEncryptedAcrossARestart() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		MobileAuth.setContext(app);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(MobileAuth.keyChainSetValueForKey("ticket", "secret-ticket"));
		File save = new File(Environment.getExternalStorageDirectory(), "ubisoft/ubisoftGlobalSave.dat");
		assertFalse(new String(Files.readAllBytes(save.toPath()), "UTF-8").contains("ticket"));

		// a restart that lost the preferences: the save file brings the value back into them
		app.getSharedPreferences(MobileAuth.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
		ReflectionHelpers.setStaticField(MobileAuth.class, "_ExtAndSharedPrefSynced", false);
		assertEquals("secret-ticket", MobileAuth.keyChainGetDataForKey("ticket"));
		assertEquals("secret-ticket", app.getSharedPreferences(MobileAuth.PREFS_NAME, Context.MODE_PRIVATE).getString("ticket", null));

		assertTrue(MobileAuth.keyChainRemoveValueForKey("ticket"));
		assertNull(MobileAuth.keyChainGetDataForKey("ticket"));
	}

	/** With no external storage the value lives in the preferences alone, and removing it takes it from there. */
	@Test
	public void aValueKeptWithoutExternalStorageCanBeRemoved()
	{
		MobileAuth.setContext(RuntimeEnvironment.getApplication());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertTrue(MobileAuth.keyChainSetValueForKey("ticket", "secret-ticket"));
		assertTrue(MobileAuth.keyChainRemoveValueForKey("ticket"));
		assertNull(MobileAuth.keyChainGetDataForKey("ticket"));
	}

	@Test
	public void deviceIdentityComesFromTheDevice()
	{
		Application app = RuntimeEnvironment.getApplication();
		MobileAuth.setContext(app);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		assertEquals("01234567-9abc-ef01-3456-89abcdef0123", MobileAuth.getUDUID());
		assertEquals("com.calranor.raymanadventures;" + app.getString(app.getApplicationInfo().labelRes) + ";1.0(1); (android;"
				+ Build.MANUFACTURER + " " + Build.MODEL + ";" + Build.VERSION.RELEASE + ")", MobileAuth.getUserAgent());
		assertEquals("1970-01-01T00:01Z", MobileAuth.getTimeStamp(60000));
		assertEquals("no_proxy;;", MobileAuth.getProxy("http://auth.example/"));
		System.setProperty("http.proxyHost", "proxy.local");
		System.setProperty("http.proxyPort", "3128");
		try {
			assertEquals("http;proxy.local;3128", MobileAuth.getProxy("http://auth.example/"));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}

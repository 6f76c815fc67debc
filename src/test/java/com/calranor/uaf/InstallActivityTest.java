package com.calranor.uaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.calranor.raymanadventures.R;
import com.calranor.uaf.licensing.PlayLicensingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class InstallActivityTest
{
	static final byte[] PACKAGE = "the game's main package".getBytes();
	static final String OBB = "main.1.com.calranor.raymanadventures.obb";

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void mountedStorageWithRoom()
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.addExternalDir("sdcard");
		for (File leftOver : app.getObbDir().listFiles())
			leftOver.delete();
		ShadowStatFs.registerStats(app.getExternalFilesDir(""), 100000, 100000, 100000);
	}

	/** The shipped game.properties with some values changed, and any extra assets, laid over the app's assets. */
	static void assets(Activity activity, String[] properties, String... extraAssets) throws Exception
	{
		Properties props = new Properties();
		try (InputStream in = activity.getAssets().open("game.properties"))
		{
			props.load(in);
		}
		props.setProperty("package.main.filesize", String.valueOf(PACKAGE.length));
		props.setProperty("package.main.md5", md5(PACKAGE));
		for (int i = 0; i < properties.length; i += 2)
			props.setProperty(properties[i], properties[i + 1]);
		File zip = File.createTempFile("assets", ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
		{
			out.putNextEntry(new ZipEntry("assets/game.properties"));
			props.store(out, null);
			for (String name : extraAssets)
			{
				out.putNextEntry(new ZipEntry("assets/" + name));
				out.write(PACKAGE);
			}
		}
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(activity.getAssets(), zip.getPath());
	}

	static String md5(byte[] data) throws Exception
	{
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
	}

	static void network(boolean wifi, boolean mobile)
	{
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, wifi));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, mobile));
	}

	private static NetworkInfo info(int type, boolean connected)
	{
		return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	/** Starts the app, allows storage, and answers as the licence screen does when the licence is good. */
	private InstallActivity behindTheGate(String... properties) throws Exception
	{
		InstallActivity activity = Start.launch();
		assets(activity, properties, properties.length > 1 && properties[1].equals("ASSET") ? new String[] { "data.obb" } : new String[0]);
		Start.answerStoragePermission(activity, true);
		Intent licence = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(licence, PlayLicensingActivity.ACTIVITY_RESULT_CODE, null);
		return activity;
	}

	/** Waits for the activity (or its download thread) to start the game; null when it doesn't. */
	static Intent gameStarted(Activity activity) throws InterruptedException
	{
		for (int i = 0; i < 100; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; )
				if (started.getComponent() != null && started.getComponent().getClassName().equals(GameActivity.class.getName()))
					return started;
			Thread.sleep(50);
		}
		return null;
	}

	private static String latestDialogMessage()
	{
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	private DownloadManager downloads()
	{
		return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	@Test
	public void startAsksStorageThenTheLicenceRefusesAndTheAppCloses()
	{
		InstallActivity activity = Start.launch();
		Start.answerStoragePermission(activity, true);

		assertEquals(PlayLicensingActivity.ACTIVITY_EXIT_CODE, Start.runLicenceScreen(activity));
		assertTrue(activity.isFinishing());
		assertEquals(0, shadowOf(downloads()).getRequestCount());
	}

	@Test
	public void aRefusedPermissionAsksAgainOrSendsToTheSettingsWhenNeverAskedAgain()
	{
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		InstallActivity activity = Start.launch();
		Start.answerStoragePermission(activity, false);
		assertEquals(app.getString(R.string.NO_STORAGE_PERMISSION), latestDialogMessage());

		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
		activity = Start.launch();
		Start.answerStoragePermission(activity, false);
		assertEquals(app.getString(R.string.PERMISSIONS_ASKED_NEVER_AGAIN), latestDialogMessage());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void aPackageAlreadyInPlaceStartsTheGameWithoutDownload() throws Exception
	{
		Files.write(new File(app.getObbDir(), OBB).toPath(), PACKAGE);
		InstallActivity activity = behindTheGate();

		assertNotNull(gameStarted(activity));
		assertEquals(0, shadowOf(downloads()).getRequestCount());
	}

	/** Plays the system DownloadManager: writes the file where it was asked to and reports the end. */
	static DownloadManager.Request completeDownload(long id, byte[] content) throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
		File destination = new File(shadowOf(request).getDestination().getPath());
		destination.getParentFile().mkdirs();
		Files.write(destination.toPath(), content);
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		return request;
	}

	/** Completes the launcher's download, the first one asked for. */
	private DownloadManager.Request completeDownload(byte[] content) throws Exception
	{
		Cursor c = downloads().query(new DownloadManager.Query());
		assertTrue(c.moveToFirst());
		long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
		c.close();
		return completeDownload(id, content);
	}

	@Test
	public void onWifiThePackageIsDownloadedCheckedAndTheGameStarts() throws Exception
	{
		network(true, false);
		InstallActivity activity = behindTheGate("package.main.url", "https://cdn.example/" + OBB);

		DownloadManager.Request request = completeDownload(PACKAGE);
		assertEquals("https://cdn.example/" + OBB, shadowOf(request).getUri().toString());
		assertEquals(new File(app.getObbDir(), OBB), new File(shadowOf(request).getDestination().getPath()));
		assertNotNull(gameStarted(activity));
	}

	@Test
	public void aDownloadWithTheWrongMd5IsDeletedAndReported() throws Exception
	{
		network(true, false);
		InstallActivity activity = behindTheGate();

		DownloadManager.Request request = completeDownload("something else".getBytes());
		assertNull(gameStarted(activity));
		assertEquals(app.getString(R.string.DOWNLOAD_ERROR), latestDialogMessage());
		assertFalse(new File(shadowOf(request).getDestination().getPath()).exists());
	}

	@Test
	public void onMobileDataTheDownloadIsAskedFirstAndWithNoNetworkItIsRefused() throws Exception
	{
		network(false, true);
		InstallActivity activity = behindTheGate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.DOWNLOAD_PROMPT), latestDialogMessage());
		assertEquals(0, shadowOf(downloads()).getRequestCount());
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		completeDownload(PACKAGE);
		assertNotNull(gameStarted(activity));

		new File(app.getObbDir(), OBB).delete();
		network(false, false);
		behindTheGate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.NO_CONNECTION), latestDialogMessage());
	}

	@Test
	public void aPackageShippedAsAnAssetIsCopiedToTheObbFolder() throws Exception
	{
		InstallActivity activity = behindTheGate("package.main.Location", "ASSET");

		assertNotNull(gameStarted(activity));
		assertTrue(new File(app.getObbDir(), OBB).exists());
		assertEquals(0, shadowOf(downloads()).getRequestCount());
	}

	@Test
	public void anAssetPackageThatCannotBeCopiedIsReportedAndTheGameWaits() throws Exception
	{
		File taken = new File(app.getObbDir(), OBB);
		File leftOver = new File(taken, "left over");
		taken.mkdirs();
		Files.write(leftOver.toPath(), PACKAGE);
		try
		{
			InstallActivity activity = behindTheGate("package.main.Location", "ASSET");
			assertNull(gameStarted(activity));
			assertEquals(app.getString(R.string.DOWNLOAD_ERROR), latestDialogMessage());
		}
		finally
		{
			leftOver.delete();
			taken.delete();
		}
	}
}

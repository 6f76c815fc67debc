package com.calranor.uaf;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.calranor.uaf.licensing.PlayLicensingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): runs the app in its host, Robolectric. The launcher starts InstallActivity,
 * the user taps OK and "allow" on the storage permission, the licence screen runs its check, and
 * the app's log is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	/** Launches InstallActivity from the launcher intent, as a user tapping the icon would. */
	static InstallActivity launch()
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(InstallActivity.class, launcher).setup().get();
	}

	/** Taps OK on the storage explanation, then answers the permission request. */
	static void answerStoragePermission(InstallActivity activity, boolean allow)
	{
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(activity).getNextStartedActivityForResult(); // the system's permission screen
		if (allow)
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		activity.onRequestPermissionsResult(124, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED });
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the licence screen that InstallActivity started and hands its answer back. */
	static int runLicenceScreen(InstallActivity activity)
	{
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		PlayLicensingActivity licence = Robolectric.buildActivity(PlayLicensingActivity.class, started.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		int result = shadowOf(licence).getResultCode();
		shadowOf(activity).receiveResult(started.intent, result, null);
		return result;
	}

	@Test
	public void start()
	{
		ShadowLog.stream = System.out;
		InstallActivity activity = launch();
		answerStoragePermission(activity, true);
		int answer = runLicenceScreen(activity);
		System.out.println("licence screen answered " + answer + "; InstallActivity finishing: " + activity.isFinishing());
	}
}

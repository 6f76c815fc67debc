/*
 * Runs the Google Play licence check as soon as it is created and finishes with a result code:
 * ACTIVITY_RESULT_CODE on allow, ACTIVITY_EXIT_CODE on refusal or error. The LicenseChecker
 * reports through the three LicenseCheckerCallback methods. On allow, the expansion file URLs,
 * names and sizes are copied from the APKExpansionPolicy into static arrays. These outlive the
 * activity, so the caller reads them through the static getters after the result arrives.
 */
package com.calranor.uaf.licensing;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.calranor.uaf.Consts;
import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

/**
 * The licence screen: runs the Play licence check and answers InstallActivity with
 * ACTIVITY_RESULT_CODE when the game may run, ACTIVITY_EXIT_CODE when it must close.
 */
public class PlayLicensingActivity extends Activity implements LicenseCheckerCallback
{
	public static final int ACTIVITY_RESULT_CODE = 10;
	public static final int ACTIVITY_EXIT_CODE = 11;

	/**
	 * Two slots each, indexed by the policy's main and patch file constants; they hold null and 0
	 * until allow runs.
	 */
	private static String[] expansionURL = new String[2];
	private static String[] expansionFileName = new String[2];
	private static long[] expansionFileSize = new long[2];

	private APKExpansionPolicy policy;
	private LicenseChecker checker;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		policy = new APKExpansionPolicy();
		// The key is read from Consts when the screen is created, so it must be set before this
		// activity starts.
		checker = new LicenseChecker(this, policy, Consts.PLAY_LICENSING_KEY);
		checker.checkAccess(this);
	}

	@Override
	protected void onDestroy()
	{
		// Lets the checker release its connection to the licensing service before the activity
		// itself is destroyed.
		checker.onDestroy();
		super.onDestroy();
	}

	public void allow(int reason)
	{
		// Copies both the main and the patch entry from the policy, which was filled from the
		// licence response that led to this allow.
		for (int i = APKExpansionPolicy.MAIN_FILE_URL_INDEX; i <= APKExpansionPolicy.PATCH_FILE_URL_INDEX; i++)
		{
			expansionURL[i] = policy.getExpansionURL(i);
			expansionFileName[i] = policy.getExpansionFileName(i);
			expansionFileSize[i] = policy.getExpansionFileSize(i);
		}
		answer(ACTIVITY_RESULT_CODE);
	}

	public void dontAllow(int reason)
	{
		Log.w("PlayLicensingActivity", "licence refused: " + reason);
		answer(ACTIVITY_EXIT_CODE);
	}

	public void applicationError(int errorCode)
	{
		Log.e("PlayLicensingActivity", "licence check error: " + errorCode);
		answer(ACTIVITY_EXIT_CODE);
	}

	private void answer(int resultCode)
	{
		// The result is set before finish so that the caller's onActivityResult receives this
		// code.
		setResult(resultCode);
		finish();
	}

	public static String getAPKMainExpansionURL() { return expansionURL[APKExpansionPolicy.MAIN_FILE_URL_INDEX]; }
	public static String getAPKMainExpansionFileName() { return expansionFileName[APKExpansionPolicy.MAIN_FILE_URL_INDEX]; }
	public static long getAPKMainExpansionFileSize() { return expansionFileSize[APKExpansionPolicy.MAIN_FILE_URL_INDEX]; }
	public static String getAPKPatchExpansionURL() { return expansionURL[APKExpansionPolicy.PATCH_FILE_URL_INDEX]; }
	public static String getAPKPatchExpansionFileName() { return expansionFileName[APKExpansionPolicy.PATCH_FILE_URL_INDEX]; }
	public static long getAPKPatchExpansionFileSize() { return expansionFileSize[APKExpansionPolicy.PATCH_FILE_URL_INDEX]; }
}

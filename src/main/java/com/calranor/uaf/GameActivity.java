/*
 * Hosts the native game engine in an Android activity. Each lifecycle callback calls the
 * superclass first and then forwards the same event to Msdk, and onCreate and onActivityResult
 * also feed the Facebook helper. The running instance sits in a static field from onCreate until
 * its own onDestroy, so code without a Context can reach it through getActivityInstance. The two
 * dialog methods hand their work to the UI thread and store each dialog they build in a static
 * field.
 */
package com.calranor.uaf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.calranor.raymanadventures.R;
import com.calranor.uaf.social.FacebookUtil;
import com.calranor.uaf.social.gameservices.GameServicesWrapper;
import ubisoft.mobile.mobileSDK.Msdk;

/**
 * The game's activity, host of the native engine.
 */
public class GameActivity extends Activity
{
	/**
	 * Null before the first onCreate and again after the instance it holds is destroyed.
	 */
	private static Activity activityInstance;

	/** The in-game web page and keyboard dialogs, shown by the engine. */
	public static Dialog webViewDialog;
	public static Dialog editTextDialog;
	public static boolean virtualKeyboardOpened = false;

	/** The game's Facebook link, driven by the engine. */
	public final FacebookUtil facebookUtil = new FacebookUtil();

	public static Activity getActivityInstance()
	{
		return activityInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set before the Msdk and Facebook calls, so getActivityInstance already returns this
		// activity while they run.
		activityInstance = this;
		Msdk.MsdkOnCreate(savedInstanceState);
		facebookUtil.onCreate(this, savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Msdk.OnActivityResult(requestCode, resultCode, data);
		// GameServicesWrapper sees the result first, and the Facebook helper gets it only when
		// that handler returns false, so a request code both would claim reaches only
		// GameServicesWrapper.
		if (!GameServicesWrapper.onActivityResult(requestCode, resultCode, data))
			facebookUtil.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		Msdk.OnNewIntent(intent);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		Msdk.OnRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Msdk.OnResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Msdk.OnPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		Msdk.OnSaveInstanceState(outState);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Msdk.OnStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Msdk.OnDestroy();
		// Cleared only while it still points at this activity, so a newer instance created before
		// this one is destroyed keeps its reference.
		if (activityInstance == this)
			activityInstance = null;
	}

	/** Opens a link outside the game. */
	public void openURL(String url)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** The engine opens the in-game web page on a URL, from its own thread. */
	public void openWebView(final String url)
	{
		// Views and dialogs must be built on the UI thread; runOnUiThread runs the block at once
		// when already there and otherwise posts it.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Each call builds a new dialog and overwrites webViewDialog, so the field refers
				// only to the latest page.
				webViewDialog = new Dialog(GameActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				webViewDialog.setContentView(R.layout.web_view);
				rlcWebView webView = (rlcWebView) webViewDialog.findViewById(R.id.webView);
				webView.finalizeInitialization();
				webView.loadUrl(url);
				webViewDialog.show();
			}
		});
	}

	/** The engine opens the text entry with the virtual keyboard, from its own thread. */
	public void openVirtualKeyboard()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				editTextDialog = new Dialog(GameActivity.this);
				editTextDialog.setContentView(R.layout.edit_text);
				// ALWAYS_VISIBLE asks for the soft keyboard whenever the dialog window takes
				// focus, and the focus request on the text field gives the keyboard its target.
				editTextDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				editTextDialog.findViewById(R.id.editText).requestFocus();
				editTextDialog.show();
				// Set on the UI thread after show, so a reader on the engine's thread may still
				// see false just after openVirtualKeyboard returns.
				virtualKeyboardOpened = true;
			}
		});
	}
}

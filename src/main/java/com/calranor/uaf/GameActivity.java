package com.calranor.uaf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The game's activity, host of the native engine.
 */
public class GameActivity extends Activity
{
	private static Activity activityInstance;

	/** The in-game web page and keyboard dialogs, shown by the engine. */
	public static Dialog webViewDialog;
	public static Dialog editTextDialog;
	public static boolean virtualKeyboardOpened = false;

	public static Activity getActivityInstance()
	{
		return activityInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activityInstance = this;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (activityInstance == this)
			activityInstance = null;
	}

	/** Opens a link outside the game. */
	public void openURL(String url)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}

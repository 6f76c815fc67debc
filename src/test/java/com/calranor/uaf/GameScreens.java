package com.calranor.uaf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** What the tests of the game's parts share: the game's activity, the screens it starts, the log. */
class GameScreens
{
	static GameActivity startGame()
	{
		ShadowLog.clear();
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/** Runs the screen that the game started for a result and hands its answer back to the game. */
	static void answerNextScreen(GameActivity game) throws ClassNotFoundException
	{
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		Class<? extends Activity> screenClass = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(screenClass, started.intent).setup().get();
		shadowOf(game).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper and background work run until the condition holds (10 s at most). */
	static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception
	{
		for (int i = 0; i < 500; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	static boolean logged(String tag, String message)
	{
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.contains(message))
				return true;
		return false;
	}
}

// Stand-in for the MoPub SDK: its start, consent manager, location setting and activity hooks. No
// traffic: the start is reported later on the main looper; the consent manager exists once started.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub
{
	public enum LocationAwareness { NORMAL, DISABLED }

	private static PersonalInfoManager personalInfoManager;

	public static void initializeSdk(Context context, SdkConfiguration configuration, final SdkInitializationListener listener)
	{
		if (personalInfoManager == null)
			personalInfoManager = new PersonalInfoManager();
		if (listener != null)
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				public void run()
				{
					listener.onInitializationFinished();
				}
			});
	}

	public static PersonalInfoManager getPersonalInformationManager()
	{
		return personalInfoManager;
	}

	public static void setLocationAwareness(LocationAwareness awareness)
	{
	}

	public static void onPause(Activity activity)
	{
	}

	public static void onResume(Activity activity)
	{
	}

	public static void onDestroy(Activity activity)
	{
	}
}

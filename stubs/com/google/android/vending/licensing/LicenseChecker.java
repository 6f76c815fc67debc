// Stand-in for the Play licensing library (LVL) and its licence server: every check is refused.
// The answer comes later on the main looper, as the server's would.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker
{
	public LicenseChecker(Context context, Policy policy, String encodedPublicKey)
	{
	}

	public void checkAccess(final LicenseCheckerCallback callback)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				callback.dontAllow(Policy.NOT_LICENSED);
			}
		});
	}

	public void onDestroy()
	{
	}
}

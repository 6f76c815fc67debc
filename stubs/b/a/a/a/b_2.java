// Stand-in for the maio SDK (its renamed package): a(boolean) test mode, b(Activity, id, k) start,
// a(k) listener, b() can show, m() show. No traffic: a start reports the zone playable later on the
// main looper; a show reports opened, started, finished (not skipped), then closed.
package b.a.a.a;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class b_2
{
	private static k listener;
	private static String zone;
	private static boolean canShow;

	public static void a(boolean testMode)
	{
	}

	public static void a(k maioListener)
	{
		listener = maioListener;
	}

	public static void b(Activity activity, final String mediaId, k maioListener)
	{
		listener = maioListener;
		zone = mediaId;
		later(new Runnable()
		{
			public void run()
			{
				canShow = true;
				if (listener != null)
					listener.a(mediaId, true);
			}
		});
	}

	public static boolean b()
	{
		return canShow;
	}

	public static void m()
	{
		canShow = false;
		later(new Runnable()
		{
			public void run()
			{
				if (listener == null)
					return;
				k shown = listener;
				shown.a(zone);
				shown.d(zone);
				shown.a(30000, false, 30000, zone);
				shown.c(zone);
			}
		});
	}

	private static void later(Runnable runnable)
	{
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}

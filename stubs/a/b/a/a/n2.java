// Stand-in for the Amazon Mobile Ads SDK (its renamed package): an interstitial ad. a(o1) listener,
// t() load, p() ready, w() show. No traffic: a load reports the ad loaded later on the main looper;
// a show reports it dismissed later.
package a.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class n2 implements e
{
	private o1 listener;
	private boolean ready;

	public n2(Context context)
	{
	}

	public void a(o1 adListener)
	{
		listener = adListener;
	}

	public boolean t()
	{
		later(new Runnable()
		{
			public void run()
			{
				ready = true;
				if (listener != null)
					listener.a(n2.this, new v());
			}
		});
		return true;
	}

	public boolean p()
	{
		return ready;
	}

	public boolean w()
	{
		if (!ready)
			return false;
		ready = false;
		later(new Runnable()
		{
			public void run()
			{
				if (listener != null)
					listener.b(n2.this);
			}
		});
		return true;
	}

	private static void later(Runnable runnable)
	{
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}

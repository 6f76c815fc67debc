// Stand-in for the Amazon Mobile Ads SDK (its renamed package): the ad registration; a(boolean)
// turns logging on, a(String) sets the app key and refuses an empty one.
package a.b.a.a;

public class w
{
	public static void a(boolean logging)
	{
	}

	public static void a(String key)
	{
		if (key == null || key.isEmpty())
			throw new IllegalArgumentException("The application key must not be empty");
	}
}

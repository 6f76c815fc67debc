// Stand-in for the maio SDK (its renamed package): the listener with empty methods, to override.
package b.a.a.a;

public abstract class j implements k
{
	public void a(String zoneId, boolean playable) {}

	public void a(String zoneId) {}

	public void b(String zoneId) {}

	public void c(String zoneId) {}

	public void d(String zoneId) {}

	public void a(int playedTime, boolean skipped, int duration, String zoneId) {}

	public void a(d reason, String zoneId) {}
}

// Stand-in for the maio SDK (its renamed package): its listener. a(zone, playable) can-show changed,
// a(zone) opened, b clicked, c closed, d started, a(played ms, skipped, duration, zone) finished,
// a(reason, zone) failed.
package b.a.a.a;

public interface k
{
	void a(String zoneId, boolean playable);

	void a(String zoneId);

	void b(String zoneId);

	void c(String zoneId);

	void d(String zoneId);

	void a(int playedTime, boolean skipped, int duration, String zoneId);

	void a(d reason, String zoneId);
}

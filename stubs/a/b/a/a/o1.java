// Stand-in for the Amazon Mobile Ads SDK (its renamed package): the ad listener with empty methods.
// a(ad, properties) loaded, a(ad, error) failed, b(ad) dismissed, d(ad) clicked.
package a.b.a.a;

public class o1
{
	public void a(e ad, v properties) {}

	public void a(e ad, m error) {}

	public void b(e ad) {}

	public void d(e ad) {}
}

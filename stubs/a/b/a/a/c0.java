// Stand-in for the Amazon Mobile Ads SDK (its renamed package): an ad size; j is the automatic size.
package a.b.a.a;

public class c0
{
	public static final c0 j = new c0();
}

// Stand-in for the maio SDK (its renamed package): why an ad failed.
package b.a.a.a;

public enum d
{
	UNKNOWN
}

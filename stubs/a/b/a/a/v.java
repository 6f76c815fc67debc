// Stand-in for the Amazon Mobile Ads SDK (its renamed package): the properties of a loaded ad.
package a.b.a.a;

public class v
{
}

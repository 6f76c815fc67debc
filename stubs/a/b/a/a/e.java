// Stand-in for the Amazon Mobile Ads SDK (its renamed package): an ad.
package a.b.a.a;

public interface e
{
}

// Stand-in for the Facebook SDK 4.x Sharer.
package com.facebook.share;

public interface Sharer
{
	class Result
	{
	}
}

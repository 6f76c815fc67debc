// Stand-in for the Vungle SDK: why a start, load or play failed.
package com.vungle.warren.error;

public class VungleException extends RuntimeException
{
	public VungleException(String message)
	{
		super(message);
	}
}

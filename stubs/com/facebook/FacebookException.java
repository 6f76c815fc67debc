// Stand-in for the Facebook SDK's FacebookException (shared by the SDK 3.x and 4.x stand-ins).
package com.facebook;

public class FacebookException extends RuntimeException
{
	public FacebookException(String message) { super(message); }
}

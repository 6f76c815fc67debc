// Stand-in for the Facebook SDK's FacebookRequestError: the error of a graph request (shared by
// the SDK 3.x and 4.x code).
package com.facebook;

public class FacebookRequestError
{
	private final int errorCode;
	private final String errorMessage;

	public FacebookRequestError(int errorCode, String errorMessage)
	{
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public int getErrorCode() { return errorCode; }

	public String getErrorMessage() { return errorMessage; }

	@Override
	public String toString() { return "{FacebookRequestError: " + errorCode + ", " + errorMessage + "}"; }
}

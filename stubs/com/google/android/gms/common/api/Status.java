// Stand-in for Google Play services' Status: the code that a call answered with (0 is success).
package com.google.android.gms.common.api;

public class Status
{
	private final int statusCode;

	public Status(int statusCode)
	{
		this.statusCode = statusCode;
	}

	public int getStatusCode() { return statusCode; }

	public boolean isSuccess() { return statusCode == 0; }

	@Override
	public String toString() { return "Status{statusCode=" + statusCode + "}"; }
}

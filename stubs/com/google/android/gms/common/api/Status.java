// Stand-in for Google Play services' Status (shared by the older and the newer API stand-ins).
package com.google.android.gms.common.api;

public final class Status implements Result
{
	public static final int SIGN_IN_REQUIRED = 4;

	private final int statusCode;

	public Status(int statusCode) { this.statusCode = statusCode; }

	@Override public Status getStatus() { return this; }
	public int getStatusCode() { return statusCode; }
	public boolean isSuccess() { return statusCode <= 0; }
	public boolean isCanceled() { return statusCode == 16; }
	public boolean isInterrupted() { return statusCode == 14; }
	@Override public String toString() { return "Status{statusCode=" + statusCode + "}"; }
}

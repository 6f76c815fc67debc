// Stand-in for the Facebook SDK's FacebookRequestError: the error of a Graph request.
package com.facebook;

public class FacebookRequestError
{
	public enum Category { AUTHENTICATION_RETRY, PERMISSION, OTHER }

	private final int code;
	private final String message;
	private final Category category;

	public FacebookRequestError(int code, String message, Category category)
	{
		this.code = code;
		this.message = message;
		this.category = category;
	}

	public int getErrorCode() { return code; }
	public int getSubErrorCode() { return -1; }
	public String getErrorMessage() { return message; }
	public Category getCategory() { return category; }
}

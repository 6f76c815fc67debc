// Stand-in for the Facebook SDK 4.x LoginBehavior.
package com.facebook.login;

public enum LoginBehavior
{
	NATIVE_WITH_FALLBACK
}

// Stand-in for the Facebook SDK 4.x LoginResult: a login that succeeded (its token is the
// current AccessToken).
package com.facebook.login;

public class LoginResult
{
	LoginResult() {}
}

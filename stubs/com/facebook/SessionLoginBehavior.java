// Stand-in for the Facebook SDK 3.x SessionLoginBehavior.
package com.facebook;

public enum SessionLoginBehavior { SSO_WITH_FALLBACK }

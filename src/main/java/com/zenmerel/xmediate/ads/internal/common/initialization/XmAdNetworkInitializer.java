/*
 * Contract for setting up an ad network from a context and string extras.
 */
package com.zenmerel.xmediate.ads.internal.common.initialization;

import android.content.Context;

import java.util.HashMap;

public interface XmAdNetworkInitializer
{
	void initialize(final Context context, final HashMap<String, String> extrasMap);
}

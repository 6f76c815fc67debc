// Stand-in for the Facebook SDK 4.x CallbackManagerImpl: the callbacks by request code.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the SDK's, this Callback returns nothing, so any registered code counts as handled.
 */
public class CallbackManagerImpl implements CallbackManager
{
	public interface Callback
	{
		void onActivityResult(int resultCode, Intent data);
	}

	private final Map<Integer, Callback> callbacks = new HashMap<Integer, Callback>();

	public void registerCallback(int requestCode, Callback callback)
	{
		callbacks.put(requestCode, callback);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Callback callback = callbacks.get(requestCode);
		if (callback == null)
			return false;
		callback.onActivityResult(resultCode, data);
		return true;
	}
}

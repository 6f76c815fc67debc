// Stand-in for the Facebook SDK 4.x CallbackManager: hands the host activity's results to the
// callback registered for their request code.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager
{
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory
	{
		public static CallbackManager create() { return new CallbackManagerImpl(); }
	}
}

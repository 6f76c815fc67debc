// Stand-in for Firebase's FirebaseInstanceId: the push registration token is made on the spot on
// first use and kept.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId
{
	private static FirebaseInstanceId instance;
	private final InstanceIdResult result = new InstanceIdResult(UUID.randomUUID().toString().replace("-", ""));

	public static synchronized FirebaseInstanceId getInstance()
	{
		if (instance == null)
			instance = new FirebaseInstanceId();
		return instance;
	}

	public Task<InstanceIdResult> getInstanceId()
	{
		return Tasks.forResult(result);
	}
}

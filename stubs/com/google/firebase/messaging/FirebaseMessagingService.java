// Stand-in for Firebase's FirebaseMessagingService: the service that hears of new push tokens.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service
{
	@Override
	public IBinder onBind(Intent intent) { return null; }

	public void onNewToken(String token) {}
}

// Stand-in for Google Play services' GoogleApiClient (the older API). connect() answers on the main
// looper: connected as the local player, or, after Games.signOut, a SIGN_IN_REQUIRED failure whose
// resolution is the account picker.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.AccountPickerActivity;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient
{
	/** The device's account choice: set by Games.signOut, cleared by the account picker. */
	public static boolean accountSignedOut = false;

	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener
	{
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder
	{
		private final Context context;
		private final ConnectionCallbacks callbacks;
		private final OnConnectionFailedListener failedListener;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
		{
			this.context = context.getApplicationContext();
			this.callbacks = callbacks;
			this.failedListener = failedListener;
		}

		public Builder addApi(Api api) { return this; }
		public Builder addScope(Scope scope) { return this; }
		public GoogleApiClient build() { return new GoogleApiClient(context, callbacks, failedListener); }
	}

	private final Context context;
	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private volatile boolean connected;
	private boolean connecting;

	private GoogleApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener)
	{
		this.context = context;
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	public boolean isConnected() { return connected; }

	public void connect()
	{
		if (connected || connecting)
			return;
		connecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run()
			{
				if (!connecting)
					return;
				connecting = false;
				if (accountSignedOut) {
					failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Intent(context, AccountPickerActivity.class)));
				} else {
					connected = true;
					callbacks.onConnected(null);
				}
			}
		});
	}

	public void disconnect()
	{
		connected = false;
		connecting = false;
	}

	/** What every call but a load does without a connection. */
	public void checkConnected()
	{
		if (!connected)
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
	}
}

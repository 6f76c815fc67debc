// Stand-in for Google Play services' Players API: the signed-in player is the local player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players
{
	public static final Player LOCAL_PLAYER = new Player("g0000000000000000001", "Local Player");

	public Player getCurrentPlayer(GoogleApiClient client) { return client.isConnected() ? LOCAL_PLAYER : null; }
}

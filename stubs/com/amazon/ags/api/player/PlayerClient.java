// Stand-in for Amazon GameCircle's PlayerClient: the signed-in player is the local player.
package com.amazon.ags.api.player;

import com.amazon.ags.api.AGResponseHandle;

public class PlayerClient
{
	public AGResponseHandle<RequestPlayerResponse> getLocalPlayer() { return new AGResponseHandle<RequestPlayerResponse>(new RequestPlayerResponse("Local Player")); }
}

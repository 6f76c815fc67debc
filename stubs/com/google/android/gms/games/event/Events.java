// Stand-in for Google Play services' Events API (older API). The game's events are kept in memory;
// define() adds one as the game's console entry would. An increment also advances the accepted quests
// whose milestone counts that event.
package com.google.android.gms.games.event;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.quest.Quests;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Events
{
	public interface LoadEventsResult extends Result
	{
		EventBuffer getEvents();
	}

	private static final Map<String, Event> all = new LinkedHashMap<String, Event>();

	public static void define(String id) { all.put(id, new Event(id)); }

	public PendingResult<LoadEventsResult> load(GoogleApiClient client, boolean forceReload)
	{
		final Status status = new Status(client.isConnected() ? 0 : Status.SIGN_IN_REQUIRED);
		final EventBuffer buffer = new EventBuffer(client.isConnected() ? all.values() : Collections.<Event>emptyList());
		return new PendingResult<LoadEventsResult>(new LoadEventsResult() {
			@Override public Status getStatus() { return status; }
			@Override public EventBuffer getEvents() { return buffer; }
		});
	}

	public void increment(GoogleApiClient client, String eventId, int incrementAmount)
	{
		client.checkConnected();
		if (all.containsKey(eventId))
			Quests.progress(eventId, incrementAmount);
	}
}

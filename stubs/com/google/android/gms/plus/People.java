// Stand-in for Google Play services' Plus People API: the local player, and the people visible to
// them in their circles, kept in memory; define() adds one as the player's circles would hold it.
// loadVisible answers them a page at a time, the next page token being the position to go on from.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Players;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.List;

public final class People
{
	public interface LoadPeopleResult extends Result
	{
		String getNextPageToken();
		PersonBuffer getPersonBuffer();
		void release();
	}

	private static final int PAGE_SIZE = 100;
	private static final List<Person> visible = new ArrayList<Person>();

	public static void define(String id, String displayName) { visible.add(new Person(id, displayName)); }

	public Person getCurrentPerson(GoogleApiClient client)
	{
		return client.isConnected() ? new Person(Players.LOCAL_PLAYER.getPlayerId(), Players.LOCAL_PLAYER.getDisplayName()) : null;
	}

	public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken)
	{
		boolean connected = client.isConnected();
		final Status status = new Status(connected ? 0 : Status.SIGN_IN_REQUIRED);
		int from = pageToken == null ? 0 : Integer.parseInt(pageToken);
		int to = connected ? Math.min(from + PAGE_SIZE, visible.size()) : from;
		final PersonBuffer buffer = new PersonBuffer(visible.subList(from, to));
		final String nextPageToken = connected && to < visible.size() ? String.valueOf(to) : null;
		return new PendingResult<LoadPeopleResult>(new LoadPeopleResult() {
			@Override public Status getStatus() { return status; }
			@Override public String getNextPageToken() { return nextPageToken; }
			@Override public PersonBuffer getPersonBuffer() { return buffer; }
			@Override public void release() { buffer.release(); }
		});
	}
}

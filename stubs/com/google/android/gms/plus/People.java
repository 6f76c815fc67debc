// Stand-in for Google Play services' Plus People API: the local player, who has no one else in circles here.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Players;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.Collections;

public final class People
{
	public interface LoadPeopleResult extends Result
	{
		String getNextPageToken();
		PersonBuffer getPersonBuffer();
	}

	public Person getCurrentPerson(GoogleApiClient client)
	{
		return client.isConnected() ? new Person(Players.LOCAL_PLAYER.getPlayerId(), Players.LOCAL_PLAYER.getDisplayName()) : null;
	}

	public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken)
	{
		final Status status = new Status(client.isConnected() ? 0 : Status.SIGN_IN_REQUIRED);
		final PersonBuffer buffer = new PersonBuffer(Collections.<Person>emptyList());
		return new PendingResult<LoadPeopleResult>(new LoadPeopleResult() {
			@Override public Status getStatus() { return status; }
			@Override public String getNextPageToken() { return null; }
			@Override public PersonBuffer getPersonBuffer() { return buffer; }
		});
	}
}

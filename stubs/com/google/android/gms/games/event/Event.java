// Stand-in for Google Play services' Event: an event the game increments (see Events).
package com.google.android.gms.games.event;

public class Event
{
	final String id;

	Event(String id)
	{
		this.id = id;
	}

	public String getEventId() { return id; }
}

// Stand-in for Google Play services' Event: a counter the game increments.
package com.google.android.gms.games.event;

public class Event
{
	final String id;
	final String name;
	long value;

	Event(String id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public String getEventId() { return id; }
	public String getName() { return name; }
	public long getValue() { return value; }
}

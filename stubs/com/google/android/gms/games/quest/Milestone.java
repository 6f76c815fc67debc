// Stand-in for Google Play services' Milestone: the event count a quest asks for.
package com.google.android.gms.games.quest;

public class Milestone
{
	public static final int STATE_NOT_COMPLETED = 2;
	public static final int STATE_COMPLETED_NOT_CLAIMED = 3;
	public static final int STATE_CLAIMED = 4;

	final String id;
	final String eventId;
	final long target;
	long progress;
	int state = STATE_NOT_COMPLETED;

	Milestone(String id, String eventId, long target)
	{
		this.id = id;
		this.eventId = eventId;
		this.target = target;
	}

	public int getState() { return state; }
}

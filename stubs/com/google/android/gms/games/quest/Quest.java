// Stand-in for Google Play services' Quest: one milestone, counted once the quest is accepted.
package com.google.android.gms.games.quest;

public class Quest
{
	public static final int STATE_OPEN = 2;
	public static final int STATE_ACCEPTED = 3;
	public static final int STATE_COMPLETED = 4;

	final String id;
	final Milestone milestone;
	int state = STATE_OPEN;

	Quest(String id, Milestone milestone)
	{
		this.id = id;
		this.milestone = milestone;
	}

	public String getQuestId() { return id; }
	public int getState() { return state; }
	public Milestone getCurrentMilestone() { return milestone; }
}

// Stand-in for Google Play services' QuestUpdateListener.
package com.google.android.gms.games.quest;

public interface QuestUpdateListener
{
	void onQuestCompleted(Quest quest);
}

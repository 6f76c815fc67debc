// Stand-in for Google Play services' Quests API (older API). The game's quests are kept in memory;
// define() adds one as the game's console entry would. An accepted quest completes when its event has
// been incremented by the milestone's target (the registered listener hears it), and is then claimed.
package com.google.android.gms.games.quest;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Quests
{
	public interface LoadQuestsResult extends Result
	{
		QuestBuffer getQuests();
	}

	private static final Map<String, Quest> all = new LinkedHashMap<String, Quest>();
	private static QuestUpdateListener listener;

	public static void define(String id, String milestoneId, String eventId, long target)
	{
		all.put(id, new Quest(id, new Milestone(milestoneId, eventId, target)));
	}

	public PendingResult<LoadQuestsResult> load(GoogleApiClient client, int[] questSelectors, int sortOrder, boolean forceReload)
	{
		final Status status = new Status(client.isConnected() ? 0 : Status.SIGN_IN_REQUIRED);
		List<Quest> selected = new ArrayList<Quest>();
		// sortOrder and forceReload are ignored here, and quests come in the order define() added
		// them, while Play Games sorts them by the given order.
		for (Quest quest : all.values())
			for (int selector : questSelectors)
				if (client.isConnected() && quest.state == selector)
					selected.add(quest);
		final QuestBuffer buffer = new QuestBuffer(selected);
		return new PendingResult<LoadQuestsResult>(new LoadQuestsResult() {
			@Override public Status getStatus() { return status; }
			@Override public QuestBuffer getQuests() { return buffer; }
		});
	}

	public void accept(GoogleApiClient client, String questId)
	{
		client.checkConnected();
		Quest quest = all.get(questId);
		if (quest != null && quest.state == Quest.STATE_OPEN)
			quest.state = Quest.STATE_ACCEPTED;
	}

	public void claim(GoogleApiClient client, String questId, String milestoneId)
	{
		client.checkConnected();
		Quest quest = all.get(questId);
		if (quest != null && quest.milestone.id.equals(milestoneId) && quest.milestone.state == Milestone.STATE_COMPLETED_NOT_CLAIMED)
			quest.milestone.state = Milestone.STATE_CLAIMED;
	}

	public Intent getQuestsIntent(GoogleApiClient client, int[] questSelectors)
	{
		client.checkConnected();
		return new Intent("com.google.android.gms.games.SHOW_QUESTS").putExtra("com.google.android.gms.games.QUEST_SELECTORS", questSelectors);
	}

	public void registerQuestUpdateListener(GoogleApiClient client, QuestUpdateListener questListener)
	{
		client.checkConnected();
		listener = questListener;
	}

	/** Called by Events.increment: advances the accepted quests that count this event. */
	public static void progress(String eventId, int amount)
	{
		for (final Quest quest : all.values()) {
			if (quest.state != Quest.STATE_ACCEPTED || !quest.milestone.eventId.equals(eventId))
				continue;
			quest.milestone.progress += amount;
			if (quest.milestone.progress >= quest.milestone.target) {
				quest.state = Quest.STATE_COMPLETED;
				quest.milestone.state = Milestone.STATE_COMPLETED_NOT_CLAIMED;
				final QuestUpdateListener heard = listener;
				if (heard != null)
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() { heard.onQuestCompleted(quest); }
					});
			}
		}
	}
}

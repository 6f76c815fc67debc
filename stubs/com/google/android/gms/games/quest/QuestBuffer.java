// Stand-in for Google Play services' QuestBuffer.
package com.google.android.gms.games.quest;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.Collection;

public final class QuestBuffer extends AbstractDataBuffer<Quest>
{
	QuestBuffer(Collection<Quest> quests) { super(quests); }
}

// Stand-in for Google Play services' EventBuffer.
package com.google.android.gms.games.event;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.Collection;

public final class EventBuffer extends AbstractDataBuffer<Event>
{
	EventBuffer(Collection<Event> events) { super(events); }
}

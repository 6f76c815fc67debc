// Stand-in for Google Play services' AbstractDataBuffer: a list of loaded items.
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractDataBuffer<T> implements Iterable<T>
{
	private final List<T> items;

	protected AbstractDataBuffer(Collection<T> items) { this.items = new ArrayList<T>(items); }

	public T get(int position) { return items.get(position); }
	@Override public Iterator<T> iterator() { return items.iterator(); }
	/** The buffer holds nothing after this, as a released one reads no more rows. */
	public void release() { items.clear(); }
}

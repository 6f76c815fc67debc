// Stand-in for Google Play services' Plus PersonBuffer.
package com.google.android.gms.plus.model.people;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.Collection;

public final class PersonBuffer extends AbstractDataBuffer<Person>
{
	public PersonBuffer(Collection<Person> people) { super(people); }
}

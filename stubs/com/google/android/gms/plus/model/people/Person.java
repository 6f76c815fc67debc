// Stand-in for Google Play services' Plus Person.
package com.google.android.gms.plus.model.people;

public class Person
{
	public static class Image
	{
		public String getUrl() { return null; }
	}

	private final String id;
	private final String displayName;

	public Person(String id, String displayName)
	{
		this.id = id;
		this.displayName = displayName;
	}

	public String getId() { return id; }
	public String getDisplayName() { return displayName; }
	public String getBirthday() { return null; }
	public int getGender() { return 0; }
	public String getLanguage() { return null; }
	public String getNickname() { return null; }
	public int getPlusOneCount() { return 0; }
	public String getUrl() { return null; }
	public Image getImage() { return null; }
	/** People are not changed once made, so the frozen copy is the person. */
	public Person freeze() { return this; }
}

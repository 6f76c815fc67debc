package com.calranor.uaf;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * The game's settings, read from assets/game.properties.
 */
public class GameProperties
{
	private final Properties properties = new Properties();

	public GameProperties(Context context)
	{
		try (InputStream in = context.getAssets().open("game.properties"))
		{
			properties.load(in);
		}
		catch (Exception e)
		{
			Log.e("GameProperties", "game.properties not read: " + e);
		}
	}

	/**
	 * The value of a key, or null when the settings don't have it. A missing boolean reads as
	 * false, so settings without play_licensing.enable skip the licence screen; the shipped
	 * game.properties sets it to true.
	 */
	public String getProperty(String key)
	{
		return properties.getProperty(key);
	}

	public int getIntegerProperty(String key)
	{
		try
		{
			return Integer.parseInt(getProperty(key).trim());
		}
		catch (RuntimeException e) // not a number, or no such key
		{
			return 0;
		}
	}

	public boolean getBooleanProperty(String key)
	{
		String value = getProperty(key);
		return value != null && Boolean.parseBoolean(value.trim());
	}
}

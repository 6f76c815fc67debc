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

	public String getProperty(String key)
	{
		return properties.getProperty(key, "");
	}

	public int getIntegerProperty(String key)
	{
		try
		{
			return Integer.parseInt(getProperty(key).trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public boolean getBooleanProperty(String key)
	{
		return Boolean.parseBoolean(getProperty(key).trim());
	}
}

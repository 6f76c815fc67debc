package com.calranor.uaf;

public class Consts
{
	/** The Play licence key, set by InstallActivity from its asset before the licence check. */
	public static String PLAY_LICENSING_KEY = "";
}

// Stand-in for the game's native engine (its JNI entry points): each call is only logged.
package com.calranor.uaf;

import android.util.Log;

public class UAFJNILib
{
	private static final String TAG = "UAFJNILib";

	public static void onDLCTaskEnd(int id, int error) { Log.i(TAG, "onDLCTaskEnd " + id + " " + error); }
	public static void resumeAudio() { Log.i(TAG, "resumeAudio"); }
	public static void displayConnectionFailedMsg() { Log.i(TAG, "displayConnectionFailedMsg"); }
	public static void fbShareContent(String url) { Log.i(TAG, "fbShareContent " + url); }
	public static void closeVKeyboard() { Log.i(TAG, "closeVKeyboard"); }
}

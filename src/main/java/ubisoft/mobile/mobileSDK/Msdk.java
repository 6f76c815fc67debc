/*
 * Forwards the host activity's lifecycle callbacks to native code, one static method per event.
 * Each forward is wrapped so that an Error thrown by the native call, such as a link error when
 * the native side is not ready, is written to the log instead of reaching the activity. In that
 * case the event is not delivered to native code and is not retried.
 */
package ubisoft.mobile.mobileSDK;

import android.content.Intent;
import android.os.Bundle;

public class Msdk {

	private static final String TAG = "[MSDK Java]";
	
	/**
	 * Implemented in native code; the public wrappers below are the only callers, since these are
	 * private.
	 */
	private static native void MsdkJniOnActivityResult(int requestCode, int resultCode, Intent data);
	private static native void MsdkJniOnCreate(Bundle savedInstanceState);
	private static native void MsdkJniOnDestroy();
	private static native void MsdkJniOnNewIntent(Intent newIntent);
	private static native void MsdkJniOnPause();
	private static native void MsdkJniOnRestart();
	private static native void MsdkJniOnResume();
	private static native void MsdkJniOnSaveInstanceState(Bundle savedInstanceState);
	private static native void MsdkJniOnStop();
	
	
	public static void MsdkOnCreate(Bundle savedInstanceState)
	{	       
		// Catching Error covers UnsatisfiedLinkError when the native functions are not yet
		// available, but it also hides any other Error thrown by the native call. The log message
		// names msdk_init as the call that must come first.
		try {
			MsdkJniOnCreate(savedInstanceState);
		} catch (Error e) {
			Utils.LogT(TAG, 4, "Can't call MsdkJniOnCreate. Did you call msdk_init prior to call MsdkOnCreate java method?");
		}
	}
 
	public static void OnActivityResult(int requestCode, int resultCode, Intent data)
	{
		try {
			MsdkJniOnActivityResult(requestCode, resultCode, data);		
		} catch (Error e) {
			Utils.LogT(TAG, 4, "Can't call MsdkJniOnActivityResult. Did you call msdk_init prior to call MsdkOnActivityResult java method?");
		}
	}
   
	public static void OnDestroy()
	{ 
		try {
			MsdkJniOnDestroy();
		} catch (Error e) {
			Utils.LogT(TAG, 4, "Can't call MsdkJniOnDestroy. Did you call msdk_init prior to call MsdkOnDestroy java method?");
		}
	}
    
	public static void OnNewIntent(Intent intent)
	{
		try {
			MsdkJniOnNewIntent(intent);
		} catch (Error e) {
			Utils.LogT(TAG, 4, "Can't call MsdkJniOnNewIntent. Did you call msdk_init prior to call MsdkOnNewIntent java method?");
		}
	}
  
	public static void OnPause()
	{
		try {
			MsdkJniOnPause();    
		} catch (Error e) {
			Utils.LogT(TAG, 4, "Can't call MsdkJniOnPause. Did you call msdk_init prior to call MsdkOnPause java method?");
		}
	}
  
	public static void OnRestart()
	{
		try {
			MsdkJniOnRestart();
		} catch (Error e) {
			Utils.LogT(TAG, 4, "Can't call MsdkJniOnRestart. Did you call msdk_init prior to call MsdkOnRestart java method?");
		}
	}
    
	public static void OnResume()
	{
		try {
			MsdkJniOnResume();    
		} catch (Error e) {
			Utils.LogT(TAG, 4, "Can't call MsdkJniOnResume. Did you call msdk_init prior to call MsdkOnResume java method?");	
		}
	}
	
	public static void OnSaveInstanceState(Bundle savedInstanceState)
	{
		try {
			MsdkJniOnSaveInstanceState(savedInstanceState);
		} catch (Error e) {
			Utils.LogT(TAG, 4, "Can't call MsdkJniOnSaveInstanceState. Did you call msdk_init prior to call MsdkOnSaveInstanceState java method?");
		}
	}
	
	public static void OnStop()
	{
		try {
			// Follows the same pattern as the other wrappers: a failure is logged at level 4 and
			// the method returns normally.
			MsdkJniOnStop();
		} catch (Error e) {
			Utils.LogT(TAG, 4, "Can't call MsdkJniOnStop. Did you call msdk_init prior to call MsdkJniOnStop java method?");
		}
	}

}

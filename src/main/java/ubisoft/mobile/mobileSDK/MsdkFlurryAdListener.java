/*
 * Connects ad events from the Flurry SDK to native code through two JNI entry points, and lets
 * native code ask for an ad to be shown. Ad load results go to AndroidFlurryCallback as 1 for
 * received and 0 for failed. Click, close and open events go to AndroidFlurryEventCallback as the
 * ordinal of a private enum plus the ad space name. displayFlurryAd takes no instance: it hands
 * the display call to the main thread of the activity held by Utils, so Utils.SetGameActivity must
 * have run first.
 */
package ubisoft.mobile.mobileSDK;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;

import java.util.HashMap;

public class MsdkFlurryAdListener implements FlurryAdListener {
	/**
	 * Native code receives only the ordinals: 0 for clicked, 1 for closed and 2 for opened.
	 * Reordering or inserting constants changes the numbers the native side gets.
	 */
	private enum EVENT_TYPE
	{
		AD_CLICKED,
		AD_CLOSED,
		AD_OPENED,
	}

	//////////////////
	//  attributes  //
	//////////////////
	HashMap<String, Byte> m_requestDictionary;

	////////////////////
	//  constructors  //
	////////////////////
	public MsdkFlurryAdListener()
	{
		m_requestDictionary = new HashMap<String, Byte>();
	}

	public static void displayFlurryAd(final String p_adSpace, final ViewGroup p_adView)
	{
		// The handler is bound to the activity's main looper, so FlurryAds.displayAd runs on the
		// UI thread whatever thread calls this method. The empty message only triggers it, and the
		// ad space and view reach it through the captured final parameters.
		Handler dipslayHandler = new Handler(Utils.GetGameActivity().getMainLooper()) 
		{
			public void handleMessage(Message msg)
			{
				FlurryAds.displayAd(Utils.GetGameActivity(), p_adSpace, p_adView);
			}
		};
		// Sending only queues the message and this method returns at once, so the ad is shown
		// later and the log below can print before it appears.
		dipslayHandler.sendMessage(dipslayHandler.obtainMessage());
		Utils.Log(Utils.MSDK_LOG_VERBOSE, "Java displayFlurryAd");
	}

	///////////////////////
	//  native prototype //
	///////////////////////
	native void AndroidFlurryCallback(String adSpace, int result);
	native void AndroidFlurryEventCallback(int event, String adSpace);

	///////////////////
	//  implemetors  //
	///////////////////
	@Override
	public void onAdClicked(String adSpace) {
		this.AndroidFlurryEventCallback(EVENT_TYPE.AD_CLICKED.ordinal(),adSpace);
	}

	@Override
	public void onAdClosed(String adSpace) {
		this.AndroidFlurryEventCallback(EVENT_TYPE.AD_CLOSED.ordinal(),adSpace);
	}

	@Override
	public void onAdOpened(String adSpace) {
		this.AndroidFlurryEventCallback(EVENT_TYPE.AD_OPENED.ordinal(),adSpace);
	}

	@Override
	public void onApplicationExit(String adSpace) {
		Utils.Log(Utils.MSDK_LOG_VERBOSE, "TODO Implement: onApplicationExit");
	}

	@Override
	public void onRenderFailed(String adSpace) {
		Utils.Log(Utils.MSDK_LOG_VERBOSE, "TODO Implement: onRenderFailed");
		
	}

	@Override
	public void onRendered(String adSpace) {
		Utils.Log(Utils.MSDK_LOG_VERBOSE, "TODO Implement: onRendered");		
	}

	@Override
	public void onVideoCompleted(String adSpace) {
		Utils.Log(Utils.MSDK_LOG_VERBOSE, "TODO Implement: onVideoCompleted");
	}

	@Override
	public boolean shouldDisplayAd(String adSpace, FlurryAdType type) {
		Utils.Log(Utils.MSDK_LOG_VERBOSE, "TODO Implement: shouldDisplayAd");
		// Returning true lets any ad type be shown in any ad space.
		return true;
	}

	@Override
	public void spaceDidFailToReceiveAd(String adSpace) {
		Utils.Log(Utils.MSDK_LOG_VERBOSE, "spaceDidFailToReceiveAd("+adSpace+")");
		AndroidFlurryCallback(adSpace, 0);// 0 = failed; 1 = succeed
	}

	@Override
	public void spaceDidReceiveAd(String adSpace) {
		Utils.Log(Utils.MSDK_LOG_VERBOSE, "spaceDidReceiveAd("+adSpace+")");
		AndroidFlurryCallback(adSpace, 1);// 0 = failed; 1 = succeed
	}
}

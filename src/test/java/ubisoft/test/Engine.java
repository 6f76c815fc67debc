/*
 * Test doubles for the native methods of the game SDK's Java classes: each Robolectric shadow
 * below replaces one native method with a call to heard, so a test can see what the Java side
 * would tell the engine. Calls go into one static synchronized list as arrays whose first element
 * is a short name and whose other elements are the arguments kept. names lists the recorded calls,
 * and await polls for one while running the main looper. The list lives across tests, so each test
 * must clear it before it starts checking.
 */
package ubisoft.test;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import ubisoft.mobile.mobileSDK.Iab.Amazon.IabAmazonUtils;
import ubisoft.mobile.mobileSDK.Iab.GooglePlay.IabGooglePlayUtils;
import ubisoft.mobile.mobileSDK.Iab.Sku;
import ubisoft.mobile.mobileSDK.Msdk;
import ubisoft.mobile.mobileSDK.MsdkFlurryAdListener;
import ubisoft.mobile.mobileSDK.ads.trialpay.OfferwallActivity;
import ubisoft.mobile.mobileSDK.ads.trialpay.TrialPay;
import ubisoft.mobile.mobileSDK.social.communication.serverPN.MsdkGcmReceiver;
import ubisoft.mobile.mobileSDK.webview.WebviewUtils;

/**
 * The native engine as the tests see it: each call the Java side makes into it is recorded, by
 * shadows of the native methods, as its name followed by its arguments.
 */
public class Engine
{
	/**
	 * Synchronized because callbacks may arrive from threads other than the test's; iterating it
	 * still needs a lock on the list itself, which names and await take.
	 */
	static final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());

	static void heard(Object... call)
	{
		// The varargs array is stored as given, with the name at index 0.
		calls.add(call);
	}

	static List<String> names()
	{
		List<String> names = new ArrayList<String>();
		// Copies the names under the list's lock so a concurrent add cannot break the iteration.
		synchronized (calls) {
			for (Object[] call : calls)
				names.add((String) call[0]);
		}
		return names;
	}

	/** Waits, running the main looper, until the engine hears the call; returns its arguments. */
	static Object[] await(String name)
	{
		// Up to 500 rounds with a 10 ms sleep each, about 5 seconds plus the time spent idling.
		for (int i = 0; i < 500; i++) {
			// Runs queued main-looper tasks so callbacks posted to the main thread can be heard.
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (calls) {
				// The first recorded call with that name wins and stays in the list, so a second
				// await for the same name returns it again.
				for (Object[] call : calls)
					if (call[0].equals(name))
						return Arrays.copyOfRange(call, 1, call.length);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// The message lists every name heard, to show what arrived instead.
		throw new AssertionError(name + " never reached the engine; it heard " + names());
	}

	@Implements(Msdk.class)
	public static class MsdkNatives
	{
		/**
		 * Bundles and Intents are not kept, only the call name; activity results keep the request
		 * and result codes.
		 */
		@Implementation protected static void MsdkJniOnCreate(Bundle b) { heard("OnCreate"); }
		@Implementation protected static void MsdkJniOnActivityResult(int request, int result, Intent data) { heard("OnActivityResult", request, result); }
		@Implementation protected static void MsdkJniOnDestroy() { heard("OnDestroy"); }
		@Implementation protected static void MsdkJniOnNewIntent(Intent intent) { heard("OnNewIntent"); }
		@Implementation protected static void MsdkJniOnPause() { heard("OnPause"); }
		@Implementation protected static void MsdkJniOnRestart() { heard("OnRestart"); }
		@Implementation protected static void MsdkJniOnResume() { heard("OnResume"); }
		@Implementation protected static void MsdkJniOnSaveInstanceState(Bundle b) { heard("OnSaveInstanceState"); }
		@Implementation protected static void MsdkJniOnStop() { heard("OnStop"); }
	}

	@Implements(IabGooglePlayUtils.class)
	public static class GooglePlayNatives
	{
		/**
		 * Purchase callbacks keep their result code and the Sku objects as received.
		 */
		@Implementation protected static void GooglePlayInitCallback(int code) { heard("GooglePlayInit", code); }
		@Implementation protected static void GooglePlayGetSkusCallback(int code, ArrayList<Sku> skus) { heard("GooglePlayGetSkus", code, skus); }
		@Implementation protected static void GooglePlayBuyCallback(int request, int code, Sku sku) { heard("GooglePlayBuy", request, code, sku); }
		@Implementation protected static void GooglePlayConsumeCallback(int request, int code, String token) { heard("GooglePlayConsume", request, code, token); }
		@Implementation protected static void GooglePlayPurchasedSkusCallback(int code, ArrayList<Sku> skus) { heard("GooglePlayPurchasedSkus", code, skus); }
	}

	@Implements(IabAmazonUtils.class)
	public static class AmazonNatives
	{
		@Implementation protected static void AmazonInitCallback(String userId) { heard("AmazonInit", userId); }
		@Implementation protected static void AmazonGetSkusCallback(int code, ArrayList<Sku> skus) { heard("AmazonGetSkus", code, skus); }
		@Implementation protected static void AmazonBuyCallback(int request, int code, Sku sku) { heard("AmazonBuy", request, code, sku); }
		@Implementation protected static void AmazonPurchasedSkusCallback(int code, ArrayList<Sku> skus) { heard("AmazonPurchasedSkus", code, skus); }
	}

	@Implements(MsdkGcmReceiver.class)
	public static class PushNatives extends ShadowBroadcastReceiver
	{
		@Implementation protected static void PushNotificationCallback(String pn) { heard("Push", pn); }
	}

	@Implements(WebviewUtils.MsdkWebViewClient.class)
	public static class WebViewNatives
	{
		/**
		 * Instance methods; the recorded instance is the number the client was constructed with,
		 * as the web view test shows with 42.
		 */
		@Implementation protected void CallbackUrlLoaded(long instance, String url) { heard("UrlLoaded", instance, url); }
		@Implementation protected void CallbackUrlLoading(long instance, String url) { heard("UrlLoading", instance, url); }
	}

	@Implements(TrialPay.class)
	public static class TrialPayNatives
	{
		@Implementation protected static void AndroidTrialpayEventCallback(int type) { heard("TrialPay", type); }
	}

	@Implements(OfferwallActivity.class)
	public static class OfferwallNatives extends ShadowActivity
	{
		/**
		 * Same native name as in TrialPay, recorded as "Offerwall" so tests can tell which class
		 * called it.
		 */
		@Implementation protected static void AndroidTrialpayEventCallback(int type) { heard("Offerwall", type); }
	}

	@Implements(MsdkFlurryAdListener.class)
	public static class FlurryNatives
	{
		/**
		 * Ad results record space then result, and events record event then space, following each
		 * method's parameter order.
		 */
		@Implementation protected void AndroidFlurryCallback(String space, int result) { heard("Flurry", space, result); }
		@Implementation protected void AndroidFlurryEventCallback(int event, String space) { heard("FlurryEvent", event, space); }
	}
}

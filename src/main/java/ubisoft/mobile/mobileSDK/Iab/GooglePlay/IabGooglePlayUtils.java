/*
 * Wraps the Google Play in-app billing service (API version 3, "inapp" items) and reports every
 * outcome to native code through the static native callbacks. Iab_Initialization binds the service
 * and stores the binder in mService, which every other billing method then uses, so it must finish
 * (GooglePlayInitCallback(0)) before any query. Sku lookup, owned-purchase listing and consumption
 * each run on a new thread and return at once, while Iab_PurchaseSku launches the store UI whose
 * result comes back through Iab_onActivityResult under request code 8004. IabOnQuit and OnDestroy
 * release the binding and the broadcast receiver so they can be set up again.
 */
package ubisoft.mobile.mobileSDK.Iab.GooglePlay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ubisoft.mobile.mobileSDK.Iab.IabUtils;
import ubisoft.mobile.mobileSDK.Iab.Sku;
import ubisoft.mobile.mobileSDK.Utils;

public class IabGooglePlayUtils {

	private static final String TAG = "[MSDK IAB]";	

	/**
	 * Indexed directly by the billing response code, so code 7 reads as
	 * BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED; codes of 9 or more fall outside the array and
	 * are logged by number instead.
	 */
	private static String[] error_code_string = { "BILLING_RESPONSE_RESULT_OK", "BILLING_RESPONSE_RESULT_USER_CANCELED", "EROR_NOT_DOCUMENTED = 2",
	"BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE", "BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE", "BILLING_RESPONSE_RESULT_DEVELOPER_ERROR",
	"BILLING_RESPONSE_RESULT_ERROR", "BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED", "BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED" };

	/**
	 * Set only in onServiceConnected and cleared on disconnect or release; calls made while it is
	 * null throw NullPointerException, which the threaded methods turn into error callbacks.
	 */
	static IInAppBillingService mService = null;
	static ServiceConnection mServiceConn = null;
    /**
     * Created lazily by the first Iab_purchasedSkus call and nulled on release, so it is
     * registered at most once per binding cycle.
     */
    static IabBroadcastReceiver mBroadcastReceiver=null;
    static PromoCodeListener mPromoListener=null;

    
    //Callbacks:
	static native void GooglePlayInitCallback(int code);
	/**
	 * A null list is passed with every non-zero code; only a 0 code carries data.
	 */
	static native void GooglePlayGetSkusCallback(int responseCode, ArrayList<Sku> sku_details);
	static native void GooglePlayBuyCallback(int request_id, int response_code, Sku purchase_details);
	static native void GooglePlayConsumeCallback(int request_id, int resultCode, String purchase_data);
	static native void GooglePlayPurchasedSkusCallback(int responseCode, ArrayList<Sku> purchase_details);

	public static void Iab_Initialization() throws Exception
	{
		Utils.LogT(TAG, 0, "->Iab_Initialization()");

		// The guard tests mService, which is set only after the asynchronous connection callback
		// has run, not when bindService returns.
		if (mService == null)
		{
			mServiceConn = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
					// A later disconnect reports -1 through the same init callback used for
					// success.
					mService = null;
                    Utils.LogT(TAG, 1, "onServiceConnected fail");

                    GooglePlayInitCallback(-1);
				}

				@Override
				public void onServiceConnected(ComponentName name, 
						IBinder service) {
					mService = IInAppBillingService.Stub.asInterface(service);
                    Utils.LogT(TAG, 1, "onServiceConnected success");

                    GooglePlayInitCallback(0);
				}
			};

			// Explicit package targeting makes the bind go to the Play Store's billing service
			// rather than any app answering the action.
			Intent serviceIntent =
					new Intent("com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");
			
			Utils.GetAppContext().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);			
		}
		else
			Utils.LogT(TAG, 0, "IabInitialization already called, no need to call it again");

		Utils.LogT(TAG, 0, "<-Iab_Initialization()");
	}
	
	/**
	 * Returns 0 at once whatever happens; the real result comes through GooglePlayGetSkusCallback,
	 * from the worker thread or, for a null list, synchronously on the caller's thread.
	 */
	public static int Iab_AsynchGetSkus(final ArrayList<String> p_skuList) {
		Utils.LogT(TAG, 0, "->Iab_AsynchGetSkus(p_skus)");
		if(p_skuList != null)
		{
			(new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						ArrayList<Sku> listSku = new ArrayList<Sku>();		
						
						// request the details in batches of at most 19 skus
						while (p_skuList.size()>0 ){

							// The batch is copied out of the caller's list and then removed from
							// it, so the loop drains p_skuList itself; with 45 ids it sends
							// batches of 19, 19 and 7.
							ArrayList<String> skuListBatch = 
									new ArrayList<String>(p_skuList.subList(0, java.lang.Math.min(19, p_skuList.size())));

							// removeAll drops every equal entry, so a repeated id anywhere in the
							// list disappears along with this batch.
							p_skuList.removeAll(skuListBatch);

							Bundle querySkus = new Bundle();
							querySkus.putStringArrayList("ITEM_ID_LIST", skuListBatch);
							// The first argument is the billing API version and "inapp" restricts
							// the query to one-time products.
							Bundle skuDetails = mService.getSkuDetails(3, Utils.GetAppContext().getPackageName(), "inapp", querySkus);

							int response = skuDetails.getInt("RESPONSE_CODE");
							if (response == 0)
							{
								Utils.LogT(TAG, 0, "Iab_AsynchGetSkus success");
	
								// Details of successful batches accumulate in listSku and are
								// reported together once all batches are done.
								ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
	
								if (responseList != null)
								{
									for (String thisResponse : responseList)
									{
										try
										{
											JSONObject object = new JSONObject(thisResponse);								
											Sku skuJson = new Sku();
											skuJson.description = object.getString("description");
											skuJson.formattedPrice = object.getString("price");
											skuJson.title = object.getString("title");
											skuJson.id = object.getString("productId");
	
											// "inapp" maps to Managed and "subs" to Subscription;
											// any other type sends -2 but the item is still added
											// below.
											if (object.getString("type").equals("inapp"))
												skuJson.type = Sku.SkuType.Managed;
											else if (object.getString("type").equals("subs"))
											    skuJson.type = Sku.SkuType.Subscription;
											else {
												Utils.LogT(TAG, 4, "Iab_AsynchGetSkus: Unkown type of IAP item: " + object.getString("type"));
												GooglePlayGetSkusCallback(-2, null);
											}
	
	
											// The numeric price is parsed back out of the
											// localized display string, while the currency code
											// comes separately from the JSON.
											skuJson.price = IabUtils.findPrice(skuJson.formattedPrice);
	
											skuJson.currency = object.getString("price_currency_code");										
											listSku.add(skuJson);
	
											Utils.LogT(TAG, 2, "Sku received: " + skuJson);										
										}
										catch (JSONException e) {
											Utils.LogT(TAG, 4, "Can't parse json response in Iab_AsynchGetSkus");
											// A parse failure reports -1 for that entry, yet the
											// loop keeps going and the final success callback is
											// still sent.
											GooglePlayGetSkusCallback(-1, null);
										}
									}
								}
							}
							else if (response < error_code_string.length)
							{
								// A non-zero code for any batch ends the thread here, discarding
								// details gathered from earlier batches.
								Utils.LogT(TAG, 4, "Iab_AsynchGetSkus error during request, response: " + error_code_string[response]);
								GooglePlayGetSkusCallback(response, null);
								return;
							}
							else
							{
								Utils.LogT(TAG, 4, "Iab_AsynchGetSkus error during request, response value: " + response);
								GooglePlayGetSkusCallback(response, null);
								return;
							}
						}
						
						Utils.LogT(TAG, 1, "Number of product received = " + listSku.size());
						GooglePlayGetSkusCallback(0, listSku);
					}
					catch (RemoteException e)
					{
						Utils.LogT(TAG, 4, "Remote Exception in IabGetSkus: " + e.getMessage());
						GooglePlayGetSkusCallback(-2, null);						
					}
					catch (NullPointerException e)
					{
						Utils.LogT(TAG, 4, "NullPointerException in IabGetSkus: " + e.getMessage());
						GooglePlayGetSkusCallback(-2, null);
					}
					catch (Exception e)
					{
						Utils.LogT(TAG, 4, "Exception [" + e.getClass().getName() + "] in IabGetSkus: " + e.getMessage());
						GooglePlayGetSkusCallback(-2, null);
					}
					catch (java.lang.Error e)
					{
						Utils.LogT(TAG, 4, "Error [" + e.getClass().getName() + "] in IabGetSkus: " + e.getMessage());
						GooglePlayGetSkusCallback(-2, null);
					}
				}
			})).start();
		}
		else
		{
			Utils.LogT(TAG, 4, "list of sku is null !");
			GooglePlayGetSkusCallback(-2, null);						
		}
		return 0;
	}

	
	public static int Iab_purchasedSkus()
	{
		(new Thread(new Runnable()
		{
			@Override
			public void run()
			{				
				try
				{
					String continuationToken = null;

					// Registering for PURCHASES_UPDATED here ties purchase-update broadcasts to
					// the first owned-items query rather than to initialization.
					if (mBroadcastReceiver == null) {
						Utils.LogT(TAG, 2, "Register intent for promocode ...");
						if (mPromoListener == null) {
							mPromoListener = new PromoCodeListener();
						}

						mBroadcastReceiver = new IabBroadcastReceiver(mPromoListener);
						IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
						Utils.GetAppContext().registerReceiver(mBroadcastReceiver, broadcastFilter);
						Utils.LogT(TAG, 2, "Done");
					}


					// With a null continuation token the query starts at the first page, and this
					// method makes only this single getPurchases call.
					Bundle ownedItems = mService.getPurchases(3, Utils.GetAppContext().getPackageName(), "inapp", continuationToken);

					int response = ownedItems.getInt("RESPONSE_CODE");
					if (response == 0) {
						ArrayList<Sku> listSku = new ArrayList<Sku>();
						ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
						ArrayList<String>  purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						ArrayList<String>  signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

						// The three lists are parallel: index i in each refers to the same
						// purchase, and a missing signature list yields null signatures.
						Utils.LogT(TAG, 0, "Already owned product number = " + purchaseDataList.size());

						for (int i = 0; i < purchaseDataList.size(); ++i) {
							String purchaseData = purchaseDataList.get(i);
							String signature = signatureList != null ? signatureList.get(i) : null;
							String sku = ownedSkus.get(i);
							// Built outside the inner try, so malformed purchase data aborts the
							// whole run into the outer JSONException handler (-2) instead of
							// skipping one item.
							JSONObject object = new JSONObject(purchaseData);

							// This inner handler covers only missing productId or packageName,
							// skipping that purchase and keeping the rest.
							try {
								Sku skuJson = new Sku();
								skuJson.id = object.getString("productId");
								String skuPackageName = object.getString("packageName");
								skuJson.orderId = object.optString("orderId", null);
								skuJson.purchaseToken = object.optString("purchaseToken", null);
								skuJson.completeReceipt = purchaseData;
								
								skuJson.signature = signature;
								 
								Utils.LogT(TAG, 0, "Owned product: " + sku);
								Utils.LogT(TAG, 0, "    json sku:" + skuJson.id);
								Utils.LogT(TAG, 0, "    signature: " + skuJson.signature);
								Utils.LogT(TAG, 0, "    skuPackageName: " + skuPackageName);
								Utils.LogT(TAG, 0, "    skuOrderId: " + skuJson.orderId);
								Utils.LogT(TAG, 0, "    skuPurchaseToken: " + skuJson.purchaseToken);
								Utils.LogT(TAG, 0, "data: " + purchaseData);

								listSku.add(skuJson);
							} catch (JSONException e) {
								Utils.LogT(TAG, 4, "Java Iab_purchasedSkus JSONException : " + e.getMessage());
							}
						}

						try {
							// A java.lang.Error from the native call is logged and swallowed so it
							// does not escape the worker thread.
							GooglePlayPurchasedSkusCallback(0, listSku);
						} catch (java.lang.Error e) {
							//do not manage this error
							Utils.LogT(TAG, 4, "Error while calling GooglePlayPurchasedSkusCallback: " + e.getMessage());
						}
					} else {
						try {
							GooglePlayPurchasedSkusCallback(response, null);
						} catch (java.lang.Error e) {
							//do not manage this error
							Utils.LogT(TAG, 4, "Error while calling GooglePlayPurchasedSkusCallback: " + e.getMessage());
						}
					}


				}
				catch (RemoteException e)
				{
					// Error codes here are -1 for a remote failure, -2 for JSON trouble and -3 for
					// a null reference such as an unbound service.
					Utils.LogT(TAG, 4, "Iab_purchasedSkus: RemoteException: " + e.getMessage());
					GooglePlayPurchasedSkusCallback(-1, null);
				}
				catch (JSONException e) 
				{
					Utils.LogT(TAG, 4, "Iab_purchasedSkus: JSONException: " + e.getMessage());
					GooglePlayPurchasedSkusCallback(-2, null);
				}
				catch (NullPointerException e)
				{
					Utils.LogT(TAG, 4, "Iab_purchasedSkus: NullPointerException: " + e.getMessage());
					GooglePlayPurchasedSkusCallback(-3, null);
				}
			}
		})).start();
		return 0;
	}
	
	/**
	 * Runs synchronously on the caller's thread and returns the service's Bundle so the caller can
	 * read RESPONSE_CODE; null means the request or the launch threw.
	 */
	public static Bundle Iab_PurchaseSku(int p_request_id, String p_itemId, String p_iabActionProductType)
	{
		Utils.LogT(TAG, 1, "->Iab_PurchaseSku(" + p_request_id + ", " + p_itemId + ", " + p_iabActionProductType + ")");
		try
		{
			// The request id is sent as the developer payload string, so it travels inside the
			// purchase data returned later.
			Bundle skuToBuy = mService.getBuyIntent(3, Utils.GetAppContext().getPackageName(), p_itemId, p_iabActionProductType, Integer.toString(p_request_id));
			
			int response = skuToBuy.getInt("RESPONSE_CODE");
			if (response == 0)
			{
				// On success the store UI is started with request code 8004, which
				// Iab_onActivityResult matches to pick up the result; the bundle is still returned
				// afterwards.
				PendingIntent pendingIntent = skuToBuy.getParcelable("BUY_INTENT");
				try
				{
					Activity gameActivity = (Activity) Utils.GetGameActivity();
					// start an activity
					gameActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), 8004,
							new Intent(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(), 
							Integer.valueOf(0).intValue());					
				} 
				catch (IntentSender.SendIntentException e)
				{
					Utils.LogT(TAG, 4, "Iab_PurchaseSku: SendIntentException: " + e.getMessage());
					return null;
				}				
			}
			else if (response == 7)
			{
				// For code 7 the returned bundle carries INAPP_PURCHASE_DATA of the existing
				// purchase for the caller to use.
				Utils.LogT(TAG, 2, "item already purchased: " + skuToBuy.getString("INAPP_PURCHASE_DATA"));
				return skuToBuy;
			}
			else
				Utils.LogT(TAG, 4, "Iab_PurchaseSku response is not 0: " + response);
			
			return skuToBuy;
		}
		catch (RemoteException e)
		{
			Utils.LogT(TAG, 4, "Iab_PurchaseSku: RemoteException: " + e.getMessage());
			return null;
		}
	}


	public static void Iab_consumeSku(final int p_requestId, final String p_skuToken)
	{
		Utils.LogT(TAG, 0, "Enter Iab_consumeSku(" + p_requestId + ", " + p_skuToken + ")");

		(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The response code is passed to the callback unchanged, with -1 standing for
					// any exception, and the token is echoed back so native code can match the
					// request.
					int response = mService.consumePurchase(3, Utils.GetAppContext().getPackageName(), p_skuToken);
					GooglePlayConsumeCallback(p_requestId, response, p_skuToken);
				} catch (RemoteException e) {
					Utils.LogT(TAG, 4, "Iab_consumeSku: RemoteException: " + e.getMessage());
					GooglePlayConsumeCallback(p_requestId, -1, p_skuToken);
				}
				catch (Exception e)
				{
					Utils.LogT(TAG, 4, "Iab_consumeSku: Exception[" + e.getClass().getName() + "]: " +  e.getMessage());
					GooglePlayConsumeCallback(p_requestId, -1, p_skuToken);
				}
			}
		})).start();
	}

	/**
	 * Must be forwarded from the game activity's onActivityResult; only request code 8004 is
	 * handled and all others are ignored without a callback.
	 */
	public static void Iab_onActivityResult(int p_requestCode, int p_resultCode, Intent p_data)
	{
		Utils.LogT(TAG, 0, "Iab_onActivityResult("+p_requestCode+","+p_resultCode+","+p_data);
		if (p_requestCode == 8004)
		{
			if (p_data != null)
			{
				// An absent RESPONSE_CODE extra defaults to 0 and is treated as success.
				int response = p_data.getIntExtra("RESPONSE_CODE", 0);

				String purchaseData = p_data.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = p_data.getStringExtra("INAPP_DATA_SIGNATURE");

				if (p_resultCode == Activity.RESULT_OK)
				{
					if (response == 0)
					{

						try
						{
							JSONObject jsonObject = new JSONObject(purchaseData);

							// The state is read only for logging, but a missing field still throws
							// and sends -1.
							String purchaseState = jsonObject.getString("purchaseState");
							Utils.LogT(TAG, 0, "Purchase state: " + purchaseState);

								Sku sku = new Sku();
								sku.id = jsonObject.getString("productId");								
								sku.purchaseToken = jsonObject.optString("purchaseToken", null);
								sku.orderId = jsonObject.optString("orderId", null);
								sku.signature = dataSignature;
								sku.completeReceipt = purchaseData;
								
								Utils.LogT(TAG, 0, "Purchased: " + sku.id);
								Utils.LogT(TAG, 0, "    Token: " + sku.purchaseToken);
								Utils.LogT(TAG, 0, "    OrderId: " + sku.orderId);
								Utils.LogT(TAG, 0, "    Signature: " + sku.signature);
								Utils.LogT(TAG, 0, "    Complete receipt: " + sku.completeReceipt);

								// The callback's request id is always 0 here; the id passed to
								// Iab_PurchaseSku is only available through the purchase data.
								GooglePlayBuyCallback(0, response, sku);
								return;
						}
						catch (JSONException e)
						{
							Utils.LogT(TAG, 0, "Failed to parse purchase data." + e.getMessage());

							GooglePlayBuyCallback(0, -1, null);
							return;
						}
					}
					else
					{
						try
						{
							// Unlike the success branch, token and order id use getString, so a
							// receipt lacking either sends -1 instead of the response code.
							JSONObject jsonObject = new JSONObject(purchaseData);
							Sku sku = new Sku();
							sku.id = jsonObject.getString("productId");
							sku.purchaseToken = jsonObject.getString("purchaseToken");
							sku.orderId = jsonObject.getString("orderId");
							sku.signature = dataSignature;
							sku.completeReceipt = purchaseData;							
							
							Utils.LogT(TAG, 0, "Purchased: " + sku.id);
							Utils.LogT(TAG, 0, "    Token: " + sku.purchaseToken);
							Utils.LogT(TAG, 0, "    OrderId: " + sku.orderId);
							Utils.LogT(TAG, 0, "    Signature: " + sku.signature);
							Utils.LogT(TAG, 0, "    Complete receipt: " + sku.completeReceipt);							
							
							
							Utils.LogT(TAG, 0, "Purchase fail: response code: " + response);
							GooglePlayBuyCallback(0, response, sku);
							return;
						}
						catch (JSONException e)
						{
							Utils.LogT(TAG, 0, "ResponseCode[" + response + "] Failed to parse purchase data." + e.getMessage());
							GooglePlayBuyCallback(0, -1, null);
							return;
						}
					}
				}
				else
				{
					// Any activity result other than RESULT_OK, such as the user backing out,
					// reports -2 with no sku.
					Utils.LogT(TAG, 0, "Purchase fail: resultCode: " + p_resultCode);
					GooglePlayBuyCallback(0, -2, null);
					return;
				}
			}
			// Reached only when the intent carried no data, because every branch above returns
			// first.
			Utils.LogT(TAG, 0, "Purchase fail: data == null");
			GooglePlayBuyCallback(0, -2, null);
		}
	}

	/**
	 * Unbinds only when connected; mServiceConn is left set, and a later Iab_Initialization
	 * replaces it when it binds again.
	 */
	static public void IabOnQuit() {
		if (mServiceConn != null && mService != null) {
			Utils.GetAppContext().unbindService(mServiceConn);
			mService = null;
		}
		// Nulling the field lets the next Iab_purchasedSkus register a fresh receiver.
		if (mBroadcastReceiver != null) {
			Utils.GetAppContext().unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}

	/**
	 * Performs the same release steps as IabOnQuit, so calling both in turn is harmless because
	 * each step is guarded by a null check.
	 */
	static public void OnDestroy() {
		if (mServiceConn != null && mService != null) {
			Utils.GetAppContext().unbindService(mServiceConn);
			mService = null;
		}
		if (mBroadcastReceiver != null) {
			Utils.GetAppContext().unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}
	
	// This listener is for handling promotional code
	public static class PromoCodeListener implements IabBroadcastReceiver.IabBroadcastListener
	{        
        /**
         * Only logs the broadcast; receiving a PURCHASES_UPDATED intent triggers no query or
         * callback.
         */
        @Override
		public void receivedBroadcast() 
		{
			Utils.LogT(TAG, 2, "TODO: Received a promo code !!!");	
		}
	};
	
}

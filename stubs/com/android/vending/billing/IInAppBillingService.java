// Stand-in for Google Play's in-app billing service (AIDL interface, version 3). The Play Store is
// not here: a bound service answers as a store with nothing paid. Only code among the tests may make
// a purchase paid, by handing on a purchase screen's result that carries one.
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public interface IInAppBillingService extends IInterface {

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService {
		/** The store behind a bound binder. */
		public static IInAppBillingService asInterface(IBinder obj) {
			return obj == null ? null : new UnpaidStore(obj);
		}
	}

	/** The store as a user who pays for nothing sees it. */
	class UnpaidStore implements IInAppBillingService {
		private final IBinder remote;

		UnpaidStore(IBinder remote) {
			this.remote = remote;
		}

		public IBinder asBinder() {
			return remote;
		}

		/** Each product asked for is listed, at the store's one price. */
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
			ArrayList<String> details = new ArrayList<String>();
			try {
				for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
					details.add(new JSONObject().put("productId", sku).put("type", type).put("price", "$0.99")
							.put("price_currency_code", "USD").put("title", sku).put("description", sku).toString());
			} catch (JSONException e) {
				throw new RemoteException(e.getMessage());
			}
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 0);
			answer.putStringArrayList("DETAILS_LIST", details);
			return answer;
		}

		/** The purchase screen; it is left without paying, so its result carries no purchase. */
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
			Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
					.putExtra("ITEM_ID", sku).putExtra("ITEM_TYPE", type);
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 0);
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), 0, screen, PendingIntent.FLAG_IMMUTABLE));
			return answer;
		}

		/** Nothing is owned. */
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 0);
			answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
			answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
			return answer;
		}

		/** Nothing owned can be consumed: 8, ITEM_NOT_OWNED. */
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
			return 8;
		}
	}
}

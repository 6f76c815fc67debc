/*
 * Bridges Amazon in-app purchasing to native game code: the Iab_ methods start asynchronous
 * PurchasingService requests, and the private listener turns each response into Sku objects and
 * reports it through the native callbacks. Iab_Initialization must run first, because it opens the
 * receipt preferences and registers the listener that later requests and consumes rely on.
 * Purchases are matched back to their caller through BuyRequestTable, keyed by the request id
 * string. Consumable receipts are stored as 0 when bought and 1 when consumed, which decides what
 * purchase updates report and whether a consume proceeds.
 */
package ubisoft.mobile.mobileSDK.Iab.Amazon;

import android.content.SharedPreferences;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

import ubisoft.mobile.mobileSDK.Iab.IabUtils;
import ubisoft.mobile.mobileSDK.Iab.Sku;
import ubisoft.mobile.mobileSDK.Utils;

@SuppressWarnings("unused")
public class IabAmazonUtils {
	
	/**
	 * Receipt states kept in the preferences; the code writes the literals 0 and 1 directly,
	 * matching these values.
	 */
	static final int CONSUMED = 1;
	static final int PURCHASED = 0;
	/**
	 * Maps the request id string from purchase to the caller's request id and SKU name; filled by
	 * Iab_PurchaseSku and emptied by onPurchaseResponse.
	 */
	static Hashtable<String, BuyRequestInfos> BuyRequestTable = new Hashtable<String, BuyRequestInfos>();
	/**
	 * Receipt id to state (0 purchased, 1 consumed); null until Iab_Initialization opens it.
	 */
	static SharedPreferences receipts;
	
	/*********************************************************************
	 *						MSDK-related functions						 * 
	 *********************************************************************/

	// WARNING! This function is implemented in native code. If you modify, change the native code accordingly.
	// statuses:
	// 0 = purchased
	// 1 = failed
	// 2 = invalid SKU
	// 3 = already purchased
	// -1 = unexpected status
	static native void AmazonBuyCallback(int requestID, int status, Sku sku);
	
	// WARNING! This function is implemented in native code. If you modify, change the native code accordingly.
	// statuses:
	// 0 = OK
	// -1 = error
	static native void AmazonGetSkusCallback(int status, ArrayList<Sku> skuList);
	
	// WARNING! This function is implemented in native code. If you modify, change the native code accordingly.
	// statuses:
	// 0 = OK
	// -1 = error
	static native void AmazonPurchasedSkusCallback(int status, ArrayList<Sku> skuList);

	// WARNING! This function is implemented in native code. If you modify, change the native code accordingly.
	static native void AmazonInitCallback(String userId);

	/**
	 * Holds what a purchase response needs in order to answer the original native request.
	 */
	public static class BuyRequestInfos {
		public final int requestId;
		public final String skuId;
		public BuyRequestInfos(int requestId, String skuId) {
			this.requestId = requestId;
			this.skuId = skuId;
		}
	}

	
	/*********************************************************************
	 *					Amazon Listeners functions						 * 
	 *********************************************************************/
	
	private static class MsdkAmazonListener implements PurchasingListener {
		
		/**
		 * Set when a user id has been reported and never reset to false.
		 */
		static boolean		UserIdFound = false;
		
		public MsdkAmazonListener() {}
		
		@Override
		public void onUserDataResponse(UserDataResponse response) {

			final UserDataResponse.RequestStatus status = response.getRequestStatus();

			// Only these three statuses trigger the init callback; failure and lack of support
			// both report a null user id.
			switch (status) {

			case SUCCESSFUL:
				IabAmazonUtils.AmazonInitCallback(response.getUserData().getUserId());
				UserIdFound = true;
				break;

			case FAILED:
			case NOT_SUPPORTED:
				IabAmazonUtils.AmazonInitCallback(null);
				break;
			}
		}

		@Override
		public void onProductDataResponse(final ProductDataResponse response) {
			Utils.LogT("MSDK", 1, "onProductDataResponse: " + response.getRequestStatus().toString());

			switch (response.getRequestStatus()) {
			case SUCCESSFUL:
				// log the SKUs that are unavailable
				for (final String s : response.getUnavailableSkus()) {
					Utils.LogT("MSDK", 3, "Unavailable SKU:" + s);
				}

				final ArrayList<Sku> listItems = new ArrayList<Sku>();
				
				for (final Map.Entry<String, Product> product : response.getProductData().entrySet()) {
					Sku sku = new Sku();
					sku.id = product.getKey();
					sku.description = product.getValue().getDescription();
					sku.title = product.getValue().getTitle();

					final ProductType itemType = product.getValue().getProductType();

					switch (itemType) {
					case CONSUMABLE:
						sku.type = Sku.SkuType.Consumable;
						break;
					case ENTITLED:
						sku.type = Sku.SkuType.Managed;
						break;
					case SUBSCRIPTION:
						sku.type = Sku.SkuType.Subscription;
						break;
					default:
						Utils.LogT("MSDK", 4, "onItemDataResponse: case not handled for item type");
						AmazonGetSkusCallback(-1, null);
					}
					sku.formattedPrice = product.getValue().getPrice();
					// Amount and currency are parsed from the store's formatted string, so "$1.99"
					// gives 1.99 and "$".
					sku.price = IabUtils.findPrice(product.getValue().getPrice());
					sku.currency = IabUtils.findCurrency(product.getValue().getPrice());
					sku.completeReceipt = null;
					sku.orderId = null;
					sku.purchaseToken = null;
					listItems.add(sku);
				}
				Utils.LogT("MSDK", 2,"Amazon number of sku retrieved:" + listItems.size());
				AmazonGetSkusCallback(0, listItems);
				break;
			default:
				AmazonGetSkusCallback(-1, null);
				break;
			}
		}

		@Override
		public void onPurchaseResponse(final PurchaseResponse response) {
			Utils.LogT("MSDK", 1, "onPurchaseResponse: status(" + response.getRequestStatus().ordinal() + ")");
			
			// A response with no recorded request still gets a callback, using request id 0 and a
			// null SKU name.
			BuyRequestInfos requestInfos = BuyRequestTable.get(response.getRequestId().toString());
			if (requestInfos == null) {
				Utils.LogT("MSDK", 4, "amazon onPurchaseResponse BuyRequestTable doesn't contain the request id: " + response.getRequestId());
				requestInfos = new BuyRequestInfos(0, null);
			}
			
			Sku sku = new Sku();
			
			// The receipt supplies the SKU and token when present; otherwise the SKU name from the
			// original request is used and there is no token.
			if (response.getReceipt() != null) {
				Utils.LogT("MSDK", 0, "onPurchaseResponse: received purchaseToken");
				sku.id = response.getReceipt().getSku();
				sku.purchaseToken = response.getReceipt().getReceiptId();
			} else {
				Utils.LogT("MSDK", 0, "onPurchaseResponse: no receipt");
				sku.id = requestInfos.skuId;
				sku.purchaseToken = null;
			}
			
			switch (response.getRequestStatus()) {
			case SUCCESSFUL:
				// store the receipt as purchased, not yet consumed
				SharedPreferences.Editor editor = receipts.edit();
				// Recording 0 marks the receipt as bought but not consumed, which
				// onPurchaseUpdatesResponse and Iab_ConsumeSku both read.
				editor.putInt(sku.purchaseToken, 0);
				editor.commit();

				AmazonBuyCallback(requestInfos.requestId, 0, sku);
				break;
			case FAILED:
				AmazonBuyCallback(requestInfos.requestId, 1, sku);
				break;
			case INVALID_SKU:
				AmazonBuyCallback(requestInfos.requestId, 2, sku);
				break;
			case ALREADY_PURCHASED:
				AmazonBuyCallback(requestInfos.requestId, 3, sku);
				break;
			default:
				Utils.LogT("MSDK", 4, "default case reached in Amazon IAP onPurchaseResponse");
				AmazonBuyCallback(requestInfos.requestId, -1, sku);
				break;
			}
			// Removing the entry after the callback means each request is answered once.
			BuyRequestTable.remove(response.getRequestId().toString());
		}

		@Override
		public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
			Utils.LogT("MSDK", 1, "onPurchaseUpdatesResponse: receipts(" + response.getReceipts().size() + ")");

			switch (response.getRequestStatus()) {
			case SUCCESSFUL:
				ArrayList<Sku> lstSku = new ArrayList<Sku>();
				for (final Receipt receipt : response.getReceipts()) {
					Sku sku = new Sku();
					sku.id = receipt.getSku();
					if (receipt.getProductType() == ProductType.CONSUMABLE) {
						// only report consumables that were purchased but not yet consumed
						String receiptId = receipt.getReceiptId();
						// The default of 1 treats consumable receipts with no local record as
						// consumed, so only receipts stored as 0 by onPurchaseResponse are
						// reported.
						if (receipts.getInt(receiptId, 1) == 0) {
							sku.purchaseToken = receiptId;
							lstSku.add(sku);
						}
					}
					else
					{
						// Non-consumable receipts are reported without checking local state.
						sku.purchaseToken = receipt.getReceiptId();
						lstSku.add(sku);
					}
				}
				AmazonPurchasedSkusCallback(0, lstSku);
				break;
			default:
				AmazonPurchasedSkusCallback(-1, null);
				break;
			}
		}
	}

	/*********************************************************************
	 *					Amazon IAP functions							 * 
	 *********************************************************************/

	public static void Iab_Initialization() {
		try {
			// The preference file name is the package name followed by a fixed suffix, so each app
			// keeps its own receipt store.
			IabAmazonUtils.receipts = Utils.GetAppContext().getSharedPreferences(
					Utils.GetAppContext().getPackageName() + "msdk_amz_receipt", android.content.Context.MODE_PRIVATE);

			PurchasingService.registerListener(Utils.GetGameActivity(), new MsdkAmazonListener());
			PurchasingService.getUserData();
		} catch (Exception e) {
			Utils.LogT("MSDK", 4, "Amz Iab_Initialization " + e.getClass().getName() + " : " + e.getMessage());
			AmazonInitCallback(null);
		} catch (Error e) {
			Utils.LogT("MSDK", 4, "Amz Iab_Initialization error " + e.getClass().getName() + " : " + e.getMessage());
			AmazonInitCallback(null);
		}
	}

	public static int Iab_purchasedSkus() {
		// Passing false asks only for updates since the last call rather than the full history;
		// results arrive in onPurchaseUpdatesResponse.
		PurchasingService.getPurchaseUpdates(false);
		return 0; //do not return id as we get result from callback
	}
	
	public static int Iab_PurchaseSku(int requestId, String skuName) {
		final String requestString = PurchasingService.purchase(skuName).toString();
		Utils.LogT("MSDK", 1, "Iab_PurchaseSku: " + requestString);
		BuyRequestInfos requestInfos = new BuyRequestInfos(requestId, skuName);
		// The entry is keyed by the request id string so that onPurchaseResponse can find the
		// caller's id when the result arrives.
		BuyRequestTable.put(requestString, requestInfos);
		return 0; // do not return id as we get result from callback
	}

	public static int Iab_AsynchGetSkus(final ArrayList<String> skuList) {
		// The set drops duplicate SKU names before the request.
		final HashSet<String> skuSet = new HashSet<String>();
		
		for (String skuName : skuList)
			skuSet.add(skuName);
		
		Utils.LogT("MSDK", 1, "Iab_AsynchGetSkus: initiateItemDataRequest");
		PurchasingService.getProductData(skuSet);
		return 0;
	}

	/**
	 * The argument is a receipt id (the purchaseToken given to native code), not a SKU name.
	 */
	public static boolean Iab_ConsumeSku(String sku) {
		Utils.LogT("MSDK", 1, "Iab_ConsumeSku: " + sku + ")");
		
		// A receipt with no stored state defaults to 0, so it is fulfilled; it is then stored as 1
		// and a second call for it returns false.
		if (receipts.getInt(sku, 0) == 0) {
			PurchasingService.notifyFulfillment(sku, FulfillmentResult.FULFILLED);
			SharedPreferences.Editor editor = receipts.edit();
			editor.putInt(sku, 1);
			editor.commit();
			return true;
		} else {
			Utils.LogT("MSDK", 3, "Iab_ConsumeSku: item already consumed before");
			return false;
		}
	}

}

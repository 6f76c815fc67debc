package ubisoft.mobile.mobileSDK.Iab;

/**
 * A store item as the stores describe it and the native side reads it, field by field, over JNI.
 */
public class Sku {

	public enum SkuType {
		Consumable,
		Managed,
		Subscription
	}

	public String id;
	public String title;
	public String description;
	public String formattedPrice;
	public double price;
	public String currency;
	public SkuType type;
	public String orderId;
	public String purchaseToken;
	public String completeReceipt;
	public String signature;

	public String toString() {
		return "Sku[" + id + "] " + type + " " + formattedPrice + " (" + price + " " + currency + ") " + title;
	}
}

// Stand-in for the Amazon Appstore in-app purchasing API (IAP v2). No store is here: it answers as a
// store where nothing is paid.
// Each answer reaches the listener later, on the main looper, as the store's answers do.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingService {
    private static PurchasingListener listener;
    /** The one user of this device's store. */
    private static final String userId = UUID.randomUUID().toString();

    private PurchasingService() {}

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    private static RequestId answer(Runnable response) {
        new Handler(Looper.getMainLooper()).post(response);
        return new RequestId();
    }

    public static RequestId getUserData() {
        return answer(new Runnable() {
            public void run() {
                listener.onUserDataResponse(new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL, new UserData(userId)));
            }
        });
    }

    /** Every product asked for is sold, at the store's one price. */
    public static RequestId getProductData(final Set<String> skus) {
        return answer(new Runnable() {
            public void run() {
                Map<String, Product> products = new HashMap<String, Product>();
                for (String sku : skus)
                    products.put(sku, new Product(sku, sku, ProductType.CONSUMABLE, "$0.99"));
                listener.onProductDataResponse(new ProductDataResponse(ProductDataResponse.RequestStatus.SUCCESSFUL, new HashSet<String>(), products));
            }
        });
    }

    /** Nothing is paid: the purchase fails and gives no receipt. */
    public static RequestId purchase(String sku) {
        final RequestId requestId = new RequestId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onPurchaseResponse(new PurchaseResponse(requestId, null, PurchaseResponse.RequestStatus.FAILED));
            }
        });
        return requestId;
    }

    /** Nothing was bought, so there is nothing new. */
    public static RequestId getPurchaseUpdates(boolean reset) {
        return answer(new Runnable() {
            public void run() {
                listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, new ArrayList<Receipt>()));
            }
        });
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
    }
}

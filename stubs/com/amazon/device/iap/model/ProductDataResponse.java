// Stand-in for the Amazon Appstore in-app purchasing API (IAP v2). No store is here: it answers as a
// store where nothing is paid.
package com.amazon.device.iap.model;

import java.util.Map;
import java.util.Set;

public final class ProductDataResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final RequestStatus status;
    private final Set<String> unavailableSkus;
    private final Map<String, Product> productData;

    public ProductDataResponse(RequestStatus status, Set<String> unavailableSkus, Map<String, Product> productData) {
        this.status = status;
        this.unavailableSkus = unavailableSkus;
        this.productData = productData;
    }

    public RequestStatus getRequestStatus() {
        return status;
    }

    public Set<String> getUnavailableSkus() {
        return unavailableSkus;
    }

    public Map<String, Product> getProductData() {
        return productData;
    }
}

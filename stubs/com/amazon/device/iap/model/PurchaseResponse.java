// Stand-in for the Amazon Appstore in-app purchasing API (IAP v2). No store is here: it answers as a
// store where nothing is paid.
package com.amazon.device.iap.model;

public final class PurchaseResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_PURCHASED, NOT_SUPPORTED }

    private final RequestId requestId;
    private final Receipt receipt;
    private final RequestStatus status;

    public PurchaseResponse(RequestId requestId, Receipt receipt, RequestStatus status) {
        this.requestId = requestId;
        this.receipt = receipt;
        this.status = status;
    }

    public RequestId getRequestId() {
        return requestId;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public RequestStatus getRequestStatus() {
        return status;
    }
}

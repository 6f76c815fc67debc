// Stand-in for the Amazon Appstore in-app purchasing API (IAP v2). No store is here: it answers as a
// store where nothing is paid.
package com.amazon.device.iap.model;

import java.util.List;

public final class PurchaseUpdatesResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final RequestStatus status;
    private final List<Receipt> receipts;

    public PurchaseUpdatesResponse(RequestStatus status, List<Receipt> receipts) {
        this.status = status;
        this.receipts = receipts;
    }

    public RequestStatus getRequestStatus() {
        return status;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }
}

// Stand-in for the Amazon Appstore in-app purchasing API (IAP v2). No store is here: it answers as a
// store where nothing is paid, so it never hands out a receipt.
package com.amazon.device.iap.model;

public final class Receipt {
    private String sku;
    private String receiptId;
    private ProductType productType;

    public String getSku() {
        return sku;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public ProductType getProductType() {
        return productType;
    }
}

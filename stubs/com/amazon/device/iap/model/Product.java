// Stand-in for the Amazon Appstore in-app purchasing API (IAP v2). No store is here: it answers as a
// store where nothing is paid.
package com.amazon.device.iap.model;

public final class Product {
    private final String title;
    private final String description;
    private final ProductType productType;
    private final String price;

    public Product(String title, String description, ProductType productType, String price) {
        this.title = title;
        this.description = description;
        this.productType = productType;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ProductType getProductType() {
        return productType;
    }

    public String getPrice() {
        return price;
    }
}

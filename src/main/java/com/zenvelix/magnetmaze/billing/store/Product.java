/*
 * Lists what the store sells; BillingClient passes itemType to inventory queries and purchases,
 * and sku to purchases.
 */
package com.zenvelix.magnetmaze.billing.store;

/**
 * The products the app sells in the store: each has its SKU and its store item type ("inapp" for
 * a one-time product).
 */
public enum Product {
    PREMIUM("premium", "inapp");

    public final String sku;
    public final String itemType;

    Product(String sku, String itemType) {
        this.sku = sku;
        this.itemType = itemType;
    }
}

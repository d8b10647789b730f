/*
 * Callback contract that receives a Product together with the Purchase made for it.
 */
package com.zenvelix.magnetmaze.billing.store;

public interface PurchaseListener {
    void onPurchase(Product product, Purchase purchase);
}

/*
 * Callback contract that receives a Product and the Inventory when a query finishes.
 */
package com.zenvelix.magnetmaze.billing.store;

public interface QueryListener {
    void onQueryFinished(Product product, Inventory inventory);
}

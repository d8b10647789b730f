/*
 * Runnable that, when run, hands its stored Product and Inventory to the query listener of the
 * given BillingClient.
 */
package com.zenvelix.magnetmaze.billing.store;

class DispatchTask implements Runnable {
    final Inventory inventory;
    final BillingClient client;
    final Product product;

    DispatchTask(BillingClient billingClient, Product product, Inventory inventory) {
        client = billingClient;
        this.product = product;
        this.inventory = inventory;
    }

    @Override
    public void run() {
        // The listener is read from the client when run, not when the task is built, so a listener
        // assigned in between is the one called.
        client.queryListener.onQueryFinished(product, inventory);
    }
}

/*
 * Calls StoreBillingService synchronously on the caller's thread and turns the raw purchase data
 * it returns into Purchase objects. queryInventory passes its result on by storing the listener in
 * queryListener and posting a DispatchTask built with this client, the product and the inventory;
 * purchase calls its listener directly.
 */
package com.zenvelix.magnetmaze.billing.store;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenvelix.magnetmaze.billing.stub.StoreBillingService;

import org.json.JSONException;

/**
 * The app's side of the store's billing service: it queries the inventory and asks for purchases.
 * Query results reach the QueryListener on the main thread through DispatchTask; purchase results
 * go to the PurchaseListener on the calling thread.
 */
public class BillingClient {
    /**
     * Package-private and set by each queryInventory call, so a later query replaces the listener
     * of an earlier one.
     */
    QueryListener queryListener;
    private final StoreBillingService service;

    public BillingClient(Context context) {
        this.service = new StoreBillingService(context);
    }

    /**
     * Fills an Inventory with the owned purchases of the product's item type, then posts it to the
     * main thread. Store data that does not parse is logged and no result is posted.
     */
    public void queryInventory(Product product, QueryListener listener) {
        this.queryListener = listener;
        Inventory inventory = new Inventory();
        try {
            for (String purchaseData : service.getPurchases(product.itemType)) {
                // A single unreadable entry also discards the entries already added.
                inventory.addPurchase(new Purchase(product.itemType, purchaseData));
            }
        } catch (JSONException e) {
            Log.e("BillingClient", "Inventory query failed.", e);
            return;
        }
        // The Handler is given the main looper explicitly, so the calling thread needs no looper
        // of its own.
        new Handler(Looper.getMainLooper()).post(new DispatchTask(this, product, inventory));
    }

    /**
     * Asks the store to sell the product. The listener gets the new Purchase, or null when the
     * store refuses or its purchase data does not parse.
     */
    public void purchase(Product product, PurchaseListener listener) {
        String purchaseData = service.buy(product.sku, product.itemType);
        Purchase purchase = null;
        if (purchaseData != null) {
            try {
                purchase = new Purchase(product.itemType, purchaseData);
            } catch (JSONException e) {
                Log.e("BillingClient", "Purchase data unreadable.", e);
            }
        }
        listener.onPurchase(product, purchase);
    }
}

/*
 * Holds purchases keyed by SKU and SKU details keyed by product id, answering whether a SKU is
 * owned and listing the purchased SKUs of one item type.
 */
package com.zenvelix.magnetmaze.billing.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    Map<String, Purchase> purchases = new HashMap<>();
    Map<String, SkuDetails> skuDetails = new HashMap<>();

    Inventory() {
    }

    void addPurchase(Purchase purchase) {
        // A second purchase with the same SKU replaces the first.
        this.purchases.put(purchase.getSku(), purchase);
    }

    void addSkuDetails(SkuDetails skuDetails) {
        this.skuDetails.put(skuDetails.getProductId(), skuDetails);
    }

    public boolean hasPurchase(String sku) {
        return this.purchases.containsKey(sku);
    }

    List<String> getPurchaseIds(String skuType) {
        List<String> results = new ArrayList<>();
        for (Purchase p : this.purchases.values()) {
            // Matching is exact string equality; if no purchase has this type the returned list is
            // empty.
            if (p.getItemType().equals(skuType)) {
                results.add(p.getSku());
            }
        }
        return results;
    }
}

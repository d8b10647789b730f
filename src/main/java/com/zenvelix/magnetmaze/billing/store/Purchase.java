/*
 * Parses a store purchase record once, on construction, to pull out its SKU, and keeps the raw
 * JSON beside it; only classes in this package can build one.
 */
package com.zenvelix.magnetmaze.billing.store;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: the item type it was asked for under, and the store's
 * purchase data (JSON), whose "productId" is the SKU.
 */
public class Purchase {
    final String itemType;
    /**
     * The purchase data exactly as the store returned it.
     */
    final String json;
    final String sku;

    /**
     * Malformed JSON throws JSONException; a missing productId becomes an empty string.
     */
    Purchase(String itemType, String json) throws JSONException {
        this.itemType = itemType;
        this.json = json;
        this.sku = new JSONObject(json).optString("productId");
    }

    public String getSku() {
        return this.sku;
    }

    public String getItemType() {
        return this.itemType;
    }
}

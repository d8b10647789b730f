/*
 * Parses a JSON string into SKU detail fields and keeps the raw text, which toString returns.
 */
package com.zenvelix.magnetmaze.billing.store;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String description;
    String json;
    String price;
    String productId;
    String sku;
    String title;
    String type;

    public SkuDetails(String skuType, String json) throws JSONException {
        // The first argument is stored as sku, not productId; productId comes from the JSON body.
        this.sku = skuType;
        this.json = json;
        JSONObject o = new JSONObject(this.json);
        // optString returns a default instead of throwing for a missing key, so only malformed
        // JSON makes the constructor throw JSONException.
        this.productId = o.optString("productId");
        this.type = o.optString("type");
        this.price = o.optString("price");
        this.title = o.optString("title");
        this.description = o.optString("description");
    }

    public String getProductId() {
        return this.productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + this.json;
    }
}

/*
 * Stand-in for the app store's in-app billing service, which can't be had here. It answers unpaid.
 */
package com.zenvelix.magnetmaze.billing.stub;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the app store's in-app billing service, run in-process with no network. It keeps
 * the device's owned purchases as purchase data (JSON) in private preferences, one string set per
 * item type. It answers unpaid: nothing is owned until a test records a purchase through
 * recordOwnedPurchase, and every purchase request is refused, since no payment can be made here.
 */
public class StoreBillingService {
    private static final String PREFERENCES_NAME = "StoreBillingService";

    private final SharedPreferences preferences;

    public StoreBillingService(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The purchase data of every owned product of the item type; empty when nothing is owned.
     */
    public List<String> getPurchases(String itemType) {
        return new ArrayList<>(preferences.getStringSet(itemType, Collections.<String>emptySet()));
    }

    /**
     * Where the store would return the new purchase's data, this refuses every request and
     * returns null: nothing is charged and nothing becomes owned.
     */
    public String buy(String sku, String itemType) {
        return null;
    }

    /**
     * For tests only: records that the device owns the SKU, as if it had been bought elsewhere.
     */
    public static void recordOwnedPurchase(Context context, String sku, String itemType) throws JSONException {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A copy, because the set returned by getStringSet must not be modified in place.
        Set<String> purchases = new HashSet<>(preferences.getStringSet(itemType, Collections.<String>emptySet()));
        purchases.add(new JSONObject().put("productId", sku).put("purchaseTime", System.currentTimeMillis()).toString());
        preferences.edit().putStringSet(itemType, purchases).commit();
    }
}

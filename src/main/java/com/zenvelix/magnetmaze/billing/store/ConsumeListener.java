/*
 * Callback contract that receives a Product once it has been consumed.
 */
package com.zenvelix.magnetmaze.billing.store;

public interface ConsumeListener {
    void onConsume(Product product);
}

/*
 * Declares a single no-argument update callback that implementers provide.
 */
package com.zenvelix.magnetmaze.domain;

public interface Updatable {
    void update();
}

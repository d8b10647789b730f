/*
 * Checked exception carrying only a message.
 */
package com.zenvelix.magnetmaze.domain.persistence;

public class MigrationStateException extends Exception {
    public MigrationStateException(String message) {
        super(message);
    }
}

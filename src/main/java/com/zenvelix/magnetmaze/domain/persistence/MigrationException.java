/*
 * Checked failure of a migration step, holding either a message or the underlying cause.
 */
package com.zenvelix.magnetmaze.domain.persistence;

public class MigrationException extends Exception {
    public MigrationException(String message) {
        super(message);
    }

    public MigrationException(Throwable throwable) {
        super(throwable);
    }
}

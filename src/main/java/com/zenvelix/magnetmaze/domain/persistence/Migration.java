/*
 * One stored-data upgrade step, plus the version date it brings the data to.
 */
package com.zenvelix.magnetmaze.domain.persistence;

import java.util.Date;

public interface Migration {
    String migrate(String data) throws MigrationException;

    Date getVersionDate();
}

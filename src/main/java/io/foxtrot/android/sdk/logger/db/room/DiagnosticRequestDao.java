/*
 * Declares the operations on RoomDiagnosticRequest rows; DiagnosticRequestDaoImpl supplies their
 * SQL and RoomLogDatabase hands out the instance.
 */
package io.foxtrot.android.sdk.logger.db.room;

import java.util.List;

/**
 * Interactions with DiagnosticRequest table.
 */
public abstract class DiagnosticRequestDao {

  abstract public List<DiagnosticRequest> getIncomplete();

  abstract public void markComplete(long requestId);

  abstract public void deleteOldest();

  abstract public void insert(DiagnosticRequest log);

  abstract public void deleteAll();
}

/*
 * Runs the SQL behind DiagnosticRequestDao against the RoomDiagnosticRequest table. The
 * constructor prepares one insertion adapter and three shared statements; each write method
 * acquires its statement, runs it inside its own transaction and, in finally, ends the transaction
 * before releasing the statement. getIncomplete instead builds a one-off query, maps every cursor
 * row to a DiagnosticRequest and closes the cursor and query whatever happens. Timestamps and JSON
 * pass through RoomConverters, and Booleans are stored as 1, 0 or NULL.
 */
package io.foxtrot.android.sdk.logger.db.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.foxtrot.android.sdk.internal.RoomConverters;
import io.foxtrot.deps.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

@SuppressWarnings("unchecked")
public class DiagnosticRequestDaoImpl extends DiagnosticRequestDao {
  private final RoomDatabase __db;

  /**
   * Binds a DiagnosticRequest to the four INSERT placeholders in column order.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDiagnosticRequest;

  private final SharedSQLiteStatement __preparedStmtOfMarkComplete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOldest;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DiagnosticRequestDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDiagnosticRequest = new EntityInsertionAdapter<DiagnosticRequest>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE: inserting a requestId that already exists leaves the stored row, including
        // its completion state, untouched and raises no error.
        return "INSERT OR IGNORE INTO `RoomDiagnosticRequest`(`requestId`,`requestTimestamp`,`isComplete`,`params`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DiagnosticRequest value) {
        stmt.bindLong(1, value.requestId);
        stmt.bindLong(2, RoomConverters.toMillis(value.requestTimestamp));
        final Integer _tmp_1;
        // Stores true as 1, false as 0 and a missing value as SQL NULL, which getIncomplete reads
        // back as null.
        _tmp_1 = value.isComplete == null ? null : (value.isComplete?1:0);
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp_1);
        }
        final String _tmp_2;
        // A null converted string is bound as NULL rather than handed to bindString.
        _tmp_2 = RoomConverters.toJsonString(value.params);
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
      }
    };
    this.__preparedStmtOfMarkComplete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // An unknown requestId matches no row, so the update changes nothing and raises nothing.
        final String _query = "UPDATE roomdiagnosticrequest SET isComplete = 1 WHERE requestId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOldest = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps the 50 rows with the newest requestTimestamp and deletes the rest; with 53 rows
        // the three oldest go, and with 50 or fewer nothing is deleted.
        final String _query = "DELETE FROM roomdiagnosticrequest WHERE requestId NOT IN (SELECT requestId from roomdiagnosticrequest ORDER BY requestTimestamp DESC limit 50)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM roomdiagnosticrequest";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DiagnosticRequest log) {
    // Each write gets its own transaction; endTransaction in finally rolls back unless
    // setTransactionSuccessful was reached.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDiagnosticRequest.insert(log);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void markComplete(final long requestId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkComplete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, requestId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after the transaction ends so the shared statement is free for the next
      // call.
      __preparedStmtOfMarkComplete.release(_stmt);
    }
  }

  @Override
  public void deleteOldest() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldest.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOldest.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<DiagnosticRequest> getIncomplete() {
    // A NULL isComplete does not equal 0 in SQL, so such rows are left out along with completed
    // ones.
    final String _sql = "SELECT * FROM roomdiagnosticrequest where isComplete = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("requestId");
      final int _cursorIndexOfRequestTimestamp = _cursor.getColumnIndexOrThrow("requestTimestamp");
      final int _cursorIndexOfIsComplete = _cursor.getColumnIndexOrThrow("isComplete");
      final int _cursorIndexOfParams = _cursor.getColumnIndexOrThrow("params");
      // Sized from the row count so the list needn't grow while rows are added.
      final List<DiagnosticRequest> _result = new ArrayList<DiagnosticRequest>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DiagnosticRequest _item;
        final long _tmpRequestId;
        _tmpRequestId = _cursor.getLong(_cursorIndexOfRequestId);
        final DateTime _tmpRequestTimestamp;
        _tmpRequestTimestamp = RoomConverters.fromMillis(_cursor.getLong(_cursorIndexOfRequestTimestamp));
        final Boolean _tmpIsComplete;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsComplete)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsComplete);
        }
        // Nonzero reads as true, 0 as false and NULL as null, reversing the binding done on
        // insert.
        _tmpIsComplete = _tmp_1 == null ? null : _tmp_1 != 0;
        final JsonObject _tmpParams;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfParams);
        _tmpParams = RoomConverters.fromJsonString(_tmp_2);
        _item = new DiagnosticRequest(_tmpRequestId,_tmpRequestTimestamp,_tmpIsComplete,_tmpParams);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

/*
 * Runs the SQL behind LogEntryDao against the RoomLogEntry table. Inserts bind one entry per
 * transaction, trimTo keeps only the highest sequence numbers, and reads filter by a minimum
 * verbosity value. The read path is getSequences for the newest matching sequence numbers, then
 * getEntries for those rows in ascending order, with count2 giving the matching total. Timestamps
 * and levels pass through RoomConverters, and the log body stays a compressed blob.
 */
package io.foxtrot.android.sdk.logger.db.room;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.foxtrot.android.sdk.internal.RoomConverters;
import io.foxtrot.android.sdk.logger.models.VerbosityLevel;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

@SuppressWarnings("unchecked")
public class LogEntryDaoImpl extends LogEntryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRoomLogEntry;

  private final SharedSQLiteStatement __preparedStmtOfTrimTo;

  public LogEntryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoomLogEntry = new EntityInsertionAdapter<RoomLogEntry>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: inserting a sequence that already exists fails the statement with an error
        // instead of replacing the row.
        return "INSERT OR ABORT INTO `RoomLogEntry`(`sequence`,`timestamp`,`verbosityLevel`,`gzipLog`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomLogEntry value) {
        // A null sequenceNumber binds NULL, and the AUTOINCREMENT primary key then assigns the
        // next sequence number.
        if (value.sequenceNumber == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.sequenceNumber);
        }
        stmt.bindLong(2, RoomConverters.toMillis(value.timestamp));
        stmt.bindLong(3, RoomConverters.toLevelValue(value.verbosityLevel));
        if (value.gzipLog == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.gzipLog);
        }
      }
    };
    this.__preparedStmtOfTrimTo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keeps the maxEntries rows with the highest sequence numbers; with 1,200 rows and
        // maxEntries 1,000 the 200 lowest sequences are deleted, and a negative limit means no
        // limit in SQLite, so nothing is deleted.
        final String _query = "DELETE FROM roomlogentry WHERE sequence NOT IN (SELECT sequence FROM roomlogentry ORDER BY sequence DESC limit ?)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RoomLogEntry entry) {
    // Each insert runs in its own transaction, rolled back by endTransaction unless
    // setTransactionSuccessful was reached.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRoomLogEntry.insert(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void trimTo(final int maxEntries) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfTrimTo.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, maxEntries);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends so the statement is free for the next trim.
      __preparedStmtOfTrimTo.release(_stmt);
    }
  }

  @Override
  public long count2(final int minLevel) {
    // Counts every level at or above minLevel, so raising minLevel can only lower the count.
    final String _sql = "SELECT count(*) from roomlogentry WHERE verbosityLevel >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, minLevel);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      // count(*) yields one row even on an empty table; the else branch returns 0 should none come
      // back.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> getSequences(final int limit, final int minLevel) {
    // Newest first: descending sequence, capped at limit rows, and a row below minLevel never
    // takes up one of the limit slots.
    final String _sql = "SELECT sequence from roomlogentry WHERE verbosityLevel >= ? ORDER BY sequence DESC limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, minLevel);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RoomLogEntry> getEntries(final List<Long> sequences) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Builds an IN clause with one placeholder per requested sequence, so the statement has to be
    // built for each call rather than shared.
    _stringBuilder.append("SELECT * FROM roomlogentry where sequence in (");
    final int _inputSize = sequences.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Ascending order here reverses the order getSequences returns, so a batch of ids comes back
    // oldest first.
    _stringBuilder.append(") ORDER BY sequence");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : sequences) {
      // A null id binds NULL, which matches no row under IN, so it simply has no entry in the
      // result.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSequenceNumber = _cursor.getColumnIndexOrThrow("sequence");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfVerbosityLevel = _cursor.getColumnIndexOrThrow("verbosityLevel");
      final int _cursorIndexOfGzipLog = _cursor.getColumnIndexOrThrow("gzipLog");
      final List<RoomLogEntry> _result = new ArrayList<RoomLogEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RoomLogEntry _item_1;
        final DateTime _tmpTimestamp;
        _tmpTimestamp = RoomConverters.fromMillis(_cursor.getLong(_cursorIndexOfTimestamp));
        final VerbosityLevel _tmpVerbosityLevel;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVerbosityLevel);
        _tmpVerbosityLevel = RoomConverters.fromLevelValue(_tmp_1);
        final byte[] _tmpGzipLog;
        _tmpGzipLog = _cursor.getBlob(_cursorIndexOfGzipLog);
        // The constructor has no sequence parameter, so the sequence is assigned to the field
        // right after.
        _item_1 = new RoomLogEntry(_tmpTimestamp,_tmpVerbosityLevel,_tmpGzipLog);
        final Long _tmpSequenceNumber;
        if (_cursor.isNull(_cursorIndexOfSequenceNumber)) {
          _tmpSequenceNumber = null;
        } else {
          _tmpSequenceNumber = _cursor.getLong(_cursorIndexOfSequenceNumber);
        }
        _item_1.sequenceNumber = _tmpSequenceNumber;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

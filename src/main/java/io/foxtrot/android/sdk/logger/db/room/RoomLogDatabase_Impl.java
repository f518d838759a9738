/*
 * Wires RoomLogDatabase to SQLite: it creates, drops and checks the RoomLogEntry and
 * RoomDiagnosticRequest tables, tracks them for change notification and hands out one DAO of each
 * kind. createOpenHelper passes a RoomOpenHelper delegate that Room calls on create, open and
 * after migration, and the delegate relays these events to any registered callbacks.
 * clearAllTables empties both tables in one transaction and then compacts the file. The DAO
 * getters create their instances lazily with double-checked locking on the database object.
 */
package io.foxtrot.android.sdk.logger.db.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class RoomLogDatabase_Impl extends RoomLogDatabase {
  /**
   * volatile so a DAO published inside the synchronized block is seen fully built by threads that
   * read it without the lock.
   */
  private volatile LogEntryDao _logEntryDao;

  private volatile DiagnosticRequestDao _diagnosticRequestDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version; Room compares it with the version on disk to decide between
    // creating, migrating or opening as is.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // sequence is an AUTOINCREMENT key, so a NULL sequence on insert gets a number higher than
        // any used before, even after deletes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RoomLogEntry` (`sequence` INTEGER PRIMARY KEY AUTOINCREMENT, `timestamp` INTEGER, `verbosityLevel` INTEGER, `gzipLog` BLOB)");
        // requestId is the NOT NULL primary key, which is what makes INSERT OR IGNORE drop
        // duplicate requests.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RoomDiagnosticRequest` (`requestId` INTEGER NOT NULL, `requestTimestamp` INTEGER, `isComplete` INTEGER, `params` TEXT, PRIMARY KEY(`requestId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity hash that Room checks against the values passed below each
        // time the database opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"307d9d982b2fe044830627055a2df267\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `RoomLogEntry`");
        _db.execSQL("DROP TABLE IF EXISTS `RoomDiagnosticRequest`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (RoomLogDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = RoomLogDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            RoomLogDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker initialised before any registered callback
        // runs, so callbacks get a database already wired in.
        RoomLogDatabase_Impl.this.mDatabase = _db;
        RoomLogDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (RoomLogDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = RoomLogDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            RoomLogDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsRoomLogEntry = new HashMap<String, TableInfo.Column>(4);
        // Arguments are name, type affinity, NOT NULL and primary key position, where 0 means not
        // part of the key.
        _columnsRoomLogEntry.put("sequence", new TableInfo.Column("sequence", "INTEGER", false, 1));
        _columnsRoomLogEntry.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsRoomLogEntry.put("verbosityLevel", new TableInfo.Column("verbosityLevel", "INTEGER", false, 0));
        _columnsRoomLogEntry.put("gzipLog", new TableInfo.Column("gzipLog", "BLOB", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoomLogEntry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoomLogEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoomLogEntry = new TableInfo("RoomLogEntry", _columnsRoomLogEntry, _foreignKeysRoomLogEntry, _indicesRoomLogEntry);
        final TableInfo _existingRoomLogEntry = TableInfo.read(_db, "RoomLogEntry");
        if (! _infoRoomLogEntry.equals(_existingRoomLogEntry)) {
          throw new IllegalStateException("Migration didn't properly handle RoomLogEntry(io.foxtrot.android.sdk.logger.db.room.RoomLogEntry).\n"
                  + " Expected:\n" + _infoRoomLogEntry + "\n"
                  + " Found:\n" + _existingRoomLogEntry);
        }
        final HashMap<String, TableInfo.Column> _columnsRoomDiagnosticRequest = new HashMap<String, TableInfo.Column>(4);
        _columnsRoomDiagnosticRequest.put("requestId", new TableInfo.Column("requestId", "INTEGER", true, 1));
        _columnsRoomDiagnosticRequest.put("requestTimestamp", new TableInfo.Column("requestTimestamp", "INTEGER", false, 0));
        _columnsRoomDiagnosticRequest.put("isComplete", new TableInfo.Column("isComplete", "INTEGER", false, 0));
        _columnsRoomDiagnosticRequest.put("params", new TableInfo.Column("params", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoomDiagnosticRequest = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoomDiagnosticRequest = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoomDiagnosticRequest = new TableInfo("RoomDiagnosticRequest", _columnsRoomDiagnosticRequest, _foreignKeysRoomDiagnosticRequest, _indicesRoomDiagnosticRequest);
        final TableInfo _existingRoomDiagnosticRequest = TableInfo.read(_db, "RoomDiagnosticRequest");
        if (! _infoRoomDiagnosticRequest.equals(_existingRoomDiagnosticRequest)) {
          throw new IllegalStateException("Migration didn't properly handle RoomDiagnosticRequest(io.foxtrot.android.sdk.logger.db.room.RoomDiagnosticRequest).\n"
                  + " Expected:\n" + _infoRoomDiagnosticRequest + "\n"
                  + " Found:\n" + _existingRoomDiagnosticRequest);
        }
      }
    }, "307d9d982b2fe044830627055a2df267", "33d8d1b30ca6e38ab2c92804043753a3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers registered on the tracker are told when either named table changes.
    return new InvalidationTracker(this, "RoomLogEntry","RoomDiagnosticRequest");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `RoomLogEntry`");
      _db.execSQL("DELETE FROM `RoomDiagnosticRequest`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpointing the write-ahead log and then running VACUUM shrinks the file; VACUUM is
      // skipped while an outer transaction is still open because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LogEntryDao logEntryDao() {
    // First check without the lock; the second check inside it keeps two racing threads from each
    // creating a DAO.
    if (_logEntryDao != null) {
      return _logEntryDao;
    } else {
      synchronized(this) {
        if(_logEntryDao == null) {
          _logEntryDao = new LogEntryDaoImpl(this);
        }
        return _logEntryDao;
      }
    }
  }

  @Override
  public DiagnosticRequestDao diagnosticRequestDao() {
    if (_diagnosticRequestDao != null) {
      return _diagnosticRequestDao;
    } else {
      synchronized(this) {
        if(_diagnosticRequestDao == null) {
          _diagnosticRequestDao = new DiagnosticRequestDaoImpl(this);
        }
        return _diagnosticRequestDao;
      }
    }
  }
}

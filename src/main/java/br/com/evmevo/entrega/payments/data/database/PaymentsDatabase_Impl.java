/*
 * Room database holding one TOKEN table. createOpenHelper wires a RoomOpenHelper whose delegate
 * creates, drops, opens and validates that table and stores a schema identity hash, so a schema
 * change is caught on open. createInvalidationTracker watches TOKEN, clearAllTables empties it,
 * and tokenDao hands out a single lazily built TokenDAO_Impl.
 */
package br.com.evmevo.entrega.payments.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PaymentsDatabase_Impl extends PaymentsDatabase {
  // volatile so the double-checked locking in tokenDao publishes a fully built DAO to other
  // threads.
  private volatile TokenDAO _tokenDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 is the schema version; the identity and legacy hash strings passed after
    // the delegate are what RoomOpenHelper checks against the file on disk.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // accessToken is the primary key and createDate the only nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TOKEN` (`accessToken` TEXT NOT NULL, `expiresIn` INTEGER NOT NULL, `refreshToken` TEXT NOT NULL, `refreshExpiresIn` INTEGER NOT NULL, `createDate` INTEGER, PRIMARY KEY(`accessToken`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2970108635dce76b7a1cab1fa2b98eae')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on destructive migration: the table and every stored token are dropped, then each
        // registered callback is told.
        _db.execSQL("DROP TABLE IF EXISTS `TOKEN`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the open connection and starts invalidation tracking before the registered
        // callbacks see the database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected TOKEN shape: the boolean is NOT NULL and the int the primary-key position, 1
        // for accessToken and 0 for columns outside the key.
        final HashMap<String, TableInfo.Column> _columnsTOKEN = new HashMap<String, TableInfo.Column>(5);
        _columnsTOKEN.put("accessToken", new TableInfo.Column("accessToken", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTOKEN.put("expiresIn", new TableInfo.Column("expiresIn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTOKEN.put("refreshToken", new TableInfo.Column("refreshToken", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTOKEN.put("refreshExpiresIn", new TableInfo.Column("refreshExpiresIn", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTOKEN.put("createDate", new TableInfo.Column("createDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTOKEN = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTOKEN = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTOKEN = new TableInfo("TOKEN", _columnsTOKEN, _foreignKeysTOKEN, _indicesTOKEN);
        final TableInfo _existingTOKEN = TableInfo.read(_db, "TOKEN");
        // Any difference fails the open with a message showing the expected and found table side
        // by side.
        if (!_infoTOKEN.equals(_existingTOKEN)) {
          return new RoomOpenHelper.ValidationResult(false, "TOKEN(br.com.evmevo.entrega.payments.data.model.Token).\n"
                  + " Expected:\n" + _infoTOKEN + "\n"
                  + " Found:\n" + _existingTOKEN);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2970108635dce76b7a1cab1fa2b98eae", "5c49755b068b85dcfab7c0cf012c43e3");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only TOKEN is tracked; the empty maps mean no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TOKEN");
  }

  @Override
  public void clearAllTables() {
    // Refused on the main thread unless the database allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `TOKEN`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint folds it into the main file, and VACUUM
      // runs only outside a transaction because SQLite rejects it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TokenDAO tokenDao() {
    // Fast path without the lock; the second check inside synchronized keeps two threads from each
    // building a DAO.
    if (_tokenDAO != null) {
      return _tokenDAO;
    } else {
      synchronized(this) {
        if(_tokenDAO == null) {
          _tokenDAO = new TokenDAO_Impl(this);
        }
        return _tokenDAO;
      }
    }
  }
}

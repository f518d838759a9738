/*
 * Implements the AssetDAO suspend functions on a Room database by wrapping each call in a Callable
 * that CoroutinesRoom.execute runs and resumes through the Continuation. Writes go through three
 * statement adapters built once in the constructor (insert-or-replace, delete by id, update by
 * id), each inside an explicit transaction. Reads acquire a RoomSQLiteQuery, bind one long
 * argument and map at most the first cursor row into an Asset, returning null when no row matches.
 * The value column is stored as text through DatabaseConverters in both directions, and the
 * nullable capacity comes back as a Byte.
 */
package br.com.evmevo.entrega.shared_database.data.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import br.com.evmevo.entrega.core.DatabaseConverters;
import br.com.evmevo.entrega.shared_database.data.model.Asset;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AssetDAO_Impl implements AssetDAO {
  // The database shared by every adapter and query; transactions and cursors are opened on it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by persist.
  private final EntityInsertionAdapter __insertionAdapterOfAsset;

  // Used by delete, which matches rows on id alone.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAsset;

  // Used by update, which writes all seven columns of the row matched by id.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAsset;

  // A single converter that turns the BigDecimal value into text for binding and back again when
  // rows are read.
  private final DatabaseConverters __databaseConverters = new DatabaseConverters();

  // Builds the three write adapters bound to this database; no statement runs until a DAO method
  // is called.
  public AssetDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAsset = new EntityInsertionAdapter<Asset>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, which lets SQLite pick a new row id when id is an
        // integer primary key; with any other id, OR REPLACE deletes a conflicting row and inserts
        // this one. Example: persisting an Asset with id 0 adds a row, while id 5 writes row 5
        // whether or not it existed.
        return "INSERT OR REPLACE INTO `Asset` (`id`,`externalId`,`businessId`,`description`,`unitOfMeasurement`,`capacity`,`value`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Asset value) {
        // Indexes are 1-based and follow the column list: the three ids are bound with no null
        // check, and positions 4 to 7 bind NULL when the getter returns null.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getExternalId());
        stmt.bindLong(3, value.getBusinessId());
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getUnitOfMeasurement() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUnitOfMeasurement());
        }
        if (value.getCapacity() == null) {
          stmt.bindNull(6);
        } else {
          // capacity is widened to long here and narrowed back to a byte when read.
          stmt.bindLong(6, value.getCapacity());
        }
        // Whenever the converter returns null, column 7 gets NULL.
        final String _tmp = __databaseConverters.bigDecimalToString(value.getValue());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
      }
    };
    this.__deletionAdapterOfAsset = new EntityDeletionOrUpdateAdapter<Asset>(__db) {
      @Override
      public String createQuery() {
        // Only the id of the passed Asset matters; a missing row deletes nothing and raises no
        // error.
        return "DELETE FROM `Asset` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Asset value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAsset = new EntityDeletionOrUpdateAdapter<Asset>(__db) {
      @Override
      public String createQuery() {
        // There are eight placeholders: 1 to 7 carry the new values and 8 is the id in the WHERE
        // clause. Both id slots come from getId, so the row keeps its id. OR ABORT undoes this
        // statement and throws on a constraint violation.
        return "UPDATE OR ABORT `Asset` SET `id` = ?,`externalId` = ?,`businessId` = ?,`description` = ?,`unitOfMeasurement` = ?,`capacity` = ?,`value` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Asset value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getExternalId());
        stmt.bindLong(3, value.getBusinessId());
        if (value.getDescription() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDescription());
        }
        if (value.getUnitOfMeasurement() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUnitOfMeasurement());
        }
        if (value.getCapacity() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCapacity());
        }
        final String _tmp = __databaseConverters.bigDecimalToString(value.getValue());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        stmt.bindLong(8, value.getId());
      }
    };
  }

  @Override
  public Object persist(final Asset asset, final Continuation<? super Unit> p1) {
    // The true flag runs the callable under Room's transaction context; the caller suspends until
    // it finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfAsset.insert(asset);
          __db.setTransactionSuccessful();
          // Unit is the Kotlin no-value result the suspend function resumes with.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object delete(final Asset asset, final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The affected-row count from handle is discarded, so callers cannot tell whether a row
          // was deleted.
          __deletionAdapterOfAsset.handle(asset);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object update(final Asset asset, final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // As with delete, an Asset whose id matches no row updates nothing and raises no error.
          __updateAdapterOfAsset.handle(asset);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Resumes the Continuation with the matching Asset, or with null when no row has this id.
  @Override
  public Object getById(final long id, final Continuation<? super Asset> p1) {
    // SQLite table names are case-insensitive, so ASSET reaches the same table as Asset.
    final String _sql = "SELECT * FROM ASSET WHERE id = ?";
    // The query takes one bound argument; the pooled statement is released in the finally block
    // after the cursor is read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // false runs this as a plain read, outside any transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<Asset>() {
      @Override
      public Asset call() throws Exception {
        // The cursor is used directly without copying, and no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name; a missing column throws rather than
          // reading the wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfBusinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "businessId");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfUnitOfMeasurement = CursorUtil.getColumnIndexOrThrow(_cursor, "unitOfMeasurement");
          final int _cursorIndexOfCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "capacity");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final Asset _result;
          // Only the first row is mapped; an empty result gives null rather than an exception.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpExternalId;
            _tmpExternalId = _cursor.getLong(_cursorIndexOfExternalId);
            final long _tmpBusinessId;
            _tmpBusinessId = _cursor.getLong(_cursorIndexOfBusinessId);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpUnitOfMeasurement;
            _tmpUnitOfMeasurement = _cursor.getString(_cursorIndexOfUnitOfMeasurement);
            final Byte _tmpCapacity;
            if (_cursor.isNull(_cursorIndexOfCapacity)) {
              _tmpCapacity = null;
            } else {
              // The stored integer is read as a short and then narrowed to a byte, so values
              // outside -128..127 wrap: 200 comes back as -56.
              _tmpCapacity = (byte) _cursor.getShort(_cursorIndexOfCapacity);
            }
            final BigDecimal _tmpValue;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfValue);
            // A NULL column reaches the converter as a null string, and the result depends on that
            // converter.
            _tmpValue = __databaseConverters.stringToBigDecimal(_tmp);
            _result = new Asset(_tmpId,_tmpExternalId,_tmpBusinessId,_tmpDescription,_tmpUnitOfMeasurement,_tmpCapacity,_tmpValue);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the statement released on every path, including exceptions
          // thrown during mapping.
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  @Override
  public Object getByExternalId(final long externalId, final Continuation<? super Asset> p1) {
    // When several rows share the externalId, the highest id wins: if rows 3 and 7 both have
    // externalId 42, row 7 is returned.
    final String _sql = "SELECT * FROM Asset WHERE externalId = ? ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, externalId);
    return CoroutinesRoom.execute(__db, false, new Callable<Asset>() {
      @Override
      public Asset call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfBusinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "businessId");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfUnitOfMeasurement = CursorUtil.getColumnIndexOrThrow(_cursor, "unitOfMeasurement");
          final int _cursorIndexOfCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "capacity");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final Asset _result;
          // Same row-to-Asset mapping as getById, including the byte narrowing of capacity.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpExternalId;
            _tmpExternalId = _cursor.getLong(_cursorIndexOfExternalId);
            final long _tmpBusinessId;
            _tmpBusinessId = _cursor.getLong(_cursorIndexOfBusinessId);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpUnitOfMeasurement;
            _tmpUnitOfMeasurement = _cursor.getString(_cursorIndexOfUnitOfMeasurement);
            final Byte _tmpCapacity;
            if (_cursor.isNull(_cursorIndexOfCapacity)) {
              _tmpCapacity = null;
            } else {
              _tmpCapacity = (byte) _cursor.getShort(_cursorIndexOfCapacity);
            }
            final BigDecimal _tmpValue;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfValue);
            _tmpValue = __databaseConverters.stringToBigDecimal(_tmp);
            _result = new Asset(_tmpId,_tmpExternalId,_tmpBusinessId,_tmpDescription,_tmpUnitOfMeasurement,_tmpCapacity,_tmpValue);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  // Returns the Asset linked as container to the given invoice item, or null when the item has no
  // link row or the linked asset is absent.
  @Override
  public Object getContainerAssetByInvoiceItemId(final long invoiceItemId,
      final Continuation<? super Asset> p1) {
    // Joins through containerAssetId; there is no ORDER BY, so if several InvoiceItemAsset rows
    // match, SQL does not fix which one comes first.
    final String _sql = "SELECT Asset.* FROM Asset INNER JOIN InvoiceItemAsset ON Asset.id = InvoiceItemAsset.containerAssetId WHERE InvoiceItemAsset.invoiceItemId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, invoiceItemId);
    return CoroutinesRoom.execute(__db, false, new Callable<Asset>() {
      @Override
      public Asset call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfBusinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "businessId");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfUnitOfMeasurement = CursorUtil.getColumnIndexOrThrow(_cursor, "unitOfMeasurement");
          final int _cursorIndexOfCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "capacity");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final Asset _result;
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpExternalId;
            _tmpExternalId = _cursor.getLong(_cursorIndexOfExternalId);
            final long _tmpBusinessId;
            _tmpBusinessId = _cursor.getLong(_cursorIndexOfBusinessId);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpUnitOfMeasurement;
            _tmpUnitOfMeasurement = _cursor.getString(_cursorIndexOfUnitOfMeasurement);
            final Byte _tmpCapacity;
            if (_cursor.isNull(_cursorIndexOfCapacity)) {
              _tmpCapacity = null;
            } else {
              _tmpCapacity = (byte) _cursor.getShort(_cursorIndexOfCapacity);
            }
            final BigDecimal _tmpValue;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfValue);
            _tmpValue = __databaseConverters.stringToBigDecimal(_tmp);
            _result = new Asset(_tmpId,_tmpExternalId,_tmpBusinessId,_tmpDescription,_tmpUnitOfMeasurement,_tmpCapacity,_tmpValue);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  // Returns null in the same cases as the container lookup.
  @Override
  public Object getCaseAssetByInvoiceItemId(final long invoiceItemId,
      final Continuation<? super Asset> p1) {
    // Identical to the container lookup except that the join column is caseAssetId, so one invoice
    // item can point to two different assets.
    final String _sql = "SELECT Asset.* FROM Asset INNER JOIN InvoiceItemAsset ON Asset.id = InvoiceItemAsset.caseAssetId WHERE InvoiceItemAsset.invoiceItemId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, invoiceItemId);
    return CoroutinesRoom.execute(__db, false, new Callable<Asset>() {
      @Override
      public Asset call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfExternalId = CursorUtil.getColumnIndexOrThrow(_cursor, "externalId");
          final int _cursorIndexOfBusinessId = CursorUtil.getColumnIndexOrThrow(_cursor, "businessId");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfUnitOfMeasurement = CursorUtil.getColumnIndexOrThrow(_cursor, "unitOfMeasurement");
          final int _cursorIndexOfCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "capacity");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final Asset _result;
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpExternalId;
            _tmpExternalId = _cursor.getLong(_cursorIndexOfExternalId);
            final long _tmpBusinessId;
            _tmpBusinessId = _cursor.getLong(_cursorIndexOfBusinessId);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpUnitOfMeasurement;
            _tmpUnitOfMeasurement = _cursor.getString(_cursorIndexOfUnitOfMeasurement);
            final Byte _tmpCapacity;
            if (_cursor.isNull(_cursorIndexOfCapacity)) {
              _tmpCapacity = null;
            } else {
              // Same narrowing as getById: a stored 300 comes back as 44.
              _tmpCapacity = (byte) _cursor.getShort(_cursorIndexOfCapacity);
            }
            final BigDecimal _tmpValue;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfValue);
            _tmpValue = __databaseConverters.stringToBigDecimal(_tmp);
            _result = new Asset(_tmpId,_tmpExternalId,_tmpBusinessId,_tmpDescription,_tmpUnitOfMeasurement,_tmpCapacity,_tmpValue);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }
}

/*
 * Stores and reads ChangedCustomer rows in the Changed_Customer table through Room. Each method
 * takes a Continuation, hands a Callable to CoroutinesRoom.execute and returns whatever that call
 * returns. Writes go through three statement adapters that the constructor builds once; each write
 * runs inside its own transaction. Reads bind a RoomSQLiteQuery, map cursor rows column by column
 * into ChangedCustomer objects, and close the cursor and release the statement in finally. Bind
 * positions in the adapters must stay in step with the column order in their SQL.
 */
package br.com.evmevo.entrega.customer_details.data.database;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import br.com.evmevo.entrega.customer_details.domain.model.ChangedCustomer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChangedCustomerDAO_Impl implements ChangedCustomerDAO {
  // Shared database handle: every Callable below opens its transaction or runs its query on it, so
  // all operations see the same store.
  private final RoomDatabase __db;

  // Used by both insert and insertMultiple, so a change to its SQL or binding affects single and
  // batch inserts alike.
  private final EntityInsertionAdapter<ChangedCustomer> __insertionAdapterOfChangedCustomer;

  // Finds rows only by id, so every other field of the object passed to delete is ignored.
  private final EntityDeletionOrUpdateAdapter<ChangedCustomer> __deletionAdapterOfChangedCustomer;

  private final EntityDeletionOrUpdateAdapter<ChangedCustomer> __updateAdapterOfChangedCustomer;

  // Builds all three adapters up front; the DAO methods only reuse them and never rebuild SQL per
  // call.
  public ChangedCustomerDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChangedCustomer = new EntityInsertionAdapter<ChangedCustomer>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes insert fail when a row with the same id already exists. Inserting twice for
        // one id keeps the first set of values.
        return "INSERT OR ABORT INTO `Changed_Customer` (`id`,`phoneNumber1`,`phoneNumber2`,`phoneNumber3`,`cellPhoneNumber`,`referencePoint`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChangedCustomer value) {
        // Position 1 is the id column. Each nullable text field after it takes an explicit
        // bindNull, so a null getter result is stored as SQL NULL instead of being passed to
        // bindString.
        stmt.bindLong(1, value.getId());
        if (value.getPhoneNumber1() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhoneNumber1());
        }
        if (value.getPhoneNumber2() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhoneNumber2());
        }
        if (value.getPhoneNumber3() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhoneNumber3());
        }
        if (value.getCellPhoneNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCellPhoneNumber());
        }
        if (value.getReferencePoint() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getReferencePoint());
        }
      }
    };
    this.__deletionAdapterOfChangedCustomer = new EntityDeletionOrUpdateAdapter<ChangedCustomer>(__db) {
      @Override
      public String createQuery() {
        // If no row has this id, nothing is removed and no error is raised.
        return "DELETE FROM `Changed_Customer` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChangedCustomer value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfChangedCustomer = new EntityDeletionOrUpdateAdapter<ChangedCustomer>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice, once in SET and once in WHERE, so the statement has seven
        // placeholders, not six.
        return "UPDATE OR ABORT `Changed_Customer` SET `id` = ?,`phoneNumber1` = ?,`phoneNumber2` = ?,`phoneNumber3` = ?,`cellPhoneNumber` = ?,`referencePoint` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChangedCustomer value) {
        stmt.bindLong(1, value.getId());
        if (value.getPhoneNumber1() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhoneNumber1());
        }
        if (value.getPhoneNumber2() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhoneNumber2());
        }
        if (value.getPhoneNumber3() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhoneNumber3());
        }
        if (value.getCellPhoneNumber() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCellPhoneNumber());
        }
        if (value.getReferencePoint() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getReferencePoint());
        }
        // Position 7 feeds the WHERE clause. Both id slots come from getId(), so this update never
        // changes a row's id; an object whose id is not in the table updates zero rows.
        stmt.bindLong(7, value.getId());
      }
    };
  }

  @Override
  public Object insert(final ChangedCustomer changedCustomer, final Continuation<? super Unit> p1) {
    // The true flag marks the block as transactional work for CoroutinesRoom; the suspend result
    // reaches the caller through p1.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfChangedCustomer.insert(changedCustomer);
          // Reached only when the insert did not throw. endTransaction in finally then commits;
          // otherwise it rolls back, and the exception, such as a duplicate-id abort, goes to the
          // caller.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object insertMultiple(final Collection<ChangedCustomer> changedCustomer,
      final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole collection is written in one transaction. For example, with ids 1, 2 and 3
          // where 2 already exists, the abort on 2 rolls back 1 as well, and no row from the call
          // is kept.
          __insertionAdapterOfChangedCustomer.insert(changedCustomer);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object delete(final ChangedCustomer changedCustomer, final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows deleted; that count is discarded here, so a missing
          // row looks the same as a removed one.
          __deletionAdapterOfChangedCustomer.handle(changedCustomer);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object update(final ChangedCustomer changedCustomer, final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The affected-row count is discarded, so an update of an unknown id finishes quietly.
          __updateAdapterOfChangedCustomer.handle(changedCustomer);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object getById(final long id, final Continuation<? super ChangedCustomer> p1) {
    final String _sql = "SELECT * FROM Changed_Customer WHERE id = ?";
    // The argument count of 1 matches the single placeholder. The acquired statement must be
    // released after use, which the finally block below does once the query has run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // false runs the read without wrapping it in a transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<ChangedCustomer>() {
      @Override
      public ChangedCustomer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are resolved by column name once before reading. getColumnIndexOrThrow throws
          // if the table lacks a column, for example after a schema change that dropped
          // referencePoint.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPhoneNumber1 = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber1");
          final int _cursorIndexOfPhoneNumber2 = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber2");
          final int _cursorIndexOfPhoneNumber3 = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber3");
          final int _cursorIndexOfCellPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "cellPhoneNumber");
          final int _cursorIndexOfReferencePoint = CursorUtil.getColumnIndexOrThrow(_cursor, "referencePoint");
          final ChangedCustomer _result;
          // Only the first row is read. When no row matches, moveToFirst is false and the method
          // yields null, so callers must handle a missing customer.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPhoneNumber1;
            // getString returns null for a NULL column, so fields stored through bindNull come
            // back as null.
            _tmpPhoneNumber1 = _cursor.getString(_cursorIndexOfPhoneNumber1);
            final String _tmpPhoneNumber2;
            _tmpPhoneNumber2 = _cursor.getString(_cursorIndexOfPhoneNumber2);
            final String _tmpPhoneNumber3;
            _tmpPhoneNumber3 = _cursor.getString(_cursorIndexOfPhoneNumber3);
            final String _tmpCellPhoneNumber;
            _tmpCellPhoneNumber = _cursor.getString(_cursorIndexOfCellPhoneNumber);
            final String _tmpReferencePoint;
            _tmpReferencePoint = _cursor.getString(_cursorIndexOfReferencePoint);
            _result = new ChangedCustomer(_tmpId,_tmpPhoneNumber1,_tmpPhoneNumber2,_tmpPhoneNumber3,_tmpCellPhoneNumber,_tmpReferencePoint);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor before releasing the statement frees the query's resources even
          // when mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  @Override
  public Object getChangedCustomers(final Continuation<? super List<ChangedCustomer>> p0) {
    final String _sql = "SELECT * FROM Changed_Customer";
    // The query has no placeholders, so the argument count is 0 and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<ChangedCustomer>>() {
      @Override
      public List<ChangedCustomer> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPhoneNumber1 = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber1");
          final int _cursorIndexOfPhoneNumber2 = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber2");
          final int _cursorIndexOfPhoneNumber3 = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber3");
          final int _cursorIndexOfCellPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "cellPhoneNumber");
          final int _cursorIndexOfReferencePoint = CursorUtil.getColumnIndexOrThrow(_cursor, "referencePoint");
          // The list is presized to the cursor's row count. An empty table gives an empty list,
          // never null.
          final List<ChangedCustomer> _result = new ArrayList<ChangedCustomer>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row, including the
          // first, in the order the database returns them.
          while(_cursor.moveToNext()) {
            final ChangedCustomer _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpPhoneNumber1;
            _tmpPhoneNumber1 = _cursor.getString(_cursorIndexOfPhoneNumber1);
            final String _tmpPhoneNumber2;
            _tmpPhoneNumber2 = _cursor.getString(_cursorIndexOfPhoneNumber2);
            final String _tmpPhoneNumber3;
            _tmpPhoneNumber3 = _cursor.getString(_cursorIndexOfPhoneNumber3);
            final String _tmpCellPhoneNumber;
            _tmpCellPhoneNumber = _cursor.getString(_cursorIndexOfCellPhoneNumber);
            final String _tmpReferencePoint;
            _tmpReferencePoint = _cursor.getString(_cursorIndexOfReferencePoint);
            _item = new ChangedCustomer(_tmpId,_tmpPhoneNumber1,_tmpPhoneNumber2,_tmpPhoneNumber3,_tmpCellPhoneNumber,_tmpReferencePoint);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The same cleanup as getById: the cursor is closed and the pooled statement is released
          // even if building an item fails partway through.
          _cursor.close();
          _statement.release();
        }
      }
    }, p0);
  }
}

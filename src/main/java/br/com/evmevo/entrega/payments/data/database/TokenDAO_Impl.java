/*
 * Room access to the TOKEN table: persistToken inserts or replaces a Token, deleteToken empties
 * the table, and getToken reads at most one row back into a Token. Each method passes a Callable
 * and the suspend continuation to CoroutinesRoom.execute, so the work leaves the caller's thread;
 * the two writes run inside a transaction, and createDate crosses the boundary through
 * DatabaseConverters as a nullable Long.
 */
package br.com.evmevo.entrega.payments.data.database;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import br.com.evmevo.entrega.core.DatabaseConverters;
import br.com.evmevo.entrega.payments.data.model.Token;

import java.util.Date;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TokenDAO_Impl implements TokenDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Token> __insertionAdapterOfToken;

  private final DatabaseConverters __databaseConverters = new DatabaseConverters();

  // Shared delete statement; each acquire must be matched by a release so the compiled statement
  // can be reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteToken;

  public TokenDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfToken = new EntityInsertionAdapter<Token>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a token with an existing accessToken overwrite that row instead of
        // failing on the primary key.
        return "INSERT OR REPLACE INTO `TOKEN` (`accessToken`,`expiresIn`,`refreshToken`,`refreshExpiresIn`,`createDate`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Token value) {
        // Indexes are 1-based in the query's column order; a null accessToken or refreshToken is
        // bound as NULL, which the NOT NULL columns reject.
        if (value.getAccessToken() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccessToken());
        }
        stmt.bindLong(2, value.getExpiresIn());
        if (value.getRefreshToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRefreshToken());
        }
        stmt.bindLong(4, value.getRefreshExpiresIn());
        final Long _tmp;
        _tmp = __databaseConverters.dateToTimestamp(value.getCreateDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
      }
    };
    this.__preparedStmtOfDeleteToken = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TOKEN";
        return _query;
      }
    };
  }

  @Override
  public Object persistToken(final Token token, final Continuation<? super Unit> p1) {
    // true marks this as a transactional write, which CoroutinesRoom runs on Room's transaction
    // executor.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfToken.insert(token);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object deleteToken(final Continuation<? super Unit> p0) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction and released in finally after endTransaction, so it is
        // returned even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteToken.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteToken.release(_stmt);
        }
      }
    }, p0);
  }

  @Override
  public Object getToken(final Continuation<? super Token> p0) {
    // With no ORDER BY, which row comes back when several exist is up to SQLite.
    final String _sql = "SELECT * FROM TOKEN LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<Token>() {
      @Override
      public Token call() throws Exception {
        // Columns are found by name and a missing one throws, so schema drift surfaces here
        // instead of as wrong values.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
          final int _cursorIndexOfExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresIn");
          final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshToken");
          final int _cursorIndexOfRefreshExpiresIn = CursorUtil.getColumnIndexOrThrow(_cursor, "refreshExpiresIn");
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
          final Token _result;
          // No row yields null, so callers must cope with having no stored token.
          if(_cursor.moveToFirst()) {
            final String _tmpAccessToken;
            _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
            final long _tmpExpiresIn;
            _tmpExpiresIn = _cursor.getLong(_cursorIndexOfExpiresIn);
            final String _tmpRefreshToken;
            _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
            final long _tmpRefreshExpiresIn;
            _tmpRefreshExpiresIn = _cursor.getLong(_cursorIndexOfRefreshExpiresIn);
            final Date _tmpCreateDate;
            final Long _tmp;
            // Checked for NULL first because getLong would read it as 0, which would then pass
            // through the converter as a value.
            if (_cursor.isNull(_cursorIndexOfCreateDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCreateDate);
            }
            _tmpCreateDate = __databaseConverters.fromTimeStamp(_tmp);
            _result = new Token(_tmpAccessToken,_tmpExpiresIn,_tmpRefreshToken,_tmpRefreshExpiresIn,_tmpCreateDate);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Both cursor and query object are released in finally, even if mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, p0);
  }
}

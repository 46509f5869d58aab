/*
 * Caches one QR entry per owner user in the own_user_qr_cache table, with a URL and an expiry in
 * epoch seconds. Reads bind the owner id into a pooled query, run it off the caller's thread
 * through CoroutinesRoom.execute, and turn the first row into an entity with the private cursor
 * converter. Writes go through an INSERT OR REPLACE insertion adapter or a compiled DELETE, each
 * inside its own begin, mark-successful, end transaction block. replace runs the parent class's
 * replace body inside withTransaction, so whatever that body does commits or rolls back as one
 * unit.
 */
package com.torlavel.social.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlavel.social.data.local.entities.OwnUserQrCacheEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OwnUserQrCacheDao_Impl extends OwnUserQrCacheDao {
  // Shared by every query, write and transaction in this DAO; all of them run against this one
  // database.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every upsert, so the INSERT statement text is
  // created once rather than per call.
  private final EntityInsertionAdapter<OwnUserQrCacheEntity> __insertionAdapterOfOwnUserQrCacheEntity;

  public OwnUserQrCacheDao_Impl(@NonNull final RoomDatabase __db) {
    super();
    this.__db = __db;
    this.__insertionAdapterOfOwnUserQrCacheEntity = new EntityInsertionAdapter<OwnUserQrCacheEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // INSERT OR REPLACE means a row that clashes on a unique key is deleted and the new row
        // written. Calling upsert twice for the same owner therefore leaves one row holding the
        // second call's values, and never fails on the duplicate.
        return "INSERT OR REPLACE INTO `own_user_qr_cache` (`ownerUserId`,`url`,`expiresAtEpochSeconds`) VALUES (?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final OwnUserQrCacheEntity entity) {
        // Bind positions 1 to 3 must follow the column order in the query above. All three values
        // are bound without a null branch, so these columns always receive a value.
        statement.bindString(1, entity.getOwnerUserId());
        statement.bindString(2, entity.getUrl());
        statement.bindLong(3, entity.getExpiresAtEpochSeconds());
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object get(final String ownerUserId, final Continuation<? super OwnUserQrCacheEntity> $completion) {
    final String _sql = "SELECT * FROM own_user_qr_cache WHERE ownerUserId = ? LIMIT 1";
    // The query object comes from a shared pool with room for one argument. It has to go back
    // through release, which the finally block at the end of call does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, ownerUserId);
    _argIndex++;
    // Lets the running query be aborted when the awaiting coroutine is cancelled, instead of
    // reading to the end.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs the read without wrapping it in a transaction; the single SELECT needs no more.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<OwnUserQrCacheEntity>() {
      @Override
      @Nullable
      public OwnUserQrCacheEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final OwnUserQrCacheEntity _result;
          // LIMIT 1 allows at most one row. When no row matches the owner id, moveToFirst is false
          // and the caller receives null.
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_OwnUserQrCacheEntity(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsert(final OwnUserQrCacheEntity entity, final Continuation<? super Unit> $completion) {
    // true sends the write through the transaction path, and the body also opens its own
    // transaction around the insert.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfOwnUserQrCacheEntity.insert(entity);
          // When insert throws, this line is skipped, and endTransaction in the finally block
          // rolls the write back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final String _sql = "DELETE FROM own_user_qr_cache";
        // A new statement is compiled on every call and run with no arguments, so it clears every
        // row in the table.
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        __db.beginTransaction();
        try {
          _statement.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object replace(final OwnUserQrCacheEntity entity, final Continuation<? super Unit> $completion) {
    // withTransaction opens one transaction, and DAO calls made inside the parent body join it. An
    // exception anywhere in that body rolls back all of its writes together.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> OwnUserQrCacheDao_Impl.super.replace(entity, __cont), $completion);
  }

  private OwnUserQrCacheEntity __entityCursorConverter_OwnUserQrCacheEntity(@NonNull final Cursor _cursor) {
    // getColumnIndexOrThrow looks columns up by name, so the order of columns in SELECT * does not
    // matter. A missing column throws instead of returning -1.
    final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
    final String _tmpOwnerUserId = _cursor.getString(_cursorIndexOfOwnerUserId);
    final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
    final String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
    final int _cursorIndexOfExpiresAtEpochSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "expiresAtEpochSeconds");
    final long _tmpExpiresAtEpochSeconds = _cursor.getLong(_cursorIndexOfExpiresAtEpochSeconds);
    return new OwnUserQrCacheEntity(_tmpOwnerUserId, _tmpUrl, _tmpExpiresAtEpochSeconds);
  }
}

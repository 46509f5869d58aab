/*
 * Room-backed access to the os_status_list table. Rows are written one at a time or in bulk
 * through a shared INSERT OR REPLACE adapter, and rows whose osTime falls below a cutoff are
 * deleted with a reusable prepared statement. The whole table is read as a Flow, sorted by osTime
 * ascending, which re-emits whenever the table changes. Each write runs on Room's coroutine
 * executor inside its own transaction, and the statement that deletes old rows is acquired and
 * released around each call.
 */
package com.torlavel.social.data.local.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlavel.social.data.local.entities.OsEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OsDao_Impl implements OsDao {
  private final RoomDatabase __db;

  // Shared by insert and insertAll; with OR REPLACE, a conflicting row is replaced instead of
  // making the insert fail.
  private final EntityInsertionAdapter<OsEntity> __insertionAdapterOfOsEntity;

  // One compiled DELETE lent out per call; its single parameter is the cutoff time.
  private final SharedSQLiteStatement __preparedStmtOfClearOldOs;

  public OsDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOsEntity = new EntityInsertionAdapter<OsEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `os_status_list` (`osId`,`statusName`,`statusImgUrl`,`osType`,`osTime`,`os`,`userInteractionType`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final OsEntity entity) {
        // Nullable text columns are bound as SQL NULL when the getter returns null; osType and
        // osTime are bound directly as numbers.
        if (entity.getOsId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getOsId());
        }
        if (entity.getStatusName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getStatusName());
        }
        if (entity.getStatusImgUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getStatusImgUrl());
        }
        statement.bindLong(4, entity.getOsType());
        statement.bindLong(5, entity.getOsTime());
        if (entity.getOs() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getOs());
        }
        // userInteractionType is a boxed Integer, so it is null-checked and, when present, widened
        // to a long for binding.
        if (entity.getUserInteractionType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getUserInteractionType());
        }
      }
    };
    this.__preparedStmtOfClearOldOs = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The comparison is strict: with a cutoff of 1000, a row at 999 is deleted and a row at
        // exactly 1000 is kept.
        final String _query = "DELETE FROM os_status_list WHERE osTime < ?";
        return _query;
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final OsEntity os, final Continuation<? super Unit> $completion) {
    // The true flag asks Room to run the write on its transaction executor.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Inserts a single entity; insertAll below goes through the same adapter with a list.
          __insertionAdapterOfOsEntity.insert(os);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAll(final List<OsEntity> osList, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list goes in one transaction, so a failure on any row rolls back all rows
          // from this call.
          __insertionAdapterOfOsEntity.insert(osList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object clearOldOs(final long olderThanTimeSec, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Acquired before the try blocks so that the outer finally always returns it to the shared
        // slot.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearOldOs.acquire();
        // The shared statement is reused across calls, so each call binds its own cutoff before
        // executing.
        _stmt.bindLong(1, olderThanTimeSec);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            // If this mark is skipped, endTransaction discards the delete.
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearOldOs.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<OsEntity>> getCacheOsList() {
    // Ascending order puts the oldest entry first in each emitted list.
    final String _sql = "SELECT * FROM os_status_list ORDER BY osTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Listing os_status_list makes Room rerun call() and emit again after any write to that table,
    // including clearOldOs.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"os_status_list"}, new Callable<List<OsEntity>>() {
      @Override
      @NonNull
      public List<OsEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up by name once per query and throw if a column is missing.
          final int _cursorIndexOfOsId = CursorUtil.getColumnIndexOrThrow(_cursor, "osId");
          final int _cursorIndexOfStatusName = CursorUtil.getColumnIndexOrThrow(_cursor, "statusName");
          final int _cursorIndexOfStatusImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "statusImgUrl");
          final int _cursorIndexOfOsType = CursorUtil.getColumnIndexOrThrow(_cursor, "osType");
          final int _cursorIndexOfOsTime = CursorUtil.getColumnIndexOrThrow(_cursor, "osTime");
          final int _cursorIndexOfOs = CursorUtil.getColumnIndexOrThrow(_cursor, "os");
          final int _cursorIndexOfUserInteractionType = CursorUtil.getColumnIndexOrThrow(_cursor, "userInteractionType");
          final List<OsEntity> _result = new ArrayList<OsEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final OsEntity _item;
            final String _tmpOsId;
            if (_cursor.isNull(_cursorIndexOfOsId)) {
              _tmpOsId = null;
            } else {
              _tmpOsId = _cursor.getString(_cursorIndexOfOsId);
            }
            final String _tmpStatusName;
            if (_cursor.isNull(_cursorIndexOfStatusName)) {
              _tmpStatusName = null;
            } else {
              _tmpStatusName = _cursor.getString(_cursorIndexOfStatusName);
            }
            final String _tmpStatusImgUrl;
            if (_cursor.isNull(_cursorIndexOfStatusImgUrl)) {
              _tmpStatusImgUrl = null;
            } else {
              _tmpStatusImgUrl = _cursor.getString(_cursorIndexOfStatusImgUrl);
            }
            final int _tmpOsType;
            // osType and osTime are read without a null check because the entity holds them as
            // primitives.
            _tmpOsType = _cursor.getInt(_cursorIndexOfOsType);
            final long _tmpOsTime;
            _tmpOsTime = _cursor.getLong(_cursorIndexOfOsTime);
            final String _tmpOs;
            if (_cursor.isNull(_cursorIndexOfOs)) {
              _tmpOs = null;
            } else {
              _tmpOs = _cursor.getString(_cursorIndexOfOs);
            }
            final Integer _tmpUserInteractionType;
            if (_cursor.isNull(_cursorIndexOfUserInteractionType)) {
              _tmpUserInteractionType = null;
            } else {
              // A NULL stays null here, while a stored value is boxed into an Integer.
              _tmpUserInteractionType = _cursor.getInt(_cursorIndexOfUserInteractionType);
            }
            // The constructor argument order must match OsEntity's field order, because several of
            // these values share a type.
            _item = new OsEntity(_tmpOsId,_tmpStatusName,_tmpStatusImgUrl,_tmpOsType,_tmpOsTime,_tmpOs,_tmpUserInteractionType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The pooled query is held for every rerun of the Flow and is released only when this
        // callable is finalized.
        _statement.release();
      }
    });
  }
}

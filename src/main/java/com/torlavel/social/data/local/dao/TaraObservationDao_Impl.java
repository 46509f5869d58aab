/*
 * Reads and writes the tara_observations table through Room, turning each row into a
 * TaraObservationEntity and back again. Each write goes through CoroutinesRoom.execute with its
 * transaction flag set and also opens an explicit transaction, so a failed statement is rolled
 * back. Reads look up every column by name and build entities field by field; observeObservations
 * wraps the same query in a Flow that runs again when the table changes. Two methods hand their
 * work to the interface's default implementations inside withTransaction. The insertion adapter
 * and the two shared delete statements are created once and reused, so each statement that is
 * acquired must be released.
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
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlavel.social.data.local.entities.TaraObservationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class TaraObservationDao_Impl implements TaraObservationDao {
  /**
   * Database that every query and transaction in this DAO runs against.
   */
  private final RoomDatabase __db;

  /**
   * Binds an entity into an INSERT OR REPLACE, so a row that conflicts on a unique key is replaced
   * instead of raising an error.
   */
  private final EntityInsertionAdapter<TaraObservationEntity> __insertionAdapterOfTaraObservationEntity;

  /**
   * Reused across calls; acquire and release must stay paired so that the next caller can get the
   * statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearObservations;

  private final SharedSQLiteStatement __preparedStmtOfDeleteObservation;

  public TaraObservationDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTaraObservationEntity = new EntityInsertionAdapter<TaraObservationEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The column order here sets the bind indices 1 to 7 used in bind below.
        return "INSERT OR REPLACE INTO `tara_observations` (`observationId`,`observationType`,`status`,`updateTime`,`createTime`,`skillSuggestionJson`,`titleSuggestionJson`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TaraObservationEntity entity) {
        // A null id is bound as SQL NULL instead of being passed to bindString, which does not
        // accept null.
        if (entity.getObservationId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getObservationId());
        }
        // The int fields are widened to long because bindLong is the only integer binder.
        statement.bindLong(2, entity.getObservationType());
        statement.bindLong(3, entity.getStatus());
        statement.bindLong(4, entity.getUpdateTime());
        statement.bindLong(5, entity.getCreateTime());
        if (entity.getSkillSuggestionJson() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSkillSuggestionJson());
        }
        if (entity.getTitleSuggestionJson() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getTitleSuggestionJson());
        }
      }
    };
    // With no WHERE clause this deletes every row in the table.
    this.__preparedStmtOfClearObservations = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM tara_observations";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteObservation = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM tara_observations WHERE observationId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object clearObservations(final Continuation<? super Unit> $completion) {
    // true sends the work to Room's transaction executor. The explicit begin, success and end
    // calls below then make the delete atomic.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Acquired before the outer try, so the finally always releases the same statement, even
        // if the transaction fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearObservations.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            // Must come before endTransaction; without it endTransaction rolls back. An exception
            // from executeUpdateDelete skips this line, so the delete is undone.
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearObservations.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteObservation(final String observationId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteObservation.acquire();
        // Binding happens outside the try, so a failure while binding skips the release in the
        // finally below.
        int _argIndex = 1;
        // With a null id the query compares observationId = NULL, which SQL never treats as true,
        // so no row is deleted.
        if (observationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, observationId);
        }
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteObservation.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getAllObservations(
      final Continuation<? super List<TaraObservationEntity>> $completion) {
    // Newest updateTime comes first, and ties are broken by observationId so the order is fixed.
    // Example: rows (a, 5), (b, 9), (c, 9) come back as b, c, a.
    final String _sql = "SELECT * FROM tara_observations ORDER BY updateTime DESC, observationId ASC";
    // Needs no bind arguments, hence 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets cancelling the calling coroutine stop the query while it runs.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means this read runs outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TaraObservationEntity>>() {
      @Override
      @NonNull
      public List<TaraObservationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before the loop; a missing column throws
          // instead of reading the wrong data.
          final int _cursorIndexOfObservationId = CursorUtil.getColumnIndexOrThrow(_cursor, "observationId");
          final int _cursorIndexOfObservationType = CursorUtil.getColumnIndexOrThrow(_cursor, "observationType");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfSkillSuggestionJson = CursorUtil.getColumnIndexOrThrow(_cursor, "skillSuggestionJson");
          final int _cursorIndexOfTitleSuggestionJson = CursorUtil.getColumnIndexOrThrow(_cursor, "titleSuggestionJson");
          // Sized to the row count, so the list does not grow while rows are added.
          final List<TaraObservationEntity> _result = new ArrayList<TaraObservationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TaraObservationEntity _item;
            final String _tmpObservationId;
            // Only the String columns are checked for NULL; the int and long columns are read
            // directly.
            if (_cursor.isNull(_cursorIndexOfObservationId)) {
              _tmpObservationId = null;
            } else {
              _tmpObservationId = _cursor.getString(_cursorIndexOfObservationId);
            }
            final int _tmpObservationType;
            _tmpObservationType = _cursor.getInt(_cursorIndexOfObservationType);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final String _tmpSkillSuggestionJson;
            if (_cursor.isNull(_cursorIndexOfSkillSuggestionJson)) {
              _tmpSkillSuggestionJson = null;
            } else {
              _tmpSkillSuggestionJson = _cursor.getString(_cursorIndexOfSkillSuggestionJson);
            }
            final String _tmpTitleSuggestionJson;
            if (_cursor.isNull(_cursorIndexOfTitleSuggestionJson)) {
              _tmpTitleSuggestionJson = null;
            } else {
              _tmpTitleSuggestionJson = _cursor.getString(_cursorIndexOfTitleSuggestionJson);
            }
            _item = new TaraObservationEntity(_tmpObservationId,_tmpObservationType,_tmpStatus,_tmpUpdateTime,_tmpCreateTime,_tmpSkillSuggestionJson,_tmpTitleSuggestionJson);
            _result.add(_item);
          }
          // An empty table gives an empty list, never null.
          return _result;
        } finally {
          // Runs even if mapping throws: the cursor is closed and this one-shot query is released,
          // since each call acquires its own.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getObservationById(final String observationId,
      final Continuation<? super TaraObservationEntity> $completion) {
    final String _sql = "SELECT * FROM tara_observations WHERE observationId = ?";
    // One bind argument, for the observationId placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so the method returns null.
    if (observationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, observationId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TaraObservationEntity>() {
      @Override
      @Nullable
      public TaraObservationEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfObservationId = CursorUtil.getColumnIndexOrThrow(_cursor, "observationId");
          final int _cursorIndexOfObservationType = CursorUtil.getColumnIndexOrThrow(_cursor, "observationType");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfSkillSuggestionJson = CursorUtil.getColumnIndexOrThrow(_cursor, "skillSuggestionJson");
          final int _cursorIndexOfTitleSuggestionJson = CursorUtil.getColumnIndexOrThrow(_cursor, "titleSuggestionJson");
          final TaraObservationEntity _result;
          // Only the first row is mapped; if several rows matched, the rest would be ignored.
          if (_cursor.moveToFirst()) {
            final String _tmpObservationId;
            if (_cursor.isNull(_cursorIndexOfObservationId)) {
              _tmpObservationId = null;
            } else {
              _tmpObservationId = _cursor.getString(_cursorIndexOfObservationId);
            }
            final int _tmpObservationType;
            _tmpObservationType = _cursor.getInt(_cursorIndexOfObservationType);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final String _tmpSkillSuggestionJson;
            if (_cursor.isNull(_cursorIndexOfSkillSuggestionJson)) {
              _tmpSkillSuggestionJson = null;
            } else {
              _tmpSkillSuggestionJson = _cursor.getString(_cursorIndexOfSkillSuggestionJson);
            }
            final String _tmpTitleSuggestionJson;
            if (_cursor.isNull(_cursorIndexOfTitleSuggestionJson)) {
              _tmpTitleSuggestionJson = null;
            } else {
              _tmpTitleSuggestionJson = _cursor.getString(_cursorIndexOfTitleSuggestionJson);
            }
            _result = new TaraObservationEntity(_tmpObservationId,_tmpObservationType,_tmpStatus,_tmpUpdateTime,_tmpCreateTime,_tmpSkillSuggestionJson,_tmpTitleSuggestionJson);
          } else {
            // No matching row gives null instead of an exception.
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
  public Object insertOrReplaceObservation(final TaraObservationEntity observation,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Uses the adapter's INSERT OR REPLACE, so an existing conflicting row is overwritten.
          __insertionAdapterOfTaraObservationEntity.insert(observation);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertOrReplaceObservations(final List<TaraObservationEntity> observations,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // All rows are inserted in one transaction, so a failure on any row keeps none of them.
          // An empty list commits nothing.
          __insertionAdapterOfTaraObservationEntity.insert(observations);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertOrUpdateObservationIfNewer(final TaraObservationEntity entity,
      final Continuation<? super Unit> $completion) {
    // Runs the interface's default implementation inside withTransaction, so every read and write
    // it makes through this DAO shares one transaction and cannot interleave with other writes.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> TaraObservationDao.DefaultImpls.insertOrUpdateObservationIfNewer(TaraObservationDao_Impl.this, entity, __cont), $completion);
  }

  @Override
  public Flow<List<TaraObservationEntity>> observeObservations() {
    // Same query and order as getAllObservations, but delivered as a stream.
    final String _sql = "SELECT * FROM tara_observations ORDER BY updateTime DESC, observationId ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the tara_observations table: each time Room marks it changed, the callable runs
    // again and the Flow emits a fresh list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"tara_observations"}, new Callable<List<TaraObservationEntity>>() {
      @Override
      @NonNull
      public List<TaraObservationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfObservationId = CursorUtil.getColumnIndexOrThrow(_cursor, "observationId");
          final int _cursorIndexOfObservationType = CursorUtil.getColumnIndexOrThrow(_cursor, "observationType");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfSkillSuggestionJson = CursorUtil.getColumnIndexOrThrow(_cursor, "skillSuggestionJson");
          final int _cursorIndexOfTitleSuggestionJson = CursorUtil.getColumnIndexOrThrow(_cursor, "titleSuggestionJson");
          final List<TaraObservationEntity> _result = new ArrayList<TaraObservationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TaraObservationEntity _item;
            final String _tmpObservationId;
            if (_cursor.isNull(_cursorIndexOfObservationId)) {
              _tmpObservationId = null;
            } else {
              _tmpObservationId = _cursor.getString(_cursorIndexOfObservationId);
            }
            final int _tmpObservationType;
            _tmpObservationType = _cursor.getInt(_cursorIndexOfObservationType);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final String _tmpSkillSuggestionJson;
            if (_cursor.isNull(_cursorIndexOfSkillSuggestionJson)) {
              _tmpSkillSuggestionJson = null;
            } else {
              _tmpSkillSuggestionJson = _cursor.getString(_cursorIndexOfSkillSuggestionJson);
            }
            final String _tmpTitleSuggestionJson;
            if (_cursor.isNull(_cursorIndexOfTitleSuggestionJson)) {
              _tmpTitleSuggestionJson = null;
            } else {
              _tmpTitleSuggestionJson = _cursor.getString(_cursorIndexOfTitleSuggestionJson);
            }
            _item = new TaraObservationEntity(_tmpObservationId,_tmpObservationType,_tmpStatus,_tmpUpdateTime,_tmpCreateTime,_tmpSkillSuggestionJson,_tmpTitleSuggestionJson);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement is reused each time the query runs
          // again, so it is released in finalize instead.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Releases the query once the callable is garbage-collected, after the Flow can no longer
        // run it.
        _statement.release();
      }
    });
  }

  @Override
  public Object refreshObservations(final List<TaraObservationEntity> list,
      final Continuation<? super Unit> $completion) {
    // Same pattern as insertOrUpdateObservationIfNewer: the default implementation runs as one
    // transaction, so other readers never see a half-finished refresh.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> TaraObservationDao.DefaultImpls.refreshObservations(TaraObservationDao_Impl.this, list, __cont), $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column maps to a String, int or long.
    return Collections.emptyList();
  }
}

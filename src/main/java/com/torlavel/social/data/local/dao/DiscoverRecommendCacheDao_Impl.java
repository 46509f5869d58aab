/*
 * Keeps a per-owner cache of discover recommendations in two tables: snapshot rows holding an
 * interval, a next-recommend time and a cache time, and item rows that are read back ordered by
 * position and are changed by owner and target. Writes go through insert adapters or reusable
 * shared statements. Each write runs in its own transaction as a suspending call. Reads bind the
 * owner id and map cursor rows back to entities by column name. Replacing and reading a snapshot
 * run the interface's default bodies inside one database transaction, so both tables are handled
 * together.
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

import com.torlavel.social.data.local.entities.DiscoverRecommendItemEntity;
import com.torlavel.social.data.local.entities.DiscoverRecommendSnapshotEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DiscoverRecommendCacheDao_Impl implements DiscoverRecommendCacheDao {
  // Database that every adapter and shared statement below is bound to; all transactions in this
  // class begin and end on it.
  private final RoomDatabase __db;

  // Snapshot writer; its INSERT OR REPLACE means saving a snapshot whose row conflicts with an
  // existing one replaces that row instead of failing.
  private final EntityInsertionAdapter<DiscoverRecommendSnapshotEntity> __insertionAdapterOfDiscoverRecommendSnapshotEntity;

  // Item writer; unlike the snapshot adapter it uses OR ABORT, so a conflicting item row throws
  // rather than overwriting the stored one.
  private final EntityInsertionAdapter<DiscoverRecommendItemEntity> __insertionAdapterOfDiscoverRecommendItemEntity;

  // The shared statements are handed out by acquire and given back by release, so each caller must
  // release in a finally block to let the next call reuse the statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteItems;

  private final SharedSQLiteStatement __preparedStmtOfDeleteItem;

  private final SharedSQLiteStatement __preparedStmtOfMarkAutoConnectUnavailable;

  // Builds every adapter and shared statement up front against the given database; each SQL string
  // is compiled only when its statement is first acquired.
  public DiscoverRecommendCacheDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDiscoverRecommendSnapshotEntity = new EntityInsertionAdapter<DiscoverRecommendSnapshotEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `discover_recommend_snapshots` (`ownerUserId`,`recommendInterval`,`nextRecommendTime`,`cachedAt`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DiscoverRecommendSnapshotEntity entity) {
        // A null owner id is bound as SQL NULL; the three long columns are primitives and are
        // bound unconditionally.
        if (entity.getOwnerUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getOwnerUserId());
        }
        statement.bindLong(2, entity.getRecommendInterval());
        statement.bindLong(3, entity.getNextRecommendTime());
        statement.bindLong(4, entity.getCachedAt());
      }
    };
    this.__insertionAdapterOfDiscoverRecommendItemEntity = new EntityInsertionAdapter<DiscoverRecommendItemEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR ABORT INTO `discover_recommend_items` (`ownerUserId`,`targetUserId`,`position`,`recReason`,`canAutoConnect`,`batchId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DiscoverRecommendItemEntity entity) {
        if (entity.getOwnerUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getOwnerUserId());
        }
        if (entity.getTargetUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTargetUserId());
        }
        statement.bindLong(3, entity.getPosition());
        if (entity.getRecReason() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getRecReason());
        }
        // Booleans are stored as integers, true as 1 and false as 0, matching the non-zero check
        // used when items are read back.
        final int _tmp = entity.getCanAutoConnect() ? 1 : 0;
        statement.bindLong(5, _tmp);
        if (entity.getBatchId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getBatchId());
        }
      }
    };
    this.__preparedStmtOfDeleteItems = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Binding NULL here matches no rows, since NULL = NULL is not true in SQL, so a null owner
        // deletes nothing.
        final String _query = "DELETE FROM discover_recommend_items WHERE ownerUserId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteItem = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM discover_recommend_items WHERE ownerUserId = ? AND targetUserId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkAutoConnectUnavailable = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Clears batchId together with the flag, so an item marked unavailable no longer carries
        // the batch it was tagged with.
        final String _query = "UPDATE discover_recommend_items SET canAutoConnect = 0, batchId = NULL WHERE ownerUserId = ? AND targetUserId = ?";
        return _query;
      }
    };
  }

  @Override
  public Object replaceSnapshot(final DiscoverRecommendSnapshotEntity snapshot,
      final List<DiscoverRecommendItemEntity> items, final Continuation<? super Unit> $completion) {
    // Runs the interface's default body inside withTransaction and passes this instance, so DAO
    // calls made through it join that transaction and either all commit or all roll back.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> DiscoverRecommendCacheDao.DefaultImpls.replaceSnapshot(DiscoverRecommendCacheDao_Impl.this, snapshot, items, __cont), $completion);
  }

  @Override
  public Object readSnapshot(final String ownerUserId,
      final Continuation<? super DiscoverRecommendCacheSnapshot> $completion) {
    // Reading also runs in a transaction, so whatever the default body reads comes from one
    // consistent state rather than interleaving with a concurrent write.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> DiscoverRecommendCacheDao.DefaultImpls.readSnapshot(DiscoverRecommendCacheDao_Impl.this, ownerUserId, __cont), $completion);
  }

  @Override
  public Object upsertSnapshot(final DiscoverRecommendSnapshotEntity snapshot,
      final Continuation<? super Unit> $completion) {
    // The true flag marks the work as transactional; the callable also opens its own transaction,
    // and if insert throws, setTransactionSuccessful is skipped so endTransaction rolls back.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDiscoverRecommendSnapshotEntity.insert(snapshot);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertItems(final List<DiscoverRecommendItemEntity> items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Inserts the whole list in one transaction: if any row aborts on a conflict, rows
          // already inserted from the same list are rolled back. An empty list inserts nothing and
          // commits.
          __insertionAdapterOfDiscoverRecommendItemEntity.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteItems(final String ownerUserId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Arguments are bound before the try, and the statement is released in the outer finally
        // whether the delete succeeds or throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItems.acquire();
        int _argIndex = 1;
        if (ownerUserId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, ownerUserId);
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
          __preparedStmtOfDeleteItems.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteItem(final String ownerUserId, final String targetUserId,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItem.acquire();
        int _argIndex = 1;
        if (ownerUserId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, ownerUserId);
        }
        _argIndex = 2;
        if (targetUserId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, targetUserId);
        }
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of rows removed, so the caller gets 0 when
            // the owner has no item for that target, or the count of matching rows otherwise.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteItem.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object markAutoConnectUnavailable(final String ownerUserId, final String targetUserId,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAutoConnectUnavailable.acquire();
        int _argIndex = 1;
        if (ownerUserId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, ownerUserId);
        }
        _argIndex = 2;
        if (targetUserId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, targetUserId);
        }
        try {
          __db.beginTransaction();
          try {
            // Returns the count of rows updated; 0 means no item matched the owner and target pair
            // and nothing changed.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMarkAutoConnectUnavailable.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getSnapshot(final String ownerUserId,
      final Continuation<? super DiscoverRecommendSnapshotEntity> $completion) {
    // LIMIT 1 keeps at most one row even if several snapshot rows share the owner id.
    final String _sql = "SELECT * FROM discover_recommend_snapshots WHERE ownerUserId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ownerUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerUserId);
    }
    // The cancellation signal lets the query be interrupted if the calling coroutine is cancelled;
    // the false flag means no transaction is opened for this read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DiscoverRecommendSnapshotEntity>() {
      @Override
      @Nullable
      public DiscoverRecommendSnapshotEntity call() throws Exception {
        // Column positions are looked up by name, so the mapping does not depend on the column
        // order of SELECT *; a missing column throws IllegalArgumentException.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
          final int _cursorIndexOfRecommendInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "recommendInterval");
          final int _cursorIndexOfNextRecommendTime = CursorUtil.getColumnIndexOrThrow(_cursor, "nextRecommendTime");
          final int _cursorIndexOfCachedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedAt");
          final DiscoverRecommendSnapshotEntity _result;
          // With no matching row the method yields null rather than an empty entity, for example
          // for an owner never cached or a null owner id.
          if (_cursor.moveToFirst()) {
            final String _tmpOwnerUserId;
            if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
              _tmpOwnerUserId = null;
            } else {
              _tmpOwnerUserId = _cursor.getString(_cursorIndexOfOwnerUserId);
            }
            final long _tmpRecommendInterval;
            _tmpRecommendInterval = _cursor.getLong(_cursorIndexOfRecommendInterval);
            final long _tmpNextRecommendTime;
            _tmpNextRecommendTime = _cursor.getLong(_cursorIndexOfNextRecommendTime);
            final long _tmpCachedAt;
            _tmpCachedAt = _cursor.getLong(_cursorIndexOfCachedAt);
            _result = new DiscoverRecommendSnapshotEntity(_tmpOwnerUserId, _tmpRecommendInterval, _tmpNextRecommendTime, _tmpCachedAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Both the cursor and the pooled query object are released here, even when mapping
          // throws, so the query object can be reused.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getOrderedItems(final String ownerUserId,
      final Continuation<? super List<DiscoverRecommendItemEntity>> $completion) {
    // Items come back sorted by position ascending; rows with equal positions have no defined
    // order among themselves.
    final String _sql = "SELECT * FROM discover_recommend_items WHERE ownerUserId = ? ORDER BY position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ownerUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerUserId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<DiscoverRecommendItemEntity>>() {
      @Override
      @NonNull
      public List<DiscoverRecommendItemEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
          final int _cursorIndexOfTargetUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetUserId");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfRecReason = CursorUtil.getColumnIndexOrThrow(_cursor, "recReason");
          final int _cursorIndexOfCanAutoConnect = CursorUtil.getColumnIndexOrThrow(_cursor, "canAutoConnect");
          final int _cursorIndexOfBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "batchId");
          // Pre-sizes the list to the row count; with no rows the result is an empty list, never
          // null.
          final List<DiscoverRecommendItemEntity> _result = new ArrayList<DiscoverRecommendItemEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpOwnerUserId;
            if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
              _tmpOwnerUserId = null;
            } else {
              _tmpOwnerUserId = _cursor.getString(_cursorIndexOfOwnerUserId);
            }
            final String _tmpTargetUserId;
            if (_cursor.isNull(_cursorIndexOfTargetUserId)) {
              _tmpTargetUserId = null;
            } else {
              _tmpTargetUserId = _cursor.getString(_cursorIndexOfTargetUserId);
            }
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            final String _tmpRecReason;
            if (_cursor.isNull(_cursorIndexOfRecReason)) {
              _tmpRecReason = null;
            } else {
              _tmpRecReason = _cursor.getString(_cursorIndexOfRecReason);
            }
            final boolean _tmpCanAutoConnect;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfCanAutoConnect);
            // Any non-zero value reads as true, so a stored 1 gives true and 0 gives false,
            // mirroring the 1 or 0 written on insert.
            _tmpCanAutoConnect = _tmp != 0;
            final String _tmpBatchId;
            if (_cursor.isNull(_cursorIndexOfBatchId)) {
              _tmpBatchId = null;
            } else {
              _tmpBatchId = _cursor.getString(_cursorIndexOfBatchId);
            }
            _result.add(new DiscoverRecommendItemEntity(_tmpOwnerUserId, _tmpTargetUserId, _tmpPosition, _tmpRecReason, _tmpCanAutoConnect, _tmpBatchId));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every column maps directly to a String, long, int or
    // boolean.
    return Collections.emptyList();
  }
}

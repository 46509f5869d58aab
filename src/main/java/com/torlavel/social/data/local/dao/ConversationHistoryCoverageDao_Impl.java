/*
 * Stores and queries coverage segments: per-session ranges of sequence numbers, with both ends
 * inclusive, plus a flag telling whether a range reaches the start of history. Reads are
 * suspending queries run through CoroutinesRoom with a cancellation signal. Writes run inside
 * their own database transaction. Every read turns cursor rows into entities through one shared
 * private converter, so the column names it expects must match the SELECT * results. Upserts use
 * INSERT OR REPLACE, so writing a segment whose key already exists replaces the stored row instead
 * of failing.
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

import com.torlavel.social.data.local.entities.ConversationHistoryCoverageSegmentEntity;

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
public final class ConversationHistoryCoverageDao_Impl implements ConversationHistoryCoverageDao {
  // The single database handle used by every query, every statement compilation and every
  // transaction in this class.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by both upsert methods; the order in which it binds
  // the five values must match the column list in its INSERT statement.
  private final EntityInsertionAdapter<ConversationHistoryCoverageSegmentEntity> __insertionAdapterOfConversationHistoryCoverageSegmentEntity;

  public ConversationHistoryCoverageDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConversationHistoryCoverageSegmentEntity = new EntityInsertionAdapter<ConversationHistoryCoverageSegmentEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With OR REPLACE, a row that clashes on a unique or primary key is removed and the new
        // row is written, which is what lets the upsert methods overwrite an existing segment.
        return "INSERT OR REPLACE INTO `conversation_history_coverage_segments` (`segmentId`,`sessionId`,`lowerInclusiveSeq`,`upperInclusiveSeq`,`reachesHistoryStart`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ConversationHistoryCoverageSegmentEntity entity) {
        statement.bindString(1, entity.getSegmentId());
        statement.bindString(2, entity.getSessionId());
        statement.bindLong(3, entity.getLowerInclusiveSeq());
        statement.bindLong(4, entity.getUpperInclusiveSeq());
        // SQLite has no boolean type, so the flag is stored as 1 or 0; the cursor converter reads
        // any nonzero value back as true.
        statement.bindLong(5, entity.getReachesHistoryStart() ? 1 : 0);
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // The entity's columns are all strings, longs or booleans, so no type converters are needed.
    return Collections.emptyList();
  }

  @Override
  public Object getSegments(final String sessionId, final Continuation<? super List<ConversationHistoryCoverageSegmentEntity>> $completion) {
    // Rows come back sorted by lower bound, so callers receive a session's segments in ascending
    // sequence order; an unknown session yields an empty list, not null.
    final String _sql = "SELECT * FROM conversation_history_coverage_segments WHERE sessionId = ? ORDER BY lowerInclusiveSeq ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, sessionId);
    _argIndex++;
    // The signal lets a cancelled coroutine abort the running query instead of waiting for it to
    // finish.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means the read is not wrapped in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ConversationHistoryCoverageSegmentEntity>>() {
      @Override
      @NonNull
      public List<ConversationHistoryCoverageSegmentEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The cursor's row count presizes the list, so it never has to grow while rows are
          // added.
          final List<ConversationHistoryCoverageSegmentEntity> _result = new ArrayList<ConversationHistoryCoverageSegmentEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_ConversationHistoryCoverageSegmentEntity(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          // The query object is taken from a shared pool on each call, so it must go back to the
          // pool in finally even when reading throws.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getSegmentContaining(final String sessionId, final long seq, final Continuation<? super ConversationHistoryCoverageSegmentEntity> $completion) {
    // Among all segments that contain seq, the narrowest wins. For example, seq 50 lies in both
    // [10,100] (width 90) and [40,60] (width 20), so [40,60] is returned. Ties in width have no
    // defined order.
    final String _sql = "SELECT * FROM conversation_history_coverage_segments WHERE sessionId = ? AND lowerInclusiveSeq <= ? AND upperInclusiveSeq >= ? ORDER BY (upperInclusiveSeq - lowerInclusiveSeq) ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindString(_argIndex, sessionId);
    _argIndex++;
    // The same seq fills both bound placeholders, testing lower <= seq and upper >= seq.
    _statement.bindLong(_argIndex, seq);
    _argIndex++;
    _statement.bindLong(_argIndex, seq);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ConversationHistoryCoverageSegmentEntity>() {
      @Override
      @Nullable
      public ConversationHistoryCoverageSegmentEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final ConversationHistoryCoverageSegmentEntity _result;
          // Only the first row is read because of LIMIT 1; when no segment contains seq the
          // suspend call resolves to null.
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_ConversationHistoryCoverageSegmentEntity(_cursor);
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
  public Object upsertSegment(final ConversationHistoryCoverageSegmentEntity segment, final Continuation<? super Unit> $completion) {
    // true asks CoroutinesRoom to run this as a write in a transaction, and the callable also
    // marks its own transaction as successful or not.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfConversationHistoryCoverageSegmentEntity.insert(segment);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsertSegments(final List<ConversationHistoryCoverageSegmentEntity> segments, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list is written in one transaction. If any insert throws,
          // setTransactionSuccessful is skipped and endTransaction rolls back every row written so
          // far.
          __insertionAdapterOfConversationHistoryCoverageSegmentEntity.insert(segments);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteSegmentsByIds(final List<String> segmentIds, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The IN clause gets one placeholder per id, built at call time. For example, three ids
        // give "IN (?,?,?)", which are then bound in list order.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM conversation_history_coverage_segments WHERE segmentId IN (");
        final int _inputSize_segmentIds = segmentIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize_segmentIds);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled on each call because its SQL changes with the list size.
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : segmentIds) {
          _statement.bindString(_argIndex, _item);
          _argIndex++;
        }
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
  public Object deleteSegments(final String sessionId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Removes every segment of a single session and leaves other sessions untouched.
        final String _sql = "DELETE FROM conversation_history_coverage_segments WHERE sessionId = ?";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        _statement.bindString(_argIndex, sessionId);
        _argIndex++;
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
  public Object deleteAllSegments(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // With no WHERE clause, this empties the table for all sessions.
        final String _sql = "DELETE FROM conversation_history_coverage_segments";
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

  // Called once per cursor row by both reads. Column indexes are looked up by name, and the lookup
  // throws if a column is missing, so a schema change shows up as an error rather than as misread
  // data.
  private ConversationHistoryCoverageSegmentEntity __entityCursorConverter_ConversationHistoryCoverageSegmentEntity(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfSegmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "segmentId");
    final String _tmpSegmentId = _cursor.getString(_cursorIndexOfSegmentId);
    final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
    final String _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
    final int _cursorIndexOfLowerInclusiveSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "lowerInclusiveSeq");
    final long _tmpLowerInclusiveSeq = _cursor.getLong(_cursorIndexOfLowerInclusiveSeq);
    final int _cursorIndexOfUpperInclusiveSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "upperInclusiveSeq");
    final long _tmpUpperInclusiveSeq = _cursor.getLong(_cursorIndexOfUpperInclusiveSeq);
    final int _cursorIndexOfReachesHistoryStart = CursorUtil.getColumnIndexOrThrow(_cursor, "reachesHistoryStart");
    // Any nonzero stored value counts as true, matching the 1 or 0 written by the insertion
    // adapter.
    final boolean _tmpReachesHistoryStart = _cursor.getInt(_cursorIndexOfReachesHistoryStart) != 0;
    return new ConversationHistoryCoverageSegmentEntity(_tmpSegmentId, _tmpSessionId, _tmpLowerInclusiveSeq, _tmpUpperInclusiveSeq, _tmpReachesHistoryStart);
  }
}

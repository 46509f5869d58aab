/*
 * Records, per owner user, which conversation event ids have already been handled, backed by the
 * conversation_processed_notices table through Room. findProcessedEventIds builds an IN query
 * sized to the list it is given and reads back only the ids that already have a notice. insertAll
 * writes a batch of notices in one transaction with INSERT OR IGNORE, so a notice that is already
 * stored stays as it was. Both run as suspending calls through CoroutinesRoom.execute on the
 * shared RoomDatabase.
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

import com.torlavel.social.data.local.entities.ConversationProcessedNoticeEntity;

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
public final class ConversationProcessedNoticeDao_Impl implements ConversationProcessedNoticeDao {
  private final RoomDatabase __db;

  // Holds the compiled INSERT OR IGNORE statement; bind fills the three placeholders in the same
  // order as the column list in createQuery, so the two must always change together.
  private final EntityInsertionAdapter<ConversationProcessedNoticeEntity> __insertionAdapterOfConversationProcessedNoticeEntity_1;

  public ConversationProcessedNoticeDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConversationProcessedNoticeEntity_1 = new EntityInsertionAdapter<ConversationProcessedNoticeEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR IGNORE INTO `conversation_processed_notices` (`ownerUserId`,`eventId`,`processedAtMs`) VALUES (?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ConversationProcessedNoticeEntity entity) {
        statement.bindString(1, entity.getOwnerUserId());
        statement.bindString(2, entity.getEventId());
        statement.bindLong(3, entity.getProcessedAtMs());
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object findProcessedEventIds(final String ownerUserId, final List<String> eventIds, final Continuation<? super List<String>> $completion) {
    // The SQL is built per call because the IN list length varies: for eventIds a, b, c the text
    // ends "IN (?,?,?) ORDER BY eventId", four arguments are acquired, the owner binds to index 1
    // and the ids to indexes 2 through 4.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT eventId FROM conversation_processed_notices WHERE ownerUserId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND eventId IN (");
    final int _inputSize_eventIds = eventIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_eventIds);
    _stringBuilder.append(") ORDER BY eventId");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1 + _inputSize_eventIds);
    int _argIndex = 1;
    _statement.bindString(_argIndex, ownerUserId);
    _argIndex++;
    for (String _item : eventIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs this read outside a transaction; the statement is released in finally
    // after a single run because the result is a one-shot list, not a Flow that re-queries.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      @NonNull
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          // Rows come back sorted by eventId, not in the order of the input list, and ids with no
          // stored notice are simply absent, so callers find the unprocessed ones by difference.
          while (_cursor.moveToNext()) {
            final String _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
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
  public Object insertAll(final List<ConversationProcessedNoticeEntity> notices, final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      @NonNull
      public List<Long> call() throws Exception {
        // The transaction makes the batch commit fully or not at all; a row that conflicts with a
        // stored one is skipped by OR IGNORE, and its entry in the returned id list is -1.
        __db.beginTransaction();
        try {
          final List<Long> _result = __insertionAdapterOfConversationProcessedNoticeEntity_1.insertAndReturnIdsList(notices);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }
}

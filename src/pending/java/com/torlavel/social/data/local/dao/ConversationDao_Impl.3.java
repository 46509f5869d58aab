package com.torlavel.social.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.torlavel.social.data.local.entities.ConversationListItemEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ConversationDao_Impl implements ConversationDao {
  private final RoomDatabase __db;

  @Override
  public Object clearUploadedLocalImageUri(final String sessionId, final String msgId,
      final String expectedLocalUri, final Continuation<? super Integer> $completion) {
    // Both clear operations delegate to a conditional update run inside withTransaction, so the
    // check that the stored URI still matches expectedLocalUri and the clear happen atomically
    // against concurrent writers.
    final ConversationDao_Impl impl = this;
    // The check-and-clear runs inside a Room transaction.
    return RoomDatabaseKt.withTransaction(__db,
        continuation -> impl._lambda$clearUploadedLocalImageUri$27(sessionId, msgId, expectedLocalUri, continuation),
        $completion);
  }

  @Override
  public Object getAllHomeListItems(final Continuation<? super List<ConversationListItemEntity>> $completion) {
    // Home-list rows are the top-level ones: parentItemId either absent or stored as an empty
    // string. Both forms must be matched because rows may carry either one as "no parent".
    final String _sql = "SELECT * FROM conversation_list_items WHERE parentItemId IS NULL OR parentItemId = ''";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ConversationListItemEntity>>() {
      @Override
      @NonNull
      public List<ConversationListItemEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(ConversationDao_Impl.accessDatabase(ConversationDao_Impl.this), _statement, false, null);
        try {
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
          final int _cursorIndexOfInboxType = CursorUtil.getColumnIndexOrThrow(_cursor, "inboxType");
          final int _cursorIndexOfParentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentItemId");
          final int _cursorIndexOfSortTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "sortTimeMs");
          final int _cursorIndexOfTopWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "topWeight");
          final int _cursorIndexOfInboxState = CursorUtil.getColumnIndexOrThrow(_cursor, "inboxState");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfAvatarUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrls");
          final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
          final int _cursorIndexOfPreviewText = CursorUtil.getColumnIndexOrThrow(_cursor, "previewText");
          final int _cursorIndexOfPreviewTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "previewTimeMs");
          final int _cursorIndexOfTimestampMs = CursorUtil.getColumnIndexOrThrow(_cursor, "timestampMs");
          final int _cursorIndexOfCreateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMs");
          final int _cursorIndexOfUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimeMs");
          final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
          final int _cursorIndexOfSessionKind = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionKind");
          final int _cursorIndexOfReadSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "readSeq");
          final int _cursorIndexOfLastSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSeq");
          final int _cursorIndexOfSessionLastSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionLastSeq");
          final int _cursorIndexOfLastMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgId");
          final int _cursorIndexOfLastMsgTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMsgTimeMs");
          final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unreadCount");
          final int _cursorIndexOfHasUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "hasUnread");
          final int _cursorIndexOfUserMsgCount = CursorUtil.getColumnIndexOrThrow(_cursor, "userMsgCount");
          final int _cursorIndexOfMembersJson = CursorUtil.getColumnIndexOrThrow(_cursor, "membersJson");
          final int _cursorIndexOfPreviewMessagesJson = CursorUtil.getColumnIndexOrThrow(_cursor, "previewMessagesJson");
          final int _cursorIndexOfEntryUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "entryUnreadCount");
          final int _cursorIndexOfEntryHasUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "entryHasUnread");
          final int _cursorIndexOfMarkedUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "markedUnread");
          final int _cursorIndexOfLocalActionRevision = CursorUtil.getColumnIndexOrThrow(_cursor, "localActionRevision");
          final int _cursorIndexOfLocalActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "localActionId");
          final int _cursorIndexOfLocalActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "localActionType");
          final int _cursorIndexOfLocalActionSettled = CursorUtil.getColumnIndexOrThrow(_cursor, "localActionSettled");
          final int _cursorIndexOfLocalActionBaseLastSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "localActionBaseLastSeq");
          final int _cursorIndexOfHiddenAtSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "hiddenAtSeq");
          final int _cursorIndexOfLastInboxEventTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_inbox_event_time_ms");
          // The list is presized to the cursor's row count; an empty table gives an empty list,
          // never null.
          final List<ConversationListItemEntity> _result = new ArrayList<ConversationListItemEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final int _tmpInboxType;
            _tmpInboxType = _cursor.getInt(_cursorIndexOfInboxType);
            final String _tmpParentItemId;
            if (_cursor.isNull(_cursorIndexOfParentItemId)) {
              _tmpParentItemId = null;
            } else {
              _tmpParentItemId = _cursor.getString(_cursorIndexOfParentItemId);
            }
            final long _tmpSortTimeMs;
            _tmpSortTimeMs = _cursor.getLong(_cursorIndexOfSortTimeMs);
            final Integer _tmpTopWeight;
            if (_cursor.isNull(_cursorIndexOfTopWeight)) {
              _tmpTopWeight = null;
            } else {
              _tmpTopWeight = _cursor.getInt(_cursorIndexOfTopWeight);
            }
            final int _tmpInboxState;
            _tmpInboxState = _cursor.getInt(_cursorIndexOfInboxState);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final List<String> _tmpAvatarUrls;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfAvatarUrls)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfAvatarUrls);
            }
            // avatarUrls is stored as a single string and turned into a list by the message
            // converters; a null column is passed through to the converter as null.
            _tmpAvatarUrls = ConversationDao_Impl.accessMessageConverters(ConversationDao_Impl.this).toStringList(_tmp);
            final String _tmpAvatarUrl;
            if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
              _tmpAvatarUrl = null;
            } else {
              _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            }
            final String _tmpPreviewText;
            if (_cursor.isNull(_cursorIndexOfPreviewText)) {
              _tmpPreviewText = null;
            } else {
              _tmpPreviewText = _cursor.getString(_cursorIndexOfPreviewText);
            }
            final Long _tmpPreviewTimeMs;
            if (_cursor.isNull(_cursorIndexOfPreviewTimeMs)) {
              _tmpPreviewTimeMs = null;
            } else {
              _tmpPreviewTimeMs = _cursor.getLong(_cursorIndexOfPreviewTimeMs);
            }
            final Long _tmpTimestampMs;
            if (_cursor.isNull(_cursorIndexOfTimestampMs)) {
              _tmpTimestampMs = null;
            } else {
              _tmpTimestampMs = _cursor.getLong(_cursorIndexOfTimestampMs);
            }
            final long _tmpCreateTimeMs;
            _tmpCreateTimeMs = _cursor.getLong(_cursorIndexOfCreateTimeMs);
            final long _tmpUpdateTimeMs;
            _tmpUpdateTimeMs = _cursor.getLong(_cursorIndexOfUpdateTimeMs);
            final String _tmpSessionId;
            if (_cursor.isNull(_cursorIndexOfSessionId)) {
              _tmpSessionId = null;
            } else {
              _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
            }
            final Integer _tmpSessionKind;
            if (_cursor.isNull(_cursorIndexOfSessionKind)) {
              _tmpSessionKind = null;
            } else {
              _tmpSessionKind = _cursor.getInt(_cursorIndexOfSessionKind);
            }
            final Long _tmpReadSeq;
            if (_cursor.isNull(_cursorIndexOfReadSeq)) {
              _tmpReadSeq = null;
            } else {
              _tmpReadSeq = _cursor.getLong(_cursorIndexOfReadSeq);
            }
            final Long _tmpLastSeq;
            if (_cursor.isNull(_cursorIndexOfLastSeq)) {
              _tmpLastSeq = null;
            } else {
              _tmpLastSeq = _cursor.getLong(_cursorIndexOfLastSeq);
            }
            final Long _tmpSessionLastSeq;
            if (_cursor.isNull(_cursorIndexOfSessionLastSeq)) {
              _tmpSessionLastSeq = null;
            } else {
              _tmpSessionLastSeq = _cursor.getLong(_cursorIndexOfSessionLastSeq);
            }
            final String _tmpLastMsgId;
            if (_cursor.isNull(_cursorIndexOfLastMsgId)) {
              _tmpLastMsgId = null;
            } else {
              _tmpLastMsgId = _cursor.getString(_cursorIndexOfLastMsgId);
            }
            final Long _tmpLastMsgTimeMs;
            if (_cursor.isNull(_cursorIndexOfLastMsgTimeMs)) {
              _tmpLastMsgTimeMs = null;
            } else {
              _tmpLastMsgTimeMs = _cursor.getLong(_cursorIndexOfLastMsgTimeMs);
            }
            final Integer _tmpUnreadCount;
            if (_cursor.isNull(_cursorIndexOfUnreadCount)) {
              _tmpUnreadCount = null;
            } else {
              _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            }
            final Boolean _tmpHasUnread;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfHasUnread)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfHasUnread);
            }
            // Nullable booleans are stored as integers; null stays null (unknown), and any nonzero
            // value reads as true, not only 1.
            _tmpHasUnread = _tmp_1 == null ? null : _tmp_1 != 0;
            final Integer _tmpUserMsgCount;
            if (_cursor.isNull(_cursorIndexOfUserMsgCount)) {
              _tmpUserMsgCount = null;
            } else {
              _tmpUserMsgCount = _cursor.getInt(_cursorIndexOfUserMsgCount);
            }
            final String _tmpMembersJson;
            if (_cursor.isNull(_cursorIndexOfMembersJson)) {
              _tmpMembersJson = null;
            } else {
              _tmpMembersJson = _cursor.getString(_cursorIndexOfMembersJson);
            }
            final String _tmpPreviewMessagesJson;
            if (_cursor.isNull(_cursorIndexOfPreviewMessagesJson)) {
              _tmpPreviewMessagesJson = null;
            } else {
              _tmpPreviewMessagesJson = _cursor.getString(_cursorIndexOfPreviewMessagesJson);
            }
            final Integer _tmpEntryUnreadCount;
            if (_cursor.isNull(_cursorIndexOfEntryUnreadCount)) {
              _tmpEntryUnreadCount = null;
            } else {
              _tmpEntryUnreadCount = _cursor.getInt(_cursorIndexOfEntryUnreadCount);
            }
            final Boolean _tmpEntryHasUnread;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfEntryHasUnread)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfEntryHasUnread);
            }
            // Same tri-state mapping as hasUnread: null means no value recorded.
            _tmpEntryHasUnread = _tmp_2 == null ? null : _tmp_2 != 0;
            final Boolean _tmpMarkedUnread;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfMarkedUnread)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfMarkedUnread);
            }
            // Same tri-state mapping: null, zero or nonzero.
            _tmpMarkedUnread = _tmp_3 == null ? null : _tmp_3 != 0;
            final long _tmpLocalActionRevision;
            _tmpLocalActionRevision = _cursor.getLong(_cursorIndexOfLocalActionRevision);
            final String _tmpLocalActionId;
            if (_cursor.isNull(_cursorIndexOfLocalActionId)) {
              _tmpLocalActionId = null;
            } else {
              _tmpLocalActionId = _cursor.getString(_cursorIndexOfLocalActionId);
            }
            final Integer _tmpLocalActionType;
            if (_cursor.isNull(_cursorIndexOfLocalActionType)) {
              _tmpLocalActionType = null;
            } else {
              _tmpLocalActionType = _cursor.getInt(_cursorIndexOfLocalActionType);
            }
            final boolean _tmpLocalActionSettled;
            final int _tmp_4;
            // localActionSettled is read without a null check, so a NULL in this column would read
            // as 0 and map to false.
            _tmp_4 = _cursor.getInt(_cursorIndexOfLocalActionSettled);
            _tmpLocalActionSettled = _tmp_4 != 0;
            final long _tmpLocalActionBaseLastSeq;
            _tmpLocalActionBaseLastSeq = _cursor.getLong(_cursorIndexOfLocalActionBaseLastSeq);
            final Long _tmpHiddenAtSeq;
            if (_cursor.isNull(_cursorIndexOfHiddenAtSeq)) {
              _tmpHiddenAtSeq = null;
            } else {
              _tmpHiddenAtSeq = _cursor.getLong(_cursorIndexOfHiddenAtSeq);
            }
            final long _tmpLastInboxEventTimeMs;
            _tmpLastInboxEventTimeMs = _cursor.getLong(_cursorIndexOfLastInboxEventTimeMs);
            // Argument order must match the entity constructor exactly; adding or moving a column
            // requires the same change here and in the index lookups above.
            final ConversationListItemEntity _item = new ConversationListItemEntity(_tmpItemId,_tmpInboxType,_tmpParentItemId,_tmpSortTimeMs,_tmpTopWeight,_tmpInboxState,_tmpTitle,_tmpAvatarUrls,_tmpAvatarUrl,_tmpPreviewText,_tmpPreviewTimeMs,_tmpTimestampMs,_tmpCreateTimeMs,_tmpUpdateTimeMs,_tmpSessionId,_tmpSessionKind,_tmpReadSeq,_tmpLastSeq,_tmpSessionLastSeq,_tmpLastMsgId,_tmpLastMsgTimeMs,_tmpUnreadCount,_tmpHasUnread,_tmpUserMsgCount,_tmpMembersJson,_tmpPreviewMessagesJson,_tmpEntryUnreadCount,_tmpEntryHasUnread,_tmpMarkedUnread,_tmpLocalActionRevision,_tmpLocalActionId,_tmpLocalActionType,_tmpLocalActionSettled,_tmpLocalActionBaseLastSeq,_tmpHiddenAtSeq,_tmpLastInboxEventTimeMs);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released even when mapping throws, so the
          // statement can be reused.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object countRecentMessagesThroughAnchor(final String sessionId, final long anchorCreateTimeMs,
      final long anchorSeq, final Continuation<? super Integer> $completion) {
    // Counts the anchor message and everything newer in the session. Rows strictly later than
    // anchorCreateTimeMs always count; rows at the same millisecond count only when their seq is
    // at or above anchorSeq. A null seq is treated as -1, so at an equal time it counts only if
    // anchorSeq is -1 or lower. Example: anchor at time 1000 with seq 7; a row at 1000 with seq 8
    // counts, one at 1000 with seq 6 does not, one at 1001 with any seq counts.
    final String _sql = "SELECT COUNT(*) FROM conversation_messages WHERE sessionId = ? AND (createTimeMs > ? OR (createTimeMs = ? AND COALESCE(seq, -1) >= ?))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (sessionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, anchorCreateTimeMs);
    _argIndex = 3;
    // The anchor time is bound twice because the SQL uses it in both the strictly-later test and
    // the equal-time test; the four binds must stay in placeholder order.
    _statement.bindLong(_argIndex, anchorCreateTimeMs);
    _argIndex = 4;
    _statement.bindLong(_argIndex, anchorSeq);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(ConversationDao_Impl.accessDatabase(ConversationDao_Impl.this), _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) always yields exactly one row, so the null branches only guard the generic
          // single-value read; an empty match gives 0, not null.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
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
  public Object deleteListItemById(final String itemId,
      final Continuation<? super Unit> $completion) {
    // The true flag marks this as a write, so Room runs it on its transaction executor.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The compiled delete statement is shared and pooled; it is acquired per call and handed
        // back in the outer finally so a failed delete cannot leak it.
        final SupportSQLiteStatement _stmt = ConversationDao_Impl.accessDeleteListItemByIdStatement(ConversationDao_Impl.this).acquire();
        int _argIndex = 1;
        // A null itemId binds SQL NULL, and an equality comparison with NULL never matches, so
        // nothing is deleted.
        if (itemId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, itemId);
        }
        try {
          ConversationDao_Impl.accessDatabase(ConversationDao_Impl.this).beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            // The delete is committed only if executeUpdateDelete returns normally; any exception
            // skips this and endTransaction rolls back.
            ConversationDao_Impl.accessDatabase(ConversationDao_Impl.this).setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            ConversationDao_Impl.accessDatabase(ConversationDao_Impl.this).endTransaction();
          }
        } finally {
          ConversationDao_Impl.accessDeleteListItemByIdStatement(ConversationDao_Impl.this).release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteMessageById(final String sessionId, final String msgId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = ConversationDao_Impl.accessDeleteMessageByIdStatement(ConversationDao_Impl.this).acquire();
        int _argIndex = 1;
        // Deletion needs both sessionId and msgId; a null in either binds NULL and matches no row.
        if (sessionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, sessionId);
        }
        _argIndex = 2;
        if (msgId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, msgId);
        }
        try {
          ConversationDao_Impl.accessDatabase(ConversationDao_Impl.this).beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            ConversationDao_Impl.accessDatabase(ConversationDao_Impl.this).setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            ConversationDao_Impl.accessDatabase(ConversationDao_Impl.this).endTransaction();
          }
        } finally {
          ConversationDao_Impl.accessDeleteMessageByIdStatement(ConversationDao_Impl.this).release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object clearUnavailableLocalImageUri(final String sessionId, final String msgId,
      final String expectedLocalUri, final String expectedRemoteUri,
      final int expectedStatus, final Continuation<? super Integer> $completion) {
    // The expected local URI, remote URI and status act as guards: the clear is meant to apply
    // only while the row still holds all three, and the returned count tells the caller whether it
    // did.
    final ConversationDao_Impl impl = this;
    // The check-and-clear runs inside a Room transaction.
    return RoomDatabaseKt.withTransaction(__db,
        continuation -> impl._lambda$clearUnavailableLocalImageUri$26(sessionId, msgId, expectedLocalUri,
            expectedRemoteUri, expectedStatus, continuation),
        $completion);
  }

  @Override
  public Object clearRealtimeDeliveryEvidence(final String sessionId, final List<String> msgIds,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // The IN list is built per call because its placeholder count depends on msgIds.size(), so
        // this statement cannot be precompiled and pooled.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE conversation_messages SET hasRealtimeDeliveryEvidence = 0 WHERE sessionId = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND msgId IN (");
        // msgIds must not be null. An empty list yields "IN ()", which SQLite accepts as matching
        // nothing, so the update returns 0.
        final int _inputSize = msgIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = ConversationDao_Impl.accessDatabase(ConversationDao_Impl.this).compileStatement(_sql);
        int _argIndex = 1;
        if (sessionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, sessionId);
        }
        // Placeholder 1 is the session; message ids fill placeholders 2 through size+1 in list
        // order. A null id binds NULL and cannot match.
        _argIndex = 2;
        for (String _item : msgIds) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        ConversationDao_Impl.accessDatabase(ConversationDao_Impl.this).beginTransaction();
        try {
          // The returned integer is the number of rows actually changed, letting callers tell
          // which evidence flags were really cleared.
          final Integer _result = _stmt.executeUpdateDelete();
          ConversationDao_Impl.accessDatabase(ConversationDao_Impl.this).setTransactionSuccessful();
          return _result;
        } finally {
          ConversationDao_Impl.accessDatabase(ConversationDao_Impl.this).endTransaction();
        }
      }
    }, $completion);
  }
}

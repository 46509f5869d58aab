package com.torlavel.social.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.torlavel.social.data.local.entities.ConversationListItemEntity;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation that maps rows of conversation_list_items to ConversationListItemEntity,
 * with each read run as a coroutine through CoroutinesRoom.
 */
public final class ConversationDao_Impl implements ConversationDao {
  private final RoomDatabase __db;

  @Override
  public Object getListItemBySessionId(final String sessionId,
      final Continuation<? super ConversationListItemEntity> $completion) {
    // LIMIT 1 makes this a single-row lookup, so when several rows share a sessionId only the
    // first the query returns is mapped and the rest are never read.
    final String _sql = "SELECT * FROM conversation_list_items WHERE sessionId = ? LIMIT 1";
    // The statement declares exactly one bind argument, which matches the single placeholder in
    // the SQL; changing the query's parameters means changing this count too.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null sessionId is bound as SQL NULL, and "sessionId = NULL" never matches in SQL, so a
    // null argument always yields a null result rather than rows whose sessionId is null.
    if (sessionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionId);
    }
    // The cancellation signal lets the query be interrupted when the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false argument marks this as a read outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ConversationListItemEntity>() {
      @Override
      @Nullable
      public ConversationListItemEntity call() throws Exception {
        // The cursor is opened inside call() so the query runs when CoroutinesRoom executes the
        // callable, not when this method is invoked.
        final Cursor _cursor = DBUtil.query(ConversationDao_Impl.getDb(ConversationDao_Impl.this), _statement, false, null);
        try {
          // Column indexes are looked up by name, so the order of columns in the table does not
          // matter, but any missing column throws here before a row is read.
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
          // This column is stored in snake_case unlike the others, so renaming the entity field
          // without keeping this column name breaks the lookup.
          final int _cursorIndexOfLastInboxEventTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_inbox_event_time_ms");
          final ConversationListItemEntity _result;
          // An empty result leaves _result null, which is why call() is marked @Nullable; callers
          // must treat a null entity as "no conversation for this session".
          if (_cursor.moveToFirst()) {
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final int _tmpInboxType;
            // Primitive columns such as inboxType are read without a null check, so a NULL in the
            // row becomes 0 instead of null.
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
            final String _tmp;
            // avatarUrls is stored as a single string and turned into a list by the message
            // converters; a NULL column is passed to the converter as null, so its handling of
            // null decides the list value.
            if (_cursor.isNull(_cursorIndexOfAvatarUrls)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfAvatarUrls);
            }
            final List<String> _tmpAvatarUrls;
            _tmpAvatarUrls = ConversationDao_Impl.getMessageConverters(ConversationDao_Impl.this).toStringList(_tmp);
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
            // Nullable numeric columns are read into boxed Long or Integer so that NULL stays
            // distinct from 0.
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
            // hasUnread is stored as an integer: NULL maps to null, 0 to false, and any other
            // value, for example 1 or 2, to true.
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfHasUnread)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfHasUnread);
            }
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
            // entryHasUnread follows the same three-way rule: NULL gives null, 0 gives false, and
            // anything else gives true.
            final Boolean _tmpEntryHasUnread;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfEntryHasUnread)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfEntryHasUnread);
            }
            _tmpEntryHasUnread = _tmp_2 == null ? null : _tmp_2 != 0;
            // markedUnread is converted the same way, keeping NULL apart from false.
            final Boolean _tmpMarkedUnread;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfMarkedUnread)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfMarkedUnread);
            }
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
            // localActionSettled is a primitive boolean, so a NULL column reads as 0 and becomes
            // false; only a non-zero value gives true.
            final boolean _tmpLocalActionSettled;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfLocalActionSettled);
            _tmpLocalActionSettled = _tmp_4 != 0;
            final long _tmpLocalActionBaseLastSeq;
            // localActionBaseLastSeq is read as a primitive long, so NULL turns into 0 here,
            // unlike the nullable sequence columns above.
            _tmpLocalActionBaseLastSeq = _cursor.getLong(_cursorIndexOfLocalActionBaseLastSeq);
            final Long _tmpHiddenAtSeq;
            if (_cursor.isNull(_cursorIndexOfHiddenAtSeq)) {
              _tmpHiddenAtSeq = null;
            } else {
              _tmpHiddenAtSeq = _cursor.getLong(_cursorIndexOfHiddenAtSeq);
            }
            final long _tmpLastInboxEventTimeMs;
            _tmpLastInboxEventTimeMs = _cursor.getLong(_cursorIndexOfLastInboxEventTimeMs);
            // Arguments are passed by position, so this order must track the entity constructor's
            // parameter order exactly; a swap between two fields of the same type would still
            // compile.
            _result = new ConversationListItemEntity(_tmpItemId,_tmpInboxType,_tmpParentItemId,_tmpSortTimeMs,_tmpTopWeight,_tmpInboxState,_tmpTitle,_tmpAvatarUrls,_tmpAvatarUrl,_tmpPreviewText,_tmpPreviewTimeMs,_tmpTimestampMs,_tmpCreateTimeMs,_tmpUpdateTimeMs,_tmpSessionId,_tmpSessionKind,_tmpReadSeq,_tmpLastSeq,_tmpSessionLastSeq,_tmpLastMsgId,_tmpLastMsgTimeMs,_tmpUnreadCount,_tmpHasUnread,_tmpUserMsgCount,_tmpMembersJson,_tmpPreviewMessagesJson,_tmpEntryUnreadCount,_tmpEntryHasUnread,_tmpMarkedUnread,_tmpLocalActionRevision,_tmpLocalActionId,_tmpLocalActionType,_tmpLocalActionSettled,_tmpLocalActionBaseLastSeq,_tmpHiddenAtSeq,_tmpLastInboxEventTimeMs);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor and the pooled statement are both released in finally, so they are freed
          // even when a column lookup throws. The statement is released only here, which means it
          // must not be reused after call() returns.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}

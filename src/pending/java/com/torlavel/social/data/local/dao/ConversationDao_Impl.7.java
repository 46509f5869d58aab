package com.torlavel.social.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.torlavel.social.data.local.entities.ConversationListItemEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.coroutines.Continuation;

public final class ConversationDao_Impl implements ConversationDao {
  private final RoomDatabase __db;

  // Loads the conversation list rows of one session kind that have a non-empty session id.
  @Override
  public Object getListItemsBySessionKind(final int kind,
      final Continuation<? super List<ConversationListItemEntity>> continuation) {
    // The empty-string test is needed as well as IS NOT NULL, because SQL treats '' as a value.
    // Without it, rows whose session id was stored as an empty string would be returned too.
    final String _sql = "SELECT * FROM conversation_list_items WHERE sessionKind = ? AND sessionId IS NOT NULL AND sessionId != ''";
    // The count of 1 must match the single placeholder in the query. SQLite bind indexes are
    // 1-based, so the kind is bound at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, kind);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The second argument is false, so the query runs outside a transaction, and the signal lets a
    // cancelled coroutine interrupt the query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ConversationListItemEntity>>() {
      @Override
      @NonNull
      public List<ConversationListItemEntity> call() throws Exception {
        // The final null means no extra cancellation signal is attached to the cursor query
        // itself.
        final Cursor _cursor = DBUtil.query(ConversationDao_Impl.getDb(ConversationDao_Impl.this), _statement, false, null);
        try {
          // Every column index is looked up once, before the loop, instead of once per row. Each
          // lookup throws if the column is absent, so a changed table schema fails here before any
          // row is mapped.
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
          // This column is looked up under its snake_case name, unlike the camelCase names used
          // for all the others.
          final int _cursorIndexOfLastInboxEventTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_inbox_event_time_ms");
          // The list is sized from the row count, so an empty result gives an empty list, never
          // null.
          final List<ConversationListItemEntity> _result = new ArrayList<ConversationListItemEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ConversationListItemEntity _item;
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final int _tmpInboxType;
            // Columns read with no null check go into primitive fields. If a stored value is NULL,
            // the cursor returns 0 for it.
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
            // The raw text is read into a temporary first because the entity takes the converted
            // list, not the string. The converter receives null when the column is NULL.
            final String _tmp;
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
            // Booleans are stored as integers, and any non-zero value counts as true. For example,
            // a stored 2 gives true and a stored 0 gives false. NULL stays null instead of
            // becoming false.
            if (_tmp_1 == null) {
              _tmpHasUnread = null;
            } else {
              _tmpHasUnread = _tmp_1 != 0;
            }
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
            if (_tmp_2 == null) {
              _tmpEntryHasUnread = null;
            } else {
              _tmpEntryHasUnread = _tmp_2 != 0;
            }
            final Boolean _tmpMarkedUnread;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfMarkedUnread)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfMarkedUnread);
            }
            if (_tmp_3 == null) {
              _tmpMarkedUnread = null;
            } else {
              _tmpMarkedUnread = _tmp_3 != 0;
            }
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
            // This flag has no null check: a NULL value reads as 0 and becomes false.
            final int _tmp_4;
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
            // The constructor arguments are positional, so their order must match the entity
            // constructor exactly. Swapping two arguments of the same type, such as two Long
            // sequence values, would still compile but put the values in the wrong fields.
            _item = new ConversationListItemEntity(_tmpItemId,_tmpInboxType,_tmpParentItemId,_tmpSortTimeMs,_tmpTopWeight,_tmpInboxState,_tmpTitle,_tmpAvatarUrls,_tmpAvatarUrl,_tmpPreviewText,_tmpPreviewTimeMs,_tmpTimestampMs,_tmpCreateTimeMs,_tmpUpdateTimeMs,_tmpSessionId,_tmpSessionKind,_tmpReadSeq,_tmpLastSeq,_tmpSessionLastSeq,_tmpLastMsgId,_tmpLastMsgTimeMs,_tmpUnreadCount,_tmpHasUnread,_tmpUserMsgCount,_tmpMembersJson,_tmpPreviewMessagesJson,_tmpEntryUnreadCount,_tmpEntryHasUnread,_tmpMarkedUnread,_tmpLocalActionRevision,_tmpLocalActionId,_tmpLocalActionType,_tmpLocalActionSettled,_tmpLocalActionBaseLastSeq,_tmpHiddenAtSeq,_tmpLastInboxEventTimeMs);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released only after the cursor is closed and every row has been read,
          // because the cursor stays bound to it until then. Releasing it earlier would hand the
          // pooled statement to another query while this one is still reading.
          _statement.release();
        }
      }
    }, continuation);
  }
}

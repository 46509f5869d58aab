package com.torlavel.social.data.local.dao;

import android.database.Cursor;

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

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ConversationDao_Impl implements ConversationDao {
  private final RoomDatabase __db;

  @Override
  @NonNull
  public Flow<List<ConversationListItemEntity>> observeHomeListItems() {
    // Only top-level rows are listed: a parent id that is NULL or empty counts as no parent, and
    // only rows with inboxState 1 are kept. Rows with no topWeight sort as weight 0, so a negative
    // weight sinks below unweighted rows. Within a weight, newer sortTimeMs comes first; for
    // example, weights 5, null and 5 with times 10, 30 and 20 come out as (5,20), (5,10),
    // (null,30).
    final String _sql = "SELECT * FROM conversation_list_items WHERE (parentItemId IS NULL OR parentItemId = '') AND inboxState = 1 ORDER BY COALESCE(topWeight, 0) DESC, sortTimeMs DESC";
    // The query has no bind arguments, so the pooled statement is acquired with zero parameters.
    // It is shared by every run of the flow, and its release is tied to the callable's finalizer
    // rather than to any single emission.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The flow re-runs the query whenever the conversation_list_items table is invalidated. If the
    // query reads another table, that table must be added to this array, or changes to it will not
    // push a new list. The true flag makes every run go through a transaction.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"conversation_list_items"}, new Callable<List<ConversationListItemEntity>>() {
      @Override
      public void finalize() {
        // This is the only place the statement goes back to the pool. It runs when the callable is
        // collected, not when a collector stops.
        _statement.release();
      }

      @Override
      @NonNull
      public List<ConversationListItemEntity> call() throws Exception {
        // The read is wrapped in a transaction to match the flag passed to createFlow, so every
        // row in one emitted list comes from a single consistent snapshot.
        ConversationDao_Impl.getDatabase(ConversationDao_Impl.this).beginTransaction();
        try {
          // The false flag means no cancellation signal is passed, so a query that has started
          // runs to the end even if the collector goes away.
          final Cursor _cursor = DBUtil.query(ConversationDao_Impl.getDatabase(ConversationDao_Impl.this), _statement, false, null);
          try {
            // Every column is looked up by name and throws if it is missing. A renamed or dropped
            // column in the entity or table fails here on the first emission, not silently.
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
            // This column uses a snake_case name while every other column is camelCase. The string
            // must match the declared column name exactly.
            final int _cursorIndexOfLastInboxEventTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_inbox_event_time_ms");
            // The count only sizes the list; the loop below decides how many entries are added. An
            // empty result yields an empty list, not null.
            final List<ConversationListItemEntity> _result = new ArrayList<ConversationListItemEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final String _tmpItemId;
              if (_cursor.isNull(_cursorIndexOfItemId)) {
                _tmpItemId = null;
              } else {
                _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
              }
              final int _tmpInboxType;
              // A non-null primitive column: if SQL NULL is stored here, getInt returns 0 rather
              // than failing. The same holds for the other fields read without an isNull check.
              _tmpInboxType = _cursor.getInt(_cursorIndexOfInboxType);
              final String _tmpParentItemId;
              if (_cursor.isNull(_cursorIndexOfParentItemId)) {
                _tmpParentItemId = null;
              } else {
                // An empty string is kept as an empty string. Only the query treats it the same as
                // NULL.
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
              if (_cursor.isNull(_cursorIndexOfAvatarUrls)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfAvatarUrls);
              }
              // The raw text, which may be null, goes straight to the converter. Any null or parse
              // handling belongs to toStringList, not to this method.
              final List<String> _tmpAvatarUrls = ConversationDao_Impl.getMessageConverters(ConversationDao_Impl.this).toStringList(_tmp);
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
              if (_tmp_1 == null) {
                _tmpHasUnread = null;
              } else {
                // Booleans are stored as integers: any nonzero value reads as true. A NULL stays
                // null, so "unknown" remains different from false.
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
              // Read without a null check, so a NULL revision arrives as 0.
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
              _tmp_4 = _cursor.getInt(_cursorIndexOfLocalActionSettled);
              // Unlike the nullable flags above, this one is a primitive boolean. Both NULL and 0
              // read as false.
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
              // A NULL event time reads as 0 here.
              _tmpLastInboxEventTimeMs = _cursor.getLong(_cursorIndexOfLastInboxEventTimeMs);
              // The constructor arguments are positional. Their order must follow the entity
              // constructor exactly, and many adjacent arguments share a type, so a swap would
              // still compile.
              _result.add(new ConversationListItemEntity(_tmpItemId,_tmpInboxType,_tmpParentItemId,_tmpSortTimeMs,_tmpTopWeight,_tmpInboxState,_tmpTitle,_tmpAvatarUrls,_tmpAvatarUrl,_tmpPreviewText,_tmpPreviewTimeMs,_tmpTimestampMs,_tmpCreateTimeMs,_tmpUpdateTimeMs,_tmpSessionId,_tmpSessionKind,_tmpReadSeq,_tmpLastSeq,_tmpSessionLastSeq,_tmpLastMsgId,_tmpLastMsgTimeMs,_tmpUnreadCount,_tmpHasUnread,_tmpUserMsgCount,_tmpMembersJson,_tmpPreviewMessagesJson,_tmpEntryUnreadCount,_tmpEntryHasUnread,_tmpMarkedUnread,_tmpLocalActionRevision,_tmpLocalActionId,_tmpLocalActionType,_tmpLocalActionSettled,_tmpLocalActionBaseLastSeq,_tmpHiddenAtSeq,_tmpLastInboxEventTimeMs));
            }
            // The transaction is marked successful only after every row has mapped. An exception
            // in any converter rolls the read back, and no list is emitted.
            ConversationDao_Impl.getDatabase(ConversationDao_Impl.this).setTransactionSuccessful();
            return _result;
          } finally {
            // The cursor is closed before the transaction ends, because it is nested inside that
            // try block.
            _cursor.close();
          }
        } finally {
          // This runs on every path, including exceptions thrown while mapping, so the database is
          // never left inside an open transaction.
          ConversationDao_Impl.getDatabase(ConversationDao_Impl.this).endTransaction();
        }
      }
    });
  }

}

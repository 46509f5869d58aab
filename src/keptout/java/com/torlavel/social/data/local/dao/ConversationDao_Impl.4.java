/*
 * Pages the conversation-list rows stored under one parent item and turns each page's cursor rows
 * into ConversationListItemEntity objects. The DAO holds the database and one MessageConverters
 * instance. getBoxItemsPagingSource binds the parent id into a one-argument query and hands the
 * statement and database to a LimitOffsetPagingSource, which runs each page as a LIMIT/OFFSET
 * query and calls convertRows on the resulting cursor. The convertRows override resolves column
 * positions by name, reads each row field by field, and converts the stored avatar list text
 * through the shared converters object, which it reaches with the static accessor at the end.
 */
package com.torlavel.social.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.PagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.torlavel.social.data.database.MessageConverters;
import com.torlavel.social.data.local.entities.ConversationHomeRefreshActionSnapshot;
import com.torlavel.social.data.local.entities.ConversationListItemEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.coroutines.Continuation;

/**
 * Implements the DAO interface with a single paging query. Each DAO instance owns its own
 * converters object, while the database is supplied from outside.
 */
public final class ConversationDao_Impl implements ConversationDao {
  /**
   * Created once per DAO and reused for every row of every page through getMessageConverters. The
   * avatarUrls column cannot be turned into a list without it.
   */
  private final MessageConverters __messageConverters = new MessageConverters();
  /**
   * The paging source both runs its page queries on this database and relies on it to report
   * writes to conversation_list_items, so the invalidation and the data come from the same
   * instance.
   */
  private final RoomDatabase __db;

  /**
   * Only stores the database. No query is built or run until a paging source is requested.
   */
  public ConversationDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Each call acquires a new statement and returns a new paging source, keyed by Integer row
   * offsets. Two calls therefore never share a statement or a source.
   */
  @Override
  public PagingSource<Integer, ConversationListItemEntity> getBoxItemsPagingSource(
      final String parentItemId) {
    // Rows with a NULL topWeight sort as weight 0, so pinned items with a positive weight come
    // first and the rest fall back to newest sortTimeMs. A negative topWeight would sort below
    // every unweighted row.
    final String _sql = "SELECT * FROM conversation_list_items WHERE parentItemId = ? ORDER BY COALESCE(topWeight, 0) DESC, sortTimeMs DESC";
    // The pooled statement is sized for the single '?' in the WHERE clause. Adding another
    // placeholder means raising this count and binding the extra index as well.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite bind positions start at 1, and position 1 is the parentItemId placeholder.
    int _argIndex = 1;
    // Binding NULL here makes the WHERE clause "parentItemId = NULL", which SQLite never treats as
    // true, so a null parentItemId yields an empty page rather than the top-level items.
    if (parentItemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The id is bound as text, so only rows whose stored parentItemId compares equal to this
      // string are paged.
      _statement.bindString(_argIndex, parentItemId);
    }
    // The paging source watches conversation_list_items, so any write to that table invalidates it
    // and the pager reloads from a fresh LIMIT/OFFSET query.
    return new LimitOffsetPagingSource<ConversationListItemEntity>(_statement, __db, "conversation_list_items") {
      // Receives the cursor for one page only, already limited and offset by the paging source. It
      // returns one entity per row, in cursor order.
      @Override
      @NonNull
      public List<ConversationListItemEntity> convertRows(@NonNull final Cursor cursor) {
        // Columns are looked up by name because the query uses SELECT *; a renamed or dropped
        // column throws here instead of reading the wrong field.
        final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(cursor, "itemId");
        final int _cursorIndexOfInboxType = CursorUtil.getColumnIndexOrThrow(cursor, "inboxType");
        final int _cursorIndexOfParentItemId = CursorUtil.getColumnIndexOrThrow(cursor, "parentItemId");
        final int _cursorIndexOfSortTimeMs = CursorUtil.getColumnIndexOrThrow(cursor, "sortTimeMs");
        final int _cursorIndexOfTopWeight = CursorUtil.getColumnIndexOrThrow(cursor, "topWeight");
        final int _cursorIndexOfInboxState = CursorUtil.getColumnIndexOrThrow(cursor, "inboxState");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
        final int _cursorIndexOfAvatarUrls = CursorUtil.getColumnIndexOrThrow(cursor, "avatarUrls");
        final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(cursor, "avatarUrl");
        final int _cursorIndexOfPreviewText = CursorUtil.getColumnIndexOrThrow(cursor, "previewText");
        final int _cursorIndexOfPreviewTimeMs = CursorUtil.getColumnIndexOrThrow(cursor, "previewTimeMs");
        final int _cursorIndexOfTimestampMs = CursorUtil.getColumnIndexOrThrow(cursor, "timestampMs");
        final int _cursorIndexOfCreateTimeMs = CursorUtil.getColumnIndexOrThrow(cursor, "createTimeMs");
        final int _cursorIndexOfUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(cursor, "updateTimeMs");
        final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(cursor, "sessionId");
        final int _cursorIndexOfSessionKind = CursorUtil.getColumnIndexOrThrow(cursor, "sessionKind");
        final int _cursorIndexOfReadSeq = CursorUtil.getColumnIndexOrThrow(cursor, "readSeq");
        final int _cursorIndexOfLastSeq = CursorUtil.getColumnIndexOrThrow(cursor, "lastSeq");
        final int _cursorIndexOfSessionLastSeq = CursorUtil.getColumnIndexOrThrow(cursor, "sessionLastSeq");
        final int _cursorIndexOfLastMsgId = CursorUtil.getColumnIndexOrThrow(cursor, "lastMsgId");
        final int _cursorIndexOfLastMsgTimeMs = CursorUtil.getColumnIndexOrThrow(cursor, "lastMsgTimeMs");
        final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(cursor, "unreadCount");
        final int _cursorIndexOfHasUnread = CursorUtil.getColumnIndexOrThrow(cursor, "hasUnread");
        final int _cursorIndexOfUserMsgCount = CursorUtil.getColumnIndexOrThrow(cursor, "userMsgCount");
        final int _cursorIndexOfMembersJson = CursorUtil.getColumnIndexOrThrow(cursor, "membersJson");
        final int _cursorIndexOfPreviewMessagesJson = CursorUtil.getColumnIndexOrThrow(cursor, "previewMessagesJson");
        final int _cursorIndexOfEntryUnreadCount = CursorUtil.getColumnIndexOrThrow(cursor, "entryUnreadCount");
        final int _cursorIndexOfEntryHasUnread = CursorUtil.getColumnIndexOrThrow(cursor, "entryHasUnread");
        final int _cursorIndexOfMarkedUnread = CursorUtil.getColumnIndexOrThrow(cursor, "markedUnread");
        final int _cursorIndexOfLocalActionRevision = CursorUtil.getColumnIndexOrThrow(cursor, "localActionRevision");
        final int _cursorIndexOfLocalActionId = CursorUtil.getColumnIndexOrThrow(cursor, "localActionId");
        final int _cursorIndexOfLocalActionType = CursorUtil.getColumnIndexOrThrow(cursor, "localActionType");
        final int _cursorIndexOfLocalActionSettled = CursorUtil.getColumnIndexOrThrow(cursor, "localActionSettled");
        final int _cursorIndexOfLocalActionBaseLastSeq = CursorUtil.getColumnIndexOrThrow(cursor, "localActionBaseLastSeq");
        final int _cursorIndexOfHiddenAtSeq = CursorUtil.getColumnIndexOrThrow(cursor, "hiddenAtSeq");
        // This column is stored as last_inbox_event_time_ms rather than in the camelCase form used
        // by every other lookup here. The lookup has to use the stored name, or it throws on every
        // page.
        final int _cursorIndexOfLastInboxEventTimeMs = CursorUtil.getColumnIndexOrThrow(cursor, "last_inbox_event_time_ms");
        // Capacity is taken from the page cursor's row count, which is bounded by the page LIMIT,
        // not by the table size.
        final List<ConversationListItemEntity> _result = new ArrayList<ConversationListItemEntity>(cursor.getCount());
        // moveToNext returns false once the rows run out. A page with no rows therefore skips the
        // loop and returns the empty, presized list.
        while (cursor.moveToNext()) {
          final ConversationListItemEntity _item;
          final String _tmpItemId;
          // Each nullable text or boxed-number column is checked with isNull before it is read, so
          // a SQL NULL reaches the entity as Java null rather than as an empty string or 0.
          if (cursor.isNull(_cursorIndexOfItemId)) {
            _tmpItemId = null;
          } else {
            _tmpItemId = cursor.getString(_cursorIndexOfItemId);
          }
          final int _tmpInboxType;
          // Columns read without an isNull check (inboxType, sortTimeMs, inboxState, the create
          // and update times, localActionRevision, localActionSettled, localActionBaseLastSeq,
          // last_inbox_event_time_ms) go into primitives, so a stored NULL would come back as 0 or
          // false.
          _tmpInboxType = cursor.getInt(_cursorIndexOfInboxType);
          final String _tmpParentItemId;
          if (cursor.isNull(_cursorIndexOfParentItemId)) {
            _tmpParentItemId = null;
          } else {
            _tmpParentItemId = cursor.getString(_cursorIndexOfParentItemId);
          }
          final long _tmpSortTimeMs;
          // sortTimeMs is the second ORDER BY key and only decides order among rows that share the
          // same effective topWeight.
          _tmpSortTimeMs = cursor.getLong(_cursorIndexOfSortTimeMs);
          // topWeight keeps its null here even though the query treats NULL as 0 for sorting. For
          // example, rows A (weight 5, time 100), B (null, 300), C (2, 50) and D (null, 200) come
          // out as A, C, B, D. The entities for B and D still carry a null weight.
          final Integer _tmpTopWeight;
          if (cursor.isNull(_cursorIndexOfTopWeight)) {
            _tmpTopWeight = null;
          } else {
            _tmpTopWeight = cursor.getInt(_cursorIndexOfTopWeight);
          }
          final int _tmpInboxState;
          _tmpInboxState = cursor.getInt(_cursorIndexOfInboxState);
          final String _tmpTitle;
          if (cursor.isNull(_cursorIndexOfTitle)) {
            _tmpTitle = null;
          } else {
            _tmpTitle = cursor.getString(_cursorIndexOfTitle);
          }
          final List<String> _tmpAvatarUrls;
          // Holds the raw stored text of the avatar list before conversion, and stays null when
          // the column is NULL.
          final String _tmp;
          if (cursor.isNull(_cursorIndexOfAvatarUrls)) {
            _tmp = null;
          } else {
            _tmp = cursor.getString(_cursorIndexOfAvatarUrls);
          }
          // The raw avatarUrls text, possibly null, is handed to the shared converter, which
          // decides what a null or empty stored list becomes.
          _tmpAvatarUrls = ConversationDao_Impl.getMessageConverters(ConversationDao_Impl.this).toStringList(_tmp);
          final String _tmpAvatarUrl;
          if (cursor.isNull(_cursorIndexOfAvatarUrl)) {
            _tmpAvatarUrl = null;
          } else {
            _tmpAvatarUrl = cursor.getString(_cursorIndexOfAvatarUrl);
          }
          final String _tmpPreviewText;
          if (cursor.isNull(_cursorIndexOfPreviewText)) {
            _tmpPreviewText = null;
          } else {
            _tmpPreviewText = cursor.getString(_cursorIndexOfPreviewText);
          }
          // previewTimeMs and timestampMs are nullable Longs, unlike createTimeMs and updateTimeMs
          // further down, so a missing time stays null instead of reading as 0.
          final Long _tmpPreviewTimeMs;
          if (cursor.isNull(_cursorIndexOfPreviewTimeMs)) {
            _tmpPreviewTimeMs = null;
          } else {
            _tmpPreviewTimeMs = cursor.getLong(_cursorIndexOfPreviewTimeMs);
          }
          final Long _tmpTimestampMs;
          if (cursor.isNull(_cursorIndexOfTimestampMs)) {
            _tmpTimestampMs = null;
          } else {
            _tmpTimestampMs = cursor.getLong(_cursorIndexOfTimestampMs);
          }
          final long _tmpCreateTimeMs;
          _tmpCreateTimeMs = cursor.getLong(_cursorIndexOfCreateTimeMs);
          final long _tmpUpdateTimeMs;
          _tmpUpdateTimeMs = cursor.getLong(_cursorIndexOfUpdateTimeMs);
          final String _tmpSessionId;
          if (cursor.isNull(_cursorIndexOfSessionId)) {
            _tmpSessionId = null;
          } else {
            _tmpSessionId = cursor.getString(_cursorIndexOfSessionId);
          }
          final Integer _tmpSessionKind;
          if (cursor.isNull(_cursorIndexOfSessionKind)) {
            _tmpSessionKind = null;
          } else {
            _tmpSessionKind = cursor.getInt(_cursorIndexOfSessionKind);
          }
          // readSeq, lastSeq and sessionLastSeq are each read into a nullable Long, so an absent
          // sequence stays distinct from sequence 0.
          final Long _tmpReadSeq;
          if (cursor.isNull(_cursorIndexOfReadSeq)) {
            _tmpReadSeq = null;
          } else {
            _tmpReadSeq = cursor.getLong(_cursorIndexOfReadSeq);
          }
          final Long _tmpLastSeq;
          if (cursor.isNull(_cursorIndexOfLastSeq)) {
            _tmpLastSeq = null;
          } else {
            _tmpLastSeq = cursor.getLong(_cursorIndexOfLastSeq);
          }
          final Long _tmpSessionLastSeq;
          if (cursor.isNull(_cursorIndexOfSessionLastSeq)) {
            _tmpSessionLastSeq = null;
          } else {
            _tmpSessionLastSeq = cursor.getLong(_cursorIndexOfSessionLastSeq);
          }
          final String _tmpLastMsgId;
          if (cursor.isNull(_cursorIndexOfLastMsgId)) {
            _tmpLastMsgId = null;
          } else {
            _tmpLastMsgId = cursor.getString(_cursorIndexOfLastMsgId);
          }
          final Long _tmpLastMsgTimeMs;
          if (cursor.isNull(_cursorIndexOfLastMsgTimeMs)) {
            _tmpLastMsgTimeMs = null;
          } else {
            _tmpLastMsgTimeMs = cursor.getLong(_cursorIndexOfLastMsgTimeMs);
          }
          // unreadCount is kept separately from the hasUnread flag, and either one can be null
          // independently of the other.
          final Integer _tmpUnreadCount;
          if (cursor.isNull(_cursorIndexOfUnreadCount)) {
            _tmpUnreadCount = null;
          } else {
            _tmpUnreadCount = cursor.getInt(_cursorIndexOfUnreadCount);
          }
          final Boolean _tmpHasUnread;
          final Integer _tmp_1;
          if (cursor.isNull(_cursorIndexOfHasUnread)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = cursor.getInt(_cursorIndexOfHasUnread);
          }
          // hasUnread is kept tri-state: NULL stays null, while any non-zero integer, not only 1,
          // reads as true.
          if (_tmp_1 == null) {
            _tmpHasUnread = null;
          } else {
            _tmpHasUnread = _tmp_1 != 0;
          }
          final Integer _tmpUserMsgCount;
          if (cursor.isNull(_cursorIndexOfUserMsgCount)) {
            _tmpUserMsgCount = null;
          } else {
            _tmpUserMsgCount = cursor.getInt(_cursorIndexOfUserMsgCount);
          }
          final String _tmpMembersJson;
          if (cursor.isNull(_cursorIndexOfMembersJson)) {
            _tmpMembersJson = null;
          } else {
            _tmpMembersJson = cursor.getString(_cursorIndexOfMembersJson);
          }
          final String _tmpPreviewMessagesJson;
          if (cursor.isNull(_cursorIndexOfPreviewMessagesJson)) {
            _tmpPreviewMessagesJson = null;
          } else {
            _tmpPreviewMessagesJson = cursor.getString(_cursorIndexOfPreviewMessagesJson);
          }
          final Integer _tmpEntryUnreadCount;
          if (cursor.isNull(_cursorIndexOfEntryUnreadCount)) {
            _tmpEntryUnreadCount = null;
          } else {
            _tmpEntryUnreadCount = cursor.getInt(_cursorIndexOfEntryUnreadCount);
          }
          // entryHasUnread goes through the same three-state conversion as hasUnread. A stored 2
          // gives true, 0 gives false, and NULL gives null.
          final Boolean _tmpEntryHasUnread;
          final Integer _tmp_2;
          if (cursor.isNull(_cursorIndexOfEntryHasUnread)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = cursor.getInt(_cursorIndexOfEntryHasUnread);
          }
          if (_tmp_2 == null) {
            _tmpEntryHasUnread = null;
          } else {
            _tmpEntryHasUnread = _tmp_2 != 0;
          }
          // markedUnread is also three-state, so a row that never had the flag written can be told
          // apart from one explicitly set to false.
          final Boolean _tmpMarkedUnread;
          final Integer _tmp_3;
          if (cursor.isNull(_cursorIndexOfMarkedUnread)) {
            _tmp_3 = null;
          } else {
            _tmp_3 = cursor.getInt(_cursorIndexOfMarkedUnread);
          }
          if (_tmp_3 == null) {
            _tmpMarkedUnread = null;
          } else {
            _tmpMarkedUnread = _tmp_3 != 0;
          }
          final long _tmpLocalActionRevision;
          // localActionRevision is a primitive long, so a row with no revision stored reads as
          // revision 0.
          _tmpLocalActionRevision = cursor.getLong(_cursorIndexOfLocalActionRevision);
          final String _tmpLocalActionId;
          if (cursor.isNull(_cursorIndexOfLocalActionId)) {
            _tmpLocalActionId = null;
          } else {
            _tmpLocalActionId = cursor.getString(_cursorIndexOfLocalActionId);
          }
          final Integer _tmpLocalActionType;
          if (cursor.isNull(_cursorIndexOfLocalActionType)) {
            _tmpLocalActionType = null;
          } else {
            _tmpLocalActionType = cursor.getInt(_cursorIndexOfLocalActionType);
          }
          final boolean _tmpLocalActionSettled;
          final int _tmp_4;
          _tmp_4 = cursor.getInt(_cursorIndexOfLocalActionSettled);
          // localActionSettled is a primitive, so NULL and 0 both read as not settled.
          _tmpLocalActionSettled = _tmp_4 != 0;
          final long _tmpLocalActionBaseLastSeq;
          // localActionBaseLastSeq is a primitive and reads NULL as 0, whereas hiddenAtSeq just
          // below stays a nullable Long and keeps its null.
          _tmpLocalActionBaseLastSeq = cursor.getLong(_cursorIndexOfLocalActionBaseLastSeq);
          final Long _tmpHiddenAtSeq;
          if (cursor.isNull(_cursorIndexOfHiddenAtSeq)) {
            _tmpHiddenAtSeq = null;
          } else {
            _tmpHiddenAtSeq = cursor.getLong(_cursorIndexOfHiddenAtSeq);
          }
          final long _tmpLastInboxEventTimeMs;
          _tmpLastInboxEventTimeMs = cursor.getLong(_cursorIndexOfLastInboxEventTimeMs);
          // Argument order must match the entity constructor exactly; several neighbours share a
          // type (Long seq fields, Integer counts), so a swap would compile and silently misassign
          // values.
          _item = new ConversationListItemEntity(_tmpItemId,_tmpInboxType,_tmpParentItemId,_tmpSortTimeMs,_tmpTopWeight,_tmpInboxState,_tmpTitle,_tmpAvatarUrls,_tmpAvatarUrl,_tmpPreviewText,_tmpPreviewTimeMs,_tmpTimestampMs,_tmpCreateTimeMs,_tmpUpdateTimeMs,_tmpSessionId,_tmpSessionKind,_tmpReadSeq,_tmpLastSeq,_tmpSessionLastSeq,_tmpLastMsgId,_tmpLastMsgTimeMs,_tmpUnreadCount,_tmpHasUnread,_tmpUserMsgCount,_tmpMembersJson,_tmpPreviewMessagesJson,_tmpEntryUnreadCount,_tmpEntryHasUnread,_tmpMarkedUnread,_tmpLocalActionRevision,_tmpLocalActionId,_tmpLocalActionType,_tmpLocalActionSettled,_tmpLocalActionBaseLastSeq,_tmpHiddenAtSeq,_tmpLastInboxEventTimeMs);
          // Entities are appended in cursor order, which is the query's ORDER BY order.
          _result.add(_item);
        }
        // With a page LIMIT of 20 and an offset of 40, for example, this list holds rows 41 to 60
        // of the weight-then-time ordering for the requested parent.
        return _result;
      }
    };
  }
  /**
   * Lets the anonymous paging-source subclass reach the private converters field through its
   * enclosing DAO. It returns the same instance on every call.
   */
  static MessageConverters getMessageConverters(ConversationDao_Impl impl) { return impl.__messageConverters; }
}

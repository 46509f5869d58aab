package com.torlavel.social.data.local.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.torlavel.social.data.local.entities.ConversationHomeRefreshActionSnapshot;
import com.torlavel.social.data.local.entities.ConversationHomeRefreshSnapshot;
import com.torlavel.social.data.local.entities.ConversationListItemEntity;
import com.torlavel.social.model.conversation.ConversationInboxState;
import com.torlavel.social.model.conversation.InboxRef;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room DAO implementation. Every write goes through the shared database `__db`, either as a single
 * transaction or inside a Room `withTransaction` block, so that readers observing
 * `conversation_list_items` never see a half-applied merge.
 */
public final class ConversationDao_Impl implements ConversationDao {
    private final RoomDatabase __db;

    @Override
    public Object markSendingMessagesAsRetryable(int sendingStatus, int retryableStatus,
            Continuation<? super Integer> continuation) {
        // Runs on Room's write executor because the second argument is true. The Integer returned
        // is the number of rows that the UPDATE changed. It is 0 when no row had the sending
        // status, and that is not treated as an error.
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            @NonNull
            public Integer call() throws Exception {
                // The statement is taken from a shared, reusable holder. It has to be handed back
                // in the outer finally block, even when the update throws, or later calls cannot
                // reuse it.
                SupportSQLiteStatement statement = ConversationDao_Impl.getMarkSendingMessagesAsRetryableStatement(ConversationDao_Impl.this).acquire();
                // Bind order follows the placeholders in the SQL. Placeholder 1 is the new
                // (retryable) status and placeholder 2 is the status being matched. If these two
                // are swapped, the update would match rows by the retryable value and flip them to
                // sending.
                statement.bindLong(1, retryableStatus);
                statement.bindLong(2, sendingStatus);
                Integer updatedRows;
                try {
                    // The transaction is nested inside the try that releases the statement. That
                    // way `endTransaction` always runs before the statement is returned to its
                    // holder.
                    ConversationDao_Impl.getDatabase(ConversationDao_Impl.this).beginTransaction();
                    try {
                        updatedRows = statement.executeUpdateDelete();
                        // If `executeUpdateDelete` throws, this line is never reached.
                        // `endTransaction` then rolls the update back rather than committing a
                        // partial write.
                        ConversationDao_Impl.getDatabase(ConversationDao_Impl.this).setTransactionSuccessful();
                    } finally {
                        ConversationDao_Impl.getDatabase(ConversationDao_Impl.this).endTransaction();
                    }
                } finally {
                    ConversationDao_Impl.getMarkSendingMessagesAsRetryableStatement(ConversationDao_Impl.this).release(statement);
                }
                return updatedRows;
            }
        }, continuation);
    }

    @Override
    public Object mergeBoxListItems(String parentItemId, List<ConversationListItemEntity> entities,
            String authoritativeUserId, ConversationHomeRefreshSnapshot refreshSnapshot,
            boolean clearMissingLocalArtifacts, Continuation<? super Boolean> continuation) {
        ConversationDao_Impl impl = this;
        // The merge logic runs inside `withTransaction`, so any reads and writes it makes against
        // the list items happen atomically. The Boolean result is whatever the merge body returns.
        // When `clearMissingLocalArtifacts` is set, the merge may also change rows that are absent
        // from `entities`, so those changes share the same all-or-nothing commit.
        return RoomDatabaseKt.withTransaction(__db,
                transactionContinuation -> impl._lambda$mergeBoxListItems$21(parentItemId, entities,
                        authoritativeUserId, refreshSnapshot, clearMissingLocalArtifacts, transactionContinuation),
                continuation);
    }

    @Override
    public Object mergeHomeListItems(List<ConversationListItemEntity> entities, Continuation<? super Unit> continuation) {
        ConversationDao_Impl impl = this;
        // All entities are merged in one transaction. A failure part way through leaves the home
        // list as it was before the call. An empty list still opens and commits a transaction.
        return RoomDatabaseKt.withTransaction(__db,
                transactionContinuation -> impl._lambda$mergeHomeListItems$5(entities, transactionContinuation),
                continuation);
    }

    @Override
    public Object mergeInboxChangedListItems(List<ConversationListItemEntity> entities, long eventTimeMs,
            Continuation<? super ConversationInboxChangedListMergeResult> continuation) {
        ConversationDao_Impl impl = this;
        // `eventTimeMs` goes to the merge body together with the entities, inside the same
        // transaction. That lets the comparison against the stored event time and the write that
        // follows it happen with no other writer in between.
        return RoomDatabaseKt.withTransaction(__db,
                transactionContinuation -> impl._lambda$mergeInboxChangedListItems$11(entities, eventTimeMs,
                        transactionContinuation),
                continuation);
    }

    @Override
    public Object mergeInboxChangedState(InboxRef inboxRef, ConversationInboxState state, long eventTimeMs,
            Continuation<? super ConversationInboxChangedStateMergeResult> continuation) {
        ConversationDao_Impl impl = this;
        // The state merge for a single inbox is transactional for the same reason: reading the
        // current row and deciding whether `eventTimeMs` supersedes it must not interleave with
        // another writer.
        return RoomDatabaseKt.withTransaction(__db,
                transactionContinuation -> impl._lambda$mergeInboxChangedState$12(inboxRef, state, eventTimeMs,
                        transactionContinuation),
                continuation);
    }

    @Override
    public Object mergeListItemWithActionSnapshot(ConversationListItemEntity merged,
            ConversationHomeRefreshActionSnapshot snapshot, boolean applySnapshot,
            Continuation<? super ConversationListItemEntity> continuation) {
        ConversationDao_Impl impl = this;
        // `applySnapshot` is passed through unchanged. The returned entity is the result the merge
        // body produces inside the transaction, and it may differ from `merged`.
        return RoomDatabaseKt.withTransaction(__db,
                transactionContinuation -> impl._lambda$mergeListItemWithActionSnapshot$10(merged, snapshot,
                        applySnapshot, transactionContinuation),
                continuation);
    }

    @Override
    public Flow<List<ConversationListItemEntity>> observeBoxListItems(String parentItemId) {
        // Pinned rows come first. A null `topWeight` sorts as 0, so unpinned rows rank as if their
        // weight were zero, and ties are broken by newest `sortTimeMs`. For example, weights (5,
        // null, 0) with times (1, 9, 3) give the order 5/1, then null/9, then 0/3.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM conversation_list_items WHERE parentItemId = ? ORDER BY COALESCE(topWeight, 0) DESC, sortTimeMs DESC",
                1);
        // A null parent binds SQL NULL, and `parentItemId = NULL` is never true. A null argument
        // therefore produces a flow that only ever emits empty lists; it does not return the root
        // items.
        if (parentItemId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, parentItemId);
        }
        // The flow re-runs `call()` whenever `conversation_list_items` is invalidated. The query
        // is not run inside a transaction, as the false argument shows.
        return CoroutinesRoom.createFlow(__db, false, new String[]{"conversation_list_items"},
                new Callable<List<ConversationListItemEntity>>() {
            @Override
            public void finalize() {
                _statement.release();
            }

            @Override
            @NonNull
            public List<ConversationListItemEntity> call() throws Exception {
                // The query is executed again on every emission using the same bound statement.
                // The binding done above therefore has to stay valid for the whole life of the
                // flow.
                Cursor cursor = DBUtil.query(ConversationDao_Impl.getDatabase(ConversationDao_Impl.this), _statement, false,
                        null);
                ArrayList<ConversationListItemEntity> items;
                try {
                    // Each column is looked up by name and the lookup throws if it is missing. A
                    // schema rename of any of these columns fails here at read time instead of
                    // silently reading the wrong field.
                    int itemIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "itemId");
                    int inboxTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inboxType");
                    int parentItemIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "parentItemId");
                    int sortTimeMsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sortTimeMs");
                    int topWeightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "topWeight");
                    int inboxStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inboxState");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int avatarUrlsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "avatarUrls");
                    int avatarUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "avatarUrl");
                    int previewTextIndex = CursorUtil.getColumnIndexOrThrow(cursor, "previewText");
                    int previewTimeMsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "previewTimeMs");
                    int timestampMsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestampMs");
                    int createTimeMsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "createTimeMs");
                    int updateTimeMsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updateTimeMs");
                    int sessionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sessionId");
                    int sessionKindIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sessionKind");
                    int readSeqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "readSeq");
                    int lastSeqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastSeq");
                    int sessionLastSeqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sessionLastSeq");
                    int lastMsgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastMsgId");
                    int lastMsgTimeMsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastMsgTimeMs");
                    int unreadCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "unreadCount");
                    int hasUnreadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hasUnread");
                    int userMsgCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "userMsgCount");
                    int membersJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "membersJson");
                    int previewMessagesJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "previewMessagesJson");
                    int entryUnreadCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "entryUnreadCount");
                    int entryHasUnreadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "entryHasUnread");
                    int markedUnreadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "markedUnread");
                    int localActionRevisionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localActionRevision");
                    int localActionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localActionId");
                    int localActionTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localActionType");
                    int localActionSettledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localActionSettled");
                    int localActionBaseLastSeqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "localActionBaseLastSeq");
                    int hiddenAtSeqIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hiddenAtSeq");
                    // This column uses a snake_case name, unlike the others, so renaming the
                    // entity field alone will not match it.
                    int lastInboxEventTimeMsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_inbox_event_time_ms");
                    items = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String itemId = cursor.isNull(itemIdIndex) ? null : cursor.getString(itemIdIndex);
                        // Non-null primitive columns such as `inboxType` are read directly. If a
                        // NULL were stored in one of them, it would come back as 0 rather than as
                        // null.
                        int inboxType = cursor.getInt(inboxTypeIndex);
                        String itemParentId = cursor.isNull(parentItemIdIndex) ? null : cursor.getString(parentItemIdIndex);
                        long sortTimeMs = cursor.getLong(sortTimeMsIndex);
                        Integer topWeight = cursor.isNull(topWeightIndex) ? null
                                : Integer.valueOf(cursor.getInt(topWeightIndex));
                        int inboxState = cursor.getInt(inboxStateIndex);
                        String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                        String avatarUrlsJson;
                        if (cursor.isNull(avatarUrlsIndex)) {
                            avatarUrlsJson = null;
                        } else {
                            avatarUrlsJson = cursor.getString(avatarUrlsIndex);
                        }
                        // The converter is handed the raw stored string, or null, and it decides
                        // what a missing avatar list becomes.
                        List<String> avatarUrls = ConversationDao_Impl.getMessageConverters(ConversationDao_Impl.this).toStringList(avatarUrlsJson);
                        String avatarUrl = cursor.isNull(avatarUrlIndex) ? null : cursor.getString(avatarUrlIndex);
                        String previewText = cursor.isNull(previewTextIndex) ? null : cursor.getString(previewTextIndex);
                        Long previewTimeMs = cursor.isNull(previewTimeMsIndex) ? null
                                : Long.valueOf(cursor.getLong(previewTimeMsIndex));
                        Long timestampMs;
                        if (cursor.isNull(timestampMsIndex)) {
                            timestampMs = null;
                        } else {
                            timestampMs = cursor.getLong(timestampMsIndex);
                        }
                        long createTimeMs = cursor.getLong(createTimeMsIndex);
                        long updateTimeMs = cursor.getLong(updateTimeMsIndex);
                        String sessionId;
                        if (cursor.isNull(sessionIdIndex)) {
                            sessionId = null;
                        } else {
                            sessionId = cursor.getString(sessionIdIndex);
                        }
                        Integer sessionKind;
                        if (cursor.isNull(sessionKindIndex)) {
                            sessionKind = null;
                        } else {
                            sessionKind = cursor.getInt(sessionKindIndex);
                        }
                        Long readSeq;
                        if (cursor.isNull(readSeqIndex)) {
                            readSeq = null;
                        } else {
                            readSeq = cursor.getLong(readSeqIndex);
                        }
                        Long lastSeq;
                        if (cursor.isNull(lastSeqIndex)) {
                            lastSeq = null;
                        } else {
                            lastSeq = cursor.getLong(lastSeqIndex);
                        }
                        Long sessionLastSeq;
                        if (cursor.isNull(sessionLastSeqIndex)) {
                            sessionLastSeq = null;
                        } else {
                            sessionLastSeq = cursor.getLong(sessionLastSeqIndex);
                        }
                        String lastMsgId;
                        if (cursor.isNull(lastMsgIdIndex)) {
                            lastMsgId = null;
                        } else {
                            lastMsgId = cursor.getString(lastMsgIdIndex);
                        }
                        Long lastMsgTimeMs;
                        if (cursor.isNull(lastMsgTimeMsIndex)) {
                            lastMsgTimeMs = null;
                        } else {
                            lastMsgTimeMs = cursor.getLong(lastMsgTimeMsIndex);
                        }
                        Integer unreadCount;
                        if (cursor.isNull(unreadCountIndex)) {
                            unreadCount = null;
                        } else {
                            unreadCount = cursor.getInt(unreadCountIndex);
                        }
                        Integer hasUnreadValue;
                        if (cursor.isNull(hasUnreadIndex)) {
                            hasUnreadValue = null;
                        } else {
                            hasUnreadValue = cursor.getInt(hasUnreadIndex);
                        }
                        // Nullable booleans are kept as three states. NULL stays null and means
                        // unknown, while any nonzero integer means true.
                        Boolean hasUnread;
                        if (hasUnreadValue == null) {
                            hasUnread = null;
                        } else {
                            hasUnread = hasUnreadValue.intValue() != 0;
                        }
                        Integer userMsgCount;
                        if (cursor.isNull(userMsgCountIndex)) {
                            userMsgCount = null;
                        } else {
                            userMsgCount = cursor.getInt(userMsgCountIndex);
                        }
                        String membersJson;
                        if (cursor.isNull(membersJsonIndex)) {
                            membersJson = null;
                        } else {
                            membersJson = cursor.getString(membersJsonIndex);
                        }
                        String previewMessagesJson;
                        if (cursor.isNull(previewMessagesJsonIndex)) {
                            previewMessagesJson = null;
                        } else {
                            previewMessagesJson = cursor.getString(previewMessagesJsonIndex);
                        }
                        Integer entryUnreadCount;
                        if (cursor.isNull(entryUnreadCountIndex)) {
                            entryUnreadCount = null;
                        } else {
                            entryUnreadCount = cursor.getInt(entryUnreadCountIndex);
                        }
                        Integer entryHasUnreadValue;
                        if (cursor.isNull(entryHasUnreadIndex)) {
                            entryHasUnreadValue = null;
                        } else {
                            entryHasUnreadValue = cursor.getInt(entryHasUnreadIndex);
                        }
                        Boolean entryHasUnread;
                        if (entryHasUnreadValue == null) {
                            entryHasUnread = null;
                        } else {
                            entryHasUnread = entryHasUnreadValue.intValue() != 0;
                        }
                        Integer markedUnreadValue;
                        if (cursor.isNull(markedUnreadIndex)) {
                            markedUnreadValue = null;
                        } else {
                            markedUnreadValue = cursor.getInt(markedUnreadIndex);
                        }
                        Boolean markedUnread;
                        if (markedUnreadValue == null) {
                            markedUnread = null;
                        } else {
                            markedUnread = markedUnreadValue.intValue() != 0;
                        }
                        long localActionRevision = cursor.getLong(localActionRevisionIndex);
                        String localActionId;
                        if (cursor.isNull(localActionIdIndex)) {
                            localActionId = null;
                        } else {
                            localActionId = cursor.getString(localActionIdIndex);
                        }
                        Integer localActionType;
                        if (cursor.isNull(localActionTypeIndex)) {
                            localActionType = null;
                        } else {
                            localActionType = cursor.getInt(localActionTypeIndex);
                        }
                        boolean localActionSettled;
                        // `localActionSettled` is a non-null column, so a stored NULL would read
                        // as false.
                        if (cursor.getInt(localActionSettledIndex) != 0) {
                            localActionSettled = true;
                        } else {
                            localActionSettled = false;
                        }
                        long localActionBaseLastSeq = cursor.getLong(localActionBaseLastSeqIndex);
                        Long hiddenAtSeq;
                        if (cursor.isNull(hiddenAtSeqIndex)) {
                            hiddenAtSeq = null;
                        } else {
                            hiddenAtSeq = cursor.getLong(hiddenAtSeqIndex);
                        }
                        long lastInboxEventTimeMs = cursor.getLong(lastInboxEventTimeMsIndex);
                        // Arguments are positional and must follow the entity constructor's
                        // parameter order exactly. Two fields of the same type swapped here would
                        // still compile but would corrupt the data.
                        items.add(new ConversationListItemEntity(itemId, inboxType, itemParentId, sortTimeMs, topWeight,
                                inboxState, title, avatarUrls, avatarUrl, previewText, previewTimeMs, timestampMs,
                                createTimeMs, updateTimeMs, sessionId, sessionKind, readSeq, lastSeq, sessionLastSeq,
                                lastMsgId, lastMsgTimeMs, unreadCount, hasUnread, userMsgCount, membersJson,
                                previewMessagesJson, entryUnreadCount, entryHasUnread, markedUnread,
                                localActionRevision, localActionId, localActionType, localActionSettled,
                                localActionBaseLastSeq, hiddenAtSeq, lastInboxEventTimeMs));
                    }
                } finally {
                    // The cursor is closed even if a column lookup or a converter throws, so a
                    // failed emission does not leak the cursor.
                    cursor.close();
                }
                return items;
            }
        });
    }
}

package com.torlavel.social.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import com.torlavel.social.data.local.entities.ConversationActiveHomeAction;
import com.torlavel.social.data.local.entities.ConversationHomeActionCommit;
import com.torlavel.social.data.local.entities.ConversationHomeMergeResult;
import com.torlavel.social.data.local.entities.ConversationHomeProjectionCommit;
import com.torlavel.social.data.local.entities.ConversationHomeRefreshActionSnapshot;
import com.torlavel.social.data.local.entities.ConversationHomeRefreshSnapshot;
import com.torlavel.social.model.conversation.ConversationHomeAction;
import com.torlavel.social.model.conversation.ConversationInboxState;
import com.torlavel.social.model.conversation.InboxRef;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.Flow;
import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlavel.social.data.database.MessageConverters;
import com.torlavel.social.data.local.entities.ConversationListItemEntity;
import com.torlavel.social.data.local.entities.ConversationMessageEntity;
import com.torlavel.social.data.local.entities.ConversationQuickEmojiStateEntity;

/**
 * Room DAO implementation. Each SQL statement is built once in the constructor and reused; the
 * insertion adapters and shared statements hold no per-call state beyond what Room manages.
 */
public final class ConversationDao_Impl implements ConversationDao {
    /**
     * Single converter instance shared by every adapter in this DAO.
     */
    private final MessageConverters __messageConverters = new MessageConverters();

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<ConversationListItemEntity> __insertionAdapterOfConversationListItemEntity;

    private final EntityInsertionAdapter<ConversationMessageEntity> __insertionAdapterOfConversationMessageEntity;

    private final EntityInsertionAdapter<ConversationQuickEmojiStateEntity> __insertionAdapterOfConversationQuickEmojiStateEntity;

    private final SharedSQLiteStatement __preparedStmtOfClearHomeListItems;

    private final SharedSQLiteStatement __preparedStmtOfDeleteListItemById;

    private final SharedSQLiteStatement __preparedStmtOfClearBoxListItems;

    private final SharedSQLiteStatement __preparedStmtOfMarkRealtimeDeliveryEvidence;

    private final SharedSQLiteStatement __preparedStmtOfUpdateMessageStatusIfCurrent;

    private final SharedSQLiteStatement __preparedStmtOfMarkSendingMessagesAsRetryable;

    private final SharedSQLiteStatement __preparedStmtOfApplySendResultToExistingMessage;

    private final SharedSQLiteStatement __preparedStmtOfDeleteMessageById;

    private final SharedSQLiteStatement __preparedStmtOfClearConfirmedMessagesForSession;

    private final SharedSQLiteStatement __preparedStmtOfClearMessagesForSession;

    public ConversationDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfConversationListItemEntity = new EntityInsertionAdapter<ConversationListItemEntity>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // INSERT OR REPLACE: a row with a clashing key is deleted and written again in
                // full, so every column must be supplied. The 36 placeholders map in order to the
                // bind indexes 1 to 36 below.
                return "INSERT OR REPLACE INTO `conversation_list_items` (`itemId`,`inboxType`,`parentItemId`,`sortTimeMs`,`topWeight`,`inboxState`,`title`,`avatarUrls`,`avatarUrl`,`previewText`,`previewTimeMs`,`timestampMs`,`createTimeMs`,`updateTimeMs`,`sessionId`,`sessionKind`,`readSeq`,`lastSeq`,`sessionLastSeq`,`lastMsgId`,`lastMsgTimeMs`,`unreadCount`,`hasUnread`,`userMsgCount`,`membersJson`,`previewMessagesJson`,`entryUnreadCount`,`entryHasUnread`,`markedUnread`,`localActionRevision`,`localActionId`,`localActionType`,`localActionSettled`,`localActionBaseLastSeq`,`hiddenAtSeq`,`last_inbox_event_time_ms`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final ConversationListItemEntity entity) {
                if (entity.getItemId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getItemId());
                }
                statement.bindLong(2, entity.getInboxType());
                if (entity.getParentItemId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getParentItemId());
                }
                statement.bindLong(4, entity.getSortTimeMs());
                if (entity.getTopWeight() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, entity.getTopWeight().intValue());
                }
                statement.bindLong(6, entity.getInboxState());
                if (entity.getTitle() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getTitle());
                }
                // The avatar list is stored as one string made by MessageConverters. A null result
                // is written as SQL NULL.
                final String _tmp = ConversationDao_Impl.getMessageConverters(ConversationDao_Impl.this)
                        .fromStringList(entity.getAvatarUrls());
                if (_tmp == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp);
                }
                if (entity.getAvatarUrl() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getAvatarUrl());
                }
                if (entity.getPreviewText() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getPreviewText());
                }
                if (entity.getPreviewTimeMs() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, entity.getPreviewTimeMs());
                }
                if (entity.getTimestampMs() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, entity.getTimestampMs());
                }
                statement.bindLong(13, entity.getCreateTimeMs());
                statement.bindLong(14, entity.getUpdateTimeMs());
                if (entity.getSessionId() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getSessionId());
                }
                if (entity.getSessionKind() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, entity.getSessionKind().intValue());
                }
                if (entity.getReadSeq() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindLong(17, entity.getReadSeq());
                }
                if (entity.getLastSeq() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindLong(18, entity.getLastSeq());
                }
                if (entity.getSessionLastSeq() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindLong(19, entity.getSessionLastSeq());
                }
                if (entity.getLastMsgId() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getLastMsgId());
                }
                if (entity.getLastMsgTimeMs() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindLong(21, entity.getLastMsgTimeMs());
                }
                if (entity.getUnreadCount() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindLong(22, entity.getUnreadCount().intValue());
                }
                // A nullable Boolean becomes 1, 0 or NULL, so "unknown" stays separate from false.
                // The same pattern is used for entryHasUnread and markedUnread.
                final Integer _tmp_1;
                if (entity.getHasUnread() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = entity.getHasUnread() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindLong(23, _tmp_1.intValue());
                }
                if (entity.getUserMsgCount() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindLong(24, entity.getUserMsgCount().intValue());
                }
                if (entity.getMembersJson() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.getMembersJson());
                }
                if (entity.getPreviewMessagesJson() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.getPreviewMessagesJson());
                }
                if (entity.getEntryUnreadCount() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindLong(27, entity.getEntryUnreadCount().intValue());
                }
                final Integer _tmp_2;
                if (entity.getEntryHasUnread() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = entity.getEntryHasUnread() ? 1 : 0;
                }
                if (_tmp_2 == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindLong(28, _tmp_2.intValue());
                }
                final Integer _tmp_3;
                if (entity.getMarkedUnread() == null) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = entity.getMarkedUnread() ? 1 : 0;
                }
                if (_tmp_3 == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindLong(29, _tmp_3.intValue());
                }
                statement.bindLong(30, entity.getLocalActionRevision());
                if (entity.getLocalActionId() == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, entity.getLocalActionId());
                }
                if (entity.getLocalActionType() == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindLong(32, entity.getLocalActionType().intValue());
                }
                // Non-null booleans are stored as 1 or 0 with no NULL case.
                statement.bindLong(33, entity.getLocalActionSettled() ? 1L : 0L);
                statement.bindLong(34, entity.getLocalActionBaseLastSeq());
                if (entity.getHiddenAtSeq() == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindLong(35, entity.getHiddenAtSeq());
                }
                // Bound without a null check, so the getter must return a primitive value.
                statement.bindLong(36, entity.getLastInboxEventTimeMs());
            }
        };
        this.__insertionAdapterOfConversationMessageEntity = new EntityInsertionAdapter<ConversationMessageEntity>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // 51 placeholders, matched by the bind indexes 1 to 51 below. Adding a column
                // means updating the column list, the placeholder count and the bind calls
                // together.
                return "INSERT OR REPLACE INTO `conversation_messages` (`msgId`,`sessionId`,`seq`,`senderId`,`senderType`,`senderKind`,`senderDisplayName`,`messageType`,`text`,`imageId`,`imageUrl`,`thumbUrl`,`imageWidth`,`imageHeight`,`localImageUri`,`remoteImageSourceConfirmed`,`emojiId`,`emojiName`,`emojiUrl`,`cardId`,`cardType`,`cardToolType`,`cardToolName`,`cardToolCallId`,`cardIsTaraNetResult`,`cardTaraNetAnswerCount`,`cardTaraNetAnswersJson`,`cardTarotQuestion`,`cardTarotSpread`,`cardTarotCardsJson`,`cardTaraActionText`,`cardTaraActionType`,`cardShareJson`,`conveyedTitle`,`conveyedMessages`,`conveyedSessionId`,`replyJson`,`createTimeMs`,`updateTimeMs`,`status`,`updateVersion`,`noticeType`,`crossChatUnsafe`,`renderMinAndroidVersion`,`renderUnsupportedFallbackHidden`,`renderUnsupportedFallbackText`,`hasRealtimeDeliveryEvidence`,`emojiQuickReply`,`extraJson`,`outgoingExtraJson`,`quickEmojiBeforeSendSeq`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final ConversationMessageEntity entity) {
                if (entity.getMsgId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getMsgId());
                }
                if (entity.getSessionId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getSessionId());
                }
                if (entity.getSeq() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getSeq());
                }
                if (entity.getSenderId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getSenderId());
                }
                statement.bindLong(5, entity.getSenderType());
                if (entity.getSenderKind() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getSenderKind());
                }
                if (entity.getSenderDisplayName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getSenderDisplayName());
                }
                statement.bindLong(8, entity.getMessageType());
                if (entity.getText() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getText());
                }
                if (entity.getImageId() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getImageId());
                }
                if (entity.getImageUrl() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getImageUrl());
                }
                if (entity.getThumbUrl() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getThumbUrl());
                }
                if (entity.getImageWidth() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, entity.getImageWidth().intValue());
                }
                if (entity.getImageHeight() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, entity.getImageHeight().intValue());
                }
                if (entity.getLocalImageUri() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getLocalImageUri());
                }
                statement.bindLong(16, entity.getRemoteImageSourceConfirmed() ? 1L : 0L);
                if (entity.getEmojiId() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getEmojiId());
                }
                if (entity.getEmojiName() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getEmojiName());
                }
                if (entity.getEmojiUrl() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getEmojiUrl());
                }
                if (entity.getCardId() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getCardId());
                }
                if (entity.getCardType() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindLong(21, entity.getCardType().intValue());
                }
                if (entity.getCardToolType() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindLong(22, entity.getCardToolType().intValue());
                }
                if (entity.getCardToolName() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.getCardToolName());
                }
                if (entity.getCardToolCallId() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.getCardToolCallId());
                }
                // The tri-state Boolean maps to 1, 0 or NULL, as in the list-item adapter.
                final Integer _tmp;
                if (entity.getCardIsTaraNetResult() == null) {
                    _tmp = null;
                } else {
                    _tmp = entity.getCardIsTaraNetResult() ? 1 : 0;
                }
                if (_tmp == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindLong(25, _tmp.intValue());
                }
                if (entity.getCardTaraNetAnswerCount() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindLong(26, entity.getCardTaraNetAnswerCount().intValue());
                }
                if (entity.getCardTaraNetAnswersJson() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, entity.getCardTaraNetAnswersJson());
                }
                if (entity.getCardTarotQuestion() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindString(28, entity.getCardTarotQuestion());
                }
                if (entity.getCardTarotSpread() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindLong(29, entity.getCardTarotSpread().intValue());
                }
                if (entity.getCardTarotCardsJson() == null) {
                    statement.bindNull(30);
                } else {
                    statement.bindString(30, entity.getCardTarotCardsJson());
                }
                if (entity.getCardTaraActionText() == null) {
                    statement.bindNull(31);
                } else {
                    statement.bindString(31, entity.getCardTaraActionText());
                }
                if (entity.getCardTaraActionType() == null) {
                    statement.bindNull(32);
                } else {
                    statement.bindLong(32, entity.getCardTaraActionType().intValue());
                }
                if (entity.getCardShareJson() == null) {
                    statement.bindNull(33);
                } else {
                    statement.bindString(33, entity.getCardShareJson());
                }
                if (entity.getConveyedTitle() == null) {
                    statement.bindNull(34);
                } else {
                    statement.bindString(34, entity.getConveyedTitle());
                }
                // conveyedMessages goes through the same list-to-string converter as avatarUrls.
                final String _tmp_1 = ConversationDao_Impl.getMessageConverters(ConversationDao_Impl.this)
                        .fromStringList(entity.getConveyedMessages());
                if (_tmp_1 == null) {
                    statement.bindNull(35);
                } else {
                    statement.bindString(35, _tmp_1);
                }
                if (entity.getConveyedSessionId() == null) {
                    statement.bindNull(36);
                } else {
                    statement.bindString(36, entity.getConveyedSessionId());
                }
                if (entity.getReplyJson() == null) {
                    statement.bindNull(37);
                } else {
                    statement.bindString(37, entity.getReplyJson());
                }
                statement.bindLong(38, entity.getCreateTimeMs());
                if (entity.getUpdateTimeMs() == null) {
                    statement.bindNull(39);
                } else {
                    statement.bindLong(39, entity.getUpdateTimeMs());
                }
                // status and updateVersion are always bound as numbers. The status-based updates
                // and deletes in this class compare against the stored value.
                statement.bindLong(40, entity.getStatus());
                statement.bindLong(41, entity.getUpdateVersion());
                if (entity.getNoticeType() == null) {
                    statement.bindNull(42);
                } else {
                    statement.bindLong(42, entity.getNoticeType().intValue());
                }
                statement.bindLong(43, entity.getCrossChatUnsafe() ? 1L : 0L);
                if (entity.getRenderMinAndroidVersion() == null) {
                    statement.bindNull(44);
                } else {
                    statement.bindString(44, entity.getRenderMinAndroidVersion());
                }
                final Integer _tmp_2;
                if (entity.getRenderUnsupportedFallbackHidden() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = entity.getRenderUnsupportedFallbackHidden() ? 1 : 0;
                }
                if (_tmp_2 == null) {
                    statement.bindNull(45);
                } else {
                    statement.bindLong(45, _tmp_2.intValue());
                }
                if (entity.getRenderUnsupportedFallbackText() == null) {
                    statement.bindNull(46);
                } else {
                    statement.bindString(46, entity.getRenderUnsupportedFallbackText());
                }
                statement.bindLong(47, entity.getHasRealtimeDeliveryEvidence() ? 1L : 0L);
                statement.bindLong(48, entity.getEmojiQuickReply() ? 1L : 0L);
                if (entity.getExtraJson() == null) {
                    statement.bindNull(49);
                } else {
                    statement.bindString(49, entity.getExtraJson());
                }
                if (entity.getOutgoingExtraJson() == null) {
                    statement.bindNull(50);
                } else {
                    statement.bindString(50, entity.getOutgoingExtraJson());
                }
                if (entity.getQuickEmojiBeforeSendSeq() == null) {
                    statement.bindNull(51);
                } else {
                    statement.bindLong(51, entity.getQuickEmojiBeforeSendSeq());
                }
            }
        };
        this.__insertionAdapterOfConversationQuickEmojiStateEntity = new EntityInsertionAdapter<ConversationQuickEmojiStateEntity>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // One row per owner and session pair as far as the replace semantics allow, so
                // writing again overwrites clearSeq.
                return "INSERT OR REPLACE INTO `conversation_quick_emoji_state` (`ownerUserId`,`sessionId`,`clearSeq`) VALUES (?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final ConversationQuickEmojiStateEntity entity) {
                if (entity.getOwnerUserId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getOwnerUserId());
                }
                if (entity.getSessionId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getSessionId());
                }
                statement.bindLong(3, entity.getClearSeq());
            }
        };
        this.__preparedStmtOfClearHomeListItems = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Home-level items are those with no parent, stored either as NULL or as an empty
                // string. Both forms must be matched, because "= ''" alone misses NULL rows.
                final String _query = "DELETE FROM conversation_list_items WHERE parentItemId IS NULL OR parentItemId = ''";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteListItemById = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "DELETE FROM conversation_list_items WHERE itemId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfClearBoxListItems = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Deletes only the direct children of the given parent; the parent row itself
                // stays.
                final String _query = "DELETE FROM conversation_list_items WHERE parentItemId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfMarkRealtimeDeliveryEvidence = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Sets the flag to 1 unconditionally. Calling it again is harmless, and a missing
                // row changes nothing.
                final String _query = "UPDATE conversation_messages SET hasRealtimeDeliveryEvidence = 1 WHERE sessionId = ? AND msgId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateMessageStatusIfCurrent = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Compare-and-set on status. The row changes only while it still holds the
                // expected old status (argument 4), so a stale update that races a newer one
                // touches no rows.
                final String _query = "UPDATE conversation_messages SET status = ? WHERE sessionId = ? AND msgId = ? AND status = ?";
                return _query;
            }
        };
        this.__preparedStmtOfMarkSendingMessagesAsRetryable = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Moves every message in the first status (argument 2) to the second (argument 1)
                // across all sessions, not just one.
                final String _query = "UPDATE conversation_messages SET status = ? WHERE status = ?";
                return _query;
            }
        };
        this.__preparedStmtOfApplySendResultToExistingMessage = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Argument order for this statement: 1 is the flag that decides whether seq is
                // replaced, 2 is the new seq, 3 is the new status, 4 is the evidence flag, 5 and 6
                // are the same candidate seq, 7 is the session for the coverage lookup, 8 and 9
                // pick the row. Binding 5 and 6 to different values would split the null check
                // from the comparison.
                final String _query = "UPDATE conversation_messages SET seq = CASE WHEN ? THEN COALESCE(?, seq) ELSE seq END, status = ?, hasRealtimeDeliveryEvidence = CASE WHEN ? = 1 AND ? IS NOT NULL AND ? > COALESCE((SELECT MAX(upperInclusiveSeq) FROM conversation_history_coverage_segments WHERE sessionId = ?), 0) THEN 1 ELSE hasRealtimeDeliveryEvidence END WHERE sessionId = ? AND msgId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteMessageById = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "DELETE FROM conversation_messages WHERE sessionId = ? AND msgId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfClearConfirmedMessagesForSession = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // Keeps rows with negative status and deletes only those with status 0 or above.
                // Whatever the negative values mean, they outlive this clear, while
                // clearMessagesForSession drops every row in the session.
                final String _query = "DELETE FROM conversation_messages WHERE sessionId = ? AND status >= 0";
                return _query;
            }
        };
        this.__preparedStmtOfClearMessagesForSession = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "DELETE FROM conversation_messages WHERE sessionId = ?";
                return _query;
            }
        };
    }


  // Room queries this for type converters supplied at build time; the list is empty because
  // MessageConverters is created directly in this class.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  @Nullable
  public Object advanceQuickEmojiClearSeq(@NonNull final String botImId,
      @Nullable final String tenantId, final long clearSeq,
      @NonNull final Function1<? super Continuation<? super Boolean>, ? extends Object> block,
      @NonNull final Continuation<? super Boolean> $completion) {
    // This runs the interface's default body inside a suspending Room transaction. Every read and
    // write that body makes, including those in the caller's block, commits or rolls back
    // together.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao.DefaultImpls.advanceQuickEmojiClearSeq(ConversationDao_Impl.this, botImId, tenantId, clearSeq, block, __cont), $completion);
  }

  @Override
  @Nullable
  public Object applyHomeActionResponse(@NonNull final String mainTaraBotImId,
      @Nullable final String tenantId, final long actionRevision,
      @NonNull final ConversationInboxState inboxState, @Nullable final String expectedToken,
      @Nullable final InboxRef authoritativeRef,
      @NonNull final Continuation<? super ConversationListItemEntity> $completion) {
    // The default body runs inside one transaction, so the revision and token checks and the write
    // that follows them see the same database state.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao.DefaultImpls.applyHomeActionResponse(ConversationDao_Impl.this, mainTaraBotImId, tenantId, actionRevision, inboxState, expectedToken, authoritativeRef, __cont), $completion);
  }

  @Override
  @Nullable
  public Object applyInboxStateIfActionRevision(@NonNull final String mainTaraBotImId,
      final long actionRevision, @NonNull final ConversationInboxState inboxState,
      @NonNull final Continuation<? super ConversationListItemEntity> $completion) {
    // The revision comparison and the inbox state write share one transaction, so no other write
    // can slip in between the check and the update.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao.DefaultImpls.applyInboxStateIfActionRevision(ConversationDao_Impl.this, mainTaraBotImId, actionRevision, inboxState, __cont), $completion);
  }

  @Override
  @Nullable
  public Object applySendResultToExistingMessage(@NonNull final String sessionId,
      @NonNull final String msgId, final boolean sendAccepted,
      @Nullable final Long seq, final int status,
      @NonNull final Continuation<? super Integer> $completion) {
    // The second argument, true, makes Room run this on its transaction dispatcher. The explicit
    // begin and end below still give a transaction that rolls back on any exception.
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // The statement binds nine positional parameters, and three values repeat: sendAccepted at
        // 1 and 4, seq at 2, 5 and 6, sessionId at 7 and 8. The SQL for this statement is not
        // shown here, so any edit to its placeholders has to keep this order and count in step.
        final SupportSQLiteStatement _stmt = __preparedStmtOfApplySendResultToExistingMessage.acquire();
        int _argIndex = 1;
        // The boolean is stored as an integer, 1 for true and 0 for false, because SQLite has no
        // boolean type.
        _stmt.bindLong(_argIndex, sendAccepted ? 1L : 0L);
        _argIndex = 2;
        // A null seq binds SQL NULL rather than a number, so the statement has to tell "no
        // sequence" apart from zero.
        if (seq == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, seq);
        }
        _argIndex = 3;
        _stmt.bindLong(_argIndex, status);
        _argIndex = 4;
        _stmt.bindLong(_argIndex, sendAccepted ? 1L : 0L);
        _argIndex = 5;
        if (seq == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, seq);
        }
        _argIndex = 6;
        if (seq == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, seq);
        }
        _argIndex = 7;
        // sessionId is declared @NonNull, but the null branch still binds NULL. A null that
        // reaches this point from Kotlin or a raw caller would match no rows in SQL, and the call
        // returns 0.
        if (sessionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, sessionId);
        }
        _argIndex = 8;
        if (sessionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, sessionId);
        }
        _argIndex = 9;
        if (msgId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, msgId);
        }
        // The statement is released in the outer finally so the shared statement goes back to its
        // pool even when beginTransaction or the update throws. The inner finally always ends the
        // transaction, which is committed only if setTransactionSuccessful was reached.
        try {
          __db.beginTransaction();
          try {
            // The affected-row count is returned so callers can tell whether a message with this
            // sessionId and msgId existed and was updated. A result of 0 means nothing changed.
            final Integer _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfApplySendResultToExistingMessage.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  @Nullable
  public Object beginHomeAction(@NonNull final String mainTaraBotImId,
      @NonNull final ConversationHomeAction action, @NonNull final String tenantId,
      @NonNull final String actionToken,
      @NonNull final Continuation<? super ConversationHomeActionCommit> $completion) {
    // The action is recorded inside a transaction, so the returned commit reflects exactly what
    // was written.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao.DefaultImpls.beginHomeAction(ConversationDao_Impl.this, mainTaraBotImId, action, tenantId, actionToken, __cont), $completion);
  }

  @Override
  @Nullable
  public Object captureAuthoritativeHomeRefreshSnapshot(
      @NonNull final Set<ConversationActiveHomeAction> activeActions,
      @NonNull final Continuation<? super ConversationHomeRefreshSnapshot> $completion) {
    // The snapshot is taken inside a transaction so all rows it reads come from one consistent
    // point in time.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao.DefaultImpls.captureAuthoritativeHomeRefreshSnapshot(ConversationDao_Impl.this, activeActions, __cont), $completion);
  }

  @Override
  @Nullable
  public Object captureHomeRefreshSnapshot(
      @NonNull final Continuation<? super ConversationHomeRefreshSnapshot> $completion) {
    // Unlike the authoritative capture, this delegates with no transaction wrapper, so the default
    // body runs as it stands and its reads are not grouped by this call.
    return ConversationDao.DefaultImpls.captureHomeRefreshSnapshot(ConversationDao_Impl.this, $completion);
  }

  @Override
  @Nullable
  public Object clearArtificialUnreadOverride(@NonNull final String mainTaraBotImId,
      @NonNull final String tenantId,
      @NonNull final Continuation<? super ConversationListItemEntity> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao.DefaultImpls.clearArtificialUnreadOverride(ConversationDao_Impl.this, mainTaraBotImId, tenantId, __cont), $completion);
  }

  @Override
  @Nullable
  public Object clearBoxListItems(@NonNull final String boxItemId,
      @NonNull final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearBoxListItems.acquire();
        int _argIndex = 1;
        if (boxItemId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, boxItemId);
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
          __preparedStmtOfClearBoxListItems.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  @Nullable
  public Object clearConfirmedMessagesForSession(@NonNull final String sessionId,
      @NonNull final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearConfirmedMessagesForSession.acquire();
        int _argIndex = 1;
        if (sessionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, sessionId);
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
          __preparedStmtOfClearConfirmedMessagesForSession.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  @Nullable
  public Object clearHomeListItems(@NonNull final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // This statement takes no bound arguments; it clears the home list items as a single
        // unconditional update.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearHomeListItems.acquire();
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
          __preparedStmtOfClearHomeListItems.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  @Nullable
  public Object clearMessagesForSession(@NonNull final String sessionId,
      @NonNull final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearMessagesForSession.acquire();
        int _argIndex = 1;
        if (sessionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, sessionId);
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
          __preparedStmtOfClearMessagesForSession.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object clearUploadedLocalImageUri(final String sessionId, final String msgId,
      final String expectedLocalUri, final Continuation<? super Integer> $completion) {
    // Both clear operations delegate to a conditional update run inside withTransaction, so the
    // check that the stored URI still matches expectedLocalUri and the clear happen atomically
    // against concurrent writers.
    final ConversationDao_Impl impl = this;
    // The check-and-clear runs inside a Room transaction.
    return RoomDatabaseKt.withTransaction(__db,
        continuation -> ConversationDao.DefaultImpls.clearUploadedLocalImageUri(ConversationDao_Impl.this, sessionId, msgId, expectedLocalUri, continuation),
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
        continuation -> ConversationDao.DefaultImpls.clearUnavailableLocalImageUri(ConversationDao_Impl.this, sessionId, msgId, expectedLocalUri,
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

  @Override
  public Object getCurrentConversationOwnerUserId(
      final Continuation<? super String> $completion) {
    final String _sql = "SELECT userID FROM user_profiles WHERE isCurrentUser = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The second argument false runs the query outside a transaction; the cancellation signal lets
    // a cancelled coroutine abort the cursor read.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      @Nullable
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(ConversationDao_Impl.getDb(ConversationDao_Impl.this), _statement, false, null);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the statement is released so the pooled query object is
          // returned only after nothing reads from it; both happen even when reading throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getHomeRefreshActionSnapshots(
      final Continuation<? super List<ConversationHomeRefreshActionSnapshot>> $completion) {
    // The IS NULL test is needed because "= ''" alone never matches NULL; dropping it would skip
    // top-level rows stored with a NULL parent.
    final String _sql = "SELECT itemId, localActionId, localActionRevision, localActionSettled FROM conversation_list_items WHERE parentItemId IS NULL OR parentItemId = ''";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ConversationHomeRefreshActionSnapshot>>() {
      @Override
      @NonNull
      public List<ConversationHomeRefreshActionSnapshot> call() throws Exception {
        final Cursor _cursor = DBUtil.query(ConversationDao_Impl.getDb(ConversationDao_Impl.this), _statement, false, null);
        try {
          // Indexes are fixed by the SELECT column order, so reordering the column list requires
          // changing these constants to match.
          final int _cursorIndexOfItemId = 0;
          final int _cursorIndexOfLocalActionId = 1;
          final int _cursorIndexOfLocalActionRevision = 2;
          final int _cursorIndexOfLocalActionSettled = 3;
          // The list is never null; an empty table gives an empty list.
          final List<ConversationHomeRefreshActionSnapshot> _result = new ArrayList<ConversationHomeRefreshActionSnapshot>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ConversationHomeRefreshActionSnapshot _item;
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final String _tmpLocalActionId;
            if (_cursor.isNull(_cursorIndexOfLocalActionId)) {
              _tmpLocalActionId = null;
            } else {
              _tmpLocalActionId = _cursor.getString(_cursorIndexOfLocalActionId);
            }
            final long _tmpLocalActionRevision;
            // localActionRevision and localActionSettled are read as primitives, so NULL values
            // become 0 and false in the snapshot.
            _tmpLocalActionRevision = _cursor.getLong(_cursorIndexOfLocalActionRevision);
            final boolean _tmpLocalActionSettled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfLocalActionSettled);
            _tmpLocalActionSettled = _tmp != 0;
            _item = new ConversationHomeRefreshActionSnapshot(_tmpItemId,_tmpLocalActionId,_tmpLocalActionRevision,_tmpLocalActionSettled);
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
  public Object getLatestConfirmedSelfMessageSeq(final String sessionId, final String userId,
      final Continuation<? super Long> $completion) {
    // MAX(seq) yields one row even when no message matches, with a NULL value; the isNull check
    // below turns that into a null result rather than 0. Only messages with senderType 1, a
    // non-negative status and a positive seq count, so locally pending rows with seq 0 or below
    // never raise the result.
    final String _sql = "SELECT MAX(seq) FROM conversation_messages WHERE sessionId = ? AND senderId = ? AND senderType = 1 AND status >= 0 AND seq > 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (sessionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      @Nullable
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(ConversationDao_Impl.getDb(ConversationDao_Impl.this), _statement, false, null);
        try {
          final Long _result;
          // For an aggregate query moveToFirst always succeeds, so the else branch is only a
          // fallback.
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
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
  public Object getLatestMessageSeq(final String sessionId,
      final Continuation<? super Long> $completion) {
    final String _sql = "SELECT MAX(seq) FROM conversation_messages WHERE sessionId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sessionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      @Nullable
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(ConversationDao_Impl.getDb(ConversationDao_Impl.this), _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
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

  // This suspends the caller while the lookup runs on Room's query path. The result is delivered
  // through the continuation instead of being returned directly.
  @Override
  public Object getListItemById(final String itemId,
      final Continuation<? super ConversationListItemEntity> $completion) {
    final String _sql = "SELECT * FROM conversation_list_items WHERE itemId = ?";
    // The statement comes from Room's shared pool, sized for one bound argument. It has to be
    // released after use so it can be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL. Because "itemId = NULL" never matches in SQL, this call then
    // yields null instead of a row.
    if (itemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemId);
    }
    // The cancellation signal is passed to the query, so cancelling the coroutine can abort a
    // running read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false argument runs the read outside a transaction. This single SELECT needs no
    // consistent view across several statements.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ConversationListItemEntity>() {
      @Override
      @Nullable
      public ConversationListItemEntity call() throws Exception {
        // The last argument is null because the query already receives the cancellation signal
        // through the execute call above.
        final Cursor _cursor = DBUtil.query(getDb(ConversationDao_Impl.this), _statement, false, null);
        try {
          // Every column index is looked up by name before the first row is touched. A schema
          // without one of these columns throws here, even when the query matches no row.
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
          // This column uses a snake_case name in the table while its Java value is camelCase.
          // Renaming either side without the other makes this lookup throw.
          final int _cursorIndexOfLastInboxEventTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "last_inbox_event_time_ms");
          final ConversationListItemEntity _result;
          // Only the first row is read. itemId is expected to identify at most one row, so any
          // further matching rows are ignored.
          if (_cursor.moveToFirst()) {
            final String _tmpItemId;
            if (_cursor.isNull(_cursorIndexOfItemId)) {
              _tmpItemId = null;
            } else {
              _tmpItemId = _cursor.getString(_cursorIndexOfItemId);
            }
            final int _tmpInboxType;
            _tmpInboxType = _cursor.getInt(_cursorIndexOfInboxType);
            // Each nullable column is tested with isNull before reading, because Cursor.getString
            // returns null for SQL NULL but getInt and getLong return 0. Without the check, a
            // missing value would turn into a real zero and look like valid data.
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
            if (_cursor.isNull(_cursorIndexOfAvatarUrls)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfAvatarUrls);
            }
            // avatarUrls is stored as a single string and turned into a list by the shared
            // converters. That conversion also runs when the column is NULL, so the converter
            // decides what a missing value becomes.
            final List<String> _tmpAvatarUrls = getMessageConverters(ConversationDao_Impl.this).toStringList(_tmp);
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
            // A nullable flag becomes a three-state Boolean: NULL stays null, 0 becomes false, and
            // any other stored integer becomes true. For example, 2 reads as true.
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
            // This flag is read without an isNull check, so a NULL in the column comes back as
            // false instead of failing. The same holds for inboxType, sortTimeMs, inboxState,
            // createTimeMs, updateTimeMs, localActionRevision, localActionBaseLastSeq and the
            // event time, where NULL reads as 0.
            final boolean _tmpLocalActionSettled;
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
            // The constructor arguments follow the entity's parameter order exactly. Adding or
            // moving a field means changing this call and the column lookups above together.
            _result = new ConversationListItemEntity(_tmpItemId,_tmpInboxType,_tmpParentItemId,_tmpSortTimeMs,_tmpTopWeight,_tmpInboxState,_tmpTitle,_tmpAvatarUrls,_tmpAvatarUrl,_tmpPreviewText,_tmpPreviewTimeMs,_tmpTimestampMs,_tmpCreateTimeMs,_tmpUpdateTimeMs,_tmpSessionId,_tmpSessionKind,_tmpReadSeq,_tmpLastSeq,_tmpSessionLastSeq,_tmpLastMsgId,_tmpLastMsgTimeMs,_tmpUnreadCount,_tmpHasUnread,_tmpUserMsgCount,_tmpMembersJson,_tmpPreviewMessagesJson,_tmpEntryUnreadCount,_tmpEntryHasUnread,_tmpMarkedUnread,_tmpLocalActionRevision,_tmpLocalActionId,_tmpLocalActionType,_tmpLocalActionSettled,_tmpLocalActionBaseLastSeq,_tmpHiddenAtSeq,_tmpLastInboxEventTimeMs);
          } else {
            // When no row matches, the coroutine completes with null rather than throwing, so
            // callers must handle an absent item.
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

  /*
  * Room DAO implementation that maps rows of conversation_list_items to ConversationListItemEntity,
  * with each read run as a coroutine through CoroutinesRoom.
  */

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

  /*
  * Room DAO implementation that turns rows of conversation_messages into ConversationMessageEntity
  * objects. Each query binds its arguments, runs off the caller's thread through CoroutinesRoom,
  * and maps every column by name.
  */
  // Loads the messages of a session whose status is below zero, newest first,
  // and maps each row to a ConversationMessageEntity.
  @Override
  public Object getLocalTransientOutgoingMessages(String sessionId,
      Continuation<? super List<ConversationMessageEntity>> $completion) {
    // Only rows with a negative status are returned. Rows with equal createTimeMs have no defined
    // relative order, so callers should not rely on ties being stable.
    final String _sql = "SELECT * FROM conversation_messages WHERE sessionId = ? AND status < 0 ORDER BY createTimeMs DESC";
    // The second argument is the number of placeholders in the SQL. It must stay equal to the
    // count of '?' marks, here 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite bind positions start at 1, not 0.
    int _argIndex = 1;
    // Binding null produces "sessionId = NULL", which is never true in SQL. A null session
    // therefore yields an empty list rather than every session's rows.
    if (sessionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionId);
    }
    // This signal lets cancelling the calling coroutine interrupt the query while it runs.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Passing false means the read runs outside a transaction. The result is delivered to the
    // continuation, so this method itself returns Object, as suspend functions do when seen from
    // Java.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ConversationMessageEntity>>() {
      @Override
      @NonNull
      public List<ConversationMessageEntity> call() throws Exception {
        // The cursor is used directly rather than copied. The null passed as the last argument
        // means this call gets no cancellation signal of its own; cancellation goes through the
        // one given to CoroutinesRoom.
        final Cursor _cursor = DBUtil.query(ConversationDao_Impl.getDb(ConversationDao_Impl.this), _statement, false, null);
        try {
          // Column indices are looked up once by name before the loop, not per row. If a named
          // column is missing from the result, this throws and no list is returned.
          final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
          final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
          final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
          final int _cursorIndexOfSenderType = CursorUtil.getColumnIndexOrThrow(_cursor, "senderType");
          final int _cursorIndexOfSenderKind = CursorUtil.getColumnIndexOrThrow(_cursor, "senderKind");
          final int _cursorIndexOfSenderDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderDisplayName");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfImageId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageId");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
          final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "imageWidth");
          final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "imageHeight");
          final int _cursorIndexOfLocalImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localImageUri");
          final int _cursorIndexOfRemoteImageSourceConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteImageSourceConfirmed");
          final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiId");
          final int _cursorIndexOfEmojiName = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiName");
          final int _cursorIndexOfEmojiUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiUrl");
          final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
          final int _cursorIndexOfCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardType");
          final int _cursorIndexOfCardToolType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardToolType");
          final int _cursorIndexOfCardToolName = CursorUtil.getColumnIndexOrThrow(_cursor, "cardToolName");
          final int _cursorIndexOfCardToolCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardToolCallId");
          final int _cursorIndexOfCardIsTaraNetResult = CursorUtil.getColumnIndexOrThrow(_cursor, "cardIsTaraNetResult");
          final int _cursorIndexOfCardTaraNetAnswerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraNetAnswerCount");
          final int _cursorIndexOfCardTaraNetAnswersJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraNetAnswersJson");
          final int _cursorIndexOfCardTarotQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTarotQuestion");
          final int _cursorIndexOfCardTarotSpread = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTarotSpread");
          final int _cursorIndexOfCardTarotCardsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTarotCardsJson");
          final int _cursorIndexOfCardTaraActionText = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraActionText");
          final int _cursorIndexOfCardTaraActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraActionType");
          final int _cursorIndexOfCardShareJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cardShareJson");
          final int _cursorIndexOfConveyedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "conveyedTitle");
          final int _cursorIndexOfConveyedMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "conveyedMessages");
          final int _cursorIndexOfConveyedSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "conveyedSessionId");
          final int _cursorIndexOfReplyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "replyJson");
          final int _cursorIndexOfCreateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMs");
          final int _cursorIndexOfUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimeMs");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "updateVersion");
          final int _cursorIndexOfNoticeType = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeType");
          final int _cursorIndexOfCrossChatUnsafe = CursorUtil.getColumnIndexOrThrow(_cursor, "crossChatUnsafe");
          final int _cursorIndexOfRenderMinAndroidVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "renderMinAndroidVersion");
          final int _cursorIndexOfRenderUnsupportedFallbackHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "renderUnsupportedFallbackHidden");
          final int _cursorIndexOfRenderUnsupportedFallbackText = CursorUtil.getColumnIndexOrThrow(_cursor, "renderUnsupportedFallbackText");
          final int _cursorIndexOfHasRealtimeDeliveryEvidence = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRealtimeDeliveryEvidence");
          final int _cursorIndexOfEmojiQuickReply = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiQuickReply");
          final int _cursorIndexOfExtraJson = CursorUtil.getColumnIndexOrThrow(_cursor, "extraJson");
          final int _cursorIndexOfOutgoingExtraJson = CursorUtil.getColumnIndexOrThrow(_cursor, "outgoingExtraJson");
          final int _cursorIndexOfQuickEmojiBeforeSendSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "quickEmojiBeforeSendSeq");
          // The capacity is taken from the row count. A query that matches nothing returns an
          // empty list, never null.
          final List<ConversationMessageEntity> _result = new ArrayList<ConversationMessageEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ConversationMessageEntity _item;
            final String _tmpMsgId;
            // Nullable text and numeric columns are checked with isNull first. Without this check,
            // getString would return null anyway, but getInt and getLong would silently return 0.
            if (_cursor.isNull(_cursorIndexOfMsgId)) {
              _tmpMsgId = null;
            } else {
              _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
            }
            final String _tmpSessionId;
            if (_cursor.isNull(_cursorIndexOfSessionId)) {
              _tmpSessionId = null;
            } else {
              _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
            }
            final Long _tmpSeq;
            if (_cursor.isNull(_cursorIndexOfSeq)) {
              _tmpSeq = null;
            } else {
              _tmpSeq = _cursor.getLong(_cursorIndexOfSeq);
            }
            final String _tmpSenderId;
            if (_cursor.isNull(_cursorIndexOfSenderId)) {
              _tmpSenderId = null;
            } else {
              _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
            }
            final int _tmpSenderType;
            // Primitive columns are read without an isNull check, so a stored NULL would come back
            // as 0 instead of failing.
            _tmpSenderType = _cursor.getInt(_cursorIndexOfSenderType);
            final String _tmpSenderKind;
            if (_cursor.isNull(_cursorIndexOfSenderKind)) {
              _tmpSenderKind = null;
            } else {
              _tmpSenderKind = _cursor.getString(_cursorIndexOfSenderKind);
            }
            final String _tmpSenderDisplayName;
            if (_cursor.isNull(_cursorIndexOfSenderDisplayName)) {
              _tmpSenderDisplayName = null;
            } else {
              _tmpSenderDisplayName = _cursor.getString(_cursorIndexOfSenderDisplayName);
            }
            final int _tmpMessageType;
            _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final String _tmpImageId;
            if (_cursor.isNull(_cursorIndexOfImageId)) {
              _tmpImageId = null;
            } else {
              _tmpImageId = _cursor.getString(_cursorIndexOfImageId);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpThumbUrl;
            if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
              _tmpThumbUrl = null;
            } else {
              _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
            }
            // Width and height are boxed so an absent size stays null instead of becoming 0.
            final Integer _tmpImageWidth;
            if (_cursor.isNull(_cursorIndexOfImageWidth)) {
              _tmpImageWidth = null;
            } else {
              _tmpImageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
            }
            final Integer _tmpImageHeight;
            if (_cursor.isNull(_cursorIndexOfImageHeight)) {
              _tmpImageHeight = null;
            } else {
              _tmpImageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
            }
            final String _tmpLocalImageUri;
            if (_cursor.isNull(_cursorIndexOfLocalImageUri)) {
              _tmpLocalImageUri = null;
            } else {
              _tmpLocalImageUri = _cursor.getString(_cursorIndexOfLocalImageUri);
            }
            final boolean _tmpRemoteImageSourceConfirmed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRemoteImageSourceConfirmed);
            // Non-null booleans are stored as integers, and any nonzero value counts as true. A
            // NULL in this column would read as 0 and so as false, because no isNull check is
            // made.
            _tmpRemoteImageSourceConfirmed = _tmp != 0;
            final String _tmpEmojiId;
            if (_cursor.isNull(_cursorIndexOfEmojiId)) {
              _tmpEmojiId = null;
            } else {
              _tmpEmojiId = _cursor.getString(_cursorIndexOfEmojiId);
            }
            final String _tmpEmojiName;
            if (_cursor.isNull(_cursorIndexOfEmojiName)) {
              _tmpEmojiName = null;
            } else {
              _tmpEmojiName = _cursor.getString(_cursorIndexOfEmojiName);
            }
            final String _tmpEmojiUrl;
            if (_cursor.isNull(_cursorIndexOfEmojiUrl)) {
              _tmpEmojiUrl = null;
            } else {
              _tmpEmojiUrl = _cursor.getString(_cursorIndexOfEmojiUrl);
            }
            final String _tmpCardId;
            if (_cursor.isNull(_cursorIndexOfCardId)) {
              _tmpCardId = null;
            } else {
              _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
            }
            final Integer _tmpCardType;
            if (_cursor.isNull(_cursorIndexOfCardType)) {
              _tmpCardType = null;
            } else {
              _tmpCardType = _cursor.getInt(_cursorIndexOfCardType);
            }
            final Integer _tmpCardToolType;
            if (_cursor.isNull(_cursorIndexOfCardToolType)) {
              _tmpCardToolType = null;
            } else {
              _tmpCardToolType = _cursor.getInt(_cursorIndexOfCardToolType);
            }
            final String _tmpCardToolName;
            if (_cursor.isNull(_cursorIndexOfCardToolName)) {
              _tmpCardToolName = null;
            } else {
              _tmpCardToolName = _cursor.getString(_cursorIndexOfCardToolName);
            }
            final String _tmpCardToolCallId;
            if (_cursor.isNull(_cursorIndexOfCardToolCallId)) {
              _tmpCardToolCallId = null;
            } else {
              _tmpCardToolCallId = _cursor.getString(_cursorIndexOfCardToolCallId);
            }
            final Boolean _tmpCardIsTaraNetResult;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCardIsTaraNetResult)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfCardIsTaraNetResult);
            }
            // Nullable booleans keep three states. A SQL NULL stays null, 0 becomes false and any
            // other integer becomes true, so a stored 2 also reads as true.
            _tmpCardIsTaraNetResult = _tmp_1 == null ? null : _tmp_1 != 0;
            final Integer _tmpCardTaraNetAnswerCount;
            if (_cursor.isNull(_cursorIndexOfCardTaraNetAnswerCount)) {
              _tmpCardTaraNetAnswerCount = null;
            } else {
              _tmpCardTaraNetAnswerCount = _cursor.getInt(_cursorIndexOfCardTaraNetAnswerCount);
            }
            final String _tmpCardTaraNetAnswersJson;
            if (_cursor.isNull(_cursorIndexOfCardTaraNetAnswersJson)) {
              _tmpCardTaraNetAnswersJson = null;
            } else {
              _tmpCardTaraNetAnswersJson = _cursor.getString(_cursorIndexOfCardTaraNetAnswersJson);
            }
            final String _tmpCardTarotQuestion;
            if (_cursor.isNull(_cursorIndexOfCardTarotQuestion)) {
              _tmpCardTarotQuestion = null;
            } else {
              _tmpCardTarotQuestion = _cursor.getString(_cursorIndexOfCardTarotQuestion);
            }
            final Integer _tmpCardTarotSpread;
            if (_cursor.isNull(_cursorIndexOfCardTarotSpread)) {
              _tmpCardTarotSpread = null;
            } else {
              _tmpCardTarotSpread = _cursor.getInt(_cursorIndexOfCardTarotSpread);
            }
            final String _tmpCardTarotCardsJson;
            if (_cursor.isNull(_cursorIndexOfCardTarotCardsJson)) {
              _tmpCardTarotCardsJson = null;
            } else {
              _tmpCardTarotCardsJson = _cursor.getString(_cursorIndexOfCardTarotCardsJson);
            }
            final String _tmpCardTaraActionText;
            if (_cursor.isNull(_cursorIndexOfCardTaraActionText)) {
              _tmpCardTaraActionText = null;
            } else {
              _tmpCardTaraActionText = _cursor.getString(_cursorIndexOfCardTaraActionText);
            }
            final Integer _tmpCardTaraActionType;
            if (_cursor.isNull(_cursorIndexOfCardTaraActionType)) {
              _tmpCardTaraActionType = null;
            } else {
              _tmpCardTaraActionType = _cursor.getInt(_cursorIndexOfCardTaraActionType);
            }
            final String _tmpCardShareJson;
            if (_cursor.isNull(_cursorIndexOfCardShareJson)) {
              _tmpCardShareJson = null;
            } else {
              _tmpCardShareJson = _cursor.getString(_cursorIndexOfCardShareJson);
            }
            final String _tmpConveyedTitle;
            if (_cursor.isNull(_cursorIndexOfConveyedTitle)) {
              _tmpConveyedTitle = null;
            } else {
              _tmpConveyedTitle = _cursor.getString(_cursorIndexOfConveyedTitle);
            }
            final List<String> _tmpConveyedMessages;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfConveyedMessages)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfConveyedMessages);
            }
            // The raw column value, null included, is always handed to the converter. Whatever the
            // converter returns for a null string becomes the field value, so a missing list is
            // not turned into null here.
            _tmpConveyedMessages = ConversationDao_Impl.getMessageConverters(ConversationDao_Impl.this).toStringList(_tmp_2);
            final String _tmpConveyedSessionId;
            if (_cursor.isNull(_cursorIndexOfConveyedSessionId)) {
              _tmpConveyedSessionId = null;
            } else {
              _tmpConveyedSessionId = _cursor.getString(_cursorIndexOfConveyedSessionId);
            }
            final String _tmpReplyJson;
            if (_cursor.isNull(_cursorIndexOfReplyJson)) {
              _tmpReplyJson = null;
            } else {
              _tmpReplyJson = _cursor.getString(_cursorIndexOfReplyJson);
            }
            final long _tmpCreateTimeMs;
            // createTimeMs is the sort key of the query and is read as a primitive long. A NULL
            // would map to 0.
            _tmpCreateTimeMs = _cursor.getLong(_cursorIndexOfCreateTimeMs);
            final Long _tmpUpdateTimeMs;
            if (_cursor.isNull(_cursorIndexOfUpdateTimeMs)) {
              _tmpUpdateTimeMs = null;
            } else {
              _tmpUpdateTimeMs = _cursor.getLong(_cursorIndexOfUpdateTimeMs);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpUpdateVersion;
            // updateVersion is a non-null long, and a NULL here would read as 0.
            _tmpUpdateVersion = _cursor.getLong(_cursorIndexOfUpdateVersion);
            final Integer _tmpNoticeType;
            if (_cursor.isNull(_cursorIndexOfNoticeType)) {
              _tmpNoticeType = null;
            } else {
              _tmpNoticeType = _cursor.getInt(_cursorIndexOfNoticeType);
            }
            final boolean _tmpCrossChatUnsafe;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfCrossChatUnsafe);
            _tmpCrossChatUnsafe = _tmp_3 != 0;
            final String _tmpRenderMinAndroidVersion;
            if (_cursor.isNull(_cursorIndexOfRenderMinAndroidVersion)) {
              _tmpRenderMinAndroidVersion = null;
            } else {
              _tmpRenderMinAndroidVersion = _cursor.getString(_cursorIndexOfRenderMinAndroidVersion);
            }
            final Boolean _tmpRenderUnsupportedFallbackHidden;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfRenderUnsupportedFallbackHidden)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfRenderUnsupportedFallbackHidden);
            }
            // Like the other nullable flags, this distinguishes "not set" from an explicit false.
            _tmpRenderUnsupportedFallbackHidden = _tmp_4 == null ? null : _tmp_4 != 0;
            final String _tmpRenderUnsupportedFallbackText;
            if (_cursor.isNull(_cursorIndexOfRenderUnsupportedFallbackText)) {
              _tmpRenderUnsupportedFallbackText = null;
            } else {
              _tmpRenderUnsupportedFallbackText = _cursor.getString(_cursorIndexOfRenderUnsupportedFallbackText);
            }
            final boolean _tmpHasRealtimeDeliveryEvidence;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfHasRealtimeDeliveryEvidence);
            _tmpHasRealtimeDeliveryEvidence = _tmp_5 != 0;
            final boolean _tmpEmojiQuickReply;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfEmojiQuickReply);
            _tmpEmojiQuickReply = _tmp_6 != 0;
            final String _tmpExtraJson;
            if (_cursor.isNull(_cursorIndexOfExtraJson)) {
              _tmpExtraJson = null;
            } else {
              _tmpExtraJson = _cursor.getString(_cursorIndexOfExtraJson);
            }
            final String _tmpOutgoingExtraJson;
            if (_cursor.isNull(_cursorIndexOfOutgoingExtraJson)) {
              _tmpOutgoingExtraJson = null;
            } else {
              _tmpOutgoingExtraJson = _cursor.getString(_cursorIndexOfOutgoingExtraJson);
            }
            final Long _tmpQuickEmojiBeforeSendSeq;
            if (_cursor.isNull(_cursorIndexOfQuickEmojiBeforeSendSeq)) {
              _tmpQuickEmojiBeforeSendSeq = null;
            } else {
              _tmpQuickEmojiBeforeSendSeq = _cursor.getLong(_cursorIndexOfQuickEmojiBeforeSendSeq);
            }
            // Arguments are positional and must match the order of the entity constructor's
            // parameters. Adding, removing or reordering a column means updating this call, the
            // index lookups and the per-column reads together, or values land in the wrong fields.
            _item = new ConversationMessageEntity(_tmpMsgId,_tmpSessionId,_tmpSeq,_tmpSenderId,_tmpSenderType,_tmpSenderKind,_tmpSenderDisplayName,_tmpMessageType,_tmpText,_tmpImageId,_tmpImageUrl,_tmpThumbUrl,_tmpImageWidth,_tmpImageHeight,_tmpLocalImageUri,_tmpRemoteImageSourceConfirmed,_tmpEmojiId,_tmpEmojiName,_tmpEmojiUrl,_tmpCardId,_tmpCardType,_tmpCardToolType,_tmpCardToolName,_tmpCardToolCallId,_tmpCardIsTaraNetResult,_tmpCardTaraNetAnswerCount,_tmpCardTaraNetAnswersJson,_tmpCardTarotQuestion,_tmpCardTarotSpread,_tmpCardTarotCardsJson,_tmpCardTaraActionText,_tmpCardTaraActionType,_tmpCardShareJson,_tmpConveyedTitle,_tmpConveyedMessages,_tmpConveyedSessionId,_tmpReplyJson,_tmpCreateTimeMs,_tmpUpdateTimeMs,_tmpStatus,_tmpUpdateVersion,_tmpNoticeType,_tmpCrossChatUnsafe,_tmpRenderMinAndroidVersion,_tmpRenderUnsupportedFallbackHidden,_tmpRenderUnsupportedFallbackText,_tmpHasRealtimeDeliveryEvidence,_tmpEmojiQuickReply,_tmpExtraJson,_tmpOutgoingExtraJson,_tmpQuickEmojiBeforeSendSeq);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including a missing column or a converter failure.
          // A thrown exception reaches the coroutine only after this cleanup.
          _cursor.close();
          // Returns the pooled statement so a later acquire can reuse it. It sits in the finally
          // block after the cursor is closed, so it runs even when mapping a row throws. The
          // statement must not be touched after this call.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getMessageById(final String sessionId, final String msgId,
      final Continuation<? super ConversationMessageEntity> continuation) {
    final String _sql = "SELECT * FROM conversation_messages WHERE sessionId = ? AND msgId = ?";
    // The pool is acquired with exactly two argument slots, one per placeholder in the SQL. Adding
    // a condition to the WHERE clause means raising this count and binding the new argument as
    // well, or the extra slot is left unbound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null sessionId is bound as SQL NULL. Because the query compares with "=", and NULL = NULL
    // is never true in SQLite, a null key matches no row and the method yields null rather than
    // throwing.
    if (sessionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionId);
    }
    _argIndex = 2;
    // The same rule applies to msgId. A null here makes the lookup return null even if a stored
    // row has a null msgId.
    if (msgId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, msgId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false argument means no transaction is opened. The lookup is a single SELECT, so it
    // needs no transaction, and the result arrives through the continuation rather than as a
    // return value.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ConversationMessageEntity>() {
      @Override
      @Nullable
      public ConversationMessageEntity call() throws Exception {
        // Passing null for the second signal and false for sorting means the cursor is read on the
        // thread CoroutinesRoom picks. The cancellation signal made above goes to CoroutinesRoom
        // instead, which can interrupt the query when the calling coroutine is cancelled.
        final Cursor _cursor = DBUtil.query(ConversationDao_Impl.accessDatabase(ConversationDao_Impl.this), _statement, false, null);
        try {
          // Each column index is looked up by name once, before any row is read, so the order of
          // columns in "SELECT *" does not matter. A column the table lacks makes this throw at
          // once instead of reading a wrong column.
          final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
          final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
          final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
          final int _cursorIndexOfSenderType = CursorUtil.getColumnIndexOrThrow(_cursor, "senderType");
          final int _cursorIndexOfSenderKind = CursorUtil.getColumnIndexOrThrow(_cursor, "senderKind");
          final int _cursorIndexOfSenderDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderDisplayName");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfImageId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageId");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
          final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "imageWidth");
          final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "imageHeight");
          final int _cursorIndexOfLocalImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localImageUri");
          final int _cursorIndexOfRemoteImageSourceConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteImageSourceConfirmed");
          final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiId");
          final int _cursorIndexOfEmojiName = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiName");
          final int _cursorIndexOfEmojiUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiUrl");
          final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
          final int _cursorIndexOfCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardType");
          final int _cursorIndexOfCardToolType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardToolType");
          final int _cursorIndexOfCardToolName = CursorUtil.getColumnIndexOrThrow(_cursor, "cardToolName");
          final int _cursorIndexOfCardToolCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardToolCallId");
          final int _cursorIndexOfCardIsTaraNetResult = CursorUtil.getColumnIndexOrThrow(_cursor, "cardIsTaraNetResult");
          final int _cursorIndexOfCardTaraNetAnswerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraNetAnswerCount");
          final int _cursorIndexOfCardTaraNetAnswersJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraNetAnswersJson");
          final int _cursorIndexOfCardTarotQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTarotQuestion");
          final int _cursorIndexOfCardTarotSpread = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTarotSpread");
          final int _cursorIndexOfCardTarotCardsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTarotCardsJson");
          final int _cursorIndexOfCardTaraActionText = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraActionText");
          final int _cursorIndexOfCardTaraActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraActionType");
          final int _cursorIndexOfCardShareJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cardShareJson");
          final int _cursorIndexOfConveyedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "conveyedTitle");
          final int _cursorIndexOfConveyedMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "conveyedMessages");
          final int _cursorIndexOfConveyedSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "conveyedSessionId");
          final int _cursorIndexOfReplyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "replyJson");
          final int _cursorIndexOfCreateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMs");
          final int _cursorIndexOfUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimeMs");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "updateVersion");
          final int _cursorIndexOfNoticeType = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeType");
          final int _cursorIndexOfCrossChatUnsafe = CursorUtil.getColumnIndexOrThrow(_cursor, "crossChatUnsafe");
          final int _cursorIndexOfRenderMinAndroidVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "renderMinAndroidVersion");
          final int _cursorIndexOfRenderUnsupportedFallbackHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "renderUnsupportedFallbackHidden");
          final int _cursorIndexOfRenderUnsupportedFallbackText = CursorUtil.getColumnIndexOrThrow(_cursor, "renderUnsupportedFallbackText");
          final int _cursorIndexOfHasRealtimeDeliveryEvidence = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRealtimeDeliveryEvidence");
          final int _cursorIndexOfEmojiQuickReply = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiQuickReply");
          final int _cursorIndexOfExtraJson = CursorUtil.getColumnIndexOrThrow(_cursor, "extraJson");
          final int _cursorIndexOfOutgoingExtraJson = CursorUtil.getColumnIndexOrThrow(_cursor, "outgoingExtraJson");
          final int _cursorIndexOfQuickEmojiBeforeSendSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "quickEmojiBeforeSendSeq");
          // The result stays null when the cursor is empty. Only the first row is read, so if
          // several rows share the same sessionId and msgId, the rest are ignored.
          final ConversationMessageEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpMsgId;
            if (_cursor.isNull(_cursorIndexOfMsgId)) {
              _tmpMsgId = null;
            } else {
              _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
            }
            final String _tmpSessionId;
            if (_cursor.isNull(_cursorIndexOfSessionId)) {
              _tmpSessionId = null;
            } else {
              _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
            }
            final Long _tmpSeq;
            if (_cursor.isNull(_cursorIndexOfSeq)) {
              _tmpSeq = null;
            } else {
              _tmpSeq = _cursor.getLong(_cursorIndexOfSeq);
            }
            final String _tmpSenderId;
            if (_cursor.isNull(_cursorIndexOfSenderId)) {
              _tmpSenderId = null;
            } else {
              _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
            }
            final int _tmpSenderType;
            // senderType is read without a null check. A NULL stored here comes back as 0 instead
            // of raising an error, and the same holds for messageType, createTimeMs, status and
            // updateVersion below.
            _tmpSenderType = _cursor.getInt(_cursorIndexOfSenderType);
            final String _tmpSenderKind;
            if (_cursor.isNull(_cursorIndexOfSenderKind)) {
              _tmpSenderKind = null;
            } else {
              _tmpSenderKind = _cursor.getString(_cursorIndexOfSenderKind);
            }
            final String _tmpSenderDisplayName;
            if (_cursor.isNull(_cursorIndexOfSenderDisplayName)) {
              _tmpSenderDisplayName = null;
            } else {
              _tmpSenderDisplayName = _cursor.getString(_cursorIndexOfSenderDisplayName);
            }
            final int _tmpMessageType;
            _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final String _tmpImageId;
            if (_cursor.isNull(_cursorIndexOfImageId)) {
              _tmpImageId = null;
            } else {
              _tmpImageId = _cursor.getString(_cursorIndexOfImageId);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpThumbUrl;
            if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
              _tmpThumbUrl = null;
            } else {
              _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
            }
            final Integer _tmpImageWidth;
            if (_cursor.isNull(_cursorIndexOfImageWidth)) {
              _tmpImageWidth = null;
            } else {
              _tmpImageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
            }
            final Integer _tmpImageHeight;
            if (_cursor.isNull(_cursorIndexOfImageHeight)) {
              _tmpImageHeight = null;
            } else {
              _tmpImageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
            }
            final String _tmpLocalImageUri;
            if (_cursor.isNull(_cursorIndexOfLocalImageUri)) {
              _tmpLocalImageUri = null;
            } else {
              _tmpLocalImageUri = _cursor.getString(_cursorIndexOfLocalImageUri);
            }
            final boolean _tmpRemoteImageSourceConfirmed;
            // Boolean columns are stored as integers. Any nonzero value reads as true, so both 1
            // and 2 give true, and a NULL reads as 0 and gives false because this field is a
            // primitive.
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRemoteImageSourceConfirmed);
            _tmpRemoteImageSourceConfirmed = _tmp != 0;
            final String _tmpEmojiId;
            if (_cursor.isNull(_cursorIndexOfEmojiId)) {
              _tmpEmojiId = null;
            } else {
              _tmpEmojiId = _cursor.getString(_cursorIndexOfEmojiId);
            }
            final String _tmpEmojiName;
            if (_cursor.isNull(_cursorIndexOfEmojiName)) {
              _tmpEmojiName = null;
            } else {
              _tmpEmojiName = _cursor.getString(_cursorIndexOfEmojiName);
            }
            final String _tmpEmojiUrl;
            if (_cursor.isNull(_cursorIndexOfEmojiUrl)) {
              _tmpEmojiUrl = null;
            } else {
              _tmpEmojiUrl = _cursor.getString(_cursorIndexOfEmojiUrl);
            }
            final String _tmpCardId;
            if (_cursor.isNull(_cursorIndexOfCardId)) {
              _tmpCardId = null;
            } else {
              _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
            }
            final Integer _tmpCardType;
            if (_cursor.isNull(_cursorIndexOfCardType)) {
              _tmpCardType = null;
            } else {
              _tmpCardType = _cursor.getInt(_cursorIndexOfCardType);
            }
            final Integer _tmpCardToolType;
            if (_cursor.isNull(_cursorIndexOfCardToolType)) {
              _tmpCardToolType = null;
            } else {
              _tmpCardToolType = _cursor.getInt(_cursorIndexOfCardToolType);
            }
            final String _tmpCardToolName;
            if (_cursor.isNull(_cursorIndexOfCardToolName)) {
              _tmpCardToolName = null;
            } else {
              _tmpCardToolName = _cursor.getString(_cursorIndexOfCardToolName);
            }
            final String _tmpCardToolCallId;
            if (_cursor.isNull(_cursorIndexOfCardToolCallId)) {
              _tmpCardToolCallId = null;
            } else {
              _tmpCardToolCallId = _cursor.getString(_cursorIndexOfCardToolCallId);
            }
            final Boolean _tmpCardIsTaraNetResult;
            // This flag is nullable, so its NULL is kept apart from 0. NULL gives a null Boolean,
            // 0 gives false, and any other value gives true, which keeps "unknown" distinct from
            // "no".
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCardIsTaraNetResult)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfCardIsTaraNetResult);
            }
            if (_tmp_1 == null) {
              _tmpCardIsTaraNetResult = null;
            } else {
              _tmpCardIsTaraNetResult = _tmp_1 != 0;
            }
            final Integer _tmpCardTaraNetAnswerCount;
            if (_cursor.isNull(_cursorIndexOfCardTaraNetAnswerCount)) {
              _tmpCardTaraNetAnswerCount = null;
            } else {
              _tmpCardTaraNetAnswerCount = _cursor.getInt(_cursorIndexOfCardTaraNetAnswerCount);
            }
            final String _tmpCardTaraNetAnswersJson;
            if (_cursor.isNull(_cursorIndexOfCardTaraNetAnswersJson)) {
              _tmpCardTaraNetAnswersJson = null;
            } else {
              _tmpCardTaraNetAnswersJson = _cursor.getString(_cursorIndexOfCardTaraNetAnswersJson);
            }
            final String _tmpCardTarotQuestion;
            if (_cursor.isNull(_cursorIndexOfCardTarotQuestion)) {
              _tmpCardTarotQuestion = null;
            } else {
              _tmpCardTarotQuestion = _cursor.getString(_cursorIndexOfCardTarotQuestion);
            }
            final Integer _tmpCardTarotSpread;
            if (_cursor.isNull(_cursorIndexOfCardTarotSpread)) {
              _tmpCardTarotSpread = null;
            } else {
              _tmpCardTarotSpread = _cursor.getInt(_cursorIndexOfCardTarotSpread);
            }
            final String _tmpCardTarotCardsJson;
            if (_cursor.isNull(_cursorIndexOfCardTarotCardsJson)) {
              _tmpCardTarotCardsJson = null;
            } else {
              _tmpCardTarotCardsJson = _cursor.getString(_cursorIndexOfCardTarotCardsJson);
            }
            final String _tmpCardTaraActionText;
            if (_cursor.isNull(_cursorIndexOfCardTaraActionText)) {
              _tmpCardTaraActionText = null;
            } else {
              _tmpCardTaraActionText = _cursor.getString(_cursorIndexOfCardTaraActionText);
            }
            final Integer _tmpCardTaraActionType;
            if (_cursor.isNull(_cursorIndexOfCardTaraActionType)) {
              _tmpCardTaraActionType = null;
            } else {
              _tmpCardTaraActionType = _cursor.getInt(_cursorIndexOfCardTaraActionType);
            }
            final String _tmpCardShareJson;
            if (_cursor.isNull(_cursorIndexOfCardShareJson)) {
              _tmpCardShareJson = null;
            } else {
              _tmpCardShareJson = _cursor.getString(_cursorIndexOfCardShareJson);
            }
            final String _tmpConveyedTitle;
            if (_cursor.isNull(_cursorIndexOfConveyedTitle)) {
              _tmpConveyedTitle = null;
            } else {
              _tmpConveyedTitle = _cursor.getString(_cursorIndexOfConveyedTitle);
            }
            final String _tmpConveyedMessages;
            if (_cursor.isNull(_cursorIndexOfConveyedMessages)) {
              _tmpConveyedMessages = null;
            } else {
              _tmpConveyedMessages = _cursor.getString(_cursorIndexOfConveyedMessages);
            }
            final List<String> _tmpConveyedMessages_1;
            // The converter is handed the raw string even when the column was NULL. Whether the
            // list comes back null or empty in that case depends on toStringList.
            _tmpConveyedMessages_1 = ConversationDao_Impl.accessMessageConverters(ConversationDao_Impl.this).toStringList(_tmpConveyedMessages);
            final String _tmpConveyedSessionId;
            if (_cursor.isNull(_cursorIndexOfConveyedSessionId)) {
              _tmpConveyedSessionId = null;
            } else {
              _tmpConveyedSessionId = _cursor.getString(_cursorIndexOfConveyedSessionId);
            }
            final String _tmpReplyJson;
            if (_cursor.isNull(_cursorIndexOfReplyJson)) {
              _tmpReplyJson = null;
            } else {
              _tmpReplyJson = _cursor.getString(_cursorIndexOfReplyJson);
            }
            // This field is a primitive long, so a NULL creation time becomes 0. updateTimeMs,
            // read just below, is boxed and keeps a NULL as null.
            final long _tmpCreateTimeMs;
            _tmpCreateTimeMs = _cursor.getLong(_cursorIndexOfCreateTimeMs);
            final Long _tmpUpdateTimeMs;
            if (_cursor.isNull(_cursorIndexOfUpdateTimeMs)) {
              _tmpUpdateTimeMs = null;
            } else {
              _tmpUpdateTimeMs = _cursor.getLong(_cursorIndexOfUpdateTimeMs);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpUpdateVersion;
            _tmpUpdateVersion = _cursor.getLong(_cursorIndexOfUpdateVersion);
            final Integer _tmpNoticeType;
            if (_cursor.isNull(_cursorIndexOfNoticeType)) {
              _tmpNoticeType = null;
            } else {
              _tmpNoticeType = _cursor.getInt(_cursorIndexOfNoticeType);
            }
            final boolean _tmpCrossChatUnsafe;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCrossChatUnsafe);
            _tmpCrossChatUnsafe = _tmp_2 != 0;
            final String _tmpRenderMinAndroidVersion;
            if (_cursor.isNull(_cursorIndexOfRenderMinAndroidVersion)) {
              _tmpRenderMinAndroidVersion = null;
            } else {
              _tmpRenderMinAndroidVersion = _cursor.getString(_cursorIndexOfRenderMinAndroidVersion);
            }
            final Boolean _tmpRenderUnsupportedFallbackHidden;
            // This is handled like the nullable flag above: NULL stays null, 0 gives false, and
            // any nonzero value gives true.
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfRenderUnsupportedFallbackHidden)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfRenderUnsupportedFallbackHidden);
            }
            if (_tmp_3 == null) {
              _tmpRenderUnsupportedFallbackHidden = null;
            } else {
              _tmpRenderUnsupportedFallbackHidden = _tmp_3 != 0;
            }
            final String _tmpRenderUnsupportedFallbackText;
            if (_cursor.isNull(_cursorIndexOfRenderUnsupportedFallbackText)) {
              _tmpRenderUnsupportedFallbackText = null;
            } else {
              _tmpRenderUnsupportedFallbackText = _cursor.getString(_cursorIndexOfRenderUnsupportedFallbackText);
            }
            final boolean _tmpHasRealtimeDeliveryEvidence;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfHasRealtimeDeliveryEvidence);
            _tmpHasRealtimeDeliveryEvidence = _tmp_4 != 0;
            final boolean _tmpEmojiQuickReply;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfEmojiQuickReply);
            _tmpEmojiQuickReply = _tmp_5 != 0;
            final String _tmpExtraJson;
            if (_cursor.isNull(_cursorIndexOfExtraJson)) {
              _tmpExtraJson = null;
            } else {
              _tmpExtraJson = _cursor.getString(_cursorIndexOfExtraJson);
            }
            final String _tmpOutgoingExtraJson;
            if (_cursor.isNull(_cursorIndexOfOutgoingExtraJson)) {
              _tmpOutgoingExtraJson = null;
            } else {
              _tmpOutgoingExtraJson = _cursor.getString(_cursorIndexOfOutgoingExtraJson);
            }
            final Long _tmpQuickEmojiBeforeSendSeq;
            if (_cursor.isNull(_cursorIndexOfQuickEmojiBeforeSendSeq)) {
              _tmpQuickEmojiBeforeSendSeq = null;
            } else {
              _tmpQuickEmojiBeforeSendSeq = _cursor.getLong(_cursorIndexOfQuickEmojiBeforeSendSeq);
            }
            // The arguments must match the order of the entity constructor's parameters. Many
            // neighbouring arguments share a type, such as String, Integer or Long, so swapping
            // two of them still compiles but fills the wrong fields without any error.
            _result = new ConversationMessageEntity(_tmpMsgId,_tmpSessionId,_tmpSeq,_tmpSenderId,_tmpSenderType,_tmpSenderKind,_tmpSenderDisplayName,_tmpMessageType,_tmpText,_tmpImageId,_tmpImageUrl,_tmpThumbUrl,_tmpImageWidth,_tmpImageHeight,_tmpLocalImageUri,_tmpRemoteImageSourceConfirmed,_tmpEmojiId,_tmpEmojiName,_tmpEmojiUrl,_tmpCardId,_tmpCardType,_tmpCardToolType,_tmpCardToolName,_tmpCardToolCallId,_tmpCardIsTaraNetResult,_tmpCardTaraNetAnswerCount,_tmpCardTaraNetAnswersJson,_tmpCardTarotQuestion,_tmpCardTarotSpread,_tmpCardTarotCardsJson,_tmpCardTaraActionText,_tmpCardTaraActionType,_tmpCardShareJson,_tmpConveyedTitle,_tmpConveyedMessages_1,_tmpConveyedSessionId,_tmpReplyJson,_tmpCreateTimeMs,_tmpUpdateTimeMs,_tmpStatus,_tmpUpdateVersion,_tmpNoticeType,_tmpCrossChatUnsafe,_tmpRenderMinAndroidVersion,_tmpRenderUnsupportedFallbackHidden,_tmpRenderUnsupportedFallbackText,_tmpHasRealtimeDeliveryEvidence,_tmpEmojiQuickReply,_tmpExtraJson,_tmpOutgoingExtraJson,_tmpQuickEmojiBeforeSendSeq);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released only after the cursor is closed, and both happen in this
          // finally block, so a throw while reading columns, including a missing column, still
          // returns the pooled statement. Releasing it any earlier would let another query reuse
          // the bound arguments while this cursor is still open.
          _statement.release();
        }
      }
    }, continuation);
  }

  /*
  * Room-based implementation of ConversationDao; every query runs against the database held in
  * __db.
  */

  // Looks up a single conversation message by its session and sequence number.
  @Override
  public Object getMessageBySeq(final String sessionId, final long seq,
      final Continuation<? super ConversationMessageEntity> $completion) {
    // The pair of sessionId and seq picks the message; LIMIT 1 returns only the first row if more
    // than one were to match.
    final String _sql = "SELECT * FROM conversation_messages WHERE sessionId = ? AND seq = ? LIMIT 1";
    // The statement comes from a shared pool sized for two arguments and must be released once the
    // query is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null sessionId is bound as SQL NULL; since "sessionId = NULL" is never true in SQL, such a
    // call always yields null.
    if (sessionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionId);
    }
    _argIndex = 2;
    // seq is a primitive, so it is always bound as a number and never as NULL.
    _statement.bindLong(_argIndex, seq);
    // The signal lets the query be cancelled when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The second argument is false, so the read runs without a transaction; a single SELECT does
    // not need one.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ConversationMessageEntity>() {
      @Override
      @Nullable
      public ConversationMessageEntity call() throws Exception {
        // The cursor is not wrapped for cross-process reading, which is what the false flag
        // requests.
        final Cursor _cursor = DBUtil.query(ConversationDao_Impl.getDb(ConversationDao_Impl.this), _statement, false,
            null);
        try {
          // Every column index is resolved by name before the first row is read, so a missing
          // column throws at once, even when no row matches; this makes the query depend on the
          // exact set of column names and not on their order.
          final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
          final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
          final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
          final int _cursorIndexOfSenderType = CursorUtil.getColumnIndexOrThrow(_cursor, "senderType");
          final int _cursorIndexOfSenderKind = CursorUtil.getColumnIndexOrThrow(_cursor, "senderKind");
          final int _cursorIndexOfSenderDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderDisplayName");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfImageId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageId");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
          final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "imageWidth");
          final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "imageHeight");
          final int _cursorIndexOfLocalImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localImageUri");
          final int _cursorIndexOfRemoteImageSourceConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteImageSourceConfirmed");
          final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiId");
          final int _cursorIndexOfEmojiName = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiName");
          final int _cursorIndexOfEmojiUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiUrl");
          final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
          final int _cursorIndexOfCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardType");
          final int _cursorIndexOfCardToolType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardToolType");
          final int _cursorIndexOfCardToolName = CursorUtil.getColumnIndexOrThrow(_cursor, "cardToolName");
          final int _cursorIndexOfCardToolCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardToolCallId");
          final int _cursorIndexOfCardIsTaraNetResult = CursorUtil.getColumnIndexOrThrow(_cursor, "cardIsTaraNetResult");
          final int _cursorIndexOfCardTaraNetAnswerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraNetAnswerCount");
          final int _cursorIndexOfCardTaraNetAnswersJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraNetAnswersJson");
          final int _cursorIndexOfCardTarotQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTarotQuestion");
          final int _cursorIndexOfCardTarotSpread = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTarotSpread");
          final int _cursorIndexOfCardTarotCardsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTarotCardsJson");
          final int _cursorIndexOfCardTaraActionText = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraActionText");
          final int _cursorIndexOfCardTaraActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraActionType");
          final int _cursorIndexOfCardShareJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cardShareJson");
          final int _cursorIndexOfConveyedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "conveyedTitle");
          final int _cursorIndexOfConveyedMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "conveyedMessages");
          final int _cursorIndexOfConveyedSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "conveyedSessionId");
          final int _cursorIndexOfReplyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "replyJson");
          final int _cursorIndexOfCreateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMs");
          final int _cursorIndexOfUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimeMs");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "updateVersion");
          final int _cursorIndexOfNoticeType = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeType");
          final int _cursorIndexOfCrossChatUnsafe = CursorUtil.getColumnIndexOrThrow(_cursor, "crossChatUnsafe");
          final int _cursorIndexOfRenderMinAndroidVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "renderMinAndroidVersion");
          final int _cursorIndexOfRenderUnsupportedFallbackHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "renderUnsupportedFallbackHidden");
          final int _cursorIndexOfRenderUnsupportedFallbackText = CursorUtil.getColumnIndexOrThrow(_cursor, "renderUnsupportedFallbackText");
          final int _cursorIndexOfHasRealtimeDeliveryEvidence = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRealtimeDeliveryEvidence");
          final int _cursorIndexOfEmojiQuickReply = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiQuickReply");
          final int _cursorIndexOfExtraJson = CursorUtil.getColumnIndexOrThrow(_cursor, "extraJson");
          final int _cursorIndexOfOutgoingExtraJson = CursorUtil.getColumnIndexOrThrow(_cursor, "outgoingExtraJson");
          final int _cursorIndexOfQuickEmojiBeforeSendSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "quickEmojiBeforeSendSeq");
          final ConversationMessageEntity _result;
          // With LIMIT 1 at most one row comes back; when none matches, the method completes with
          // null instead of throwing.
          if (_cursor.moveToFirst()) {
            final String _tmpMsgId;
            if (_cursor.isNull(_cursorIndexOfMsgId)) {
              _tmpMsgId = null;
            } else {
              _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
            }
            final String _tmpSessionId;
            if (_cursor.isNull(_cursorIndexOfSessionId)) {
              _tmpSessionId = null;
            } else {
              _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
            }
            // seq is read as a nullable Long even though the query matched on it, because the
            // entity field allows null.
            final Long _tmpSeq;
            if (_cursor.isNull(_cursorIndexOfSeq)) {
              _tmpSeq = null;
            } else {
              _tmpSeq = _cursor.getLong(_cursorIndexOfSeq);
            }
            final String _tmpSenderId;
            if (_cursor.isNull(_cursorIndexOfSenderId)) {
              _tmpSenderId = null;
            } else {
              _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
            }
            final int _tmpSenderType;
            // Primitive int fields skip the isNull check, so a NULL in senderType is read as 0
            // rather than null.
            _tmpSenderType = _cursor.getInt(_cursorIndexOfSenderType);
            final String _tmpSenderKind;
            if (_cursor.isNull(_cursorIndexOfSenderKind)) {
              _tmpSenderKind = null;
            } else {
              _tmpSenderKind = _cursor.getString(_cursorIndexOfSenderKind);
            }
            final String _tmpSenderDisplayName;
            if (_cursor.isNull(_cursorIndexOfSenderDisplayName)) {
              _tmpSenderDisplayName = null;
            } else {
              _tmpSenderDisplayName = _cursor.getString(_cursorIndexOfSenderDisplayName);
            }
            final int _tmpMessageType;
            _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final String _tmpImageId;
            if (_cursor.isNull(_cursorIndexOfImageId)) {
              _tmpImageId = null;
            } else {
              _tmpImageId = _cursor.getString(_cursorIndexOfImageId);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpThumbUrl;
            if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
              _tmpThumbUrl = null;
            } else {
              _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
            }
            final Integer _tmpImageWidth;
            if (_cursor.isNull(_cursorIndexOfImageWidth)) {
              _tmpImageWidth = null;
            } else {
              _tmpImageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
            }
            final Integer _tmpImageHeight;
            if (_cursor.isNull(_cursorIndexOfImageHeight)) {
              _tmpImageHeight = null;
            } else {
              _tmpImageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
            }
            final String _tmpLocalImageUri;
            if (_cursor.isNull(_cursorIndexOfLocalImageUri)) {
              _tmpLocalImageUri = null;
            } else {
              _tmpLocalImageUri = _cursor.getString(_cursorIndexOfLocalImageUri);
            }
            final boolean _tmpRemoteImageSourceConfirmed;
            // Non-null booleans are read with getInt, so a NULL in this column reads as 0 and
            // therefore false instead of failing.
            _tmpRemoteImageSourceConfirmed = _cursor.getInt(_cursorIndexOfRemoteImageSourceConfirmed) != 0;
            final String _tmpEmojiId;
            if (_cursor.isNull(_cursorIndexOfEmojiId)) {
              _tmpEmojiId = null;
            } else {
              _tmpEmojiId = _cursor.getString(_cursorIndexOfEmojiId);
            }
            final String _tmpEmojiName;
            if (_cursor.isNull(_cursorIndexOfEmojiName)) {
              _tmpEmojiName = null;
            } else {
              _tmpEmojiName = _cursor.getString(_cursorIndexOfEmojiName);
            }
            final String _tmpEmojiUrl;
            if (_cursor.isNull(_cursorIndexOfEmojiUrl)) {
              _tmpEmojiUrl = null;
            } else {
              _tmpEmojiUrl = _cursor.getString(_cursorIndexOfEmojiUrl);
            }
            final String _tmpCardId;
            if (_cursor.isNull(_cursorIndexOfCardId)) {
              _tmpCardId = null;
            } else {
              _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
            }
            final Integer _tmpCardType;
            if (_cursor.isNull(_cursorIndexOfCardType)) {
              _tmpCardType = null;
            } else {
              _tmpCardType = _cursor.getInt(_cursorIndexOfCardType);
            }
            final Integer _tmpCardToolType;
            if (_cursor.isNull(_cursorIndexOfCardToolType)) {
              _tmpCardToolType = null;
            } else {
              _tmpCardToolType = _cursor.getInt(_cursorIndexOfCardToolType);
            }
            final String _tmpCardToolName;
            if (_cursor.isNull(_cursorIndexOfCardToolName)) {
              _tmpCardToolName = null;
            } else {
              _tmpCardToolName = _cursor.getString(_cursorIndexOfCardToolName);
            }
            final String _tmpCardToolCallId;
            if (_cursor.isNull(_cursorIndexOfCardToolCallId)) {
              _tmpCardToolCallId = null;
            } else {
              _tmpCardToolCallId = _cursor.getString(_cursorIndexOfCardToolCallId);
            }
            // A nullable boolean is kept as a nullable integer column, so three states survive the
            // round trip: NULL stays null, 0 becomes false and any other value, such as 1 or 2,
            // becomes true.
            final Boolean _tmpCardIsTaraNetResult;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfCardIsTaraNetResult)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfCardIsTaraNetResult);
            }
            if (_tmp == null) {
              _tmpCardIsTaraNetResult = null;
            } else {
              _tmpCardIsTaraNetResult = _tmp != 0;
            }
            final Integer _tmpCardTaraNetAnswerCount;
            if (_cursor.isNull(_cursorIndexOfCardTaraNetAnswerCount)) {
              _tmpCardTaraNetAnswerCount = null;
            } else {
              _tmpCardTaraNetAnswerCount = _cursor.getInt(_cursorIndexOfCardTaraNetAnswerCount);
            }
            final String _tmpCardTaraNetAnswersJson;
            if (_cursor.isNull(_cursorIndexOfCardTaraNetAnswersJson)) {
              _tmpCardTaraNetAnswersJson = null;
            } else {
              _tmpCardTaraNetAnswersJson = _cursor.getString(_cursorIndexOfCardTaraNetAnswersJson);
            }
            final String _tmpCardTarotQuestion;
            if (_cursor.isNull(_cursorIndexOfCardTarotQuestion)) {
              _tmpCardTarotQuestion = null;
            } else {
              _tmpCardTarotQuestion = _cursor.getString(_cursorIndexOfCardTarotQuestion);
            }
            final Integer _tmpCardTarotSpread;
            if (_cursor.isNull(_cursorIndexOfCardTarotSpread)) {
              _tmpCardTarotSpread = null;
            } else {
              _tmpCardTarotSpread = _cursor.getInt(_cursorIndexOfCardTarotSpread);
            }
            final String _tmpCardTarotCardsJson;
            if (_cursor.isNull(_cursorIndexOfCardTarotCardsJson)) {
              _tmpCardTarotCardsJson = null;
            } else {
              _tmpCardTarotCardsJson = _cursor.getString(_cursorIndexOfCardTarotCardsJson);
            }
            final String _tmpCardTaraActionText;
            if (_cursor.isNull(_cursorIndexOfCardTaraActionText)) {
              _tmpCardTaraActionText = null;
            } else {
              _tmpCardTaraActionText = _cursor.getString(_cursorIndexOfCardTaraActionText);
            }
            final Integer _tmpCardTaraActionType;
            if (_cursor.isNull(_cursorIndexOfCardTaraActionType)) {
              _tmpCardTaraActionType = null;
            } else {
              _tmpCardTaraActionType = _cursor.getInt(_cursorIndexOfCardTaraActionType);
            }
            final String _tmpCardShareJson;
            if (_cursor.isNull(_cursorIndexOfCardShareJson)) {
              _tmpCardShareJson = null;
            } else {
              _tmpCardShareJson = _cursor.getString(_cursorIndexOfCardShareJson);
            }
            final String _tmpConveyedTitle;
            if (_cursor.isNull(_cursorIndexOfConveyedTitle)) {
              _tmpConveyedTitle = null;
            } else {
              _tmpConveyedTitle = _cursor.getString(_cursorIndexOfConveyedTitle);
            }
            // conveyedMessages is stored as a single text column and turned into a list only after
            // the raw string is read.
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfConveyedMessages)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfConveyedMessages);
            }
            final List<String> _tmpConveyedMessages;
            // The converter is called even when the stored column is SQL NULL, so whatever it
            // returns for a null input is what the entity receives for conveyedMessages.
            _tmpConveyedMessages = ConversationDao_Impl.getMessageConverters(ConversationDao_Impl.this).toStringList(_tmp_1);
            final String _tmpConveyedSessionId;
            if (_cursor.isNull(_cursorIndexOfConveyedSessionId)) {
              _tmpConveyedSessionId = null;
            } else {
              _tmpConveyedSessionId = _cursor.getString(_cursorIndexOfConveyedSessionId);
            }
            final String _tmpReplyJson;
            if (_cursor.isNull(_cursorIndexOfReplyJson)) {
              _tmpReplyJson = null;
            } else {
              _tmpReplyJson = _cursor.getString(_cursorIndexOfReplyJson);
            }
            final long _tmpCreateTimeMs;
            // createTimeMs is a primitive long, so a NULL stored here would come back as 0;
            // updateTimeMs below keeps NULL as null instead.
            _tmpCreateTimeMs = _cursor.getLong(_cursorIndexOfCreateTimeMs);
            final Long _tmpUpdateTimeMs;
            if (_cursor.isNull(_cursorIndexOfUpdateTimeMs)) {
              _tmpUpdateTimeMs = null;
            } else {
              _tmpUpdateTimeMs = _cursor.getLong(_cursorIndexOfUpdateTimeMs);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpUpdateVersion;
            // updateVersion is likewise primitive, so a missing value reads as 0.
            _tmpUpdateVersion = _cursor.getLong(_cursorIndexOfUpdateVersion);
            final Integer _tmpNoticeType;
            if (_cursor.isNull(_cursorIndexOfNoticeType)) {
              _tmpNoticeType = null;
            } else {
              _tmpNoticeType = _cursor.getInt(_cursorIndexOfNoticeType);
            }
            final boolean _tmpCrossChatUnsafe;
            // A NULL here reads as 0 and so as false, the same as the other non-null boolean
            // flags.
            _tmpCrossChatUnsafe = _cursor.getInt(_cursorIndexOfCrossChatUnsafe) != 0;
            final String _tmpRenderMinAndroidVersion;
            if (_cursor.isNull(_cursorIndexOfRenderMinAndroidVersion)) {
              _tmpRenderMinAndroidVersion = null;
            } else {
              _tmpRenderMinAndroidVersion = _cursor.getString(_cursorIndexOfRenderMinAndroidVersion);
            }
            // This uses the same three-state rule as cardIsTaraNetResult: NULL means unset and is
            // kept apart from an explicit false.
            final Boolean _tmpRenderUnsupportedFallbackHidden;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfRenderUnsupportedFallbackHidden)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfRenderUnsupportedFallbackHidden);
            }
            if (_tmp_2 == null) {
              _tmpRenderUnsupportedFallbackHidden = null;
            } else {
              _tmpRenderUnsupportedFallbackHidden = _tmp_2 != 0;
            }
            final String _tmpRenderUnsupportedFallbackText;
            if (_cursor.isNull(_cursorIndexOfRenderUnsupportedFallbackText)) {
              _tmpRenderUnsupportedFallbackText = null;
            } else {
              _tmpRenderUnsupportedFallbackText = _cursor.getString(_cursorIndexOfRenderUnsupportedFallbackText);
            }
            final boolean _tmpHasRealtimeDeliveryEvidence;
            _tmpHasRealtimeDeliveryEvidence = _cursor.getInt(_cursorIndexOfHasRealtimeDeliveryEvidence) != 0;
            final boolean _tmpEmojiQuickReply;
            _tmpEmojiQuickReply = _cursor.getInt(_cursorIndexOfEmojiQuickReply) != 0;
            final String _tmpExtraJson;
            if (_cursor.isNull(_cursorIndexOfExtraJson)) {
              _tmpExtraJson = null;
            } else {
              _tmpExtraJson = _cursor.getString(_cursorIndexOfExtraJson);
            }
            final String _tmpOutgoingExtraJson;
            if (_cursor.isNull(_cursorIndexOfOutgoingExtraJson)) {
              _tmpOutgoingExtraJson = null;
            } else {
              _tmpOutgoingExtraJson = _cursor.getString(_cursorIndexOfOutgoingExtraJson);
            }
            final Long _tmpQuickEmojiBeforeSendSeq;
            if (_cursor.isNull(_cursorIndexOfQuickEmojiBeforeSendSeq)) {
              _tmpQuickEmojiBeforeSendSeq = null;
            } else {
              _tmpQuickEmojiBeforeSendSeq = _cursor.getLong(_cursorIndexOfQuickEmojiBeforeSendSeq);
            }
            // The constructor arguments are positional and must stay in the entity's declared
            // order; several neighbouring fields share a type, so a swap would still compile and
            // put values in the wrong fields.
            _result = new ConversationMessageEntity(_tmpMsgId,_tmpSessionId,_tmpSeq,_tmpSenderId,_tmpSenderType,_tmpSenderKind,_tmpSenderDisplayName,_tmpMessageType,_tmpText,_tmpImageId,_tmpImageUrl,_tmpThumbUrl,_tmpImageWidth,_tmpImageHeight,_tmpLocalImageUri,_tmpRemoteImageSourceConfirmed,_tmpEmojiId,_tmpEmojiName,_tmpEmojiUrl,_tmpCardId,_tmpCardType,_tmpCardToolType,_tmpCardToolName,_tmpCardToolCallId,_tmpCardIsTaraNetResult,_tmpCardTaraNetAnswerCount,_tmpCardTaraNetAnswersJson,_tmpCardTarotQuestion,_tmpCardTarotSpread,_tmpCardTarotCardsJson,_tmpCardTaraActionText,_tmpCardTaraActionType,_tmpCardShareJson,_tmpConveyedTitle,_tmpConveyedMessages,_tmpConveyedSessionId,_tmpReplyJson,_tmpCreateTimeMs,_tmpUpdateTimeMs,_tmpStatus,_tmpUpdateVersion,_tmpNoticeType,_tmpCrossChatUnsafe,_tmpRenderMinAndroidVersion,_tmpRenderUnsupportedFallbackHidden,_tmpRenderUnsupportedFallbackText,_tmpHasRealtimeDeliveryEvidence,_tmpEmojiQuickReply,_tmpExtraJson,_tmpOutgoingExtraJson,_tmpQuickEmojiBeforeSendSeq);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor in the finally block frees it even when a column lookup or the
          // converter throws, so a schema mismatch does not leak an open cursor.
          _cursor.close();
          // The statement is released only here, after the query has run on the database executor,
          // because the callable reads it later; releasing it earlier would hand a pooled
          // statement back while its bound arguments are still needed.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getMessagesInSeqRange(final String sessionId, final long from, final long to,
      final Continuation<? super List<ConversationMessageEntity>> $completion) {
    // Both bounds of BETWEEN are inclusive, so from=10, to=12 returns seq 10, 11 and 12, oldest
    // first. If from is greater than to, nothing matches and the result is an empty list rather
    // than an error. A row whose seq is NULL never satisfies BETWEEN, so every row returned here
    // has a seq.
    final String _sql = "SELECT * FROM conversation_messages WHERE sessionId = ? AND seq BETWEEN ? AND ? ORDER BY seq ASC";
    // The 3 here must equal the number of "?" placeholders in the query. If a placeholder is added
    // to the SQL without raising this count, binding the extra argument fails.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null sessionId is bound as SQL NULL. "sessionId = NULL" is never true in SQLite, so a null
    // id always yields an empty list and never matches rows whose sessionId column is NULL.
    if (sessionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, from);
    _argIndex = 3;
    _statement.bindLong(_argIndex, to);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The second argument is false, so the read does not run inside a transaction. The
    // cancellation signal lets a cancelled calling coroutine abort the query while it is running,
    // not just discard its result afterwards.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ConversationMessageEntity>>() {
      @Override
      @NonNull
      public List<ConversationMessageEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(ConversationDao_Impl.accessDb(ConversationDao_Impl.this), _statement, false, null);
        try {
          // Each column is looked up by name, not by position, so reordering the table's columns
          // does not break this read. If a column is renamed or dropped, the lookup throws before
          // any row is read, instead of silently producing wrong values.
          final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
          final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
          final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
          final int _cursorIndexOfSenderType = CursorUtil.getColumnIndexOrThrow(_cursor, "senderType");
          final int _cursorIndexOfSenderKind = CursorUtil.getColumnIndexOrThrow(_cursor, "senderKind");
          final int _cursorIndexOfSenderDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderDisplayName");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfImageId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageId");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
          final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "imageWidth");
          final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "imageHeight");
          final int _cursorIndexOfLocalImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localImageUri");
          final int _cursorIndexOfRemoteImageSourceConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteImageSourceConfirmed");
          final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiId");
          final int _cursorIndexOfEmojiName = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiName");
          final int _cursorIndexOfEmojiUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiUrl");
          final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
          final int _cursorIndexOfCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardType");
          final int _cursorIndexOfCardToolType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardToolType");
          final int _cursorIndexOfCardToolName = CursorUtil.getColumnIndexOrThrow(_cursor, "cardToolName");
          final int _cursorIndexOfCardToolCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardToolCallId");
          final int _cursorIndexOfCardIsTaraNetResult = CursorUtil.getColumnIndexOrThrow(_cursor, "cardIsTaraNetResult");
          final int _cursorIndexOfCardTaraNetAnswerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraNetAnswerCount");
          final int _cursorIndexOfCardTaraNetAnswersJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraNetAnswersJson");
          final int _cursorIndexOfCardTarotQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTarotQuestion");
          final int _cursorIndexOfCardTarotSpread = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTarotSpread");
          final int _cursorIndexOfCardTarotCardsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTarotCardsJson");
          final int _cursorIndexOfCardTaraActionText = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraActionText");
          final int _cursorIndexOfCardTaraActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraActionType");
          final int _cursorIndexOfCardShareJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cardShareJson");
          final int _cursorIndexOfConveyedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "conveyedTitle");
          final int _cursorIndexOfConveyedMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "conveyedMessages");
          final int _cursorIndexOfConveyedSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "conveyedSessionId");
          final int _cursorIndexOfReplyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "replyJson");
          final int _cursorIndexOfCreateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMs");
          final int _cursorIndexOfUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimeMs");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "updateVersion");
          final int _cursorIndexOfNoticeType = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeType");
          final int _cursorIndexOfCrossChatUnsafe = CursorUtil.getColumnIndexOrThrow(_cursor, "crossChatUnsafe");
          final int _cursorIndexOfRenderMinAndroidVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "renderMinAndroidVersion");
          final int _cursorIndexOfRenderUnsupportedFallbackHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "renderUnsupportedFallbackHidden");
          final int _cursorIndexOfRenderUnsupportedFallbackText = CursorUtil.getColumnIndexOrThrow(_cursor, "renderUnsupportedFallbackText");
          final int _cursorIndexOfHasRealtimeDeliveryEvidence = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRealtimeDeliveryEvidence");
          final int _cursorIndexOfEmojiQuickReply = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiQuickReply");
          final int _cursorIndexOfExtraJson = CursorUtil.getColumnIndexOrThrow(_cursor, "extraJson");
          final int _cursorIndexOfOutgoingExtraJson = CursorUtil.getColumnIndexOrThrow(_cursor, "outgoingExtraJson");
          final int _cursorIndexOfQuickEmojiBeforeSendSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "quickEmojiBeforeSendSeq");
          // The list is presized to the row count, so adding the rows never grows the backing
          // array.
          final List<ConversationMessageEntity> _result = new ArrayList<ConversationMessageEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ConversationMessageEntity _item;
            final String _tmpMsgId;
            if (_cursor.isNull(_cursorIndexOfMsgId)) {
              _tmpMsgId = null;
            } else {
              _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
            }
            final String _tmpSessionId;
            if (_cursor.isNull(_cursorIndexOfSessionId)) {
              _tmpSessionId = null;
            } else {
              _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
            }
            final Long _tmpSeq;
            if (_cursor.isNull(_cursorIndexOfSeq)) {
              _tmpSeq = null;
            } else {
              _tmpSeq = _cursor.getLong(_cursorIndexOfSeq);
            }
            final String _tmpSenderId;
            if (_cursor.isNull(_cursorIndexOfSenderId)) {
              _tmpSenderId = null;
            } else {
              _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
            }
            // Columns read without an isNull check are mapped to primitive fields. If one of them
            // holds NULL, the cursor returns 0 for it, so a missing senderType, messageType,
            // status, createTimeMs or updateVersion arrives as 0 and cannot be told apart from a
            // stored 0.
            final int _tmpSenderType;
            _tmpSenderType = _cursor.getInt(_cursorIndexOfSenderType);
            final String _tmpSenderKind;
            if (_cursor.isNull(_cursorIndexOfSenderKind)) {
              _tmpSenderKind = null;
            } else {
              _tmpSenderKind = _cursor.getString(_cursorIndexOfSenderKind);
            }
            final String _tmpSenderDisplayName;
            if (_cursor.isNull(_cursorIndexOfSenderDisplayName)) {
              _tmpSenderDisplayName = null;
            } else {
              _tmpSenderDisplayName = _cursor.getString(_cursorIndexOfSenderDisplayName);
            }
            final int _tmpMessageType;
            _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final String _tmpImageId;
            if (_cursor.isNull(_cursorIndexOfImageId)) {
              _tmpImageId = null;
            } else {
              _tmpImageId = _cursor.getString(_cursorIndexOfImageId);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpThumbUrl;
            if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
              _tmpThumbUrl = null;
            } else {
              _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
            }
            final Integer _tmpImageWidth;
            if (_cursor.isNull(_cursorIndexOfImageWidth)) {
              _tmpImageWidth = null;
            } else {
              _tmpImageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
            }
            final Integer _tmpImageHeight;
            if (_cursor.isNull(_cursorIndexOfImageHeight)) {
              _tmpImageHeight = null;
            } else {
              _tmpImageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
            }
            final String _tmpLocalImageUri;
            if (_cursor.isNull(_cursorIndexOfLocalImageUri)) {
              _tmpLocalImageUri = null;
            } else {
              _tmpLocalImageUri = _cursor.getString(_cursorIndexOfLocalImageUri);
            }
            // Booleans are stored as integers. Any nonzero value reads as true, so 2 and -1 both
            // become true. A NULL here reads as 0, which becomes false.
            final boolean _tmpRemoteImageSourceConfirmed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRemoteImageSourceConfirmed);
            _tmpRemoteImageSourceConfirmed = _tmp != 0;
            final String _tmpEmojiId;
            if (_cursor.isNull(_cursorIndexOfEmojiId)) {
              _tmpEmojiId = null;
            } else {
              _tmpEmojiId = _cursor.getString(_cursorIndexOfEmojiId);
            }
            final String _tmpEmojiName;
            if (_cursor.isNull(_cursorIndexOfEmojiName)) {
              _tmpEmojiName = null;
            } else {
              _tmpEmojiName = _cursor.getString(_cursorIndexOfEmojiName);
            }
            final String _tmpEmojiUrl;
            if (_cursor.isNull(_cursorIndexOfEmojiUrl)) {
              _tmpEmojiUrl = null;
            } else {
              _tmpEmojiUrl = _cursor.getString(_cursorIndexOfEmojiUrl);
            }
            final String _tmpCardId;
            if (_cursor.isNull(_cursorIndexOfCardId)) {
              _tmpCardId = null;
            } else {
              _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
            }
            final Integer _tmpCardType;
            if (_cursor.isNull(_cursorIndexOfCardType)) {
              _tmpCardType = null;
            } else {
              _tmpCardType = _cursor.getInt(_cursorIndexOfCardType);
            }
            final Integer _tmpCardToolType;
            if (_cursor.isNull(_cursorIndexOfCardToolType)) {
              _tmpCardToolType = null;
            } else {
              _tmpCardToolType = _cursor.getInt(_cursorIndexOfCardToolType);
            }
            final String _tmpCardToolName;
            if (_cursor.isNull(_cursorIndexOfCardToolName)) {
              _tmpCardToolName = null;
            } else {
              _tmpCardToolName = _cursor.getString(_cursorIndexOfCardToolName);
            }
            final String _tmpCardToolCallId;
            if (_cursor.isNull(_cursorIndexOfCardToolCallId)) {
              _tmpCardToolCallId = null;
            } else {
              _tmpCardToolCallId = _cursor.getString(_cursorIndexOfCardToolCallId);
            }
            // This flag is nullable, so the null check keeps "not set" separate from false. NULL
            // gives null, 0 gives false, and any other value gives true. Dropping the check would
            // turn every unset flag into false.
            final Boolean _tmpCardIsTaraNetResult;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCardIsTaraNetResult)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfCardIsTaraNetResult);
            }
            _tmpCardIsTaraNetResult = _tmp_1 == null ? null : _tmp_1 != 0;
            final Integer _tmpCardTaraNetAnswerCount;
            if (_cursor.isNull(_cursorIndexOfCardTaraNetAnswerCount)) {
              _tmpCardTaraNetAnswerCount = null;
            } else {
              _tmpCardTaraNetAnswerCount = _cursor.getInt(_cursorIndexOfCardTaraNetAnswerCount);
            }
            final String _tmpCardTaraNetAnswersJson;
            if (_cursor.isNull(_cursorIndexOfCardTaraNetAnswersJson)) {
              _tmpCardTaraNetAnswersJson = null;
            } else {
              _tmpCardTaraNetAnswersJson = _cursor.getString(_cursorIndexOfCardTaraNetAnswersJson);
            }
            final String _tmpCardTarotQuestion;
            if (_cursor.isNull(_cursorIndexOfCardTarotQuestion)) {
              _tmpCardTarotQuestion = null;
            } else {
              _tmpCardTarotQuestion = _cursor.getString(_cursorIndexOfCardTarotQuestion);
            }
            final Integer _tmpCardTarotSpread;
            if (_cursor.isNull(_cursorIndexOfCardTarotSpread)) {
              _tmpCardTarotSpread = null;
            } else {
              _tmpCardTarotSpread = _cursor.getInt(_cursorIndexOfCardTarotSpread);
            }
            final String _tmpCardTarotCardsJson;
            if (_cursor.isNull(_cursorIndexOfCardTarotCardsJson)) {
              _tmpCardTarotCardsJson = null;
            } else {
              _tmpCardTarotCardsJson = _cursor.getString(_cursorIndexOfCardTarotCardsJson);
            }
            final String _tmpCardTaraActionText;
            if (_cursor.isNull(_cursorIndexOfCardTaraActionText)) {
              _tmpCardTaraActionText = null;
            } else {
              _tmpCardTaraActionText = _cursor.getString(_cursorIndexOfCardTaraActionText);
            }
            final Integer _tmpCardTaraActionType;
            if (_cursor.isNull(_cursorIndexOfCardTaraActionType)) {
              _tmpCardTaraActionType = null;
            } else {
              _tmpCardTaraActionType = _cursor.getInt(_cursorIndexOfCardTaraActionType);
            }
            final String _tmpCardShareJson;
            if (_cursor.isNull(_cursorIndexOfCardShareJson)) {
              _tmpCardShareJson = null;
            } else {
              _tmpCardShareJson = _cursor.getString(_cursorIndexOfCardShareJson);
            }
            final String _tmpConveyedTitle;
            if (_cursor.isNull(_cursorIndexOfConveyedTitle)) {
              _tmpConveyedTitle = null;
            } else {
              _tmpConveyedTitle = _cursor.getString(_cursorIndexOfConveyedTitle);
            }
            // The raw text is handed to the converter even when the column is NULL, so the
            // converter alone decides what a missing list becomes.
            final List<String> _tmpConveyedMessages;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfConveyedMessages)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfConveyedMessages);
            }
            _tmpConveyedMessages = ConversationDao_Impl.accessMessageConverters(ConversationDao_Impl.this).toStringList(_tmp_2);
            final String _tmpConveyedSessionId;
            if (_cursor.isNull(_cursorIndexOfConveyedSessionId)) {
              _tmpConveyedSessionId = null;
            } else {
              _tmpConveyedSessionId = _cursor.getString(_cursorIndexOfConveyedSessionId);
            }
            final String _tmpReplyJson;
            if (_cursor.isNull(_cursorIndexOfReplyJson)) {
              _tmpReplyJson = null;
            } else {
              _tmpReplyJson = _cursor.getString(_cursorIndexOfReplyJson);
            }
            final long _tmpCreateTimeMs;
            _tmpCreateTimeMs = _cursor.getLong(_cursorIndexOfCreateTimeMs);
            final Long _tmpUpdateTimeMs;
            if (_cursor.isNull(_cursorIndexOfUpdateTimeMs)) {
              _tmpUpdateTimeMs = null;
            } else {
              _tmpUpdateTimeMs = _cursor.getLong(_cursorIndexOfUpdateTimeMs);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpUpdateVersion;
            _tmpUpdateVersion = _cursor.getLong(_cursorIndexOfUpdateVersion);
            final Integer _tmpNoticeType;
            if (_cursor.isNull(_cursorIndexOfNoticeType)) {
              _tmpNoticeType = null;
            } else {
              _tmpNoticeType = _cursor.getInt(_cursorIndexOfNoticeType);
            }
            final boolean _tmpCrossChatUnsafe;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfCrossChatUnsafe);
            _tmpCrossChatUnsafe = _tmp_3 != 0;
            final String _tmpRenderMinAndroidVersion;
            if (_cursor.isNull(_cursorIndexOfRenderMinAndroidVersion)) {
              _tmpRenderMinAndroidVersion = null;
            } else {
              _tmpRenderMinAndroidVersion = _cursor.getString(_cursorIndexOfRenderMinAndroidVersion);
            }
            // Same three-way mapping as the other nullable flag: NULL stays null, and only a
            // stored 0 means false.
            final Boolean _tmpRenderUnsupportedFallbackHidden;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfRenderUnsupportedFallbackHidden)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfRenderUnsupportedFallbackHidden);
            }
            _tmpRenderUnsupportedFallbackHidden = _tmp_4 == null ? null : _tmp_4 != 0;
            final String _tmpRenderUnsupportedFallbackText;
            if (_cursor.isNull(_cursorIndexOfRenderUnsupportedFallbackText)) {
              _tmpRenderUnsupportedFallbackText = null;
            } else {
              _tmpRenderUnsupportedFallbackText = _cursor.getString(_cursorIndexOfRenderUnsupportedFallbackText);
            }
            // Unlike the nullable flags above, this one and the quick-reply flag below collapse
            // NULL into false.
            final boolean _tmpHasRealtimeDeliveryEvidence;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfHasRealtimeDeliveryEvidence);
            _tmpHasRealtimeDeliveryEvidence = _tmp_5 != 0;
            final boolean _tmpEmojiQuickReply;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfEmojiQuickReply);
            _tmpEmojiQuickReply = _tmp_6 != 0;
            final String _tmpExtraJson;
            if (_cursor.isNull(_cursorIndexOfExtraJson)) {
              _tmpExtraJson = null;
            } else {
              _tmpExtraJson = _cursor.getString(_cursorIndexOfExtraJson);
            }
            final String _tmpOutgoingExtraJson;
            if (_cursor.isNull(_cursorIndexOfOutgoingExtraJson)) {
              _tmpOutgoingExtraJson = null;
            } else {
              _tmpOutgoingExtraJson = _cursor.getString(_cursorIndexOfOutgoingExtraJson);
            }
            final Long _tmpQuickEmojiBeforeSendSeq;
            if (_cursor.isNull(_cursorIndexOfQuickEmojiBeforeSendSeq)) {
              _tmpQuickEmojiBeforeSendSeq = null;
            } else {
              _tmpQuickEmojiBeforeSendSeq = _cursor.getLong(_cursorIndexOfQuickEmojiBeforeSendSeq);
            }
            // Values are passed by position, so this order must match the entity constructor's
            // parameter order exactly. Two adjacent values of the same type, such as two Strings
            // or two Integers, would compile if swapped but would land in the wrong fields.
            _item = new ConversationMessageEntity(_tmpMsgId,_tmpSessionId,_tmpSeq,_tmpSenderId,_tmpSenderType,_tmpSenderKind,_tmpSenderDisplayName,_tmpMessageType,_tmpText,_tmpImageId,_tmpImageUrl,_tmpThumbUrl,_tmpImageWidth,_tmpImageHeight,_tmpLocalImageUri,_tmpRemoteImageSourceConfirmed,_tmpEmojiId,_tmpEmojiName,_tmpEmojiUrl,_tmpCardId,_tmpCardType,_tmpCardToolType,_tmpCardToolName,_tmpCardToolCallId,_tmpCardIsTaraNetResult,_tmpCardTaraNetAnswerCount,_tmpCardTaraNetAnswersJson,_tmpCardTarotQuestion,_tmpCardTarotSpread,_tmpCardTarotCardsJson,_tmpCardTaraActionText,_tmpCardTaraActionType,_tmpCardShareJson,_tmpConveyedTitle,_tmpConveyedMessages,_tmpConveyedSessionId,_tmpReplyJson,_tmpCreateTimeMs,_tmpUpdateTimeMs,_tmpStatus,_tmpUpdateVersion,_tmpNoticeType,_tmpCrossChatUnsafe,_tmpRenderMinAndroidVersion,_tmpRenderUnsupportedFallbackHidden,_tmpRenderUnsupportedFallbackText,_tmpHasRealtimeDeliveryEvidence,_tmpEmojiQuickReply,_tmpExtraJson,_tmpOutgoingExtraJson,_tmpQuickEmojiBeforeSendSeq);
            _result.add(_item);
          }
          // Rows are returned in cursor order, which the ORDER BY clause fixes as ascending seq.
          return _result;
        } finally {
          _cursor.close();
          // The statement is released only after the cursor has been fully consumed and closed.
          // Releasing it earlier would let the pool hand the same object to another query while
          // this one still depends on its bindings.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getMessagesWithLocalImageUris(
      final Continuation<? super List<ConversationMessageEntity>> $completion) {
    // Rows qualify only if localImageUri is non-null and not blank after trimming, so a value of
    // only spaces is excluded just like an empty string.
    final String _sql = "SELECT * FROM conversation_messages WHERE localImageUri IS NOT NULL AND TRIM(localImageUri) != ''";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The second argument is false, so the query runs outside a transaction; the cancellation
    // signal lets a cancelled coroutine abort the query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ConversationMessageEntity>>() {
      @Override
      @NonNull
      public List<ConversationMessageEntity> call() throws Exception {
        // Each column index is looked up by name and throws if the column is absent, so renaming a
        // column in the entity without updating this query fails loudly rather than reading the
        // wrong field.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
          final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
          final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
          final int _cursorIndexOfSenderType = CursorUtil.getColumnIndexOrThrow(_cursor, "senderType");
          final int _cursorIndexOfSenderKind = CursorUtil.getColumnIndexOrThrow(_cursor, "senderKind");
          final int _cursorIndexOfSenderDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderDisplayName");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfTextContent = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfImageId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageId");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
          final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "imageWidth");
          final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "imageHeight");
          final int _cursorIndexOfLocalImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localImageUri");
          final int _cursorIndexOfRemoteImageSourceConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteImageSourceConfirmed");
          final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiId");
          final int _cursorIndexOfEmojiName = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiName");
          final int _cursorIndexOfEmojiUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiUrl");
          final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
          final int _cursorIndexOfCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardType");
          final int _cursorIndexOfCardToolType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardToolType");
          final int _cursorIndexOfCardToolName = CursorUtil.getColumnIndexOrThrow(_cursor, "cardToolName");
          final int _cursorIndexOfCardToolCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardToolCallId");
          final int _cursorIndexOfCardIsTaraNetResult = CursorUtil.getColumnIndexOrThrow(_cursor, "cardIsTaraNetResult");
          final int _cursorIndexOfCardTaraNetAnswerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraNetAnswerCount");
          final int _cursorIndexOfCardTaraNetAnswersJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraNetAnswersJson");
          final int _cursorIndexOfCardTarotQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTarotQuestion");
          final int _cursorIndexOfCardTarotSpread = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTarotSpread");
          final int _cursorIndexOfCardTarotCardsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTarotCardsJson");
          final int _cursorIndexOfCardTaraActionText = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraActionText");
          final int _cursorIndexOfCardTaraActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraActionType");
          final int _cursorIndexOfCardShareJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cardShareJson");
          final int _cursorIndexOfConveyedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "conveyedTitle");
          final int _cursorIndexOfConveyedMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "conveyedMessages");
          final int _cursorIndexOfConveyedSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "conveyedSessionId");
          final int _cursorIndexOfReplyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "replyJson");
          final int _cursorIndexOfCreateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMs");
          final int _cursorIndexOfUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimeMs");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "updateVersion");
          final int _cursorIndexOfNoticeType = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeType");
          final int _cursorIndexOfCrossChatUnsafe = CursorUtil.getColumnIndexOrThrow(_cursor, "crossChatUnsafe");
          final int _cursorIndexOfRenderMinAndroidVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "renderMinAndroidVersion");
          final int _cursorIndexOfRenderUnsupportedFallbackHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "renderUnsupportedFallbackHidden");
          final int _cursorIndexOfRenderUnsupportedFallbackText = CursorUtil.getColumnIndexOrThrow(_cursor, "renderUnsupportedFallbackText");
          final int _cursorIndexOfHasRealtimeDeliveryEvidence = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRealtimeDeliveryEvidence");
          final int _cursorIndexOfEmojiQuickReply = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiQuickReply");
          final int _cursorIndexOfExtraJson = CursorUtil.getColumnIndexOrThrow(_cursor, "extraJson");
          final int _cursorIndexOfOutgoingExtraJson = CursorUtil.getColumnIndexOrThrow(_cursor, "outgoingExtraJson");
          final int _cursorIndexOfQuickEmojiBeforeSendSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "quickEmojiBeforeSendSeq");
          // The list is pre-sized to the cursor's row count; an empty result yields an empty list,
          // never null.
          final List<ConversationMessageEntity> _result = new ArrayList<ConversationMessageEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item_1;
            if (_cursor.isNull(_cursorIndexOfMsgId)) {
              _item_1 = null;
            } else {
              _item_1 = _cursor.getString(_cursorIndexOfMsgId);
            }
            final String _item_2;
            if (_cursor.isNull(_cursorIndexOfSessionId)) {
              _item_2 = null;
            } else {
              _item_2 = _cursor.getString(_cursorIndexOfSessionId);
            }
            final Long _item_3;
            if (_cursor.isNull(_cursorIndexOfSeq)) {
              _item_3 = null;
            } else {
              _item_3 = _cursor.getLong(_cursorIndexOfSeq);
            }
            final String _item_4;
            if (_cursor.isNull(_cursorIndexOfSenderId)) {
              _item_4 = null;
            } else {
              _item_4 = _cursor.getString(_cursorIndexOfSenderId);
            }
            final int _item_5;
            // senderType is read without a null check; a NULL in this column would come back as 0
            // from getInt.
            _item_5 = _cursor.getInt(_cursorIndexOfSenderType);
            final String _item_6;
            if (_cursor.isNull(_cursorIndexOfSenderKind)) {
              _item_6 = null;
            } else {
              _item_6 = _cursor.getString(_cursorIndexOfSenderKind);
            }
            final String _item_7;
            if (_cursor.isNull(_cursorIndexOfSenderDisplayName)) {
              _item_7 = null;
            } else {
              _item_7 = _cursor.getString(_cursorIndexOfSenderDisplayName);
            }
            final int _item_8;
            _item_8 = _cursor.getInt(_cursorIndexOfMessageType);
            final String _item_9;
            if (_cursor.isNull(_cursorIndexOfTextContent)) {
              _item_9 = null;
            } else {
              _item_9 = _cursor.getString(_cursorIndexOfTextContent);
            }
            final String _item_10;
            if (_cursor.isNull(_cursorIndexOfImageId)) {
              _item_10 = null;
            } else {
              _item_10 = _cursor.getString(_cursorIndexOfImageId);
            }
            final String _item_11;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _item_11 = null;
            } else {
              _item_11 = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _item_12;
            if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
              _item_12 = null;
            } else {
              _item_12 = _cursor.getString(_cursorIndexOfThumbUrl);
            }
            final Integer _item_13;
            if (_cursor.isNull(_cursorIndexOfImageWidth)) {
              _item_13 = null;
            } else {
              _item_13 = _cursor.getInt(_cursorIndexOfImageWidth);
            }
            final Integer _item_14;
            if (_cursor.isNull(_cursorIndexOfImageHeight)) {
              _item_14 = null;
            } else {
              _item_14 = _cursor.getInt(_cursorIndexOfImageHeight);
            }
            final String _item_15;
            if (_cursor.isNull(_cursorIndexOfLocalImageUri)) {
              _item_15 = null;
            } else {
              _item_15 = _cursor.getString(_cursorIndexOfLocalImageUri);
            }
            final boolean _item_16;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRemoteImageSourceConfirmed);
            // Booleans are stored as integers; any non-zero value reads as true, and a NULL here
            // would read as false since getInt returns 0.
            _item_16 = _tmp != 0;
            final String _item_17;
            if (_cursor.isNull(_cursorIndexOfEmojiId)) {
              _item_17 = null;
            } else {
              _item_17 = _cursor.getString(_cursorIndexOfEmojiId);
            }
            final String _item_18;
            if (_cursor.isNull(_cursorIndexOfEmojiName)) {
              _item_18 = null;
            } else {
              _item_18 = _cursor.getString(_cursorIndexOfEmojiName);
            }
            final String _item_19;
            if (_cursor.isNull(_cursorIndexOfEmojiUrl)) {
              _item_19 = null;
            } else {
              _item_19 = _cursor.getString(_cursorIndexOfEmojiUrl);
            }
            final String _item_20;
            if (_cursor.isNull(_cursorIndexOfCardId)) {
              _item_20 = null;
            } else {
              _item_20 = _cursor.getString(_cursorIndexOfCardId);
            }
            final Integer _item_21;
            if (_cursor.isNull(_cursorIndexOfCardType)) {
              _item_21 = null;
            } else {
              _item_21 = _cursor.getInt(_cursorIndexOfCardType);
            }
            final Integer _item_22;
            if (_cursor.isNull(_cursorIndexOfCardToolType)) {
              _item_22 = null;
            } else {
              _item_22 = _cursor.getInt(_cursorIndexOfCardToolType);
            }
            final String _item_23;
            if (_cursor.isNull(_cursorIndexOfCardToolName)) {
              _item_23 = null;
            } else {
              _item_23 = _cursor.getString(_cursorIndexOfCardToolName);
            }
            final String _item_24;
            if (_cursor.isNull(_cursorIndexOfCardToolCallId)) {
              _item_24 = null;
            } else {
              _item_24 = _cursor.getString(_cursorIndexOfCardToolCallId);
            }
            // cardIsTaraNetResult is a nullable Boolean, so NULL is kept distinct from 0 by
            // checking isNull before converting.
            final Boolean _item_25;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCardIsTaraNetResult)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfCardIsTaraNetResult);
            }
            if (_tmp_1 == null) {
              _item_25 = null;
            } else {
              _item_25 = _tmp_1 != 0;
            }
            final Integer _item_26;
            if (_cursor.isNull(_cursorIndexOfCardTaraNetAnswerCount)) {
              _item_26 = null;
            } else {
              _item_26 = _cursor.getInt(_cursorIndexOfCardTaraNetAnswerCount);
            }
            final String _item_27;
            if (_cursor.isNull(_cursorIndexOfCardTaraNetAnswersJson)) {
              _item_27 = null;
            } else {
              _item_27 = _cursor.getString(_cursorIndexOfCardTaraNetAnswersJson);
            }
            final String _item_28;
            if (_cursor.isNull(_cursorIndexOfCardTarotQuestion)) {
              _item_28 = null;
            } else {
              _item_28 = _cursor.getString(_cursorIndexOfCardTarotQuestion);
            }
            final Integer _item_29;
            if (_cursor.isNull(_cursorIndexOfCardTarotSpread)) {
              _item_29 = null;
            } else {
              _item_29 = _cursor.getInt(_cursorIndexOfCardTarotSpread);
            }
            final String _item_30;
            if (_cursor.isNull(_cursorIndexOfCardTarotCardsJson)) {
              _item_30 = null;
            } else {
              _item_30 = _cursor.getString(_cursorIndexOfCardTarotCardsJson);
            }
            final String _item_31;
            if (_cursor.isNull(_cursorIndexOfCardTaraActionText)) {
              _item_31 = null;
            } else {
              _item_31 = _cursor.getString(_cursorIndexOfCardTaraActionText);
            }
            final Integer _item_32;
            if (_cursor.isNull(_cursorIndexOfCardTaraActionType)) {
              _item_32 = null;
            } else {
              _item_32 = _cursor.getInt(_cursorIndexOfCardTaraActionType);
            }
            final String _item_33;
            if (_cursor.isNull(_cursorIndexOfCardShareJson)) {
              _item_33 = null;
            } else {
              _item_33 = _cursor.getString(_cursorIndexOfCardShareJson);
            }
            final String _item_34;
            if (_cursor.isNull(_cursorIndexOfConveyedTitle)) {
              _item_34 = null;
            } else {
              _item_34 = _cursor.getString(_cursorIndexOfConveyedTitle);
            }
            final List<String> _item_35;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfConveyedMessages)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfConveyedMessages);
            }
            // conveyedMessages is stored as a single string and turned into a list by the shared
            // message converters; the converter also receives null when the column is NULL.
            _item_35 = ConversationDao_Impl.getMessageConverters(ConversationDao_Impl.this).toStringList(_tmp_2);
            final String _item_36;
            if (_cursor.isNull(_cursorIndexOfConveyedSessionId)) {
              _item_36 = null;
            } else {
              _item_36 = _cursor.getString(_cursorIndexOfConveyedSessionId);
            }
            final String _item_37;
            if (_cursor.isNull(_cursorIndexOfReplyJson)) {
              _item_37 = null;
            } else {
              _item_37 = _cursor.getString(_cursorIndexOfReplyJson);
            }
            final long _item_38;
            // createTimeMs, status and updateVersion are read as primitives with no null check, so
            // they are expected to be non-null in the table.
            _item_38 = _cursor.getLong(_cursorIndexOfCreateTimeMs);
            final Long _item_39;
            if (_cursor.isNull(_cursorIndexOfUpdateTimeMs)) {
              _item_39 = null;
            } else {
              _item_39 = _cursor.getLong(_cursorIndexOfUpdateTimeMs);
            }
            final int _item_40;
            _item_40 = _cursor.getInt(_cursorIndexOfStatus);
            final long _item_41;
            _item_41 = _cursor.getLong(_cursorIndexOfUpdateVersion);
            final Integer _item_42;
            if (_cursor.isNull(_cursorIndexOfNoticeType)) {
              _item_42 = null;
            } else {
              _item_42 = _cursor.getInt(_cursorIndexOfNoticeType);
            }
            final boolean _item_43;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfCrossChatUnsafe);
            _item_43 = _tmp_3 != 0;
            final String _item_44;
            if (_cursor.isNull(_cursorIndexOfRenderMinAndroidVersion)) {
              _item_44 = null;
            } else {
              _item_44 = _cursor.getString(_cursorIndexOfRenderMinAndroidVersion);
            }
            // renderUnsupportedFallbackHidden follows the same nullable Boolean pattern: NULL
            // stays null, 0 is false, anything else is true.
            final Boolean _item_45;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfRenderUnsupportedFallbackHidden)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfRenderUnsupportedFallbackHidden);
            }
            if (_tmp_4 == null) {
              _item_45 = null;
            } else {
              _item_45 = _tmp_4 != 0;
            }
            final String _item_46;
            if (_cursor.isNull(_cursorIndexOfRenderUnsupportedFallbackText)) {
              _item_46 = null;
            } else {
              _item_46 = _cursor.getString(_cursorIndexOfRenderUnsupportedFallbackText);
            }
            final boolean _item_47;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfHasRealtimeDeliveryEvidence);
            _item_47 = _tmp_5 != 0;
            final boolean _item_48;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfEmojiQuickReply);
            _item_48 = _tmp_6 != 0;
            final String _item_49;
            if (_cursor.isNull(_cursorIndexOfExtraJson)) {
              _item_49 = null;
            } else {
              _item_49 = _cursor.getString(_cursorIndexOfExtraJson);
            }
            final String _item_50;
            if (_cursor.isNull(_cursorIndexOfOutgoingExtraJson)) {
              _item_50 = null;
            } else {
              _item_50 = _cursor.getString(_cursorIndexOfOutgoingExtraJson);
            }
            final Long _item_51;
            if (_cursor.isNull(_cursorIndexOfQuickEmojiBeforeSendSeq)) {
              _item_51 = null;
            } else {
              _item_51 = _cursor.getLong(_cursorIndexOfQuickEmojiBeforeSendSeq);
            }
            // Arguments must stay in the exact order of the entity constructor; adding or moving a
            // column means updating both the index lookups above and this call together.
            _result.add(new ConversationMessageEntity(_item_1,_item_2,_item_3,_item_4,_item_5,_item_6,_item_7,_item_8,_item_9,_item_10,_item_11,_item_12,_item_13,_item_14,_item_15,_item_16,_item_17,_item_18,_item_19,_item_20,_item_21,_item_22,_item_23,_item_24,_item_25,_item_26,_item_27,_item_28,_item_29,_item_30,_item_31,_item_32,_item_33,_item_34,_item_35,_item_36,_item_37,_item_38,_item_39,_item_40,_item_41,_item_42,_item_43,_item_44,_item_45,_item_46,_item_47,_item_48,_item_49,_item_50,_item_51));
          }
          return _result;
        } finally {
          // The cursor is closed and the statement released in finally so both are returned even
          // if reading a row throws; the statement must not be reused after release.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getQuickEmojiState(final String ownerUserId,
      final String sessionId,
      final Continuation<? super ConversationQuickEmojiStateEntity> $completion) {
    // The pair of ownerUserId and sessionId selects the state row; if more than one row matched,
    // only the first is read.
    final String _sql = "SELECT * FROM conversation_quick_emoji_state WHERE ownerUserId = ? AND sessionId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL, and since "= NULL" is never true in SQL, a null
    // ownerUserId or sessionId matches no row and the method returns null.
    if (ownerUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerUserId);
    }
    _argIndex = 2;
    if (sessionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ConversationQuickEmojiStateEntity>() {
      @Override
      @Nullable
      public ConversationQuickEmojiStateEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
          final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
          final int _cursorIndexOfClearSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "clearSeq");
          final ConversationQuickEmojiStateEntity _result;
          // An empty result gives null rather than an exception, so callers must handle the
          // absence of saved state.
          if (_cursor.moveToFirst()) {
            final String _tmpOwnerUserId;
            if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
              _tmpOwnerUserId = null;
            } else {
              _tmpOwnerUserId = _cursor.getString(_cursorIndexOfOwnerUserId);
            }
            final String _tmpSessionId;
            if (_cursor.isNull(_cursorIndexOfSessionId)) {
              _tmpSessionId = null;
            } else {
              _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
            }
            final long _tmpClearSeq;
            // clearSeq is read as a primitive long without a null check; a NULL would come back as
            // 0.
            _tmpClearSeq = _cursor.getLong(_cursorIndexOfClearSeq);
            _result = new ConversationQuickEmojiStateEntity(_tmpOwnerUserId,_tmpSessionId,_tmpClearSeq);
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
  public Object getRecentMessages(final String sessionId, final int limit,
      final Continuation<? super List<ConversationMessageEntity>> $completion) {
    // Rows come newest first; among rows with the same createTimeMs, a null seq is sorted as -1,
    // so it lands after any row that has a seq of zero or more. Callers that want oldest-first
    // order must reverse the list themselves.
    final String _sql = "SELECT * FROM conversation_messages WHERE sessionId = ? ORDER BY createTimeMs DESC, COALESCE(seq, -1) DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null sessionId binds SQL NULL. "sessionId = NULL" never evaluates true, so this query then
    // returns an empty list rather than throwing.
    if (sessionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionId);
    }
    _argIndex = 2;
    // The int limit is bound as a long. A negative value reaches SQLite unchanged, and SQLite
    // treats a negative LIMIT as no limit.
    _statement.bindLong(_argIndex, limit);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The second argument is false, so the read runs outside a transaction. The cancellation
    // signal lets a cancelled coroutine abort the SQLite query while it is still running.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ConversationMessageEntity>>() {
      @Override
      @NonNull
      public List<ConversationMessageEntity> call() throws Exception {
        // The final null means no cancellation signal is passed to the cursor itself; cancellation
        // is handled by the surrounding execute call.
        final Cursor _cursor = DBUtil.query(getDatabase(ConversationDao_Impl.this), _statement, false, null);
        try {
          // Every column is looked up by name before the loop. A missing column throws here,
          // before any row is read, instead of producing a half-built list.
          final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
          final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
          final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
          final int _cursorIndexOfSenderType = CursorUtil.getColumnIndexOrThrow(_cursor, "senderType");
          final int _cursorIndexOfSenderKind = CursorUtil.getColumnIndexOrThrow(_cursor, "senderKind");
          final int _cursorIndexOfSenderDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderDisplayName");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfImageId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageId");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
          final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "imageWidth");
          final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "imageHeight");
          final int _cursorIndexOfLocalImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localImageUri");
          final int _cursorIndexOfRemoteImageSourceConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteImageSourceConfirmed");
          final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiId");
          final int _cursorIndexOfEmojiName = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiName");
          final int _cursorIndexOfEmojiUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiUrl");
          final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
          final int _cursorIndexOfCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardType");
          final int _cursorIndexOfCardToolType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardToolType");
          final int _cursorIndexOfCardToolName = CursorUtil.getColumnIndexOrThrow(_cursor, "cardToolName");
          final int _cursorIndexOfCardToolCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardToolCallId");
          final int _cursorIndexOfCardIsTaraNetResult = CursorUtil.getColumnIndexOrThrow(_cursor, "cardIsTaraNetResult");
          final int _cursorIndexOfCardTaraNetAnswerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraNetAnswerCount");
          final int _cursorIndexOfCardTaraNetAnswersJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraNetAnswersJson");
          final int _cursorIndexOfCardTarotQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTarotQuestion");
          final int _cursorIndexOfCardTarotSpread = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTarotSpread");
          final int _cursorIndexOfCardTarotCardsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTarotCardsJson");
          final int _cursorIndexOfCardTaraActionText = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraActionText");
          final int _cursorIndexOfCardTaraActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraActionType");
          final int _cursorIndexOfCardShareJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cardShareJson");
          final int _cursorIndexOfConveyedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "conveyedTitle");
          final int _cursorIndexOfConveyedMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "conveyedMessages");
          final int _cursorIndexOfConveyedSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "conveyedSessionId");
          final int _cursorIndexOfReplyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "replyJson");
          final int _cursorIndexOfCreateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMs");
          final int _cursorIndexOfUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimeMs");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "updateVersion");
          final int _cursorIndexOfNoticeType = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeType");
          final int _cursorIndexOfCrossChatUnsafe = CursorUtil.getColumnIndexOrThrow(_cursor, "crossChatUnsafe");
          final int _cursorIndexOfRenderMinAndroidVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "renderMinAndroidVersion");
          final int _cursorIndexOfRenderUnsupportedFallbackHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "renderUnsupportedFallbackHidden");
          final int _cursorIndexOfRenderUnsupportedFallbackText = CursorUtil.getColumnIndexOrThrow(_cursor, "renderUnsupportedFallbackText");
          final int _cursorIndexOfHasRealtimeDeliveryEvidence = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRealtimeDeliveryEvidence");
          final int _cursorIndexOfEmojiQuickReply = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiQuickReply");
          final int _cursorIndexOfExtraJson = CursorUtil.getColumnIndexOrThrow(_cursor, "extraJson");
          final int _cursorIndexOfOutgoingExtraJson = CursorUtil.getColumnIndexOrThrow(_cursor, "outgoingExtraJson");
          final int _cursorIndexOfQuickEmojiBeforeSendSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "quickEmojiBeforeSendSeq");
          // Pre-sizing to the cursor count means the list never has to grow while rows are added.
          final List<ConversationMessageEntity> _result = new ArrayList<ConversationMessageEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ConversationMessageEntity _item;
            final String _tmpMsgId;
            if (_cursor.isNull(_cursorIndexOfMsgId)) {
              _tmpMsgId = null;
            } else {
              _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
            }
            final String _tmpSessionId;
            if (_cursor.isNull(_cursorIndexOfSessionId)) {
              _tmpSessionId = null;
            } else {
              _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
            }
            final Long _tmpSeq;
            if (_cursor.isNull(_cursorIndexOfSeq)) {
              _tmpSeq = null;
            } else {
              _tmpSeq = _cursor.getLong(_cursorIndexOfSeq);
            }
            final String _tmpSenderId;
            if (_cursor.isNull(_cursorIndexOfSenderId)) {
              _tmpSenderId = null;
            } else {
              _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
            }
            final int _tmpSenderType;
            // senderType has no null check, so it is read as a primitive. A NULL stored there
            // reads back as 0.
            _tmpSenderType = _cursor.getInt(_cursorIndexOfSenderType);
            final String _tmpSenderKind;
            if (_cursor.isNull(_cursorIndexOfSenderKind)) {
              _tmpSenderKind = null;
            } else {
              _tmpSenderKind = _cursor.getString(_cursorIndexOfSenderKind);
            }
            final String _tmpSenderDisplayName;
            if (_cursor.isNull(_cursorIndexOfSenderDisplayName)) {
              _tmpSenderDisplayName = null;
            } else {
              _tmpSenderDisplayName = _cursor.getString(_cursorIndexOfSenderDisplayName);
            }
            final int _tmpMessageType;
            _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final String _tmpImageId;
            if (_cursor.isNull(_cursorIndexOfImageId)) {
              _tmpImageId = null;
            } else {
              _tmpImageId = _cursor.getString(_cursorIndexOfImageId);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpThumbUrl;
            if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
              _tmpThumbUrl = null;
            } else {
              _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
            }
            final Integer _tmpImageWidth;
            if (_cursor.isNull(_cursorIndexOfImageWidth)) {
              _tmpImageWidth = null;
            } else {
              _tmpImageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
            }
            final Integer _tmpImageHeight;
            if (_cursor.isNull(_cursorIndexOfImageHeight)) {
              _tmpImageHeight = null;
            } else {
              _tmpImageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
            }
            final String _tmpLocalImageUri;
            if (_cursor.isNull(_cursorIndexOfLocalImageUri)) {
              _tmpLocalImageUri = null;
            } else {
              _tmpLocalImageUri = _cursor.getString(_cursorIndexOfLocalImageUri);
            }
            final boolean _tmpRemoteImageSourceConfirmed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRemoteImageSourceConfirmed);
            // Booleans are stored as integers. Any non-zero value reads as true, and a NULL in
            // this non-null column reads as false.
            _tmpRemoteImageSourceConfirmed = _tmp != 0;
            final String _tmpEmojiId;
            if (_cursor.isNull(_cursorIndexOfEmojiId)) {
              _tmpEmojiId = null;
            } else {
              _tmpEmojiId = _cursor.getString(_cursorIndexOfEmojiId);
            }
            final String _tmpEmojiName;
            if (_cursor.isNull(_cursorIndexOfEmojiName)) {
              _tmpEmojiName = null;
            } else {
              _tmpEmojiName = _cursor.getString(_cursorIndexOfEmojiName);
            }
            final String _tmpEmojiUrl;
            if (_cursor.isNull(_cursorIndexOfEmojiUrl)) {
              _tmpEmojiUrl = null;
            } else {
              _tmpEmojiUrl = _cursor.getString(_cursorIndexOfEmojiUrl);
            }
            final String _tmpCardId;
            if (_cursor.isNull(_cursorIndexOfCardId)) {
              _tmpCardId = null;
            } else {
              _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
            }
            final Integer _tmpCardType;
            if (_cursor.isNull(_cursorIndexOfCardType)) {
              _tmpCardType = null;
            } else {
              _tmpCardType = _cursor.getInt(_cursorIndexOfCardType);
            }
            final Integer _tmpCardToolType;
            if (_cursor.isNull(_cursorIndexOfCardToolType)) {
              _tmpCardToolType = null;
            } else {
              _tmpCardToolType = _cursor.getInt(_cursorIndexOfCardToolType);
            }
            final String _tmpCardToolName;
            if (_cursor.isNull(_cursorIndexOfCardToolName)) {
              _tmpCardToolName = null;
            } else {
              _tmpCardToolName = _cursor.getString(_cursorIndexOfCardToolName);
            }
            final String _tmpCardToolCallId;
            if (_cursor.isNull(_cursorIndexOfCardToolCallId)) {
              _tmpCardToolCallId = null;
            } else {
              _tmpCardToolCallId = _cursor.getString(_cursorIndexOfCardToolCallId);
            }
            final Boolean _tmpCardIsTaraNetResult;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCardIsTaraNetResult)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfCardIsTaraNetResult);
            }
            // Nullable booleans keep three states: NULL stays null, 0 becomes false, and any other
            // value becomes true.
            _tmpCardIsTaraNetResult = _tmp_1 == null ? null : _tmp_1 != 0;
            final Integer _tmpCardTaraNetAnswerCount;
            if (_cursor.isNull(_cursorIndexOfCardTaraNetAnswerCount)) {
              _tmpCardTaraNetAnswerCount = null;
            } else {
              _tmpCardTaraNetAnswerCount = _cursor.getInt(_cursorIndexOfCardTaraNetAnswerCount);
            }
            final String _tmpCardTaraNetAnswersJson;
            if (_cursor.isNull(_cursorIndexOfCardTaraNetAnswersJson)) {
              _tmpCardTaraNetAnswersJson = null;
            } else {
              _tmpCardTaraNetAnswersJson = _cursor.getString(_cursorIndexOfCardTaraNetAnswersJson);
            }
            final String _tmpCardTarotQuestion;
            if (_cursor.isNull(_cursorIndexOfCardTarotQuestion)) {
              _tmpCardTarotQuestion = null;
            } else {
              _tmpCardTarotQuestion = _cursor.getString(_cursorIndexOfCardTarotQuestion);
            }
            final Integer _tmpCardTarotSpread;
            if (_cursor.isNull(_cursorIndexOfCardTarotSpread)) {
              _tmpCardTarotSpread = null;
            } else {
              _tmpCardTarotSpread = _cursor.getInt(_cursorIndexOfCardTarotSpread);
            }
            final String _tmpCardTarotCardsJson;
            if (_cursor.isNull(_cursorIndexOfCardTarotCardsJson)) {
              _tmpCardTarotCardsJson = null;
            } else {
              _tmpCardTarotCardsJson = _cursor.getString(_cursorIndexOfCardTarotCardsJson);
            }
            final String _tmpCardTaraActionText;
            if (_cursor.isNull(_cursorIndexOfCardTaraActionText)) {
              _tmpCardTaraActionText = null;
            } else {
              _tmpCardTaraActionText = _cursor.getString(_cursorIndexOfCardTaraActionText);
            }
            final Integer _tmpCardTaraActionType;
            if (_cursor.isNull(_cursorIndexOfCardTaraActionType)) {
              _tmpCardTaraActionType = null;
            } else {
              _tmpCardTaraActionType = _cursor.getInt(_cursorIndexOfCardTaraActionType);
            }
            final String _tmpCardShareJson;
            if (_cursor.isNull(_cursorIndexOfCardShareJson)) {
              _tmpCardShareJson = null;
            } else {
              _tmpCardShareJson = _cursor.getString(_cursorIndexOfCardShareJson);
            }
            final String _tmpConveyedTitle;
            if (_cursor.isNull(_cursorIndexOfConveyedTitle)) {
              _tmpConveyedTitle = null;
            } else {
              _tmpConveyedTitle = _cursor.getString(_cursorIndexOfConveyedTitle);
            }
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfConveyedMessages)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfConveyedMessages);
            }
            final List<String> _tmpConveyedMessages;
            // The stored text goes to the converter even when it is null, so whatever the
            // converter returns for null becomes the list in the entity.
            _tmpConveyedMessages = getMessageConverters(ConversationDao_Impl.this).toStringList(_tmp_2);
            final String _tmpConveyedSessionId;
            if (_cursor.isNull(_cursorIndexOfConveyedSessionId)) {
              _tmpConveyedSessionId = null;
            } else {
              _tmpConveyedSessionId = _cursor.getString(_cursorIndexOfConveyedSessionId);
            }
            final String _tmpReplyJson;
            if (_cursor.isNull(_cursorIndexOfReplyJson)) {
              _tmpReplyJson = null;
            } else {
              _tmpReplyJson = _cursor.getString(_cursorIndexOfReplyJson);
            }
            final long _tmpCreateTimeMs;
            // createTimeMs is read without a null check. A NULL there would become 0 and sort as
            // the oldest row.
            _tmpCreateTimeMs = _cursor.getLong(_cursorIndexOfCreateTimeMs);
            final Long _tmpUpdateTimeMs;
            if (_cursor.isNull(_cursorIndexOfUpdateTimeMs)) {
              _tmpUpdateTimeMs = null;
            } else {
              _tmpUpdateTimeMs = _cursor.getLong(_cursorIndexOfUpdateTimeMs);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpUpdateVersion;
            // updateVersion is likewise a primitive long, so a NULL would read back as 0.
            _tmpUpdateVersion = _cursor.getLong(_cursorIndexOfUpdateVersion);
            final Integer _tmpNoticeType;
            if (_cursor.isNull(_cursorIndexOfNoticeType)) {
              _tmpNoticeType = null;
            } else {
              _tmpNoticeType = _cursor.getInt(_cursorIndexOfNoticeType);
            }
            final boolean _tmpCrossChatUnsafe;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfCrossChatUnsafe);
            _tmpCrossChatUnsafe = _tmp_3 != 0;
            final String _tmpRenderMinAndroidVersion;
            if (_cursor.isNull(_cursorIndexOfRenderMinAndroidVersion)) {
              _tmpRenderMinAndroidVersion = null;
            } else {
              _tmpRenderMinAndroidVersion = _cursor.getString(_cursorIndexOfRenderMinAndroidVersion);
            }
            final Boolean _tmpRenderUnsupportedFallbackHidden;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfRenderUnsupportedFallbackHidden)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfRenderUnsupportedFallbackHidden);
            }
            _tmpRenderUnsupportedFallbackHidden = _tmp_4 == null ? null : _tmp_4 != 0;
            final String _tmpRenderUnsupportedFallbackText;
            if (_cursor.isNull(_cursorIndexOfRenderUnsupportedFallbackText)) {
              _tmpRenderUnsupportedFallbackText = null;
            } else {
              _tmpRenderUnsupportedFallbackText = _cursor.getString(_cursorIndexOfRenderUnsupportedFallbackText);
            }
            final boolean _tmpHasRealtimeDeliveryEvidence;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfHasRealtimeDeliveryEvidence);
            _tmpHasRealtimeDeliveryEvidence = _tmp_5 != 0;
            final boolean _tmpEmojiQuickReply;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfEmojiQuickReply);
            _tmpEmojiQuickReply = _tmp_6 != 0;
            final String _tmpExtraJson;
            if (_cursor.isNull(_cursorIndexOfExtraJson)) {
              _tmpExtraJson = null;
            } else {
              _tmpExtraJson = _cursor.getString(_cursorIndexOfExtraJson);
            }
            final String _tmpOutgoingExtraJson;
            if (_cursor.isNull(_cursorIndexOfOutgoingExtraJson)) {
              _tmpOutgoingExtraJson = null;
            } else {
              _tmpOutgoingExtraJson = _cursor.getString(_cursorIndexOfOutgoingExtraJson);
            }
            final Long _tmpQuickEmojiBeforeSendSeq;
            if (_cursor.isNull(_cursorIndexOfQuickEmojiBeforeSendSeq)) {
              _tmpQuickEmojiBeforeSendSeq = null;
            } else {
              _tmpQuickEmojiBeforeSendSeq = _cursor.getLong(_cursorIndexOfQuickEmojiBeforeSendSeq);
            }
            // The arguments must stay in the constructor's declared order. Many neighbouring
            // values share a type (several String, Integer and Long), so a swap would still
            // compile but silently put data in the wrong field.
            _item = new ConversationMessageEntity(_tmpMsgId,_tmpSessionId,_tmpSeq,_tmpSenderId,_tmpSenderType,_tmpSenderKind,_tmpSenderDisplayName,_tmpMessageType,_tmpText,_tmpImageId,_tmpImageUrl,_tmpThumbUrl,_tmpImageWidth,_tmpImageHeight,_tmpLocalImageUri,_tmpRemoteImageSourceConfirmed,_tmpEmojiId,_tmpEmojiName,_tmpEmojiUrl,_tmpCardId,_tmpCardType,_tmpCardToolType,_tmpCardToolName,_tmpCardToolCallId,_tmpCardIsTaraNetResult,_tmpCardTaraNetAnswerCount,_tmpCardTaraNetAnswersJson,_tmpCardTarotQuestion,_tmpCardTarotSpread,_tmpCardTarotCardsJson,_tmpCardTaraActionText,_tmpCardTaraActionType,_tmpCardShareJson,_tmpConveyedTitle,_tmpConveyedMessages,_tmpConveyedSessionId,_tmpReplyJson,_tmpCreateTimeMs,_tmpUpdateTimeMs,_tmpStatus,_tmpUpdateVersion,_tmpNoticeType,_tmpCrossChatUnsafe,_tmpRenderMinAndroidVersion,_tmpRenderUnsupportedFallbackHidden,_tmpRenderUnsupportedFallbackText,_tmpHasRealtimeDeliveryEvidence,_tmpEmojiQuickReply,_tmpExtraJson,_tmpOutgoingExtraJson,_tmpQuickEmojiBeforeSendSeq);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query is released on every exit, including when
          // the mapping throws partway through.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertOrUpdateListItem(final ConversationListItemEntity item,
      final Continuation<? super Unit> $completion) {
    // The true argument marks this as a write that runs in a transaction. Insert conflict
    // handling, such as replacing an existing row, is whatever the insertion adapter was built
    // with.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Opening the transaction explicitly means setTransactionSuccessful only runs if insert
        // returns normally. Any exception skips it, and endTransaction then rolls the write back.
        getDatabase(ConversationDao_Impl.this).beginTransaction();
        try {
          getListItemInsertionAdapter(ConversationDao_Impl.this).insert(item);
          getDatabase(ConversationDao_Impl.this).setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          getDatabase(ConversationDao_Impl.this).endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertOrUpdateListItems(final List<ConversationListItemEntity> items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        getDatabase(ConversationDao_Impl.this).beginTransaction();
        try {
          // All items go into a single transaction. One failing row rolls back the whole list, and
          // an empty list commits nothing.
          getListItemInsertionAdapter(ConversationDao_Impl.this).insert(items);
          getDatabase(ConversationDao_Impl.this).setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          getDatabase(ConversationDao_Impl.this).endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertOrUpdateMessage(final ConversationMessageEntity message,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        getDatabase(ConversationDao_Impl.this).beginTransaction();
        try {
          getMessageInsertionAdapter(ConversationDao_Impl.this).insert(message);
          getDatabase(ConversationDao_Impl.this).setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          getDatabase(ConversationDao_Impl.this).endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertOrUpdateMessageIfNotStale(final ConversationMessageEntity message,
      final Continuation<? super Unit> $completion) {
    // The whole check-then-write runs inside one Room transaction, so no other write can slip in
    // between reading the stored row and replacing it. Without that, two concurrent callers could
    // both pass the staleness check and the older one could win.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao.DefaultImpls.insertOrUpdateMessageIfNotStale(ConversationDao_Impl.this, message, __cont), $completion);
  }

  @Override
  public Object insertOrUpdateMessageIfStrictlyNewer(final ConversationMessageEntity message,
      final Continuation<? super Unit> $completion) {
    // Same transaction wrapping as the not-stale variant. The only difference is in the delegated
    // check, which by its name rejects an equal version as well as an older one.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao.DefaultImpls.insertOrUpdateMessageIfStrictlyNewer(ConversationDao_Impl.this, message, __cont), $completion);
  }

  @Override
  public Object insertOrUpdateMessages(final List<ConversationMessageEntity> messages,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        getDatabase(ConversationDao_Impl.this).beginTransaction();
        try {
          // The batch is all-or-nothing, and there is no staleness check here. Use the IfNotStale
          // variant when an older copy must not overwrite a newer one.
          getMessageInsertionAdapter(ConversationDao_Impl.this).insert(messages);
          getDatabase(ConversationDao_Impl.this).setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          getDatabase(ConversationDao_Impl.this).endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertOrUpdateMessagesIfNotStale(final List<ConversationMessageEntity> messages,
      final Continuation<? super Unit> $completion) {
    // One transaction covers the whole batch, so either every accepted message is written or, on
    // failure, none of them are.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao.DefaultImpls.insertOrUpdateMessagesIfNotStale(ConversationDao_Impl.this, messages, __cont), $completion);
  }

  @Override
  public Object insertOrUpdateQuickEmojiState(final ConversationQuickEmojiStateEntity state,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        getDatabase(ConversationDao_Impl.this).beginTransaction();
        try {
          getQuickEmojiStateInsertionAdapter(ConversationDao_Impl.this).insert(state);
          getDatabase(ConversationDao_Impl.this).setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          getDatabase(ConversationDao_Impl.this).endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object markRealtimeDeliveryEvidence(final String sessionId, final String msgId,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // The statement is bound before the transaction begins. Binding only fills parameters and
        // does not touch the database.
        final SupportSQLiteStatement _stmt = getMarkRealtimeDeliveryEvidenceStatement(ConversationDao_Impl.this).acquire();
        int _argIndex = 1;
        // A null id binds NULL, which matches no row, so the call returns 0.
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
          getDatabase(ConversationDao_Impl.this).beginTransaction();
          try {
            // Returns the number of rows the update touched. Zero means no row matched this
            // session and message id, and the caller gets that 0 back instead of an error.
            final Integer _result = _stmt.executeUpdateDelete();
            getDatabase(ConversationDao_Impl.this).setTransactionSuccessful();
            return _result;
          } finally {
            getDatabase(ConversationDao_Impl.this).endTransaction();
          }
        } finally {
          // The prepared statement is handed back even if the transaction throws, so the shared
          // statement holder can reuse it on the next call.
          getMarkRealtimeDeliveryEvidenceStatement(ConversationDao_Impl.this).release(_stmt);
        }
      }
    }, $completion);
  }

  /*
  * Room DAO implementation. Every write goes through the shared database `__db`, either as a single
  * transaction or inside a Room `withTransaction` block, so that readers observing
  * `conversation_list_items` never see a half-applied merge.
  */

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
                transactionContinuation -> ConversationDao.DefaultImpls.mergeBoxListItems(ConversationDao_Impl.this, parentItemId, entities,
                        authoritativeUserId, refreshSnapshot, clearMissingLocalArtifacts, transactionContinuation),
                continuation);
    }

    @Override
    public Object mergeHomeListItems(List<ConversationListItemEntity> entities, Continuation<? super Unit> continuation) {
        ConversationDao_Impl impl = this;
        // All entities are merged in one transaction. A failure part way through leaves the home
        // list as it was before the call. An empty list still opens and commits a transaction.
        return RoomDatabaseKt.withTransaction(__db,
                transactionContinuation -> ConversationDao.DefaultImpls.mergeHomeListItems(ConversationDao_Impl.this, entities, transactionContinuation),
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
                transactionContinuation -> ConversationDao.DefaultImpls.mergeInboxChangedListItems(ConversationDao_Impl.this, entities, eventTimeMs,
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
                transactionContinuation -> ConversationDao.DefaultImpls.mergeInboxChangedState(ConversationDao_Impl.this, inboxRef, state, eventTimeMs,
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
                transactionContinuation -> ConversationDao.DefaultImpls.mergeListItemWithActionSnapshot(ConversationDao_Impl.this, merged, snapshot,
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

  @Override
  public Flow<List<ConversationMessageEntity>> observeRecentMessages(String sessionId, int limit) {
    // Newest rows come first. Among rows with the same createTimeMs, a NULL seq counts as -1, so
    // it sorts after any row that has a non-negative seq. For example, at equal times, seq 7, then
    // seq 3, then a NULL seq. LIMIT then keeps only the newest `limit` rows, so callers that need
    // oldest-first display must reverse the list.
    final String _sql = "SELECT * FROM conversation_messages WHERE sessionId = ? ORDER BY createTimeMs DESC, COALESCE(seq, -1) DESC LIMIT ?";
    // The two placeholders must be bound in SQL order: sessionId first, then limit. Adding a
    // placeholder means raising this count and shifting the indexes below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null sessionId is bound as NULL, and `sessionId = NULL` is never true in SQLite, so this
    // flow then emits only empty lists.
    if (sessionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionId);
    }
    _argIndex = 2;
    // A zero limit yields empty lists. A negative limit means no limit in SQLite, so every message
    // of the session is returned.
    _statement.bindLong(_argIndex, limit);
    // The query reruns and emits a fresh list whenever conversation_messages is invalidated,
    // including writes to rows of other sessions. Collectors should tolerate repeated, equal
    // lists.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"conversation_messages"}, new Callable<List<ConversationMessageEntity>>() {
      @Override
      @NonNull
      public List<ConversationMessageEntity> call() throws Exception {
        // The same bound statement is reused on every re-emission, so it must stay bound and
        // unreleased while the flow is alive.
        final Cursor _cursor = DBUtil.query(ConversationDao_Impl.getDatabase(ConversationDao_Impl.this), _statement, false, null);
        try {
          // Columns are looked up by name because the query uses SELECT *. Renaming a column
          // without updating the entity makes this throw on the first emission.
          final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
          final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
          final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
          final int _cursorIndexOfSenderType = CursorUtil.getColumnIndexOrThrow(_cursor, "senderType");
          final int _cursorIndexOfSenderKind = CursorUtil.getColumnIndexOrThrow(_cursor, "senderKind");
          final int _cursorIndexOfSenderDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "senderDisplayName");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfImageId = CursorUtil.getColumnIndexOrThrow(_cursor, "imageId");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
          final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbUrl");
          final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "imageWidth");
          final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "imageHeight");
          final int _cursorIndexOfLocalImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "localImageUri");
          final int _cursorIndexOfRemoteImageSourceConfirmed = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteImageSourceConfirmed");
          final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiId");
          final int _cursorIndexOfEmojiName = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiName");
          final int _cursorIndexOfEmojiUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiUrl");
          final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
          final int _cursorIndexOfCardType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardType");
          final int _cursorIndexOfCardToolType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardToolType");
          final int _cursorIndexOfCardToolName = CursorUtil.getColumnIndexOrThrow(_cursor, "cardToolName");
          final int _cursorIndexOfCardToolCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardToolCallId");
          final int _cursorIndexOfCardIsTaraNetResult = CursorUtil.getColumnIndexOrThrow(_cursor, "cardIsTaraNetResult");
          final int _cursorIndexOfCardTaraNetAnswerCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraNetAnswerCount");
          final int _cursorIndexOfCardTaraNetAnswersJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraNetAnswersJson");
          final int _cursorIndexOfCardTarotQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTarotQuestion");
          final int _cursorIndexOfCardTarotSpread = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTarotSpread");
          final int _cursorIndexOfCardTarotCardsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTarotCardsJson");
          final int _cursorIndexOfCardTaraActionText = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraActionText");
          final int _cursorIndexOfCardTaraActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "cardTaraActionType");
          final int _cursorIndexOfCardShareJson = CursorUtil.getColumnIndexOrThrow(_cursor, "cardShareJson");
          final int _cursorIndexOfConveyedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "conveyedTitle");
          final int _cursorIndexOfConveyedMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "conveyedMessages");
          final int _cursorIndexOfConveyedSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "conveyedSessionId");
          final int _cursorIndexOfReplyJson = CursorUtil.getColumnIndexOrThrow(_cursor, "replyJson");
          final int _cursorIndexOfCreateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMs");
          final int _cursorIndexOfUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimeMs");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUpdateVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "updateVersion");
          final int _cursorIndexOfNoticeType = CursorUtil.getColumnIndexOrThrow(_cursor, "noticeType");
          final int _cursorIndexOfCrossChatUnsafe = CursorUtil.getColumnIndexOrThrow(_cursor, "crossChatUnsafe");
          final int _cursorIndexOfRenderMinAndroidVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "renderMinAndroidVersion");
          final int _cursorIndexOfRenderUnsupportedFallbackHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "renderUnsupportedFallbackHidden");
          final int _cursorIndexOfRenderUnsupportedFallbackText = CursorUtil.getColumnIndexOrThrow(_cursor, "renderUnsupportedFallbackText");
          final int _cursorIndexOfHasRealtimeDeliveryEvidence = CursorUtil.getColumnIndexOrThrow(_cursor, "hasRealtimeDeliveryEvidence");
          final int _cursorIndexOfEmojiQuickReply = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiQuickReply");
          final int _cursorIndexOfExtraJson = CursorUtil.getColumnIndexOrThrow(_cursor, "extraJson");
          final int _cursorIndexOfOutgoingExtraJson = CursorUtil.getColumnIndexOrThrow(_cursor, "outgoingExtraJson");
          final int _cursorIndexOfQuickEmojiBeforeSendSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "quickEmojiBeforeSendSeq");
          // The capacity comes from the row count, which is at most `limit` because of the LIMIT
          // clause.
          final List<ConversationMessageEntity> _result = new ArrayList<ConversationMessageEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ConversationMessageEntity _item;
            final String _tmpMsgId;
            if (_cursor.isNull(_cursorIndexOfMsgId)) {
              _tmpMsgId = null;
            } else {
              _tmpMsgId = _cursor.getString(_cursorIndexOfMsgId);
            }
            final String _tmpSessionId;
            if (_cursor.isNull(_cursorIndexOfSessionId)) {
              _tmpSessionId = null;
            } else {
              _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
            }
            final Long _tmpSeq;
            if (_cursor.isNull(_cursorIndexOfSeq)) {
              _tmpSeq = null;
            } else {
              _tmpSeq = _cursor.getLong(_cursorIndexOfSeq);
            }
            final String _tmpSenderId;
            if (_cursor.isNull(_cursorIndexOfSenderId)) {
              _tmpSenderId = null;
            } else {
              _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
            }
            final int _tmpSenderType;
            _tmpSenderType = _cursor.getInt(_cursorIndexOfSenderType);
            final String _tmpSenderKind;
            if (_cursor.isNull(_cursorIndexOfSenderKind)) {
              _tmpSenderKind = null;
            } else {
              _tmpSenderKind = _cursor.getString(_cursorIndexOfSenderKind);
            }
            final String _tmpSenderDisplayName;
            if (_cursor.isNull(_cursorIndexOfSenderDisplayName)) {
              _tmpSenderDisplayName = null;
            } else {
              _tmpSenderDisplayName = _cursor.getString(_cursorIndexOfSenderDisplayName);
            }
            final int _tmpMessageType;
            _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final String _tmpImageId;
            if (_cursor.isNull(_cursorIndexOfImageId)) {
              _tmpImageId = null;
            } else {
              _tmpImageId = _cursor.getString(_cursorIndexOfImageId);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpThumbUrl;
            if (_cursor.isNull(_cursorIndexOfThumbUrl)) {
              _tmpThumbUrl = null;
            } else {
              _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
            }
            final Integer _tmpImageWidth;
            if (_cursor.isNull(_cursorIndexOfImageWidth)) {
              _tmpImageWidth = null;
            } else {
              _tmpImageWidth = _cursor.getInt(_cursorIndexOfImageWidth);
            }
            final Integer _tmpImageHeight;
            if (_cursor.isNull(_cursorIndexOfImageHeight)) {
              _tmpImageHeight = null;
            } else {
              _tmpImageHeight = _cursor.getInt(_cursorIndexOfImageHeight);
            }
            final String _tmpLocalImageUri;
            if (_cursor.isNull(_cursorIndexOfLocalImageUri)) {
              _tmpLocalImageUri = null;
            } else {
              _tmpLocalImageUri = _cursor.getString(_cursorIndexOfLocalImageUri);
            }
            // Booleans are stored as integers. Any non-zero value reads as true, so a stored 2
            // also becomes true.
            final boolean _tmpRemoteImageSourceConfirmed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRemoteImageSourceConfirmed);
            _tmpRemoteImageSourceConfirmed = _tmp != 0;
            final String _tmpEmojiId;
            if (_cursor.isNull(_cursorIndexOfEmojiId)) {
              _tmpEmojiId = null;
            } else {
              _tmpEmojiId = _cursor.getString(_cursorIndexOfEmojiId);
            }
            final String _tmpEmojiName;
            if (_cursor.isNull(_cursorIndexOfEmojiName)) {
              _tmpEmojiName = null;
            } else {
              _tmpEmojiName = _cursor.getString(_cursorIndexOfEmojiName);
            }
            final String _tmpEmojiUrl;
            if (_cursor.isNull(_cursorIndexOfEmojiUrl)) {
              _tmpEmojiUrl = null;
            } else {
              _tmpEmojiUrl = _cursor.getString(_cursorIndexOfEmojiUrl);
            }
            final String _tmpCardId;
            if (_cursor.isNull(_cursorIndexOfCardId)) {
              _tmpCardId = null;
            } else {
              _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
            }
            final Integer _tmpCardType;
            if (_cursor.isNull(_cursorIndexOfCardType)) {
              _tmpCardType = null;
            } else {
              _tmpCardType = _cursor.getInt(_cursorIndexOfCardType);
            }
            final Integer _tmpCardToolType;
            if (_cursor.isNull(_cursorIndexOfCardToolType)) {
              _tmpCardToolType = null;
            } else {
              _tmpCardToolType = _cursor.getInt(_cursorIndexOfCardToolType);
            }
            final String _tmpCardToolName;
            if (_cursor.isNull(_cursorIndexOfCardToolName)) {
              _tmpCardToolName = null;
            } else {
              _tmpCardToolName = _cursor.getString(_cursorIndexOfCardToolName);
            }
            final String _tmpCardToolCallId;
            if (_cursor.isNull(_cursorIndexOfCardToolCallId)) {
              _tmpCardToolCallId = null;
            } else {
              _tmpCardToolCallId = _cursor.getString(_cursorIndexOfCardToolCallId);
            }
            // This flag is a nullable Boolean, so three states survive the round trip: NULL stays
            // null, 0 becomes false, and any other value becomes true. Collapsing it to a
            // primitive would turn NULL into false.
            final Boolean _tmpCardIsTaraNetResult;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCardIsTaraNetResult)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfCardIsTaraNetResult);
            }
            _tmpCardIsTaraNetResult = _tmp_1 == null ? null : _tmp_1 != 0;
            final Integer _tmpCardTaraNetAnswerCount;
            if (_cursor.isNull(_cursorIndexOfCardTaraNetAnswerCount)) {
              _tmpCardTaraNetAnswerCount = null;
            } else {
              _tmpCardTaraNetAnswerCount = _cursor.getInt(_cursorIndexOfCardTaraNetAnswerCount);
            }
            final String _tmpCardTaraNetAnswersJson;
            if (_cursor.isNull(_cursorIndexOfCardTaraNetAnswersJson)) {
              _tmpCardTaraNetAnswersJson = null;
            } else {
              _tmpCardTaraNetAnswersJson = _cursor.getString(_cursorIndexOfCardTaraNetAnswersJson);
            }
            final String _tmpCardTarotQuestion;
            if (_cursor.isNull(_cursorIndexOfCardTarotQuestion)) {
              _tmpCardTarotQuestion = null;
            } else {
              _tmpCardTarotQuestion = _cursor.getString(_cursorIndexOfCardTarotQuestion);
            }
            final Integer _tmpCardTarotSpread;
            if (_cursor.isNull(_cursorIndexOfCardTarotSpread)) {
              _tmpCardTarotSpread = null;
            } else {
              _tmpCardTarotSpread = _cursor.getInt(_cursorIndexOfCardTarotSpread);
            }
            final String _tmpCardTarotCardsJson;
            if (_cursor.isNull(_cursorIndexOfCardTarotCardsJson)) {
              _tmpCardTarotCardsJson = null;
            } else {
              _tmpCardTarotCardsJson = _cursor.getString(_cursorIndexOfCardTarotCardsJson);
            }
            final String _tmpCardTaraActionText;
            if (_cursor.isNull(_cursorIndexOfCardTaraActionText)) {
              _tmpCardTaraActionText = null;
            } else {
              _tmpCardTaraActionText = _cursor.getString(_cursorIndexOfCardTaraActionText);
            }
            final Integer _tmpCardTaraActionType;
            if (_cursor.isNull(_cursorIndexOfCardTaraActionType)) {
              _tmpCardTaraActionType = null;
            } else {
              _tmpCardTaraActionType = _cursor.getInt(_cursorIndexOfCardTaraActionType);
            }
            final String _tmpCardShareJson;
            if (_cursor.isNull(_cursorIndexOfCardShareJson)) {
              _tmpCardShareJson = null;
            } else {
              _tmpCardShareJson = _cursor.getString(_cursorIndexOfCardShareJson);
            }
            final String _tmpConveyedTitle;
            if (_cursor.isNull(_cursorIndexOfConveyedTitle)) {
              _tmpConveyedTitle = null;
            } else {
              _tmpConveyedTitle = _cursor.getString(_cursorIndexOfConveyedTitle);
            }
            final String _tmpConveyedMessages;
            if (_cursor.isNull(_cursorIndexOfConveyedMessages)) {
              _tmpConveyedMessages = null;
            } else {
              _tmpConveyedMessages = _cursor.getString(_cursorIndexOfConveyedMessages);
            }
            // The converter is called even when the column is NULL, so it decides what an absent
            // list becomes.
            final List<String> _tmpConveyedMessages_1 = ConversationDao_Impl.getMessageConverters(ConversationDao_Impl.this).toStringList(_tmpConveyedMessages);
            final String _tmpConveyedSessionId;
            if (_cursor.isNull(_cursorIndexOfConveyedSessionId)) {
              _tmpConveyedSessionId = null;
            } else {
              _tmpConveyedSessionId = _cursor.getString(_cursorIndexOfConveyedSessionId);
            }
            final String _tmpReplyJson;
            if (_cursor.isNull(_cursorIndexOfReplyJson)) {
              _tmpReplyJson = null;
            } else {
              _tmpReplyJson = _cursor.getString(_cursorIndexOfReplyJson);
            }
            final long _tmpCreateTimeMs;
            _tmpCreateTimeMs = _cursor.getLong(_cursorIndexOfCreateTimeMs);
            final Long _tmpUpdateTimeMs;
            if (_cursor.isNull(_cursorIndexOfUpdateTimeMs)) {
              _tmpUpdateTimeMs = null;
            } else {
              _tmpUpdateTimeMs = _cursor.getLong(_cursorIndexOfUpdateTimeMs);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final long _tmpUpdateVersion;
            _tmpUpdateVersion = _cursor.getLong(_cursorIndexOfUpdateVersion);
            final Integer _tmpNoticeType;
            if (_cursor.isNull(_cursorIndexOfNoticeType)) {
              _tmpNoticeType = null;
            } else {
              _tmpNoticeType = _cursor.getInt(_cursorIndexOfNoticeType);
            }
            final boolean _tmpCrossChatUnsafe;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCrossChatUnsafe);
            _tmpCrossChatUnsafe = _tmp_2 != 0;
            final String _tmpRenderMinAndroidVersion;
            if (_cursor.isNull(_cursorIndexOfRenderMinAndroidVersion)) {
              _tmpRenderMinAndroidVersion = null;
            } else {
              _tmpRenderMinAndroidVersion = _cursor.getString(_cursorIndexOfRenderMinAndroidVersion);
            }
            // Like the flag above, this keeps NULL distinct from false.
            final Boolean _tmpRenderUnsupportedFallbackHidden;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfRenderUnsupportedFallbackHidden)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfRenderUnsupportedFallbackHidden);
            }
            _tmpRenderUnsupportedFallbackHidden = _tmp_3 == null ? null : _tmp_3 != 0;
            final String _tmpRenderUnsupportedFallbackText;
            if (_cursor.isNull(_cursorIndexOfRenderUnsupportedFallbackText)) {
              _tmpRenderUnsupportedFallbackText = null;
            } else {
              _tmpRenderUnsupportedFallbackText = _cursor.getString(_cursorIndexOfRenderUnsupportedFallbackText);
            }
            final boolean _tmpHasRealtimeDeliveryEvidence;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfHasRealtimeDeliveryEvidence);
            _tmpHasRealtimeDeliveryEvidence = _tmp_4 != 0;
            final boolean _tmpEmojiQuickReply;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfEmojiQuickReply);
            _tmpEmojiQuickReply = _tmp_5 != 0;
            final String _tmpExtraJson;
            if (_cursor.isNull(_cursorIndexOfExtraJson)) {
              _tmpExtraJson = null;
            } else {
              _tmpExtraJson = _cursor.getString(_cursorIndexOfExtraJson);
            }
            final String _tmpOutgoingExtraJson;
            if (_cursor.isNull(_cursorIndexOfOutgoingExtraJson)) {
              _tmpOutgoingExtraJson = null;
            } else {
              _tmpOutgoingExtraJson = _cursor.getString(_cursorIndexOfOutgoingExtraJson);
            }
            final Long _tmpQuickEmojiBeforeSendSeq;
            if (_cursor.isNull(_cursorIndexOfQuickEmojiBeforeSendSeq)) {
              _tmpQuickEmojiBeforeSendSeq = null;
            } else {
              _tmpQuickEmojiBeforeSendSeq = _cursor.getLong(_cursorIndexOfQuickEmojiBeforeSendSeq);
            }
            // Arguments are positional and must follow the entity constructor's parameter order
            // exactly. Two adjacent String or Integer fields swapped here would still compile but
            // would store data in the wrong fields.
            _item = new ConversationMessageEntity(_tmpMsgId,_tmpSessionId,_tmpSeq,_tmpSenderId,_tmpSenderType,_tmpSenderKind,_tmpSenderDisplayName,_tmpMessageType,_tmpText,_tmpImageId,_tmpImageUrl,_tmpThumbUrl,_tmpImageWidth,_tmpImageHeight,_tmpLocalImageUri,_tmpRemoteImageSourceConfirmed,_tmpEmojiId,_tmpEmojiName,_tmpEmojiUrl,_tmpCardId,_tmpCardType,_tmpCardToolType,_tmpCardToolName,_tmpCardToolCallId,_tmpCardIsTaraNetResult,_tmpCardTaraNetAnswerCount,_tmpCardTaraNetAnswersJson,_tmpCardTarotQuestion,_tmpCardTarotSpread,_tmpCardTarotCardsJson,_tmpCardTaraActionText,_tmpCardTaraActionType,_tmpCardShareJson,_tmpConveyedTitle,_tmpConveyedMessages_1,_tmpConveyedSessionId,_tmpReplyJson,_tmpCreateTimeMs,_tmpUpdateTimeMs,_tmpStatus,_tmpUpdateVersion,_tmpNoticeType,_tmpCrossChatUnsafe,_tmpRenderMinAndroidVersion,_tmpRenderUnsupportedFallbackHidden,_tmpRenderUnsupportedFallbackText,_tmpHasRealtimeDeliveryEvidence,_tmpEmojiQuickReply,_tmpExtraJson,_tmpOutgoingExtraJson,_tmpQuickEmojiBeforeSendSeq);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The pooled statement goes back to the pool only when this callable is finalized, because
        // every re-emission of the flow still needs it.
        _statement.release();
      }
    });
  }

  // Emits the status and updateVersion of the listed messages within one session. Ids with no
  // matching row are simply absent from the result, and the result order is not defined because
  // the query has no ORDER BY.
  @Override
  public Flow<List<ConversationReplyTargetStatus>> observeReplyTargetStatuses(String sessionId,
      List<String> msgIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT msgId, status, updateVersion FROM conversation_messages WHERE sessionId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND msgId IN (");
    // The IN list gets one placeholder per id. An empty msgIds list produces `IN ()`, which SQLite
    // accepts and which matches no rows. A null list throws here before any query runs.
    final int _inputSize = msgIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One slot is for sessionId and one per id. For example, 3 ids give 4 arguments, bound at
    // indexes 1 through 4.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (sessionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionId);
    }
    _argIndex = 2;
    // Ids are bound in list order starting at index 2, right after sessionId. A null id is bound
    // as NULL and never matches a row.
    for (String _item : msgIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The SQL text is fixed when this method is called. A different id list needs a new call and a
    // new flow.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"conversation_messages"}, new Callable<List<ConversationReplyTargetStatus>>() {
      @Override
      @NonNull
      public List<ConversationReplyTargetStatus> call() throws Exception {
        final Cursor _cursor = DBUtil.query(ConversationDao_Impl.getDatabase(ConversationDao_Impl.this), _statement, false, null);
        try {
          final List<ConversationReplyTargetStatus> _result = new ArrayList<ConversationReplyTargetStatus>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ConversationReplyTargetStatus _item_1;
            final String _tmpMsgId;
            // Columns are read by position, so the order msgId, status, updateVersion in the
            // SELECT must not change.
            if (_cursor.isNull(0)) {
              _tmpMsgId = null;
            } else {
              _tmpMsgId = _cursor.getString(0);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(1);
            final long _tmpUpdateVersion;
            _tmpUpdateVersion = _cursor.getLong(2);
            _item_1 = new ConversationReplyTargetStatus(_tmpMsgId,_tmpStatus,_tmpUpdateVersion);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // The whole persist runs inside one Room transaction, so its reads and writes either all commit
  // or all roll back. A reader never sees a half-applied response.
  @Override
  public Object persistConversationResponseIfCurrentOwner(final String ownerId,
      final ConversationListItemEntity listItem,
      final ConversationHomeRefreshActionSnapshot refreshActionSnapshot,
      final List<ConversationMessageEntity> messages, final String sessionId, final Long upperSeq,
      final ConversationMessageEntity message,
      final Continuation<? super ConversationListItemEntity> $completion) {
    // withTransaction suspends rather than blocking. The lambda receives the transaction's own
    // continuation, not $completion.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao.DefaultImpls.persistConversationResponseIfCurrentOwner(ConversationDao_Impl.this, ownerId, listItem, refreshActionSnapshot, messages, sessionId, upperSeq, message, __cont), $completion);
  }

  // This overload replaces the home list without checking any snapshot, unlike the overload that
  // takes expectedSnapshot.
  @Override
  public Object replaceHomeListItems(final List<ConversationListItemEntity> items,
      final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao.DefaultImpls.replaceHomeListItems(ConversationDao_Impl.this, items, __cont), $completion);
  }

  // Runs in a single transaction, so the check against ownerId and the write it guards cannot be
  // separated by another writer.
  @Override
  public Object restoreDailyFortuneUnreadIfCurrentOwner(final String ownerId, final String sessionId,
      final Continuation<? super ConversationListItemEntity> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao.DefaultImpls.restoreDailyFortuneUnreadIfCurrentOwner(ConversationDao_Impl.this, ownerId, sessionId, __cont), $completion);
  }

  @Override
  public Object updateDailyFortunePreviewIfCurrentOwner(final String ownerId,
      final String sessionId, final Continuation<? super ConversationListItemEntity> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao.DefaultImpls.updateDailyFortunePreviewIfCurrentOwner(ConversationDao_Impl.this, ownerId, sessionId, __cont), $completion);
  }

  // Runs as one transaction like the other IfCurrentOwner methods, so the guard and the update
  // commit together.
  @Override
  public Object updateMainTaraAvatarIfCurrentOwner(final String ownerId, final String header,
      final String avatarUrl, final Continuation<? super ConversationListItemEntity> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao.DefaultImpls.updateMainTaraAvatarIfCurrentOwner(ConversationDao_Impl.this, ownerId, header, avatarUrl, __cont), $completion);
  }

  // Acts as a compare-and-set on a message's status. It returns the number of rows changed, which
  // is 0 when the message is missing or its status is no longer expectedOldStatus, so callers can
  // detect that they lost a race.
  @Override
  public Object updateMessageStatusIfCurrent(final String sessionId, final String msgId,
      final int expectedOldStatus, final int newStatus, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // The shared update statement is acquired per call and must be released on every path. The
        // finally block below handles that even when execution throws.
        final SupportSQLiteStatement _stmt = ConversationDao_Impl.getUpdateMessageStatusStatement(ConversationDao_Impl.this).acquire();
        int _argIndex = 1;
        // Binding order follows the SQL placeholders: the new status first, then sessionId, msgId,
        // and the expected old status last. Reordering these silently changes which rows match.
        _stmt.bindLong(_argIndex, newStatus);
        _argIndex = 2;
        // A null sessionId or msgId is bound as NULL and matches nothing, so the result is 0.
        if (sessionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, sessionId);
        }
        _argIndex = 3;
        if (msgId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, msgId);
        }
        _argIndex = 4;
        _stmt.bindLong(_argIndex, expectedOldStatus);
        try {
          // The update runs in its own transaction. Committing is marked only after
          // executeUpdateDelete returns, so an exception rolls it back.
          ConversationDao_Impl.getDatabase(ConversationDao_Impl.this).beginTransaction();
          try {
            final Integer _result = _stmt.executeUpdateDelete();
            ConversationDao_Impl.getDatabase(ConversationDao_Impl.this).setTransactionSuccessful();
            return _result;
          } finally {
            // endTransaction runs on every path. Without setTransactionSuccessful, the change is
            // discarded.
            ConversationDao_Impl.getDatabase(ConversationDao_Impl.this).endTransaction();
          }
        } finally {
          ConversationDao_Impl.getUpdateMessageStatusStatement(ConversationDao_Impl.this).release(_stmt);
        }
      }
    }, $completion);
  }

  // Incoming items are merged inside one transaction. expectedSnapshots is keyed by String and
  // passed through unchanged together with the items.
  @Override
  public Object mergeHomeListItems(final List<ConversationListItemEntity> incomingItems,
      final Map<String, ConversationHomeRefreshActionSnapshot> expectedSnapshots,
      final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao.DefaultImpls.mergeHomeListItems(ConversationDao_Impl.this, incomingItems, expectedSnapshots, __cont), $completion);
  }

  // This overload runs the interface's replacement inside withTransaction, passing the expected
  // snapshot so the work happens in the same atomic unit as the write.
  @Override
  public Object replaceHomeListItems(final List<ConversationListItemEntity> items,
      final ConversationHomeRefreshSnapshot expectedSnapshot,
      final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao.DefaultImpls.replaceHomeListItems(ConversationDao_Impl.this, items, expectedSnapshot, __cont), $completion);
  }

  /*
  * Home-list merge and replace operations; each one runs its work inside a single
  * database transaction.
  */

  @Override
  public Object mergeHomeListItems(final List<ConversationListItemEntity> items,
      final Map<String, ConversationHomeRefreshActionSnapshot> snapshots, final boolean logTrace,
      final Continuation<? super Unit> $completion) {
    // Snapshot checks and writes in mergeHomeListItemsInTransaction share one transaction, so a
    // concurrent writer cannot land between them.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao.DefaultImpls.mergeHomeListItems(ConversationDao_Impl.this, items, snapshots, logTrace, __cont), $completion);
  }

  @Override
  public Object replaceHomeListItems(final List<ConversationListItemEntity> items,
      final ConversationHomeRefreshSnapshot expectedSnapshot, final long protectedFromUtc,
      final Map<String, ConversationHomeProjectionCommit> tombstones,
      final Continuation<? super Unit> $completion) {
    // protectedFromUtc and tombstones pass through unchanged; a failure inside the block rolls
    // back the whole replace.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao.DefaultImpls.replaceHomeListItems(ConversationDao_Impl.this, items, expectedSnapshot, protectedFromUtc, tombstones, __cont), $completion);
  }

  /**
   * This overload returns a ConversationHomeMergeResult rather than Unit; the result of the
   * transaction block is what the caller receives.
   */
  @Override
  public Object mergeHomeListItems(final List<ConversationListItemEntity> items,
      final ConversationHomeRefreshSnapshot expectedSnapshot,
      final Continuation<? super ConversationHomeMergeResult> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao.DefaultImpls.mergeHomeListItems(ConversationDao_Impl.this, items, expectedSnapshot, __cont), $completion);
  }

  @Override
  public Object replaceHomeListItems(final List<ConversationListItemEntity> items,
      final Map<String, ConversationHomeRefreshActionSnapshot> snapshots,
      final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao.DefaultImpls.replaceHomeListItems(ConversationDao_Impl.this, items, snapshots, __cont), $completion);
  }

  /**
   * Widest merge overload: expected snapshot, protection cutoff, tombstones and trace flag all
   * reach one transactional call.
   */
  @Override
  public Object mergeHomeListItems(final List<ConversationListItemEntity> items,
      final ConversationHomeRefreshSnapshot expectedSnapshot, final long protectedFromUtc,
      final Map<String, ConversationHomeProjectionCommit> tombstones, final boolean logTrace,
      final Continuation<? super ConversationHomeMergeResult> $completion) {
    // Returns the suspend marker or the merge result, as with the other overloads.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao.DefaultImpls.mergeHomeListItems(ConversationDao_Impl.this, items, expectedSnapshot, protectedFromUtc, tombstones, logTrace, __cont), $completion);
  }

  // Accessors the generated lambdas and anonymous classes above go through.
  static RoomDatabase getDatabase(ConversationDao_Impl impl) { return impl.__db; }
  static RoomDatabase getDb(ConversationDao_Impl impl) { return impl.__db; }
  static RoomDatabase accessDatabase(ConversationDao_Impl impl) { return impl.__db; }
  static RoomDatabase accessDb(ConversationDao_Impl impl) { return impl.__db; }
  static MessageConverters getMessageConverters(ConversationDao_Impl impl) { return impl.__messageConverters; }
  static MessageConverters accessMessageConverters(ConversationDao_Impl impl) { return impl.__messageConverters; }
  static EntityInsertionAdapter<ConversationListItemEntity> getListItemInsertionAdapter(ConversationDao_Impl impl) { return impl.__insertionAdapterOfConversationListItemEntity; }
  static EntityInsertionAdapter<ConversationMessageEntity> getMessageInsertionAdapter(ConversationDao_Impl impl) { return impl.__insertionAdapterOfConversationMessageEntity; }
  static EntityInsertionAdapter<ConversationQuickEmojiStateEntity> getQuickEmojiStateInsertionAdapter(ConversationDao_Impl impl) { return impl.__insertionAdapterOfConversationQuickEmojiStateEntity; }
  static SharedSQLiteStatement accessDeleteListItemByIdStatement(ConversationDao_Impl impl) { return impl.__preparedStmtOfDeleteListItemById; }
  static SharedSQLiteStatement accessDeleteMessageByIdStatement(ConversationDao_Impl impl) { return impl.__preparedStmtOfDeleteMessageById; }
  static SharedSQLiteStatement getMarkSendingMessagesAsRetryableStatement(ConversationDao_Impl impl) { return impl.__preparedStmtOfMarkSendingMessagesAsRetryable; }
  static SharedSQLiteStatement getUpdateMessageStatusStatement(ConversationDao_Impl impl) { return impl.__preparedStmtOfUpdateMessageStatusIfCurrent; }
  static SharedSQLiteStatement getMarkRealtimeDeliveryEvidenceStatement(ConversationDao_Impl impl) { return impl.__preparedStmtOfMarkRealtimeDeliveryEvidence; }
}

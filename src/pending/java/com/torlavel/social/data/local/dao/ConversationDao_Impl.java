package com.torlavel.social.data.local.dao;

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

}

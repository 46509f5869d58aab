/*
 * Implements the conversation DAO by turning one chat session's rows of the conversation_messages
 * table into a paged stream of message entities, newest first. getMessagesPagingSource binds the
 * session id into a pooled query and hands it, with the database, to a limit/offset paging source.
 * For each page the paging source runs, convertRows resolves every column index once, then reads
 * each row field by field into a ConversationMessageEntity. The list-valued column goes through a
 * MessageConverters instance owned by this DAO, which the inner paging class reaches through a
 * static accessor.
 */
package com.torlavel.social.data.local.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.paging.PagingSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import com.torlavel.social.data.database.MessageConverters;
import com.torlavel.social.data.local.entities.ConversationMessageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the database and one converter instance for as long as the DAO lives; all reading happens
 * lazily inside the paging source it returns, not at construction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ConversationDao_Impl implements ConversationDao {
  // Created once per DAO and reused for every page and row; only the conveyedMessages column
  // passes through it.
  private final MessageConverters __messageConverters = new MessageConverters();
  // Passed to each paging source so it can run its page queries and watch the
  // conversation_messages table for changes.
  private final RoomDatabase __db;

  // Needs an open Room database; nothing is queried here, so construction is cheap.
  public ConversationDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
  }

  // Returns a new paging source on each call; the query is prepared now, but rows are read only
  // when the paging library asks for a page.
  @Override
  public PagingSource<Integer, ConversationMessageEntity> getMessagesPagingSource(
      final String sessionId) {
    // Sorts newest first by createTimeMs, and breaks ties by seq descending, with a missing seq
    // counted as -1. Example: two rows at createTimeMs 1000 with seq 5 and seq NULL come out as
    // seq 5, then the NULL row. A row with seq 0 and a row with NULL seq in the same millisecond
    // still have a fixed order, 0 before -1.
    final String _sql = "SELECT * FROM conversation_messages WHERE sessionId = ? ORDER BY createTimeMs DESC, COALESCE(seq, -1) DESC";
    // Takes a pooled statement sized for exactly one bound argument, the session id placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // SQLite placeholders are numbered from 1, not 0.
    int _argIndex = 1;
    // A null session id is bound as SQL NULL. Because `sessionId = NULL` is never true in SQL,
    // that case yields an empty result rather than matching rows whose sessionId is NULL.
    if (sessionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sessionId);
    }
    // The table name tells the paging source which table's changes should invalidate it, so a new
    // source (and a fresh query) is made after messages are written.
    return new LimitOffsetPagingSource<ConversationMessageEntity>(_statement, __db, "conversation_messages") {
      // Called once per loaded page, with a cursor already limited to that page's rows.
      @Override
      @NonNull
      public List<ConversationMessageEntity> convertRows(@NonNull final Cursor cursor) {
        // Column positions are looked up by name once per page, not per row. The query selects
        // every column, so column order in the table does not matter, but a column missing from
        // the table makes this lookup throw before any row is read.
        final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(cursor, "msgId");
        final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(cursor, "sessionId");
        final int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(cursor, "seq");
        final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(cursor, "senderId");
        final int _cursorIndexOfSenderType = CursorUtil.getColumnIndexOrThrow(cursor, "senderType");
        final int _cursorIndexOfSenderKind = CursorUtil.getColumnIndexOrThrow(cursor, "senderKind");
        final int _cursorIndexOfSenderDisplayName = CursorUtil.getColumnIndexOrThrow(cursor, "senderDisplayName");
        final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(cursor, "messageType");
        final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(cursor, "text");
        final int _cursorIndexOfImageId = CursorUtil.getColumnIndexOrThrow(cursor, "imageId");
        final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
        final int _cursorIndexOfThumbUrl = CursorUtil.getColumnIndexOrThrow(cursor, "thumbUrl");
        final int _cursorIndexOfImageWidth = CursorUtil.getColumnIndexOrThrow(cursor, "imageWidth");
        final int _cursorIndexOfImageHeight = CursorUtil.getColumnIndexOrThrow(cursor, "imageHeight");
        final int _cursorIndexOfLocalImageUri = CursorUtil.getColumnIndexOrThrow(cursor, "localImageUri");
        final int _cursorIndexOfRemoteImageSourceConfirmed = CursorUtil.getColumnIndexOrThrow(cursor, "remoteImageSourceConfirmed");
        final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(cursor, "emojiId");
        final int _cursorIndexOfEmojiName = CursorUtil.getColumnIndexOrThrow(cursor, "emojiName");
        final int _cursorIndexOfEmojiUrl = CursorUtil.getColumnIndexOrThrow(cursor, "emojiUrl");
        final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(cursor, "cardId");
        final int _cursorIndexOfCardType = CursorUtil.getColumnIndexOrThrow(cursor, "cardType");
        final int _cursorIndexOfCardToolType = CursorUtil.getColumnIndexOrThrow(cursor, "cardToolType");
        final int _cursorIndexOfCardToolName = CursorUtil.getColumnIndexOrThrow(cursor, "cardToolName");
        final int _cursorIndexOfCardToolCallId = CursorUtil.getColumnIndexOrThrow(cursor, "cardToolCallId");
        final int _cursorIndexOfCardIsTaraNetResult = CursorUtil.getColumnIndexOrThrow(cursor, "cardIsTaraNetResult");
        final int _cursorIndexOfCardTaraNetAnswerCount = CursorUtil.getColumnIndexOrThrow(cursor, "cardTaraNetAnswerCount");
        final int _cursorIndexOfCardTaraNetAnswersJson = CursorUtil.getColumnIndexOrThrow(cursor, "cardTaraNetAnswersJson");
        final int _cursorIndexOfCardTarotQuestion = CursorUtil.getColumnIndexOrThrow(cursor, "cardTarotQuestion");
        final int _cursorIndexOfCardTarotSpread = CursorUtil.getColumnIndexOrThrow(cursor, "cardTarotSpread");
        final int _cursorIndexOfCardTarotCardsJson = CursorUtil.getColumnIndexOrThrow(cursor, "cardTarotCardsJson");
        final int _cursorIndexOfCardTaraActionText = CursorUtil.getColumnIndexOrThrow(cursor, "cardTaraActionText");
        final int _cursorIndexOfCardTaraActionType = CursorUtil.getColumnIndexOrThrow(cursor, "cardTaraActionType");
        final int _cursorIndexOfCardShareJson = CursorUtil.getColumnIndexOrThrow(cursor, "cardShareJson");
        final int _cursorIndexOfConveyedTitle = CursorUtil.getColumnIndexOrThrow(cursor, "conveyedTitle");
        final int _cursorIndexOfConveyedMessages = CursorUtil.getColumnIndexOrThrow(cursor, "conveyedMessages");
        final int _cursorIndexOfConveyedSessionId = CursorUtil.getColumnIndexOrThrow(cursor, "conveyedSessionId");
        final int _cursorIndexOfReplyJson = CursorUtil.getColumnIndexOrThrow(cursor, "replyJson");
        final int _cursorIndexOfCreateTimeMs = CursorUtil.getColumnIndexOrThrow(cursor, "createTimeMs");
        final int _cursorIndexOfUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(cursor, "updateTimeMs");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
        final int _cursorIndexOfUpdateVersion = CursorUtil.getColumnIndexOrThrow(cursor, "updateVersion");
        final int _cursorIndexOfNoticeType = CursorUtil.getColumnIndexOrThrow(cursor, "noticeType");
        final int _cursorIndexOfCrossChatUnsafe = CursorUtil.getColumnIndexOrThrow(cursor, "crossChatUnsafe");
        final int _cursorIndexOfRenderMinAndroidVersion = CursorUtil.getColumnIndexOrThrow(cursor, "renderMinAndroidVersion");
        final int _cursorIndexOfRenderUnsupportedFallbackHidden = CursorUtil.getColumnIndexOrThrow(cursor, "renderUnsupportedFallbackHidden");
        final int _cursorIndexOfRenderUnsupportedFallbackText = CursorUtil.getColumnIndexOrThrow(cursor, "renderUnsupportedFallbackText");
        final int _cursorIndexOfHasRealtimeDeliveryEvidence = CursorUtil.getColumnIndexOrThrow(cursor, "hasRealtimeDeliveryEvidence");
        final int _cursorIndexOfEmojiQuickReply = CursorUtil.getColumnIndexOrThrow(cursor, "emojiQuickReply");
        final int _cursorIndexOfExtraJson = CursorUtil.getColumnIndexOrThrow(cursor, "extraJson");
        final int _cursorIndexOfOutgoingExtraJson = CursorUtil.getColumnIndexOrThrow(cursor, "outgoingExtraJson");
        final int _cursorIndexOfQuickEmojiBeforeSendSeq = CursorUtil.getColumnIndexOrThrow(cursor, "quickEmojiBeforeSendSeq");
        // Sized to the page's row count up front, so adding rows does not grow the list; an empty
        // page gives an empty list.
        final List<ConversationMessageEntity> _result = new ArrayList<ConversationMessageEntity>(cursor.getCount());
        // The cursor starts before the first row, so the first moveToNext lands on row one and the
        // loop ends after the last row.
        while (cursor.moveToNext()) {
          final ConversationMessageEntity _item;
          final String _tmpMsgId;
          // Each nullable text column is checked for NULL first, so a NULL cell becomes a Java
          // null instead of going through getString.
          if (cursor.isNull(_cursorIndexOfMsgId)) {
            _tmpMsgId = null;
          } else {
            _tmpMsgId = cursor.getString(_cursorIndexOfMsgId);
          }
          final String _tmpSessionId;
          if (cursor.isNull(_cursorIndexOfSessionId)) {
            _tmpSessionId = null;
          } else {
            _tmpSessionId = cursor.getString(_cursorIndexOfSessionId);
          }
          // seq is a boxed Long so a NULL cell stays null here; the query's COALESCE only affects
          // ordering, not the value read.
          final Long _tmpSeq;
          if (cursor.isNull(_cursorIndexOfSeq)) {
            _tmpSeq = null;
          } else {
            _tmpSeq = cursor.getLong(_cursorIndexOfSeq);
          }
          final String _tmpSenderId;
          if (cursor.isNull(_cursorIndexOfSenderId)) {
            _tmpSenderId = null;
          } else {
            _tmpSenderId = cursor.getString(_cursorIndexOfSenderId);
          }
          // senderType is read with no null check into a primitive int, so this column is expected
          // to hold a value on every row.
          final int _tmpSenderType;
          _tmpSenderType = cursor.getInt(_cursorIndexOfSenderType);
          final String _tmpSenderKind;
          if (cursor.isNull(_cursorIndexOfSenderKind)) {
            _tmpSenderKind = null;
          } else {
            _tmpSenderKind = cursor.getString(_cursorIndexOfSenderKind);
          }
          final String _tmpSenderDisplayName;
          if (cursor.isNull(_cursorIndexOfSenderDisplayName)) {
            _tmpSenderDisplayName = null;
          } else {
            _tmpSenderDisplayName = cursor.getString(_cursorIndexOfSenderDisplayName);
          }
          // messageType is also read straight into a primitive int with no null check.
          final int _tmpMessageType;
          _tmpMessageType = cursor.getInt(_cursorIndexOfMessageType);
          final String _tmpText;
          if (cursor.isNull(_cursorIndexOfText)) {
            _tmpText = null;
          } else {
            _tmpText = cursor.getString(_cursorIndexOfText);
          }
          final String _tmpImageId;
          if (cursor.isNull(_cursorIndexOfImageId)) {
            _tmpImageId = null;
          } else {
            _tmpImageId = cursor.getString(_cursorIndexOfImageId);
          }
          final String _tmpImageUrl;
          if (cursor.isNull(_cursorIndexOfImageUrl)) {
            _tmpImageUrl = null;
          } else {
            _tmpImageUrl = cursor.getString(_cursorIndexOfImageUrl);
          }
          final String _tmpThumbUrl;
          if (cursor.isNull(_cursorIndexOfThumbUrl)) {
            _tmpThumbUrl = null;
          } else {
            _tmpThumbUrl = cursor.getString(_cursorIndexOfThumbUrl);
          }
          // Image width and height are boxed Integers, so a NULL cell stays null rather than
          // becoming a size of 0.
          final Integer _tmpImageWidth;
          if (cursor.isNull(_cursorIndexOfImageWidth)) {
            _tmpImageWidth = null;
          } else {
            _tmpImageWidth = cursor.getInt(_cursorIndexOfImageWidth);
          }
          final Integer _tmpImageHeight;
          if (cursor.isNull(_cursorIndexOfImageHeight)) {
            _tmpImageHeight = null;
          } else {
            _tmpImageHeight = cursor.getInt(_cursorIndexOfImageHeight);
          }
          final String _tmpLocalImageUri;
          if (cursor.isNull(_cursorIndexOfLocalImageUri)) {
            _tmpLocalImageUri = null;
          } else {
            _tmpLocalImageUri = cursor.getString(_cursorIndexOfLocalImageUri);
          }
          // Stored as an integer: any non-zero value means true, so 1 and 2 both give true and
          // only 0 gives false.
          final boolean _tmpRemoteImageSourceConfirmed;
          final int _tmp;
          _tmp = cursor.getInt(_cursorIndexOfRemoteImageSourceConfirmed);
          _tmpRemoteImageSourceConfirmed = _tmp != 0;
          final String _tmpEmojiId;
          if (cursor.isNull(_cursorIndexOfEmojiId)) {
            _tmpEmojiId = null;
          } else {
            _tmpEmojiId = cursor.getString(_cursorIndexOfEmojiId);
          }
          final String _tmpEmojiName;
          if (cursor.isNull(_cursorIndexOfEmojiName)) {
            _tmpEmojiName = null;
          } else {
            _tmpEmojiName = cursor.getString(_cursorIndexOfEmojiName);
          }
          final String _tmpEmojiUrl;
          if (cursor.isNull(_cursorIndexOfEmojiUrl)) {
            _tmpEmojiUrl = null;
          } else {
            _tmpEmojiUrl = cursor.getString(_cursorIndexOfEmojiUrl);
          }
          final String _tmpCardId;
          if (cursor.isNull(_cursorIndexOfCardId)) {
            _tmpCardId = null;
          } else {
            _tmpCardId = cursor.getString(_cursorIndexOfCardId);
          }
          // Card type, tool type, tarot spread and action type are read the same way as nullable
          // integers, staying null when the cell is NULL.
          final Integer _tmpCardType;
          if (cursor.isNull(_cursorIndexOfCardType)) {
            _tmpCardType = null;
          } else {
            _tmpCardType = cursor.getInt(_cursorIndexOfCardType);
          }
          final Integer _tmpCardToolType;
          if (cursor.isNull(_cursorIndexOfCardToolType)) {
            _tmpCardToolType = null;
          } else {
            _tmpCardToolType = cursor.getInt(_cursorIndexOfCardToolType);
          }
          final String _tmpCardToolName;
          if (cursor.isNull(_cursorIndexOfCardToolName)) {
            _tmpCardToolName = null;
          } else {
            _tmpCardToolName = cursor.getString(_cursorIndexOfCardToolName);
          }
          final String _tmpCardToolCallId;
          if (cursor.isNull(_cursorIndexOfCardToolCallId)) {
            _tmpCardToolCallId = null;
          } else {
            _tmpCardToolCallId = cursor.getString(_cursorIndexOfCardToolCallId);
          }
          // A three-state flag: a NULL cell gives null, 0 gives false, and any other integer gives
          // true.
          final Boolean _tmpCardIsTaraNetResult;
          final Integer _tmp_1;
          if (cursor.isNull(_cursorIndexOfCardIsTaraNetResult)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = cursor.getInt(_cursorIndexOfCardIsTaraNetResult);
          }
          // The intermediate Integer keeps NULL apart from 0; reading straight into a boolean
          // would merge the two.
          if (_tmp_1 == null) {
            _tmpCardIsTaraNetResult = null;
          } else {
            _tmpCardIsTaraNetResult = _tmp_1 != 0;
          }
          final Integer _tmpCardTaraNetAnswerCount;
          if (cursor.isNull(_cursorIndexOfCardTaraNetAnswerCount)) {
            _tmpCardTaraNetAnswerCount = null;
          } else {
            _tmpCardTaraNetAnswerCount = cursor.getInt(_cursorIndexOfCardTaraNetAnswerCount);
          }
          final String _tmpCardTaraNetAnswersJson;
          if (cursor.isNull(_cursorIndexOfCardTaraNetAnswersJson)) {
            _tmpCardTaraNetAnswersJson = null;
          } else {
            _tmpCardTaraNetAnswersJson = cursor.getString(_cursorIndexOfCardTaraNetAnswersJson);
          }
          final String _tmpCardTarotQuestion;
          if (cursor.isNull(_cursorIndexOfCardTarotQuestion)) {
            _tmpCardTarotQuestion = null;
          } else {
            _tmpCardTarotQuestion = cursor.getString(_cursorIndexOfCardTarotQuestion);
          }
          final Integer _tmpCardTarotSpread;
          if (cursor.isNull(_cursorIndexOfCardTarotSpread)) {
            _tmpCardTarotSpread = null;
          } else {
            _tmpCardTarotSpread = cursor.getInt(_cursorIndexOfCardTarotSpread);
          }
          final String _tmpCardTarotCardsJson;
          if (cursor.isNull(_cursorIndexOfCardTarotCardsJson)) {
            _tmpCardTarotCardsJson = null;
          } else {
            _tmpCardTarotCardsJson = cursor.getString(_cursorIndexOfCardTarotCardsJson);
          }
          final String _tmpCardTaraActionText;
          if (cursor.isNull(_cursorIndexOfCardTaraActionText)) {
            _tmpCardTaraActionText = null;
          } else {
            _tmpCardTaraActionText = cursor.getString(_cursorIndexOfCardTaraActionText);
          }
          final Integer _tmpCardTaraActionType;
          if (cursor.isNull(_cursorIndexOfCardTaraActionType)) {
            _tmpCardTaraActionType = null;
          } else {
            _tmpCardTaraActionType = cursor.getInt(_cursorIndexOfCardTaraActionType);
          }
          final String _tmpCardShareJson;
          if (cursor.isNull(_cursorIndexOfCardShareJson)) {
            _tmpCardShareJson = null;
          } else {
            _tmpCardShareJson = cursor.getString(_cursorIndexOfCardShareJson);
          }
          final String _tmpConveyedTitle;
          if (cursor.isNull(_cursorIndexOfConveyedTitle)) {
            _tmpConveyedTitle = null;
          } else {
            _tmpConveyedTitle = cursor.getString(_cursorIndexOfConveyedTitle);
          }
          // This column holds a single string that the converter turns into a list of strings.
          final List<String> _tmpConveyedMessages;
          final String _tmp_2;
          if (cursor.isNull(_cursorIndexOfConveyedMessages)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = cursor.getString(_cursorIndexOfConveyedMessages);
          }
          // The raw value, which may be null, is passed to the converter unchanged; what a null or
          // empty string becomes is decided there.
          _tmpConveyedMessages = ConversationDao_Impl.getMessageConverters(ConversationDao_Impl.this).toStringList(_tmp_2);
          final String _tmpConveyedSessionId;
          if (cursor.isNull(_cursorIndexOfConveyedSessionId)) {
            _tmpConveyedSessionId = null;
          } else {
            _tmpConveyedSessionId = cursor.getString(_cursorIndexOfConveyedSessionId);
          }
          final String _tmpReplyJson;
          if (cursor.isNull(_cursorIndexOfReplyJson)) {
            _tmpReplyJson = null;
          } else {
            _tmpReplyJson = cursor.getString(_cursorIndexOfReplyJson);
          }
          // createTimeMs is the primary sort key and is read as a primitive long with no null
          // check.
          final long _tmpCreateTimeMs;
          _tmpCreateTimeMs = cursor.getLong(_cursorIndexOfCreateTimeMs);
          // updateTimeMs, by contrast, is a boxed Long and stays null when the cell is NULL.
          final Long _tmpUpdateTimeMs;
          if (cursor.isNull(_cursorIndexOfUpdateTimeMs)) {
            _tmpUpdateTimeMs = null;
          } else {
            _tmpUpdateTimeMs = cursor.getLong(_cursorIndexOfUpdateTimeMs);
          }
          // status and updateVersion are read straight into primitives with no null checks.
          final int _tmpStatus;
          _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
          final long _tmpUpdateVersion;
          _tmpUpdateVersion = cursor.getLong(_cursorIndexOfUpdateVersion);
          // noticeType is nullable; a NULL cell gives null rather than 0.
          final Integer _tmpNoticeType;
          if (cursor.isNull(_cursorIndexOfNoticeType)) {
            _tmpNoticeType = null;
          } else {
            _tmpNoticeType = cursor.getInt(_cursorIndexOfNoticeType);
          }
          // Non-null boolean stored as an integer; any non-zero value reads as true.
          final boolean _tmpCrossChatUnsafe;
          final int _tmp_3;
          _tmp_3 = cursor.getInt(_cursorIndexOfCrossChatUnsafe);
          _tmpCrossChatUnsafe = _tmp_3 != 0;
          // Stored and returned as text, not as a number, so no numeric parsing happens here.
          final String _tmpRenderMinAndroidVersion;
          if (cursor.isNull(_cursorIndexOfRenderMinAndroidVersion)) {
            _tmpRenderMinAndroidVersion = null;
          } else {
            _tmpRenderMinAndroidVersion = cursor.getString(_cursorIndexOfRenderMinAndroidVersion);
          }
          // Same three-state handling as the earlier nullable flag: NULL gives null, 0 gives
          // false, any other value gives true.
          final Boolean _tmpRenderUnsupportedFallbackHidden;
          final Integer _tmp_4;
          if (cursor.isNull(_cursorIndexOfRenderUnsupportedFallbackHidden)) {
            _tmp_4 = null;
          } else {
            _tmp_4 = cursor.getInt(_cursorIndexOfRenderUnsupportedFallbackHidden);
          }
          if (_tmp_4 == null) {
            _tmpRenderUnsupportedFallbackHidden = null;
          } else {
            _tmpRenderUnsupportedFallbackHidden = _tmp_4 != 0;
          }
          final String _tmpRenderUnsupportedFallbackText;
          if (cursor.isNull(_cursorIndexOfRenderUnsupportedFallbackText)) {
            _tmpRenderUnsupportedFallbackText = null;
          } else {
            _tmpRenderUnsupportedFallbackText = cursor.getString(_cursorIndexOfRenderUnsupportedFallbackText);
          }
          // Non-null boolean; any non-zero integer reads as true.
          final boolean _tmpHasRealtimeDeliveryEvidence;
          final int _tmp_5;
          _tmp_5 = cursor.getInt(_cursorIndexOfHasRealtimeDeliveryEvidence);
          _tmpHasRealtimeDeliveryEvidence = _tmp_5 != 0;
          // Non-null boolean read the same way as the flag above.
          final boolean _tmpEmojiQuickReply;
          final int _tmp_6;
          _tmp_6 = cursor.getInt(_cursorIndexOfEmojiQuickReply);
          _tmpEmojiQuickReply = _tmp_6 != 0;
          // Both JSON columns are passed through as raw strings; no parsing happens in this class.
          final String _tmpExtraJson;
          if (cursor.isNull(_cursorIndexOfExtraJson)) {
            _tmpExtraJson = null;
          } else {
            _tmpExtraJson = cursor.getString(_cursorIndexOfExtraJson);
          }
          final String _tmpOutgoingExtraJson;
          if (cursor.isNull(_cursorIndexOfOutgoingExtraJson)) {
            _tmpOutgoingExtraJson = null;
          } else {
            _tmpOutgoingExtraJson = cursor.getString(_cursorIndexOfOutgoingExtraJson);
          }
          // A boxed Long, so a NULL cell gives null rather than 0.
          final Long _tmpQuickEmojiBeforeSendSeq;
          if (cursor.isNull(_cursorIndexOfQuickEmojiBeforeSendSeq)) {
            _tmpQuickEmojiBeforeSendSeq = null;
          } else {
            _tmpQuickEmojiBeforeSendSeq = cursor.getLong(_cursorIndexOfQuickEmojiBeforeSendSeq);
          }
          // Arguments are matched to the entity constructor by position, not by name: all 51
          // values must appear in the constructor's order. Swapping two values of the same type,
          // such as two Strings, would still compile but would put the data in the wrong fields.
          _item = new ConversationMessageEntity(_tmpMsgId,_tmpSessionId,_tmpSeq,_tmpSenderId,_tmpSenderType,_tmpSenderKind,_tmpSenderDisplayName,_tmpMessageType,_tmpText,_tmpImageId,_tmpImageUrl,_tmpThumbUrl,_tmpImageWidth,_tmpImageHeight,_tmpLocalImageUri,_tmpRemoteImageSourceConfirmed,_tmpEmojiId,_tmpEmojiName,_tmpEmojiUrl,_tmpCardId,_tmpCardType,_tmpCardToolType,_tmpCardToolName,_tmpCardToolCallId,_tmpCardIsTaraNetResult,_tmpCardTaraNetAnswerCount,_tmpCardTaraNetAnswersJson,_tmpCardTarotQuestion,_tmpCardTarotSpread,_tmpCardTarotCardsJson,_tmpCardTaraActionText,_tmpCardTaraActionType,_tmpCardShareJson,_tmpConveyedTitle,_tmpConveyedMessages,_tmpConveyedSessionId,_tmpReplyJson,_tmpCreateTimeMs,_tmpUpdateTimeMs,_tmpStatus,_tmpUpdateVersion,_tmpNoticeType,_tmpCrossChatUnsafe,_tmpRenderMinAndroidVersion,_tmpRenderUnsupportedFallbackHidden,_tmpRenderUnsupportedFallbackText,_tmpHasRealtimeDeliveryEvidence,_tmpEmojiQuickReply,_tmpExtraJson,_tmpOutgoingExtraJson,_tmpQuickEmojiBeforeSendSeq);
          // Rows are added in cursor order, so the list keeps the query's newest-first ordering.
          _result.add(_item);
        }
        // The list holds only this page's rows; the paging source works out the keys for the next
        // and previous pages.
        return _result;
      }
    };
  }
  // Static accessor that lets the anonymous paging class inside getMessagesPagingSource reach this
  // DAO's converter through the outer instance it is given.
  static MessageConverters getMessageConverters(ConversationDao_Impl impl) { return impl.__messageConverters; }
}

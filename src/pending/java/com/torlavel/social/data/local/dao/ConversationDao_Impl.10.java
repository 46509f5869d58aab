package com.torlavel.social.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.torlavel.social.data.local.entities.ConversationMessageEntity;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.coroutines.Continuation;

/**
 * Room-based implementation of ConversationDao; every query runs against the database held in
 * __db.
 */
public final class ConversationDao_Impl implements ConversationDao {
  private final RoomDatabase __db;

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

}

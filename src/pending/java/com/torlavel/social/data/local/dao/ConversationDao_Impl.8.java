package com.torlavel.social.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.torlavel.social.data.local.entities.ConversationMessageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.coroutines.Continuation;

/**
 * Room DAO implementation that turns rows of conversation_messages into ConversationMessageEntity
 * objects. Each query binds its arguments, runs off the caller's thread through CoroutinesRoom,
 * and maps every column by name.
 */
public final class ConversationDao_Impl implements ConversationDao {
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

  /**
   * The database this DAO queries. The mapping code reaches it through the getDb accessor instead
   * of using the field directly.
   */
  private final RoomDatabase __db;
}

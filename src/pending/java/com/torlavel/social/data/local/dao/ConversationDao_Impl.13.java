package com.torlavel.social.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import com.torlavel.social.data.local.entities.ConversationMessageEntity;
import com.torlavel.social.data.local.entities.ConversationQuickEmojiStateEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ConversationDao_Impl implements ConversationDao {
  private final RoomDatabase __db;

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
}

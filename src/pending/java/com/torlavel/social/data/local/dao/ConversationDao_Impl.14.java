package com.torlavel.social.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.torlavel.social.data.local.entities.ConversationListItemEntity;
import com.torlavel.social.data.local.entities.ConversationMessageEntity;
import com.torlavel.social.data.local.entities.ConversationQuickEmojiStateEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ConversationDao_Impl implements ConversationDao {
  private final RoomDatabase __db;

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
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> insertOrUpdateMessageIfNotStaleInTransaction(message, __cont), $completion);
  }

  @Override
  public Object insertOrUpdateMessageIfStrictlyNewer(final ConversationMessageEntity message,
      final Continuation<? super Unit> $completion) {
    // Same transaction wrapping as the not-stale variant. The only difference is in the delegated
    // check, which by its name rejects an equal version as well as an older one.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> insertOrUpdateMessageIfStrictlyNewerInTransaction(message, __cont), $completion);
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
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> insertOrUpdateMessagesIfNotStaleInTransaction(messages, __cont), $completion);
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

}

package com.torlavel.social.data.local.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.torlavel.social.data.local.entities.ConversationHomeRefreshActionSnapshot;
import com.torlavel.social.data.local.entities.ConversationHomeRefreshSnapshot;
import com.torlavel.social.data.local.entities.ConversationListItemEntity;
import com.torlavel.social.data.local.entities.ConversationMessageEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/** 
 * 消息与会话列表 Dao 实现。
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ConversationDao_Impl implements ConversationDao {
  private final RoomDatabase __db;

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
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao_Impl.this._lambda$persistConversationResponseIfCurrentOwner$13(ownerId, listItem, refreshActionSnapshot, messages, sessionId, upperSeq, message, __cont), $completion);
  }

  // This overload replaces the home list without checking any snapshot, unlike the overload that
  // takes expectedSnapshot.
  @Override
  public Object replaceHomeListItems(final List<ConversationListItemEntity> items,
      final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao_Impl.this._lambda$replaceHomeListItems$1(items, __cont), $completion);
  }

  // Runs in a single transaction, so the check against ownerId and the write it guards cannot be
  // separated by another writer.
  @Override
  public Object restoreDailyFortuneUnreadIfCurrentOwner(final String ownerId, final String sessionId,
      final Continuation<? super ConversationListItemEntity> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao_Impl.this._lambda$restoreDailyFortuneUnreadIfCurrentOwner$14(ownerId, sessionId, __cont), $completion);
  }

  @Override
  public Object updateDailyFortunePreviewIfCurrentOwner(final String ownerId,
      final String sessionId, final Continuation<? super ConversationListItemEntity> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao_Impl.this._lambda$updateDailyFortunePreviewIfCurrentOwner$15(ownerId, sessionId, __cont), $completion);
  }

  // Runs as one transaction like the other IfCurrentOwner methods, so the guard and the update
  // commit together.
  @Override
  public Object updateMainTaraAvatarIfCurrentOwner(final String ownerId, final String header,
      final String avatarUrl, final Continuation<? super ConversationListItemEntity> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao_Impl.this._lambda$updateMainTaraAvatarIfCurrentOwner$16(ownerId, header, avatarUrl, __cont), $completion);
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
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> ConversationDao_Impl.this._lambda$mergeHomeListItems$6(incomingItems, expectedSnapshots, __cont), $completion);
  }

  // This overload runs the replacement through ReplaceHomeListItemsTransaction inside
  // withTransaction, passing the expected snapshot so the work happens in the same atomic unit as
  // the write.
  @Override
  public Object replaceHomeListItems(final List<ConversationListItemEntity> items,
      final ConversationHomeRefreshSnapshot expectedSnapshot,
      final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, new ReplaceHomeListItemsTransaction(this, items, expectedSnapshot, 0), $completion);
  }
}

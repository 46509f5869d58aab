package com.torlavel.social.data.local.dao;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlavel.social.data.database.MessageConverters;
import com.torlavel.social.data.local.entities.ConversationActiveHomeAction;
import com.torlavel.social.data.local.entities.ConversationHomeActionCommit;
import com.torlavel.social.data.local.entities.ConversationHomeRefreshSnapshot;
import com.torlavel.social.data.local.entities.ConversationListItemEntity;
import com.torlavel.social.data.local.entities.ConversationMessageEntity;
import com.torlavel.social.data.local.entities.ConversationQuickEmojiStateEntity;
import com.torlavel.social.model.conversation.ConversationHomeAction;
import com.torlavel.social.model.conversation.ConversationInboxState;
import com.torlavel.social.model.conversation.InboxRef;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ConversationDao_Impl implements ConversationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ConversationListItemEntity> __insertionAdapterOfConversationListItemEntity;

  // This converter instance belongs to this DAO and is used by the insertion adapters when entity
  // fields are bound.
  private final MessageConverters __messageConverters = new MessageConverters();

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
}

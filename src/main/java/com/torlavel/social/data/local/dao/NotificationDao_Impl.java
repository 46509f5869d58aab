/*
 * Stores and reads one owner's notification data in SQLite through Room: interaction
 * notifications, system notifications, and page-state rows keyed by owner and an integer kind. The
 * constructor builds one insertion adapter per table and one reusable statement per delete or
 * mark-read query, all tied to the same database. Writes are suspending calls that run inside a
 * transaction, one-shot reads are suspending calls that run outside one, and the observe methods
 * return flows that re-run their query when their table changes. Every query filters by
 * ownerUserId, and both list reads sort by position ascending. A single MomentConverters instance
 * turns moment state, image lists and interaction-status maps into text columns and back, on both
 * the write path and the read path.
 */
package com.torlavel.social.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlavel.social.data.database.MomentConverters;
import com.torlavel.social.data.local.entities.InteractionNotificationEntity;
import com.torlavel.social.data.local.entities.NotificationPageStateEntity;
import com.torlavel.social.data.local.entities.SystemNotificationEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.social.model.InteractionStatus;
import app.social.model.Image;
import app.social.model.MomentState;
import kotlinx.coroutines.flow.Flow;

/**
 * Implements NotificationDao on top of a RoomDatabase. Table and column names appear here as
 * literal SQL text and as literal names in the cursor lookups. A column renamed in an entity or a
 * migration must be renamed here too, or getColumnIndexOrThrow throws as soon as a read runs.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationDao_Impl implements NotificationDao {
  // The database that owns every statement, transaction and cursor used below. All adapters and
  // shared statements are created against it in the constructor.
  private final RoomDatabase __db;

  // Writes InteractionNotificationEntity objects into interaction_notifications, binding 33
  // parameters for each row.
  private final EntityInsertionAdapter<InteractionNotificationEntity> __insertionAdapterOfInteractionNotificationEntity;

  // Writes SystemNotificationEntity objects into system_notifications, binding seven parameters
  // for each row.
  private final EntityInsertionAdapter<SystemNotificationEntity> __insertionAdapterOfSystemNotificationEntity;

  // Writes NotificationPageStateEntity objects into notification_page_states, binding six
  // parameters for each row.
  private final EntityInsertionAdapter<NotificationPageStateEntity> __insertionAdapterOfNotificationPageStateEntity;

  // Each SharedSQLiteStatement holds one compiled statement that callers reuse. A caller takes it
  // with acquire and must return it with release, even on failure, so the next caller can bind and
  // run it again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteInteractions;

  // UPDATE statement that clears the unread flag on interaction rows for one owner.
  private final SharedSQLiteStatement __preparedStmtOfMarkInteractionsRead;

  // DELETE statement that removes all system rows for one owner.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSystems;

  // UPDATE statement that clears the unread flag on system rows for one owner.
  private final SharedSQLiteStatement __preparedStmtOfMarkSystemsRead;

  // DELETE statement keyed by both owner and kind, so it removes at most the rows for that one
  // pair.
  private final SharedSQLiteStatement __preparedStmtOfDeletePageState;

  // One converter instance shared by the interaction insert binding and by both interaction read
  // paths. Text written by its from-methods is read back by the matching to-methods of the same
  // object.
  private final MomentConverters __momentConverters = new MomentConverters();

  // Only builds the adapters and statement holders; no SQL runs here. Each createQuery string is
  // compiled only when its statement is first acquired, so a malformed query would fail on first
  // use rather than in this constructor.
  public NotificationDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Insertion adapter for interaction rows. Its query text and its bind method must list the
    // same 33 columns in the same order.
    this.__insertionAdapterOfInteractionNotificationEntity = new EntityInsertionAdapter<InteractionNotificationEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // INSERT OR REPLACE turns every write into an upsert. If an incoming row conflicts with an
        // existing row on a primary key or unique index, SQLite deletes the old row and inserts
        // the new one. Every column then takes the incoming value, nulls included, so fields are
        // not merged with the old row.
        return "INSERT OR REPLACE INTO `interaction_notifications` (`ownerUserId`,`interactionId`,`position`,`interactionType`,`actorUserId`,`actorNickname`,`actorAvatarUrl`,`targetEntryType`,`targetEntryId`,`targetMomentId`,`targetMomentUserId`,`targetMomentStatus`,`targetMomentCreateTime`,`targetMomentState`,`targetMomentImages`,`targetMomentText`,`targetMomentTopWeight`,`targetMomentInteractionStatus`,`targetMomentRiskDisposition`,`followMomentId`,`followMomentUserId`,`followMomentStatus`,`followMomentCreateTime`,`followMomentState`,`followMomentImages`,`followMomentText`,`followMomentTopWeight`,`followMomentInteractionStatus`,`followMomentRiskDisposition`,`text`,`hasUnread`,`createTimeMs`,`updateTimeMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders are numbered from 1 in the order of the column list. For example, parameter
      // 14 is targetMomentState and parameter 25 is followMomentImages. Moving any bind index by
      // one writes the value into the neighbouring column without raising an error, as long as the
      // types are compatible.
      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final InteractionNotificationEntity entity) {
        // Nullable strings go through bindNull instead of bindString, so a missing owner or id is
        // stored as SQL NULL. Queries that filter with ownerUserId = ? can never match a NULL
        // owner.
        if (entity.getOwnerUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getOwnerUserId());
        }
        if (entity.getInteractionId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getInteractionId());
        }
        // position and interactionType come from primitive getters and are bound without a null
        // check. position is the column both list reads sort on.
        statement.bindLong(3, entity.getPosition());
        statement.bindLong(4, entity.getInteractionType());
        if (entity.getActorUserId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getActorUserId());
        }
        if (entity.getActorNickname() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getActorNickname());
        }
        if (entity.getActorAvatarUrl() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getActorAvatarUrl());
        }
        // targetEntryType is a primitive int and is always bound. targetEntryId, just after it,
        // may be NULL.
        statement.bindLong(8, entity.getTargetEntryType());
        if (entity.getTargetEntryId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getTargetEntryId());
        }
        if (entity.getTargetMomentId() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getTargetMomentId());
        }
        if (entity.getTargetMomentUserId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getTargetMomentUserId());
        }
        // Boxed Integer and Long fields such as status and create time are checked for null before
        // binding. An absent value is stored as NULL rather than 0, and the readers return it as
        // null again.
        if (entity.getTargetMomentStatus() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getTargetMomentStatus());
        }
        if (entity.getTargetMomentCreateTime() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getTargetMomentCreateTime());
        }
        // The moment state is stored as text produced by the converter. Whatever the input, a null
        // result from the converter is stored as NULL.
        final String _tmp = __momentConverters.fromMomentState(entity.getTargetMomentState());
        if (_tmp == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmp);
        }
        // The converter serialises the whole image list into a single text value, so the list is
        // stored in one column rather than in a separate table.
        final String _tmp_1 = __momentConverters.fromImagesList(entity.getTargetMomentImages());
        if (_tmp_1 == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, _tmp_1);
        }
        if (entity.getTargetMomentText() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getTargetMomentText());
        }
        if (entity.getTargetMomentTopWeight() == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, entity.getTargetMomentTopWeight());
        }
        // The interaction-status map, keyed by Integer, is serialised by the converter into one
        // text column. A null result is stored as NULL.
        final String _tmp_2 = __momentConverters.fromInteractionStatusMap(entity.getTargetMomentInteractionStatus());
        if (_tmp_2 == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, _tmp_2);
        }
        if (entity.getTargetMomentRiskDisposition() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, entity.getTargetMomentRiskDisposition());
        }
        // Parameters 20 to 29 repeat the target-moment block for the follow moment, with the same
        // field order and the same converters for state, images and status map.
        if (entity.getFollowMomentId() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getFollowMomentId());
        }
        if (entity.getFollowMomentUserId() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getFollowMomentUserId());
        }
        if (entity.getFollowMomentStatus() == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, entity.getFollowMomentStatus());
        }
        if (entity.getFollowMomentCreateTime() == null) {
          statement.bindNull(23);
        } else {
          statement.bindLong(23, entity.getFollowMomentCreateTime());
        }
        final String _tmp_3 = __momentConverters.fromMomentState(entity.getFollowMomentState());
        if (_tmp_3 == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, _tmp_3);
        }
        final String _tmp_4 = __momentConverters.fromImagesList(entity.getFollowMomentImages());
        if (_tmp_4 == null) {
          statement.bindNull(25);
        } else {
          statement.bindString(25, _tmp_4);
        }
        if (entity.getFollowMomentText() == null) {
          statement.bindNull(26);
        } else {
          statement.bindString(26, entity.getFollowMomentText());
        }
        if (entity.getFollowMomentTopWeight() == null) {
          statement.bindNull(27);
        } else {
          statement.bindLong(27, entity.getFollowMomentTopWeight());
        }
        final String _tmp_5 = __momentConverters.fromInteractionStatusMap(entity.getFollowMomentInteractionStatus());
        if (_tmp_5 == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, _tmp_5);
        }
        if (entity.getFollowMomentRiskDisposition() == null) {
          statement.bindNull(29);
        } else {
          statement.bindLong(29, entity.getFollowMomentRiskDisposition());
        }
        // text is the notification's own text, separate from the moment texts at parameters 16 and
        // 26, and is nullable like them.
        if (entity.getText() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getText());
        }
        // Booleans are stored as 1 for true and 0 for false. The readers treat any non-zero value
        // as true.
        final int _tmp_6 = entity.getHasUnread() ? 1 : 0;
        statement.bindLong(31, _tmp_6);
        // The two timestamps are primitive longs and are always bound, so this adapter never
        // writes NULL to them.
        statement.bindLong(32, entity.getCreateTimeMs());
        statement.bindLong(33, entity.getUpdateTimeMs());
      }
    };
    // Insertion adapter for system notifications. Owner, id and content may be NULL. Position, the
    // unread flag and both timestamps are always bound.
    this.__insertionAdapterOfSystemNotificationEntity = new EntityInsertionAdapter<SystemNotificationEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Uses the same upsert rule as the interaction table: a conflicting row is replaced in
        // full.
        return "INSERT OR REPLACE INTO `system_notifications` (`ownerUserId`,`notificationId`,`position`,`content`,`hasUnread`,`createTimeMs`,`updateTimeMs`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SystemNotificationEntity entity) {
        if (entity.getOwnerUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getOwnerUserId());
        }
        if (entity.getNotificationId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getNotificationId());
        }
        // position is primitive and always bound. It decides the order returned by getSystems and
        // observeSystems.
        statement.bindLong(3, entity.getPosition());
        if (entity.getContent() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getContent());
        }
        // hasUnread is stored as 1 or 0, the same encoding the interaction table uses.
        final int _tmp = entity.getHasUnread() ? 1 : 0;
        statement.bindLong(5, _tmp);
        statement.bindLong(6, entity.getCreateTimeMs());
        statement.bindLong(7, entity.getUpdateTimeMs());
      }
    };
    // Insertion adapter for page-state rows. The readers look a row up by owner and kind, and at
    // most one row per pair is ever read back.
    this.__insertionAdapterOfNotificationPageStateEntity = new EntityInsertionAdapter<NotificationPageStateEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With OR REPLACE, a new page state that conflicts on a key overwrites the stored one
        // instead of failing with a constraint error.
        return "INSERT OR REPLACE INTO `notification_page_states` (`ownerUserId`,`kind`,`nextCursor`,`hasMore`,`committedGeneration`,`lastFullRefreshAtMs`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NotificationPageStateEntity entity) {
        if (entity.getOwnerUserId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getOwnerUserId());
        }
        // kind is a primitive int and is always bound. It sits alongside ownerUserId in the lookup
        // and delete queries.
        statement.bindLong(2, entity.getKind());
        // A null nextCursor is stored as NULL, and getPageState returns it as null.
        if (entity.getNextCursor() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getNextCursor());
        }
        // hasMore is stored as 1 or 0. getPageState treats any non-zero value as true.
        final int _tmp = entity.getHasMore() ? 1 : 0;
        statement.bindLong(4, _tmp);
        // committedGeneration and lastFullRefreshAtMs are primitive longs and are always written.
        statement.bindLong(5, entity.getCommittedGeneration());
        statement.bindLong(6, entity.getLastFullRefreshAtMs());
      }
    };
    // Removes every interaction row for one owner. The only placeholder is the owner id.
    this.__preparedStmtOfDeleteInteractions = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM interaction_notifications WHERE ownerUserId = ?";
        return _query;
      }
    };
    // Clears the unread flag on all of one owner's interaction rows in a single UPDATE. No
    // statement here marks a single row read.
    this.__preparedStmtOfMarkInteractionsRead = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE interaction_notifications SET hasUnread = 0 WHERE ownerUserId = ?";
        return _query;
      }
    };
    // Removes every system notification row for one owner and leaves the interaction rows
    // untouched.
    this.__preparedStmtOfDeleteSystems = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM system_notifications WHERE ownerUserId = ?";
        return _query;
      }
    };
    // Clears the unread flag on all of one owner's system rows at once.
    this.__preparedStmtOfMarkSystemsRead = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE system_notifications SET hasUnread = 0 WHERE ownerUserId = ?";
        return _query;
      }
    };
    // Deletes the page state for one owner and one kind. Page states for other kinds of the same
    // owner stay in place.
    this.__preparedStmtOfDeletePageState = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM notification_page_states WHERE ownerUserId = ? AND kind = ?";
        return _query;
      }
    };
  }

  // Writes the whole list in one transaction. If any row throws, endTransaction runs without
  // setTransactionSuccessful, so none of the rows are kept. An empty list commits an empty
  // transaction. The true argument makes CoroutinesRoom.execute run the block as a transactional
  // write, and the caller suspends until it finishes.
  @Override
  public Object upsertInteractions(final List<InteractionNotificationEntity> rows,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The order of steps matters: setTransactionSuccessful has to come after the insert and
        // before the endTransaction in finally. An exception from insert skips it, and
        // endTransaction then rolls back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfInteractionNotificationEntity.insert(rows);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Writes system notification rows with the same all-or-nothing batch rule as upsertInteractions.
  @Override
  public Object upsertSystems(final List<SystemNotificationEntity> rows,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSystemNotificationEntity.insert(rows);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Writes one page-state row in its own transaction. A row that conflicts on a key is replaced.
  @Override
  public Object upsertPageState(final NotificationPageStateEntity state,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfNotificationPageStateEntity.insert(state);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Binds the owner before the transaction starts, then runs the shared delete. A null owner binds
  // NULL. Because ownerUserId = NULL is never true in SQL, nothing is deleted in that case.
  @Override
  public Object deleteInteractions(final String ownerUserId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // acquire hands out the shared compiled statement. The outer finally returns it with
        // release even when the delete throws, so the next call can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInteractions.acquire();
        int _argIndex = 1;
        if (ownerUserId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, ownerUserId);
        }
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of affected rows, and that number is
            // discarded here. Deleting zero rows is not treated as an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteInteractions.release(_stmt);
        }
      }
    }, $completion);
  }

  // Sets hasUnread to 0 on all of the owner's interaction rows in one UPDATE. Rows that are
  // already read are rewritten with the same value. A null owner matches no rows.
  @Override
  public Object markInteractionsRead(final String ownerUserId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkInteractionsRead.acquire();
        int _argIndex = 1;
        if (ownerUserId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, ownerUserId);
        }
        try {
          __db.beginTransaction();
          try {
            // The update runs inside its own transaction, so it either applies to every matching
            // row or, if it throws, to none.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMarkInteractionsRead.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes all system rows for the owner, using the same acquire, bind, transaction and release
  // order as deleteInteractions. A null owner deletes nothing.
  @Override
  public Object deleteSystems(final String ownerUserId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSystems.acquire();
        int _argIndex = 1;
        if (ownerUserId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, ownerUserId);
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
          __preparedStmtOfDeleteSystems.release(_stmt);
        }
      }
    }, $completion);
  }

  // Marks all of the owner's system rows read in one UPDATE. The statement is released in finally
  // whatever the outcome.
  @Override
  public Object markSystemsRead(final String ownerUserId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkSystemsRead.acquire();
        int _argIndex = 1;
        if (ownerUserId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, ownerUserId);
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
          __preparedStmtOfMarkSystemsRead.release(_stmt);
        }
      }
    }, $completion);
  }

  // Deletes the page state for one owner and kind. Both parameters are bound before the
  // transaction: the owner at index 1 and kind at index 2, in the order the placeholders appear in
  // the query.
  @Override
  public Object deletePageState(final String ownerUserId, final int kind,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePageState.acquire();
        int _argIndex = 1;
        if (ownerUserId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, ownerUserId);
        }
        // _argIndex is reused and set to 2 so kind fills the second placeholder, the one after AND
        // kind =.
        _argIndex = 2;
        _stmt.bindLong(_argIndex, kind);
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
          __preparedStmtOfDeletePageState.release(_stmt);
        }
      }
    }, $completion);
  }

  // One-shot read of an owner's interaction rows, sorted by position ascending. In SQL, rows with
  // equal position have no guaranteed relative order. The pooled query is bound on the calling
  // thread before the block runs. The false argument runs it without a transaction.
  @Override
  public Object getInteractions(final String ownerUserId,
      final Continuation<? super List<InteractionNotificationEntity>> $completion) {
    final String _sql = "SELECT * FROM interaction_notifications WHERE ownerUserId = ? ORDER BY position ASC";
    // RoomSQLiteQuery.acquire takes a query from Room's pool sized for one argument. It goes back
    // to the pool only through release in the callable's finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ownerUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerUserId);
    }
    // The signal goes to CoroutinesRoom.execute, which cancels it if the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<InteractionNotificationEntity>>() {
      @Override
      @NonNull
      public List<InteractionNotificationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before the row loop. A column missing from
          // the table makes getColumnIndexOrThrow throw before any row is read.
          final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
          final int _cursorIndexOfInteractionId = CursorUtil.getColumnIndexOrThrow(_cursor, "interactionId");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfInteractionType = CursorUtil.getColumnIndexOrThrow(_cursor, "interactionType");
          final int _cursorIndexOfActorUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "actorUserId");
          final int _cursorIndexOfActorNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "actorNickname");
          final int _cursorIndexOfActorAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "actorAvatarUrl");
          final int _cursorIndexOfTargetEntryType = CursorUtil.getColumnIndexOrThrow(_cursor, "targetEntryType");
          final int _cursorIndexOfTargetEntryId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetEntryId");
          final int _cursorIndexOfTargetMomentId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetMomentId");
          final int _cursorIndexOfTargetMomentUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetMomentUserId");
          final int _cursorIndexOfTargetMomentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "targetMomentStatus");
          final int _cursorIndexOfTargetMomentCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "targetMomentCreateTime");
          final int _cursorIndexOfTargetMomentState = CursorUtil.getColumnIndexOrThrow(_cursor, "targetMomentState");
          final int _cursorIndexOfTargetMomentImages = CursorUtil.getColumnIndexOrThrow(_cursor, "targetMomentImages");
          final int _cursorIndexOfTargetMomentText = CursorUtil.getColumnIndexOrThrow(_cursor, "targetMomentText");
          final int _cursorIndexOfTargetMomentTopWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "targetMomentTopWeight");
          final int _cursorIndexOfTargetMomentInteractionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "targetMomentInteractionStatus");
          final int _cursorIndexOfTargetMomentRiskDisposition = CursorUtil.getColumnIndexOrThrow(_cursor, "targetMomentRiskDisposition");
          final int _cursorIndexOfFollowMomentId = CursorUtil.getColumnIndexOrThrow(_cursor, "followMomentId");
          final int _cursorIndexOfFollowMomentUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "followMomentUserId");
          final int _cursorIndexOfFollowMomentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "followMomentStatus");
          final int _cursorIndexOfFollowMomentCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "followMomentCreateTime");
          final int _cursorIndexOfFollowMomentState = CursorUtil.getColumnIndexOrThrow(_cursor, "followMomentState");
          final int _cursorIndexOfFollowMomentImages = CursorUtil.getColumnIndexOrThrow(_cursor, "followMomentImages");
          final int _cursorIndexOfFollowMomentText = CursorUtil.getColumnIndexOrThrow(_cursor, "followMomentText");
          final int _cursorIndexOfFollowMomentTopWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "followMomentTopWeight");
          final int _cursorIndexOfFollowMomentInteractionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "followMomentInteractionStatus");
          final int _cursorIndexOfFollowMomentRiskDisposition = CursorUtil.getColumnIndexOrThrow(_cursor, "followMomentRiskDisposition");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfHasUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "hasUnread");
          final int _cursorIndexOfCreateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMs");
          final int _cursorIndexOfUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimeMs");
          // The list is sized to the cursor's row count, so adding rows never has to grow it. With
          // no matching rows, an empty list is returned, never null.
          final List<InteractionNotificationEntity> _result = new ArrayList<InteractionNotificationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final InteractionNotificationEntity _item;
            final String _tmpOwnerUserId;
            // Each nullable text column is checked with isNull first, so SQL NULL becomes a Java
            // null in the entity.
            if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
              _tmpOwnerUserId = null;
            } else {
              _tmpOwnerUserId = _cursor.getString(_cursorIndexOfOwnerUserId);
            }
            final String _tmpInteractionId;
            if (_cursor.isNull(_cursorIndexOfInteractionId)) {
              _tmpInteractionId = null;
            } else {
              _tmpInteractionId = _cursor.getString(_cursorIndexOfInteractionId);
            }
            // position, interactionType and targetEntryType are read as primitives with no isNull
            // check, so a NULL stored in any of them would come back as 0.
            final long _tmpPosition;
            _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
            final int _tmpInteractionType;
            _tmpInteractionType = _cursor.getInt(_cursorIndexOfInteractionType);
            final String _tmpActorUserId;
            if (_cursor.isNull(_cursorIndexOfActorUserId)) {
              _tmpActorUserId = null;
            } else {
              _tmpActorUserId = _cursor.getString(_cursorIndexOfActorUserId);
            }
            final String _tmpActorNickname;
            if (_cursor.isNull(_cursorIndexOfActorNickname)) {
              _tmpActorNickname = null;
            } else {
              _tmpActorNickname = _cursor.getString(_cursorIndexOfActorNickname);
            }
            final String _tmpActorAvatarUrl;
            if (_cursor.isNull(_cursorIndexOfActorAvatarUrl)) {
              _tmpActorAvatarUrl = null;
            } else {
              _tmpActorAvatarUrl = _cursor.getString(_cursorIndexOfActorAvatarUrl);
            }
            final int _tmpTargetEntryType;
            _tmpTargetEntryType = _cursor.getInt(_cursorIndexOfTargetEntryType);
            final String _tmpTargetEntryId;
            if (_cursor.isNull(_cursorIndexOfTargetEntryId)) {
              _tmpTargetEntryId = null;
            } else {
              _tmpTargetEntryId = _cursor.getString(_cursorIndexOfTargetEntryId);
            }
            final String _tmpTargetMomentId;
            if (_cursor.isNull(_cursorIndexOfTargetMomentId)) {
              _tmpTargetMomentId = null;
            } else {
              _tmpTargetMomentId = _cursor.getString(_cursorIndexOfTargetMomentId);
            }
            final String _tmpTargetMomentUserId;
            if (_cursor.isNull(_cursorIndexOfTargetMomentUserId)) {
              _tmpTargetMomentUserId = null;
            } else {
              _tmpTargetMomentUserId = _cursor.getString(_cursorIndexOfTargetMomentUserId);
            }
            // Boxed Integer and Long columns are checked for null, so a missing status, time,
            // weight or disposition stays null instead of reading as 0.
            final Integer _tmpTargetMomentStatus;
            if (_cursor.isNull(_cursorIndexOfTargetMomentStatus)) {
              _tmpTargetMomentStatus = null;
            } else {
              _tmpTargetMomentStatus = _cursor.getInt(_cursorIndexOfTargetMomentStatus);
            }
            final Long _tmpTargetMomentCreateTime;
            if (_cursor.isNull(_cursorIndexOfTargetMomentCreateTime)) {
              _tmpTargetMomentCreateTime = null;
            } else {
              _tmpTargetMomentCreateTime = _cursor.getLong(_cursorIndexOfTargetMomentCreateTime);
            }
            // Columns backed by a converter are first read as raw text. NULL text is passed to the
            // converter as null, and the entity gets whatever the converter returns for null.
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTargetMomentState)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTargetMomentState);
            }
            final MomentState _tmpTargetMomentState;
            // The converter turns the stored text back into a MomentState. An exception thrown
            // here ends the whole read, and the finally still closes the cursor and releases the
            // query.
            _tmpTargetMomentState = __momentConverters.toMomentState(_tmp);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfTargetMomentImages)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfTargetMomentImages);
            }
            final List<Image> _tmpTargetMomentImages;
            // The stored text is turned back into a list of Image through the same converter that
            // serialised it on insert.
            _tmpTargetMomentImages = __momentConverters.toImagesList(_tmp_1);
            final String _tmpTargetMomentText;
            if (_cursor.isNull(_cursorIndexOfTargetMomentText)) {
              _tmpTargetMomentText = null;
            } else {
              _tmpTargetMomentText = _cursor.getString(_cursorIndexOfTargetMomentText);
            }
            final Integer _tmpTargetMomentTopWeight;
            if (_cursor.isNull(_cursorIndexOfTargetMomentTopWeight)) {
              _tmpTargetMomentTopWeight = null;
            } else {
              _tmpTargetMomentTopWeight = _cursor.getInt(_cursorIndexOfTargetMomentTopWeight);
            }
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTargetMomentInteractionStatus)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfTargetMomentInteractionStatus);
            }
            final Map<Integer, InteractionStatus> _tmpTargetMomentInteractionStatus;
            // The stored text is rebuilt into a map from Integer to InteractionStatus, mirroring
            // fromInteractionStatusMap on the write side.
            _tmpTargetMomentInteractionStatus = __momentConverters.toInteractionStatusMap(_tmp_2);
            final Integer _tmpTargetMomentRiskDisposition;
            if (_cursor.isNull(_cursorIndexOfTargetMomentRiskDisposition)) {
              _tmpTargetMomentRiskDisposition = null;
            } else {
              _tmpTargetMomentRiskDisposition = _cursor.getInt(_cursorIndexOfTargetMomentRiskDisposition);
            }
            // From here the follow-moment fields mirror the target-moment fields one for one,
            // using the same null checks and converters.
            final String _tmpFollowMomentId;
            if (_cursor.isNull(_cursorIndexOfFollowMomentId)) {
              _tmpFollowMomentId = null;
            } else {
              _tmpFollowMomentId = _cursor.getString(_cursorIndexOfFollowMomentId);
            }
            final String _tmpFollowMomentUserId;
            if (_cursor.isNull(_cursorIndexOfFollowMomentUserId)) {
              _tmpFollowMomentUserId = null;
            } else {
              _tmpFollowMomentUserId = _cursor.getString(_cursorIndexOfFollowMomentUserId);
            }
            final Integer _tmpFollowMomentStatus;
            if (_cursor.isNull(_cursorIndexOfFollowMomentStatus)) {
              _tmpFollowMomentStatus = null;
            } else {
              _tmpFollowMomentStatus = _cursor.getInt(_cursorIndexOfFollowMomentStatus);
            }
            final Long _tmpFollowMomentCreateTime;
            if (_cursor.isNull(_cursorIndexOfFollowMomentCreateTime)) {
              _tmpFollowMomentCreateTime = null;
            } else {
              _tmpFollowMomentCreateTime = _cursor.getLong(_cursorIndexOfFollowMomentCreateTime);
            }
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfFollowMomentState)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfFollowMomentState);
            }
            final MomentState _tmpFollowMomentState;
            _tmpFollowMomentState = __momentConverters.toMomentState(_tmp_3);
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFollowMomentImages)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfFollowMomentImages);
            }
            final List<Image> _tmpFollowMomentImages;
            _tmpFollowMomentImages = __momentConverters.toImagesList(_tmp_4);
            final String _tmpFollowMomentText;
            if (_cursor.isNull(_cursorIndexOfFollowMomentText)) {
              _tmpFollowMomentText = null;
            } else {
              _tmpFollowMomentText = _cursor.getString(_cursorIndexOfFollowMomentText);
            }
            final Integer _tmpFollowMomentTopWeight;
            if (_cursor.isNull(_cursorIndexOfFollowMomentTopWeight)) {
              _tmpFollowMomentTopWeight = null;
            } else {
              _tmpFollowMomentTopWeight = _cursor.getInt(_cursorIndexOfFollowMomentTopWeight);
            }
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfFollowMomentInteractionStatus)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfFollowMomentInteractionStatus);
            }
            final Map<Integer, InteractionStatus> _tmpFollowMomentInteractionStatus;
            _tmpFollowMomentInteractionStatus = __momentConverters.toInteractionStatusMap(_tmp_5);
            final Integer _tmpFollowMomentRiskDisposition;
            if (_cursor.isNull(_cursorIndexOfFollowMomentRiskDisposition)) {
              _tmpFollowMomentRiskDisposition = null;
            } else {
              _tmpFollowMomentRiskDisposition = _cursor.getInt(_cursorIndexOfFollowMomentRiskDisposition);
            }
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            // hasUnread is read as an int. Any non-zero value maps to true, which matches the 1 or
            // 0 written on insert.
            final boolean _tmpHasUnread;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfHasUnread);
            _tmpHasUnread = _tmp_6 != 0;
            final long _tmpCreateTimeMs;
            _tmpCreateTimeMs = _cursor.getLong(_cursorIndexOfCreateTimeMs);
            final long _tmpUpdateTimeMs;
            _tmpUpdateTimeMs = _cursor.getLong(_cursorIndexOfUpdateTimeMs);
            // The constructor arguments follow the same order as the insert's column list.
            // Reordering the entity's fields means updating this call and both bind methods
            // together.
            _item = new InteractionNotificationEntity(_tmpOwnerUserId,_tmpInteractionId,_tmpPosition,_tmpInteractionType,_tmpActorUserId,_tmpActorNickname,_tmpActorAvatarUrl,_tmpTargetEntryType,_tmpTargetEntryId,_tmpTargetMomentId,_tmpTargetMomentUserId,_tmpTargetMomentStatus,_tmpTargetMomentCreateTime,_tmpTargetMomentState,_tmpTargetMomentImages,_tmpTargetMomentText,_tmpTargetMomentTopWeight,_tmpTargetMomentInteractionStatus,_tmpTargetMomentRiskDisposition,_tmpFollowMomentId,_tmpFollowMomentUserId,_tmpFollowMomentStatus,_tmpFollowMomentCreateTime,_tmpFollowMomentState,_tmpFollowMomentImages,_tmpFollowMomentText,_tmpFollowMomentTopWeight,_tmpFollowMomentInteractionStatus,_tmpFollowMomentRiskDisposition,_tmpText,_tmpHasUnread,_tmpCreateTimeMs,_tmpUpdateTimeMs);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released on every exit, including
          // exceptions. The query is used only once here, so releasing it right away is correct.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Reads an owner's system rows once, using the same pattern as getInteractions, with seven
  // columns and no converters. It returns an empty list, never null, when the owner has no rows.
  @Override
  public Object getSystems(final String ownerUserId,
      final Continuation<? super List<SystemNotificationEntity>> $completion) {
    final String _sql = "SELECT * FROM system_notifications WHERE ownerUserId = ? ORDER BY position ASC";
    // Takes a pooled query with one argument slot for the owner id. It is released in the
    // callable's finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ownerUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerUserId);
    }
    // As with getInteractions, the signal lets CoroutinesRoom.execute react to cancellation of the
    // calling coroutine.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SystemNotificationEntity>>() {
      @Override
      @NonNull
      public List<SystemNotificationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
          final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfHasUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "hasUnread");
          final int _cursorIndexOfCreateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMs");
          final int _cursorIndexOfUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimeMs");
          // Capacity is set to the row count. If there are no rows, the loop never runs and the
          // empty list is returned.
          final List<SystemNotificationEntity> _result = new ArrayList<SystemNotificationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SystemNotificationEntity _item;
            final String _tmpOwnerUserId;
            if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
              _tmpOwnerUserId = null;
            } else {
              _tmpOwnerUserId = _cursor.getString(_cursorIndexOfOwnerUserId);
            }
            final String _tmpNotificationId;
            if (_cursor.isNull(_cursorIndexOfNotificationId)) {
              _tmpNotificationId = null;
            } else {
              _tmpNotificationId = _cursor.getString(_cursorIndexOfNotificationId);
            }
            // position is read as a primitive long with no null check, so a NULL there would read
            // as 0.
            final long _tmpPosition;
            _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final boolean _tmpHasUnread;
            final int _tmp;
            // Any non-zero stored value reads as unread, consistent with the 1 or 0 the system
            // adapter writes.
            _tmp = _cursor.getInt(_cursorIndexOfHasUnread);
            _tmpHasUnread = _tmp != 0;
            final long _tmpCreateTimeMs;
            _tmpCreateTimeMs = _cursor.getLong(_cursorIndexOfCreateTimeMs);
            final long _tmpUpdateTimeMs;
            _tmpUpdateTimeMs = _cursor.getLong(_cursorIndexOfUpdateTimeMs);
            // The argument order matches the seven-column insert list used by the system adapter.
            _item = new SystemNotificationEntity(_tmpOwnerUserId,_tmpNotificationId,_tmpPosition,_tmpContent,_tmpHasUnread,_tmpCreateTimeMs,_tmpUpdateTimeMs);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The query goes back to the pool after its single use, on both normal and exceptional
          // exit.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Looks up one owner's page state for a given kind. It returns null when no row matches, which
  // includes a null owner, because ownerUserId = NULL matches nothing. This is the only read here
  // whose result may be null, as the @Nullable on call shows.
  @Override
  public Object getPageState(final String ownerUserId, final int kind,
      final Continuation<? super NotificationPageStateEntity> $completion) {
    // Because of LIMIT 1 and moveToFirst, only the first matching row is mapped, even if more than
    // one row ever matched.
    final String _sql = "SELECT * FROM notification_page_states WHERE ownerUserId = ? AND kind = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (ownerUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerUserId);
    }
    _argIndex = 2;
    // kind is bound to the second slot, which the acquire call above sized for two arguments.
    _statement.bindLong(_argIndex, kind);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<NotificationPageStateEntity>() {
      @Override
      @Nullable
      public NotificationPageStateEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
          final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "kind");
          final int _cursorIndexOfNextCursor = CursorUtil.getColumnIndexOrThrow(_cursor, "nextCursor");
          final int _cursorIndexOfHasMore = CursorUtil.getColumnIndexOrThrow(_cursor, "hasMore");
          final int _cursorIndexOfCommittedGeneration = CursorUtil.getColumnIndexOrThrow(_cursor, "committedGeneration");
          final int _cursorIndexOfLastFullRefreshAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "lastFullRefreshAtMs");
          final NotificationPageStateEntity _result;
          // moveToFirst returns false on an empty cursor, and that case produces the null result.
          if (_cursor.moveToFirst()) {
            final String _tmpOwnerUserId;
            if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
              _tmpOwnerUserId = null;
            } else {
              _tmpOwnerUserId = _cursor.getString(_cursorIndexOfOwnerUserId);
            }
            final int _tmpKind;
            _tmpKind = _cursor.getInt(_cursorIndexOfKind);
            final String _tmpNextCursor;
            if (_cursor.isNull(_cursorIndexOfNextCursor)) {
              _tmpNextCursor = null;
            } else {
              _tmpNextCursor = _cursor.getString(_cursorIndexOfNextCursor);
            }
            final boolean _tmpHasMore;
            final int _tmp;
            // hasMore is read as an int, and any non-zero value maps to true.
            _tmp = _cursor.getInt(_cursorIndexOfHasMore);
            _tmpHasMore = _tmp != 0;
            final long _tmpCommittedGeneration;
            // The generation and the refresh time are primitive longs, so a NULL stored in either
            // one would read as 0.
            _tmpCommittedGeneration = _cursor.getLong(_cursorIndexOfCommittedGeneration);
            final long _tmpLastFullRefreshAtMs;
            _tmpLastFullRefreshAtMs = _cursor.getLong(_cursorIndexOfLastFullRefreshAtMs);
            _result = new NotificationPageStateEntity(_tmpOwnerUserId,_tmpKind,_tmpNextCursor,_tmpHasMore,_tmpCommittedGeneration,_tmpLastFullRefreshAtMs);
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

  // Returns a cold Flow that runs the same query as getInteractions when collected. It runs it
  // again each time Room reports a change to interaction_notifications, and each run emits a fresh
  // list. Nothing is queried until a collector starts.
  @Override
  public Flow<List<InteractionNotificationEntity>> observeInteractions(final String ownerUserId) {
    final String _sql = "SELECT * FROM interaction_notifications WHERE ownerUserId = ? ORDER BY position ASC";
    // The query is acquired and bound once here and then reused on every re-run of the callable.
    // Releasing it after a single run would leave the later runs with no bound query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ownerUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerUserId);
    }
    // The table array lists what Room watches. A write to any other table, including
    // system_notifications, does not trigger this query. The false argument runs each query
    // outside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"interaction_notifications"}, new Callable<List<InteractionNotificationEntity>>() {
      @Override
      @NonNull
      public List<InteractionNotificationEntity> call() throws Exception {
        // Each run opens a new cursor on the same bound statement, so every emission reflects the
        // table as it stands at that run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
          final int _cursorIndexOfInteractionId = CursorUtil.getColumnIndexOrThrow(_cursor, "interactionId");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfInteractionType = CursorUtil.getColumnIndexOrThrow(_cursor, "interactionType");
          final int _cursorIndexOfActorUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "actorUserId");
          final int _cursorIndexOfActorNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "actorNickname");
          final int _cursorIndexOfActorAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "actorAvatarUrl");
          final int _cursorIndexOfTargetEntryType = CursorUtil.getColumnIndexOrThrow(_cursor, "targetEntryType");
          final int _cursorIndexOfTargetEntryId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetEntryId");
          final int _cursorIndexOfTargetMomentId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetMomentId");
          final int _cursorIndexOfTargetMomentUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetMomentUserId");
          final int _cursorIndexOfTargetMomentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "targetMomentStatus");
          final int _cursorIndexOfTargetMomentCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "targetMomentCreateTime");
          final int _cursorIndexOfTargetMomentState = CursorUtil.getColumnIndexOrThrow(_cursor, "targetMomentState");
          final int _cursorIndexOfTargetMomentImages = CursorUtil.getColumnIndexOrThrow(_cursor, "targetMomentImages");
          final int _cursorIndexOfTargetMomentText = CursorUtil.getColumnIndexOrThrow(_cursor, "targetMomentText");
          final int _cursorIndexOfTargetMomentTopWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "targetMomentTopWeight");
          final int _cursorIndexOfTargetMomentInteractionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "targetMomentInteractionStatus");
          final int _cursorIndexOfTargetMomentRiskDisposition = CursorUtil.getColumnIndexOrThrow(_cursor, "targetMomentRiskDisposition");
          final int _cursorIndexOfFollowMomentId = CursorUtil.getColumnIndexOrThrow(_cursor, "followMomentId");
          final int _cursorIndexOfFollowMomentUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "followMomentUserId");
          final int _cursorIndexOfFollowMomentStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "followMomentStatus");
          final int _cursorIndexOfFollowMomentCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "followMomentCreateTime");
          final int _cursorIndexOfFollowMomentState = CursorUtil.getColumnIndexOrThrow(_cursor, "followMomentState");
          final int _cursorIndexOfFollowMomentImages = CursorUtil.getColumnIndexOrThrow(_cursor, "followMomentImages");
          final int _cursorIndexOfFollowMomentText = CursorUtil.getColumnIndexOrThrow(_cursor, "followMomentText");
          final int _cursorIndexOfFollowMomentTopWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "followMomentTopWeight");
          final int _cursorIndexOfFollowMomentInteractionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "followMomentInteractionStatus");
          final int _cursorIndexOfFollowMomentRiskDisposition = CursorUtil.getColumnIndexOrThrow(_cursor, "followMomentRiskDisposition");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfHasUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "hasUnread");
          final int _cursorIndexOfCreateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMs");
          final int _cursorIndexOfUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimeMs");
          // The list is rebuilt from scratch on every run, so each emission is a separate list,
          // empty when the owner has no rows.
          final List<InteractionNotificationEntity> _result = new ArrayList<InteractionNotificationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final InteractionNotificationEntity _item;
            final String _tmpOwnerUserId;
            if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
              _tmpOwnerUserId = null;
            } else {
              _tmpOwnerUserId = _cursor.getString(_cursorIndexOfOwnerUserId);
            }
            final String _tmpInteractionId;
            if (_cursor.isNull(_cursorIndexOfInteractionId)) {
              _tmpInteractionId = null;
            } else {
              _tmpInteractionId = _cursor.getString(_cursorIndexOfInteractionId);
            }
            final long _tmpPosition;
            _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
            final int _tmpInteractionType;
            _tmpInteractionType = _cursor.getInt(_cursorIndexOfInteractionType);
            final String _tmpActorUserId;
            if (_cursor.isNull(_cursorIndexOfActorUserId)) {
              _tmpActorUserId = null;
            } else {
              _tmpActorUserId = _cursor.getString(_cursorIndexOfActorUserId);
            }
            final String _tmpActorNickname;
            if (_cursor.isNull(_cursorIndexOfActorNickname)) {
              _tmpActorNickname = null;
            } else {
              _tmpActorNickname = _cursor.getString(_cursorIndexOfActorNickname);
            }
            final String _tmpActorAvatarUrl;
            if (_cursor.isNull(_cursorIndexOfActorAvatarUrl)) {
              _tmpActorAvatarUrl = null;
            } else {
              _tmpActorAvatarUrl = _cursor.getString(_cursorIndexOfActorAvatarUrl);
            }
            final int _tmpTargetEntryType;
            _tmpTargetEntryType = _cursor.getInt(_cursorIndexOfTargetEntryType);
            final String _tmpTargetEntryId;
            if (_cursor.isNull(_cursorIndexOfTargetEntryId)) {
              _tmpTargetEntryId = null;
            } else {
              _tmpTargetEntryId = _cursor.getString(_cursorIndexOfTargetEntryId);
            }
            final String _tmpTargetMomentId;
            if (_cursor.isNull(_cursorIndexOfTargetMomentId)) {
              _tmpTargetMomentId = null;
            } else {
              _tmpTargetMomentId = _cursor.getString(_cursorIndexOfTargetMomentId);
            }
            final String _tmpTargetMomentUserId;
            if (_cursor.isNull(_cursorIndexOfTargetMomentUserId)) {
              _tmpTargetMomentUserId = null;
            } else {
              _tmpTargetMomentUserId = _cursor.getString(_cursorIndexOfTargetMomentUserId);
            }
            final Integer _tmpTargetMomentStatus;
            if (_cursor.isNull(_cursorIndexOfTargetMomentStatus)) {
              _tmpTargetMomentStatus = null;
            } else {
              _tmpTargetMomentStatus = _cursor.getInt(_cursorIndexOfTargetMomentStatus);
            }
            final Long _tmpTargetMomentCreateTime;
            if (_cursor.isNull(_cursorIndexOfTargetMomentCreateTime)) {
              _tmpTargetMomentCreateTime = null;
            } else {
              _tmpTargetMomentCreateTime = _cursor.getLong(_cursorIndexOfTargetMomentCreateTime);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTargetMomentState)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTargetMomentState);
            }
            final MomentState _tmpTargetMomentState;
            // The converters run again on every re-query. If a converter throws for any row, that
            // run ends and the exception propagates to the flow's collector.
            _tmpTargetMomentState = __momentConverters.toMomentState(_tmp);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfTargetMomentImages)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfTargetMomentImages);
            }
            final List<Image> _tmpTargetMomentImages;
            _tmpTargetMomentImages = __momentConverters.toImagesList(_tmp_1);
            final String _tmpTargetMomentText;
            if (_cursor.isNull(_cursorIndexOfTargetMomentText)) {
              _tmpTargetMomentText = null;
            } else {
              _tmpTargetMomentText = _cursor.getString(_cursorIndexOfTargetMomentText);
            }
            final Integer _tmpTargetMomentTopWeight;
            if (_cursor.isNull(_cursorIndexOfTargetMomentTopWeight)) {
              _tmpTargetMomentTopWeight = null;
            } else {
              _tmpTargetMomentTopWeight = _cursor.getInt(_cursorIndexOfTargetMomentTopWeight);
            }
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTargetMomentInteractionStatus)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfTargetMomentInteractionStatus);
            }
            final Map<Integer, InteractionStatus> _tmpTargetMomentInteractionStatus;
            _tmpTargetMomentInteractionStatus = __momentConverters.toInteractionStatusMap(_tmp_2);
            final Integer _tmpTargetMomentRiskDisposition;
            if (_cursor.isNull(_cursorIndexOfTargetMomentRiskDisposition)) {
              _tmpTargetMomentRiskDisposition = null;
            } else {
              _tmpTargetMomentRiskDisposition = _cursor.getInt(_cursorIndexOfTargetMomentRiskDisposition);
            }
            final String _tmpFollowMomentId;
            if (_cursor.isNull(_cursorIndexOfFollowMomentId)) {
              _tmpFollowMomentId = null;
            } else {
              _tmpFollowMomentId = _cursor.getString(_cursorIndexOfFollowMomentId);
            }
            final String _tmpFollowMomentUserId;
            if (_cursor.isNull(_cursorIndexOfFollowMomentUserId)) {
              _tmpFollowMomentUserId = null;
            } else {
              _tmpFollowMomentUserId = _cursor.getString(_cursorIndexOfFollowMomentUserId);
            }
            final Integer _tmpFollowMomentStatus;
            if (_cursor.isNull(_cursorIndexOfFollowMomentStatus)) {
              _tmpFollowMomentStatus = null;
            } else {
              _tmpFollowMomentStatus = _cursor.getInt(_cursorIndexOfFollowMomentStatus);
            }
            final Long _tmpFollowMomentCreateTime;
            if (_cursor.isNull(_cursorIndexOfFollowMomentCreateTime)) {
              _tmpFollowMomentCreateTime = null;
            } else {
              _tmpFollowMomentCreateTime = _cursor.getLong(_cursorIndexOfFollowMomentCreateTime);
            }
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfFollowMomentState)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfFollowMomentState);
            }
            final MomentState _tmpFollowMomentState;
            _tmpFollowMomentState = __momentConverters.toMomentState(_tmp_3);
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfFollowMomentImages)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfFollowMomentImages);
            }
            final List<Image> _tmpFollowMomentImages;
            _tmpFollowMomentImages = __momentConverters.toImagesList(_tmp_4);
            final String _tmpFollowMomentText;
            if (_cursor.isNull(_cursorIndexOfFollowMomentText)) {
              _tmpFollowMomentText = null;
            } else {
              _tmpFollowMomentText = _cursor.getString(_cursorIndexOfFollowMomentText);
            }
            final Integer _tmpFollowMomentTopWeight;
            if (_cursor.isNull(_cursorIndexOfFollowMomentTopWeight)) {
              _tmpFollowMomentTopWeight = null;
            } else {
              _tmpFollowMomentTopWeight = _cursor.getInt(_cursorIndexOfFollowMomentTopWeight);
            }
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfFollowMomentInteractionStatus)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfFollowMomentInteractionStatus);
            }
            final Map<Integer, InteractionStatus> _tmpFollowMomentInteractionStatus;
            _tmpFollowMomentInteractionStatus = __momentConverters.toInteractionStatusMap(_tmp_5);
            final Integer _tmpFollowMomentRiskDisposition;
            if (_cursor.isNull(_cursorIndexOfFollowMomentRiskDisposition)) {
              _tmpFollowMomentRiskDisposition = null;
            } else {
              _tmpFollowMomentRiskDisposition = _cursor.getInt(_cursorIndexOfFollowMomentRiskDisposition);
            }
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final boolean _tmpHasUnread;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfHasUnread);
            // Same 1 or 0 decoding as the one-shot read: any non-zero value is unread.
            _tmpHasUnread = _tmp_6 != 0;
            final long _tmpCreateTimeMs;
            _tmpCreateTimeMs = _cursor.getLong(_cursorIndexOfCreateTimeMs);
            final long _tmpUpdateTimeMs;
            _tmpUpdateTimeMs = _cursor.getLong(_cursorIndexOfUpdateTimeMs);
            // Uses the same 33-argument order as getInteractions, so both paths must change
            // together when the entity changes.
            _item = new InteractionNotificationEntity(_tmpOwnerUserId,_tmpInteractionId,_tmpPosition,_tmpInteractionType,_tmpActorUserId,_tmpActorNickname,_tmpActorAvatarUrl,_tmpTargetEntryType,_tmpTargetEntryId,_tmpTargetMomentId,_tmpTargetMomentUserId,_tmpTargetMomentStatus,_tmpTargetMomentCreateTime,_tmpTargetMomentState,_tmpTargetMomentImages,_tmpTargetMomentText,_tmpTargetMomentTopWeight,_tmpTargetMomentInteractionStatus,_tmpTargetMomentRiskDisposition,_tmpFollowMomentId,_tmpFollowMomentUserId,_tmpFollowMomentStatus,_tmpFollowMomentCreateTime,_tmpFollowMomentState,_tmpFollowMomentImages,_tmpFollowMomentText,_tmpFollowMomentTopWeight,_tmpFollowMomentInteractionStatus,_tmpFollowMomentRiskDisposition,_tmpText,_tmpHasUnread,_tmpCreateTimeMs,_tmpUpdateTimeMs);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run. The statement stays held and bound for the next
          // re-query.
          _cursor.close();
        }
      }

      // The pooled statement is released only when the garbage collector finalizes this callable.
      // That keeps it available for as long as the flow can still re-run its query.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Returns a Flow that behaves like observeInteractions for the seven-column system table. It
  // emits a new list after each change to system_notifications.
  @Override
  public Flow<List<SystemNotificationEntity>> observeSystems(final String ownerUserId) {
    final String _sql = "SELECT * FROM system_notifications WHERE ownerUserId = ? ORDER BY position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ownerUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerUserId);
    }
    // Only system_notifications is watched. Changes to interaction or page-state rows do not cause
    // an emission here.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"system_notifications"}, new Callable<List<SystemNotificationEntity>>() {
      @Override
      @NonNull
      public List<SystemNotificationEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
          final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfHasUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "hasUnread");
          final int _cursorIndexOfCreateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMs");
          final int _cursorIndexOfUpdateTimeMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTimeMs");
          // A fresh list, sized to the row count, is built for each emission.
          final List<SystemNotificationEntity> _result = new ArrayList<SystemNotificationEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SystemNotificationEntity _item;
            final String _tmpOwnerUserId;
            if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
              _tmpOwnerUserId = null;
            } else {
              _tmpOwnerUserId = _cursor.getString(_cursorIndexOfOwnerUserId);
            }
            final String _tmpNotificationId;
            if (_cursor.isNull(_cursorIndexOfNotificationId)) {
              _tmpNotificationId = null;
            } else {
              _tmpNotificationId = _cursor.getString(_cursorIndexOfNotificationId);
            }
            final long _tmpPosition;
            _tmpPosition = _cursor.getLong(_cursorIndexOfPosition);
            final String _tmpContent;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmpContent = null;
            } else {
              _tmpContent = _cursor.getString(_cursorIndexOfContent);
            }
            final boolean _tmpHasUnread;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHasUnread);
            // hasUnread decodes the same way as in getSystems: any non-zero value is true.
            _tmpHasUnread = _tmp != 0;
            final long _tmpCreateTimeMs;
            _tmpCreateTimeMs = _cursor.getLong(_cursorIndexOfCreateTimeMs);
            final long _tmpUpdateTimeMs;
            _tmpUpdateTimeMs = _cursor.getLong(_cursorIndexOfUpdateTimeMs);
            _item = new SystemNotificationEntity(_tmpOwnerUserId,_tmpNotificationId,_tmpPosition,_tmpContent,_tmpHasUnread,_tmpCreateTimeMs,_tmpUpdateTimeMs);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run. The bound statement is kept for the next one and
          // released later in finalize.
          _cursor.close();
        }
      }

      // Returns the shared statement to Room's pool once this callable is collected, since no
      // single run can tell that it is the last.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Reports no converter types that have to be supplied from outside. The moment converters this
  // class needs are created in its own field.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

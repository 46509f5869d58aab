/*
 * Caches the moment feed locally in three SQLite tables through Room: feed cards, filter states
 * and page states, each tagged with an integer filter. Writes run as transactions through
 * CoroutinesRoom.execute, using either a reusable prepared statement (deletes, the session update)
 * or an insertion adapter (INSERT OR REPLACE upserts). One-shot reads bind a RoomSQLiteQuery, map
 * the first row or every row to an entity by column name, and release the query. The observe
 * methods instead return Flows that re-run their query when the watched table changes.
 * clearAllMomentFeedState and replaceCardsForFilter run the interface's default bodies inside one
 * withTransaction, so the DAO calls those bodies make commit or roll back together.
 */
package com.torlavel.social.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlavel.social.data.database.MessageConverters;
import com.torlavel.social.data.local.entities.MomentFeedCardEntity;
import com.torlavel.social.data.local.entities.MomentFeedFilterStateEntity;
import com.torlavel.social.data.local.entities.MomentFeedPageStateEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Every instance field is final and set in the constructor or its initializer, and each holds a
 * reusable statement, adapter or converter rather than query results. The DAO therefore keeps no
 * feed data of its own, and the same instance can serve all the methods below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MomentFeedDao_Impl implements MomentFeedDao {
  // Every statement, query, transaction and Flow in this class runs against this one database, so
  // all of them share its transactions and its table invalidation tracking.
  private final RoomDatabase __db;

  // Writes MomentFeedFilterStateEntity rows with INSERT OR REPLACE, so a row that clashes on a
  // unique key is replaced whole instead of raising a conflict error.
  private final EntityInsertionAdapter<MomentFeedFilterStateEntity> __insertionAdapterOfMomentFeedFilterStateEntity;

  // One converter instance serves both directions for the avatarUrls column: fromStringList when
  // binding filter states, toStringList when reading them back in getFilterState and
  // observeFilterStates.
  private final MessageConverters __messageConverters = new MessageConverters();

  // Upsert adapter for page-state rows; upsertPageState passes it one entity at a time.
  private final EntityInsertionAdapter<MomentFeedPageStateEntity> __insertionAdapterOfMomentFeedPageStateEntity;

  // Upsert adapter for card rows; insertCards passes it a whole list inside one transaction.
  private final EntityInsertionAdapter<MomentFeedCardEntity> __insertionAdapterOfMomentFeedCardEntity;

  // Deletes the cards of one filter; its single parameter is bound with the filter value on each
  // use and the statement is released afterwards.
  private final SharedSQLiteStatement __preparedStmtOfClearCardsForFilter;

  // This statement and the two that follow have no parameters and empty whole tables: cards,
  // filter states and page states respectively.
  private final SharedSQLiteStatement __preparedStmtOfClearAllCards;

  private final SharedSQLiteStatement __preparedStmtOfClearAllFilterStates;

  private final SharedSQLiteStatement __preparedStmtOfClearAllPageStates;

  // Sets the dispatchSessionId of every card row with a given momentId. Parameter 1 is the new
  // value and parameter 2 is the momentId.
  private final SharedSQLiteStatement __preparedStmtOfMarkDispatchTaraSent;

  // Deletes cards by author in two ways at once, so it takes the same user id in both of its
  // parameters.
  private final SharedSQLiteStatement __preparedStmtOfDeleteCardsByAuthorUserId;

  // Only builds the adapters and statement wrappers. The SQL text of each is returned by its
  // createQuery, and Room compiles it against __db on first acquire or insert.
  public MomentFeedDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMomentFeedFilterStateEntity = new EntityInsertionAdapter<MomentFeedFilterStateEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The column order here fixes the bind indexes below: filter is 1, hasNew 2, avatarUrls 3,
        // stateSeq 4, lastMomentId 5, updatedAt 6. Changing one without the other writes values
        // into the wrong columns.
        return "INSERT OR REPLACE INTO `moment_feed_filter_states` (`filter`,`hasNew`,`avatarUrls`,`stateSeq`,`lastMomentId`,`updatedAt`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MomentFeedFilterStateEntity entity) {
        statement.bindLong(1, entity.getFilter());
        // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers turn any
        // nonzero value back into true.
        final int _tmp = entity.getHasNew() ? 1 : 0;
        statement.bindLong(2, _tmp);
        // The avatar list is stored as a single text value produced by the converter. If the
        // converter returns null, the column is set to SQL NULL rather than to an empty string.
        final String _tmp_1 = __messageConverters.fromStringList(entity.getAvatarUrls());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
        // stateSeq is a boxed Long, so null becomes SQL NULL. The readers keep that null apart
        // from 0 by checking isNull first.
        if (entity.getStateSeq() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getStateSeq());
        }
        if (entity.getLastMomentId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLastMomentId());
        }
        // updatedAt is a primitive long and is always bound, unlike the nullable fields above.
        statement.bindLong(6, entity.getUpdatedAt());
      }
    };
    this.__insertionAdapterOfMomentFeedPageStateEntity = new EntityInsertionAdapter<MomentFeedPageStateEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Bind indexes follow this list: filter 1, cursor 2, hasMore 3, lastRefreshAt 4,
        // lastEnterAt 5, lastSeenMomentId 6, displayRedDotSuppressStateSeq 7.
        return "INSERT OR REPLACE INTO `moment_feed_page_states` (`filter`,`cursor`,`hasMore`,`lastRefreshAt`,`lastEnterAt`,`lastSeenMomentId`,`displayRedDotSuppressStateSeq`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MomentFeedPageStateEntity entity) {
        statement.bindLong(1, entity.getFilter());
        if (entity.getCursor() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCursor());
        }
        // Same 1/0 encoding as hasNew; getPageState and the list readers decode it with != 0.
        final int _tmp = entity.getHasMore() ? 1 : 0;
        statement.bindLong(3, _tmp);
        // lastRefreshAt and lastEnterAt are primitive longs, so they are always written, with 0
        // when the entity holds 0. They never become NULL.
        statement.bindLong(4, entity.getLastRefreshAt());
        statement.bindLong(5, entity.getLastEnterAt());
        if (entity.getLastSeenMomentId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getLastSeenMomentId());
        }
        // The suppress sequence is optional; null is stored as SQL NULL and comes back as null,
        // not 0.
        if (entity.getDisplayRedDotSuppressStateSeq() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getDisplayRedDotSuppressStateSeq());
        }
      }
    };
    this.__insertionAdapterOfMomentFeedCardEntity = new EntityInsertionAdapter<MomentFeedCardEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Twelve columns, bound in this order as indexes 1 to 12. rank (9) and createTime (8) are
        // the columns the card queries sort by.
        return "INSERT OR REPLACE INTO `moment_feed_cards` (`filter`,`momentId`,`authorUserId`,`authorName`,`authorAvatarUrl`,`authorAgentId`,`authorAgentType`,`createTime`,`rank`,`pageCursor`,`updatedAt`,`dispatchSessionId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MomentFeedCardEntity entity) {
        statement.bindLong(1, entity.getFilter());
        if (entity.getMomentId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMomentId());
        }
        if (entity.getAuthorUserId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getAuthorUserId());
        }
        if (entity.getAuthorName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getAuthorName());
        }
        if (entity.getAuthorAvatarUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAuthorAvatarUrl());
        }
        if (entity.getAuthorAgentId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getAuthorAgentId());
        }
        // authorAgentType is a nullable Integer and is bound through bindLong, so it is stored as
        // an integer or as NULL.
        if (entity.getAuthorAgentType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getAuthorAgentType());
        }
        // createTime and rank are primitives and are always bound. A card with rank 0 sorts ahead
        // of rank 1 in every ordered card query here.
        statement.bindLong(8, entity.getCreateTime());
        statement.bindLong(9, entity.getRank());
        if (entity.getPageCursor() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getPageCursor());
        }
        statement.bindLong(11, entity.getUpdatedAt());
        if (entity.getDispatchSessionId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getDispatchSessionId());
        }
      }
    };
    this.__preparedStmtOfClearCardsForFilter = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Removes only the cards whose filter matches; cards of other filters and both state
        // tables are left untouched.
        final String _query = "DELETE FROM moment_feed_cards WHERE filter = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllCards = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM moment_feed_cards";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllFilterStates = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM moment_feed_filter_states";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllPageStates = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM moment_feed_page_states";
        return _query;
      }
    };
    this.__preparedStmtOfMarkDispatchTaraSent = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // There is no filter condition, so one call updates the matching card under every filter
        // it appears in. A momentId that matches no row changes nothing and raises no error.
        final String _query = "UPDATE moment_feed_cards SET dispatchSessionId = ? WHERE momentId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCardsByAuthorUserId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The OR lets one delete catch cards whose stored authorUserId matches and also cards
        // whose moment belongs to that user in the moments table, even when the card's own
        // authorUserId differs or is NULL.
        final String _query = "DELETE FROM moment_feed_cards WHERE authorUserId = ? OR momentId IN (SELECT momentId FROM moments WHERE userId = ?)";
        return _query;
      }
    };
  }

  @Override
  public Object clearAllCards(final Continuation<? super Unit> $completion) {
    // The true flag marks this as a write. The callable below opens its own transaction, so the
    // delete either completes or is rolled back as a unit.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // acquire hands out the shared compiled statement. The outer finally must release it even
        // when the delete throws; otherwise later callers would keep getting a new statement each
        // time.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllCards.acquire();
        try {
          // setTransactionSuccessful is reached only after executeUpdateDelete returns. If the
          // delete throws, endTransaction in the finally rolls it back.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            // Must run in a finally so that the transaction is closed on both success and failure;
            // an unclosed transaction would keep the database locked for other writers.
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearAllCards.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object clearAllFilterStates(final Continuation<? super Unit> $completion) {
    // Same acquire, transaction, release sequence as clearAllCards, against
    // moment_feed_filter_states.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllFilterStates.acquire();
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
          __preparedStmtOfClearAllFilterStates.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object clearAllMomentFeedState(final Continuation<? super Unit> $completion) {
    // Runs the interface's default clearAllMomentFeedState body inside one Room transaction. Any
    // DAO methods that body calls join this transaction instead of each committing on its own, so
    // a failure part way undoes the earlier steps.
    return RoomDatabaseKt.withTransaction(__db,
        (__cont) -> MomentFeedDao.DefaultImpls.clearAllMomentFeedState(MomentFeedDao_Impl.this, __cont),
        $completion);
  }

  @Override
  public Object clearAllPageStates(final Continuation<? super Unit> $completion) {
    // Same sequence again, emptying moment_feed_page_states.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllPageStates.acquire();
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
          __preparedStmtOfClearAllPageStates.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object clearCardsForFilter(final int filter, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearCardsForFilter.acquire();
        // The filter is bound before the transaction opens; binding only sets the parameter on the
        // acquired statement and does not touch the database.
        _stmt.bindLong(1, filter);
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
          __preparedStmtOfClearCardsForFilter.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteCardsByAuthorUserId(final String authorUserId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCardsByAuthorUserId.acquire();
        // Both placeholders get the same value. With a null id both comparisons are `= NULL`,
        // which SQL never treats as true, so the subquery is empty and no row is deleted.
        if (authorUserId == null) {
          _stmt.bindNull(1);
        } else {
          _stmt.bindString(1, authorUserId);
        }
        if (authorUserId == null) {
          _stmt.bindNull(2);
        } else {
          _stmt.bindString(2, authorUserId);
        }
        // Only the delete runs inside the transaction. The release in the outer finally still runs
        // if beginTransaction itself throws.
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
          __preparedStmtOfDeleteCardsByAuthorUserId.release(_stmt);
        }
      }
    }, $completion);
  }

  // Counts the cards stored under one filter.
  @Override
  public Object getCardCountForFilter(final int filter,
      final Continuation<? super Integer> $completion) {
    // COUNT(*) always returns exactly one row, so a filter with no cards yields 0 here rather than
    // null.
    final String _sql = "SELECT COUNT(*) FROM moment_feed_cards WHERE filter = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, filter);
    // Reads pass false and a cancellation signal, so cancelling the calling coroutine can abort
    // the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The read is one column of the first row. moveToFirst only fails on an empty result,
          // which then maps to null.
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
          // The cursor is closed before the statement is released, and both happen in the finally,
          // so an exception while reading still frees them.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getDispatchSessionId(final String momentId, final Continuation<? super String> $completion) {
    // Skips NULL and empty-string sessions, so an unset marker and a blank one both make this
    // return null. With several matching rows and no ORDER BY, which one LIMIT 1 returns is not
    // defined.
    final String _sql = "SELECT dispatchSessionId FROM moment_feed_cards WHERE momentId = ? AND dispatchSessionId IS NOT NULL AND dispatchSessionId != '' LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null momentId is bound as NULL, and `momentId = NULL` matches nothing, so the result is
    // null.
    if (momentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, momentId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<String>() {
      @Override
      @Nullable
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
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
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getFilterState(final int filter,
      final Continuation<? super MomentFeedFilterStateEntity> $completion) {
    // Reads at most one filter-state row for the filter; when none exists the result is null
    // rather than an exception.
    final String _sql = "SELECT * FROM moment_feed_filter_states WHERE filter = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, filter);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MomentFeedFilterStateEntity>() {
      @Override
      @Nullable
      public MomentFeedFilterStateEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the mapping does not depend on the column order of
          // SELECT *. getColumnIndexOrThrow fails fast if a column is missing from the table.
          final int _cursorIndexOfFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "filter");
          final int _cursorIndexOfHasNew = CursorUtil.getColumnIndexOrThrow(_cursor, "hasNew");
          final int _cursorIndexOfAvatarUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrls");
          final int _cursorIndexOfStateSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "stateSeq");
          final int _cursorIndexOfLastMomentId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMomentId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final MomentFeedFilterStateEntity _result;
          if (_cursor.moveToFirst()) {
            final int _tmpFilter;
            _tmpFilter = _cursor.getInt(_cursorIndexOfFilter);
            final boolean _tmpHasNew;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHasNew);
            // Any nonzero stored value reads as true; for example, a stored 2 becomes hasNew =
            // true.
            _tmpHasNew = _tmp != 0;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAvatarUrls)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfAvatarUrls);
            }
            final List<String> _tmpAvatarUrls;
            // The stored text, or null when the column is NULL, goes back through the same
            // converter used for writing. What a null input yields is left to that converter.
            _tmpAvatarUrls = __messageConverters.toStringList(_tmp_1);
            final Long _tmpStateSeq;
            if (_cursor.isNull(_cursorIndexOfStateSeq)) {
              _tmpStateSeq = null;
            } else {
              _tmpStateSeq = _cursor.getLong(_cursorIndexOfStateSeq);
            }
            final String _tmpLastMomentId;
            if (_cursor.isNull(_cursorIndexOfLastMomentId)) {
              _tmpLastMomentId = null;
            } else {
              _tmpLastMomentId = _cursor.getString(_cursorIndexOfLastMomentId);
            }
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            // The constructor arguments follow the entity's parameter order, not the cursor's
            // column order; a field added to the entity must be read and passed here too.
            _result = new MomentFeedFilterStateEntity(_tmpFilter,_tmpHasNew,_tmpAvatarUrls,_tmpStateSeq,_tmpLastMomentId,_tmpUpdatedAt);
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
  public Object getFirstCardForFilter(final int filter,
      final Continuation<? super MomentFeedCardEntity> $completion) {
    // Same ordering as observeCardsForFilter: lowest rank first, then newest createTime. With
    // cards (rank 0, time 100), (rank 0, time 200) and (rank 1, time 300), the one returned is
    // rank 0, time 200.
    final String _sql = "SELECT * FROM moment_feed_cards WHERE filter = ? ORDER BY rank ASC, createTime DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, filter);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MomentFeedCardEntity>() {
      @Override
      @Nullable
      public MomentFeedCardEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "filter");
          final int _cursorIndexOfMomentId = CursorUtil.getColumnIndexOrThrow(_cursor, "momentId");
          final int _cursorIndexOfAuthorUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorUserId");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorName");
          final int _cursorIndexOfAuthorAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "authorAvatarUrl");
          final int _cursorIndexOfAuthorAgentId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorAgentId");
          final int _cursorIndexOfAuthorAgentType = CursorUtil.getColumnIndexOrThrow(_cursor, "authorAgentType");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
          final int _cursorIndexOfPageCursor = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCursor");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfDispatchSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "dispatchSessionId");
          final MomentFeedCardEntity _result;
          // With no cards for the filter the cursor is empty and the result is null. Otherwise
          // only the first row is mapped.
          if (_cursor.moveToFirst()) {
            final int _tmpFilter;
            _tmpFilter = _cursor.getInt(_cursorIndexOfFilter);
            final String _tmpMomentId;
            if (_cursor.isNull(_cursorIndexOfMomentId)) {
              _tmpMomentId = null;
            } else {
              _tmpMomentId = _cursor.getString(_cursorIndexOfMomentId);
            }
            final String _tmpAuthorUserId;
            if (_cursor.isNull(_cursorIndexOfAuthorUserId)) {
              _tmpAuthorUserId = null;
            } else {
              _tmpAuthorUserId = _cursor.getString(_cursorIndexOfAuthorUserId);
            }
            final String _tmpAuthorName;
            if (_cursor.isNull(_cursorIndexOfAuthorName)) {
              _tmpAuthorName = null;
            } else {
              _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
            }
            final String _tmpAuthorAvatarUrl;
            if (_cursor.isNull(_cursorIndexOfAuthorAvatarUrl)) {
              _tmpAuthorAvatarUrl = null;
            } else {
              _tmpAuthorAvatarUrl = _cursor.getString(_cursorIndexOfAuthorAvatarUrl);
            }
            final String _tmpAuthorAgentId;
            if (_cursor.isNull(_cursorIndexOfAuthorAgentId)) {
              _tmpAuthorAgentId = null;
            } else {
              _tmpAuthorAgentId = _cursor.getString(_cursorIndexOfAuthorAgentId);
            }
            final Integer _tmpAuthorAgentType;
            if (_cursor.isNull(_cursorIndexOfAuthorAgentType)) {
              _tmpAuthorAgentType = null;
            } else {
              // A NULL agent type stays null instead of becoming 0, because isNull is checked
              // before getInt.
              _tmpAuthorAgentType = _cursor.getInt(_cursorIndexOfAuthorAgentType);
            }
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final int _tmpRank;
            _tmpRank = _cursor.getInt(_cursorIndexOfRank);
            final String _tmpPageCursor;
            if (_cursor.isNull(_cursorIndexOfPageCursor)) {
              _tmpPageCursor = null;
            } else {
              _tmpPageCursor = _cursor.getString(_cursorIndexOfPageCursor);
            }
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpDispatchSessionId;
            if (_cursor.isNull(_cursorIndexOfDispatchSessionId)) {
              _tmpDispatchSessionId = null;
            } else {
              _tmpDispatchSessionId = _cursor.getString(_cursorIndexOfDispatchSessionId);
            }
            // Twelve arguments in the entity's order. The same mapping is repeated in
            // observeCardsForFilter, so the two must change together.
            _result = new MomentFeedCardEntity(_tmpFilter,_tmpMomentId,_tmpAuthorUserId,_tmpAuthorName,_tmpAuthorAvatarUrl,_tmpAuthorAgentId,_tmpAuthorAgentType,_tmpCreateTime,_tmpRank,_tmpPageCursor,_tmpUpdatedAt,_tmpDispatchSessionId);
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
  public Object getPageState(final int filter,
      final Continuation<? super MomentFeedPageStateEntity> $completion) {
    // Page-state lookup for one filter; null when no row exists.
    final String _sql = "SELECT * FROM moment_feed_page_states WHERE filter = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, filter);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MomentFeedPageStateEntity>() {
      @Override
      @Nullable
      public MomentFeedPageStateEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "filter");
          final int _cursorIndexOfCursor = CursorUtil.getColumnIndexOrThrow(_cursor, "cursor");
          final int _cursorIndexOfHasMore = CursorUtil.getColumnIndexOrThrow(_cursor, "hasMore");
          final int _cursorIndexOfLastRefreshAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRefreshAt");
          final int _cursorIndexOfLastEnterAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEnterAt");
          final int _cursorIndexOfLastSeenMomentId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSeenMomentId");
          final int _cursorIndexOfDisplayRedDotSuppressStateSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "displayRedDotSuppressStateSeq");
          final MomentFeedPageStateEntity _result;
          // Only the first row is mapped.
          if (_cursor.moveToFirst()) {
            final int _tmpFilter;
            _tmpFilter = _cursor.getInt(_cursorIndexOfFilter);
            final String _tmpCursor;
            if (_cursor.isNull(_cursorIndexOfCursor)) {
              _tmpCursor = null;
            } else {
              _tmpCursor = _cursor.getString(_cursorIndexOfCursor);
            }
            final boolean _tmpHasMore;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHasMore);
            _tmpHasMore = _tmp != 0;
            final long _tmpLastRefreshAt;
            _tmpLastRefreshAt = _cursor.getLong(_cursorIndexOfLastRefreshAt);
            final long _tmpLastEnterAt;
            _tmpLastEnterAt = _cursor.getLong(_cursorIndexOfLastEnterAt);
            final String _tmpLastSeenMomentId;
            if (_cursor.isNull(_cursorIndexOfLastSeenMomentId)) {
              _tmpLastSeenMomentId = null;
            } else {
              _tmpLastSeenMomentId = _cursor.getString(_cursorIndexOfLastSeenMomentId);
            }
            final Long _tmpDisplayRedDotSuppressStateSeq;
            if (_cursor.isNull(_cursorIndexOfDisplayRedDotSuppressStateSeq)) {
              _tmpDisplayRedDotSuppressStateSeq = null;
            } else {
              _tmpDisplayRedDotSuppressStateSeq = _cursor.getLong(_cursorIndexOfDisplayRedDotSuppressStateSeq);
            }
            _result = new MomentFeedPageStateEntity(_tmpFilter,_tmpCursor,_tmpHasMore,_tmpLastRefreshAt,_tmpLastEnterAt,_tmpLastSeenMomentId,_tmpDisplayRedDotSuppressStateSeq);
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
  public Object getPageStates(
      final Continuation<? super List<MomentFeedPageStateEntity>> $completion) {
    // No parameters, so the query is acquired with zero arguments and returns every page-state
    // row, in no guaranteed order.
    final String _sql = "SELECT * FROM moment_feed_page_states";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MomentFeedPageStateEntity>>() {
      @Override
      @NonNull
      public List<MomentFeedPageStateEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "filter");
          final int _cursorIndexOfCursor = CursorUtil.getColumnIndexOrThrow(_cursor, "cursor");
          final int _cursorIndexOfHasMore = CursorUtil.getColumnIndexOrThrow(_cursor, "hasMore");
          final int _cursorIndexOfLastRefreshAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRefreshAt");
          final int _cursorIndexOfLastEnterAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEnterAt");
          final int _cursorIndexOfLastSeenMomentId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSeenMomentId");
          final int _cursorIndexOfDisplayRedDotSuppressStateSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "displayRedDotSuppressStateSeq");
          // The list is sized from the row count up front. An empty table gives an empty list,
          // never null.
          final List<MomentFeedPageStateEntity> _result = new ArrayList<MomentFeedPageStateEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MomentFeedPageStateEntity _item;
            final int _tmpFilter;
            _tmpFilter = _cursor.getInt(_cursorIndexOfFilter);
            final String _tmpCursor;
            if (_cursor.isNull(_cursorIndexOfCursor)) {
              _tmpCursor = null;
            } else {
              _tmpCursor = _cursor.getString(_cursorIndexOfCursor);
            }
            final boolean _tmpHasMore;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHasMore);
            _tmpHasMore = _tmp != 0;
            final long _tmpLastRefreshAt;
            _tmpLastRefreshAt = _cursor.getLong(_cursorIndexOfLastRefreshAt);
            final long _tmpLastEnterAt;
            _tmpLastEnterAt = _cursor.getLong(_cursorIndexOfLastEnterAt);
            final String _tmpLastSeenMomentId;
            if (_cursor.isNull(_cursorIndexOfLastSeenMomentId)) {
              _tmpLastSeenMomentId = null;
            } else {
              _tmpLastSeenMomentId = _cursor.getString(_cursorIndexOfLastSeenMomentId);
            }
            final Long _tmpDisplayRedDotSuppressStateSeq;
            if (_cursor.isNull(_cursorIndexOfDisplayRedDotSuppressStateSeq)) {
              _tmpDisplayRedDotSuppressStateSeq = null;
            } else {
              _tmpDisplayRedDotSuppressStateSeq = _cursor.getLong(_cursorIndexOfDisplayRedDotSuppressStateSeq);
            }
            _item = new MomentFeedPageStateEntity(_tmpFilter,_tmpCursor,_tmpHasMore,_tmpLastRefreshAt,_tmpLastEnterAt,_tmpLastSeenMomentId,_tmpDisplayRedDotSuppressStateSeq);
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
  public Object insertCards(final List<MomentFeedCardEntity> cards,
      final Continuation<? super Unit> $completion) {
    // The whole list goes in under one transaction. If any row's insert throws,
    // setTransactionSuccessful is skipped and none of the rows stay.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Each card is bound through the card adapter and written with INSERT OR REPLACE, so
          // re-sending a card that clashes on a unique key replaces the stored copy. An empty list
          // commits an empty transaction.
          __insertionAdapterOfMomentFeedCardEntity.insert(cards);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object markDispatchTaraSent(final String momentId, final String sessionId,
      final Continuation<? super Unit> $completion) {
    // Records a session id on every card with this momentId. getDispatchSessionId then reads it
    // back as long as it is neither null nor empty.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkDispatchTaraSent.acquire();
        // Parameter order follows the SQL: the SET value comes first and the WHERE value second,
        // the reverse of the method's own argument order. Passing a null sessionId stores NULL,
        // which getDispatchSessionId treats as not sent.
        int _argIndex = 1;
        if (sessionId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, sessionId);
        }
        _argIndex = 2;
        if (momentId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, momentId);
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
          __preparedStmtOfMarkDispatchTaraSent.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<MomentFeedCardEntity>> observeCardsForFilter(final int filter) {
    // Orders by ascending rank, then descending createTime, so the first element matches what
    // getFirstCardForFilter returns.
    final String _sql = "SELECT * FROM moment_feed_cards WHERE filter = ? ORDER BY rank ASC, createTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, filter);
    // Room re-runs the callable each time moment_feed_cards is invalidated by a write, including
    // writes to other filters. Changes to other tables alone do not cause an emission.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"moment_feed_cards"}, new Callable<List<MomentFeedCardEntity>>() {
      @Override
      @NonNull
      public List<MomentFeedCardEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "filter");
          final int _cursorIndexOfMomentId = CursorUtil.getColumnIndexOrThrow(_cursor, "momentId");
          final int _cursorIndexOfAuthorUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorUserId");
          final int _cursorIndexOfAuthorName = CursorUtil.getColumnIndexOrThrow(_cursor, "authorName");
          final int _cursorIndexOfAuthorAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "authorAvatarUrl");
          final int _cursorIndexOfAuthorAgentId = CursorUtil.getColumnIndexOrThrow(_cursor, "authorAgentId");
          final int _cursorIndexOfAuthorAgentType = CursorUtil.getColumnIndexOrThrow(_cursor, "authorAgentType");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "rank");
          final int _cursorIndexOfPageCursor = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCursor");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfDispatchSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "dispatchSessionId");
          final List<MomentFeedCardEntity> _result = new ArrayList<MomentFeedCardEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MomentFeedCardEntity _item;
            final int _tmpFilter;
            _tmpFilter = _cursor.getInt(_cursorIndexOfFilter);
            final String _tmpMomentId;
            if (_cursor.isNull(_cursorIndexOfMomentId)) {
              _tmpMomentId = null;
            } else {
              _tmpMomentId = _cursor.getString(_cursorIndexOfMomentId);
            }
            final String _tmpAuthorUserId;
            if (_cursor.isNull(_cursorIndexOfAuthorUserId)) {
              _tmpAuthorUserId = null;
            } else {
              _tmpAuthorUserId = _cursor.getString(_cursorIndexOfAuthorUserId);
            }
            final String _tmpAuthorName;
            if (_cursor.isNull(_cursorIndexOfAuthorName)) {
              _tmpAuthorName = null;
            } else {
              _tmpAuthorName = _cursor.getString(_cursorIndexOfAuthorName);
            }
            final String _tmpAuthorAvatarUrl;
            if (_cursor.isNull(_cursorIndexOfAuthorAvatarUrl)) {
              _tmpAuthorAvatarUrl = null;
            } else {
              _tmpAuthorAvatarUrl = _cursor.getString(_cursorIndexOfAuthorAvatarUrl);
            }
            final String _tmpAuthorAgentId;
            if (_cursor.isNull(_cursorIndexOfAuthorAgentId)) {
              _tmpAuthorAgentId = null;
            } else {
              _tmpAuthorAgentId = _cursor.getString(_cursorIndexOfAuthorAgentId);
            }
            final Integer _tmpAuthorAgentType;
            if (_cursor.isNull(_cursorIndexOfAuthorAgentType)) {
              _tmpAuthorAgentType = null;
            } else {
              _tmpAuthorAgentType = _cursor.getInt(_cursorIndexOfAuthorAgentType);
            }
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final int _tmpRank;
            _tmpRank = _cursor.getInt(_cursorIndexOfRank);
            final String _tmpPageCursor;
            if (_cursor.isNull(_cursorIndexOfPageCursor)) {
              _tmpPageCursor = null;
            } else {
              _tmpPageCursor = _cursor.getString(_cursorIndexOfPageCursor);
            }
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpDispatchSessionId;
            if (_cursor.isNull(_cursorIndexOfDispatchSessionId)) {
              _tmpDispatchSessionId = null;
            } else {
              _tmpDispatchSessionId = _cursor.getString(_cursorIndexOfDispatchSessionId);
            }
            _item = new MomentFeedCardEntity(_tmpFilter,_tmpMomentId,_tmpAuthorUserId,_tmpAuthorName,_tmpAuthorAvatarUrl,_tmpAuthorAgentId,_tmpAuthorAgentType,_tmpCreateTime,_tmpRank,_tmpPageCursor,_tmpUpdatedAt,_tmpDispatchSessionId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Each emission opens and closes its own cursor, but the bound statement is kept,
          // because the same query is re-run for later emissions.
          _cursor.close();
        }
      }

      // The statement is released only when the callable is finalized, that is, after the Flow no
      // longer holds it, since any earlier release would break re-runs.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<MomentFeedFilterStateEntity>> observeFilterStates() {
    final String _sql = "SELECT * FROM moment_feed_filter_states";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Emits the full list of filter states on collection and again after each change to
    // moment_feed_filter_states.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"moment_feed_filter_states"}, new Callable<List<MomentFeedFilterStateEntity>>() {
      @Override
      @NonNull
      public List<MomentFeedFilterStateEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "filter");
          final int _cursorIndexOfHasNew = CursorUtil.getColumnIndexOrThrow(_cursor, "hasNew");
          final int _cursorIndexOfAvatarUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrls");
          final int _cursorIndexOfStateSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "stateSeq");
          final int _cursorIndexOfLastMomentId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMomentId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final List<MomentFeedFilterStateEntity> _result = new ArrayList<MomentFeedFilterStateEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MomentFeedFilterStateEntity _item;
            final int _tmpFilter;
            _tmpFilter = _cursor.getInt(_cursorIndexOfFilter);
            final boolean _tmpHasNew;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHasNew);
            _tmpHasNew = _tmp != 0;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAvatarUrls)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfAvatarUrls);
            }
            final List<String> _tmpAvatarUrls;
            // The converter is called once per row here; the list it returns for each row goes
            // straight into that row's entity.
            _tmpAvatarUrls = __messageConverters.toStringList(_tmp_1);
            final Long _tmpStateSeq;
            if (_cursor.isNull(_cursorIndexOfStateSeq)) {
              _tmpStateSeq = null;
            } else {
              _tmpStateSeq = _cursor.getLong(_cursorIndexOfStateSeq);
            }
            final String _tmpLastMomentId;
            if (_cursor.isNull(_cursorIndexOfLastMomentId)) {
              _tmpLastMomentId = null;
            } else {
              _tmpLastMomentId = _cursor.getString(_cursorIndexOfLastMomentId);
            }
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            _item = new MomentFeedFilterStateEntity(_tmpFilter,_tmpHasNew,_tmpAvatarUrls,_tmpStateSeq,_tmpLastMomentId,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released on finalization for the same reason as in observeCardsForFilter.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<MomentFeedPageStateEntity>> observePageStates() {
    final String _sql = "SELECT * FROM moment_feed_page_states";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Emits every page-state row on collection and after each change to moment_feed_page_states;
    // an empty table emits an empty list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"moment_feed_page_states"}, new Callable<List<MomentFeedPageStateEntity>>() {
      @Override
      @NonNull
      public List<MomentFeedPageStateEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "filter");
          final int _cursorIndexOfCursor = CursorUtil.getColumnIndexOrThrow(_cursor, "cursor");
          final int _cursorIndexOfHasMore = CursorUtil.getColumnIndexOrThrow(_cursor, "hasMore");
          final int _cursorIndexOfLastRefreshAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRefreshAt");
          final int _cursorIndexOfLastEnterAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEnterAt");
          final int _cursorIndexOfLastSeenMomentId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSeenMomentId");
          final int _cursorIndexOfDisplayRedDotSuppressStateSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "displayRedDotSuppressStateSeq");
          final List<MomentFeedPageStateEntity> _result = new ArrayList<MomentFeedPageStateEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MomentFeedPageStateEntity _item;
            final int _tmpFilter;
            _tmpFilter = _cursor.getInt(_cursorIndexOfFilter);
            final String _tmpCursor;
            if (_cursor.isNull(_cursorIndexOfCursor)) {
              _tmpCursor = null;
            } else {
              _tmpCursor = _cursor.getString(_cursorIndexOfCursor);
            }
            final boolean _tmpHasMore;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfHasMore);
            _tmpHasMore = _tmp != 0;
            final long _tmpLastRefreshAt;
            _tmpLastRefreshAt = _cursor.getLong(_cursorIndexOfLastRefreshAt);
            final long _tmpLastEnterAt;
            _tmpLastEnterAt = _cursor.getLong(_cursorIndexOfLastEnterAt);
            final String _tmpLastSeenMomentId;
            if (_cursor.isNull(_cursorIndexOfLastSeenMomentId)) {
              _tmpLastSeenMomentId = null;
            } else {
              _tmpLastSeenMomentId = _cursor.getString(_cursorIndexOfLastSeenMomentId);
            }
            final Long _tmpDisplayRedDotSuppressStateSeq;
            if (_cursor.isNull(_cursorIndexOfDisplayRedDotSuppressStateSeq)) {
              _tmpDisplayRedDotSuppressStateSeq = null;
            } else {
              _tmpDisplayRedDotSuppressStateSeq = _cursor.getLong(_cursorIndexOfDisplayRedDotSuppressStateSeq);
            }
            _item = new MomentFeedPageStateEntity(_tmpFilter,_tmpCursor,_tmpHasMore,_tmpLastRefreshAt,_tmpLastEnterAt,_tmpLastSeenMomentId,_tmpDisplayRedDotSuppressStateSeq);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is freed only once the callable is finalized, as in the other observe methods.
        _statement.release();
      }
    });
  }

  @Override
  public Object replaceCardsForFilter(final int filter, final List<MomentFeedCardEntity> cards,
      final Continuation<? super Unit> $completion) {
    // Like clearAllMomentFeedState, this runs the interface's default body for filter and cards
    // inside withTransaction, so every DAO write in that body commits together or not at all.
    return RoomDatabaseKt.withTransaction(__db,
        (__cont) -> MomentFeedDao.DefaultImpls.replaceCardsForFilter(MomentFeedDao_Impl.this, filter, cards, __cont),
        $completion);
  }

  @Override
  public Object upsertFilterStates(final List<MomentFeedFilterStateEntity> states,
      final Continuation<? super Unit> $completion) {
    // Writes a batch of filter states in one transaction; a failure on any row rolls back the rows
    // already written in this call.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // INSERT OR REPLACE per row, so a state that clashes on a unique key overwrites the
          // stored one.
          __insertionAdapterOfMomentFeedFilterStateEntity.insert(states);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsertPageState(final MomentFeedPageStateEntity state,
      final Continuation<? super Unit> $completion) {
    // The single-entity form of the page-state upsert. The transaction covers just this one INSERT
    // OR REPLACE.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMomentFeedPageStateEntity.insert(state);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list, so this DAO needs no converter instance supplied from outside; the
    // only converter it uses is the MessageConverters field it creates itself.
    return Collections.emptyList();
  }
}

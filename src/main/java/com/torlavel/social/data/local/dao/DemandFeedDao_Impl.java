/*
 * Stores and reads rows of the demand_feeds table through Room, using coroutine-friendly calls.
 * Each write runs inside its own transaction through CoroutinesRoom.execute. Fixed-SQL writes
 * borrow a reusable SharedSQLiteStatement and hand it back in a finally block. The two list
 * queries return Flows that re-run when user_profiles, agent_configs or demand_feeds change. Each
 * emission attaches the owner's profile and agent configs to every feed row, using two batched IN
 * lookups keyed by ownerUserId. refreshFeeds and upsertFeeds run the interface's default bodies
 * inside one withTransaction block, so every DAO call they make commits or rolls back together.
 */
package com.torlavel.social.data.local.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlavel.social.data.database.MessageConverters;
import com.torlavel.social.data.database.MomentConverters;
import com.torlavel.social.data.database.OtherConverters;
import com.torlavel.social.data.local.entities.AgentConfigEntity;
import com.torlavel.social.data.local.entities.DemandFeedEntity;
import com.torlavel.social.data.local.entities.DemandFeedWithDetails;
import com.torlavel.social.data.local.entities.UserProfileEntity;

import app.social.model.AgentColor;
import app.social.model.ContactInfo;
import app.social.model.Image;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Implements DemandFeedDao over a single RoomDatabase. Every SQL statement and converter is
 * created once in the constructor or field initialisers and then shared by all calls on this
 * instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DemandFeedDao_Impl implements DemandFeedDao {
  // Every statement, cursor, transaction and Flow in this class runs against this database,
  // including the relation lookups for profiles and agent configs.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so a row that collides on a unique or primary key replaces the stored
  // row instead of making the insert fail.
  private final EntityInsertionAdapter<DemandFeedEntity> __insertionAdapterOfDemandFeedEntity;

  // Each SharedSQLiteStatement compiles its SQL once and is reused. Every acquire() below is
  // paired with a release() in a finally block, so the next caller can borrow the compiled
  // statement again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByCardId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDraftMessage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExceptUserId;

  private final SharedSQLiteStatement __preparedStmtOfClearExpired;

  private final SharedSQLiteStatement __preparedStmtOfClearExpiredExceptCard;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  // Converts the cachedDemandImages list to and from its stored string form, both when writing
  // feeds and when reading them back.
  private final MomentConverters __momentConverters = new MomentConverters();

  // Used only when rebuilding profiles, to turn the stored contactInfo string into a list of
  // ContactInfo.
  private final OtherConverters __otherConverters = new OtherConverters();

  // Used only when rebuilding agent configs, to turn the stored color string into an AgentColor.
  private final MessageConverters __messageConverters = new MessageConverters();

  // Only the SQL text is set up here; each statement is compiled when it is first acquired or
  // used, not in this constructor.
  public DemandFeedDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDemandFeedEntity = new EntityInsertionAdapter<DemandFeedEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The twelve placeholders follow the column order in this list. bind() below must fill
        // indexes 1 to 12 in exactly this order, so adding or reordering a column means changing
        // both places.
        return "INSERT OR REPLACE INTO `demand_feeds` (`cardId`,`ownerUserId`,`recContent`,`draftMessage`,`batchId`,`expireTime`,`insertTime`,`cachedDemand`,`cachedDemandDesc`,`cachedDemandImages`,`cachedDemandSnapshotId`,`cachedDemandRiskDisposition`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final DemandFeedEntity entity) {
        // For every nullable text field, the null branch stores SQL NULL and bindString is only
        // given a real value. That is why each column has its own if/else.
        if (entity.getCardId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCardId());
        }
        if (entity.getOwnerUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getOwnerUserId());
        }
        if (entity.getRecContent() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getRecContent());
        }
        if (entity.getDraftMessage() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDraftMessage());
        }
        if (entity.getBatchId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getBatchId());
        }
        // expireTime and insertTime come back as primitive longs, so they are always bound as
        // integers and need no null branch.
        statement.bindLong(6, entity.getExpireTime());
        statement.bindLong(7, entity.getInsertTime());
        if (entity.getCachedDemand() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getCachedDemand());
        }
        if (entity.getCachedDemandDesc() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getCachedDemandDesc());
        }
        // The images list is first turned into a string by the converter. If the converter returns
        // null, the column is stored as NULL.
        final String _tmp = __momentConverters.fromImagesList(entity.getCachedDemandImages());
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmp);
        }
        if (entity.getCachedDemandSnapshotId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getCachedDemandSnapshotId());
        }
        // The risk disposition is a nullable Integer. A value is widened to long for bindLong;
        // null becomes SQL NULL.
        if (entity.getCachedDemandRiskDisposition() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getCachedDemandRiskDisposition());
        }
      }
    };
    this.__preparedStmtOfDeleteByCardId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM demand_feeds WHERE cardId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM demand_feeds WHERE ownerUserId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDraftMessage = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE demand_feeds SET draftMessage = ? WHERE cardId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExceptUserId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // SQL's != returns NULL rather than true when either side is NULL. So rows whose
        // ownerUserId is NULL are never deleted here, and binding a null keepUserId deletes
        // nothing at all.
        final String _query = "DELETE FROM demand_feeds WHERE ownerUserId != ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearExpired = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Uses <= so a row whose expireTime equals the bound time counts as expired. With 100
        // bound, expireTime 100 is deleted. getActiveFeedsFlow uses > for the same cutoff, so the
        // two queries split rows with no overlap.
        final String _query = "DELETE FROM demand_feeds WHERE expireTime <= ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearExpiredExceptCard = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Same cutoff as clearExpired, but the row whose cardId equals the second argument is kept
        // even if it has expired. A null keepCardId makes cardId != NULL evaluate to NULL, so
        // nothing is deleted.
        final String _query = "DELETE FROM demand_feeds WHERE expireTime <= ? AND cardId != ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // No WHERE clause, so every feed row goes, whatever its owner or expiry.
        final String _query = "DELETE FROM demand_feeds";
        return _query;
      }
    };
  }

  // The true flag sends this call down Room's write path. The explicit begin, mark-successful and
  // end steps mean a failed insert leaves the table as it was.
  @Override
  public Object insert(final DemandFeedEntity feed, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If insert throws, setTransactionSuccessful is skipped, and endTransaction in the
          // finally block then rolls the write back.
          __insertionAdapterOfDemandFeedEntity.insert(feed);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // All entities go in one transaction. If any insert throws partway through the list, none of
  // them are kept. An empty list inserts nothing and still commits.
  @Override
  public Object insertAll(final List<DemandFeedEntity> feeds,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDemandFeedEntity.insert(feeds);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // The argument is bound before the transaction opens. The outer finally releases the statement
  // even if the delete or the commit throws, so the shared statement is never left checked out.
  @Override
  public Object deleteByCardId(final String cardId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByCardId.acquire();
        int _argIndex = 1;
        if (cardId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, cardId);
        }
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns the number of rows removed. That count is dropped, so
            // the caller cannot tell whether the cardId existed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByCardId.release(_stmt);
        }
      }
    }, $completion);
  }

  // Same pattern as deleteByCardId, keyed on ownerUserId, so every feed belonging to that user is
  // removed in one statement.
  @Override
  public Object deleteByUserId(final String userId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
        int _argIndex = 1;
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, userId);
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
          __preparedStmtOfDeleteByUserId.release(_stmt);
        }
      }
    }, $completion);
  }

  // The SQL puts draftMessage first and cardId second, the reverse of the method's parameter
  // order, so the binding indexes below must not be swapped. A null draftMessage clears the
  // column, and an unknown cardId updates zero rows without any error.
  @Override
  public Object updateDraftMessage(final String cardId, final String draftMessage,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDraftMessage.acquire();
        int _argIndex = 1;
        if (draftMessage == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, draftMessage);
        }
        // Binds index 2, the WHERE cardId placeholder, after the SET value has taken index 1.
        _argIndex = 2;
        if (cardId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, cardId);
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
          __preparedStmtOfUpdateDraftMessage.release(_stmt);
        }
      }
    }, $completion);
  }

  // Removes the feeds of every other owner. Keep the NULL comparison rule noted on the statement
  // in mind when passing null or when stored owner ids can be NULL.
  @Override
  public Object deleteExceptUserId(final String keepUserId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExceptUserId.acquire();
        int _argIndex = 1;
        if (keepUserId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, keepUserId);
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
          __preparedStmtOfDeleteExceptUserId.release(_stmt);
        }
      }
    }, $completion);
  }

  // currentTimeSec is compared directly with the stored expireTime values, so it must be in the
  // same unit as those values for the cutoff to be right.
  @Override
  public Object clearExpired(final long currentTimeSec,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearExpired.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, currentTimeSec);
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
          __preparedStmtOfClearExpired.release(_stmt);
        }
      }
    }, $completion);
  }

  // Binds the cutoff at index 1 and the card to keep at index 2, matching the order of the two
  // placeholders in the SQL.
  @Override
  public Object clearExpiredExceptCard(final long currentTimeSec, final String keepCardId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearExpiredExceptCard.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, currentTimeSec);
        _argIndex = 2;
        if (keepCardId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, keepCardId);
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
          __preparedStmtOfClearExpiredExceptCard.release(_stmt);
        }
      }
    }, $completion);
  }

  // Binds no arguments; the statement still goes through acquire and release so the compiled SQL
  // is reused across calls.
  @Override
  public Object clearAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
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
          __preparedStmtOfClearAll.release(_stmt);
        }
      }
    }, $completion);
  }

  // The logic lives in the interface's DefaultImpls and is given this instance. withTransaction
  // wraps the whole body, so the deletes and inserts it performs through this DAO commit together
  // or roll back together.
  @Override
  public Object refreshFeeds(final List<DemandFeedEntity> feeds, final String userId,
      final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> DemandFeedDao.DefaultImpls.refreshFeeds(DemandFeedDao_Impl.this, feeds, userId, __cont), $completion);
  }

  // Like refreshFeeds, this runs the interface default body inside one withTransaction block, so a
  // failure partway through undoes every write it made.
  @Override
  public Object upsertFeeds(final List<DemandFeedEntity> feeds,
      final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> DemandFeedDao.DefaultImpls.upsertFeeds(DemandFeedDao_Impl.this, feeds, __cont), $completion);
  }

  // The statement is acquired and bound once, outside the Callable, and reused every time the Flow
  // re-queries. It is released only from finalize below, never after a single run.
  @Override
  public Flow<List<DemandFeedWithDetails>> observeAllFeeds() {
    final String _sql = "SELECT * FROM demand_feeds ORDER BY insertTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // All three tables are watched because each emission includes profile and agent-config rows.
    // An edit to a profile alone re-emits the list even when no feed row changed.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"user_profiles","agent_configs","demand_feeds"}, new Callable<List<DemandFeedWithDetails>>() {
      @Override
      @NonNull
      public List<DemandFeedWithDetails> call() throws Exception {
        // Running the feed query and both relation lookups inside one transaction lets them read a
        // consistent view, so a profile written between them cannot be half-visible.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
            final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
            final int _cursorIndexOfRecContent = CursorUtil.getColumnIndexOrThrow(_cursor, "recContent");
            final int _cursorIndexOfDraftMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "draftMessage");
            final int _cursorIndexOfBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "batchId");
            final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
            final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insertTime");
            final int _cursorIndexOfCachedDemand = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedDemand");
            final int _cursorIndexOfCachedDemandDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedDemandDesc");
            final int _cursorIndexOfCachedDemandImages = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedDemandImages");
            final int _cursorIndexOfCachedDemandSnapshotId = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedDemandSnapshotId");
            final int _cursorIndexOfCachedDemandRiskDisposition = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedDemandRiskDisposition");
            // The profile map starts with a null value for each owner, and the config map with an
            // empty list for each owner. The fetch helpers fill these in place, keyed by
            // ownerUserId.
            final ArrayMap<String, UserProfileEntity> _collectionUserProfiles = new ArrayMap<String, UserProfileEntity>();
            final ArrayMap<String, ArrayList<AgentConfigEntity>> _collectionAgentConfigs = new ArrayMap<String, ArrayList<AgentConfigEntity>>();
            // The first pass only gathers owner ids. Because they are map keys, duplicates
            // collapse: feeds owned by A, A and B produce the keys {A, B}, so the lookups need two
            // placeholders, not three.
            while (_cursor.moveToNext()) {
              final String _tmpKey;
              if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
                _tmpKey = null;
              } else {
                _tmpKey = _cursor.getString(_cursorIndexOfOwnerUserId);
              }
              if (_tmpKey != null) {
                _collectionUserProfiles.put(_tmpKey, null);
              }
              final String _tmpKey_1;
              if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
                _tmpKey_1 = null;
              } else {
                _tmpKey_1 = _cursor.getString(_cursorIndexOfOwnerUserId);
              }
              if (_tmpKey_1 != null) {
                // The containsKey check stops a repeated owner from swapping in a fresh list,
                // which would drop configs already tied to that key.
                if (!_collectionAgentConfigs.containsKey(_tmpKey_1)) {
                  _collectionAgentConfigs.put(_tmpKey_1, new ArrayList<AgentConfigEntity>());
                }
              }
            }
            // Rewinds the cursor to before the first row so the second loop's moveToNext starts
            // again at row 0. Without this the second pass would see no rows.
            _cursor.moveToPosition(-1);
            // Both helpers run after every key is known, so each relation costs one query (or one
            // per chunk) rather than one per feed row.
            __fetchRelationshipuserProfilesAscomTaraSocialDataLocalEntitiesUserProfileEntity(_collectionUserProfiles);
            __fetchRelationshipagentConfigsAscomTaraSocialDataLocalEntitiesAgentConfigEntity(_collectionAgentConfigs);
            // Sized to the cursor's row count, because each row produces exactly one result item.
            final List<DemandFeedWithDetails> _result = new ArrayList<DemandFeedWithDetails>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final DemandFeedWithDetails _item;
              final DemandFeedEntity _tmpFeed;
              final String _tmpCardId;
              if (_cursor.isNull(_cursorIndexOfCardId)) {
                _tmpCardId = null;
              } else {
                _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
              }
              final String _tmpOwnerUserId;
              if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
                _tmpOwnerUserId = null;
              } else {
                _tmpOwnerUserId = _cursor.getString(_cursorIndexOfOwnerUserId);
              }
              final String _tmpRecContent;
              if (_cursor.isNull(_cursorIndexOfRecContent)) {
                _tmpRecContent = null;
              } else {
                _tmpRecContent = _cursor.getString(_cursorIndexOfRecContent);
              }
              final String _tmpDraftMessage;
              if (_cursor.isNull(_cursorIndexOfDraftMessage)) {
                _tmpDraftMessage = null;
              } else {
                _tmpDraftMessage = _cursor.getString(_cursorIndexOfDraftMessage);
              }
              final String _tmpBatchId;
              if (_cursor.isNull(_cursorIndexOfBatchId)) {
                _tmpBatchId = null;
              } else {
                _tmpBatchId = _cursor.getString(_cursorIndexOfBatchId);
              }
              final long _tmpExpireTime;
              _tmpExpireTime = _cursor.getLong(_cursorIndexOfExpireTime);
              final long _tmpInsertTime;
              _tmpInsertTime = _cursor.getLong(_cursorIndexOfInsertTime);
              final String _tmpCachedDemand;
              if (_cursor.isNull(_cursorIndexOfCachedDemand)) {
                _tmpCachedDemand = null;
              } else {
                _tmpCachedDemand = _cursor.getString(_cursorIndexOfCachedDemand);
              }
              final String _tmpCachedDemandDesc;
              if (_cursor.isNull(_cursorIndexOfCachedDemandDesc)) {
                _tmpCachedDemandDesc = null;
              } else {
                _tmpCachedDemandDesc = _cursor.getString(_cursorIndexOfCachedDemandDesc);
              }
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfCachedDemandImages)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfCachedDemandImages);
              }
              final List<Image> _tmpCachedDemandImages;
              // The converter receives the raw string, or null when the column is NULL, and
              // returns the list stored in the entity.
              _tmpCachedDemandImages = __momentConverters.toImagesList(_tmp);
              final String _tmpCachedDemandSnapshotId;
              if (_cursor.isNull(_cursorIndexOfCachedDemandSnapshotId)) {
                _tmpCachedDemandSnapshotId = null;
              } else {
                _tmpCachedDemandSnapshotId = _cursor.getString(_cursorIndexOfCachedDemandSnapshotId);
              }
              final Integer _tmpCachedDemandRiskDisposition;
              if (_cursor.isNull(_cursorIndexOfCachedDemandRiskDisposition)) {
                _tmpCachedDemandRiskDisposition = null;
              } else {
                _tmpCachedDemandRiskDisposition = _cursor.getInt(_cursorIndexOfCachedDemandRiskDisposition);
              }
              _tmpFeed = new DemandFeedEntity(_tmpCardId,_tmpOwnerUserId,_tmpRecContent,_tmpDraftMessage,_tmpBatchId,_tmpExpireTime,_tmpInsertTime,_tmpCachedDemand,_tmpCachedDemandDesc,_tmpCachedDemandImages,_tmpCachedDemandSnapshotId,_tmpCachedDemandRiskDisposition);
              final UserProfileEntity _tmpUserProfile;
              final String _tmpKey_2;
              if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
                _tmpKey_2 = null;
              } else {
                _tmpKey_2 = _cursor.getString(_cursorIndexOfOwnerUserId);
              }
              if (_tmpKey_2 != null) {
                // The value stays null when user_profiles has no row for this owner, because the
                // map was seeded with null values and the fetch only overwrites keys it finds.
                _tmpUserProfile = _collectionUserProfiles.get(_tmpKey_2);
              } else {
                _tmpUserProfile = null;
              }
              final ArrayList<AgentConfigEntity> _tmpAgentConfigsCollection;
              final String _tmpKey_3;
              if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
                _tmpKey_3 = null;
              } else {
                _tmpKey_3 = _cursor.getString(_cursorIndexOfOwnerUserId);
              }
              if (_tmpKey_3 != null) {
                // A non-null owner always has a list here from the first pass, possibly empty.
                // Feeds with the same owner share that one ArrayList instance, so changing it
                // through one item affects the others.
                _tmpAgentConfigsCollection = _collectionAgentConfigs.get(_tmpKey_3);
              } else {
                // A feed with no owner id gets its own empty list, so DemandFeedWithDetails never
                // receives a null config list.
                _tmpAgentConfigsCollection = new ArrayList<AgentConfigEntity>();
              }
              _item = new DemandFeedWithDetails(_tmpFeed,_tmpUserProfile,_tmpAgentConfigsCollection);
              _result.add(_item);
            }
            // The transaction only read data. Marking it successful lets endTransaction commit
            // rather than roll back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Because the Flow may re-run the query many times, the shared statement is returned here,
      // when the Callable object is finalized, rather than at the end of each run.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // The false flag marks this as a read, not a write transaction. The cancellation signal lets a
  // cancelled coroutine abort the running query. This statement is used once and released in the
  // finally block below.
  @Override
  public Object getByCardId(final String cardId,
      final Continuation<? super DemandFeedEntity> $completion) {
    final String _sql = "SELECT * FROM demand_feeds WHERE cardId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (cardId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cardId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DemandFeedEntity>() {
      @Override
      @Nullable
      public DemandFeedEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
          final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
          final int _cursorIndexOfRecContent = CursorUtil.getColumnIndexOrThrow(_cursor, "recContent");
          final int _cursorIndexOfDraftMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "draftMessage");
          final int _cursorIndexOfBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "batchId");
          final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
          final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insertTime");
          final int _cursorIndexOfCachedDemand = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedDemand");
          final int _cursorIndexOfCachedDemandDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedDemandDesc");
          final int _cursorIndexOfCachedDemandImages = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedDemandImages");
          final int _cursorIndexOfCachedDemandSnapshotId = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedDemandSnapshotId");
          final int _cursorIndexOfCachedDemandRiskDisposition = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedDemandRiskDisposition");
          final DemandFeedEntity _result;
          // moveToFirst returns false on an empty result, which makes the method return null when
          // no row has that cardId.
          if (_cursor.moveToFirst()) {
            final String _tmpCardId;
            if (_cursor.isNull(_cursorIndexOfCardId)) {
              _tmpCardId = null;
            } else {
              _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
            }
            final String _tmpOwnerUserId;
            if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
              _tmpOwnerUserId = null;
            } else {
              _tmpOwnerUserId = _cursor.getString(_cursorIndexOfOwnerUserId);
            }
            final String _tmpRecContent;
            if (_cursor.isNull(_cursorIndexOfRecContent)) {
              _tmpRecContent = null;
            } else {
              _tmpRecContent = _cursor.getString(_cursorIndexOfRecContent);
            }
            final String _tmpDraftMessage;
            if (_cursor.isNull(_cursorIndexOfDraftMessage)) {
              _tmpDraftMessage = null;
            } else {
              _tmpDraftMessage = _cursor.getString(_cursorIndexOfDraftMessage);
            }
            final String _tmpBatchId;
            if (_cursor.isNull(_cursorIndexOfBatchId)) {
              _tmpBatchId = null;
            } else {
              _tmpBatchId = _cursor.getString(_cursorIndexOfBatchId);
            }
            final long _tmpExpireTime;
            _tmpExpireTime = _cursor.getLong(_cursorIndexOfExpireTime);
            final long _tmpInsertTime;
            _tmpInsertTime = _cursor.getLong(_cursorIndexOfInsertTime);
            final String _tmpCachedDemand;
            if (_cursor.isNull(_cursorIndexOfCachedDemand)) {
              _tmpCachedDemand = null;
            } else {
              _tmpCachedDemand = _cursor.getString(_cursorIndexOfCachedDemand);
            }
            final String _tmpCachedDemandDesc;
            if (_cursor.isNull(_cursorIndexOfCachedDemandDesc)) {
              _tmpCachedDemandDesc = null;
            } else {
              _tmpCachedDemandDesc = _cursor.getString(_cursorIndexOfCachedDemandDesc);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCachedDemandImages)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCachedDemandImages);
            }
            final List<Image> _tmpCachedDemandImages;
            _tmpCachedDemandImages = __momentConverters.toImagesList(_tmp);
            final String _tmpCachedDemandSnapshotId;
            if (_cursor.isNull(_cursorIndexOfCachedDemandSnapshotId)) {
              _tmpCachedDemandSnapshotId = null;
            } else {
              _tmpCachedDemandSnapshotId = _cursor.getString(_cursorIndexOfCachedDemandSnapshotId);
            }
            final Integer _tmpCachedDemandRiskDisposition;
            if (_cursor.isNull(_cursorIndexOfCachedDemandRiskDisposition)) {
              _tmpCachedDemandRiskDisposition = null;
            } else {
              _tmpCachedDemandRiskDisposition = _cursor.getInt(_cursorIndexOfCachedDemandRiskDisposition);
            }
            _result = new DemandFeedEntity(_tmpCardId,_tmpOwnerUserId,_tmpRecContent,_tmpDraftMessage,_tmpBatchId,_tmpExpireTime,_tmpInsertTime,_tmpCachedDemand,_tmpCachedDemandDesc,_tmpCachedDemandImages,_tmpCachedDemandSnapshotId,_tmpCachedDemandRiskDisposition);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the one-off statement is released even if reading a column
          // throws, for example a missing column in getColumnIndexOrThrow.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Several feeds can share an owner, which is why the observe queries group relations by owner.
  // With LIMIT 1 and no ORDER BY, SQL does not say which of that owner's rows comes back.
  @Override
  public Object getByOwnerUserId(final String ownerUserId,
      final Continuation<? super DemandFeedEntity> $completion) {
    final String _sql = "SELECT * FROM demand_feeds WHERE ownerUserId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (ownerUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, ownerUserId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<DemandFeedEntity>() {
      @Override
      @Nullable
      public DemandFeedEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
          final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
          final int _cursorIndexOfRecContent = CursorUtil.getColumnIndexOrThrow(_cursor, "recContent");
          final int _cursorIndexOfDraftMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "draftMessage");
          final int _cursorIndexOfBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "batchId");
          final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
          final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insertTime");
          final int _cursorIndexOfCachedDemand = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedDemand");
          final int _cursorIndexOfCachedDemandDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedDemandDesc");
          final int _cursorIndexOfCachedDemandImages = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedDemandImages");
          final int _cursorIndexOfCachedDemandSnapshotId = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedDemandSnapshotId");
          final int _cursorIndexOfCachedDemandRiskDisposition = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedDemandRiskDisposition");
          final DemandFeedEntity _result;
          // An owner with no feeds yields an empty cursor and therefore a null result.
          if (_cursor.moveToFirst()) {
            final String _tmpCardId;
            if (_cursor.isNull(_cursorIndexOfCardId)) {
              _tmpCardId = null;
            } else {
              _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
            }
            final String _tmpOwnerUserId;
            if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
              _tmpOwnerUserId = null;
            } else {
              _tmpOwnerUserId = _cursor.getString(_cursorIndexOfOwnerUserId);
            }
            final String _tmpRecContent;
            if (_cursor.isNull(_cursorIndexOfRecContent)) {
              _tmpRecContent = null;
            } else {
              _tmpRecContent = _cursor.getString(_cursorIndexOfRecContent);
            }
            final String _tmpDraftMessage;
            if (_cursor.isNull(_cursorIndexOfDraftMessage)) {
              _tmpDraftMessage = null;
            } else {
              _tmpDraftMessage = _cursor.getString(_cursorIndexOfDraftMessage);
            }
            final String _tmpBatchId;
            if (_cursor.isNull(_cursorIndexOfBatchId)) {
              _tmpBatchId = null;
            } else {
              _tmpBatchId = _cursor.getString(_cursorIndexOfBatchId);
            }
            final long _tmpExpireTime;
            _tmpExpireTime = _cursor.getLong(_cursorIndexOfExpireTime);
            final long _tmpInsertTime;
            _tmpInsertTime = _cursor.getLong(_cursorIndexOfInsertTime);
            final String _tmpCachedDemand;
            if (_cursor.isNull(_cursorIndexOfCachedDemand)) {
              _tmpCachedDemand = null;
            } else {
              _tmpCachedDemand = _cursor.getString(_cursorIndexOfCachedDemand);
            }
            final String _tmpCachedDemandDesc;
            if (_cursor.isNull(_cursorIndexOfCachedDemandDesc)) {
              _tmpCachedDemandDesc = null;
            } else {
              _tmpCachedDemandDesc = _cursor.getString(_cursorIndexOfCachedDemandDesc);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCachedDemandImages)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCachedDemandImages);
            }
            final List<Image> _tmpCachedDemandImages;
            _tmpCachedDemandImages = __momentConverters.toImagesList(_tmp);
            final String _tmpCachedDemandSnapshotId;
            if (_cursor.isNull(_cursorIndexOfCachedDemandSnapshotId)) {
              _tmpCachedDemandSnapshotId = null;
            } else {
              _tmpCachedDemandSnapshotId = _cursor.getString(_cursorIndexOfCachedDemandSnapshotId);
            }
            final Integer _tmpCachedDemandRiskDisposition;
            if (_cursor.isNull(_cursorIndexOfCachedDemandRiskDisposition)) {
              _tmpCachedDemandRiskDisposition = null;
            } else {
              _tmpCachedDemandRiskDisposition = _cursor.getInt(_cursorIndexOfCachedDemandRiskDisposition);
            }
            _result = new DemandFeedEntity(_tmpCardId,_tmpOwnerUserId,_tmpRecContent,_tmpDraftMessage,_tmpBatchId,_tmpExpireTime,_tmpInsertTime,_tmpCachedDemand,_tmpCachedDemandDesc,_tmpCachedDemandImages,_tmpCachedDemandSnapshotId,_tmpCachedDemandRiskDisposition);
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

  // currentTime is bound once, when the Flow is created. Later emissions keep using that same
  // cutoff, so a feed that expires afterwards stays in the list until the caller asks for a new
  // Flow with a new time.
  @Override
  public Flow<List<DemandFeedWithDetails>> getActiveFeedsFlow(final long currentTime) {
    final String _sql = "SELECT * FROM demand_feeds WHERE expireTime > ? ORDER BY insertTime ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, currentTime);
    // Watches the same three tables as observeAllFeeds, for the same reason: profile and config
    // changes alter what each emitted item contains.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"user_profiles","agent_configs","demand_feeds"}, new Callable<List<DemandFeedWithDetails>>() {
      @Override
      @NonNull
      public List<DemandFeedWithDetails> call() throws Exception {
        // As in observeAllFeeds, the filtered feed query and both relation lookups share one
        // transaction so they see one consistent state.
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfCardId = CursorUtil.getColumnIndexOrThrow(_cursor, "cardId");
            final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
            final int _cursorIndexOfRecContent = CursorUtil.getColumnIndexOrThrow(_cursor, "recContent");
            final int _cursorIndexOfDraftMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "draftMessage");
            final int _cursorIndexOfBatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "batchId");
            final int _cursorIndexOfExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expireTime");
            final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insertTime");
            final int _cursorIndexOfCachedDemand = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedDemand");
            final int _cursorIndexOfCachedDemandDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedDemandDesc");
            final int _cursorIndexOfCachedDemandImages = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedDemandImages");
            final int _cursorIndexOfCachedDemandSnapshotId = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedDemandSnapshotId");
            final int _cursorIndexOfCachedDemandRiskDisposition = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedDemandRiskDisposition");
            final ArrayMap<String, UserProfileEntity> _collectionUserProfiles = new ArrayMap<String, UserProfileEntity>();
            final ArrayMap<String, ArrayList<AgentConfigEntity>> _collectionAgentConfigs = new ArrayMap<String, ArrayList<AgentConfigEntity>>();
            // Only rows that pass expireTime > ? contribute keys. Owners whose feeds have all
            // expired are never looked up.
            while (_cursor.moveToNext()) {
              final String _tmpKey;
              if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
                _tmpKey = null;
              } else {
                _tmpKey = _cursor.getString(_cursorIndexOfOwnerUserId);
              }
              if (_tmpKey != null) {
                _collectionUserProfiles.put(_tmpKey, null);
              }
              final String _tmpKey_1;
              if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
                _tmpKey_1 = null;
              } else {
                _tmpKey_1 = _cursor.getString(_cursorIndexOfOwnerUserId);
              }
              if (_tmpKey_1 != null) {
                if (!_collectionAgentConfigs.containsKey(_tmpKey_1)) {
                  _collectionAgentConfigs.put(_tmpKey_1, new ArrayList<AgentConfigEntity>());
                }
              }
            }
            // The rewind is required for the second pass over the same filtered rows, just as in
            // observeAllFeeds.
            _cursor.moveToPosition(-1);
            __fetchRelationshipuserProfilesAscomTaraSocialDataLocalEntitiesUserProfileEntity(_collectionUserProfiles);
            __fetchRelationshipagentConfigsAscomTaraSocialDataLocalEntitiesAgentConfigEntity(_collectionAgentConfigs);
            final List<DemandFeedWithDetails> _result = new ArrayList<DemandFeedWithDetails>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final DemandFeedWithDetails _item;
              final DemandFeedEntity _tmpFeed;
              final String _tmpCardId;
              if (_cursor.isNull(_cursorIndexOfCardId)) {
                _tmpCardId = null;
              } else {
                _tmpCardId = _cursor.getString(_cursorIndexOfCardId);
              }
              final String _tmpOwnerUserId;
              if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
                _tmpOwnerUserId = null;
              } else {
                _tmpOwnerUserId = _cursor.getString(_cursorIndexOfOwnerUserId);
              }
              final String _tmpRecContent;
              if (_cursor.isNull(_cursorIndexOfRecContent)) {
                _tmpRecContent = null;
              } else {
                _tmpRecContent = _cursor.getString(_cursorIndexOfRecContent);
              }
              final String _tmpDraftMessage;
              if (_cursor.isNull(_cursorIndexOfDraftMessage)) {
                _tmpDraftMessage = null;
              } else {
                _tmpDraftMessage = _cursor.getString(_cursorIndexOfDraftMessage);
              }
              final String _tmpBatchId;
              if (_cursor.isNull(_cursorIndexOfBatchId)) {
                _tmpBatchId = null;
              } else {
                _tmpBatchId = _cursor.getString(_cursorIndexOfBatchId);
              }
              final long _tmpExpireTime;
              _tmpExpireTime = _cursor.getLong(_cursorIndexOfExpireTime);
              final long _tmpInsertTime;
              _tmpInsertTime = _cursor.getLong(_cursorIndexOfInsertTime);
              final String _tmpCachedDemand;
              if (_cursor.isNull(_cursorIndexOfCachedDemand)) {
                _tmpCachedDemand = null;
              } else {
                _tmpCachedDemand = _cursor.getString(_cursorIndexOfCachedDemand);
              }
              final String _tmpCachedDemandDesc;
              if (_cursor.isNull(_cursorIndexOfCachedDemandDesc)) {
                _tmpCachedDemandDesc = null;
              } else {
                _tmpCachedDemandDesc = _cursor.getString(_cursorIndexOfCachedDemandDesc);
              }
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfCachedDemandImages)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfCachedDemandImages);
              }
              final List<Image> _tmpCachedDemandImages;
              _tmpCachedDemandImages = __momentConverters.toImagesList(_tmp);
              final String _tmpCachedDemandSnapshotId;
              if (_cursor.isNull(_cursorIndexOfCachedDemandSnapshotId)) {
                _tmpCachedDemandSnapshotId = null;
              } else {
                _tmpCachedDemandSnapshotId = _cursor.getString(_cursorIndexOfCachedDemandSnapshotId);
              }
              final Integer _tmpCachedDemandRiskDisposition;
              if (_cursor.isNull(_cursorIndexOfCachedDemandRiskDisposition)) {
                _tmpCachedDemandRiskDisposition = null;
              } else {
                _tmpCachedDemandRiskDisposition = _cursor.getInt(_cursorIndexOfCachedDemandRiskDisposition);
              }
              _tmpFeed = new DemandFeedEntity(_tmpCardId,_tmpOwnerUserId,_tmpRecContent,_tmpDraftMessage,_tmpBatchId,_tmpExpireTime,_tmpInsertTime,_tmpCachedDemand,_tmpCachedDemandDesc,_tmpCachedDemandImages,_tmpCachedDemandSnapshotId,_tmpCachedDemandRiskDisposition);
              final UserProfileEntity _tmpUserProfile;
              final String _tmpKey_2;
              if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
                _tmpKey_2 = null;
              } else {
                _tmpKey_2 = _cursor.getString(_cursorIndexOfOwnerUserId);
              }
              if (_tmpKey_2 != null) {
                _tmpUserProfile = _collectionUserProfiles.get(_tmpKey_2);
              } else {
                _tmpUserProfile = null;
              }
              final ArrayList<AgentConfigEntity> _tmpAgentConfigsCollection;
              final String _tmpKey_3;
              if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
                _tmpKey_3 = null;
              } else {
                _tmpKey_3 = _cursor.getString(_cursorIndexOfOwnerUserId);
              }
              if (_tmpKey_3 != null) {
                // The same ArrayList is reused for every feed of one owner, as in observeAllFeeds.
                _tmpAgentConfigsCollection = _collectionAgentConfigs.get(_tmpKey_3);
              } else {
                _tmpAgentConfigsCollection = new ArrayList<AgentConfigEntity>();
              }
              _item = new DemandFeedWithDetails(_tmpFeed,_tmpUserProfile,_tmpAgentConfigsCollection);
              _result.add(_item);
            }
            // Commits a read-only transaction. A failure earlier in the run skips this line, and
            // endTransaction then rolls back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Returns the long-lived statement once the Callable is collected, since the Flow may still
      // re-run it until then.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list because every converter this class uses is created directly with new
  // rather than supplied from outside.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Fills each value of the given map with the matching user_profiles row, where each key is a
  // userID. Keys with no matching row keep their null value. It opens no transaction itself; the
  // observe queries call it inside theirs.
  private void __fetchRelationshipuserProfilesAscomTaraSocialDataLocalEntitiesUserProfileEntity(
      @NonNull final ArrayMap<String, UserProfileEntity> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // With no keys the query would be IN (), so the method returns early and runs nothing.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Too many keys for one query's bind arguments: fetch in chunks
    if (_map.size() > 999) {
      // The false flag marks a relation with one object per key; the agent-config version passes
      // true for list values. The helper hands smaller maps back to this method, which then runs
      // the normal query on each.
      RelationUtil.recursiveFetchArrayMap(_map, false, (map) -> {
        __fetchRelationshipuserProfilesAscomTaraSocialDataLocalEntitiesUserProfileEntity(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The columns are listed explicitly and in a fixed order, so the constant indexes 0 to 18
    // below line up with them. Changing the list means renumbering those constants.
    _stringBuilder.append("SELECT `userID`,`gender`,`birthday`,`age`,`nickName`,`avatarUrl`,`signature`,`phoneNumber`,`isCurrentUser`,`contactInfo`,`nicknameUpdateTime`,`title`,`taraNum`,`isDefault`,`backgroundUrl`,`demand`,`isGuest`,`riskDisposition`,`ipLocation` FROM `user_profiles` WHERE `userID` IN (");
    final int _inputSize = __mapKeySet.size();
    // Adds one placeholder per key: with keys {A, B} the statement ends IN (?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the key set's iteration order, one per placeholder, starting at index 1.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The false flag asks for the cursor as returned, with no copy. It is read only once and
    // closed in the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "userID");
      // If the key column is somehow absent, the method stops and every profile in the map stays
      // null.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfUserID = 0;
      final int _cursorIndexOfGender = 1;
      final int _cursorIndexOfBirthday = 2;
      final int _cursorIndexOfAge = 3;
      final int _cursorIndexOfNickName = 4;
      final int _cursorIndexOfAvatarUrl = 5;
      final int _cursorIndexOfSignature = 6;
      final int _cursorIndexOfPhoneNumber = 7;
      final int _cursorIndexOfIsCurrentUser = 8;
      final int _cursorIndexOfContactInfo = 9;
      final int _cursorIndexOfNicknameUpdateTime = 10;
      final int _cursorIndexOfTitle = 11;
      final int _cursorIndexOfTaraNum = 12;
      final int _cursorIndexOfIsDefault = 13;
      final int _cursorIndexOfBackgroundUrl = 14;
      final int _cursorIndexOfDemand = 15;
      final int _cursorIndexOfIsGuest = 16;
      final int _cursorIndexOfRiskDisposition = 17;
      final int _cursorIndexOfIpLocation = 18;
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          // Only rows whose userID was asked for are kept. The string comparison is exact, so ids
          // that differ only in letter case do not match.
          if (_map.containsKey(_tmpKey)) {
            final UserProfileEntity _item_1;
            final String _tmpUserID;
            if (_cursor.isNull(_cursorIndexOfUserID)) {
              _tmpUserID = null;
            } else {
              _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
            }
            final int _tmpGender;
            _tmpGender = _cursor.getInt(_cursorIndexOfGender);
            final long _tmpBirthday;
            _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
            final int _tmpAge;
            _tmpAge = _cursor.getInt(_cursorIndexOfAge);
            final String _tmpNickName;
            if (_cursor.isNull(_cursorIndexOfNickName)) {
              _tmpNickName = null;
            } else {
              _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            }
            final String _tmpAvatarUrl;
            if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
              _tmpAvatarUrl = null;
            } else {
              _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            }
            final String _tmpSignature;
            if (_cursor.isNull(_cursorIndexOfSignature)) {
              _tmpSignature = null;
            } else {
              _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
            }
            final String _tmpPhoneNumber;
            if (_cursor.isNull(_cursorIndexOfPhoneNumber)) {
              _tmpPhoneNumber = null;
            } else {
              _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            }
            final boolean _tmpIsCurrentUser;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsCurrentUser);
            // Booleans are stored as integers: 0 becomes false and any other value true, so a
            // stored 1 gives true.
            _tmpIsCurrentUser = _tmp != 0;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfContactInfo)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfContactInfo);
            }
            final List<ContactInfo> _tmpContactInfo;
            // The contact list is rebuilt from the stored string, which is null when the column is
            // NULL, by OtherConverters.
            _tmpContactInfo = __otherConverters.toContactList(_tmp_1);
            final long _tmpNicknameUpdateTime;
            _tmpNicknameUpdateTime = _cursor.getLong(_cursorIndexOfNicknameUpdateTime);
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpTaraNum;
            if (_cursor.isNull(_cursorIndexOfTaraNum)) {
              _tmpTaraNum = null;
            } else {
              _tmpTaraNum = _cursor.getString(_cursorIndexOfTaraNum);
            }
            final boolean _tmpIsDefault;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsDefault);
            _tmpIsDefault = _tmp_2 != 0;
            final String _tmpBackgroundUrl;
            if (_cursor.isNull(_cursorIndexOfBackgroundUrl)) {
              _tmpBackgroundUrl = null;
            } else {
              _tmpBackgroundUrl = _cursor.getString(_cursorIndexOfBackgroundUrl);
            }
            final String _tmpDemand;
            if (_cursor.isNull(_cursorIndexOfDemand)) {
              _tmpDemand = null;
            } else {
              _tmpDemand = _cursor.getString(_cursorIndexOfDemand);
            }
            final boolean _tmpIsGuest;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsGuest);
            _tmpIsGuest = _tmp_3 != 0;
            final Integer _tmpRiskDisposition;
            if (_cursor.isNull(_cursorIndexOfRiskDisposition)) {
              _tmpRiskDisposition = null;
            } else {
              _tmpRiskDisposition = _cursor.getInt(_cursorIndexOfRiskDisposition);
            }
            final String _tmpIpLocation;
            if (_cursor.isNull(_cursorIndexOfIpLocation)) {
              _tmpIpLocation = null;
            } else {
              _tmpIpLocation = _cursor.getString(_cursorIndexOfIpLocation);
            }
            _item_1 = new UserProfileEntity(_tmpUserID,_tmpGender,_tmpBirthday,_tmpAge,_tmpNickName,_tmpAvatarUrl,_tmpSignature,_tmpPhoneNumber,_tmpIsCurrentUser,_tmpContactInfo,_tmpNicknameUpdateTime,_tmpTitle,_tmpTaraNum,_tmpIsDefault,_tmpBackgroundUrl,_tmpDemand,_tmpIsGuest,_tmpRiskDisposition,_tmpIpLocation);
            // Replaces the null placeholder for this key. If two rows share a userID, the later
            // row in the cursor wins.
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Appends each matching agent_configs row to the list already stored under its userId. The
  // caller creates those lists beforehand, so a user with no configs keeps an empty list.
  private void __fetchRelationshipagentConfigsAscomTaraSocialDataLocalEntitiesAgentConfigEntity(
      @NonNull final ArrayMap<String, ArrayList<AgentConfigEntity>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Too many keys for one query's bind arguments: fetch in chunks
    if (_map.size() > 999) {
      // The true flag marks a relation whose values are lists, so the chunked calls append to the
      // caller's lists rather than replacing single values.
      RelationUtil.recursiveFetchArrayMap(_map, true, (map) -> {
        __fetchRelationshipagentConfigsAscomTaraSocialDataLocalEntitiesAgentConfigEntity(map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Matches on the config table's userId column, which holds the owner ids gathered from
    // demand_feeds.ownerUserId.
    _stringBuilder.append("SELECT `agentId`,`userId`,`agentType`,`avatarUrl`,`origAvatarUrl`,`color`,`introPrompt`,`questionPrompt`,`answerPrompt`,`demandPrompt`,`isCurrentUser`,`defaultBackgroundUrl` FROM `agent_configs` WHERE `userId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // The key column name here is userId, not the userID used for profiles; each helper looks up
      // its own column by name.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "userId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // These constants follow the column order in the SELECT above and must be kept in step with
      // it.
      final int _cursorIndexOfAgentId = 0;
      final int _cursorIndexOfUserId = 1;
      final int _cursorIndexOfAgentType = 2;
      final int _cursorIndexOfAvatarUrl = 3;
      final int _cursorIndexOfOrigAvatarUrl = 4;
      final int _cursorIndexOfColor = 5;
      final int _cursorIndexOfIntroPrompt = 6;
      final int _cursorIndexOfQuestionPrompt = 7;
      final int _cursorIndexOfAnswerPrompt = 8;
      final int _cursorIndexOfDemandPrompt = 9;
      final int _cursorIndexOfIsCurrentUser = 10;
      final int _cursorIndexOfDefaultBackgroundUrl = 11;
      while (_cursor.moveToNext()) {
        final String _tmpKey;
        if (_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_itemKeyIndex);
        }
        if (_tmpKey != null) {
          // A null result means this row's owner was not asked for, so the row is skipped;
          // requested owners always have a list.
          final ArrayList<AgentConfigEntity> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final AgentConfigEntity _item_1;
            final String _tmpAgentId;
            if (_cursor.isNull(_cursorIndexOfAgentId)) {
              _tmpAgentId = null;
            } else {
              _tmpAgentId = _cursor.getString(_cursorIndexOfAgentId);
            }
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            final int _tmpAgentType;
            _tmpAgentType = _cursor.getInt(_cursorIndexOfAgentType);
            final String _tmpAvatarUrl;
            if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
              _tmpAvatarUrl = null;
            } else {
              _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
            }
            final String _tmpOrigAvatarUrl;
            if (_cursor.isNull(_cursorIndexOfOrigAvatarUrl)) {
              _tmpOrigAvatarUrl = null;
            } else {
              _tmpOrigAvatarUrl = _cursor.getString(_cursorIndexOfOrigAvatarUrl);
            }
            final AgentColor _tmpColor;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfColor)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfColor);
            }
            // MessageConverters rebuilds the AgentColor from the stored string, or from null when
            // the column is NULL.
            _tmpColor = __messageConverters.toAgentColor(_tmp);
            final String _tmpIntroPrompt;
            if (_cursor.isNull(_cursorIndexOfIntroPrompt)) {
              _tmpIntroPrompt = null;
            } else {
              _tmpIntroPrompt = _cursor.getString(_cursorIndexOfIntroPrompt);
            }
            final String _tmpQuestionPrompt;
            if (_cursor.isNull(_cursorIndexOfQuestionPrompt)) {
              _tmpQuestionPrompt = null;
            } else {
              _tmpQuestionPrompt = _cursor.getString(_cursorIndexOfQuestionPrompt);
            }
            final String _tmpAnswerPrompt;
            if (_cursor.isNull(_cursorIndexOfAnswerPrompt)) {
              _tmpAnswerPrompt = null;
            } else {
              _tmpAnswerPrompt = _cursor.getString(_cursorIndexOfAnswerPrompt);
            }
            final String _tmpDemandPrompt;
            if (_cursor.isNull(_cursorIndexOfDemandPrompt)) {
              _tmpDemandPrompt = null;
            } else {
              _tmpDemandPrompt = _cursor.getString(_cursorIndexOfDemandPrompt);
            }
            final boolean _tmpIsCurrentUser;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsCurrentUser);
            // As with profiles, 0 becomes false and any other stored integer becomes true.
            _tmpIsCurrentUser = _tmp_1 != 0;
            final String _tmpDefaultBackgroundUrl;
            if (_cursor.isNull(_cursorIndexOfDefaultBackgroundUrl)) {
              _tmpDefaultBackgroundUrl = null;
            } else {
              _tmpDefaultBackgroundUrl = _cursor.getString(_cursorIndexOfDefaultBackgroundUrl);
            }
            _item_1 = new AgentConfigEntity(_tmpAgentId,_tmpUserId,_tmpAgentType,_tmpAvatarUrl,_tmpOrigAvatarUrl,_tmpColor,_tmpIntroPrompt,_tmpQuestionPrompt,_tmpAnswerPrompt,_tmpDemandPrompt,_tmpIsCurrentUser,_tmpDefaultBackgroundUrl);
            // Configs are appended in the order the cursor returns them. The query has no ORDER
            // BY, so no particular order is promised.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}

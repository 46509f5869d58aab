/*
 * Implements CommonDao on a Room database for per-user records: relationship flags, stage and
 * display text, last urge, check and session update times, and the user's demand. Writes run
 * through CoroutinesRoom.execute inside a transaction, using either prepared SQL or insertion
 * adapters built once in the constructor. One-shot reads bind the user id, read at most the first
 * row and release their query in finally. Observing reads return Flows that re-run when their
 * table changes, so they keep their statement until finalize. Upsert methods pass a function
 * object to withTransaction, so their steps commit together; static helpers forward to
 * CommonDao.DefaultImpls.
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
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.social.model.Image;
import com.torlavel.social.data.database.MomentConverters;
import com.torlavel.social.data.local.entities.UserRelationshipEntity;
import com.torlavel.social.data.local.entities.UrgeUpdateRecordEntity;
import com.torlavel.social.data.local.entities.SaveCheckRecordEntity;
import com.torlavel.social.data.local.entities.SessionUpdateRecordEntity;
import com.torlavel.social.data.local.entities.UserDemandEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CommonDao_Impl implements CommonDao {
  // Every statement, transaction and flow in this class goes through this one database.
  private final RoomDatabase __db;

  // This adapter uses INSERT OR IGNORE, so an insert that conflicts with an existing row leaves
  // that row unchanged. The other adapters use INSERT OR REPLACE.
  private final EntityInsertionAdapter<UserRelationshipEntity> __insertionAdapterOfUserRelationshipEntity_1;

  private final EntityInsertionAdapter<UrgeUpdateRecordEntity> __insertionAdapterOfUrgeUpdateRecordEntity;

  private final EntityInsertionAdapter<SaveCheckRecordEntity> __insertionAdapterOfSaveCheckRecordEntity;

  private final EntityInsertionAdapter<SessionUpdateRecordEntity> __insertionAdapterOfSessionUpdateRecordEntity;

  private final EntityInsertionAdapter<UserDemandEntity> __insertionAdapterOfUserDemandEntity;

  // Converts the demand's image list to and from the single string kept in the images column; this
  // one instance serves both binding and reading.
  private final MomentConverters __momentConverters = new MomentConverters();

  public CommonDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserRelationshipEntity_1 = new EntityInsertionAdapter<UserRelationshipEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR IGNORE INTO `user_relationship` (`userId`,`addAddressBook`,`blackType`,`relationStage`,`displayText`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final UserRelationshipEntity entity) {
        statement.bindString(1, entity.getUserId());
        // Booleans are stored as 1 or 0, and the nullable stage and display text bind SQL NULL
        // when absent.
        statement.bindLong(2, entity.getAddAddressBook() ? 1 : 0);
        statement.bindLong(3, entity.getBlackType());
        if (entity.getRelationStage() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getRelationStage());
        }
        if (entity.getDisplayText() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDisplayText());
        }
      }
    };
    this.__insertionAdapterOfUrgeUpdateRecordEntity = new EntityInsertionAdapter<UrgeUpdateRecordEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With REPLACE, a row that conflicts on a unique key is deleted and the new one is
        // inserted, so saving again overwrites the stored time instead of failing.
        return "INSERT OR REPLACE INTO `urge_update_record` (`userId`,`lastUrgeTime`) VALUES (?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final UrgeUpdateRecordEntity entity) {
        statement.bindString(1, entity.getUserId());
        statement.bindLong(2, entity.getLastUrgeTime());
      }
    };
    this.__insertionAdapterOfSaveCheckRecordEntity = new EntityInsertionAdapter<SaveCheckRecordEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Same replace rule as the urge record, applied to the check time.
        return "INSERT OR REPLACE INTO `save_check_record` (`userId`,`lastCheckTime`) VALUES (?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SaveCheckRecordEntity entity) {
        statement.bindString(1, entity.getUserId());
        statement.bindLong(2, entity.getLastCheckTime());
      }
    };
    this.__insertionAdapterOfSessionUpdateRecordEntity = new EntityInsertionAdapter<SessionUpdateRecordEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Same replace rule again, applied to the session update time.
        return "INSERT OR REPLACE INTO `session_update_record` (`userId`,`updateTime`) VALUES (?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SessionUpdateRecordEntity entity) {
        statement.bindString(1, entity.getUserId());
        statement.bindLong(2, entity.getUpdateTime());
      }
    };
    this.__insertionAdapterOfUserDemandEntity = new EntityInsertionAdapter<UserDemandEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user_demand` (`userId`,`demand`,`desc`,`images`,`prompt`,`snapshotId`,`riskDisposition`,`isActive`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final UserDemandEntity entity) {
        // userId, demand, desc and snapshotId are bound with bindString and so must be non-null;
        // only images, prompt and riskDisposition may bind NULL.
        statement.bindString(1, entity.getUserId());
        statement.bindString(2, entity.getDemand());
        statement.bindString(3, entity.getDesc());
        final String _tmpImages;
        // The list is stored in the converter's string form; a null string from the converter
        // binds NULL.
        _tmpImages = __momentConverters.fromImagesList(entity.getImages());
        if (_tmpImages == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmpImages);
        }
        if (entity.getPrompt() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getPrompt());
        }
        statement.bindString(6, entity.getSnapshotId());
        if (entity.getRiskDisposition() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getRiskDisposition());
        }
        // isActive is stored as 1 or 0; getUserDemandFlow matches only rows where it is 1.
        statement.bindLong(8, entity.isActive() ? 1 : 0);
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No converter has to be supplied from outside; MomentConverters is created as a field.
    return Collections.emptyList();
  }

  @Override
  public Flow<Integer> observeBlackType(final String userId) {
    final String _sql = "SELECT blackType FROM user_relationship WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Placeholders are numbered from 1, so the index starts at 1 and moves past each bound value.
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex++;
    // The flow re-runs this query whenever user_relationship changes. It emits null both when the
    // user has no row and when blackType is NULL.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"user_relationship"}, new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The flow reuses _statement on every re-run, so it is released only when the callable is
      // finalized, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<Boolean> observeAddedAddressBook(final String userId) {
    final String _sql = "SELECT addAddressBook FROM user_relationship WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex++;
    // Re-runs on changes to user_relationship; a missing row and a NULL flag both emit null, which
    // is different from false.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"user_relationship"}, new Callable<Boolean>() {
      @Override
      @Nullable
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              // Any non-zero stored value reads as true.
              _result = _cursor.getInt(0) != 0;
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<UserRelationshipEntity> observeUserRelationship(final String userId) {
    final String _sql = "SELECT * FROM user_relationship WHERE userId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex++;
    // Emits the whole row, or null when the user has none; LIMIT 1 keeps the cursor to at most one
    // row.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"user_relationship"}, new Callable<UserRelationshipEntity>() {
      @Override
      @Nullable
      public UserRelationshipEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final UserRelationshipEntity _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_UserRelationshipEntity(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object updateUserRelationshipOnly(final String userId, final boolean addAddressBook, final int blackType, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The OR makes addAddressBook sticky: true sets it, and false leaves a stored true in
        // place. blackType is always overwritten. Example: stored 1 with argument false gives (1
        // OR 0) = 1. With no row for userId nothing changes and no row is created.
        final String _sql = "UPDATE user_relationship SET addAddressBook = (addAddressBook OR ?), blackType = ? WHERE userId = ?";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        final int _tmp_addAddressBook_0 = addAddressBook ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp_addAddressBook_0);
        _argIndex++;
        _statement.bindLong(_argIndex, blackType);
        _argIndex++;
        _statement.bindString(_argIndex, userId);
        _argIndex++;
        // If the update throws, setTransactionSuccessful is skipped and endTransaction rolls it
        // back. The caller gets Unit, so it cannot tell whether any row matched.
        __db.beginTransaction();
        try {
          _statement.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertIgnore(final UserRelationshipEntity entity, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the new row id; when the conflicting row makes the insert be ignored, SQLite
          // reports -1.
          final Long _result = __insertionAdapterOfUserRelationshipEntity_1.insertAndReturnId(entity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsertUserRelationship(final String userId, final boolean addAddressBook, final int blackType, final Continuation<? super Unit> $completion) {
    // The function object gets this dao and the arguments and runs inside withTransaction, so
    // whatever it reads and writes commits or rolls back together.
    return RoomDatabaseKt.withTransaction(__db, new CommonDaoIntQueryFunction(this, addAddressBook, blackType, userId), $completion);
  }

  @Override
  public Object upsertAddAddressBook(final String userId, final boolean addAddressBook, final Continuation<? super Unit> $completion) {
    // Same transactional pattern, for the address book flag alone.
    return RoomDatabaseKt.withTransaction(__db, new CommonDaoFlagCallFunction(this, addAddressBook, userId), $completion);
  }

  @Override
  public Object upsertBlackType(final String userId, final int blackType, final Continuation<? super Unit> $completion) {
    // Same transactional pattern, for blackType alone.
    return RoomDatabaseKt.withTransaction(__db, new CommonDaoIndexCallFunction(this, blackType, userId), $completion);
  }

  @Override
  public Object updateAddAddressBookOnly(final String userId, final boolean addAddressBook, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Same sticky OR as updateUserRelationshipOnly; blackType and stage are left untouched.
        final String _sql = "UPDATE user_relationship SET addAddressBook = (addAddressBook OR ?) WHERE userId = ?";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        final int _tmp_addAddressBook_0 = addAddressBook ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp_addAddressBook_0);
        _argIndex++;
        _statement.bindString(_argIndex, userId);
        _argIndex++;
        __db.beginTransaction();
        try {
          _statement.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateBlackTypeOnly(final String userId, final int blackType, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Unlike the address book flag, blackType is replaced outright, so a lower value
        // overwrites a higher one.
        final String _sql = "UPDATE user_relationship SET blackType = ? WHERE userId = ?";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, blackType);
        _argIndex++;
        _statement.bindString(_argIndex, userId);
        _argIndex++;
        __db.beginTransaction();
        try {
          _statement.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<Integer> observeRelationshipStage(final String userId) {
    final String _sql = "SELECT relationStage FROM user_relationship WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex++;
    // Emits the stored stage on every user_relationship change, or null when there is no row or
    // the stage is NULL.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"user_relationship"}, new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getUserRelationship(final String userId, final Continuation<? super UserRelationshipEntity> $completion) {
    final String _sql = "SELECT * FROM user_relationship WHERE userId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // One-shot read off the write path, with a cancellation signal so a cancelled coroutine can
    // stop the running query. The statement is released once the cursor closes.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UserRelationshipEntity>() {
      @Override
      @Nullable
      public UserRelationshipEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final UserRelationshipEntity _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_UserRelationshipEntity(_cursor);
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
  public Object replaceRelationshipAuthorityFields(final String userId, final Boolean addAddressBook, final int relationStage, final String displayText, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // All SET expressions read the row as it was before the update, so the CASE sees the old
        // stage. The address book flag can only turn on, and the stage never falls. The display
        // text is replaced unless the old stage, with NULL counted as 0, is above the new one.
        // Example: old stage 3 with new 2 keeps the text and stage 3; new 3 or 5 replaces the text
        // and sets stage 3 or 5. In the replacing case, a NULL text argument clears the text.
        final String _sql = "UPDATE user_relationship SET addAddressBook = (addAddressBook OR COALESCE(?, 0)), displayText = CASE WHEN COALESCE(relationStage, 0) > ? THEN displayText ELSE ? END, relationStage = MAX(COALESCE(relationStage, 0), ?) WHERE userId = ?";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        // The nullable Boolean maps to NULL, 1 or 0; COALESCE turns NULL into 0, which leaves the
        // stored flag unchanged.
        final Integer _tmp_addAddressBook_0 = addAddressBook == null ? null : (addAddressBook ? 1 : 0);
        if (_tmp_addAddressBook_0 == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _tmp_addAddressBook_0);
        }
        _argIndex++;
        // The same stage is bound twice, first for the CASE comparison and then for the MAX.
        _statement.bindLong(_argIndex, relationStage);
        _argIndex++;
        if (displayText == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, displayText);
        }
        _argIndex++;
        _statement.bindLong(_argIndex, relationStage);
        _argIndex++;
        _statement.bindString(_argIndex, userId);
        _argIndex++;
        __db.beginTransaction();
        try {
          // Returns the number of rows updated, 0 when no row has this userId, so the caller can
          // see whether the row existed.
          final int _affected = _statement.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _affected;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object fillEmptyRelationshipDisplayText(final String userId, final String displayText, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // Writes only into an empty slot. The stored text must be NULL or blank after TRIM, and
        // the new text must not be blank. A filled name is never overwritten, and a blank argument
        // never writes. The count is 0 when nothing qualified.
        final String _sql = "UPDATE user_relationship SET displayText = ? WHERE userId = ? AND (displayText IS NULL OR TRIM(displayText) = '') AND TRIM(?) != ''";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        _statement.bindString(_argIndex, displayText);
        _argIndex++;
        _statement.bindString(_argIndex, userId);
        _argIndex++;
        // displayText is bound a second time for the TRIM(?) check on the argument itself.
        _statement.bindString(_argIndex, displayText);
        _argIndex++;
        __db.beginTransaction();
        try {
          final int _affected = _statement.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _affected;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object clearRelationshipDisplayText(final String userId, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // Clears the text with no condition, unlike fillEmptyRelationshipDisplayText; the returned
        // count shows whether a row existed.
        final String _sql = "UPDATE user_relationship SET displayText = NULL WHERE userId = ?";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        _statement.bindString(_argIndex, userId);
        _argIndex++;
        __db.beginTransaction();
        try {
          final int _affected = _statement.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _affected;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateAddressBookAndRelationStageOnly(final String userId, final boolean addAddressBook, final Integer relationStage, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // A NULL stage keeps relationStage as stored through the CASE; otherwise the stage only
        // rises. Example: stored NULL with new 2 gives MAX(0, 2) = 2; stored 4 with new 2 stays 4.
        // The address book flag uses the same sticky OR.
        final String _sql = "UPDATE user_relationship SET addAddressBook = (addAddressBook OR ?), relationStage = CASE WHEN ? IS NULL THEN relationStage ELSE MAX(COALESCE(relationStage, 0), ?) END WHERE userId = ?";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        final int _tmp_addAddressBook_0 = addAddressBook ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp_addAddressBook_0);
        _argIndex++;
        // The nullable stage fills both placeholders, first for the IS NULL test and then for the
        // MAX.
        if (relationStage == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, relationStage);
        }
        _argIndex++;
        if (relationStage == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, relationStage);
        }
        _argIndex++;
        _statement.bindString(_argIndex, userId);
        _argIndex++;
        __db.beginTransaction();
        try {
          _statement.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateRelationStageOnly(final String userId, final Integer relationStage, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Same rising-only stage rule, without touching the address book flag.
        final String _sql = "UPDATE user_relationship SET relationStage = CASE WHEN ? IS NULL THEN relationStage ELSE MAX(COALESCE(relationStage, 0), ?) END WHERE userId = ?";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        if (relationStage == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, relationStage);
        }
        _argIndex++;
        if (relationStage == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, relationStage);
        }
        _argIndex++;
        _statement.bindString(_argIndex, userId);
        _argIndex++;
        __db.beginTransaction();
        try {
          _statement.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object upsertAddressBookAndRelationStage(final String userId, final boolean addAddressBook, final Integer relationStage, final Continuation<? super Unit> $completion) {
    // The function object gets this dao, both values and userId, and runs inside withTransaction
    // as one unit.
    return RoomDatabaseKt.withTransaction(__db, new CommonDaoNullableIntQueryFunction(this, addAddressBook, relationStage, userId), $completion);
  }

  @Override
  public Object upsertRelationshipStage(final String userId, final Integer relationStage, final Continuation<? super Unit> $completion) {
    // Same transactional pattern, for the stage alone.
    return RoomDatabaseKt.withTransaction(__db, new CommonDaoIdCallFunction(this, relationStage, userId), $completion);
  }

  @Override
  public Object getLastUrgeTime(final String userId, final Continuation<? super Long> $completion) {
    final String _sql = "SELECT lastUrgeTime FROM urge_update_record WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Returns null when the user has no urge record or lastUrgeTime is NULL, so a missing time is
    // not reported as zero.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      @Nullable
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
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
  public Object insertUrgeUpdateTime(final UrgeUpdateRecordEntity record, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The adapter's INSERT OR REPLACE runs inside the transaction, so saving again for the
          // same key overwrites the old time.
          __insertionAdapterOfUrgeUpdateRecordEntity.insert(record);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getLastCheckTime(final String userId, final Continuation<? super Long> $completion) {
    final String _sql = "SELECT lastCheckTime FROM save_check_record WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Reads from save_check_record, with the same null-when-missing rule as getLastUrgeTime.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      @Nullable
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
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
  public Object insertSafeCheckTime(final SaveCheckRecordEntity record, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Writes to save_check_record through its replacing adapter.
          __insertionAdapterOfSaveCheckRecordEntity.insert(record);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getSessionUpdateTime(final String userId, final Continuation<? super Long> $completion) {
    final String _sql = "SELECT updateTime FROM session_update_record WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Reads from session_update_record, with the same null-when-missing rule.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      @Nullable
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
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
  public Object insertSessionUpdateTime(final SessionUpdateRecordEntity record, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Writes to session_update_record through its replacing adapter.
          __insertionAdapterOfSessionUpdateRecordEntity.insert(record);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object replaceUserDemand(final UserDemandEntity demand, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // REPLACE swaps in the whole row, isActive included, so no field of a conflicting older
          // demand survives.
          __insertionAdapterOfUserDemandEntity.insert(demand);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getUserDemand(final String userId, final Continuation<? super UserDemandEntity> $completion) {
    // Returns the row whatever its isActive value, unlike getUserDemandFlow, which emits only an
    // active demand.
    final String _sql = "SELECT * FROM user_demand WHERE userId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UserDemandEntity>() {
      @Override
      @Nullable
      public UserDemandEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final UserDemandEntity _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_UserDemandEntity(_cursor);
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
  public Object findLocalDemandBySnapshotId(final String userDemandSnapshotId, final Continuation<? super UserDemandEntity> $completion) {
    // There is no ORDER BY, so if several rows share the snapshot id, which one LIMIT 1 returns is
    // not fixed.
    final String _sql = "SELECT * FROM user_demand WHERE snapshotId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userDemandSnapshotId);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UserDemandEntity>() {
      @Override
      @Nullable
      public UserDemandEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final UserDemandEntity _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_UserDemandEntity(_cursor);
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
  public Flow<UserDemandEntity> getUserDemandFlow(final String userId) {
    // Emits null once the demand is marked inactive or no row exists, and re-runs on any
    // user_demand change.
    final String _sql = "SELECT * FROM user_demand WHERE userId = ? AND isActive = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex++;
    return CoroutinesRoom.createFlow(__db, false, new String[] {"user_demand"}, new Callable<UserDemandEntity>() {
      @Override
      @Nullable
      public UserDemandEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final UserDemandEntity _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_UserDemandEntity(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object markUserDemandInactive(final String userId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Only clears isActive; the row stays, so getUserDemand and findLocalDemandBySnapshotId
        // still return it.
        final String _sql = "UPDATE user_demand SET isActive = 0 WHERE userId = ?";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        _statement.bindString(_argIndex, userId);
        _argIndex++;
        __db.beginTransaction();
        try {
          _statement.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertOrUpdateUserDemand(final UserDemandEntity demand, final Continuation<? super Unit> $completion) {
    // The function object gets this dao and the demand and runs inside withTransaction, so its
    // steps commit together.
    return RoomDatabaseKt.withTransaction(__db, new CommonMomentCallFunction(0, this, demand), $completion);
  }

  // This and the following static methods each forward to the matching CommonDao.DefaultImpls
  // method with the given dao as receiver. The interface's default body then runs against this
  // implementation's queries.
  static Object runWithStringAndFlag(final CommonDao_Impl dao, final String userId, final boolean addAddressBook, final Continuation<? super Unit> $completion) {
    return CommonDao.DefaultImpls.upsertAddAddressBook(dao, userId, addAddressBook, $completion);
  }

  static Object runWithStringAndInteger(final CommonDao_Impl dao, final String userId, final Integer relationStage, final Continuation<? super Unit> $completion) {
    return CommonDao.DefaultImpls.upsertRelationshipStage(dao, userId, relationStage, $completion);
  }

  static Object runWithStringAndInt(final CommonDao_Impl dao, final String userId, final int blackType, final Continuation<? super Unit> $completion) {
    return CommonDao.DefaultImpls.upsertBlackType(dao, userId, blackType, $completion);
  }

  static Object delegateUpsertUserRelationship(final CommonDao_Impl dao, final String userId, final boolean addAddressBook, final int blackType, final Continuation<? super Unit> $completion) {
    return CommonDao.DefaultImpls.upsertUserRelationship(dao, userId, addAddressBook, blackType, $completion);
  }

  static Object delegateUpsertAddressBookAndRelationStage(final CommonDao_Impl dao, final String userId, final boolean addAddressBook, final Integer relationStage, final Continuation<? super Unit> $completion) {
    return CommonDao.DefaultImpls.upsertAddressBookAndRelationStage(dao, userId, addAddressBook, relationStage, $completion);
  }

  static Object runWithUserDemand(final CommonDao_Impl dao, final UserDemandEntity demand, final Continuation<? super Unit> $completion) {
    return CommonDao.DefaultImpls.insertOrUpdateUserDemand(dao, demand, $completion);
  }

  // Columns are looked up by name, and a column missing from the cursor throws. addAddressBook
  // reads any non-zero value as true, while stage and display text keep NULL as null.
  private UserRelationshipEntity __entityCursorConverter_UserRelationshipEntity(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
    final String _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
    final int _cursorIndexOfAddAddressBook = CursorUtil.getColumnIndexOrThrow(_cursor, "addAddressBook");
    final boolean _tmpAddAddressBook = _cursor.getInt(_cursorIndexOfAddAddressBook) != 0;
    final int _cursorIndexOfBlackType = CursorUtil.getColumnIndexOrThrow(_cursor, "blackType");
    final int _tmpBlackType = _cursor.getInt(_cursorIndexOfBlackType);
    final int _cursorIndexOfRelationStage = CursorUtil.getColumnIndexOrThrow(_cursor, "relationStage");
    final Integer _tmpRelationStage;
    if (_cursor.isNull(_cursorIndexOfRelationStage)) {
      _tmpRelationStage = null;
    } else {
      _tmpRelationStage = _cursor.getInt(_cursorIndexOfRelationStage);
    }
    final int _cursorIndexOfDisplayText = CursorUtil.getColumnIndexOrThrow(_cursor, "displayText");
    final String _tmpDisplayText;
    if (_cursor.isNull(_cursorIndexOfDisplayText)) {
      _tmpDisplayText = null;
    } else {
      _tmpDisplayText = _cursor.getString(_cursorIndexOfDisplayText);
    }
    return new UserRelationshipEntity(_tmpUserId, _tmpAddAddressBook, _tmpBlackType, _tmpRelationStage, _tmpDisplayText);
  }

  // Builds a UserDemandEntity from the cursor's current row; the image string goes back through
  // MomentConverters.
  private UserDemandEntity __entityCursorConverter_UserDemandEntity(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
    final String _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
    final int _cursorIndexOfDemand = CursorUtil.getColumnIndexOrThrow(_cursor, "demand");
    final String _tmpDemand = _cursor.getString(_cursorIndexOfDemand);
    final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "desc");
    final String _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
    final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
    final String _tmpImages_1;
    if (_cursor.isNull(_cursorIndexOfImages)) {
      _tmpImages_1 = null;
    } else {
      _tmpImages_1 = _cursor.getString(_cursorIndexOfImages);
    }
    final List<Image> _tmpImages;
    // images is the one nullable column read as required: a NULL there throws
    // IllegalStateException instead of building the entity.
    if (_tmpImages_1 == null) {
      throw new IllegalStateException("Expected NON-NULL 'List<Image>', but it was NULL.");
    } else {
      _tmpImages = __momentConverters.toImagesList(_tmpImages_1);
    }
    final int _cursorIndexOfPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "prompt");
    final String _tmpPrompt;
    if (_cursor.isNull(_cursorIndexOfPrompt)) {
      _tmpPrompt = null;
    } else {
      _tmpPrompt = _cursor.getString(_cursorIndexOfPrompt);
    }
    final int _cursorIndexOfSnapshotId = CursorUtil.getColumnIndexOrThrow(_cursor, "snapshotId");
    final String _tmpSnapshotId = _cursor.getString(_cursorIndexOfSnapshotId);
    final int _cursorIndexOfRiskDisposition = CursorUtil.getColumnIndexOrThrow(_cursor, "riskDisposition");
    final Integer _tmpRiskDisposition;
    if (_cursor.isNull(_cursorIndexOfRiskDisposition)) {
      _tmpRiskDisposition = null;
    } else {
      _tmpRiskDisposition = _cursor.getInt(_cursorIndexOfRiskDisposition);
    }
    final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
    // isActive reads any non-zero value as true, matching the 1 or 0 written by the adapter.
    final boolean _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
    return new UserDemandEntity(_tmpUserId, _tmpDemand, _tmpDesc, _tmpImages, _tmpPrompt, _tmpSnapshotId, _tmpRiskDisposition, _tmpIsActive);
  }
}

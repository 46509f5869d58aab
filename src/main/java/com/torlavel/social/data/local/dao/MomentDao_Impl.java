/*
 * Stores and reads MomentEntity rows in the moments table through Room, converting state, images
 * and interaction status to and from text with one MomentConverters instance. Reads come in two
 * forms: one-shot suspending queries through CoroutinesRoom.execute, which release their statement
 * after a single run, and Flows through CoroutinesRoom.createFlow, which re-run the same statement
 * whenever the moments table changes. Single-statement writes each open their own transaction,
 * while multi-step operations hand the interface default bodies in MomentDao.DefaultImpls to
 * RoomDatabaseKt.withTransaction so their steps commit together. Every SELECT * query reads rows
 * through one shared cursor converter.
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
import app.social.model.InteractionStatus;
import app.social.model.MomentState;
import com.torlavel.social.data.database.MomentConverters;
import com.torlavel.social.data.local.entities.MomentEntity;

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
public final class MomentDao_Impl implements MomentDao {
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so inserting a moment whose key matches a stored row deletes that row
  // and writes the new one in full; a null text, images or riskDisposition on the new entity
  // replaces whatever the old row held.
  private final EntityInsertionAdapter<MomentEntity> __insertionAdapterOfMomentEntity;

  // One converter instance is shared by bind and the cursor converter; it is created here, and
  // getRequiredConverters lists nothing for callers to provide.
  private final MomentConverters __momentConverters = new MomentConverters();

  public MomentDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMomentEntity = new EntityInsertionAdapter<MomentEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `moments` (`momentId`,`contextId`,`userId`,`status`,`createTime`,`state`,`images`,`text`,`topWeight`,`interactionStatus`,`riskDisposition`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final MomentEntity entity) {
        statement.bindString(1, entity.getMomentId());
        statement.bindString(2, entity.getContextId());
        statement.bindString(3, entity.getUserId());
        statement.bindLong(4, entity.getStatus());
        statement.bindLong(5, entity.getCreateTime());
        final String _tmpState;
        // State is converted first and null-checked afterwards, so a converter that returns null
        // binds SQL NULL; the cursor converter then rejects that row on read with an
        // IllegalStateException.
        _tmpState = __momentConverters.fromMomentState(entity.getState());
        if (_tmpState == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmpState);
        }
        final String _tmpImages;
        // Images and interaction status are converted only when present; a null list or map stays
        // NULL in its column and never reaches the converter.
        if (entity.getImages() == null) {
          _tmpImages = null;
        } else {
          _tmpImages = __momentConverters.fromImagesList(entity.getImages());
        }
        if (_tmpImages == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmpImages);
        }
        if (entity.getText() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getText());
        }
        // topWeight and riskDisposition are nullable Integers bound as longs; a NULL topWeight
        // sorts last under the descending order in getMomentsForContext.
        if (entity.getTopWeight() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getTopWeight());
        }
        final String _tmpInteractionStatus;
        if (entity.getInteractionStatus() == null) {
          _tmpInteractionStatus = null;
        } else {
          _tmpInteractionStatus = __momentConverters.fromInteractionStatusMap(entity.getInteractionStatus());
        }
        if (_tmpInteractionStatus == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmpInteractionStatus);
        }
        if (entity.getRiskDisposition() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getRiskDisposition());
        }
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Flow<List<MomentEntity>> getMomentsForContext(final String contextId) {
    // SQLite treats NULL as smaller than any value, so DESC puts it last: topWeights 5, NULL, 2
    // come out as 5, 2, NULL, and ties on weight fall back to the newest createTime first.
    final String _sql = "SELECT * FROM moments WHERE contextId = ? ORDER BY topWeight DESC, createTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, contextId);
    _argIndex++;
    // The Flow watches only the moments table and re-runs call on each change, so the statement
    // must outlive a single query; it is released in finalize instead of in finally.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"moments"}, new Callable<List<MomentEntity>>() {
      @Override
      @NonNull
      public List<MomentEntity> call() throws Exception {
        // The false argument tells DBUtil not to copy the cursor into memory; rows are read
        // straight from it and the cursor is closed in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<MomentEntity> _result = new ArrayList<MomentEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_MomentEntity(_cursor));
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
  public Flow<List<MomentEntity>> getMomentsOrderByTime(final String contextId) {
    // Same as getMomentsForContext but ignores topWeight, giving a plain newest-first list for the
    // context.
    final String _sql = "SELECT * FROM moments WHERE contextId = ? ORDER BY createTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, contextId);
    _argIndex++;
    return CoroutinesRoom.createFlow(__db, false, new String[] {"moments"}, new Callable<List<MomentEntity>>() {
      @Override
      @NonNull
      public List<MomentEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<MomentEntity> _result = new ArrayList<MomentEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_MomentEntity(_cursor));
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
  public Object findMomentById(final String momentId, final Continuation<? super MomentEntity> $completion) {
    // LIMIT 1 stops at the first match; when no row has the id the callable returns null, so the
    // suspending result is nullable.
    final String _sql = "SELECT * FROM moments WHERE momentId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, momentId);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MomentEntity>() {
      @Override
      @Nullable
      public MomentEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final MomentEntity _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_MomentEntity(_cursor);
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
  public Flow<MomentEntity> observeMomentById(final String momentId) {
    final String _sql = "SELECT * FROM moments WHERE momentId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, momentId);
    _argIndex++;
    // Emits null while the moment is absent, including after it is deleted, and re-emits on any
    // change to the moments table, not only on changes to this row.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"moments"}, new Callable<MomentEntity>() {
      @Override
      @Nullable
      public MomentEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final MomentEntity _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_MomentEntity(_cursor);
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
  public Object findMomentsByIds(final List<String> momentIds, final Continuation<? super List<MomentEntity>> $completion) {
    // The IN list is sized from momentIds: three ids give "IN (?,?,?)" with three bound arguments.
    // Rows come back in no guaranteed order, and a duplicated id still yields its row only once.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM moments WHERE momentId IN (");
    final int _inputSize_momentIds = momentIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_momentIds);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize_momentIds);
    int _argIndex = 1;
    for (String _item : momentIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MomentEntity>>() {
      @Override
      @NonNull
      public List<MomentEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<MomentEntity> _result = new ArrayList<MomentEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_MomentEntity(_cursor));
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
  public Flow<List<MomentEntity>> observeMomentsByIds(final List<String> momentIds) {
    // Flow form of findMomentsByIds; the id list is fixed when the Flow is created, so every
    // re-run after a table change queries the same ids.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM moments WHERE momentId IN (");
    final int _inputSize_momentIds = momentIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_momentIds);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize_momentIds);
    int _argIndex = 1;
    for (String _item : momentIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    return CoroutinesRoom.createFlow(__db, false, new String[] {"moments"}, new Callable<List<MomentEntity>>() {
      @Override
      @NonNull
      public List<MomentEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<MomentEntity> _result = new ArrayList<MomentEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_MomentEntity(_cursor));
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
  public Object deleteMomentById(final String momentId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The statement is compiled inside the callable and run in its own transaction; deleting
        // an id that is not stored changes no rows and raises no error.
        final String _sql = "DELETE FROM moments WHERE momentId = ?";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        _statement.bindString(_argIndex, momentId);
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
  public Object deleteMomentsByContextId(final String contextId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Removes every moment of one context in a single statement, going straight to SQL rather
        // than through a default interface body.
        final String _sql = "DELETE FROM moments WHERE contextId = ?";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        _statement.bindString(_argIndex, contextId);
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
  public Object getMomentIdsForContext(final String contextId, final Continuation<? super List<String>> $completion) {
    // Reads ids only, with no ordering; like the other one-shot reads, its statement is released
    // in finally after one run.
    final String _sql = "SELECT momentId FROM moments WHERE contextId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, contextId);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      @NonNull
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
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
  public Object clearMomentFeedOwnedMomentsForAiTest(final String retainedContextId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // GLOB is case-sensitive and * matches any tail, so this removes every moment whose
        // contextId starts with "moment_feed_", plus those in the exact context bound to the
        // single placeholder.
        final String _sql = "DELETE FROM moments WHERE contextId GLOB 'moment_feed_*' OR contextId = ?";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        _statement.bindString(_argIndex, retainedContextId);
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
  public Object replaceMoments(final List<MomentEntity> moments, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Every entity goes through INSERT OR REPLACE inside one transaction, so the batch is
          // applied fully or not at all.
          __insertionAdapterOfMomentEntity.insert(moments);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object clearAllMoments(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // No WHERE clause, so every row goes; each list Flow from this DAO then re-emits an empty
        // list and observeMomentById re-emits null.
        final String _sql = "DELETE FROM moments";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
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
  public Object replaceMoment(final MomentEntity moment, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfMomentEntity.insert(moment);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertMoment(final MomentEntity[] moment, final Continuation<? super Unit> $completion) {
    // Hands this DAO and the array to CommonMomentCallFunction and runs it inside withTransaction
    // on the same database.
    return RoomDatabaseKt.withTransaction(__db, new CommonMomentCallFunction(1, this, moment), $completion);
  }

  @Override
  public Object insertMoments(final List<MomentEntity> moments, final Continuation<? super Unit> $completion) {
    // Delegates to the interface default body inside withTransaction, so every DAO call that body
    // makes joins one transaction and a failure in any step rolls back all of them.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> MomentDao.DefaultImpls.insertMoments(MomentDao_Impl.this, moments, __cont), $completion);
  }

  // Same transactional delegation; contextId and the list pass through unchanged to the default
  // body.
  @Override
  public Object replaceContextMomentsPreservingRisk(final String contextId, final List<MomentEntity> moments, final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> MomentDao.DefaultImpls.replaceContextMomentsPreservingRisk(MomentDao_Impl.this, contextId, moments, __cont), $completion);
  }

  @Override
  public Object upsertMomentsPreservingContext(final List<MomentEntity> moments, final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> MomentDao.DefaultImpls.upsertMomentsPreservingContext(MomentDao_Impl.this, moments, __cont), $completion);
  }

  @Override
  public Object updateMomentStatus(final String momentId, final int status, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // status binds to index 1 and momentId to index 2, following the placeholder order in the
        // SQL; an unknown id updates no rows.
        final String _sql = "UPDATE moments SET status = ? WHERE momentId = ?";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, status);
        _argIndex++;
        _statement.bindString(_argIndex, momentId);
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
  public Object updateLikeState(final String momentId, final boolean like, final Continuation<? super Unit> $completion) {
    // The like flag and id pass unchanged to the default body, which runs under the same single
    // transaction as the wrappers above.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> MomentDao.DefaultImpls.updateLikeState(MomentDao_Impl.this, momentId, like, __cont), $completion);
  }

  @Override
  public Object markDispatchTaraSent(final String momentId, final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> MomentDao.DefaultImpls.markDispatchTaraSent(MomentDao_Impl.this, momentId, __cont), $completion);
  }

  @Override
  public Object clearMomentsByContextId(final String contextId, final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> MomentDao.DefaultImpls.clearMomentsByContextId(MomentDao_Impl.this, contextId, __cont), $completion);
  }

  @Override
  public Object moveMomentFeedReferencedMomentsToContext(final String contextId, final String retainedContextId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Bind order differs from the parameter order: retainedContextId fills the SET placeholder
        // and contextId the WHERE one. Only moments whose id appears in moment_feed_cards move;
        // with cards for m1 and m3, moments m1, m2 and m3 in contextId leave m1 and m3 in
        // retainedContextId and m2 where it was.
        final String _sql = "UPDATE moments SET contextId = ? WHERE contextId = ? AND momentId IN (SELECT DISTINCT momentId FROM moment_feed_cards)";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        _statement.bindString(_argIndex, retainedContextId);
        _argIndex++;
        _statement.bindString(_argIndex, contextId);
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
  public Object pruneUnreferencedMomentsForContext(final String retainedContextId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The opposite filter to the move above: within retainedContextId, moments whose ids no
        // row in moment_feed_cards references are deleted, while referenced ones stay.
        final String _sql = "DELETE FROM moments WHERE contextId = ? AND momentId NOT IN (SELECT DISTINCT momentId FROM moment_feed_cards)";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        _statement.bindString(_argIndex, retainedContextId);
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
  public Object pruneUnreferencedMomentFeedRetainedMoments(final Continuation<? super Unit> $completion) {
    // Runs the interface default body directly with this DAO; unlike the wrappers above, it is not
    // placed inside withTransaction here.
    return MomentDao.DefaultImpls.pruneUnreferencedMomentFeedRetainedMoments(this, $completion);
  }

  // Static bridge that runs the default insertMoment body against the given DAO instance.
  static Object runWithMoments(final MomentDao_Impl dao, final MomentEntity[] moment, final Continuation<? super Unit> $completion) {
    return MomentDao.DefaultImpls.insertMoment(dao, moment, $completion);
  }

  // Static bridge that runs the default clearMomentsByContextId body against the given DAO
  // instance.
  static Object runWithString(final MomentDao_Impl dao, final String contextId, final Continuation<? super Unit> $completion) {
    return MomentDao.DefaultImpls.clearMomentsByContextId(dao, contextId, $completion);
  }

  // Looks up every column by name on each row and throws if one is missing, so it works for any
  // SELECT * on moments regardless of column order; momentId, contextId, userId, status and
  // createTime are read without null checks.
  private MomentEntity __entityCursorConverter_MomentEntity(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfMomentId = CursorUtil.getColumnIndexOrThrow(_cursor, "momentId");
    final String _tmpMomentId = _cursor.getString(_cursorIndexOfMomentId);
    final int _cursorIndexOfContextId = CursorUtil.getColumnIndexOrThrow(_cursor, "contextId");
    final String _tmpContextId = _cursor.getString(_cursorIndexOfContextId);
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
    final String _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
    final int _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
    final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
    final long _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
    final String _tmpState_1;
    if (_cursor.isNull(_cursorIndexOfState)) {
      _tmpState_1 = null;
    } else {
      _tmpState_1 = _cursor.getString(_cursorIndexOfState);
    }
    final MomentState _tmpState;
    if (_tmpState_1 == null) {
      // state is the only converted column that must be present: a NULL here throws, while a NULL
      // images or interactionStatus simply yields a null field.
      throw new IllegalStateException("Expected NON-NULL 'MomentState', but it was NULL.");
    } else {
      _tmpState = __momentConverters.toMomentState(_tmpState_1);
    }
    final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
    final String _tmpImages_1;
    if (_cursor.isNull(_cursorIndexOfImages)) {
      _tmpImages_1 = null;
    } else {
      _tmpImages_1 = _cursor.getString(_cursorIndexOfImages);
    }
    final List<Image> _tmpImages;
    if (_tmpImages_1 == null) {
      _tmpImages = null;
    } else {
      _tmpImages = __momentConverters.toImagesList(_tmpImages_1);
    }
    final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
    final String _tmpText;
    if (_cursor.isNull(_cursorIndexOfText)) {
      _tmpText = null;
    } else {
      _tmpText = _cursor.getString(_cursorIndexOfText);
    }
    final int _cursorIndexOfTopWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "topWeight");
    final Integer _tmpTopWeight;
    if (_cursor.isNull(_cursorIndexOfTopWeight)) {
      _tmpTopWeight = null;
    } else {
      // The Integer wrapper keeps SQL NULL distinct from 0, for topWeight here and for
      // riskDisposition below.
      _tmpTopWeight = _cursor.getInt(_cursorIndexOfTopWeight);
    }
    final int _cursorIndexOfInteractionStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "interactionStatus");
    final String _tmpInteractionStatus_1;
    if (_cursor.isNull(_cursorIndexOfInteractionStatus)) {
      _tmpInteractionStatus_1 = null;
    } else {
      _tmpInteractionStatus_1 = _cursor.getString(_cursorIndexOfInteractionStatus);
    }
    final Map<Integer, InteractionStatus> _tmpInteractionStatus;
    if (_tmpInteractionStatus_1 == null) {
      _tmpInteractionStatus = null;
    } else {
      _tmpInteractionStatus = __momentConverters.toInteractionStatusMap(_tmpInteractionStatus_1);
    }
    final int _cursorIndexOfRiskDisposition = CursorUtil.getColumnIndexOrThrow(_cursor, "riskDisposition");
    final Integer _tmpRiskDisposition;
    if (_cursor.isNull(_cursorIndexOfRiskDisposition)) {
      _tmpRiskDisposition = null;
    } else {
      _tmpRiskDisposition = _cursor.getInt(_cursorIndexOfRiskDisposition);
    }
    // Argument order follows the MomentEntity constructor, which matches the column order of the
    // insert statement in bind.
    return new MomentEntity(_tmpMomentId, _tmpContextId, _tmpUserId, _tmpStatus, _tmpCreateTime, _tmpState, _tmpImages, _tmpText, _tmpTopWeight, _tmpInteractionStatus, _tmpRiskDisposition);
  }
}

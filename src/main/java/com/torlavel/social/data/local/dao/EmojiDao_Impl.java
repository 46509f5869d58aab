/*
 * Room-backed access to the emojis table: rows are written through an INSERT OR REPLACE adapter,
 * wiped with a shared DELETE statement, and read as a Flow that re-queries whenever the table
 * changes. Each write method runs on Room's coroutine executor inside its own transaction.
 * clearAndInsertEmojis runs the interface's default body inside withTransaction, so the whole body
 * commits or rolls back together.
 */
package com.torlavel.social.data.local.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torlavel.social.data.local.entities.EmojiEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EmojiDao_Impl implements EmojiDao {
  private final RoomDatabase __db;

  // One adapter serves every insert; with OR REPLACE, a row that conflicts on a unique key is
  // replaced instead of making the insert fail.
  private final EntityInsertionAdapter<EmojiEntity> __insertionAdapterOfEmojiEntity;

  // Compiled once and lent out through acquire/release, so callers must always release what they
  // acquire.
  private final SharedSQLiteStatement __preparedStmtOfClearAllEmoji;

  public EmojiDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmojiEntity = new EntityInsertionAdapter<EmojiEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `emojis` (`emojiId`,`name`,`emojiUrl`,`quickReply`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final EmojiEntity entity) {
        // Each nullable String is checked first and bound as SQL NULL when absent; the same
        // pattern repeats for name and emojiUrl.
        if (entity.getEmojiId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getEmojiId());
        }
        if (entity.getName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getName());
        }
        if (entity.getEmojiUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEmojiUrl());
        }
        final int _tmp;
        // The boolean is stored as an integer, true as 1 and false as 0; the read path turns it
        // back with a nonzero test.
        _tmp = entity.getQuickReply() ? 1 : 0;
        statement.bindLong(4, _tmp);
      }
    };
    this.__preparedStmtOfClearAllEmoji = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM emojis";
        return _query;
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every column maps to a String or an integer.
    return Collections.emptyList();
  }

  @Override
  public Object clearAllEmoji(final Continuation<? super Unit> $completion) {
    // The true flag asks Room to run this callable on its transaction executor.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Acquired outside the try so the outer finally can always give it back, even when the
        // delete or the transaction throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllEmoji.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            // Without this mark, endTransaction rolls the delete back.
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearAllEmoji.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object clearAndInsertEmojis(final List<EmojiEntity> emojis,
      final Continuation<? super Unit> $completion) {
    // Passing this as the receiver makes the default body run against this DAO, all inside one
    // database transaction.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> EmojiDao.DefaultImpls.clearAndInsertEmojis(EmojiDao_Impl.this, emojis, __cont), $completion);
  }

  @Override
  public Flow<List<EmojiEntity>> getAllEmojis() {
    final String _sql = "SELECT * FROM emojis";
    // The query has no bind parameters, hence a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list tells Room which invalidations trigger a rerun of call(), so each change to
    // emojis emits a fresh list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"emojis"}, new Callable<List<EmojiEntity>>() {
      @Override
      @NonNull
      public List<EmojiEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are resolved once per run by column name, and a missing column throws instead
          // of misreading data.
          final int _cursorIndexOfEmojiId = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfEmojiUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "emojiUrl");
          final int _cursorIndexOfQuickReply = CursorUtil.getColumnIndexOrThrow(_cursor, "quickReply");
          // Pre-sized to the row count so the list does not grow while filling.
          final List<EmojiEntity> _result = new ArrayList<EmojiEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EmojiEntity _item;
            final String _tmpEmojiId;
            if (_cursor.isNull(_cursorIndexOfEmojiId)) {
              _tmpEmojiId = null;
            } else {
              _tmpEmojiId = _cursor.getString(_cursorIndexOfEmojiId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpEmojiUrl;
            if (_cursor.isNull(_cursorIndexOfEmojiUrl)) {
              _tmpEmojiUrl = null;
            } else {
              _tmpEmojiUrl = _cursor.getString(_cursorIndexOfEmojiUrl);
            }
            final boolean _tmpQuickReply;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfQuickReply);
            // A stored 1 gives true and 0 gives false; any other nonzero value also reads as true.
            _tmpQuickReply = _tmp != 0;
            _item = new EmojiEntity(_tmpEmojiId,_tmpName,_tmpEmojiUrl,_tmpQuickReply);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object is kept for every rerun of the Flow and is only returned to Room's pool
      // when this callable is finalized.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object insertEmojis(final List<EmojiEntity> emojis,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list is inserted in one transaction, so a failure part way rolls back every
          // row of this call.
          __insertionAdapterOfEmojiEntity.insert(emojis);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }
}

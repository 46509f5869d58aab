/*
 * Keeps a local cache of skill icons grouped by category in two tables, skill_icon_category and
 * skill_icon_info, joined by the category string. getCategoriesWithIcons loads every category row,
 * gathers their names and then loads every icon whose category is in that set with one IN query.
 * It groups the icons by category in a HashMap and builds one SkillIconCategoryWithIcons per
 * category, all inside a single transaction so both reads see the same data. Saves use INSERT OR
 * REPLACE adapters over whole lists, and the two deletes clear each table separately; nothing here
 * deletes icons when their category goes.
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

import com.torlavel.social.data.local.entities.SkillIconCategoryEntity;
import com.torlavel.social.data.local.entities.SkillIconCategoryWithIcons;
import com.torlavel.social.data.local.entities.SkillIconInfoEntity;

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
public final class SkillIconCacheDao_Impl implements SkillIconCacheDao {
  private final RoomDatabase __db;

  // Reused for every saveCategories call; writes one category row per list element.
  private final EntityInsertionAdapter<SkillIconCategoryEntity> __insertionAdapterOfSkillIconCategoryEntity;

  // Reused for every saveIcons call; each icon row carries the category string that later links it
  // to its parent.
  private final EntityInsertionAdapter<SkillIconInfoEntity> __insertionAdapterOfSkillIconInfoEntity;

  public SkillIconCacheDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSkillIconCategoryEntity = new EntityInsertionAdapter<SkillIconCategoryEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // A category that already exists is replaced rather than rejected, so saving the same list
        // twice leaves one row per category.
        return "INSERT OR REPLACE INTO `skill_icon_category` (`category`) VALUES (?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SkillIconCategoryEntity entity) {
        statement.bindString(1, entity.getCategory());
      }
    };
    this.__insertionAdapterOfSkillIconInfoEntity = new EntityInsertionAdapter<SkillIconInfoEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Bind positions follow this column order. The category in position 3 is the link that the
        // relation query later groups on.
        return "INSERT OR REPLACE INTO `skill_icon_info` (`iconName`,`iconUrl`,`category`) VALUES (?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SkillIconInfoEntity entity) {
        statement.bindString(1, entity.getIconName());
        statement.bindString(2, entity.getIconUrl());
        statement.bindString(3, entity.getCategory());
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object getCategoriesWithIcons(final Continuation<? super List<SkillIconCategoryWithIcons>> $completion) {
    final String _sql = "SELECT * FROM skill_icon_category";
    // No arguments are bound; the statement is returned to the pool in the inner finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // true runs the read in a transaction, because it issues two queries, categories and then
    // icons, that must see one consistent state.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<List<SkillIconCategoryWithIcons>>() {
      @Override
      @NonNull
      public List<SkillIconCategoryWithIcons> call() throws Exception {
        __db.beginTransaction();
        try {
          // The cursor is read fully into _parents before the child query runs, so the two cursors
          // are never open at once.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final List<SkillIconCategoryEntity> _parents = new ArrayList<SkillIconCategoryEntity>();
            while (_cursor.moveToNext()) {
              _parents.add(__entityCursorConverter_SkillIconCategoryEntity(_cursor));
            }
            // Keys follow the order of the category rows. An empty table gives an empty key list,
            // which makes the relation fetch return an empty map without querying.
            final List<String> _keys = new ArrayList<String>();
            for (SkillIconCategoryEntity _parent : _parents) {
              _keys.add(_parent.getCategory());
            }
            // One query fetches the icons for every category at once, rather than one query per
            // category.
            final Map<String, List<SkillIconInfoEntity>> _children = __fetchRelationshipskill_icon_info(_keys);
            final List<SkillIconCategoryWithIcons> _result = new ArrayList<SkillIconCategoryWithIcons>(_parents.size());
            for (SkillIconCategoryEntity _parent : _parents) {
              // A category with no icons has no map entry, so it gets a fresh empty list instead
              // of null. For example, with categories A and B and icons x and y both in A, A gets
              // [x, y] and B gets [].
              final List<SkillIconInfoEntity> _rel = _children.get(_parent.getCategory());
              _result.add(new SkillIconCategoryWithIcons(_parent, _rel == null ? new ArrayList<SkillIconInfoEntity>() : _rel));
            }
            // Marked successful only after both reads finish; an exception before this point ends
            // the transaction without committing, which for pure reads just releases it.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            // The statement is released here and not after the transaction ends, and each call
            // acquired its own instance.
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object saveCategories(final List<SkillIconCategoryEntity> categories, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list is inserted inside one transaction. If any element fails, none of the
          // list is kept, and an empty list commits nothing.
          __insertionAdapterOfSkillIconCategoryEntity.insert(categories);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object saveIcons(final List<SkillIconInfoEntity> icons, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Icons are written independently of categories; an icon whose category has no row is
          // stored but never appears in getCategoriesWithIcons.
          __insertionAdapterOfSkillIconInfoEntity.insert(icons);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAllCategories(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final String _sql = "DELETE FROM skill_icon_category";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        __db.beginTransaction();
        try {
          // Only category rows are removed here. Icon rows stay until deleteAllIcons runs, so both
          // are called to empty the cache fully.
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
  public Object deleteAllIcons(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final String _sql = "DELETE FROM skill_icon_info";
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

  // The only column of a category row becomes the entity's single constructor argument.
  private SkillIconCategoryEntity __entityCursorConverter_SkillIconCategoryEntity(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
    final String _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
    return new SkillIconCategoryEntity(_tmpCategory);
  }

  private SkillIconInfoEntity __entityCursorConverter_SkillIconInfoEntity(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfIconName = CursorUtil.getColumnIndexOrThrow(_cursor, "iconName");
    final String _tmpIconName = _cursor.getString(_cursorIndexOfIconName);
    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
    final String _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
    final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
    final String _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
    return new SkillIconInfoEntity(_tmpIconName, _tmpIconUrl, _tmpCategory);
  }

  // Loads every icon whose category appears in _keys and groups them into a map from category
  // string to icons, in cursor order.
  private Map<String, List<SkillIconInfoEntity>> __fetchRelationshipskill_icon_info(@NonNull final List<String> _keys) {
    final Map<String, List<SkillIconInfoEntity>> _map = new HashMap<String, List<SkillIconInfoEntity>>();
    // An empty key list returns at once, because an IN () with no placeholders would not be valid
    // SQL.
    if (_keys.isEmpty()) {
      return _map;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM `skill_icon_info` WHERE `category` IN (");
    // Adds one ? per key, separated by commas. For three keys the SQL ends with IN (?,?,?), and
    // the statement is acquired with three argument slots to match.
    StringUtil.appendPlaceholders(_stringBuilder, _keys.size());
    _stringBuilder.append(")");
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _keys.size());
    int _argIndex = 1;
    for (String _item : _keys) {
      // Placeholders are filled 1-based, in the same order as _keys.
      _stmt.bindString(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      while (_cursor.moveToNext()) {
        final SkillIconInfoEntity _child = __entityCursorConverter_SkillIconInfoEntity(_cursor);
        // The first icon seen for a category creates its list, and later icons with that category
        // append to it. Icons for A, B, A yield A → [first, third] and B → [second].
        List<SkillIconInfoEntity> _list = _map.get(_child.getCategory());
        if (_list == null) {
          _list = new ArrayList<SkillIconInfoEntity>();
          _map.put(_child.getCategory(), _list);
        }
        _list.add(_child);
      }
      return _map;
    } finally {
      // The cursor and pooled statement are freed even when a row conversion throws.
      _cursor.close();
      _stmt.release();
    }
  }
}

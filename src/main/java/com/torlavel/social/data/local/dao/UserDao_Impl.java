/*
 * Reads and writes the local user profile, agent config, skill card and skill tables through one
 * RoomDatabase. Single writes are INSERT OR REPLACE adapters or compiled UPDATE and DELETE
 * statements, each run in its own transaction. Reads either run once, returning null when no row
 * matches, or come back as Flows that run again whenever one of their named tables changes. Skill
 * cards are joined to their skills through skillCardOwnerUserId: the card rows are read first,
 * then one IN query fetches every skill and groups it by owner. The compound methods run the
 * UserDao interface's default bodies inside withTransaction, so the DAO calls those bodies make
 * commit together.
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

import app.social.model.AgentColor;
import app.social.model.ContactInfo;
import app.social.model.Skill;
import app.social.model.SkillCard;
import com.torlavel.social.data.database.MessageConverters;
import com.torlavel.social.data.database.OtherConverters;
import com.torlavel.social.data.local.entities.AgentConfigEntity;
import com.torlavel.social.data.local.entities.SkillCardEntity;
import com.torlavel.social.data.local.entities.SkillCardWithSkills;
import com.torlavel.social.data.local.entities.SkillEntity;
import com.torlavel.social.data.local.entities.UserProfileEntity;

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
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  // Writes the whole profile row. Its bind method maps contactInfo through __otherConverters and
  // stores booleans as 1 or 0.
  private final EntityInsertionAdapter<UserProfileEntity> __insertionAdapterOfUserProfileEntity;

  // Writes skill rows. skillCardOwnerUserId in each row is the key the skill card relation groups
  // on.
  private final EntityInsertionAdapter<SkillEntity> __insertionAdapterOfSkillEntity;

  // Writes agent config rows. Its bind method maps the color through __messageConverters.
  private final EntityInsertionAdapter<AgentConfigEntity> __insertionAdapterOfAgentConfigEntity;

  private final EntityInsertionAdapter<SkillCardEntity> __insertionAdapterOfSkillCardEntity;

  // Supplies fromAgentColor and toAgentColor for the agent_configs color column, used when binding
  // and when reading.
  private final MessageConverters __messageConverters = new MessageConverters();

  // Supplies fromContactList and toContactList for the user_profiles contactInfo column, used when
  // binding and when reading.
  private final OtherConverters __otherConverters = new OtherConverters();

  public UserDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserProfileEntity = new EntityInsertionAdapter<UserProfileEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Nineteen columns and nineteen placeholders. bind fills them in this exact order, so a
        // column added here needs a matching bind call at the same position.
        return "INSERT OR REPLACE INTO `user_profiles` (`userID`,`gender`,`birthday`,`age`,`nickName`,`avatarUrl`,`signature`,`phoneNumber`,`isCurrentUser`,`contactInfo`,`nicknameUpdateTime`,`title`,`taraNum`,`isDefault`,`backgroundUrl`,`demand`,`isGuest`,`riskDisposition`,`ipLocation`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final UserProfileEntity entity) {
        statement.bindString(1, entity.getUserID());
        statement.bindLong(2, entity.getGender());
        statement.bindLong(3, entity.getBirthday());
        statement.bindLong(4, entity.getAge());
        statement.bindString(5, entity.getNickName());
        statement.bindString(6, entity.getAvatarUrl());
        statement.bindString(7, entity.getSignature());
        statement.bindString(8, entity.getPhoneNumber());
        // Booleans are stored as 1 or 0, and the cursor converter reads them back as != 0.
        statement.bindLong(9, entity.isCurrentUser() ? 1 : 0);
        final String _tmpContactInfo;
        // The contact list is turned into one string by the converter. A null result is bound as
        // SQL NULL, and on reading a NULL column the null string is handed to toContactList.
        _tmpContactInfo = __otherConverters.fromContactList(entity.getContactInfo());
        if (_tmpContactInfo == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, _tmpContactInfo);
        }
        statement.bindLong(11, entity.getNicknameUpdateTime());
        statement.bindString(12, entity.getTitle());
        statement.bindString(13, entity.getTaraNum());
        statement.bindLong(14, entity.isDefault() ? 1 : 0);
        if (entity.getBackgroundUrl() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getBackgroundUrl());
        }
        if (entity.getDemand() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getDemand());
        }
        statement.bindLong(17, entity.isGuest() ? 1 : 0);
        // riskDisposition is a nullable Integer: null is written as SQL NULL and any other value
        // as a long, and the reader keeps that difference.
        if (entity.getRiskDisposition() == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, entity.getRiskDisposition());
        }
        if (entity.getIpLocation() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getIpLocation());
        }
      }
    };
    this.__insertionAdapterOfSkillEntity = new EntityInsertionAdapter<SkillEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // A skill with the same key as an existing row replaces it entirely, including status,
        // isNew and skillOrder.
        return "INSERT OR REPLACE INTO `skills` (`skillId`,`skillName`,`skillDesc`,`skillIcon`,`status`,`isNew`,`skillCardOwnerUserId`,`skillOrder`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SkillEntity entity) {
        statement.bindString(1, entity.getSkillId());
        statement.bindString(2, entity.getSkillName());
        if (entity.getSkillDesc() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getSkillDesc());
        }
        if (entity.getSkillIcon() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSkillIcon());
        }
        statement.bindLong(5, entity.getStatus());
        statement.bindLong(6, entity.isNew() ? 1 : 0);
        statement.bindString(7, entity.getSkillCardOwnerUserId());
        statement.bindLong(8, entity.getSkillOrder());
      }
    };
    this.__insertionAdapterOfAgentConfigEntity = new EntityInsertionAdapter<AgentConfigEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `agent_configs` (`agentId`,`userId`,`agentType`,`avatarUrl`,`origAvatarUrl`,`color`,`introPrompt`,`questionPrompt`,`answerPrompt`,`demandPrompt`,`isCurrentUser`,`defaultBackgroundUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final AgentConfigEntity entity) {
        statement.bindString(1, entity.getAgentId());
        statement.bindString(2, entity.getUserId());
        statement.bindLong(3, entity.getAgentType());
        if (entity.getAvatarUrl() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getAvatarUrl());
        }
        if (entity.getOrigAvatarUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getOrigAvatarUrl());
        }
        final String _tmpColor;
        // The AgentColor value becomes a string through the converter; a null string becomes SQL
        // NULL in column 6.
        _tmpColor = __messageConverters.fromAgentColor(entity.getColor());
        if (_tmpColor == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmpColor);
        }
        if (entity.getIntroPrompt() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getIntroPrompt());
        }
        if (entity.getQuestionPrompt() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getQuestionPrompt());
        }
        if (entity.getAnswerPrompt() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getAnswerPrompt());
        }
        if (entity.getDemandPrompt() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getDemandPrompt());
        }
        statement.bindLong(11, entity.isCurrentUser() ? 1 : 0);
        if (entity.getDefaultBackgroundUrl() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getDefaultBackgroundUrl());
        }
      }
    };
    this.__insertionAdapterOfSkillCardEntity = new EntityInsertionAdapter<SkillCardEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // A second card for the same key replaces the earlier row, so skill card reads find at
        // most the latest one.
        return "INSERT OR REPLACE INTO `skill_cards` (`userId`,`title`,`skillCursor`,`total`,`color`,`processingRecordId`,`remainCount`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SkillCardEntity entity) {
        statement.bindString(1, entity.getUserId());
        statement.bindString(2, entity.getTitle());
        statement.bindString(3, entity.getSkillCursor());
        statement.bindLong(4, entity.getTotal());
        // color is bound as a plain string here, unlike the agent config color, which goes through
        // a converter.
        statement.bindString(5, entity.getColor());
        if (entity.getProcessingRecordId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getProcessingRecordId());
        }
        statement.bindLong(7, entity.getRemainCount());
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertOrUpdateUserProfile(final UserProfileEntity profile, final Continuation<? super Unit> $completion) {
    // The interface's default body runs inside withTransaction, so any reads and writes it makes
    // through this DAO are atomic.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> UserDao.DefaultImpls.insertOrUpdateUserProfile(UserDao_Impl.this, profile, __cont), $completion);
  }

  @Override
  public Object replaceUserProfile(final UserProfileEntity profile, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole row is replaced, so fields the caller leaves at defaults overwrite what was
          // stored before.
          __insertionAdapterOfUserProfileEntity.insert(profile);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAllSkills(final List<SkillEntity> skills, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The list is written in one transaction: all skills are saved, or none are when one
          // fails.
          __insertionAdapterOfSkillEntity.insert(skills);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertOrUpdateAgentConfig(final AgentConfigEntity config, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // An existing config with the same key is replaced wholesale, including its
          // isCurrentUser flag.
          __insertionAdapterOfAgentConfigEntity.insert(config);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object clearCurrentUsers(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Clears the current flag on every profile, so no row is current until another write sets
        // it again.
        final String _sql = "UPDATE user_profiles SET isCurrentUser = 0 WHERE isCurrentUser = 1";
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
  public Object clearCurrentAgents(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Clears isCurrentUser on every agent config, of any agentType.
        final String _sql = "UPDATE agent_configs SET isCurrentUser = 0 WHERE isCurrentUser = 1";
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
  public Object upsertAndSetCurrentUser(final UserProfileEntity userProfile, final Continuation<? super Unit> $completion) {
    // The default body runs in one transaction, so a clear followed by a set leaves no moment
    // where another reader sees the state between them.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> UserDao.DefaultImpls.upsertAndSetCurrentUser(UserDao_Impl.this, userProfile, __cont), $completion);
  }

  @Override
  public Object upsertAndSetCurrentAgent(final AgentConfigEntity agentConfig, final Continuation<? super Unit> $completion) {
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> UserDao.DefaultImpls.upsertAndSetCurrentAgent(UserDao_Impl.this, agentConfig, __cont), $completion);
  }

  @Override
  public Object insertOrUpdateUserProfileForCurrentOwner(final UserProfileEntity profile, final String expectedOwnerUserId, final Continuation<? super Boolean> $completion) {
    // Returns the Boolean the default body produces. The comparison against expectedOwnerUserId
    // and the write it guards share one transaction, so the owner cannot change between check and
    // write.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> UserDao.DefaultImpls.insertOrUpdateUserProfileForCurrentOwner(UserDao_Impl.this, profile, expectedOwnerUserId, __cont), $completion);
  }

  @Override
  public Object getUserProfile(final String userId, final Continuation<? super UserProfileEntity> $completion) {
    // LIMIT 1 together with moveToFirst gives null when the id has no row.
    final String _sql = "SELECT * FROM user_profiles WHERE userID = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UserProfileEntity>() {
      @Override
      @Nullable
      public UserProfileEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final UserProfileEntity _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_UserProfileEntity(_cursor);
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
  public Object getAgentConfigByUserId(final String userId, final int type, final Continuation<? super AgentConfigEntity> $completion) {
    // Matches on both the user id and the agent type. Several rows per user can exist with
    // different types, and this returns at most one.
    final String _sql = "SELECT * FROM agent_configs WHERE userId = ? AND agentType = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex++;
    _statement.bindLong(_argIndex, type);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AgentConfigEntity>() {
      @Override
      @Nullable
      public AgentConfigEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final AgentConfigEntity _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_AgentConfigEntity(_cursor);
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
  public Object getAgentConfigByAgentId(final String agentId, final Continuation<? super AgentConfigEntity> $completion) {
    final String _sql = "SELECT * FROM agent_configs WHERE agentId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, agentId);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AgentConfigEntity>() {
      @Override
      @Nullable
      public AgentConfigEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final AgentConfigEntity _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_AgentConfigEntity(_cursor);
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
  public Object getAgentConfigById(final String agentId, final Continuation<? super AgentConfigEntity> $completion) {
    // Runs the same query as getAgentConfigByAgentId and returns the same result.
    final String _sql = "SELECT * FROM agent_configs WHERE agentId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, agentId);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AgentConfigEntity>() {
      @Override
      @Nullable
      public AgentConfigEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final AgentConfigEntity _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_AgentConfigEntity(_cursor);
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
  public Object getCurrentAgentConfig(final Continuation<? super AgentConfigEntity> $completion) {
    // Returns the one agent config flagged current whose agentType is 2. A current config of any
    // other type is never returned here.
    final String _sql = "SELECT * FROM agent_configs WHERE isCurrentUser = 1 AND agentType = 2 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<AgentConfigEntity>() {
      @Override
      @Nullable
      public AgentConfigEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final AgentConfigEntity _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_AgentConfigEntity(_cursor);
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
  public Object getCurrentUserProfile(final Continuation<? super UserProfileEntity> $completion) {
    // When several profiles carry isCurrentUser = 1, LIMIT 1 returns whichever row SQLite yields
    // first, with no ORDER BY to settle which.
    final String _sql = "SELECT * FROM user_profiles WHERE isCurrentUser = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UserProfileEntity>() {
      @Override
      @Nullable
      public UserProfileEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final UserProfileEntity _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_UserProfileEntity(_cursor);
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
  public Flow<UserProfileEntity> getUserProfileFlow(final String userId) {
    final String _sql = "SELECT * FROM user_profiles WHERE userID = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex++;
    // The Flow runs the query once on collection and again whenever user_profiles changes,
    // emitting null while no row matches.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"user_profiles"}, new Callable<UserProfileEntity>() {
      @Override
      @Nullable
      public UserProfileEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final UserProfileEntity _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_UserProfileEntity(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run. The statement stays bound for the following
          // runs and is returned to the pool only in finalize.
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
  public Flow<AgentConfigEntity> getAgentConfigByUserIdFlow(final String userId, final int type) {
    final String _sql = "SELECT * FROM agent_configs WHERE userId = ? AND agentType = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex++;
    _statement.bindLong(_argIndex, type);
    _argIndex++;
    // Watches the whole agent_configs table, so a change to any config, even one for another user,
    // re-runs this query.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"agent_configs"}, new Callable<AgentConfigEntity>() {
      @Override
      @Nullable
      public AgentConfigEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final AgentConfigEntity _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_AgentConfigEntity(_cursor);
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
  public Flow<AgentConfigEntity> getAgentConfigByAgentIdFlow(final String agentId) {
    final String _sql = "SELECT * FROM agent_configs WHERE agentId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, agentId);
    _argIndex++;
    return CoroutinesRoom.createFlow(__db, false, new String[] {"agent_configs"}, new Callable<AgentConfigEntity>() {
      @Override
      @Nullable
      public AgentConfigEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final AgentConfigEntity _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_AgentConfigEntity(_cursor);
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
  public Flow<UserProfileEntity> getCurrentUserFlow() {
    // Emits the current profile each time user_profiles changes, including null once
    // clearCurrentUsers has cleared every flag.
    final String _sql = "SELECT * FROM user_profiles WHERE isCurrentUser = 1 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    return CoroutinesRoom.createFlow(__db, false, new String[] {"user_profiles"}, new Callable<UserProfileEntity>() {
      @Override
      @Nullable
      public UserProfileEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final UserProfileEntity _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_UserProfileEntity(_cursor);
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
  public Flow<AgentConfigEntity> getCurrentAgentFlow() {
    // Uses the same filter as getCurrentAgentConfig, on isCurrentUser and agentType 2, but
    // re-emits on every change to agent_configs.
    final String _sql = "SELECT * FROM agent_configs WHERE isCurrentUser = 1 AND agentType = 2 LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    return CoroutinesRoom.createFlow(__db, false, new String[] {"agent_configs"}, new Callable<AgentConfigEntity>() {
      @Override
      @Nullable
      public AgentConfigEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final AgentConfigEntity _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_AgentConfigEntity(_cursor);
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
  public Object updateExistingAgentAvatar(final String agentId, final String userId, final int agentType, final String avatarUrl, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        // avatarUrl is bound twice, once as the new value and once for the guard at the end. When
        // the new URL is blank or whitespace, TRIM makes it empty, the WHERE fails and no row
        // changes: for "  " the result is 0.
        final String _sql = "UPDATE agent_configs SET avatarUrl = ? WHERE agentId = ? AND userId = ? AND agentType = ? AND TRIM(?) != ''";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        _statement.bindString(_argIndex, avatarUrl);
        _argIndex++;
        _statement.bindString(_argIndex, agentId);
        _argIndex++;
        _statement.bindString(_argIndex, userId);
        _argIndex++;
        // Argument order follows the placeholders: avatarUrl, agentId, userId, agentType, then
        // avatarUrl again.
        _statement.bindLong(_argIndex, agentType);
        _argIndex++;
        _statement.bindString(_argIndex, avatarUrl);
        _argIndex++;
        __db.beginTransaction();
        try {
          // Returns the number of rows changed. 0 means no config matched all three keys or the
          // URL was blank, and the caller can use that to tell a missing row from an update.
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
  public Object clearAllUsers(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Removes every profile, current or not. Skill cards, skills and agent configs are left in
        // place.
        final String _sql = "DELETE FROM user_profiles";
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
  public Object clearAllAgents(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final String _sql = "DELETE FROM agent_configs";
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
  public Object deleteAgentConfigById(final String agentId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Deletes only the config with this id; an id with no row is a no-op.
        final String _sql = "DELETE FROM agent_configs WHERE agentId = ?";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        _statement.bindString(_argIndex, agentId);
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
  public Flow<SkillCardWithSkills> getSkillCardWithSkills(final String userId) {
    // There is no LIMIT here. All matching card rows are read, and only the first becomes the
    // result.
    final String _sql = "SELECT * FROM skill_cards WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex++;
    // Watches both skills and skill_cards, so editing a skill or the card re-emits the combined
    // value. true wraps each run in a transaction so the card and skill reads agree.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"skills", "skill_cards"}, new Callable<SkillCardWithSkills>() {
      @Override
      @Nullable
      public SkillCardWithSkills call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final List<SkillCardEntity> _parents = new ArrayList<SkillCardEntity>();
            while (_cursor.moveToNext()) {
              _parents.add(__entityCursorConverter_SkillCardEntity(_cursor));
            }
            // Every card row has the same userId as the argument, so with more than one row this
            // list holds repeats of one id, and the IN query returns each matching skill once.
            final List<String> _keys = new ArrayList<String>();
            for (SkillCardEntity _parent : _parents) {
              _keys.add(_parent.getUserId());
            }
            final Map<String, List<SkillEntity>> _children = __fetchRelationshipskills(_keys);
            final SkillCardWithSkills _result;
            // When there are no card rows the Flow emits null, even if skills for this user exist.
            if (!_parents.isEmpty()) {
              final SkillCardEntity _parent = _parents.get(0);
              final List<SkillEntity> _rel = _children.get(_parent.getUserId());
              // A card with no skills gets an empty list rather than null. Skills keep the order
              // the cursor returned them, since no ORDER BY on skillOrder is applied.
              _result = new SkillCardWithSkills(_parent, _rel == null ? new ArrayList<SkillEntity>() : _rel);
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            // The statement is not released here because the Flow may run call again; finalize
            // frees it.
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getSkillCardWithSkillsSnapshot(final String userId, final Continuation<? super SkillCardWithSkills> $completion) {
    final String _sql = "SELECT * FROM skill_cards WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex++;
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // A one-time read of the same card and skills as getSkillCardWithSkills, in one transaction,
    // releasing the statement at the end of this single run.
    return CoroutinesRoom.execute(__db, true, _cancellationSignal, new Callable<SkillCardWithSkills>() {
      @Override
      @Nullable
      public SkillCardWithSkills call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final List<SkillCardEntity> _parents = new ArrayList<SkillCardEntity>();
            while (_cursor.moveToNext()) {
              _parents.add(__entityCursorConverter_SkillCardEntity(_cursor));
            }
            final List<String> _keys = new ArrayList<String>();
            for (SkillCardEntity _parent : _parents) {
              _keys.add(_parent.getUserId());
            }
            final Map<String, List<SkillEntity>> _children = __fetchRelationshipskills(_keys);
            final SkillCardWithSkills _result;
            if (!_parents.isEmpty()) {
              final SkillCardEntity _parent = _parents.get(0);
              final List<SkillEntity> _rel = _children.get(_parent.getUserId());
              _result = new SkillCardWithSkills(_parent, _rel == null ? new ArrayList<SkillEntity>() : _rel);
            } else {
              _result = null;
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
            _statement.release();
          }
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateTitleForUser(final String userId, final String title, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Updates the title on every card row for this user; no row matching leaves the table as
        // it is and raises no error.
        final String _sql = "UPDATE skill_cards SET title = ? WHERE userId = ?";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        _statement.bindString(_argIndex, title);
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
  public Object updateProcessingRecordIdForUser(final String userId, final String processingRecordId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final String _sql = "UPDATE skill_cards SET processingRecordId = ? WHERE userId = ?";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        // bindString is used without a null branch, so this method only ever writes a value, never
        // NULL.
        _statement.bindString(_argIndex, processingRecordId);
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
  public Object updateUserProfileDemand(final String userId, final String demand, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // SQLite matches column names regardless of case, so userId here reaches the userID column
        // declared for user_profiles.
        final String _sql = "UPDATE user_profiles SET demand = ? WHERE userId = ?";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        _statement.bindString(_argIndex, demand);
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
  public Object insertSkillCard(final SkillCardEntity skillCard, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Replaces any earlier card under the same key; the skills rows are left as they were.
          __insertionAdapterOfSkillCardEntity.insert(skillCard);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteSkillsForUser(final String userId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Deletes every skill whose owner matches, leaving the card row; deleteSkillCardForUser
        // removes the card itself.
        final String _sql = "DELETE FROM skills WHERE skillCardOwnerUserId = ?";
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
  public Object deleteSkillCardForUser(final String userId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final String _sql = "DELETE FROM skill_cards WHERE userId = ?";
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
  public Object refreshSkillCardWithSkills(final String userId, final SkillCard skillCard, final List<Skill> extraSkills, final Continuation<? super Unit> $completion) {
    // The default body runs in one transaction, so its changes to the card and its skills are seen
    // by the Flow observers together or not at all.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> UserDao.DefaultImpls.refreshSkillCardWithSkills(UserDao_Impl.this, userId, skillCard, extraSkills, __cont), $completion);
  }

  @Override
  public Object updateRemainForUser(final String userId, final int total, final int remain, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // total and remainCount are set together in one statement, so a reader never sees one
        // updated without the other.
        final String _sql = "UPDATE skill_cards SET total = ?, remainCount = ? WHERE userId = ?";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, total);
        _argIndex++;
        _statement.bindLong(_argIndex, remain);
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
  public Object updateSkillDetails(final String skillId, final String skillName, final String skillDesc, final String skillIcon, final int skillOrder, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Rewrites name, description, icon and order only. status, isNew and the owner are not
        // touched, and an unknown skillId changes nothing.
        final String _sql = "UPDATE skills SET skillName = ?, skillDesc = ?, skillIcon = ?, skillOrder = ? WHERE skillId = ?";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        _statement.bindString(_argIndex, skillName);
        _argIndex++;
        // A null description or icon is written as SQL NULL and clears the stored value rather
        // than keeping it.
        if (skillDesc == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, skillDesc);
        }
        _argIndex++;
        if (skillIcon == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, skillIcon);
        }
        _argIndex++;
        _statement.bindLong(_argIndex, skillOrder);
        _argIndex++;
        _statement.bindString(_argIndex, skillId);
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
  public Object updateSkillStatus(final String skillId, final int status, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Changes the status of one skill by id; observers of getSkillCardWithSkills re-emit
        // because skills is one of their watched tables.
        final String _sql = "UPDATE skills SET status = ? WHERE skillId = ?";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, status);
        _argIndex++;
        _statement.bindString(_argIndex, skillId);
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
  public Object deleteSkillById(final String skillId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final String _sql = "DELETE FROM skills WHERE skillId = ?";
        final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
        int _argIndex = 1;
        _statement.bindString(_argIndex, skillId);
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
  public Object batchUpdateOrDeleteSkills(final List<Skill> skills, final Continuation<? super Unit> $completion) {
    // The whole list is processed by the default body inside one transaction; if any step throws,
    // none of the updates or deletes are kept.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> UserDao.DefaultImpls.batchUpdateOrDeleteSkills(UserDao_Impl.this, skills, __cont), $completion);
  }

  @Override
  public Object updateSkillDeleteStatus(final String userId, final Skill skill, final int total, final int remain, final Continuation<? super Unit> $completion) {
    // The skill change and the card's total and remain counts are applied by the default body in
    // one transaction, so counts and skills stay consistent.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> UserDao.DefaultImpls.updateSkillDeleteStatus(UserDao_Impl.this, userId, skill, total, remain, __cont), $completion);
  }

  static Object invokeUpdateProfileForCurrentOwner(final UserDao_Impl dao, final UserProfileEntity profile, final String expectedOwnerUserId, final Continuation<? super Boolean> $completion) {
    // Calls the default body directly, without withTransaction. It runs in whatever transaction
    // the caller already holds, or none.
    return UserDao.DefaultImpls.insertOrUpdateUserProfileForCurrentOwner(dao, profile, expectedOwnerUserId, $completion);
  }

  // Reads every column by name, so SELECT * column order does not matter. Nullable columns are
  // checked with isNull first, and the rest are read directly.
  private UserProfileEntity __entityCursorConverter_UserProfileEntity(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
    final String _tmpUserID = _cursor.getString(_cursorIndexOfUserID);
    final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
    final int _tmpGender = _cursor.getInt(_cursorIndexOfGender);
    final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
    final long _tmpBirthday = _cursor.getLong(_cursorIndexOfBirthday);
    final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
    final int _tmpAge = _cursor.getInt(_cursorIndexOfAge);
    final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
    final String _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
    final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
    final String _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
    final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
    final String _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
    final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
    final String _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
    final int _cursorIndexOfIsCurrentUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrentUser");
    // Any non-zero stored value reads back as true, matching the 1 or 0 that bind writes.
    final boolean _tmpIsCurrentUser = _cursor.getInt(_cursorIndexOfIsCurrentUser) != 0;
    final int _cursorIndexOfContactInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contactInfo");
    final String _tmpContactInfo_1;
    if (_cursor.isNull(_cursorIndexOfContactInfo)) {
      _tmpContactInfo_1 = null;
    } else {
      _tmpContactInfo_1 = _cursor.getString(_cursorIndexOfContactInfo);
    }
    final List<ContactInfo> _tmpContactInfo;
    // The converter gets null when the column is SQL NULL, and turns the stored string back into
    // the contact list otherwise.
    _tmpContactInfo = __otherConverters.toContactList(_tmpContactInfo_1);
    final int _cursorIndexOfNicknameUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "nicknameUpdateTime");
    final long _tmpNicknameUpdateTime = _cursor.getLong(_cursorIndexOfNicknameUpdateTime);
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
    final int _cursorIndexOfTaraNum = CursorUtil.getColumnIndexOrThrow(_cursor, "taraNum");
    final String _tmpTaraNum = _cursor.getString(_cursorIndexOfTaraNum);
    final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
    final boolean _tmpIsDefault = _cursor.getInt(_cursorIndexOfIsDefault) != 0;
    final int _cursorIndexOfBackgroundUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundUrl");
    final String _tmpBackgroundUrl;
    if (_cursor.isNull(_cursorIndexOfBackgroundUrl)) {
      _tmpBackgroundUrl = null;
    } else {
      _tmpBackgroundUrl = _cursor.getString(_cursorIndexOfBackgroundUrl);
    }
    final int _cursorIndexOfDemand = CursorUtil.getColumnIndexOrThrow(_cursor, "demand");
    final String _tmpDemand;
    if (_cursor.isNull(_cursorIndexOfDemand)) {
      _tmpDemand = null;
    } else {
      _tmpDemand = _cursor.getString(_cursorIndexOfDemand);
    }
    final int _cursorIndexOfIsGuest = CursorUtil.getColumnIndexOrThrow(_cursor, "isGuest");
    final boolean _tmpIsGuest = _cursor.getInt(_cursorIndexOfIsGuest) != 0;
    final int _cursorIndexOfRiskDisposition = CursorUtil.getColumnIndexOrThrow(_cursor, "riskDisposition");
    final Integer _tmpRiskDisposition;
    if (_cursor.isNull(_cursorIndexOfRiskDisposition)) {
      _tmpRiskDisposition = null;
    } else {
      // A stored 0 gives Integer 0 and SQL NULL gives null, so the two are never confused.
      _tmpRiskDisposition = _cursor.getInt(_cursorIndexOfRiskDisposition);
    }
    final int _cursorIndexOfIpLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "ipLocation");
    final String _tmpIpLocation;
    if (_cursor.isNull(_cursorIndexOfIpLocation)) {
      _tmpIpLocation = null;
    } else {
      _tmpIpLocation = _cursor.getString(_cursorIndexOfIpLocation);
    }
    // Argument order must match the UserProfileEntity constructor, which is the same order as the
    // columns in the insert query.
    return new UserProfileEntity(_tmpUserID, _tmpGender, _tmpBirthday, _tmpAge, _tmpNickName, _tmpAvatarUrl, _tmpSignature, _tmpPhoneNumber, _tmpIsCurrentUser, _tmpContactInfo, _tmpNicknameUpdateTime, _tmpTitle, _tmpTaraNum, _tmpIsDefault, _tmpBackgroundUrl, _tmpDemand, _tmpIsGuest, _tmpRiskDisposition, _tmpIpLocation);
  }

  private AgentConfigEntity __entityCursorConverter_AgentConfigEntity(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfAgentId = CursorUtil.getColumnIndexOrThrow(_cursor, "agentId");
    final String _tmpAgentId = _cursor.getString(_cursorIndexOfAgentId);
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
    final String _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
    final int _cursorIndexOfAgentType = CursorUtil.getColumnIndexOrThrow(_cursor, "agentType");
    final int _tmpAgentType = _cursor.getInt(_cursorIndexOfAgentType);
    final int _cursorIndexOfAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "avatarUrl");
    final String _tmpAvatarUrl;
    if (_cursor.isNull(_cursorIndexOfAvatarUrl)) {
      _tmpAvatarUrl = null;
    } else {
      _tmpAvatarUrl = _cursor.getString(_cursorIndexOfAvatarUrl);
    }
    final int _cursorIndexOfOrigAvatarUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "origAvatarUrl");
    final String _tmpOrigAvatarUrl;
    if (_cursor.isNull(_cursorIndexOfOrigAvatarUrl)) {
      _tmpOrigAvatarUrl = null;
    } else {
      _tmpOrigAvatarUrl = _cursor.getString(_cursorIndexOfOrigAvatarUrl);
    }
    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
    final String _tmpColor_1;
    if (_cursor.isNull(_cursorIndexOfColor)) {
      _tmpColor_1 = null;
    } else {
      _tmpColor_1 = _cursor.getString(_cursorIndexOfColor);
    }
    final AgentColor _tmpColor;
    // The nullable color string is turned back into an AgentColor by the same converter class that
    // wrote it.
    _tmpColor = __messageConverters.toAgentColor(_tmpColor_1);
    final int _cursorIndexOfIntroPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "introPrompt");
    final String _tmpIntroPrompt;
    if (_cursor.isNull(_cursorIndexOfIntroPrompt)) {
      _tmpIntroPrompt = null;
    } else {
      _tmpIntroPrompt = _cursor.getString(_cursorIndexOfIntroPrompt);
    }
    final int _cursorIndexOfQuestionPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "questionPrompt");
    final String _tmpQuestionPrompt;
    if (_cursor.isNull(_cursorIndexOfQuestionPrompt)) {
      _tmpQuestionPrompt = null;
    } else {
      _tmpQuestionPrompt = _cursor.getString(_cursorIndexOfQuestionPrompt);
    }
    final int _cursorIndexOfAnswerPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "answerPrompt");
    final String _tmpAnswerPrompt;
    if (_cursor.isNull(_cursorIndexOfAnswerPrompt)) {
      _tmpAnswerPrompt = null;
    } else {
      _tmpAnswerPrompt = _cursor.getString(_cursorIndexOfAnswerPrompt);
    }
    final int _cursorIndexOfDemandPrompt = CursorUtil.getColumnIndexOrThrow(_cursor, "demandPrompt");
    final String _tmpDemandPrompt;
    if (_cursor.isNull(_cursorIndexOfDemandPrompt)) {
      _tmpDemandPrompt = null;
    } else {
      _tmpDemandPrompt = _cursor.getString(_cursorIndexOfDemandPrompt);
    }
    final int _cursorIndexOfIsCurrentUser = CursorUtil.getColumnIndexOrThrow(_cursor, "isCurrentUser");
    final boolean _tmpIsCurrentUser = _cursor.getInt(_cursorIndexOfIsCurrentUser) != 0;
    final int _cursorIndexOfDefaultBackgroundUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultBackgroundUrl");
    final String _tmpDefaultBackgroundUrl;
    if (_cursor.isNull(_cursorIndexOfDefaultBackgroundUrl)) {
      _tmpDefaultBackgroundUrl = null;
    } else {
      _tmpDefaultBackgroundUrl = _cursor.getString(_cursorIndexOfDefaultBackgroundUrl);
    }
    // Twelve values in constructor order, matching the agent_configs insert column list.
    return new AgentConfigEntity(_tmpAgentId, _tmpUserId, _tmpAgentType, _tmpAvatarUrl, _tmpOrigAvatarUrl, _tmpColor, _tmpIntroPrompt, _tmpQuestionPrompt, _tmpAnswerPrompt, _tmpDemandPrompt, _tmpIsCurrentUser, _tmpDefaultBackgroundUrl);
  }

  private SkillCardEntity __entityCursorConverter_SkillCardEntity(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
    final String _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
    final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
    final int _cursorIndexOfSkillCursor = CursorUtil.getColumnIndexOrThrow(_cursor, "skillCursor");
    final String _tmpSkillCursor = _cursor.getString(_cursorIndexOfSkillCursor);
    final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
    final int _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
    final String _tmpColor = _cursor.getString(_cursorIndexOfColor);
    final int _cursorIndexOfProcessingRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "processingRecordId");
    final String _tmpProcessingRecordId;
    if (_cursor.isNull(_cursorIndexOfProcessingRecordId)) {
      _tmpProcessingRecordId = null;
    } else {
      _tmpProcessingRecordId = _cursor.getString(_cursorIndexOfProcessingRecordId);
    }
    final int _cursorIndexOfRemainCount = CursorUtil.getColumnIndexOrThrow(_cursor, "remainCount");
    final int _tmpRemainCount = _cursor.getInt(_cursorIndexOfRemainCount);
    // Reads the seven skill_cards columns; only processingRecordId can be null.
    return new SkillCardEntity(_tmpUserId, _tmpTitle, _tmpSkillCursor, _tmpTotal, _tmpColor, _tmpProcessingRecordId, _tmpRemainCount);
  }

  private SkillEntity __entityCursorConverter_SkillEntity(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfSkillId = CursorUtil.getColumnIndexOrThrow(_cursor, "skillId");
    final String _tmpSkillId = _cursor.getString(_cursorIndexOfSkillId);
    final int _cursorIndexOfSkillName = CursorUtil.getColumnIndexOrThrow(_cursor, "skillName");
    final String _tmpSkillName = _cursor.getString(_cursorIndexOfSkillName);
    final int _cursorIndexOfSkillDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "skillDesc");
    final String _tmpSkillDesc;
    if (_cursor.isNull(_cursorIndexOfSkillDesc)) {
      _tmpSkillDesc = null;
    } else {
      _tmpSkillDesc = _cursor.getString(_cursorIndexOfSkillDesc);
    }
    final int _cursorIndexOfSkillIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "skillIcon");
    final String _tmpSkillIcon;
    if (_cursor.isNull(_cursorIndexOfSkillIcon)) {
      _tmpSkillIcon = null;
    } else {
      _tmpSkillIcon = _cursor.getString(_cursorIndexOfSkillIcon);
    }
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
    final int _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
    final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
    final boolean _tmpIsNew = _cursor.getInt(_cursorIndexOfIsNew) != 0;
    final int _cursorIndexOfSkillCardOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "skillCardOwnerUserId");
    final String _tmpSkillCardOwnerUserId = _cursor.getString(_cursorIndexOfSkillCardOwnerUserId);
    final int _cursorIndexOfSkillOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "skillOrder");
    final int _tmpSkillOrder = _cursor.getInt(_cursorIndexOfSkillOrder);
    // Builds a skill including its owner id, which __fetchRelationshipskills then uses to group it
    // under its card.
    return new SkillEntity(_tmpSkillId, _tmpSkillName, _tmpSkillDesc, _tmpSkillIcon, _tmpStatus, _tmpIsNew, _tmpSkillCardOwnerUserId, _tmpSkillOrder);
  }

  // Loads every skill whose skillCardOwnerUserId is in _keys and groups them into a map from owner
  // id to skills, in cursor order.
  private Map<String, List<SkillEntity>> __fetchRelationshipskills(@NonNull final List<String> _keys) {
    final Map<String, List<SkillEntity>> _map = new HashMap<String, List<SkillEntity>>();
    // With no card rows there are no keys, and an IN () with no placeholders would not be valid
    // SQL, so the empty map is returned without a query.
    if (_keys.isEmpty()) {
      return _map;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM `skills` WHERE `skillCardOwnerUserId` IN (");
    // Adds one ? per key. For two keys the SQL becomes IN (?,?), matching the argument slots
    // acquired on the next line.
    StringUtil.appendPlaceholders(_stringBuilder, _keys.size());
    _stringBuilder.append(")");
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _keys.size());
    int _argIndex = 1;
    for (String _item : _keys) {
      _stmt.bindString(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      while (_cursor.moveToNext()) {
        final SkillEntity _child = __entityCursorConverter_SkillEntity(_cursor);
        // Skills are bucketed by owner id. Skills s1 and s2 owned by u1 give u1 → [s1, s2], and an
        // owner with no skills is absent from the map.
        List<SkillEntity> _list = _map.get(_child.getSkillCardOwnerUserId());
        if (_list == null) {
          _list = new ArrayList<SkillEntity>();
          _map.put(_child.getSkillCardOwnerUserId(), _list);
        }
        _list.add(_child);
      }
      return _map;
    } finally {
      // Cursor and statement are freed even when a row conversion throws partway through.
      _cursor.close();
      _stmt.release();
    }
  }
}

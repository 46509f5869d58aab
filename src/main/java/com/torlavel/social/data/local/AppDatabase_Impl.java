/*
 * Defines the concrete Room database behind AppDatabase. It declares thirty tables with their
 * keys, indexes and foreign keys, checks an opened file against that same layout, reports changes
 * on every table, and hands out one lazily built DAO for each of fifteen data areas. Room drives
 * every open through the helper built in createOpenHelper: a new file gets createAllTables and
 * then the onCreate callbacks, an upgrade runs migrations between onPreMigrate and
 * onValidateSchema, and each open ends in onOpen, which turns on foreign keys and starts the
 * invalidation tracker. The same table list appears in clearAllTables, createAllTables,
 * dropAllTables, onValidateSchema and createInvalidationTracker, so all five copies must change
 * together when a table is added, renamed or removed. All DAOs share this instance and its
 * connection, transaction and tracker state.
 */
package com.torlavel.social.data.local;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.torlavel.social.data.local.dao.CommonDao;
import com.torlavel.social.data.local.dao.CommonDao_Impl;
import com.torlavel.social.data.local.dao.ConversationDao;
import com.torlavel.social.data.local.dao.ConversationDao_Impl;
import com.torlavel.social.data.local.dao.ConversationHistoryCoverageDao;
import com.torlavel.social.data.local.dao.ConversationHistoryCoverageDao_Impl;
import com.torlavel.social.data.local.dao.ConversationProcessedNoticeDao;
import com.torlavel.social.data.local.dao.ConversationProcessedNoticeDao_Impl;
import com.torlavel.social.data.local.dao.DemandFeedDao;
import com.torlavel.social.data.local.dao.DemandFeedDao_Impl;
import com.torlavel.social.data.local.dao.DiscoverRecommendCacheDao;
import com.torlavel.social.data.local.dao.DiscoverRecommendCacheDao_Impl;
import com.torlavel.social.data.local.dao.EmojiDao;
import com.torlavel.social.data.local.dao.EmojiDao_Impl;
import com.torlavel.social.data.local.dao.MomentDao;
import com.torlavel.social.data.local.dao.MomentDao_Impl;
import com.torlavel.social.data.local.dao.MomentFeedDao;
import com.torlavel.social.data.local.dao.MomentFeedDao_Impl;
import com.torlavel.social.data.local.dao.NotificationDao;
import com.torlavel.social.data.local.dao.NotificationDao_Impl;
import com.torlavel.social.data.local.dao.OsDao;
import com.torlavel.social.data.local.dao.OsDao_Impl;
import com.torlavel.social.data.local.dao.OwnUserQrCacheDao;
import com.torlavel.social.data.local.dao.OwnUserQrCacheDao_Impl;
import com.torlavel.social.data.local.dao.SkillIconCacheDao;
import com.torlavel.social.data.local.dao.SkillIconCacheDao_Impl;
import com.torlavel.social.data.local.dao.TaraObservationDao;
import com.torlavel.social.data.local.dao.TaraObservationDao_Impl;
import com.torlavel.social.data.local.dao.UserDao;
import com.torlavel.social.data.local.dao.UserDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the abstract AppDatabase by supplying its open helper, invalidation tracker,
 * converter requirements and DAO accessors. The suppressed deprecation warnings cover calls such
 * as beginTransaction and endTransaction. RoomDatabase marks these deprecated, but clearAllTables
 * uses them to run its deletes as one manual transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Holds the single UserDao_Impl once userDao() has built it, and stays null before that. It is
  // volatile because userDao() reads it without holding the lock. Without volatile, a thread could
  // see a non-null reference to an object whose constructor writes were not yet visible to it.
  private volatile UserDao _userDao;

  // Filled once by emojiDao() and never reassigned after that. It is volatile for the same
  // lock-free read as _userDao.
  private volatile EmojiDao _emojiDao;

  // Filled once by osDao(). Its volatile read lets later callers skip the lock entirely.
  private volatile OsDao _osDao;

  // Filled once by momentDao(). Until the first call it stays null, and no MomentDao_Impl exists.
  private volatile MomentDao _momentDao;

  // Filled once by momentFeedDao(), which uses the same double-checked pattern as every DAO field
  // here.
  private volatile MomentFeedDao _momentFeedDao;

  // Filled once by commonDao(). It is volatile so the unlocked null check in the getter sees a
  // fully built object.
  private volatile CommonDao _commonDao;

  // Filled once by demandFeedDao(). It stays null until first use.
  private volatile DemandFeedDao _demandFeedDao;

  // Filled once by taraObservationDao(). It is written only inside the getter's synchronized
  // block.
  private volatile TaraObservationDao _taraObservationDao;

  // Filled once by skillIconCacheDao(). It is volatile for the getter's lock-free fast path.
  private volatile SkillIconCacheDao _skillIconCacheDao;

  // Filled once by conversationDao(). After that, every caller shares the one
  // ConversationDao_Impl.
  private volatile ConversationDao _conversationDao;

  // Filled once by conversationHistoryCoverageDao(). It stays null until first requested.
  private volatile ConversationHistoryCoverageDao _conversationHistoryCoverageDao;

  // Filled once by conversationProcessedNoticeDao(). It is written under the instance lock only.
  private volatile ConversationProcessedNoticeDao _conversationProcessedNoticeDao;

  // Filled once by ownUserQrCacheDao(). It is volatile so the unlocked read is safe to publish
  // through.
  private volatile OwnUserQrCacheDao _ownUserQrCacheDao;

  // Filled once by notificationDao(). It is never reset, so the same instance lives as long as the
  // database.
  private volatile NotificationDao _notificationDao;

  // Filled once by discoverRecommendCacheDao(), the last of the fifteen lazily built DAOs.
  private volatile DiscoverRecommendCacheDao _discoverRecommendCacheDao;

  // Empties every table while keeping the schema, the open connection and room_master_table. All
  // deletes run in one transaction, so either every table is cleared or, if any statement throws,
  // the rollback leaves every row in place. In that case the exception reaches the caller after
  // the checkpoint and VACUUM in the finally block have still been attempted. It blocks the
  // calling thread for the whole batch, checkpoint and VACUUM, so a large database makes this
  // slow.
  @Override
  @SuppressWarnings("deprecation")
  public void clearAllTables() {
    // RoomDatabase throws here when the call comes from the main thread, unless the builder
    // allowed main-thread queries. The check runs before any connection is opened or any row is
    // touched.
    super.assertNotMainThread();
    // Getting the writable database can itself run creation, migration and validation through the
    // callbacks below if the file has not been opened yet. So the first call may be slow, or may
    // fail with a schema error before any delete runs.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through RoomDatabase rather than on _db directly, so Room's own
      // bookkeeping sees it. The invalidation tracker is synced first, and the matching
      // super.endTransaction later lets observers of the emptied tables hear about the change once
      // the outermost transaction ends.
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // An unqualified DELETE removes every row. Tables are emptied in the order createAllTables
      // declares them. A table added there must also get a line here, or its rows survive a clear.
      _db.execSQL("DELETE FROM `user_profiles`");
      _db.execSQL("DELETE FROM `agent_configs`");
      _db.execSQL("DELETE FROM `os_status_list`");
      _db.execSQL("DELETE FROM `moments`");
      _db.execSQL("DELETE FROM `emojis`");
      // skill_cards is the parent of skills through skillCardOwnerUserId with ON DELETE CASCADE.
      // With foreign keys on, this delete also removes the skills rows that point at each card.
      // The next statement then empties whatever rows of skills remain.
      _db.execSQL("DELETE FROM `skill_cards`");
      _db.execSQL("DELETE FROM `skills`");
      _db.execSQL("DELETE FROM `urge_update_record`");
      _db.execSQL("DELETE FROM `user_relationship`");
      _db.execSQL("DELETE FROM `save_check_record`");
      _db.execSQL("DELETE FROM `session_update_record`");
      _db.execSQL("DELETE FROM `user_demand`");
      _db.execSQL("DELETE FROM `demand_feeds`");
      _db.execSQL("DELETE FROM `tara_observations`");
      // Same parent-before-child pairing as skill_cards and skills. Each skill_icon_info row
      // references a category here with ON DELETE CASCADE, so clearing categories also reaches
      // their icons.
      _db.execSQL("DELETE FROM `skill_icon_category`");
      _db.execSQL("DELETE FROM `skill_icon_info`");
      // conversation_list_items and conversation_messages have no foreign key between them. Their
      // rows are removed independently, and their relative order here does not matter.
      _db.execSQL("DELETE FROM `conversation_list_items`");
      _db.execSQL("DELETE FROM `conversation_messages`");
      _db.execSQL("DELETE FROM `conversation_quick_emoji_state`");
      _db.execSQL("DELETE FROM `conversation_history_coverage_segments`");
      _db.execSQL("DELETE FROM `conversation_processed_notices`");
      // The moment feed tables carry no foreign keys to moments or to each other. Each DELETE in
      // this group clears exactly its own table.
      _db.execSQL("DELETE FROM `moment_feed_cards`");
      _db.execSQL("DELETE FROM `moment_feed_filter_states`");
      _db.execSQL("DELETE FROM `moment_feed_page_states`");
      _db.execSQL("DELETE FROM `own_user_qr_cache`");
      _db.execSQL("DELETE FROM `interaction_notifications`");
      _db.execSQL("DELETE FROM `system_notifications`");
      _db.execSQL("DELETE FROM `notification_page_states`");
      // discover_recommend_snapshots owns discover_recommend_items through ownerUserId with ON
      // DELETE CASCADE. With foreign keys on, clearing the snapshots also clears their items, and
      // the following DELETE empties the child table in any case.
      _db.execSQL("DELETE FROM `discover_recommend_snapshots`");
      _db.execSQL("DELETE FROM `discover_recommend_items`");
      // Marks the batch for commit only after every DELETE above has succeeded. If any execSQL
      // throws, this line is skipped, and endTransaction rolls every delete back.
      super.setTransactionSuccessful();
    } finally {
      // Commits or rolls back this level of the transaction. If the caller already held a
      // transaction on this connection, this only closes the nested level, and the real commit
      // happens later in the caller's code. That is why the VACUUM below first checks
      // inTransaction.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. So it runs only when the endTransaction above
      // closed the last open level on this connection; otherwise the clear finishes without
      // compacting the file.
      if (!_db.inTransaction()) {
        // Rebuilds the database file so the pages freed by the deletes go back to the file system.
        // Without it, the emptied database keeps its old size on disk.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Builds the SupportSQLiteOpenHelper that Room uses for its connections. It wraps the schema
  // callbacks below in a RoomOpenHelper, so create, upgrade, downgrade and open all pass through
  // the identity check and schema validation defined here. Room calls this while initialising the
  // database with the builder's configuration, and the returned helper owns the database file from
  // then on.
  @Override
  @NonNull
  public SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The Delegate receives 89, the schema version Room compares with the version stored in the
    // file to decide whether to create, migrate or simply open. The two strings passed after the
    // delegate are the identity hash and a legacy form that Room also accepts. The first must
    // equal what createAllTables writes into room_master_table; a mismatch on open aborts with an
    // integrity error instead of reading a file whose layout may differ.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(89) {
      // Creates the full schema on an empty file, and again after dropAllTables during a
      // destructive migration. Every statement uses IF NOT EXISTS, so running over tables that
      // already exist leaves them and their rows untouched instead of failing. It never alters an
      // existing table whose columns differ; onValidateSchema is what catches that.
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // user_profiles is keyed by userID alone, so a second row with the same userID conflicts
        // with the first. Column names, including the capital D in userID, must match the Column
        // entries in onValidateSchema exactly, or validation reports a mismatch.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_profiles` (`userID` TEXT NOT NULL, `gender` INTEGER NOT NULL, `birthday` INTEGER NOT NULL, `age` INTEGER NOT NULL, `nickName` TEXT NOT NULL, `avatarUrl` TEXT NOT NULL, `signature` TEXT NOT NULL, `phoneNumber` TEXT NOT NULL, `isCurrentUser` INTEGER NOT NULL, `contactInfo` TEXT, `nicknameUpdateTime` INTEGER NOT NULL, `title` TEXT NOT NULL, `taraNum` TEXT NOT NULL, `isDefault` INTEGER NOT NULL, `backgroundUrl` TEXT, `demand` TEXT, `isGuest` INTEGER NOT NULL, `riskDisposition` INTEGER, `ipLocation` TEXT, PRIMARY KEY(`userID`))");
        // agent_configs is keyed by agentId. Its userId column has no index and no foreign key, so
        // several agent rows may share one userId, and nothing in the schema ties them to
        // user_profiles.
        db.execSQL("CREATE TABLE IF NOT EXISTS `agent_configs` (`agentId` TEXT NOT NULL, `userId` TEXT NOT NULL, `agentType` INTEGER NOT NULL, `avatarUrl` TEXT, `origAvatarUrl` TEXT, `color` TEXT, `introPrompt` TEXT, `questionPrompt` TEXT, `answerPrompt` TEXT, `demandPrompt` TEXT, `isCurrentUser` INTEGER NOT NULL, `defaultBackgroundUrl` TEXT, PRIMARY KEY(`agentId`))");
        // os_status_list is keyed by osId. Only os and userInteractionType may be null; an insert
        // that leaves any other column empty is rejected by SQLite.
        db.execSQL("CREATE TABLE IF NOT EXISTS `os_status_list` (`osId` TEXT NOT NULL, `statusName` TEXT NOT NULL, `statusImgUrl` TEXT NOT NULL, `osType` INTEGER NOT NULL, `osTime` INTEGER NOT NULL, `os` TEXT, `userInteractionType` INTEGER, PRIMARY KEY(`osId`))");
        // moments is keyed by momentId. The three single-column indexes that follow let lookups or
        // ordering by contextId, topWeight or createTime avoid scanning the whole table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `moments` (`momentId` TEXT NOT NULL, `contextId` TEXT NOT NULL, `userId` TEXT NOT NULL, `status` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `state` TEXT NOT NULL, `images` TEXT, `text` TEXT, `topWeight` INTEGER, `interactionStatus` TEXT, `riskDisposition` INTEGER, PRIMARY KEY(`momentId`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_moments_contextId` ON `moments` (`contextId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_moments_topWeight` ON `moments` (`topWeight`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_moments_createTime` ON `moments` (`createTime`)");
        // Every emojis column is NOT NULL, so an insert with any field missing fails rather than
        // storing a partial emoji.
        db.execSQL("CREATE TABLE IF NOT EXISTS `emojis` (`emojiId` TEXT NOT NULL, `name` TEXT NOT NULL, `emojiUrl` TEXT NOT NULL, `quickReply` INTEGER NOT NULL, PRIMARY KEY(`emojiId`))");
        // skill_cards holds at most one row per userId. It is the parent side of the foreign key
        // declared on skills.
        db.execSQL("CREATE TABLE IF NOT EXISTS `skill_cards` (`userId` TEXT NOT NULL, `title` TEXT NOT NULL, `skillCursor` TEXT NOT NULL, `total` INTEGER NOT NULL, `color` TEXT NOT NULL, `processingRecordId` TEXT, `remainCount` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        // Each skills row names its card owner in skillCardOwnerUserId, which must match an
        // existing skill_cards.userId while foreign keys are on. Deleting a card deletes its
        // skills (ON DELETE CASCADE). Changing a card's userId is not carried over (ON UPDATE NO
        // ACTION), and fails the check if skills still point at the old value. Example: deleting
        // the skill_cards row for user A removes every skills row whose skillCardOwnerUserId is A.
        db.execSQL("CREATE TABLE IF NOT EXISTS `skills` (`skillId` TEXT NOT NULL, `skillName` TEXT NOT NULL, `skillDesc` TEXT, `skillIcon` TEXT, `status` INTEGER NOT NULL, `isNew` INTEGER NOT NULL, `skillCardOwnerUserId` TEXT NOT NULL, `skillOrder` INTEGER NOT NULL, PRIMARY KEY(`skillId`), FOREIGN KEY(`skillCardOwnerUserId`) REFERENCES `skill_cards`(`userId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexing the child column lets SQLite find the skills to cascade or check for one card
        // without a full scan of skills on every card delete.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_skills_skillCardOwnerUserId` ON `skills` (`skillCardOwnerUserId`)");
        // urge_update_record, save_check_record and session_update_record are each keyed by userId
        // alone, with one NOT NULL INTEGER beside it. So each holds at most one row per user, and
        // writing again for a user conflicts with the existing row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `urge_update_record` (`userId` TEXT NOT NULL, `lastUrgeTime` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        // user_relationship holds one row per userId. relationStage and displayText may be null;
        // addAddressBook and blackType may not.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_relationship` (`userId` TEXT NOT NULL, `addAddressBook` INTEGER NOT NULL, `blackType` INTEGER NOT NULL, `relationStage` INTEGER, `displayText` TEXT, PRIMARY KEY(`userId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `save_check_record` (`userId` TEXT NOT NULL, `lastCheckTime` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `session_update_record` (`userId` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        // user_demand holds one row per userId. images is TEXT NOT NULL, so whatever encoding is
        // used for images, an absent value must still be written as some string, not as null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_demand` (`userId` TEXT NOT NULL, `demand` TEXT NOT NULL, `desc` TEXT NOT NULL, `images` TEXT NOT NULL, `prompt` TEXT, `snapshotId` TEXT NOT NULL, `riskDisposition` INTEGER, `isActive` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        // demand_feeds is keyed by cardId. The unique index on the next line also limits the table
        // to one card per ownerUserId.
        db.execSQL("CREATE TABLE IF NOT EXISTS `demand_feeds` (`cardId` TEXT NOT NULL, `ownerUserId` TEXT NOT NULL, `recContent` TEXT NOT NULL, `draftMessage` TEXT NOT NULL, `batchId` TEXT NOT NULL, `expireTime` INTEGER NOT NULL, `insertTime` INTEGER NOT NULL, `cachedDemand` TEXT NOT NULL, `cachedDemandDesc` TEXT NOT NULL, `cachedDemandImages` TEXT NOT NULL, `cachedDemandSnapshotId` TEXT NOT NULL, `cachedDemandRiskDisposition` INTEGER, PRIMARY KEY(`cardId`))");
        // UNIQUE means a second row whose ownerUserId already exists is rejected even when its
        // cardId differs. Example: cards c1 and c2 for owner u1 cannot both be stored. Whether
        // writing c2 fails or replaces c1 depends on the conflict strategy the DAO insert uses.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_demand_feeds_ownerUserId` ON `demand_feeds` (`ownerUserId`)");
        // tara_observations is keyed by observationId. The two Json columns are nullable TEXT, and
        // all the INTEGER columns are NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tara_observations` (`observationId` TEXT NOT NULL, `observationType` INTEGER NOT NULL, `status` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `skillSuggestionJson` TEXT, `titleSuggestionJson` TEXT, PRIMARY KEY(`observationId`))");
        // skill_icon_category has a single column that is also its key, so a row only records that
        // a category name exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS `skill_icon_category` (`category` TEXT NOT NULL, PRIMARY KEY(`category`))");
        // Each skill_icon_info row must name an existing category while foreign keys are on.
        // Deleting that category deletes its icons through the cascade.
        db.execSQL("CREATE TABLE IF NOT EXISTS `skill_icon_info` (`iconName` TEXT NOT NULL, `iconUrl` TEXT NOT NULL, `category` TEXT NOT NULL, PRIMARY KEY(`iconName`), FOREIGN KEY(`category`) REFERENCES `skill_icon_category`(`category`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes the child column of the foreign key, for the same cascade and lookup reasons as
        // the skills index.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_skill_icon_info_category` ON `skill_icon_info` (`category`)");
        // conversation_list_items is keyed by itemId. last_inbox_event_time_ms is its only
        // snake_case column and its only column with a DEFAULT, so rows inserted without it get 0.
        // onValidateSchema expects the same default "0", so the DEFAULT clause must stay in both
        // places.
        db.execSQL("CREATE TABLE IF NOT EXISTS `conversation_list_items` (`itemId` TEXT NOT NULL, `inboxType` INTEGER NOT NULL, `parentItemId` TEXT, `sortTimeMs` INTEGER NOT NULL, `topWeight` INTEGER, `inboxState` INTEGER NOT NULL, `title` TEXT NOT NULL, `avatarUrls` TEXT NOT NULL, `avatarUrl` TEXT, `previewText` TEXT, `previewTimeMs` INTEGER, `timestampMs` INTEGER, `createTimeMs` INTEGER NOT NULL, `updateTimeMs` INTEGER NOT NULL, `sessionId` TEXT, `sessionKind` INTEGER, `readSeq` INTEGER, `lastSeq` INTEGER, `sessionLastSeq` INTEGER, `lastMsgId` TEXT, `lastMsgTimeMs` INTEGER, `unreadCount` INTEGER, `hasUnread` INTEGER, `userMsgCount` INTEGER, `membersJson` TEXT, `previewMessagesJson` TEXT, `entryUnreadCount` INTEGER, `entryHasUnread` INTEGER, `markedUnread` INTEGER, `localActionRevision` INTEGER NOT NULL, `localActionId` TEXT, `localActionType` INTEGER, `localActionSettled` INTEGER NOT NULL, `localActionBaseLastSeq` INTEGER NOT NULL, `hiddenAtSeq` INTEGER, `last_inbox_event_time_ms` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`itemId`))");
        // The single-column indexes on inboxType, parentItemId and sessionId each serve equality
        // filters on that column alone.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_conversation_list_items_inboxType` ON `conversation_list_items` (`inboxType`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_conversation_list_items_parentItemId` ON `conversation_list_items` (`parentItemId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_conversation_list_items_sessionId` ON `conversation_list_items` (`sessionId`)");
        // Composite index ordered topWeight, then sortTimeMs. It serves queries that filter or
        // sort on topWeight and then sortTimeMs, but not on sortTimeMs alone, because SQLite can
        // only use a leading prefix of an index's columns.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_conversation_list_items_topWeight_sortTimeMs` ON `conversation_list_items` (`topWeight`, `sortTimeMs`)");
        // conversation_messages is keyed by (sessionId, msgId) in that order, so the same msgId
        // can appear once in each session. seq is nullable, and emojiQuickReply has DEFAULT 0,
        // which onValidateSchema mirrors.
        db.execSQL("CREATE TABLE IF NOT EXISTS `conversation_messages` (`msgId` TEXT NOT NULL, `sessionId` TEXT NOT NULL, `seq` INTEGER, `senderId` TEXT NOT NULL, `senderType` INTEGER NOT NULL, `senderKind` TEXT NOT NULL, `senderDisplayName` TEXT, `messageType` INTEGER NOT NULL, `text` TEXT, `imageId` TEXT, `imageUrl` TEXT, `thumbUrl` TEXT, `imageWidth` INTEGER, `imageHeight` INTEGER, `localImageUri` TEXT, `remoteImageSourceConfirmed` INTEGER NOT NULL, `emojiId` TEXT, `emojiName` TEXT, `emojiUrl` TEXT, `cardId` TEXT, `cardType` INTEGER, `cardToolType` INTEGER, `cardToolName` TEXT, `cardToolCallId` TEXT, `cardIsTaraNetResult` INTEGER, `cardTaraNetAnswerCount` INTEGER, `cardTaraNetAnswersJson` TEXT, `cardTarotQuestion` TEXT, `cardTarotSpread` INTEGER, `cardTarotCardsJson` TEXT, `cardTaraActionText` TEXT, `cardTaraActionType` INTEGER, `cardShareJson` TEXT, `conveyedTitle` TEXT, `conveyedMessages` TEXT, `conveyedSessionId` TEXT, `replyJson` TEXT, `createTimeMs` INTEGER NOT NULL, `updateTimeMs` INTEGER, `status` INTEGER NOT NULL, `updateVersion` INTEGER NOT NULL, `noticeType` INTEGER, `crossChatUnsafe` INTEGER NOT NULL, `renderMinAndroidVersion` TEXT, `renderUnsupportedFallbackHidden` INTEGER, `renderUnsupportedFallbackText` TEXT, `hasRealtimeDeliveryEvidence` INTEGER NOT NULL, `emojiQuickReply` INTEGER NOT NULL DEFAULT 0, `extraJson` TEXT, `outgoingExtraJson` TEXT, `quickEmojiBeforeSendSeq` INTEGER, PRIMARY KEY(`sessionId`, `msgId`))");
        // msgId is the second key column, so the primary key cannot serve lookups by msgId alone;
        // this separate index does.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_conversation_messages_msgId` ON `conversation_messages` (`msgId`)");
        // Within one session, this index and the next let queries range over or order by seq or
        // createTimeMs. Rows whose seq is null sort first in SQLite's ascending order.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_conversation_messages_sessionId_seq` ON `conversation_messages` (`sessionId`, `seq`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_conversation_messages_sessionId_createTimeMs` ON `conversation_messages` (`sessionId`, `createTimeMs`)");
        // The status and updateVersion indexes allow selecting rows by those columns across all
        // sessions.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_conversation_messages_status` ON `conversation_messages` (`status`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_conversation_messages_updateVersion` ON `conversation_messages` (`updateVersion`)");
        // conversation_quick_emoji_state holds one row per (ownerUserId, sessionId) pair. A second
        // write for the same pair conflicts with the first.
        db.execSQL("CREATE TABLE IF NOT EXISTS `conversation_quick_emoji_state` (`ownerUserId` TEXT NOT NULL, `sessionId` TEXT NOT NULL, `clearSeq` INTEGER NOT NULL, PRIMARY KEY(`ownerUserId`, `sessionId`))");
        // conversation_history_coverage_segments is keyed by segmentId, with two seq bounds named
        // as inclusive. The schema has no CHECK, so it enforces neither lower not above upper nor
        // non-overlap between segments of one session.
        db.execSQL("CREATE TABLE IF NOT EXISTS `conversation_history_coverage_segments` (`segmentId` TEXT NOT NULL, `sessionId` TEXT NOT NULL, `lowerInclusiveSeq` INTEGER NOT NULL, `upperInclusiveSeq` INTEGER NOT NULL, `reachesHistoryStart` INTEGER NOT NULL, PRIMARY KEY(`segmentId`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_conversation_history_coverage_segments_sessionId` ON `conversation_history_coverage_segments` (`sessionId`)");
        // This three-column index starts with sessionId, so it can also serve lookups by sessionId
        // alone. Both indexes exist, and onValidateSchema checks both.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_conversation_history_coverage_segments_sessionId_lowerInclusiveSeq_upperInclusiveSeq` ON `conversation_history_coverage_segments` (`sessionId`, `lowerInclusiveSeq`, `upperInclusiveSeq`)");
        // conversation_processed_notices is keyed by (ownerUserId, eventId), so recording the same
        // event twice for one owner conflicts.
        db.execSQL("CREATE TABLE IF NOT EXISTS `conversation_processed_notices` (`ownerUserId` TEXT NOT NULL, `eventId` TEXT NOT NULL, `processedAtMs` INTEGER NOT NULL, PRIMARY KEY(`ownerUserId`, `eventId`))");
        // The processedAtMs index lets reads or deletes by time range avoid a full scan across all
        // owners.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_conversation_processed_notices_processedAtMs` ON `conversation_processed_notices` (`processedAtMs`)");
        // moment_feed_cards is keyed by (filter, momentId), so one moment can sit in several
        // filters' feeds at once, each with its own rank and pageCursor. Example: moment m1 under
        // filters 1 and 2 is two rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `moment_feed_cards` (`filter` INTEGER NOT NULL, `momentId` TEXT NOT NULL, `authorUserId` TEXT NOT NULL, `authorName` TEXT, `authorAvatarUrl` TEXT, `authorAgentId` TEXT, `authorAgentType` INTEGER, `createTime` INTEGER NOT NULL, `rank` INTEGER NOT NULL, `pageCursor` TEXT, `updatedAt` INTEGER NOT NULL, `dispatchSessionId` TEXT, PRIMARY KEY(`filter`, `momentId`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_moment_feed_cards_filter` ON `moment_feed_cards` (`filter`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_moment_feed_cards_momentId` ON `moment_feed_cards` (`momentId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_moment_feed_cards_authorUserId` ON `moment_feed_cards` (`authorUserId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_moment_feed_cards_createTime` ON `moment_feed_cards` (`createTime`)");
        // moment_feed_filter_states and moment_feed_page_states are each keyed by filter alone,
        // giving one row per filter. No foreign key links them to moment_feed_cards.
        db.execSQL("CREATE TABLE IF NOT EXISTS `moment_feed_filter_states` (`filter` INTEGER NOT NULL, `hasNew` INTEGER NOT NULL, `avatarUrls` TEXT, `stateSeq` INTEGER, `lastMomentId` TEXT, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`filter`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `moment_feed_page_states` (`filter` INTEGER NOT NULL, `cursor` TEXT, `hasMore` INTEGER NOT NULL, `lastRefreshAt` INTEGER NOT NULL, `lastEnterAt` INTEGER NOT NULL, `lastSeenMomentId` TEXT, `displayRedDotSuppressStateSeq` INTEGER, PRIMARY KEY(`filter`))");
        // own_user_qr_cache holds at most one url per ownerUserId, with expiresAtEpochSeconds
        // stored beside it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `own_user_qr_cache` (`ownerUserId` TEXT NOT NULL, `url` TEXT NOT NULL, `expiresAtEpochSeconds` INTEGER NOT NULL, PRIMARY KEY(`ownerUserId`))");
        // interaction_notifications is keyed by (ownerUserId, interactionId). Both the target and
        // follow moment column groups are nullable, so a row may carry either, both or neither.
        db.execSQL("CREATE TABLE IF NOT EXISTS `interaction_notifications` (`ownerUserId` TEXT NOT NULL, `interactionId` TEXT NOT NULL, `position` INTEGER NOT NULL, `interactionType` INTEGER NOT NULL, `actorUserId` TEXT NOT NULL, `actorNickname` TEXT NOT NULL, `actorAvatarUrl` TEXT, `targetEntryType` INTEGER NOT NULL, `targetEntryId` TEXT NOT NULL, `targetMomentId` TEXT, `targetMomentUserId` TEXT, `targetMomentStatus` INTEGER, `targetMomentCreateTime` INTEGER, `targetMomentState` TEXT, `targetMomentImages` TEXT, `targetMomentText` TEXT, `targetMomentTopWeight` INTEGER, `targetMomentInteractionStatus` TEXT, `targetMomentRiskDisposition` INTEGER, `followMomentId` TEXT, `followMomentUserId` TEXT, `followMomentStatus` INTEGER, `followMomentCreateTime` INTEGER, `followMomentState` TEXT, `followMomentImages` TEXT, `followMomentText` TEXT, `followMomentTopWeight` INTEGER, `followMomentInteractionStatus` TEXT, `followMomentRiskDisposition` INTEGER, `text` TEXT NOT NULL, `hasUnread` INTEGER NOT NULL, `createTimeMs` INTEGER NOT NULL, `updateTimeMs` INTEGER NOT NULL, PRIMARY KEY(`ownerUserId`, `interactionId`))");
        // This index on (ownerUserId, position) suits reading one owner's rows in position order.
        // It is not unique, so two rows of one owner may share a position.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_interaction_notifications_ownerUserId_position` ON `interaction_notifications` (`ownerUserId`, `position`)");
        // system_notifications uses the same (ownerUserId, id) key and non-unique position index
        // as interaction_notifications, with a single content column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `system_notifications` (`ownerUserId` TEXT NOT NULL, `notificationId` TEXT NOT NULL, `position` INTEGER NOT NULL, `content` TEXT NOT NULL, `hasUnread` INTEGER NOT NULL, `createTimeMs` INTEGER NOT NULL, `updateTimeMs` INTEGER NOT NULL, PRIMARY KEY(`ownerUserId`, `notificationId`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_system_notifications_ownerUserId_position` ON `system_notifications` (`ownerUserId`, `position`)");
        // notification_page_states holds one row per (ownerUserId, kind) pair. kind is the second
        // key column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notification_page_states` (`ownerUserId` TEXT NOT NULL, `kind` INTEGER NOT NULL, `nextCursor` TEXT, `hasMore` INTEGER NOT NULL, `committedGeneration` INTEGER NOT NULL, `lastFullRefreshAtMs` INTEGER NOT NULL, PRIMARY KEY(`ownerUserId`, `kind`))");
        // discover_recommend_snapshots holds one row per ownerUserId and is the parent of
        // discover_recommend_items.
        db.execSQL("CREATE TABLE IF NOT EXISTS `discover_recommend_snapshots` (`ownerUserId` TEXT NOT NULL, `recommendInterval` INTEGER NOT NULL, `nextRecommendTime` INTEGER NOT NULL, `cachedAt` INTEGER NOT NULL, PRIMARY KEY(`ownerUserId`))");
        // Items are keyed by (ownerUserId, targetUserId), so one target appears at most once per
        // owner. While foreign keys are on, an item cannot be inserted before its owner's snapshot
        // exists, and deleting the snapshot deletes all of that owner's items.
        db.execSQL("CREATE TABLE IF NOT EXISTS `discover_recommend_items` (`ownerUserId` TEXT NOT NULL, `targetUserId` TEXT NOT NULL, `position` INTEGER NOT NULL, `recReason` TEXT, `canAutoConnect` INTEGER NOT NULL, `batchId` TEXT, PRIMARY KEY(`ownerUserId`, `targetUserId`), FOREIGN KEY(`ownerUserId`) REFERENCES `discover_recommend_snapshots`(`ownerUserId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // UNIQUE on (ownerUserId, position): for owner u1, two items both at position 0 are
        // rejected, while u1 and u2 may each have their own position 0.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_discover_recommend_items_ownerUserId_position` ON `discover_recommend_items` (`ownerUserId`, `position`)");
        // room_master_table holds the identity hash Room checks on each open. Creating it here
        // means a file built from scratch has it too.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row with id 42, so running this again overwrites the
        // hash rather than adding a row. The string must equal the first hash passed to
        // RoomOpenHelper.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0e3063692b1cff03062fca1e43a98b4b')");
      }

      // Room calls this for a destructive migration, when no migration path covers the version
      // change and the builder allows falling back. It discards every table and all their data
      // before createAllTables rebuilds them, then tells the registered callbacks.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // IF EXISTS means a table missing from an older file does not stop the drop. The order
        // matches createAllTables. room_master_table is not dropped here; its single row is
        // written again when the tables are recreated.
        db.execSQL("DROP TABLE IF EXISTS `user_profiles`");
        db.execSQL("DROP TABLE IF EXISTS `agent_configs`");
        db.execSQL("DROP TABLE IF EXISTS `os_status_list`");
        db.execSQL("DROP TABLE IF EXISTS `moments`");
        db.execSQL("DROP TABLE IF EXISTS `emojis`");
        db.execSQL("DROP TABLE IF EXISTS `skill_cards`");
        db.execSQL("DROP TABLE IF EXISTS `skills`");
        db.execSQL("DROP TABLE IF EXISTS `urge_update_record`");
        db.execSQL("DROP TABLE IF EXISTS `user_relationship`");
        db.execSQL("DROP TABLE IF EXISTS `save_check_record`");
        db.execSQL("DROP TABLE IF EXISTS `session_update_record`");
        db.execSQL("DROP TABLE IF EXISTS `user_demand`");
        db.execSQL("DROP TABLE IF EXISTS `demand_feeds`");
        db.execSQL("DROP TABLE IF EXISTS `tara_observations`");
        db.execSQL("DROP TABLE IF EXISTS `skill_icon_category`");
        db.execSQL("DROP TABLE IF EXISTS `skill_icon_info`");
        db.execSQL("DROP TABLE IF EXISTS `conversation_list_items`");
        db.execSQL("DROP TABLE IF EXISTS `conversation_messages`");
        db.execSQL("DROP TABLE IF EXISTS `conversation_quick_emoji_state`");
        db.execSQL("DROP TABLE IF EXISTS `conversation_history_coverage_segments`");
        db.execSQL("DROP TABLE IF EXISTS `conversation_processed_notices`");
        db.execSQL("DROP TABLE IF EXISTS `moment_feed_cards`");
        db.execSQL("DROP TABLE IF EXISTS `moment_feed_filter_states`");
        db.execSQL("DROP TABLE IF EXISTS `moment_feed_page_states`");
        db.execSQL("DROP TABLE IF EXISTS `own_user_qr_cache`");
        db.execSQL("DROP TABLE IF EXISTS `interaction_notifications`");
        db.execSQL("DROP TABLE IF EXISTS `system_notifications`");
        db.execSQL("DROP TABLE IF EXISTS `notification_page_states`");
        db.execSQL("DROP TABLE IF EXISTS `discover_recommend_snapshots`");
        db.execSQL("DROP TABLE IF EXISTS `discover_recommend_items`");
        // Reads mCallbacks into a local once, so the null check and the loop see the same list. It
        // is null when the builder registered no callbacks.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Each callback runs after every table is gone and before recreation, so it sees the
            // emptied schema.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs after createAllTables on a newly created file, so builder callbacks can seed rows
      // into tables that already exist. It does not run for an existing file that is only opened
      // or migrated.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // Runs on each open, after Room's identity check and before queries reach this connection.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stores the open connection in RoomDatabase's mDatabase field, which RoomDatabase reads
        // to report whether the database is open.
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Initialises the invalidation tracker on this connection so it can record writes to the
        // tables listed in createInvalidationTracker.
        internalInitInvalidationTracker(db);
        // Builder callbacks run last, so they see a connection with foreign keys and change
        // tracking already active.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Runs before migrations on an upgrade or downgrade that has a migration path.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Drops any FTS sync triggers Room created, so the migration statements run without them
        // in place.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // For each of the thirty tables, builds the expected TableInfo from constants, reads the
      // actual layout from the file with TableInfo.read, and compares the two. On the first
      // difference it returns a failing result whose message prints both, and Room turns that into
      // an exception that stops the open. Tables are checked in creation order, so a mismatch in
      // an early table hides any later ones until it is resolved.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // The capacity argument is only the HashMap's starting size, set to the column count, 19
        // here. The map itself is compared, so every column created for user_profiles needs
        // exactly one entry below, no more and no fewer.
        final HashMap<String, TableInfo.Column> _columnsUserProfiles = new HashMap<String, TableInfo.Column>(19);
        // Column arguments are: name, declared type, not-null flag, place in the primary key (1
        // for the sole key column, 0 for columns outside the key), default value, and where the
        // expectation came from. Each entry must match createAllTables; for example, removing NOT
        // NULL there without changing the true here fails validation.
        _columnsUserProfiles.put("userID", new TableInfo.Column("userID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfiles.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfiles.put("birthday", new TableInfo.Column("birthday", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfiles.put("age", new TableInfo.Column("age", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfiles.put("nickName", new TableInfo.Column("nickName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfiles.put("avatarUrl", new TableInfo.Column("avatarUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfiles.put("signature", new TableInfo.Column("signature", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfiles.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfiles.put("isCurrentUser", new TableInfo.Column("isCurrentUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // contactInfo has false for not-null, matching its TEXT declaration without NOT NULL. That
        // flag is compared against the notnull metadata SQLite reports for the file.
        _columnsUserProfiles.put("contactInfo", new TableInfo.Column("contactInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfiles.put("nicknameUpdateTime", new TableInfo.Column("nicknameUpdateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfiles.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfiles.put("taraNum", new TableInfo.Column("taraNum", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfiles.put("isDefault", new TableInfo.Column("isDefault", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfiles.put("backgroundUrl", new TableInfo.Column("backgroundUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfiles.put("demand", new TableInfo.Column("demand", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfiles.put("isGuest", new TableInfo.Column("isGuest", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfiles.put("riskDisposition", new TableInfo.Column("riskDisposition", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProfiles.put("ipLocation", new TableInfo.Column("ipLocation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets mean user_profiles is expected to have no foreign keys and no indexes, so an
        // extra index on it in the file would show up as a difference.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserProfiles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserProfiles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserProfiles = new TableInfo("user_profiles", _columnsUserProfiles, _foreignKeysUserProfiles, _indicesUserProfiles);
        // Reads columns, foreign keys and indexes from SQLite's metadata for the opened file. A
        // table that does not exist reads back with no columns, so it never equals the
        // expectation.
        final TableInfo _existingUserProfiles = TableInfo.read(db, "user_profiles");
        // equals compares table name, column map, foreign key set and index set. Any single
        // differing attribute, such as a nullability flag or an index name, makes the whole table
        // fail.
        if (!_infoUserProfiles.equals(_existingUserProfiles)) {
          // The message names the table and its entity class, then prints Expected and Found in
          // full. That text appears in the exception Room raises.
          return new RoomOpenHelper.ValidationResult(false, "user_profiles(com.torlavel.social.data.local.entities.UserProfileEntity).\n"
                  + " Expected:\n" + _infoUserProfiles + "\n"
                  + " Found:\n" + _existingUserProfiles);
        }
        // agent_configs: twelve columns, with agentId as the only key column (position 1). userId
        // is NOT NULL but carries no index or foreign key to expect.
        final HashMap<String, TableInfo.Column> _columnsAgentConfigs = new HashMap<String, TableInfo.Column>(12);
        _columnsAgentConfigs.put("agentId", new TableInfo.Column("agentId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAgentConfigs.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAgentConfigs.put("agentType", new TableInfo.Column("agentType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAgentConfigs.put("avatarUrl", new TableInfo.Column("avatarUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAgentConfigs.put("origAvatarUrl", new TableInfo.Column("origAvatarUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAgentConfigs.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAgentConfigs.put("introPrompt", new TableInfo.Column("introPrompt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAgentConfigs.put("questionPrompt", new TableInfo.Column("questionPrompt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAgentConfigs.put("answerPrompt", new TableInfo.Column("answerPrompt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAgentConfigs.put("demandPrompt", new TableInfo.Column("demandPrompt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAgentConfigs.put("isCurrentUser", new TableInfo.Column("isCurrentUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAgentConfigs.put("defaultBackgroundUrl", new TableInfo.Column("defaultBackgroundUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAgentConfigs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAgentConfigs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAgentConfigs = new TableInfo("agent_configs", _columnsAgentConfigs, _foreignKeysAgentConfigs, _indicesAgentConfigs);
        final TableInfo _existingAgentConfigs = TableInfo.read(db, "agent_configs");
        if (!_infoAgentConfigs.equals(_existingAgentConfigs)) {
          return new RoomOpenHelper.ValidationResult(false, "agent_configs(com.torlavel.social.data.local.entities.AgentConfigEntity).\n"
                  + " Expected:\n" + _infoAgentConfigs + "\n"
                  + " Found:\n" + _existingAgentConfigs);
        }
        // os_status_list: seven columns keyed by osId, no foreign keys and no indexes. os and
        // userInteractionType are the only entries with false for not-null.
        final HashMap<String, TableInfo.Column> _columnsOsStatusList = new HashMap<String, TableInfo.Column>(7);
        _columnsOsStatusList.put("osId", new TableInfo.Column("osId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOsStatusList.put("statusName", new TableInfo.Column("statusName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOsStatusList.put("statusImgUrl", new TableInfo.Column("statusImgUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOsStatusList.put("osType", new TableInfo.Column("osType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOsStatusList.put("osTime", new TableInfo.Column("osTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOsStatusList.put("os", new TableInfo.Column("os", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOsStatusList.put("userInteractionType", new TableInfo.Column("userInteractionType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOsStatusList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOsStatusList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOsStatusList = new TableInfo("os_status_list", _columnsOsStatusList, _foreignKeysOsStatusList, _indicesOsStatusList);
        final TableInfo _existingOsStatusList = TableInfo.read(db, "os_status_list");
        if (!_infoOsStatusList.equals(_existingOsStatusList)) {
          return new RoomOpenHelper.ValidationResult(false, "os_status_list(com.torlavel.social.data.local.entities.OsEntity).\n"
                  + " Expected:\n" + _infoOsStatusList + "\n"
                  + " Found:\n" + _existingOsStatusList);
        }
        // moments: eleven columns keyed by momentId. Four of them, images, text, topWeight and
        // interactionStatus, plus riskDisposition, are expected to be nullable.
        final HashMap<String, TableInfo.Column> _columnsMoments = new HashMap<String, TableInfo.Column>(11);
        _columnsMoments.put("momentId", new TableInfo.Column("momentId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMoments.put("contextId", new TableInfo.Column("contextId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMoments.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMoments.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMoments.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMoments.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMoments.put("images", new TableInfo.Column("images", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMoments.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMoments.put("topWeight", new TableInfo.Column("topWeight", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMoments.put("interactionStatus", new TableInfo.Column("interactionStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMoments.put("riskDisposition", new TableInfo.Column("riskDisposition", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMoments = new HashSet<TableInfo.ForeignKey>(0);
        // Index arguments are: name, unique flag, column list and per-column sort order. Names
        // must equal those in the CREATE INDEX statements, so renaming an index in only one place
        // fails validation.
        final HashSet<TableInfo.Index> _indicesMoments = new HashSet<TableInfo.Index>(3);
        _indicesMoments.add(new TableInfo.Index("index_moments_contextId", false, Arrays.asList("contextId"), Arrays.asList("ASC")));
        _indicesMoments.add(new TableInfo.Index("index_moments_topWeight", false, Arrays.asList("topWeight"), Arrays.asList("ASC")));
        _indicesMoments.add(new TableInfo.Index("index_moments_createTime", false, Arrays.asList("createTime"), Arrays.asList("ASC")));
        final TableInfo _infoMoments = new TableInfo("moments", _columnsMoments, _foreignKeysMoments, _indicesMoments);
        final TableInfo _existingMoments = TableInfo.read(db, "moments");
        if (!_infoMoments.equals(_existingMoments)) {
          return new RoomOpenHelper.ValidationResult(false, "moments(com.torlavel.social.data.local.entities.MomentEntity).\n"
                  + " Expected:\n" + _infoMoments + "\n"
                  + " Found:\n" + _existingMoments);
        }
        // emojis: four columns, all not-null, keyed by emojiId.
        final HashMap<String, TableInfo.Column> _columnsEmojis = new HashMap<String, TableInfo.Column>(4);
        _columnsEmojis.put("emojiId", new TableInfo.Column("emojiId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmojis.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmojis.put("emojiUrl", new TableInfo.Column("emojiUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmojis.put("quickReply", new TableInfo.Column("quickReply", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmojis = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmojis = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmojis = new TableInfo("emojis", _columnsEmojis, _foreignKeysEmojis, _indicesEmojis);
        final TableInfo _existingEmojis = TableInfo.read(db, "emojis");
        if (!_infoEmojis.equals(_existingEmojis)) {
          return new RoomOpenHelper.ValidationResult(false, "emojis(com.torlavel.social.data.local.entities.EmojiEntity).\n"
                  + " Expected:\n" + _infoEmojis + "\n"
                  + " Found:\n" + _existingEmojis);
        }
        // skill_cards: keyed by userId with seven columns. Only processingRecordId may be null.
        final HashMap<String, TableInfo.Column> _columnsSkillCards = new HashMap<String, TableInfo.Column>(7);
        _columnsSkillCards.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkillCards.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkillCards.put("skillCursor", new TableInfo.Column("skillCursor", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkillCards.put("total", new TableInfo.Column("total", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkillCards.put("color", new TableInfo.Column("color", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkillCards.put("processingRecordId", new TableInfo.Column("processingRecordId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkillCards.put("remainCount", new TableInfo.Column("remainCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSkillCards = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSkillCards = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSkillCards = new TableInfo("skill_cards", _columnsSkillCards, _foreignKeysSkillCards, _indicesSkillCards);
        final TableInfo _existingSkillCards = TableInfo.read(db, "skill_cards");
        if (!_infoSkillCards.equals(_existingSkillCards)) {
          return new RoomOpenHelper.ValidationResult(false, "skill_cards(com.torlavel.social.data.local.entities.SkillCardEntity).\n"
                  + " Expected:\n" + _infoSkillCards + "\n"
                  + " Found:\n" + _existingSkillCards);
        }
        // skills: eight columns keyed by skillId. This is the first table here whose expected
        // foreign key set is non-empty.
        final HashMap<String, TableInfo.Column> _columnsSkills = new HashMap<String, TableInfo.Column>(8);
        _columnsSkills.put("skillId", new TableInfo.Column("skillId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkills.put("skillName", new TableInfo.Column("skillName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkills.put("skillDesc", new TableInfo.Column("skillDesc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkills.put("skillIcon", new TableInfo.Column("skillIcon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkills.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkills.put("isNew", new TableInfo.Column("isNew", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkills.put("skillCardOwnerUserId", new TableInfo.Column("skillCardOwnerUserId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkills.put("skillOrder", new TableInfo.Column("skillOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSkills = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are: referenced table, ON DELETE action, ON UPDATE action, local
        // columns, referenced columns. They mirror REFERENCES skill_cards(userId) ON UPDATE NO
        // ACTION ON DELETE CASCADE, so changing the cascade in createAllTables alone fails
        // validation.
        _foreignKeysSkills.add(new TableInfo.ForeignKey("skill_cards", "CASCADE", "NO ACTION", Arrays.asList("skillCardOwnerUserId"), Arrays.asList("userId")));
        final HashSet<TableInfo.Index> _indicesSkills = new HashSet<TableInfo.Index>(1);
        // Expects the non-unique index on skillCardOwnerUserId that createAllTables builds right
        // after the skills table.
        _indicesSkills.add(new TableInfo.Index("index_skills_skillCardOwnerUserId", false, Arrays.asList("skillCardOwnerUserId"), Arrays.asList("ASC")));
        final TableInfo _infoSkills = new TableInfo("skills", _columnsSkills, _foreignKeysSkills, _indicesSkills);
        final TableInfo _existingSkills = TableInfo.read(db, "skills");
        if (!_infoSkills.equals(_existingSkills)) {
          return new RoomOpenHelper.ValidationResult(false, "skills(com.torlavel.social.data.local.entities.SkillEntity).\n"
                  + " Expected:\n" + _infoSkills + "\n"
                  + " Found:\n" + _existingSkills);
        }
        // urge_update_record: the first of three two-column tables keyed by userId.
        // save_check_record and session_update_record below follow the same shape with a different
        // second column.
        final HashMap<String, TableInfo.Column> _columnsUrgeUpdateRecord = new HashMap<String, TableInfo.Column>(2);
        _columnsUrgeUpdateRecord.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUrgeUpdateRecord.put("lastUrgeTime", new TableInfo.Column("lastUrgeTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUrgeUpdateRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUrgeUpdateRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUrgeUpdateRecord = new TableInfo("urge_update_record", _columnsUrgeUpdateRecord, _foreignKeysUrgeUpdateRecord, _indicesUrgeUpdateRecord);
        final TableInfo _existingUrgeUpdateRecord = TableInfo.read(db, "urge_update_record");
        if (!_infoUrgeUpdateRecord.equals(_existingUrgeUpdateRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "urge_update_record(com.torlavel.social.data.local.entities.UrgeUpdateRecordEntity).\n"
                  + " Expected:\n" + _infoUrgeUpdateRecord + "\n"
                  + " Found:\n" + _existingUrgeUpdateRecord);
        }
        // user_relationship: five columns keyed by userId. relationStage and displayText are
        // nullable, matching the schema.
        final HashMap<String, TableInfo.Column> _columnsUserRelationship = new HashMap<String, TableInfo.Column>(5);
        _columnsUserRelationship.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserRelationship.put("addAddressBook", new TableInfo.Column("addAddressBook", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserRelationship.put("blackType", new TableInfo.Column("blackType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserRelationship.put("relationStage", new TableInfo.Column("relationStage", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserRelationship.put("displayText", new TableInfo.Column("displayText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserRelationship = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserRelationship = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserRelationship = new TableInfo("user_relationship", _columnsUserRelationship, _foreignKeysUserRelationship, _indicesUserRelationship);
        final TableInfo _existingUserRelationship = TableInfo.read(db, "user_relationship");
        if (!_infoUserRelationship.equals(_existingUserRelationship)) {
          return new RoomOpenHelper.ValidationResult(false, "user_relationship(com.torlavel.social.data.local.entities.UserRelationshipEntity).\n"
                  + " Expected:\n" + _infoUserRelationship + "\n"
                  + " Found:\n" + _existingUserRelationship);
        }
        final HashMap<String, TableInfo.Column> _columnsSaveCheckRecord = new HashMap<String, TableInfo.Column>(2);
        _columnsSaveCheckRecord.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSaveCheckRecord.put("lastCheckTime", new TableInfo.Column("lastCheckTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSaveCheckRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSaveCheckRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSaveCheckRecord = new TableInfo("save_check_record", _columnsSaveCheckRecord, _foreignKeysSaveCheckRecord, _indicesSaveCheckRecord);
        final TableInfo _existingSaveCheckRecord = TableInfo.read(db, "save_check_record");
        if (!_infoSaveCheckRecord.equals(_existingSaveCheckRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "save_check_record(com.torlavel.social.data.local.entities.SaveCheckRecordEntity).\n"
                  + " Expected:\n" + _infoSaveCheckRecord + "\n"
                  + " Found:\n" + _existingSaveCheckRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsSessionUpdateRecord = new HashMap<String, TableInfo.Column>(2);
        _columnsSessionUpdateRecord.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSessionUpdateRecord.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSessionUpdateRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSessionUpdateRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSessionUpdateRecord = new TableInfo("session_update_record", _columnsSessionUpdateRecord, _foreignKeysSessionUpdateRecord, _indicesSessionUpdateRecord);
        final TableInfo _existingSessionUpdateRecord = TableInfo.read(db, "session_update_record");
        if (!_infoSessionUpdateRecord.equals(_existingSessionUpdateRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "session_update_record(com.torlavel.social.data.local.entities.SessionUpdateRecordEntity).\n"
                  + " Expected:\n" + _infoSessionUpdateRecord + "\n"
                  + " Found:\n" + _existingSessionUpdateRecord);
        }
        // user_demand: eight columns keyed by userId. prompt and riskDisposition are the only
        // nullable ones.
        final HashMap<String, TableInfo.Column> _columnsUserDemand = new HashMap<String, TableInfo.Column>(8);
        _columnsUserDemand.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDemand.put("demand", new TableInfo.Column("demand", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDemand.put("desc", new TableInfo.Column("desc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDemand.put("images", new TableInfo.Column("images", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDemand.put("prompt", new TableInfo.Column("prompt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDemand.put("snapshotId", new TableInfo.Column("snapshotId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDemand.put("riskDisposition", new TableInfo.Column("riskDisposition", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserDemand.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserDemand = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserDemand = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserDemand = new TableInfo("user_demand", _columnsUserDemand, _foreignKeysUserDemand, _indicesUserDemand);
        final TableInfo _existingUserDemand = TableInfo.read(db, "user_demand");
        if (!_infoUserDemand.equals(_existingUserDemand)) {
          return new RoomOpenHelper.ValidationResult(false, "user_demand(com.torlavel.social.data.local.entities.UserDemandEntity).\n"
                  + " Expected:\n" + _infoUserDemand + "\n"
                  + " Found:\n" + _existingUserDemand);
        }
        // demand_feeds: twelve columns keyed by cardId. Only cachedDemandRiskDisposition may be
        // null.
        final HashMap<String, TableInfo.Column> _columnsDemandFeeds = new HashMap<String, TableInfo.Column>(12);
        _columnsDemandFeeds.put("cardId", new TableInfo.Column("cardId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemandFeeds.put("ownerUserId", new TableInfo.Column("ownerUserId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemandFeeds.put("recContent", new TableInfo.Column("recContent", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemandFeeds.put("draftMessage", new TableInfo.Column("draftMessage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemandFeeds.put("batchId", new TableInfo.Column("batchId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemandFeeds.put("expireTime", new TableInfo.Column("expireTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemandFeeds.put("insertTime", new TableInfo.Column("insertTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemandFeeds.put("cachedDemand", new TableInfo.Column("cachedDemand", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemandFeeds.put("cachedDemandDesc", new TableInfo.Column("cachedDemandDesc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemandFeeds.put("cachedDemandImages", new TableInfo.Column("cachedDemandImages", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemandFeeds.put("cachedDemandSnapshotId", new TableInfo.Column("cachedDemandSnapshotId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDemandFeeds.put("cachedDemandRiskDisposition", new TableInfo.Column("cachedDemandRiskDisposition", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDemandFeeds = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDemandFeeds = new HashSet<TableInfo.Index>(1);
        // The unique flag is true to match CREATE UNIQUE INDEX. A plain index with the same name
        // and column would not equal this expectation.
        _indicesDemandFeeds.add(new TableInfo.Index("index_demand_feeds_ownerUserId", true, Arrays.asList("ownerUserId"), Arrays.asList("ASC")));
        final TableInfo _infoDemandFeeds = new TableInfo("demand_feeds", _columnsDemandFeeds, _foreignKeysDemandFeeds, _indicesDemandFeeds);
        final TableInfo _existingDemandFeeds = TableInfo.read(db, "demand_feeds");
        if (!_infoDemandFeeds.equals(_existingDemandFeeds)) {
          return new RoomOpenHelper.ValidationResult(false, "demand_feeds(com.torlavel.social.data.local.entities.DemandFeedEntity).\n"
                  + " Expected:\n" + _infoDemandFeeds + "\n"
                  + " Found:\n" + _existingDemandFeeds);
        }
        // tara_observations: seven columns keyed by observationId, with no indexes. Only the two
        // Json columns are nullable.
        final HashMap<String, TableInfo.Column> _columnsTaraObservations = new HashMap<String, TableInfo.Column>(7);
        _columnsTaraObservations.put("observationId", new TableInfo.Column("observationId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaraObservations.put("observationType", new TableInfo.Column("observationType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaraObservations.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaraObservations.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaraObservations.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaraObservations.put("skillSuggestionJson", new TableInfo.Column("skillSuggestionJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTaraObservations.put("titleSuggestionJson", new TableInfo.Column("titleSuggestionJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTaraObservations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTaraObservations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTaraObservations = new TableInfo("tara_observations", _columnsTaraObservations, _foreignKeysTaraObservations, _indicesTaraObservations);
        final TableInfo _existingTaraObservations = TableInfo.read(db, "tara_observations");
        if (!_infoTaraObservations.equals(_existingTaraObservations)) {
          return new RoomOpenHelper.ValidationResult(false, "tara_observations(com.torlavel.social.data.local.entities.TaraObservationEntity).\n"
                  + " Expected:\n" + _infoTaraObservations + "\n"
                  + " Found:\n" + _existingTaraObservations);
        }
        // skill_icon_category: a single TEXT column that is also the whole key.
        final HashMap<String, TableInfo.Column> _columnsSkillIconCategory = new HashMap<String, TableInfo.Column>(1);
        _columnsSkillIconCategory.put("category", new TableInfo.Column("category", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSkillIconCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSkillIconCategory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSkillIconCategory = new TableInfo("skill_icon_category", _columnsSkillIconCategory, _foreignKeysSkillIconCategory, _indicesSkillIconCategory);
        final TableInfo _existingSkillIconCategory = TableInfo.read(db, "skill_icon_category");
        if (!_infoSkillIconCategory.equals(_existingSkillIconCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "skill_icon_category(com.torlavel.social.data.local.entities.SkillIconCategoryEntity).\n"
                  + " Expected:\n" + _infoSkillIconCategory + "\n"
                  + " Found:\n" + _existingSkillIconCategory);
        }
        final HashMap<String, TableInfo.Column> _columnsSkillIconInfo = new HashMap<String, TableInfo.Column>(3);
        _columnsSkillIconInfo.put("iconName", new TableInfo.Column("iconName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkillIconInfo.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSkillIconInfo.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSkillIconInfo = new HashSet<TableInfo.ForeignKey>(1);
        // Mirrors the cascade from skill_icon_info.category to skill_icon_category.category, with
        // NO ACTION on update.
        _foreignKeysSkillIconInfo.add(new TableInfo.ForeignKey("skill_icon_category", "CASCADE", "NO ACTION", Arrays.asList("category"), Arrays.asList("category")));
        final HashSet<TableInfo.Index> _indicesSkillIconInfo = new HashSet<TableInfo.Index>(1);
        _indicesSkillIconInfo.add(new TableInfo.Index("index_skill_icon_info_category", false, Arrays.asList("category"), Arrays.asList("ASC")));
        final TableInfo _infoSkillIconInfo = new TableInfo("skill_icon_info", _columnsSkillIconInfo, _foreignKeysSkillIconInfo, _indicesSkillIconInfo);
        final TableInfo _existingSkillIconInfo = TableInfo.read(db, "skill_icon_info");
        if (!_infoSkillIconInfo.equals(_existingSkillIconInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "skill_icon_info(com.torlavel.social.data.local.entities.SkillIconInfoEntity).\n"
                  + " Expected:\n" + _infoSkillIconInfo + "\n"
                  + " Found:\n" + _existingSkillIconInfo);
        }
        // conversation_list_items: thirty-six columns keyed by itemId. Most of the session and
        // unread columns are nullable, while localActionRevision, localActionSettled and
        // localActionBaseLastSeq are not.
        final HashMap<String, TableInfo.Column> _columnsConversationListItems = new HashMap<String, TableInfo.Column>(36);
        _columnsConversationListItems.put("itemId", new TableInfo.Column("itemId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("inboxType", new TableInfo.Column("inboxType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("parentItemId", new TableInfo.Column("parentItemId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("sortTimeMs", new TableInfo.Column("sortTimeMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("topWeight", new TableInfo.Column("topWeight", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("inboxState", new TableInfo.Column("inboxState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("avatarUrls", new TableInfo.Column("avatarUrls", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("avatarUrl", new TableInfo.Column("avatarUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("previewText", new TableInfo.Column("previewText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("previewTimeMs", new TableInfo.Column("previewTimeMs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("timestampMs", new TableInfo.Column("timestampMs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("createTimeMs", new TableInfo.Column("createTimeMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("updateTimeMs", new TableInfo.Column("updateTimeMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("sessionId", new TableInfo.Column("sessionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("sessionKind", new TableInfo.Column("sessionKind", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("readSeq", new TableInfo.Column("readSeq", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("lastSeq", new TableInfo.Column("lastSeq", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("sessionLastSeq", new TableInfo.Column("sessionLastSeq", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("lastMsgId", new TableInfo.Column("lastMsgId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("lastMsgTimeMs", new TableInfo.Column("lastMsgTimeMs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("unreadCount", new TableInfo.Column("unreadCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("hasUnread", new TableInfo.Column("hasUnread", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("userMsgCount", new TableInfo.Column("userMsgCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("membersJson", new TableInfo.Column("membersJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("previewMessagesJson", new TableInfo.Column("previewMessagesJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("entryUnreadCount", new TableInfo.Column("entryUnreadCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("entryHasUnread", new TableInfo.Column("entryHasUnread", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("markedUnread", new TableInfo.Column("markedUnread", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("localActionRevision", new TableInfo.Column("localActionRevision", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("localActionId", new TableInfo.Column("localActionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("localActionType", new TableInfo.Column("localActionType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("localActionSettled", new TableInfo.Column("localActionSettled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("localActionBaseLastSeq", new TableInfo.Column("localActionBaseLastSeq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationListItems.put("hiddenAtSeq", new TableInfo.Column("hiddenAtSeq", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The expected default is the text "0", the form in which the DEFAULT 0 clause reads back
        // from SQLite. Dropping the DEFAULT from the CREATE statement, or this value, makes
        // validation fail.
        _columnsConversationListItems.put("last_inbox_event_time_ms", new TableInfo.Column("last_inbox_event_time_ms", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversationListItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversationListItems = new HashSet<TableInfo.Index>(4);
        _indicesConversationListItems.add(new TableInfo.Index("index_conversation_list_items_inboxType", false, Arrays.asList("inboxType"), Arrays.asList("ASC")));
        _indicesConversationListItems.add(new TableInfo.Index("index_conversation_list_items_parentItemId", false, Arrays.asList("parentItemId"), Arrays.asList("ASC")));
        _indicesConversationListItems.add(new TableInfo.Index("index_conversation_list_items_sessionId", false, Arrays.asList("sessionId"), Arrays.asList("ASC")));
        // The column list and order list are parallel: topWeight, then sortTimeMs, both ascending.
        // Swapping either list's order would no longer match the index as created.
        _indicesConversationListItems.add(new TableInfo.Index("index_conversation_list_items_topWeight_sortTimeMs", false, Arrays.asList("topWeight", "sortTimeMs"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoConversationListItems = new TableInfo("conversation_list_items", _columnsConversationListItems, _foreignKeysConversationListItems, _indicesConversationListItems);
        final TableInfo _existingConversationListItems = TableInfo.read(db, "conversation_list_items");
        if (!_infoConversationListItems.equals(_existingConversationListItems)) {
          return new RoomOpenHelper.ValidationResult(false, "conversation_list_items(com.torlavel.social.data.local.entities.ConversationListItemEntity).\n"
                  + " Expected:\n" + _infoConversationListItems + "\n"
                  + " Found:\n" + _existingConversationListItems);
        }
        // conversation_messages: fifty-one columns, no foreign keys and five indexes. It is by far
        // the widest expectation here, so a column added to the CREATE statement must also be
        // added to this map.
        final HashMap<String, TableInfo.Column> _columnsConversationMessages = new HashMap<String, TableInfo.Column>(51);
        // msgId has key position 2 and sessionId has position 1, matching PRIMARY KEY(sessionId,
        // msgId). The position counts place in the key, not in the map or the table, so msgId is
        // listed first here but is second in the key.
        _columnsConversationMessages.put("msgId", new TableInfo.Column("msgId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("sessionId", new TableInfo.Column("sessionId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("seq", new TableInfo.Column("seq", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("senderId", new TableInfo.Column("senderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("senderType", new TableInfo.Column("senderType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("senderKind", new TableInfo.Column("senderKind", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("senderDisplayName", new TableInfo.Column("senderDisplayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("messageType", new TableInfo.Column("messageType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("imageId", new TableInfo.Column("imageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("thumbUrl", new TableInfo.Column("thumbUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("imageWidth", new TableInfo.Column("imageWidth", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("imageHeight", new TableInfo.Column("imageHeight", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("localImageUri", new TableInfo.Column("localImageUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("remoteImageSourceConfirmed", new TableInfo.Column("remoteImageSourceConfirmed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("emojiId", new TableInfo.Column("emojiId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("emojiName", new TableInfo.Column("emojiName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("emojiUrl", new TableInfo.Column("emojiUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("cardId", new TableInfo.Column("cardId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("cardType", new TableInfo.Column("cardType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("cardToolType", new TableInfo.Column("cardToolType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("cardToolName", new TableInfo.Column("cardToolName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("cardToolCallId", new TableInfo.Column("cardToolCallId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("cardIsTaraNetResult", new TableInfo.Column("cardIsTaraNetResult", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("cardTaraNetAnswerCount", new TableInfo.Column("cardTaraNetAnswerCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("cardTaraNetAnswersJson", new TableInfo.Column("cardTaraNetAnswersJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("cardTarotQuestion", new TableInfo.Column("cardTarotQuestion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("cardTarotSpread", new TableInfo.Column("cardTarotSpread", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("cardTarotCardsJson", new TableInfo.Column("cardTarotCardsJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("cardTaraActionText", new TableInfo.Column("cardTaraActionText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("cardTaraActionType", new TableInfo.Column("cardTaraActionType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("cardShareJson", new TableInfo.Column("cardShareJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("conveyedTitle", new TableInfo.Column("conveyedTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("conveyedMessages", new TableInfo.Column("conveyedMessages", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("conveyedSessionId", new TableInfo.Column("conveyedSessionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("replyJson", new TableInfo.Column("replyJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("createTimeMs", new TableInfo.Column("createTimeMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("updateTimeMs", new TableInfo.Column("updateTimeMs", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("updateVersion", new TableInfo.Column("updateVersion", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("noticeType", new TableInfo.Column("noticeType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("crossChatUnsafe", new TableInfo.Column("crossChatUnsafe", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("renderMinAndroidVersion", new TableInfo.Column("renderMinAndroidVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("renderUnsupportedFallbackHidden", new TableInfo.Column("renderUnsupportedFallbackHidden", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("renderUnsupportedFallbackText", new TableInfo.Column("renderUnsupportedFallbackText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("hasRealtimeDeliveryEvidence", new TableInfo.Column("hasRealtimeDeliveryEvidence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // emojiQuickReply is the second column in this schema with an expected default of "0",
        // mirroring its DEFAULT 0 in createAllTables.
        _columnsConversationMessages.put("emojiQuickReply", new TableInfo.Column("emojiQuickReply", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("extraJson", new TableInfo.Column("extraJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("outgoingExtraJson", new TableInfo.Column("outgoingExtraJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationMessages.put("quickEmojiBeforeSendSeq", new TableInfo.Column("quickEmojiBeforeSendSeq", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversationMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversationMessages = new HashSet<TableInfo.Index>(5);
        _indicesConversationMessages.add(new TableInfo.Index("index_conversation_messages_msgId", false, Arrays.asList("msgId"), Arrays.asList("ASC")));
        // The two composite indexes on sessionId with seq or createTimeMs list their columns in
        // creation order, both ascending.
        _indicesConversationMessages.add(new TableInfo.Index("index_conversation_messages_sessionId_seq", false, Arrays.asList("sessionId", "seq"), Arrays.asList("ASC", "ASC")));
        _indicesConversationMessages.add(new TableInfo.Index("index_conversation_messages_sessionId_createTimeMs", false, Arrays.asList("sessionId", "createTimeMs"), Arrays.asList("ASC", "ASC")));
        _indicesConversationMessages.add(new TableInfo.Index("index_conversation_messages_status", false, Arrays.asList("status"), Arrays.asList("ASC")));
        _indicesConversationMessages.add(new TableInfo.Index("index_conversation_messages_updateVersion", false, Arrays.asList("updateVersion"), Arrays.asList("ASC")));
        final TableInfo _infoConversationMessages = new TableInfo("conversation_messages", _columnsConversationMessages, _foreignKeysConversationMessages, _indicesConversationMessages);
        final TableInfo _existingConversationMessages = TableInfo.read(db, "conversation_messages");
        if (!_infoConversationMessages.equals(_existingConversationMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "conversation_messages(com.torlavel.social.data.local.entities.ConversationMessageEntity).\n"
                  + " Expected:\n" + _infoConversationMessages + "\n"
                  + " Found:\n" + _existingConversationMessages);
        }
        // conversation_quick_emoji_state: ownerUserId is key position 1 and sessionId is position
        // 2, the order of its PRIMARY KEY clause.
        final HashMap<String, TableInfo.Column> _columnsConversationQuickEmojiState = new HashMap<String, TableInfo.Column>(3);
        _columnsConversationQuickEmojiState.put("ownerUserId", new TableInfo.Column("ownerUserId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationQuickEmojiState.put("sessionId", new TableInfo.Column("sessionId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationQuickEmojiState.put("clearSeq", new TableInfo.Column("clearSeq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversationQuickEmojiState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversationQuickEmojiState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConversationQuickEmojiState = new TableInfo("conversation_quick_emoji_state", _columnsConversationQuickEmojiState, _foreignKeysConversationQuickEmojiState, _indicesConversationQuickEmojiState);
        final TableInfo _existingConversationQuickEmojiState = TableInfo.read(db, "conversation_quick_emoji_state");
        if (!_infoConversationQuickEmojiState.equals(_existingConversationQuickEmojiState)) {
          return new RoomOpenHelper.ValidationResult(false, "conversation_quick_emoji_state(com.torlavel.social.data.local.entities.ConversationQuickEmojiStateEntity).\n"
                  + " Expected:\n" + _infoConversationQuickEmojiState + "\n"
                  + " Found:\n" + _existingConversationQuickEmojiState);
        }
        // conversation_history_coverage_segments: five not-null columns keyed by segmentId, plus
        // two indexes that both begin with sessionId.
        final HashMap<String, TableInfo.Column> _columnsConversationHistoryCoverageSegments = new HashMap<String, TableInfo.Column>(5);
        _columnsConversationHistoryCoverageSegments.put("segmentId", new TableInfo.Column("segmentId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationHistoryCoverageSegments.put("sessionId", new TableInfo.Column("sessionId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationHistoryCoverageSegments.put("lowerInclusiveSeq", new TableInfo.Column("lowerInclusiveSeq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationHistoryCoverageSegments.put("upperInclusiveSeq", new TableInfo.Column("upperInclusiveSeq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationHistoryCoverageSegments.put("reachesHistoryStart", new TableInfo.Column("reachesHistoryStart", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversationHistoryCoverageSegments = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversationHistoryCoverageSegments = new HashSet<TableInfo.Index>(2);
        _indicesConversationHistoryCoverageSegments.add(new TableInfo.Index("index_conversation_history_coverage_segments_sessionId", false, Arrays.asList("sessionId"), Arrays.asList("ASC")));
        // Three parallel entries, sessionId, lowerInclusiveSeq, upperInclusiveSeq, all ascending,
        // matching the index's column order.
        _indicesConversationHistoryCoverageSegments.add(new TableInfo.Index("index_conversation_history_coverage_segments_sessionId_lowerInclusiveSeq_upperInclusiveSeq", false, Arrays.asList("sessionId", "lowerInclusiveSeq", "upperInclusiveSeq"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoConversationHistoryCoverageSegments = new TableInfo("conversation_history_coverage_segments", _columnsConversationHistoryCoverageSegments, _foreignKeysConversationHistoryCoverageSegments, _indicesConversationHistoryCoverageSegments);
        final TableInfo _existingConversationHistoryCoverageSegments = TableInfo.read(db, "conversation_history_coverage_segments");
        if (!_infoConversationHistoryCoverageSegments.equals(_existingConversationHistoryCoverageSegments)) {
          return new RoomOpenHelper.ValidationResult(false, "conversation_history_coverage_segments(com.torlavel.social.data.local.entities.ConversationHistoryCoverageSegmentEntity).\n"
                  + " Expected:\n" + _infoConversationHistoryCoverageSegments + "\n"
                  + " Found:\n" + _existingConversationHistoryCoverageSegments);
        }
        // conversation_processed_notices: eventId is the second key column. The only index
        // expected is the one on processedAtMs.
        final HashMap<String, TableInfo.Column> _columnsConversationProcessedNotices = new HashMap<String, TableInfo.Column>(3);
        _columnsConversationProcessedNotices.put("ownerUserId", new TableInfo.Column("ownerUserId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationProcessedNotices.put("eventId", new TableInfo.Column("eventId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsConversationProcessedNotices.put("processedAtMs", new TableInfo.Column("processedAtMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConversationProcessedNotices = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConversationProcessedNotices = new HashSet<TableInfo.Index>(1);
        _indicesConversationProcessedNotices.add(new TableInfo.Index("index_conversation_processed_notices_processedAtMs", false, Arrays.asList("processedAtMs"), Arrays.asList("ASC")));
        final TableInfo _infoConversationProcessedNotices = new TableInfo("conversation_processed_notices", _columnsConversationProcessedNotices, _foreignKeysConversationProcessedNotices, _indicesConversationProcessedNotices);
        final TableInfo _existingConversationProcessedNotices = TableInfo.read(db, "conversation_processed_notices");
        if (!_infoConversationProcessedNotices.equals(_existingConversationProcessedNotices)) {
          return new RoomOpenHelper.ValidationResult(false, "conversation_processed_notices(com.torlavel.social.data.local.entities.ConversationProcessedNoticeEntity).\n"
                  + " Expected:\n" + _infoConversationProcessedNotices + "\n"
                  + " Found:\n" + _existingConversationProcessedNotices);
        }
        // moment_feed_cards: twelve columns and four single-column indexes, with no foreign key to
        // moments.
        final HashMap<String, TableInfo.Column> _columnsMomentFeedCards = new HashMap<String, TableInfo.Column>(12);
        // filter is key position 1 and momentId is position 2, so the key reads (filter,
        // momentId).
        _columnsMomentFeedCards.put("filter", new TableInfo.Column("filter", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMomentFeedCards.put("momentId", new TableInfo.Column("momentId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMomentFeedCards.put("authorUserId", new TableInfo.Column("authorUserId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMomentFeedCards.put("authorName", new TableInfo.Column("authorName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMomentFeedCards.put("authorAvatarUrl", new TableInfo.Column("authorAvatarUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMomentFeedCards.put("authorAgentId", new TableInfo.Column("authorAgentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMomentFeedCards.put("authorAgentType", new TableInfo.Column("authorAgentType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMomentFeedCards.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMomentFeedCards.put("rank", new TableInfo.Column("rank", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMomentFeedCards.put("pageCursor", new TableInfo.Column("pageCursor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMomentFeedCards.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMomentFeedCards.put("dispatchSessionId", new TableInfo.Column("dispatchSessionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMomentFeedCards = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMomentFeedCards = new HashSet<TableInfo.Index>(4);
        _indicesMomentFeedCards.add(new TableInfo.Index("index_moment_feed_cards_filter", false, Arrays.asList("filter"), Arrays.asList("ASC")));
        _indicesMomentFeedCards.add(new TableInfo.Index("index_moment_feed_cards_momentId", false, Arrays.asList("momentId"), Arrays.asList("ASC")));
        _indicesMomentFeedCards.add(new TableInfo.Index("index_moment_feed_cards_authorUserId", false, Arrays.asList("authorUserId"), Arrays.asList("ASC")));
        _indicesMomentFeedCards.add(new TableInfo.Index("index_moment_feed_cards_createTime", false, Arrays.asList("createTime"), Arrays.asList("ASC")));
        final TableInfo _infoMomentFeedCards = new TableInfo("moment_feed_cards", _columnsMomentFeedCards, _foreignKeysMomentFeedCards, _indicesMomentFeedCards);
        final TableInfo _existingMomentFeedCards = TableInfo.read(db, "moment_feed_cards");
        if (!_infoMomentFeedCards.equals(_existingMomentFeedCards)) {
          return new RoomOpenHelper.ValidationResult(false, "moment_feed_cards(com.torlavel.social.data.local.entities.MomentFeedCardEntity).\n"
                  + " Expected:\n" + _infoMomentFeedCards + "\n"
                  + " Found:\n" + _existingMomentFeedCards);
        }
        // moment_feed_filter_states: six columns keyed by filter alone, with no indexes.
        final HashMap<String, TableInfo.Column> _columnsMomentFeedFilterStates = new HashMap<String, TableInfo.Column>(6);
        _columnsMomentFeedFilterStates.put("filter", new TableInfo.Column("filter", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMomentFeedFilterStates.put("hasNew", new TableInfo.Column("hasNew", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMomentFeedFilterStates.put("avatarUrls", new TableInfo.Column("avatarUrls", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMomentFeedFilterStates.put("stateSeq", new TableInfo.Column("stateSeq", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMomentFeedFilterStates.put("lastMomentId", new TableInfo.Column("lastMomentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMomentFeedFilterStates.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMomentFeedFilterStates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMomentFeedFilterStates = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMomentFeedFilterStates = new TableInfo("moment_feed_filter_states", _columnsMomentFeedFilterStates, _foreignKeysMomentFeedFilterStates, _indicesMomentFeedFilterStates);
        final TableInfo _existingMomentFeedFilterStates = TableInfo.read(db, "moment_feed_filter_states");
        if (!_infoMomentFeedFilterStates.equals(_existingMomentFeedFilterStates)) {
          return new RoomOpenHelper.ValidationResult(false, "moment_feed_filter_states(com.torlavel.social.data.local.entities.MomentFeedFilterStateEntity).\n"
                  + " Expected:\n" + _infoMomentFeedFilterStates + "\n"
                  + " Found:\n" + _existingMomentFeedFilterStates);
        }
        // moment_feed_page_states: seven columns keyed by filter. cursor, lastSeenMomentId and
        // displayRedDotSuppressStateSeq may be null.
        final HashMap<String, TableInfo.Column> _columnsMomentFeedPageStates = new HashMap<String, TableInfo.Column>(7);
        _columnsMomentFeedPageStates.put("filter", new TableInfo.Column("filter", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMomentFeedPageStates.put("cursor", new TableInfo.Column("cursor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMomentFeedPageStates.put("hasMore", new TableInfo.Column("hasMore", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMomentFeedPageStates.put("lastRefreshAt", new TableInfo.Column("lastRefreshAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMomentFeedPageStates.put("lastEnterAt", new TableInfo.Column("lastEnterAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMomentFeedPageStates.put("lastSeenMomentId", new TableInfo.Column("lastSeenMomentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMomentFeedPageStates.put("displayRedDotSuppressStateSeq", new TableInfo.Column("displayRedDotSuppressStateSeq", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMomentFeedPageStates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMomentFeedPageStates = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMomentFeedPageStates = new TableInfo("moment_feed_page_states", _columnsMomentFeedPageStates, _foreignKeysMomentFeedPageStates, _indicesMomentFeedPageStates);
        final TableInfo _existingMomentFeedPageStates = TableInfo.read(db, "moment_feed_page_states");
        if (!_infoMomentFeedPageStates.equals(_existingMomentFeedPageStates)) {
          return new RoomOpenHelper.ValidationResult(false, "moment_feed_page_states(com.torlavel.social.data.local.entities.MomentFeedPageStateEntity).\n"
                  + " Expected:\n" + _infoMomentFeedPageStates + "\n"
                  + " Found:\n" + _existingMomentFeedPageStates);
        }
        // own_user_qr_cache: three not-null columns keyed by ownerUserId.
        final HashMap<String, TableInfo.Column> _columnsOwnUserQrCache = new HashMap<String, TableInfo.Column>(3);
        _columnsOwnUserQrCache.put("ownerUserId", new TableInfo.Column("ownerUserId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwnUserQrCache.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOwnUserQrCache.put("expiresAtEpochSeconds", new TableInfo.Column("expiresAtEpochSeconds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOwnUserQrCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOwnUserQrCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOwnUserQrCache = new TableInfo("own_user_qr_cache", _columnsOwnUserQrCache, _foreignKeysOwnUserQrCache, _indicesOwnUserQrCache);
        final TableInfo _existingOwnUserQrCache = TableInfo.read(db, "own_user_qr_cache");
        if (!_infoOwnUserQrCache.equals(_existingOwnUserQrCache)) {
          return new RoomOpenHelper.ValidationResult(false, "own_user_qr_cache(com.torlavel.social.data.local.entities.OwnUserQrCacheEntity).\n"
                  + " Expected:\n" + _infoOwnUserQrCache + "\n"
                  + " Found:\n" + _existingOwnUserQrCache);
        }
        // interaction_notifications: thirty-three columns. Only the identity, actor, target entry,
        // text, unread flag and timestamp columns are not-null; both moment column groups are
        // nullable.
        final HashMap<String, TableInfo.Column> _columnsInteractionNotifications = new HashMap<String, TableInfo.Column>(33);
        _columnsInteractionNotifications.put("ownerUserId", new TableInfo.Column("ownerUserId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("interactionId", new TableInfo.Column("interactionId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("interactionType", new TableInfo.Column("interactionType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("actorUserId", new TableInfo.Column("actorUserId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("actorNickname", new TableInfo.Column("actorNickname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("actorAvatarUrl", new TableInfo.Column("actorAvatarUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("targetEntryType", new TableInfo.Column("targetEntryType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("targetEntryId", new TableInfo.Column("targetEntryId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("targetMomentId", new TableInfo.Column("targetMomentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("targetMomentUserId", new TableInfo.Column("targetMomentUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("targetMomentStatus", new TableInfo.Column("targetMomentStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("targetMomentCreateTime", new TableInfo.Column("targetMomentCreateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("targetMomentState", new TableInfo.Column("targetMomentState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("targetMomentImages", new TableInfo.Column("targetMomentImages", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("targetMomentText", new TableInfo.Column("targetMomentText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("targetMomentTopWeight", new TableInfo.Column("targetMomentTopWeight", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("targetMomentInteractionStatus", new TableInfo.Column("targetMomentInteractionStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("targetMomentRiskDisposition", new TableInfo.Column("targetMomentRiskDisposition", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("followMomentId", new TableInfo.Column("followMomentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("followMomentUserId", new TableInfo.Column("followMomentUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("followMomentStatus", new TableInfo.Column("followMomentStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("followMomentCreateTime", new TableInfo.Column("followMomentCreateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("followMomentState", new TableInfo.Column("followMomentState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("followMomentImages", new TableInfo.Column("followMomentImages", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("followMomentText", new TableInfo.Column("followMomentText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("followMomentTopWeight", new TableInfo.Column("followMomentTopWeight", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("followMomentInteractionStatus", new TableInfo.Column("followMomentInteractionStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("followMomentRiskDisposition", new TableInfo.Column("followMomentRiskDisposition", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("hasUnread", new TableInfo.Column("hasUnread", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("createTimeMs", new TableInfo.Column("createTimeMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInteractionNotifications.put("updateTimeMs", new TableInfo.Column("updateTimeMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInteractionNotifications = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInteractionNotifications = new HashSet<TableInfo.Index>(1);
        // The non-unique (ownerUserId, position) index, both ascending.
        _indicesInteractionNotifications.add(new TableInfo.Index("index_interaction_notifications_ownerUserId_position", false, Arrays.asList("ownerUserId", "position"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoInteractionNotifications = new TableInfo("interaction_notifications", _columnsInteractionNotifications, _foreignKeysInteractionNotifications, _indicesInteractionNotifications);
        final TableInfo _existingInteractionNotifications = TableInfo.read(db, "interaction_notifications");
        if (!_infoInteractionNotifications.equals(_existingInteractionNotifications)) {
          return new RoomOpenHelper.ValidationResult(false, "interaction_notifications(com.torlavel.social.data.local.entities.InteractionNotificationEntity).\n"
                  + " Expected:\n" + _infoInteractionNotifications + "\n"
                  + " Found:\n" + _existingInteractionNotifications);
        }
        // system_notifications: seven not-null columns with the same composite key and position
        // index pattern as interaction_notifications.
        final HashMap<String, TableInfo.Column> _columnsSystemNotifications = new HashMap<String, TableInfo.Column>(7);
        _columnsSystemNotifications.put("ownerUserId", new TableInfo.Column("ownerUserId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemNotifications.put("notificationId", new TableInfo.Column("notificationId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemNotifications.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemNotifications.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemNotifications.put("hasUnread", new TableInfo.Column("hasUnread", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemNotifications.put("createTimeMs", new TableInfo.Column("createTimeMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSystemNotifications.put("updateTimeMs", new TableInfo.Column("updateTimeMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSystemNotifications = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSystemNotifications = new HashSet<TableInfo.Index>(1);
        _indicesSystemNotifications.add(new TableInfo.Index("index_system_notifications_ownerUserId_position", false, Arrays.asList("ownerUserId", "position"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoSystemNotifications = new TableInfo("system_notifications", _columnsSystemNotifications, _foreignKeysSystemNotifications, _indicesSystemNotifications);
        final TableInfo _existingSystemNotifications = TableInfo.read(db, "system_notifications");
        if (!_infoSystemNotifications.equals(_existingSystemNotifications)) {
          return new RoomOpenHelper.ValidationResult(false, "system_notifications(com.torlavel.social.data.local.entities.SystemNotificationEntity).\n"
                  + " Expected:\n" + _infoSystemNotifications + "\n"
                  + " Found:\n" + _existingSystemNotifications);
        }
        // notification_page_states: kind is key position 2 after ownerUserId. Only nextCursor may
        // be null.
        final HashMap<String, TableInfo.Column> _columnsNotificationPageStates = new HashMap<String, TableInfo.Column>(6);
        _columnsNotificationPageStates.put("ownerUserId", new TableInfo.Column("ownerUserId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationPageStates.put("kind", new TableInfo.Column("kind", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationPageStates.put("nextCursor", new TableInfo.Column("nextCursor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationPageStates.put("hasMore", new TableInfo.Column("hasMore", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationPageStates.put("committedGeneration", new TableInfo.Column("committedGeneration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationPageStates.put("lastFullRefreshAtMs", new TableInfo.Column("lastFullRefreshAtMs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationPageStates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationPageStates = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationPageStates = new TableInfo("notification_page_states", _columnsNotificationPageStates, _foreignKeysNotificationPageStates, _indicesNotificationPageStates);
        final TableInfo _existingNotificationPageStates = TableInfo.read(db, "notification_page_states");
        if (!_infoNotificationPageStates.equals(_existingNotificationPageStates)) {
          return new RoomOpenHelper.ValidationResult(false, "notification_page_states(com.torlavel.social.data.local.entities.NotificationPageStateEntity).\n"
                  + " Expected:\n" + _infoNotificationPageStates + "\n"
                  + " Found:\n" + _existingNotificationPageStates);
        }
        // discover_recommend_snapshots: four not-null columns keyed by ownerUserId, and no foreign
        // keys of its own.
        final HashMap<String, TableInfo.Column> _columnsDiscoverRecommendSnapshots = new HashMap<String, TableInfo.Column>(4);
        _columnsDiscoverRecommendSnapshots.put("ownerUserId", new TableInfo.Column("ownerUserId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverRecommendSnapshots.put("recommendInterval", new TableInfo.Column("recommendInterval", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverRecommendSnapshots.put("nextRecommendTime", new TableInfo.Column("nextRecommendTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverRecommendSnapshots.put("cachedAt", new TableInfo.Column("cachedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDiscoverRecommendSnapshots = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDiscoverRecommendSnapshots = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDiscoverRecommendSnapshots = new TableInfo("discover_recommend_snapshots", _columnsDiscoverRecommendSnapshots, _foreignKeysDiscoverRecommendSnapshots, _indicesDiscoverRecommendSnapshots);
        final TableInfo _existingDiscoverRecommendSnapshots = TableInfo.read(db, "discover_recommend_snapshots");
        if (!_infoDiscoverRecommendSnapshots.equals(_existingDiscoverRecommendSnapshots)) {
          return new RoomOpenHelper.ValidationResult(false, "discover_recommend_snapshots(com.torlavel.social.data.local.entities.DiscoverRecommendSnapshotEntity).\n"
                  + " Expected:\n" + _infoDiscoverRecommendSnapshots + "\n"
                  + " Found:\n" + _existingDiscoverRecommendSnapshots);
        }
        // discover_recommend_items: key (ownerUserId, targetUserId). recReason and batchId are its
        // only nullable columns.
        final HashMap<String, TableInfo.Column> _columnsDiscoverRecommendItems = new HashMap<String, TableInfo.Column>(6);
        _columnsDiscoverRecommendItems.put("ownerUserId", new TableInfo.Column("ownerUserId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverRecommendItems.put("targetUserId", new TableInfo.Column("targetUserId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverRecommendItems.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverRecommendItems.put("recReason", new TableInfo.Column("recReason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverRecommendItems.put("canAutoConnect", new TableInfo.Column("canAutoConnect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiscoverRecommendItems.put("batchId", new TableInfo.Column("batchId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDiscoverRecommendItems = new HashSet<TableInfo.ForeignKey>(1);
        // Mirrors REFERENCES discover_recommend_snapshots(ownerUserId) with CASCADE on delete and
        // NO ACTION on update.
        _foreignKeysDiscoverRecommendItems.add(new TableInfo.ForeignKey("discover_recommend_snapshots", "CASCADE", "NO ACTION", Arrays.asList("ownerUserId"), Arrays.asList("ownerUserId")));
        final HashSet<TableInfo.Index> _indicesDiscoverRecommendItems = new HashSet<TableInfo.Index>(1);
        // The unique flag is true, matching CREATE UNIQUE INDEX on (ownerUserId, position).
        _indicesDiscoverRecommendItems.add(new TableInfo.Index("index_discover_recommend_items_ownerUserId_position", true, Arrays.asList("ownerUserId", "position"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoDiscoverRecommendItems = new TableInfo("discover_recommend_items", _columnsDiscoverRecommendItems, _foreignKeysDiscoverRecommendItems, _indicesDiscoverRecommendItems);
        final TableInfo _existingDiscoverRecommendItems = TableInfo.read(db, "discover_recommend_items");
        if (!_infoDiscoverRecommendItems.equals(_existingDiscoverRecommendItems)) {
          return new RoomOpenHelper.ValidationResult(false, "discover_recommend_items(com.torlavel.social.data.local.entities.DiscoverRecommendItemEntity).\n"
                  + " Expected:\n" + _infoDiscoverRecommendItems + "\n"
                  + " Found:\n" + _existingDiscoverRecommendItems);
        }
        // Reached only after all thirty tables matched. The null message marks success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0e3063692b1cff03062fca1e43a98b4b", "335b25756213f644b0be9161537e2fa1");
    // Packs the context, the file name from the Room builder, and the RoomOpenHelper callback into
    // the configuration. A null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory is the one configured on the Room builder. The file itself is opened later, on
    // the first request for a readable or writable database, which is when the callbacks above
    // run.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the tracker that tells observers which tables changed after a write. Both maps are
  // empty: no table has an FTS shadow table and no database view is declared, so each name stands
  // only for itself.
  @Override
  @NonNull
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Lists all thirty tables from createAllTables. The tracker rejects observers that name a
    // table it does not know, so a new table must be added here as well as to the other lists.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_profiles","agent_configs","os_status_list","moments","emojis","skill_cards","skills","urge_update_record","user_relationship","save_check_record","session_update_record","user_demand","demand_feeds","tara_observations","skill_icon_category","skill_icon_info","conversation_list_items","conversation_messages","conversation_quick_emoji_state","conversation_history_coverage_segments","conversation_processed_notices","moment_feed_cards","moment_feed_filter_states","moment_feed_page_states","own_user_qr_cache","interaction_notifications","system_notifications","notification_page_states","discover_recommend_snapshots","discover_recommend_items");
  }

  // Returns a new empty list on each call, so Room applies no automatic migrations here. Upgrades
  // to version 89 rely on migrations added through the builder, or on the destructive path.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  // Empty, so the builder need not supply any AutoMigrationSpec instances for this database.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  // Tells Room, per DAO interface, which type converter classes its implementation needs. Room
  // checks these against the converters the builder provides, so a required provided converter
  // that is missing fails when the database is built, not at the first query.
  @Override
  @NonNull
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // One entry per DAO, fifteen in all. Each value is the list that DAO's implementation class
    // reports through its static getRequiredConverters.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserDao.class, UserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EmojiDao.class, EmojiDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OsDao.class, OsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MomentDao.class, MomentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(MomentFeedDao.class, MomentFeedDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CommonDao.class, CommonDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DemandFeedDao.class, DemandFeedDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TaraObservationDao.class, TaraObservationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SkillIconCacheDao.class, SkillIconCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConversationDao.class, ConversationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConversationHistoryCoverageDao.class, ConversationHistoryCoverageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ConversationProcessedNoticeDao.class, ConversationProcessedNoticeDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(OwnUserQrCacheDao.class, OwnUserQrCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NotificationDao.class, NotificationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DiscoverRecommendCacheDao.class, DiscoverRecommendCacheDao_Impl.getRequiredConverters());
    // A new map is built and returned on each call. Callers do not share or change one stored
    // instance.
    return _typeConvertersMap;
  }

  // Returns the same UserDao_Impl for the life of this database. The first check runs without a
  // lock, so after the first call each request costs one volatile read; only the earliest callers
  // contend for the lock.
  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      // The lock is this database instance, which every DAO getter here shares. Two threads
      // building different DAOs at the same moment therefore also briefly wait on each other.
      synchronized(this) {
        // Checking again inside the lock stops a second thread that passed the outer check while
        // the first was constructing. Without it, two callers could end up holding different
        // UserDao_Impl objects.
        if(_userDao == null) {
          // Passes this database, so the DAO runs its queries through this instance's open helper,
          // transactions and invalidation tracker.
          _userDao = new UserDao_Impl(this);
        }
        // Returns while still holding the lock, so the caller gets the value written under it.
        return _userDao;
      }
    }
  }

  // Same lazy, double-checked pattern as userDao(): one EmojiDao_Impl is built on first call and
  // then returned to every caller.
  @Override
  public EmojiDao emojiDao() {
    if (_emojiDao != null) {
      return _emojiDao;
    } else {
      synchronized(this) {
        // The re-check under the lock ensures at most one EmojiDao_Impl is ever assigned.
        if(_emojiDao == null) {
          _emojiDao = new EmojiDao_Impl(this);
        }
        return _emojiDao;
      }
    }
  }

  // Builds OsDao_Impl on first use only. Later calls take the unlocked branch and return the
  // cached field.
  @Override
  public OsDao osDao() {
    if (_osDao != null) {
      return _osDao;
    } else {
      synchronized(this) {
        // Only the first thread through the lock sees null here and constructs the DAO.
        if(_osDao == null) {
          _osDao = new OsDao_Impl(this);
        }
        return _osDao;
      }
    }
  }

  // Returns the shared MomentDao_Impl, creating it under the instance lock the first time.
  @Override
  public MomentDao momentDao() {
    if (_momentDao != null) {
      return _momentDao;
    } else {
      synchronized(this) {
        // A second thread that waited on the lock finds the field set and skips construction.
        if(_momentDao == null) {
          _momentDao = new MomentDao_Impl(this);
        }
        return _momentDao;
      }
    }
  }

  // Lazily builds and caches MomentFeedDao_Impl, using the same instance-wide lock as the other
  // getters.
  @Override
  public MomentFeedDao momentFeedDao() {
    if (_momentFeedDao != null) {
      return _momentFeedDao;
    } else {
      synchronized(this) {
        if(_momentFeedDao == null) {
          _momentFeedDao = new MomentFeedDao_Impl(this);
        }
        return _momentFeedDao;
      }
    }
  }

  // Returns the single CommonDao_Impl, built on the first call.
  @Override
  public CommonDao commonDao() {
    if (_commonDao != null) {
      return _commonDao;
    } else {
      synchronized(this) {
        if(_commonDao == null) {
          _commonDao = new CommonDao_Impl(this);
        }
        return _commonDao;
      }
    }
  }

  // Returns the single DemandFeedDao_Impl. Its writes go through this database's connection and
  // notify observers of the tables they touch.
  @Override
  public DemandFeedDao demandFeedDao() {
    if (_demandFeedDao != null) {
      return _demandFeedDao;
    } else {
      synchronized(this) {
        if(_demandFeedDao == null) {
          _demandFeedDao = new DemandFeedDao_Impl(this);
        }
        return _demandFeedDao;
      }
    }
  }

  // Builds TaraObservationDao_Impl once, then serves the cached instance without locking.
  @Override
  public TaraObservationDao taraObservationDao() {
    if (_taraObservationDao != null) {
      return _taraObservationDao;
    } else {
      synchronized(this) {
        if(_taraObservationDao == null) {
          _taraObservationDao = new TaraObservationDao_Impl(this);
        }
        return _taraObservationDao;
      }
    }
  }

  // Builds SkillIconCacheDao_Impl once. Callers on any thread receive the same object.
  @Override
  public SkillIconCacheDao skillIconCacheDao() {
    if (_skillIconCacheDao != null) {
      return _skillIconCacheDao;
    } else {
      synchronized(this) {
        if(_skillIconCacheDao == null) {
          _skillIconCacheDao = new SkillIconCacheDao_Impl(this);
        }
        return _skillIconCacheDao;
      }
    }
  }

  // Returns the shared ConversationDao_Impl, creating it under the lock on first use.
  @Override
  public ConversationDao conversationDao() {
    if (_conversationDao != null) {
      return _conversationDao;
    } else {
      synchronized(this) {
        if(_conversationDao == null) {
          _conversationDao = new ConversationDao_Impl(this);
        }
        return _conversationDao;
      }
    }
  }

  // Lazily builds ConversationHistoryCoverageDao_Impl. The re-check inside the lock prevents
  // duplicate instances.
  @Override
  public ConversationHistoryCoverageDao conversationHistoryCoverageDao() {
    if (_conversationHistoryCoverageDao != null) {
      return _conversationHistoryCoverageDao;
    } else {
      synchronized(this) {
        if(_conversationHistoryCoverageDao == null) {
          _conversationHistoryCoverageDao = new ConversationHistoryCoverageDao_Impl(this);
        }
        return _conversationHistoryCoverageDao;
      }
    }
  }

  // Lazily builds ConversationProcessedNoticeDao_Impl and caches it in its volatile field.
  @Override
  public ConversationProcessedNoticeDao conversationProcessedNoticeDao() {
    if (_conversationProcessedNoticeDao != null) {
      return _conversationProcessedNoticeDao;
    } else {
      synchronized(this) {
        if(_conversationProcessedNoticeDao == null) {
          _conversationProcessedNoticeDao = new ConversationProcessedNoticeDao_Impl(this);
        }
        return _conversationProcessedNoticeDao;
      }
    }
  }

  // Returns the single OwnUserQrCacheDao_Impl, created the first time any thread asks for it.
  @Override
  public OwnUserQrCacheDao ownUserQrCacheDao() {
    if (_ownUserQrCacheDao != null) {
      return _ownUserQrCacheDao;
    } else {
      synchronized(this) {
        if(_ownUserQrCacheDao == null) {
          _ownUserQrCacheDao = new OwnUserQrCacheDao_Impl(this);
        }
        return _ownUserQrCacheDao;
      }
    }
  }

  // Returns the single NotificationDao_Impl. Its construction is guarded by the same instance lock
  // as every other DAO.
  @Override
  public NotificationDao notificationDao() {
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDao_Impl(this);
        }
        return _notificationDao;
      }
    }
  }

  // Returns the single DiscoverRecommendCacheDao_Impl, built lazily with the same double-checked
  // locking.
  @Override
  public DiscoverRecommendCacheDao discoverRecommendCacheDao() {
    if (_discoverRecommendCacheDao != null) {
      return _discoverRecommendCacheDao;
    } else {
      synchronized(this) {
        // Only the first thread inside the lock constructs the DAO; any thread arriving later
        // returns the cached value.
        if(_discoverRecommendCacheDao == null) {
          _discoverRecommendCacheDao = new DiscoverRecommendCacheDao_Impl(this);
        }
        return _discoverRecommendCacheDao;
      }
    }
  }
}

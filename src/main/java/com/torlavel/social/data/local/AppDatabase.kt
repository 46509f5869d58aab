/*
 * Declares the app's Room database and the one-step schema upgrades for it. The @Database entity
 * list fixes which tables Room expects. Room compares the version with the number stored in an
 * existing database file. The listed converters apply to every entity and DAO here. Each Migration
 * object below moves the schema exactly one version forward with raw SQL. On an upgrade Room runs
 * the supplied steps back to back in version order. It then checks the resulting tables against
 * the entity classes and fails the open on a mismatch, so every step must leave columns, keys and
 * indices matching what those classes declare.
 */
package com.torlavel.social.data.local

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.migration.Migration
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.torlavel.social.data.database.MessageConverters
import com.torlavel.social.data.database.MomentConverters
import com.torlavel.social.data.database.OtherConverters
import com.torlavel.social.data.local.dao.CommonDao
import com.torlavel.social.data.local.dao.ConversationDao
import com.torlavel.social.data.local.dao.ConversationHistoryCoverageDao
import com.torlavel.social.data.local.dao.ConversationProcessedNoticeDao
import com.torlavel.social.data.local.dao.DemandFeedDao
import com.torlavel.social.data.local.dao.DiscoverRecommendCacheDao
import com.torlavel.social.data.local.dao.EmojiDao
import com.torlavel.social.data.local.dao.MomentDao
import com.torlavel.social.data.local.dao.MomentFeedDao
import com.torlavel.social.data.local.dao.NotificationDao
import com.torlavel.social.data.local.dao.OsDao
import com.torlavel.social.data.local.dao.OwnUserQrCacheDao
import com.torlavel.social.data.local.dao.SkillIconCacheDao
import com.torlavel.social.data.local.dao.TaraObservationDao
import com.torlavel.social.data.local.dao.UserDao
import com.torlavel.social.data.local.entities.AgentConfigEntity
import com.torlavel.social.data.local.entities.ConversationHistoryCoverageSegmentEntity
import com.torlavel.social.data.local.entities.ConversationListItemEntity
import com.torlavel.social.data.local.entities.ConversationMessageEntity
import com.torlavel.social.data.local.entities.ConversationProcessedNoticeEntity
import com.torlavel.social.data.local.entities.ConversationQuickEmojiStateEntity
import com.torlavel.social.data.local.entities.DemandFeedEntity
import com.torlavel.social.data.local.entities.DiscoverRecommendItemEntity
import com.torlavel.social.data.local.entities.DiscoverRecommendSnapshotEntity
import com.torlavel.social.data.local.entities.EmojiEntity
import com.torlavel.social.data.local.entities.InteractionNotificationEntity
import com.torlavel.social.data.local.entities.MomentEntity
import com.torlavel.social.data.local.entities.MomentFeedCardEntity
import com.torlavel.social.data.local.entities.MomentFeedFilterStateEntity
import com.torlavel.social.data.local.entities.MomentFeedPageStateEntity
import com.torlavel.social.data.local.entities.NotificationPageStateEntity
import com.torlavel.social.data.local.entities.OsEntity
import com.torlavel.social.data.local.entities.OwnUserQrCacheEntity
import com.torlavel.social.data.local.entities.SaveCheckRecordEntity
import com.torlavel.social.data.local.entities.SessionUpdateRecordEntity
import com.torlavel.social.data.local.entities.SkillCardEntity
import com.torlavel.social.data.local.entities.SkillEntity
import com.torlavel.social.data.local.entities.SkillIconCategoryEntity
import com.torlavel.social.data.local.entities.SkillIconInfoEntity
import com.torlavel.social.data.local.entities.SystemNotificationEntity
import com.torlavel.social.data.local.entities.TaraObservationEntity
import com.torlavel.social.data.local.entities.UrgeUpdateRecordEntity
import com.torlavel.social.data.local.entities.UserDemandEntity
import com.torlavel.social.data.local.entities.UserProfileEntity
import com.torlavel.social.data.local.entities.UserRelationshipEntity

/**
 * Every listed class becomes one table, and Room validates only these, so a table left off the
 * list stays in an existing file until a migration removes it with DROP TABLE. Raising the version
 * means the newest migration must end at the new number. exportSchema = false stops Room writing
 * schema JSON files at build time.
 */
@Database(
    entities = [
        UserProfileEntity::class,
        AgentConfigEntity::class,
        OsEntity::class,
        MomentEntity::class,
        EmojiEntity::class,
        SkillCardEntity::class,
        SkillEntity::class,
        UrgeUpdateRecordEntity::class,
        UserRelationshipEntity::class,
        SaveCheckRecordEntity::class,
        SessionUpdateRecordEntity::class,
        UserDemandEntity::class,
        DemandFeedEntity::class,
        TaraObservationEntity::class,
        SkillIconCategoryEntity::class,
        SkillIconInfoEntity::class,
        ConversationListItemEntity::class,
        ConversationMessageEntity::class,
        ConversationQuickEmojiStateEntity::class,
        ConversationHistoryCoverageSegmentEntity::class,
        ConversationProcessedNoticeEntity::class,
        MomentFeedCardEntity::class,
        MomentFeedFilterStateEntity::class,
        MomentFeedPageStateEntity::class,
        OwnUserQrCacheEntity::class,
        InteractionNotificationEntity::class,
        SystemNotificationEntity::class,
        NotificationPageStateEntity::class,
        DiscoverRecommendSnapshotEntity::class,
        DiscoverRecommendItemEntity::class,
    ],
    version = 89,
    exportSchema = false
)
/**
 * Registered at database scope, these converters are available to every entity and DAO above, so a
 * type they handle can appear in any table's columns or any query parameter.
 */
@TypeConverters(MomentConverters::class, MessageConverters::class, OtherConverters::class)
abstract class AppDatabase : RoomDatabase() {
    /**
     * Room supplies the implementations of these abstract getters; each returns a DAO that works
     * against this database instance, so callers obtain DAOs through them rather than constructing
     * them.
     */
    abstract fun userDao(): UserDao
    abstract fun osDao(): OsDao
    abstract fun momentDao(): MomentDao
    abstract fun emojiDao(): EmojiDao
    abstract fun skillIconCacheDao(): SkillIconCacheDao
    abstract fun taraObservationDao(): TaraObservationDao
    abstract fun conversationDao(): ConversationDao
    abstract fun conversationHistoryCoverageDao(): ConversationHistoryCoverageDao
    abstract fun conversationProcessedNoticeDao(): ConversationProcessedNoticeDao
    abstract fun demandFeedDao(): DemandFeedDao
    abstract fun momentFeedDao(): MomentFeedDao
    abstract fun commonDao(): CommonDao
    abstract fun ownUserQrCacheDao(): OwnUserQrCacheDao
    abstract fun notificationDao(): NotificationDao
    abstract fun discoverRecommendCacheDao(): DiscoverRecommendCacheDao
}

/**
 * Adds a nullable column, so rows already in moment_feed_cards read back dispatchSessionId as
 * NULL.
 */
val MIGRATION_67_68 = object : Migration(67, 68) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `moment_feed_cards` ADD COLUMN `dispatchSessionId` TEXT")
    }
}

/**
 * Touches five tables in one step; each ALTER adds a nullable column except isActive below, so
 * existing rows get NULL in those columns.
 */
val MIGRATION_70_71 = object : Migration(70, 71) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `conversation_list_items` ADD COLUMN `markedUnread` INTEGER")
        db.execSQL("ALTER TABLE `user_profiles` ADD COLUMN `riskDisposition` INTEGER")
        db.execSQL("ALTER TABLE `moments` ADD COLUMN `riskDisposition` INTEGER")
        db.execSQL("ALTER TABLE `user_demand` ADD COLUMN `riskDisposition` INTEGER")
        // SQLite rejects adding a NOT NULL column without a non-null default, so DEFAULT 1 is
        // required, and it sets isActive = 1 on every existing demand row.
        db.execSQL("ALTER TABLE `user_demand` ADD COLUMN `isActive` INTEGER NOT NULL DEFAULT 1")
        db.execSQL("ALTER TABLE `demand_feeds` ADD COLUMN `cachedDemandRiskDisposition` INTEGER")
    }
}

val MIGRATION_71_72 = object : Migration(71, 72) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // From the defaults, existing conversations receive localActionRevision 0,
        // localActionSettled 1 and localActionBaseLastSeq 0, while localActionId, localActionType
        // and hiddenAtSeq start as NULL.
        db.execSQL("ALTER TABLE `conversation_list_items` ADD COLUMN `localActionRevision` INTEGER NOT NULL DEFAULT 0")
        db.execSQL("ALTER TABLE `conversation_list_items` ADD COLUMN `localActionId` TEXT")
        db.execSQL("ALTER TABLE `conversation_list_items` ADD COLUMN `localActionType` INTEGER")
        db.execSQL("ALTER TABLE `conversation_list_items` ADD COLUMN `localActionSettled` INTEGER NOT NULL DEFAULT 1")
        db.execSQL("ALTER TABLE `conversation_list_items` ADD COLUMN `localActionBaseLastSeq` INTEGER NOT NULL DEFAULT 0")
        db.execSQL("ALTER TABLE `conversation_list_items` ADD COLUMN `hiddenAtSeq` INTEGER")
    }
}

/**
 * Creates two coverage tables: heads keyed by session, and edges keyed by session plus the newer
 * message id, so each session has at most one head row and one edge per newer message.
 */
val MIGRATION_72_73 = object : Migration(72, 73) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `conversation_history_coverage_heads` (" +
                "`sessionId` TEXT NOT NULL, " +
                "`headMessageId` TEXT NOT NULL, " +
                "`headSeq` INTEGER NOT NULL, " +
                "`sessionLastSeqAtSync` INTEGER NOT NULL, " +
                "`latestObservedSessionLastSeq` INTEGER NOT NULL, " +
                "`coverageEpoch` INTEGER NOT NULL, " +
                "`requestGeneration` INTEGER NOT NULL, " +
                "`updatedAt` INTEGER NOT NULL, " +
                "PRIMARY KEY(`sessionId`)" +
                ")"
        )
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `conversation_history_coverage_edges` (" +
                "`sessionId` TEXT NOT NULL, " +
                "`newerMessageId` TEXT NOT NULL, " +
                "`newerSeq` INTEGER NOT NULL, " +
                "`olderMessageId` TEXT, " +
                "`olderSeq` INTEGER, " +
                "`isHistoryStart` INTEGER NOT NULL, " +
                "PRIMARY KEY(`sessionId`, `newerMessageId`)" +
                ")"
        )
        // The index name follows Room's index_<table>_<columns> pattern, which Room compares when
        // validating the schema.
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_conversation_history_coverage_edges_sessionId` " +
                "ON `conversation_history_coverage_edges` (`sessionId`)"
        )
    }
}

/**
 * Replaces the head and edge tables with one segments table. Rows in the dropped tables are
 * discarded rather than converted, so segments start empty after this upgrade. A database upgraded
 * from 72 runs the previous step and then this one, creating and then dropping the head and edge
 * tables.
 */
val MIGRATION_73_74 = object : Migration(73, 74) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // IF EXISTS lets these drops succeed even when the object was never created.
        db.execSQL("DROP INDEX IF EXISTS `index_conversation_history_coverage_edges_sessionId`")
        db.execSQL("DROP TABLE IF EXISTS `conversation_history_coverage_edges`")
        db.execSQL("DROP TABLE IF EXISTS `conversation_history_coverage_heads`")
        // segmentId alone is the primary key, so several segments may share one sessionId.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `conversation_history_coverage_segments` (" +
                "`segmentId` TEXT NOT NULL, " +
                "`sessionId` TEXT NOT NULL, " +
                "`lowerInclusiveSeq` INTEGER NOT NULL, " +
                "`upperInclusiveSeq` INTEGER NOT NULL, " +
                "`reachesHistoryStart` INTEGER NOT NULL, " +
                "PRIMARY KEY(`segmentId`)" +
                ")"
        )
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_conversation_history_coverage_segments_sessionId` " +
                "ON `conversation_history_coverage_segments` (`sessionId`)"
        )
        // Lookups filtering on sessionId, or on sessionId and lowerInclusiveSeq, can use this
        // index through its leading columns.
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_conversation_history_coverage_segments_sessionId_lowerInclusiveSeq_upperInclusiveSeq` " +
                "ON `conversation_history_coverage_segments` (`sessionId`, `lowerInclusiveSeq`, `upperInclusiveSeq`)"
        )
    }
}

val MIGRATION_74_75 = object : Migration(74, 75) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // NOT NULL requires a default here, so every message already stored gets
        // hasRealtimeDeliveryEvidence = 0.
        db.execSQL(
            "ALTER TABLE `conversation_messages` ADD COLUMN " +
                "`hasRealtimeDeliveryEvidence` INTEGER NOT NULL DEFAULT 0"
        )
    }
}

val MIGRATION_75_76 = object : Migration(75, 76) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Existing messages get cardShareJson = NULL.
        db.execSQL("ALTER TABLE `conversation_messages` ADD COLUMN `cardShareJson` TEXT")
    }
}

val MIGRATION_76_77 = object : Migration(76, 77) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // ownerUserId is the primary key, so the cache holds at most one url and expiry per owner;
        // writing a second row for the same owner conflicts with the first.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `own_user_qr_cache` (" +
                "`ownerUserId` TEXT NOT NULL, " +
                "`url` TEXT NOT NULL, " +
                "`expiresAtEpochSeconds` INTEGER NOT NULL, " +
                "PRIMARY KEY(`ownerUserId`)" +
                ")"
        )
    }
}

val MIGRATION_77_78 = object : Migration(77, 78) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // The composite key lets the same interactionId be stored separately under different
        // owners. The target and follow moment columns and actorAvatarUrl are nullable, while the
        // actor id and nickname, text, unread flag and both timestamps must be present on every
        // row.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `interaction_notifications` (" +
                "`ownerUserId` TEXT NOT NULL, " +
                "`interactionId` TEXT NOT NULL, " +
                "`position` INTEGER NOT NULL, " +
                "`interactionType` INTEGER NOT NULL, " +
                "`actorUserId` TEXT NOT NULL, " +
                "`actorNickname` TEXT NOT NULL, " +
                "`actorAvatarUrl` TEXT, " +
                "`targetEntryType` INTEGER NOT NULL, " +
                "`targetEntryId` TEXT NOT NULL, " +
                "`targetMomentId` TEXT, " +
                "`targetMomentUserId` TEXT, " +
                "`targetMomentStatus` INTEGER, " +
                "`targetMomentCreateTime` INTEGER, " +
                "`targetMomentState` TEXT, " +
                "`targetMomentImages` TEXT, " +
                "`targetMomentText` TEXT, " +
                "`targetMomentTopWeight` INTEGER, " +
                "`targetMomentInteractionStatus` TEXT, " +
                "`targetMomentRiskDisposition` INTEGER, " +
                "`followMomentId` TEXT, " +
                "`followMomentUserId` TEXT, " +
                "`followMomentStatus` INTEGER, " +
                "`followMomentCreateTime` INTEGER, " +
                "`followMomentState` TEXT, " +
                "`followMomentImages` TEXT, " +
                "`followMomentText` TEXT, " +
                "`followMomentTopWeight` INTEGER, " +
                "`followMomentInteractionStatus` TEXT, " +
                "`followMomentRiskDisposition` INTEGER, " +
                "`text` TEXT NOT NULL, " +
                "`hasUnread` INTEGER NOT NULL, " +
                "`createTimeMs` INTEGER NOT NULL, " +
                "`updateTimeMs` INTEGER NOT NULL, " +
                "PRIMARY KEY(`ownerUserId`, `interactionId`)" +
                ")"
        )
        // Lets a query for one owner's notifications in position order use the index instead of
        // scanning and sorting the table.
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_interaction_notifications_ownerUserId_position` " +
                "ON `interaction_notifications` (`ownerUserId`, `position`)"
        )
        // Uses the same owner-plus-id key and position index as interaction notifications, reduced
        // to content, unread flag and timestamps.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `system_notifications` (" +
                "`ownerUserId` TEXT NOT NULL, " +
                "`notificationId` TEXT NOT NULL, " +
                "`position` INTEGER NOT NULL, " +
                "`content` TEXT NOT NULL, " +
                "`hasUnread` INTEGER NOT NULL, " +
                "`createTimeMs` INTEGER NOT NULL, " +
                "`updateTimeMs` INTEGER NOT NULL, " +
                "PRIMARY KEY(`ownerUserId`, `notificationId`)" +
                ")"
        )
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_system_notifications_ownerUserId_position` " +
                "ON `system_notifications` (`ownerUserId`, `position`)"
        )
        // Holds one paging state row per owner and kind; for example, owner A with kind 0 and kind
        // 1 is two separate rows. nextCursor may be NULL, while hasMore, committedGeneration and
        // lastFullRefreshAtMs are required.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `notification_page_states` (" +
                "`ownerUserId` TEXT NOT NULL, " +
                "`kind` INTEGER NOT NULL, " +
                "`nextCursor` TEXT, " +
                "`hasMore` INTEGER NOT NULL, " +
                "`committedGeneration` INTEGER NOT NULL, " +
                "`lastFullRefreshAtMs` INTEGER NOT NULL, " +
                "PRIMARY KEY(`ownerUserId`, `kind`)" +
                ")"
        )
    }
}

val MIGRATION_78_79 = object : Migration(78, 79) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Dropping a table deletes its rows as well; IF EXISTS makes these drops no-ops on
        // databases that never had the tables.
        db.execSQL("DROP TABLE IF EXISTS `chat_sessions`")
        db.execSQL("DROP TABLE IF EXISTS `session_history_refresh`")
    }
}

val MIGRATION_79_80 = object : Migration(79, 80) {
    override fun migrate(db: SupportSQLiteDatabase) {
        val hasColumn = db.query("PRAGMA table_info(`conversation_list_items`)").use { cursor ->
            val nameIndex = cursor.getColumnIndexOrThrow("name")
            // generateSequence yields names until moveToNext returns false and the lambda gives
            // null; any stops at the first match, so later rows are never read.
            generateSequence {
                if (cursor.moveToNext()) cursor.getString(nameIndex) else null
            }.any { column -> column == "last_inbox_event_time_ms" }
        }
        // ALTER TABLE ADD COLUMN fails with a duplicate column error when the column already
        // exists, so this step is skipped in that case and the migration still completes on a
        // table that already has it.
        if (!hasColumn) {
            db.execSQL(
                "ALTER TABLE `conversation_list_items` ADD COLUMN " +
                    "`last_inbox_event_time_ms` INTEGER NOT NULL DEFAULT 0"
            )
        }
    }
}

val MIGRATION_80_81 = object : Migration(80, 81) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Uses the same guarded pattern as the previous step: titleSuggestionJson is added only
        // when table_info does not list it, since adding an existing column would abort the
        // migration.
        val hasColumn = db.query("PRAGMA table_info(`tara_observations`)").use { cursor ->
            val nameIndex = cursor.getColumnIndexOrThrow("name")
            generateSequence {
                if (cursor.moveToNext()) cursor.getString(nameIndex) else null
            }.any { column -> column == "titleSuggestionJson" }
        }
        if (!hasColumn) {
            db.execSQL("ALTER TABLE `tara_observations` ADD COLUMN `titleSuggestionJson` TEXT")
        }
    }
}

val MIGRATION_81_82 = object : Migration(81, 82) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // DEFAULT NULL leaves displayText NULL on every existing relationship row.
        db.execSQL("ALTER TABLE `user_relationship` ADD COLUMN `displayText` TEXT DEFAULT NULL")
    }
}

val MIGRATION_82_83 = object : Migration(82, 83) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Removes chat_messages together with all its rows; it is a no-op when the table is
        // absent.
        db.execSQL("DROP TABLE IF EXISTS `chat_messages`")
    }
}

val MIGRATION_83_84 = object : Migration(83, 84) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // The table name is unquoted here, which SQLite accepts because it is a plain identifier.
        db.execSQL("DROP TABLE IF EXISTS skylight_users")
    }
}

val MIGRATION_84_85 = object : Migration(84, 85) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Drops user_agent_session and its data when the table is present.
        db.execSQL("DROP TABLE IF EXISTS `user_agent_session`")
    }
}

val MIGRATION_85_86 = object : Migration(85, 86) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Each snapshot row is the parent for one owner's recommendation items and holds that
        // owner's single interval, next time and cache timestamp.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `discover_recommend_snapshots` (" +
                "`ownerUserId` TEXT NOT NULL, " +
                "`recommendInterval` INTEGER NOT NULL, " +
                "`nextRecommendTime` INTEGER NOT NULL, " +
                "`cachedAt` INTEGER NOT NULL, " +
                "PRIMARY KEY(`ownerUserId`)" +
                ")"
        )
        // Items reference their owner's snapshot. With SQLite foreign-key enforcement on, an item
        // can only be inserted after that owner's snapshot row exists, and deleting the snapshot
        // cascades to delete all of that owner's items.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `discover_recommend_items` (" +
                "`ownerUserId` TEXT NOT NULL, " +
                "`targetUserId` TEXT NOT NULL, " +
                "`position` INTEGER NOT NULL, " +
                "`recReason` TEXT, " +
                "`canAutoConnect` INTEGER NOT NULL, " +
                "`batchId` TEXT, " +
                "PRIMARY KEY(`ownerUserId`, `targetUserId`), " +
                "FOREIGN KEY(`ownerUserId`) REFERENCES `discover_recommend_snapshots`(`ownerUserId`) " +
                "ON UPDATE NO ACTION ON DELETE CASCADE" +
                ")"
        )
        // UNIQUE on owner and position allows one item per slot: if owner A already has an item at
        // position 2, inserting another item for A at position 2 violates the index.
        db.execSQL(
            "CREATE UNIQUE INDEX IF NOT EXISTS " +
                "`index_discover_recommend_items_ownerUserId_position` " +
                "ON `discover_recommend_items` (`ownerUserId`, `position`)"
        )
    }
}

val MIGRATION_86_87 = object : Migration(86, 87) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Existing profiles read ipLocation as NULL.
        db.execSQL("ALTER TABLE `user_profiles` ADD COLUMN `ipLocation` TEXT")
    }
}

val MIGRATION_87_88 = object : Migration(87, 88) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Only emojiQuickReply is NOT NULL, so existing messages default to 0; the two JSON
        // columns and quickEmojiBeforeSendSeq start as NULL.
        db.execSQL("ALTER TABLE `conversation_messages` ADD COLUMN `emojiQuickReply` INTEGER NOT NULL DEFAULT 0")
        db.execSQL("ALTER TABLE `conversation_messages` ADD COLUMN `extraJson` TEXT")
        db.execSQL("ALTER TABLE `conversation_messages` ADD COLUMN `outgoingExtraJson` TEXT")
        db.execSQL("ALTER TABLE `conversation_messages` ADD COLUMN `quickEmojiBeforeSendSeq` INTEGER")
        // Keyed by owner plus session, so each owner keeps a single clearSeq per session.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `conversation_quick_emoji_state` (" +
                "`ownerUserId` TEXT NOT NULL, `sessionId` TEXT NOT NULL, `clearSeq` INTEGER NOT NULL, " +
                "PRIMARY KEY(`ownerUserId`, `sessionId`)" +
                ")"
        )
    }
}

val MIGRATION_88_89 = object : Migration(88, 89) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // The owner-plus-eventId key lets each event be recorded once per owner; a second insert
        // of the same pair conflicts with the primary key.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `conversation_processed_notices` (" +
                "`ownerUserId` TEXT NOT NULL, `eventId` TEXT NOT NULL, `processedAtMs` INTEGER NOT NULL, " +
                "PRIMARY KEY(`ownerUserId`, `eventId`)" +
                ")"
        )
        // Indexes processedAtMs alone, so queries that filter or order by processing time across
        // all owners can use it.
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS `index_conversation_processed_notices_processedAtMs` " +
                "ON `conversation_processed_notices` (`processedAtMs`)"
        )
    }
}

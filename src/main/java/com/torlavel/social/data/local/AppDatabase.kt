package com.torlavel.social.data.local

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
 * Any change to this entity list or to an entity's columns needs the version raised, or Room fails
 * when it opens a database built from the old schema.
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
 * These converters apply to every entity and DAO in this database, so a converter for a given type
 * must exist in only one of the three classes or Room reports an ambiguity at build time.
 */
@TypeConverters(MomentConverters::class, MessageConverters::class, OtherConverters::class)
abstract class AppDatabase : RoomDatabase() {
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
    /**
     * Notification DAO covers the interaction, system and page-state notification entities, which
     * share this one database file with the others.
     */
    abstract fun notificationDao(): NotificationDao
    /**
     * Discover cache keeps snapshot and item entities side by side, so writes that replace a
     * snapshot and its items should go through one transaction to stay consistent.
     */
    abstract fun discoverRecommendCacheDao(): DiscoverRecommendCacheDao
}

package com.torlavel.social.viewmodel.discover

import app.social.model.AgentConfig
import app.social.model.SkillCard
import app.social.model.UserDemand
import app.social.model.UserProfile
import com.torlavel.social.model.conversation.RelationStage

/**
 * 用户卡页 UI 数据载体。
 *
 * 一个 [UserFeedUiModel] 实例包含某个用户在 Discover 用户页展示所需的数据。
 */
data class UserFeedUiModel(
    val userProfile: UserProfile,
    val agentConfig: AgentConfig,
    val skillCard: SkillCard?,
    val hasAdded: Boolean = false,
    val relationStage: RelationStage? = null,
    /**
     * 当前用户是否已在通讯录中；默认 null。
     */
    val addedAddressBook: Boolean? = null,
    val recReason: String? = null,
    val canAutoConnect: Boolean = false,
    val autoConnectBatchId: String? = null,
    val userDemandSeed: UserDemand? = null
)

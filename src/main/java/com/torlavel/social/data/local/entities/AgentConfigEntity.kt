package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.social.model.AgentColor

/**
 * Agent 配置缓存实体
 */
@Entity(tableName = "agent_configs")
data class AgentConfigEntity(
    @PrimaryKey val agentId: String,
    val userId: String,
    val agentType: Int,
    val avatarUrl: String?,
    val origAvatarUrl: String?,
    val color: AgentColor?,
    val introPrompt: String?,
    val questionPrompt: String?,
    val answerPrompt: String?,
    val demandPrompt: String?,
    val isCurrentUser: Boolean = false,
    val defaultBackgroundUrl: String?,
)

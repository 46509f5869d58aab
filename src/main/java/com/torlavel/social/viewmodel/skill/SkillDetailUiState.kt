package com.torlavel.social.viewmodel.skill

import app.social.model.AgentConfig
import app.social.model.Skill
import app.social.model.SkillIconCategory
import app.social.model.UserProfile

/**
 * 技能详情 UI 状态
 */
data class SkillDetailUiState(
    val isMine: Boolean = false,
    val isEditing: Boolean = false,
    val isGenerating: Boolean = false,
    val isSaving: Boolean = false,
    val isChanged: Boolean = false,
    val isDeleting: Boolean = false,
    val saveSuccess: Boolean = false,
    val userProfile: UserProfile? = null,
    val agentConfig: AgentConfig? = null,
    val oriIdentity: String? = null,
    val curIdentity: String? = null,
    val remainCount: Int = 0,
    val total: Int = 0,
    val skills: List<Skill> = emptyList(),
    val iconCategories: List<SkillIconCategory> = emptyList(),
    val editingSkillId: String? = null,
    val errorMessage: String? = null
)

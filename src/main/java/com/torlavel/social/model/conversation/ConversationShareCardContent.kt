package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName
import com.torlavel.social.model.foundation.RiskInfo
import app.social.model.AgentConfig
import app.social.model.UserDemand
import app.social.model.UserProfile

/**
 * 会话分享卡片的内容。
 */
data class ConversationShareCardContent(
    @SerializedName("entry_type") val entryType: Int,
    @SerializedName("entry_id") val entryId: String,
    @SerializedName("profile") val profile: UserProfile? = null,
    @SerializedName("agent_config") val agentConfig: AgentConfig? = null,
    @SerializedName("user_risk_info") val userRiskInfo: RiskInfo? = null,
    @SerializedName("demand") val demand: UserDemand? = null,
    @SerializedName("activity_page") val activityPage: ConversationActivityPageContent? = null,
)

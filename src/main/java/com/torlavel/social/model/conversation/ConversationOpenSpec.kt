/*
 * Describes which conversation session to open, with JSON keys mapped by Gson; validate rejects
 * target user and agent type combinations that don't fit the session kind.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class ConversationOpenSpec(
    @field:SerializedName("session_kind")
    val sessionKind: SessionKind,

    @field:SerializedName("target_user_id")
    val targetUserId: String? = null,

    @field:SerializedName("agent_type")
    val agentType: AgentType? = null,
) {
    // 校验会话类型与 targetUserId、agentType 的组合是否合法，不合法时抛出 IllegalArgumentException。
    fun validate() {
        // Kinds other than the two below pass unchecked.
        when (sessionKind) {
            SessionKind.MutualTaraGroup -> {
                // isNullOrBlank rejects null, empty and whitespace-only IDs.
                require(!targetUserId.isNullOrBlank()) { "MutualTaraGroup openSpec requires targetUserId" }
                require(agentType == null) { "MutualTaraGroup openSpec must not carry agentType" }
            }
            SessionKind.AgentDirect -> {
                require(agentType != null) { "AgentDirect openSpec requires agentType" }
                // Here even a blank but non-null targetUserId fails.
                require(targetUserId == null) { "AgentDirect openSpec must not carry targetUserId" }
            }
            else -> Unit
        }
    }
}

package com.torlavel.social.model.conversation

import u6c11u53cb.u3007Ooo

/**
 * Only memberId, memberType and displayName are required; the other fields default to null when
 * absent.
 */
data class ConversationMember(
    @u3007Ooo("member_id")
    val memberId: String,
    @u3007Ooo("member_type")
    val memberType: ConversationSenderType,
    @u3007Ooo("display_name")
    val displayName: String,
    @u3007Ooo("avatar_url")
    val avatarUrl: String? = null,
    @u3007Ooo("agent_type")
    val agentType: AgentType? = null,
    @u3007Ooo("owner_user_id")
    val ownerUserId: String? = null,
    @u3007Ooo("owner_display_name")
    val ownerDisplayName: String? = null,
    @u3007Ooo("gender") val gender: Int? = null
)

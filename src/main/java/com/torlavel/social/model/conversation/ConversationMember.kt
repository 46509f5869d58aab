/*
 * Gson-mapped record of one conversation participant, identified by member_id and typed by
 * member_type. The remaining fields are optional: a JSON key that is absent leaves its property
 * null.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class ConversationMember(
    @SerializedName("member_id")
    val memberId: String,
    @SerializedName("member_type")
    val memberType: ConversationSenderType,
    @SerializedName("display_name")
    val displayName: String,
    @SerializedName("avatar_url")
    val avatarUrl: String? = null,
    @SerializedName("agent_type")
    val agentType: AgentType? = null,
    @SerializedName("owner_user_id")
    val ownerUserId: String? = null,
    @SerializedName("owner_display_name")
    val ownerDisplayName: String? = null,
    @SerializedName("gender") val gender: Int? = null
)

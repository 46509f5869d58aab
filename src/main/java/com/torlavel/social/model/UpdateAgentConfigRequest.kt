/*
 * Gson request body for changing an agent's avatar, color and prompt settings. Every field except
 * agentType defaults to null.
 */
package com.torlavel.social.model

import app.social.model.AgentColor
import com.google.gson.annotations.SerializedName

/**
 * Unless the Gson instance enables serializeNulls, null fields are left out of the JSON, so a
 * caller can pass only the fields it changes. agentType is always sent, and it is 2 unless the
 * caller gives another value.
 */
data class UpdateAgentConfigRequest(
    @SerializedName("agent_type")
    val agentType: Int = 2,
    @SerializedName("orig_avatar_url")
    val origAvatarUrl: String? = null,
    @SerializedName("avatar_url")
    val avatarUrl: String? = null,
    @SerializedName("color")
    val color: AgentColor? = null,
    @SerializedName("intro_prompt")
    val introPrompt: String? = null,
    @SerializedName("question_prompt")
    val questionPrompt: String? = null,
    @SerializedName("answer_prompt")
    val answerPrompt: String? = null,
    @SerializedName("demand_prompt")
    val demandPrompt: String? = null,
)

package com.torlavel.social.model.chat

import com.google.gson.annotations.SerializedName

/**
 * Get chat status request
 */
data class GetChatStatusRequest(@SerializedName("agent_id") val agentId: String)

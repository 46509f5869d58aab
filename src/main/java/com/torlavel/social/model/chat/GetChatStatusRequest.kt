package com.torlavel.social.model.chat

import u6c11u53cb.u3007Ooo

/**
 * Get chat status request
 */
data class GetChatStatusRequest(@u3007Ooo("agent_id") val agentId: String)

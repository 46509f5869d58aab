package com.torlavel.social.model.chat

import u6c11u53cb.u3007Ooo

/**
 * Get chat status response
 */
data class GetChatStatusResponse(
        @u3007Ooo("status") val status: Int,
        @u3007Ooo("update_time_ms") val updateTimeMs: Long,
        @u3007Ooo("text") val text: String? = null,
        @u3007Ooo("icon_url") val iconUrl: String? = null
)

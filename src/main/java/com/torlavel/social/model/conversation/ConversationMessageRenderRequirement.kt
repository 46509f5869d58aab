package com.torlavel.social.model.conversation

import serialization.JsonKey

/**
 * Both fields are optional, so an empty payload gives no version limits and no fallback.
 */
data class ConversationMessageRenderRequirement(
    @field:JsonKey("min_versions") val minVersions: List<ConversationClientMinVersion> = emptyList(),
    @field:JsonKey("unsupported_fallback") val unsupportedFallback: ConversationUnsupportedMessageFallback? = null
)

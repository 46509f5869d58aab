package com.torlavel.social.model.conversation

import serialization.JsonKey

/**
 * Field names map to the "source" and "app_version" JSON keys; appVersion is kept as a string.
 */
data class ConversationClientMinVersion(
    @field:JsonKey("source") val source: Int,
    @field:JsonKey("app_version") val appVersion: String
)

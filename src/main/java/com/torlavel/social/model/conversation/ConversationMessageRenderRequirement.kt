/*
 * Pairs a list of per-source minimum versions with an optional fallback; when built in Kotlin they
 * default to an empty list and null.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class ConversationMessageRenderRequirement(
    @field:SerializedName("min_versions") val minVersions: List<ConversationClientMinVersion> = emptyList(),
    @field:SerializedName("unsupported_fallback") val unsupportedFallback: ConversationUnsupportedMessageFallback? = null
)

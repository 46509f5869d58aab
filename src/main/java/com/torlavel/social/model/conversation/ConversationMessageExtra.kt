/*
 * Gson-mapped optional extras on a conversation message; every field is nullable, so a missing
 * JSON key leaves it null.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class ConversationMessageExtra(
    @SerializedName("memory_status") val memoryStatus: Int? = null,
    @SerializedName("superpower") val superpower: Int? = null,
    @SerializedName("trigger_scene") val triggerScene: MessageTriggerScene? = null,
    @SerializedName("interaction") val interaction: MessageInteraction? = null,
)

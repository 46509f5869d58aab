/*
 * Request to share content into one conversation target, using Gson field names. normalized()
 * trims the target ids, entry ids, link and note, turns an empty link or note into null, then
 * calls requireValid(). requireValid() throws IllegalArgumentException on the first rule that
 * fails. The content is a card (entryType plus entryIds), a link, a note, or any mix of these.
 */
package com.torlavel.social.model.conversation

import com.android.cs_service.track.EntryType
import com.google.gson.annotations.SerializedName

data class ShareConversationRequest(
    @SerializedName("targets")
    val targets: List<ShareConversationTarget>,
    @SerializedName("entry_type")
    val entryType: Int? = null,
    @SerializedName("entry_ids")
    val entryIds: List<String>? = null,
    @SerializedName("link")
    val link: String? = null,
    @SerializedName("note")
    val note: String? = null
) {
    /**
     * Returns a trimmed copy. For example, link "  " becomes null, so it no longer counts toward
     * the card, link or note rule.
     */
    fun normalized(): ShareConversationRequest {
        val normalizedTargets = targets.map { target ->
            target.copy(entryId = target.entryId.trim())
        }
        val normalizedEntryIds = entryIds?.map { entryId -> entryId.trim() }
        return copy(
            targets = normalizedTargets,
            entryIds = normalizedEntryIds,
            link = link?.trim()?.takeIf { it.isNotEmpty() },
            note = normalizedNote()
        ).requireValid()
    }

    fun normalizedNote(): String? = note?.trim()?.takeIf { it.isNotEmpty() }

    fun requireValid(): ShareConversationRequest {
        // singleOrNull runs before the size check, and the require below makes sure target is
        // non-null at the !! dereference.
        val target = targets.singleOrNull()
        require(targets.size == 1) { "ShareConversation requires exactly one target" }
        require(!target!!.entryId.isBlank()) { "Share target entryId must not be blank" }
        require(target.entryType in SHARE_TARGET_ENTRY_TYPES) { "Unsupported share target entryType" }
        val hasCard = entryType != null || entryIds != null
        // Card fields must come together: entryType set with entryIds null fails here.
        require(hasCard == (entryType != null && entryIds != null)) { "Share card entryType and entryIds must be provided together" }
        if (hasCard) {
            val contentEntryType = requireNotNull(entryType)
            val contentEntryIds = requireNotNull(entryIds)
            require(contentEntryIds.size == 1 && contentEntryIds.single().isNotBlank()) { "Share card requires exactly one non-blank entryId" }
            require(contentEntryType in SHARE_CONTENT_ENTRY_TYPES) { "Unsupported share content entryType" }
        }
        // A request with no card still passes if it has a non-blank link or note.
        require(hasCard || !link.isNullOrBlank() || !note.isNullOrBlank()) { "ShareConversation requires card, link, or note" }
        return this
    }

    companion object {
        private val SHARE_TARGET_ENTRY_TYPES = setOf(EntryType.User.value, EntryType.Agent.value)
        private val SHARE_CONTENT_ENTRY_TYPES = setOf(EntryType.User.value, EntryType.UserDemand.value, EntryType.ActivityPage.value)
    }
}

/*
 * Share target: an entry id paired with its numeric entry type.
 */
package com.torlavel.social.model.conversation

import com.google.gson.annotations.SerializedName

data class ShareConversationTarget(
    @SerializedName("entry_id") val entryId: String,
    @SerializedName("entry_type") val entryType: Int,
)

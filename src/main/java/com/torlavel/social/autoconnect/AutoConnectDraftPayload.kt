/*
 * Gson maps draftText and replyTo to snake_case JSON keys; replyTo is optional and defaults to
 * null.
 */
package com.torlavel.social.autoconnect

import com.torlavel.social.model.conversation.ConversationReplyRef
import com.google.gson.annotations.SerializedName

data class AutoConnectDraftPayload(
    @SerializedName("draft_text")
    val draftText: String,
    @SerializedName("reply_to")
    val replyTo: ConversationReplyRef? = null,
)

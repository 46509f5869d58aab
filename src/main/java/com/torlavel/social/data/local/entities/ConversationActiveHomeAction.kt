package com.torlavel.social.data.local.entities

/**
 * A home action that has been started locally and not yet settled by the server.
 */
data class ConversationActiveHomeAction(
    val itemId: String,
    val actionId: String,
)

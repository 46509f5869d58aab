package com.torlavel.social.ui.screens.conversation.recall

/** Viewer account plus credential revision. */
data class RecallDemoIdentity(
    val viewerId: String,
    val credentialRevision: Long,
)

/*
 * Serializable navigation route whose two optional ids both default to null.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class InteractionNotificationsRoute(
    val sessionId: String? = null,
    val inboxItemId: String? = null
)

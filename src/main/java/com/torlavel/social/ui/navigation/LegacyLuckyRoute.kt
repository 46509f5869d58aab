/*
 * Serializable route whose optional session and inbox item ids both default to null.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class LegacyLuckyRoute(
    val sessionId: String? = null,
    val inboxItemId: String? = null
)

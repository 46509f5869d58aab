/*
 * A serializable route to a conversation box, keyed by a box item id, with an optional title that
 * defaults to null.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable data class ConversationBoxRoute(
    val boxItemId: String,
    val title: String? = null,
)

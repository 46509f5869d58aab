/*
 * Holds the full image URL and an optional thumbnail URL, which may be null.
 */
package com.torlavel.social.ui.screens.conversation

internal data class ConversationImageDetailTarget(
    val imageUrl: String,
    val thumbnailUrl: String?
)

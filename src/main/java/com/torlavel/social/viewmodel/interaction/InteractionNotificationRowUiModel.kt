/*
 * Holds one interaction notification row for display. Its publication key and publication unread
 * flag default to the row's own key and unread flag.
 */
package com.torlavel.social.viewmodel.interaction

import app.social.model.Moment

/**
 * updateTimeMs defaults to 0. momentPreview has no default, so every caller must pass it, even as
 * null.
 */
data class InteractionNotificationRowUiModel(
    val stableKey: String,
    val publicationKey: String = stableKey,
    val interactionType: Int,
    val actorUserId: String,
    val actorNickname: String,
    val actorAvatarUrl: String?,
    val targetEntryId: String,
    val text: String,
    val hasUnread: Boolean,
    val createTimeMs: Long,
    val updateTimeMs: Long = 0,
    val momentPreview: Moment?,
    val publicationHasUnread: Boolean = hasUnread,
)

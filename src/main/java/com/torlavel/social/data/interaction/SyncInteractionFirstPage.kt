/*
 * Syncs a first page of interaction notifications by passing page, mode and owner unchanged to
 * commitInteractionFirstPage and returning its result.
 */
package com.torlavel.social.data.interaction

import app.notification.InteractionNotification
import app.notification.NotificationPage

internal suspend fun NotificationDetailRepository.syncInteractionFirstPage(
    page: NotificationPage<InteractionNotification>,
    mode: NotificationFirstPageMode,
    ownerUserId: String,
): NotificationSyncResult = commitInteractionFirstPage(
    page = page,
    mode = mode,
    ownerUserId = ownerUserId,
)

/*
 * Delegates appending one fetched interaction notification page, with its cursor and owner, to
 * commitInteractionAppend.
 */
package com.torlavel.social.data.interaction

import app.notification.InteractionNotification
import app.notification.NotificationPage

internal suspend fun NotificationDetailRepository.appendInteractionPage(
    page: NotificationPage<InteractionNotification>,
    cursor: String?,
    ownerUserId: String,
): NotificationSyncResult = commitInteractionAppend(page, cursor, ownerUserId)

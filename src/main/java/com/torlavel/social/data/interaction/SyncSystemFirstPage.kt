/*
 * Same pass-through for system notifications: page, mode and owner go straight to
 * commitSystemFirstPage, whose result is returned.
 */
package com.torlavel.social.data.interaction

import app.notification.NotificationPage
import app.notification.SystemNotification

internal suspend fun NotificationDetailRepository.syncSystemFirstPage(
    page: NotificationPage<SystemNotification>,
    mode: NotificationFirstPageMode,
    ownerUserId: String,
): NotificationSyncResult = commitSystemFirstPage(
    page = page,
    mode = mode,
    ownerUserId = ownerUserId,
)

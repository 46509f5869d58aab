package com.torlavel.social.data.interaction

import notification.NotificationPage
import notification.SystemNotification

/**
 * Delegates to commitSystemAppend, passing the page, its cursor and owner unchanged.
 */
internal suspend fun NotificationDetailRepository.appendSystemPage(
    page: NotificationPage<SystemNotification>,
    cursor: String?,
    ownerUserId: String,
): NotificationSyncResult = commitSystemAppend(page, cursor, ownerUserId)

/*
 * Delegates appending one fetched system notification page, with its cursor and owner, to
 * commitSystemAppend.
 */
package com.torlavel.social.data.interaction

import app.notification.NotificationPage
import app.notification.SystemNotification

internal suspend fun NotificationDetailRepository.appendSystemPage(
    page: NotificationPage<SystemNotification>,
    cursor: String?,
    ownerUserId: String,
): NotificationSyncResult = commitSystemAppend(page, cursor, ownerUserId)

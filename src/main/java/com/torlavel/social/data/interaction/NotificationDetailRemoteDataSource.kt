/*
 * Declares the remote calls behind notification detail: cursor-paged listing of interaction and
 * system notifications, and fetching one moment, each reporting its outcome through Result.
 */
package com.torlavel.social.data.interaction

import app.social.model.Moment
import app.notification.InteractionNotification
import app.notification.NotificationPage
import app.notification.SystemNotification
import kotlin.Result

interface NotificationDetailRemoteDataSource {
    suspend fun listInteractions(cursor: String?, limit: Int): Result<NotificationPage<InteractionNotification>>

    suspend fun listSystems(cursor: String?, limit: Int): Result<NotificationPage<SystemNotification>>

    suspend fun getMoment(momentId: String): Result<Moment>
}

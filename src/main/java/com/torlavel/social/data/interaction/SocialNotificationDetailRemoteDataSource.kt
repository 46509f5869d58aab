/*
 * Fetches a moment and pages of interaction and system notifications from the social API,
 * returning each outcome as a Result. Each call runs debug recording and pacing hooks, then sends
 * the Retrofit request, unwraps it with requireData and maps it to domain objects. Each call runs
 * inside request, so thrown errors become failures.
 */
package com.torlavel.social.data.interaction

import android.content.Context
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.AiTestApiRecords
import com.torlavel.social.debug.AiTestApiEndpoint
import com.torlavel.social.debug.AiTestTimelineRecorder
import com.torlavel.social.debug.InteractionDetailFixture
import com.torlavel.social.net.SocialRetrofit
import java.util.concurrent.CancellationException
import app.social.model.Moment
import app.notification.InteractionNotification
import app.notification.NotificationPage
import app.notification.SystemNotification

class SocialNotificationDetailRemoteDataSource(
    private val context: Context,
) : NotificationDetailRemoteDataSource {
    override suspend fun getMoment(momentId: String): Result<Moment> = request {
        val recorder = AiTestTimelineRecorder
        if (AiTestApiRecords.recordRequest(AiTestApiEndpoint.MOMENT_GET, recorder)) {
            recorder.record("api_request", "shape", "moment_get_community_headers")
        }
        // The pacing hook gets the untrimmed id, while the request sends the trimmed one.
        InteractionDetailFixture.aiTestMomentRequestPace(context, momentId)
        // mapCatching turns a response with a null moment into a failure instead of a thrown
        // error.
        SocialRetrofit.apiService.getMoment(GetMomentRequestDto(momentId.trim())).requireData()
            .mapCatching { response ->
                response.moment ?: error("GetMoment returned no moment")
            }
    }

    override suspend fun listInteractions(
        cursor: String?,
        limit: Int,
    ): Result<NotificationPage<InteractionNotification>> = request {
        // A null cursor is recorded as an empty string.
        AiTestApiRecords.recordPage(AiTestApiEndpoint.INTERACTION_LIST, cursor.orEmpty())
        InteractionDetailFixture.aiTestRequestPace(context)
        SocialRetrofit.apiService.listInteractionNotifications(
            ListNotificationsRequestDto(cursor = cursor, limit = limit),
        ).requireData().map { response -> response.toDomainPage() }
    }

    override suspend fun listSystems(
        cursor: String?,
        limit: Int,
    ): Result<NotificationPage<SystemNotification>> = request {
        AiTestApiRecords.recordPage(AiTestApiEndpoint.SYSTEM_LIST, cursor.orEmpty())
        InteractionDetailFixture.aiTestRequestPace(context)
        SocialRetrofit.apiService.listSystemNotifications(
            ListNotificationsRequestDto(cursor = cursor, limit = limit),
        ).requireData().map { response -> response.toDomainPage() }
    }

    // Turns any failure into Result.failure while letting cancellation propagate.
    private suspend fun <T> request(block: suspend () -> Result<T>): Result<T> {
        return try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}

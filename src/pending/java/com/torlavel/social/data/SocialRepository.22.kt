package com.torlavel.social.data

import app.profile.ConversationVisibility
import app.profile.ViewerContext
import app.social.model.DemandFeedCard
import com.torlavel.social.data.local.entities.DemandFeedWithDetails
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import logging.AppLogger

private const val TAG = "SocialRepository"

internal suspend fun <T> awaitOwnedNoticeResponse(
    isStillOwned: () -> Boolean,
    request: suspend () -> T,
): T? {
    // Stops before the request if the caller was already cancelled, so no request goes out for a
    // dropped owner.
    coroutineContext.ensureActive()
    if (!isStillOwned()) return null
    val response = request()
    // A cancellation that arrives while the request runs wins over its result, and ownership is
    // checked again, so a response for an owner that changed meanwhile comes back as null.
    coroutineContext.ensureActive()
    return response.takeIf { isStillOwned() }
}

@OptIn(ExperimentalCoroutinesApi::class)
internal suspend fun collectAccountNoticeSyncRequests(
    accountIds: Flow<String?>,
    connectionOpened: Flow<String>,
    sync: suspend (String) -> Unit,
) {
    accountIds
        .distinctUntilChanged()
        .collectLatest { ownerUserId ->
            if (ownerUserId.isNullOrBlank()) return@collectLatest
            // collectLatest cancels this collection whenever a different account id arrives, so
            // only events for the current owner trigger a sync.
            connectionOpened
                .filter { openedForAccountId -> openedForAccountId == ownerUserId }
                .buffer(Channel.CONFLATED)
                .collect {
                    // The sync is awaited before the next event is taken, so syncs for one account
                    // never overlap.
                    coroutineScope {
                        launch {
                            try {
                                sync(ownerUserId)
                            } catch (exception: CancellationException) {
                                // Cancellation is rethrown so switching accounts still stops the
                                // sync; any other failure is only logged and collection continues.
                                throw exception
                            } catch (exception: Throwable) {
                                AppLogger.w(
                                    TAG,
                                    "Notice sync failed errorType=${exception::class.java.simpleName}",
                                    null,
                                    6,
                                )
                            }
                        }
                    }
                }
        }
}

// Masks an id for logging, keeping only its last six characters.
private fun String?.tara330021LogId(): String =
    this?.trim()
        ?.takeIf { it.isNotBlank() }
        ?.let { id -> "***" + id.takeLast(6) }
        ?: "null"

fun List<DemandFeedWithDetails>.toVisibleDemandFeeds(
    viewerContext: ViewerContext,
): List<DemandFeedCard> =
    mapNotNull { feed ->
        feed
            .toDomainModel()
            ?.takeIf { card ->
                ConversationVisibility.canViewConversation(
                    ownerAccountID = card.ownerProfile.userID,
                    riskInfo = card.demand.riskInfo,
                    viewerContext = viewerContext,
                )
            }
    }

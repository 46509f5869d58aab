package com.torlavel.social.data.interaction

import app.notification.InteractionNotification
import app.notification.InteractionNotificationTarget
import app.notification.NotificationActor
import app.notification.NotificationPage
import app.notification.SystemNotification

/**
 * Trims the string and maps an empty result to null, so "  " gives null and " c1 " gives "c1". It
 * is also used for optional URLs and ids, not only cursors.
 */
private fun String?.normalizedCursor(): String? = this?.trim()?.ifEmpty { null }

/**
 * Trims exactly like normalizedCursor; callers treat its null result as a missing required field.
 */
private fun String?.normalizedRequired(): String? = this?.trim()?.ifEmpty { null }

/**
 * Each return null, including those inside the inline let blocks, exits this whole function. One
 * missing required field, even inside actor or target, discards the item rather than building a
 * partial notification.
 */
private fun InteractionNotificationItemDto.toDomainOrNull(): InteractionNotification? {
    return InteractionNotification(
        interactionId = interactionId.normalizedRequired() ?: return null,
        interactionType = interactionType ?: return null,
        actor = actor?.let {
            NotificationActor(
                userId = it.userId.normalizedRequired() ?: return null,
                nickname = it.nickname ?: return null,
                avatarUrl = it.avatarUrl.normalizedCursor(),
            )
        } ?: return null,
        target = target?.let {
            InteractionNotificationTarget(
                entryType = it.entryType ?: return null,
                entryId = it.entryId.normalizedRequired() ?: return null,
                moment = it.moment,
                followMomentId = it.followMomentId.normalizedCursor(),
                followMoment = it.followMoment,
            )
        } ?: return null,
        text = text ?: return null,
        hasUnread = hasUnread ?: return null,
        createTimeMs = createTimeMs ?: return null,
        updateTimeMs = updateTimeMs ?: return null,
    )
}

fun ListInteractionNotificationsResponseDataDto.toDomainPage(): NotificationPage<InteractionNotification> = NotificationPage(
    items = buildList {
        // Invalid items are dropped before deduplication, so an invalid first copy of an id cannot
        // hide a valid later one.
        val domainItems = (items ?: emptyList())
            .mapNotNull(InteractionNotificationItemDto::toDomainOrNull)
        val seenIds = HashSet<String>(domainItems.size)
        domainItems.forEach { item ->
            if (seenIds.add(item.interactionId)) {
                add(item)
            }
        }
    },
    hasMore = hasMore,
    nextCursor = nextCursor.normalizedCursor(),
)

/**
 * Uses the same filter-then-dedupe pipeline as the interaction page, keyed by notificationId.
 */
fun ListSystemNotificationsResponseDataDto.toDomainPage(): NotificationPage<SystemNotification> = NotificationPage(
    items = buildList {
        val domainItems = (items ?: emptyList())
            .mapNotNull(SystemNotificationItemDto::toDomainOrNull)
        val seenIds = HashSet<String>(domainItems.size)
        domainItems.forEach { item ->
            if (seenIds.add(item.notificationId)) {
                add(item)
            }
        }
    },
    hasMore = hasMore,
    nextCursor = nextCursor.normalizedCursor(),
)

private fun SystemNotificationItemDto.toDomainOrNull(): SystemNotification? {
    return SystemNotification(
        notificationId = notificationId.normalizedRequired() ?: return null,
        content = content ?: return null,
        hasUnread = hasUnread ?: return null,
        createTimeMs = createTimeMs ?: return null,
        updateTimeMs = updateTimeMs ?: return null,
    )
}

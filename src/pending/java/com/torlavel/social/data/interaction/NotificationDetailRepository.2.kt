package com.torlavel.social.data.interaction

import com.torlavel.social.data.local.entities.InteractionNotificationEntity
import com.torlavel.social.data.local.entities.NotificationPageStateEntity
import com.torlavel.social.data.local.entities.SystemNotificationEntity
import com.torlavel.social.model.UserInteractionType
import com.torlavel.social.model.foundation.toRiskInfo
import com.torlavel.social.model.interaction.InteractionNotification
import app.notification.InteractionNotificationTarget
import com.torlavel.social.model.interaction.NotificationActor
import com.torlavel.social.model.interaction.NotificationKind
import com.torlavel.social.model.interaction.NotificationPage
import com.torlavel.social.model.interaction.SystemNotification
import com.torlavel.social.model.interaction.logicalPresentationKey
import app.social.model.Moment

/**
 * Page size used when a caller gives none; 20 items per request.
 */
private const val DEFAULT_NOTIFICATION_PAGE_SIZE = 20

// The cursor only advances when the page returns a new, non-blank one; otherwise paging stops.
private fun <T> appendPageState(
    ownerUserId: String,
    kind: NotificationKind,
    page: NotificationPage<T>,
    requestedCursor: String?,
    existing: NotificationPageStateEntity?,
) = NotificationPageStateEntity(
    ownerUserId = ownerUserId,
    kind = kind.storageValue,
    nextCursor = page.nextCursor?.trim()?.takeIf { it.isNotEmpty() }?.takeIf { it != requestedCursor } ?: requestedCursor,
    hasMore = page.hasMore && page.nextCursor?.trim()?.takeIf { it.isNotEmpty() }?.takeIf { it != requestedCursor } != null,
    updatedAtMs = 0L,
    lastFullRefreshAtMs = existing?.lastFullRefreshAtMs ?: 0L,
)

// Merging a head page keeps the stored paging position; a replace marks a full refresh.
private fun <T> firstPageState(
    ownerUserId: String,
    kind: NotificationKind,
    page: NotificationPage<T>,
    mode: NotificationFirstPageMode,
    existing: NotificationPageStateEntity?,
) = NotificationPageStateEntity(
    ownerUserId = ownerUserId,
    kind = kind.storageValue,
    nextCursor = if (mode == NotificationFirstPageMode.MergeHead && existing != null) existing.nextCursor else page.nextCursor?.trim()?.takeIf { it.isNotEmpty() },
    hasMore = if (mode == NotificationFirstPageMode.MergeHead && existing != null) existing.hasMore else page.hasMore && page.nextCursor.isNullOrBlank().not(),
    updatedAtMs = 0L,
    lastFullRefreshAtMs = if (mode == NotificationFirstPageMode.Replace) System.currentTimeMillis() else existing?.lastFullRefreshAtMs ?: 0L,
)

/**
 * A like is recognised by comparing the raw interaction type with the Like value.
 */
private fun InteractionNotification.isLikeInteraction(): Boolean = interactionType == UserInteractionType.Like.value

// Incoming items come first; existing items are dropped when already present by id,
// and likes are collapsed so each presentation key appears only once.
private fun mergeInteractionHead(
    incoming: List<InteractionNotification>,
    existing: List<InteractionNotification>,
): List<InteractionNotification> {
    // Incoming is deduplicated by presentation key before its ids are collected, so only the first
    // incoming item per key is kept and its id wins.
    val normalizedIncoming = incoming.distinctBy(InteractionNotification::logicalPresentationKey)
    val incomingIds = normalizedIncoming.mapTo(mutableSetOf()) { it.interactionId }
    val incomingLikeTargets = normalizedIncoming.asSequence()
        .filter(InteractionNotification::isLikeInteraction)
        .map(InteractionNotification::logicalPresentationKey)
        .toSet()
    val seenLikeTargets = mutableSetOf<String>()
    return normalizedIncoming + existing.mapNotNull { item ->
        when {
            // An existing row whose id reappears in the incoming page is dropped so the fresh copy
            // replaces it rather than showing twice.
            item.interactionId in incomingIds -> null
            !item.isLikeInteraction() -> item
            // A stored like that targets the same key as an incoming like is superseded by the
            // newer one.
            item.logicalPresentationKey() in incomingLikeTargets -> null
            // Among stored likes, only the first per key survives; set.add returns false for a
            // repeat, which drops it. Non-like items are never collapsed.
            !seenLikeTargets.add(item.logicalPresentationKey()) -> null
            else -> item
        }
    }
}

/**
 * The owner id is trimmed so ids that differ only by surrounding spaces map to the same context
 * string.
 */
private fun notificationDetailContext(ownerUserId: String): String = "notification_detail_${ownerUserId.trim()}"

/**
 * Field-for-field reverse of toEntity; the row's owner and position are not part of the domain
 * model.
 */
internal fun InteractionNotificationEntity.toDomain(): InteractionNotification = InteractionNotification(
    interactionId = interactionId,
    interactionType = interactionType,
    actor = NotificationActor(
        userId = actorUserId,
        nickname = actorNickname,
        avatarUrl = actorAvatarUrl,
    ),
    target = InteractionNotificationTarget(
        entryType = targetEntryType,
        entryId = targetEntryId,
        moment = if (targetMomentId == null) {
            // A missing target moment id always yields no moment, even if other target columns
            // hold values.
            null
        } else {
            // With an id but no stored state the moment is also null; status and create time fall
            // back to 0 only when a state is present.
            targetMomentState?.let { state ->
                Moment(
                    momentId = targetMomentId,
                    userId = targetMomentUserId.orEmpty(),
                    status = targetMomentStatus ?: 0,
                    createTime = targetMomentCreateTime ?: 0L,
                    state = state,
                    images = targetMomentImages,
                    text = targetMomentText,
                    topWeight = targetMomentTopWeight,
                    interactionStatus = targetMomentInteractionStatus,
                    riskInfo = targetMomentRiskDisposition.toRiskInfo(),
                )
            }
        },
        followMomentId = followMomentId,
        followMoment = if (followMomentId == null) {
            // followMomentId is still passed through on its own, so the id survives even when the
            // moment itself is null.
            null
        } else {
            // Same rule as the target moment: both followMomentId and followMomentState must be
            // non-null to rebuild the moment.
            followMomentState?.let { state ->
                Moment(
                    momentId = followMomentId,
                    userId = followMomentUserId.orEmpty(),
                    status = followMomentStatus ?: 0,
                    createTime = followMomentCreateTime ?: 0L,
                    state = state,
                    images = followMomentImages,
                    text = followMomentText,
                    topWeight = followMomentTopWeight,
                    interactionStatus = followMomentInteractionStatus,
                    riskInfo = followMomentRiskDisposition.toRiskInfo(),
                )
            }
        },
    ),
    text = text,
    hasUnread = hasUnread,
    createTimeMs = createTimeMs,
    updateTimeMs = updateTimeMs,
)

/**
 * The follow moment id falls back to the embedded moment's id, so an entity keeps the id if only
 * the moment object was set.
 */
internal fun InteractionNotification.toEntity(
    ownerUserId: String,
    position: Long,
): InteractionNotificationEntity = InteractionNotificationEntity(
    ownerUserId = ownerUserId,
    interactionId = interactionId,
    position = position,
    interactionType = interactionType,
    actorUserId = actor.userId,
    actorNickname = actor.nickname,
    actorAvatarUrl = actor.avatarUrl,
    targetEntryType = target.entryType,
    targetEntryId = target.entryId,
    targetMomentId = target.moment?.momentId,
    targetMomentUserId = target.moment?.userId,
    targetMomentStatus = target.moment?.status,
    targetMomentCreateTime = target.moment?.createTime,
    targetMomentState = target.moment?.state,
    targetMomentImages = target.moment?.images,
    targetMomentText = target.moment?.text,
    targetMomentTopWeight = target.moment?.topWeight,
    targetMomentInteractionStatus = target.moment?.interactionStatus,
    targetMomentRiskDisposition = target.moment?.riskInfo?.dispositionType?.value,
    followMomentId = target.followMomentId ?: target.followMoment?.momentId,
    followMomentUserId = target.followMoment?.userId,
    followMomentStatus = target.followMoment?.status,
    followMomentCreateTime = target.followMoment?.createTime,
    followMomentState = target.followMoment?.state,
    followMomentImages = target.followMoment?.images,
    followMomentText = target.followMoment?.text,
    followMomentTopWeight = target.followMoment?.topWeight,
    followMomentInteractionStatus = target.followMoment?.interactionStatus,
    followMomentRiskDisposition = target.followMoment?.riskInfo?.dispositionType?.value,
    text = text,
    hasUnread = hasUnread,
    createTimeMs = createTimeMs,
    updateTimeMs = updateTimeMs,
)

/**
 * A null notification gives a receipt with every field null instead of failing.
 */
private fun InteractionNotification?.toPublicationReceipt(): NotificationPublicationReceipt = NotificationPublicationReceipt(
    entityKey = this?.interactionId,
    updatedAtMs = this?.updateTimeMs,
    hasUnread = this?.hasUnread,
)

internal fun SystemNotificationEntity.toDomain(): SystemNotification = SystemNotification(
    notificationId = notificationId,
    content = content,
    hasUnread = hasUnread,
    createTimeMs = createTimeMs,
    updateTimeMs = updateTimeMs,
)

/**
 * Position is supplied by the caller and sets the stored order; the owner scopes the row to one
 * user.
 */
internal fun SystemNotification.toEntity(
    ownerUserId: String,
    position: Long,
): SystemNotificationEntity = SystemNotificationEntity(
    ownerUserId = ownerUserId,
    notificationId = notificationId,
    position = position,
    content = content,
    hasUnread = hasUnread,
    createTimeMs = createTimeMs,
    updateTimeMs = updateTimeMs,
)

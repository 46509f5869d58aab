/*
 * Describes one row of a Room table of interaction notifications for each owning user, holding the
 * acting user, a snapshot of the targeted moment, an optional followed moment, read state and
 * timestamps.
 */
package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.Index
import app.social.model.Image as ImageInfo
import app.social.model.InteractionStatus
import app.social.model.MomentState

/**
 * The composite key allows one row per owner and interaction id, so one interaction can be stored
 * for several owners; the owner-then-position index serves reading one owner's rows by position.
 */
@Entity(
    tableName = "interaction_notifications",
    primaryKeys = ["ownerUserId", "interactionId"],
    indices = [Index("ownerUserId", "position")]
)
/**
 * Follow-moment columns after followMomentId default to null so callers may omit them; list, map
 * and MomentState columns need registered Room type converters.
 */
data class InteractionNotificationEntity(
    val ownerUserId: String,
    val interactionId: String,
    val position: Long,
    val interactionType: Int,
    val actorUserId: String,
    val actorNickname: String,
    val actorAvatarUrl: String?,
    val targetEntryType: Int,
    val targetEntryId: String,
    val targetMomentId: String?,
    val targetMomentUserId: String?,
    val targetMomentStatus: Int?,
    val targetMomentCreateTime: Long?,
    val targetMomentState: MomentState?,
    val targetMomentImages: List<ImageInfo>?,
    val targetMomentText: String?,
    val targetMomentTopWeight: Int?,
    val targetMomentInteractionStatus: Map<Int, InteractionStatus>?,
    val targetMomentRiskDisposition: Int?,
    val followMomentId: String?,
    val followMomentUserId: String? = null,
    val followMomentStatus: Int? = null,
    val followMomentCreateTime: Long? = null,
    val followMomentState: MomentState? = null,
    val followMomentImages: List<ImageInfo>? = null,
    val followMomentText: String? = null,
    val followMomentTopWeight: Int? = null,
    val followMomentInteractionStatus: Map<Int, InteractionStatus>? = null,
    val followMomentRiskDisposition: Int? = null,
    val text: String,
    val hasUnread: Boolean,
    val createTimeMs: Long,
    val updateTimeMs: Long
)

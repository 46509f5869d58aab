/*
 * Room row for one moment card in a feed list, storing author display fields next to the moment id
 * plus rank, pageCursor and update time.
 */
package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.Index

/**
 * The composite key allows one row per filter and moment, so the same momentId can appear once in
 * each of several filters. The separate indices also cover lookups by author or createTime.
 */
@Entity(
    tableName = "moment_feed_cards",
    primaryKeys = ["filter", "momentId"],
    indices = [
        Index(value = ["filter"]),
        Index(value = ["momentId"]),
        Index(value = ["authorUserId"]),
        Index(value = ["createTime"])
    ]
)
data class MomentFeedCardEntity(
    val filter: Int,
    val momentId: String,
    val authorUserId: String,
    val authorName: String? = null,
    val authorAvatarUrl: String? = null,
    val authorAgentId: String? = null,
    val authorAgentType: Int? = null,
    val createTime: Long,
    val rank: Int,
    val pageCursor: String?,
    val updatedAt: Long,
    val dispatchSessionId: String? = null
)

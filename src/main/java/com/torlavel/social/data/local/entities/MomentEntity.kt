/*
 * Room table of moments, where the images list and the interactionStatus map are stored through
 * MomentConverters. Indices on contextId, topWeight and createTime back queries that filter or
 * sort by those columns.
 */
package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import com.torlavel.social.data.database.MomentConverters

import app.social.model.Image as ImageInfo
import app.social.model.InteractionStatus
import app.social.model.MomentState

@Entity(
    tableName = "moments",
    indices = [
        Index("contextId"),
        Index("topWeight"),
        Index("createTime")
    ]
)
/**
 * Only status is a var, so it can be changed on an existing instance without copying.
 */
@TypeConverters(MomentConverters::class)
data class MomentEntity(
    @PrimaryKey val momentId: String,
    val contextId: String,
    val userId: String,
    var status: Int,
    val createTime: Long,
    val state: MomentState,
    val images: List<ImageInfo>?,
    val text: String?,
    val topWeight: Int?,
    val interactionStatus: Map<Int, InteractionStatus>?,
    val riskDisposition: Int? = null,
)

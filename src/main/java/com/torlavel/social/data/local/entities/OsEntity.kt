/*
 * Room row for one status in the os_status_list table, keyed by osId.
 */
package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * os and userInteractionType may be null and default to null.
 */
@Entity(tableName = "os_status_list")
data class OsEntity(
    @PrimaryKey val osId: String,
    val statusName: String,
    val statusImgUrl: String,
    val osType: Int,
    val osTime: Long,
    val os: String? = null,
    val userInteractionType: Int? = null,
)

/*
 * Room row caching one QR url per owner user with its expiry.
 */
package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Expiry is stored in epoch seconds, not milliseconds.
 */
@Entity(tableName = "own_user_qr_cache")
data class OwnUserQrCacheEntity(
    @PrimaryKey val ownerUserId: String,
    val url: String,
    val expiresAtEpochSeconds: Long,
)

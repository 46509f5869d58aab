/*
 * Caches the user's own QR code through the DAO as the OwnUserQrCache implementation. A read trims
 * the owner id, maps the stored entity to the model and normalizes it. A write normalizes the code
 * before mapping it to an entity and replacing the stored row. Clearing deletes every row.
 */
package com.torlavel.social.data.identity

import com.torlavel.social.data.local.dao.OwnUserQrCacheDao
import com.torlavel.social.data.local.entities.OwnUserQrCacheEntity
import com.torlavel.social.model.identity.OwnUserQrCache
import com.torlavel.social.model.identity.OwnUserQrCode
import java.util.concurrent.CancellationException

class RoomOwnUserQrCache(
    private val dao: OwnUserQrCacheDao,
) : OwnUserQrCache {
    override suspend fun read(ownerUserId: String): OwnUserQrCode? {
        // Any failure other than cancellation is treated as a cache miss.
        return runCatching {
            // Trimming the id means surrounding whitespace does not cause a miss, and a missing
            // row returns null before any mapping.
            dao.get(ownerUserId.trim())?.toModel()?.normalized()
        }.getOrElse { error ->
            if (error is CancellationException) throw error
            null
        }
    }

    override suspend fun write(value: OwnUserQrCode) {
        // There is no catch here, so DAO failures reach the caller, unlike in read.
        dao.replace(value.normalized().toEntity())
    }

    override suspend fun clear() {
        dao.deleteAll()
    }

    private fun OwnUserQrCacheEntity.toModel(): OwnUserQrCode {
        return OwnUserQrCode(
            ownerUserId = ownerUserId,
            url = url,
            expiresAtEpochSeconds = expiresAtEpochSeconds,
        )
    }

    private fun OwnUserQrCode.toEntity(): OwnUserQrCacheEntity {
        return OwnUserQrCacheEntity(
            ownerUserId = ownerUserId,
            url = url,
            expiresAtEpochSeconds = expiresAtEpochSeconds,
        )
    }
}

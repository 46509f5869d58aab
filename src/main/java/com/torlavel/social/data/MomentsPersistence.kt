/*
 * Stores a moments response for one context: the moments, an urge-update time, relationship flags
 * and, when present, the relation stage, all keyed by contextId.
 */
package com.torlavel.social.data

import com.torlavel.social.data.local.entities.UrgeUpdateRecordEntity
import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.model.ListMomentResp

internal class MomentsPersistence(
    private val response: ListMomentResp,
    private val repository: SocialRepository,
    private val contextId: String,
    private val currentTime: Long
) {
    suspend operator fun invoke(userId: String) {
        response.moments.orEmpty().map { moment -> moment.toEntity(contextId) }
            .takeIf { it.isNotEmpty() }
            ?.let { repository.momentDao.insertMoments(it) }
        repository.db.commonDao().insertUrgeUpdateTime(
            UrgeUpdateRecordEntity(contextId, if (response.canUrgeUpdate) 0L else currentTime)
        )

        val container = response.relationshipContainer
        // Falls back to the top-level field when there is no container or its value is null.
        val addedAddressBook = container?.addedAddressBook ?: response.addedAddressBook
        repository.db.commonDao().upsertUserRelationship(contextId, addedAddressBook, response.blackType)

        container?.relationStage
            ?.let { repository.db.commonDao().upsertAddressBookAndRelationStage(contextId, addedAddressBook, it.value) }
    }
}

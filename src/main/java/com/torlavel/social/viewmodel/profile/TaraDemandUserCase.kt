/*
 * Exposes getting and updating a user's demands by passing each call and its arguments straight to
 * the repository and returning the repository's Result unchanged.
 */
package com.torlavel.social.viewmodel.profile

import com.torlavel.social.data.SocialRepository
import com.torlavel.social.model.DemandTaskStatus
import com.torlavel.social.model.UserDemandsResp

class TaraDemandUserCase(val repository: SocialRepository) {

    suspend fun getUserDemand(userId: String?): Result<UserDemandsResp> =
        repository.getUserDemand(userId)

    /**
     * No argument is checked here, so null IDs, note, tags or status all reach the repository as
     * given.
     */
    suspend fun updateUserDemand(
        userId: String?,
        demandId: String?,
        note: String?,
        tags: List<String>?,
        status: DemandTaskStatus?
    ): Result<Unit> = repository.updateUserDemand(
        userId,
        demandId,
        note,
        tags,
        status
    )
}

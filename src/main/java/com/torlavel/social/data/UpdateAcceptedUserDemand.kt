/*
 * Stores an accepted user demand for the target user, or for the fallback user when the target is
 * null. A running task is upserted and its demand is copied into the profile; otherwise the demand
 * is marked inactive and the profile's demand is cleared.
 */
package com.torlavel.social.data

import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.model.UserDemandsResp

internal suspend fun SocialRepository.updateAcceptedUserDemand(
    targetUserId: String?,
    response: UserDemandsResp,
    fallbackUserId: String,
) {
    val resolvedUserId = targetUserId ?: fallbackUserId
    if (!response.userDemand.isTaskRunning()) {
        db.commonDao().markUserDemandInactive(resolvedUserId)
        localUserDao.updateUserProfileDemand(resolvedUserId, "")
        return
    }
    db.commonDao().insertOrUpdateUserDemand(
        response.userDemand.toEntity(resolvedUserId),
    )
    localUserDao.updateUserProfileDemand(
        resolvedUserId,
        response.userDemand.demand,
    )
}

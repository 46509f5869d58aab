/*
 * Applies a moments check response to local storage: moments whose status equals the deleted value
 * are removed by their map key, the others are inserted for the user, and then the check time is
 * recorded.
 */
package com.torlavel.social.data

import com.torlavel.social.data.local.entities.SaveCheckRecordEntity
import com.torlavel.social.data.local.entities.toEntity
import com.torlavel.social.model.CheckMomentResp
import com.torlavel.social.model.MomentStatus

class CheckMomentsSaveAction(
    private val response: CheckMomentResp,
    private val repository: SocialRepository,
    private val userId: String
) {

    suspend operator fun invoke() {
        response.moments?.forEach { (key, value) ->
            if (value.status == MomentStatus.Deleted.value) {
                repository.momentDao.deleteMomentById(key)
            } else {
                repository.momentDao.insertMoment(value.toEntity(userId))
            }
        }
        // Runs even when the moments map is null, so the check time is always stored.
        repository.db.commonDao().insertSafeCheckTime(
            SaveCheckRecordEntity(
                userId,
                System.currentTimeMillis()
            )
        )
    }
}

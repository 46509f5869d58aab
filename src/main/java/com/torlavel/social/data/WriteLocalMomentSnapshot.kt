/*
 * Saves a moment to local storage by upserting it as one entity that keeps the stored entity's
 * context id.
 */
package com.torlavel.social.data

import com.torlavel.social.data.local.entities.MomentEntity
import com.torlavel.social.data.local.entities.toEntity
import app.social.model.Moment
import kotlin.collections.listOf

internal suspend fun SocialRepository.writeLocalMomentSnapshot(moment: Moment, existingMoment: MomentEntity) {
  // The context id comes from the existing entity, not from the moment.
  momentDao.upsertMomentsPreservingContext(listOf(moment.toEntity(existingMoment.contextId)))
}

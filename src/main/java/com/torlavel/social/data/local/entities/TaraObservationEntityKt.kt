/*
 * Converts between the TaraObservation model and its Room row: GsonUtils turns each suggestion
 * object into JSON and back, and a null suggestion stays a null column in both directions. The
 * same file also decides whether an incoming row should overwrite the stored row for that
 * observation.
 */
@file:JvmName("TaraObservationEntityKt")

package com.torlavel.social.data.local.entities

import com.torlavel.social.utils.GsonUtils
import app.social.model.SkillSuggestion
import app.social.model.TaraObservation
import app.social.model.TitleSuggestion

fun TaraObservation.toEntity() = TaraObservationEntity(
    observationId = observationId,
    observationType = observationType,
    status = status,
    updateTime = updateTime,
    createTime = createTime,
    skillSuggestionJson = skillSuggestion?.let { GsonUtils.toJson(it) },
    titleSuggestionJson = titleSuggestion?.let { GsonUtils.toJson(it) }
)

fun TaraObservationEntity.toDomainModel() = TaraObservation(
    observationId = observationId,
    observationType = observationType,
    status = status,
    updateTime = updateTime,
    createTime = createTime,
    skillSuggestion = skillSuggestionJson?.let { GsonUtils.fromJson(SkillSuggestion::class.java, it) },
    titleSuggestion = titleSuggestionJson?.let { GsonUtils.fromJson(TitleSuggestion::class.java, it) }
)

fun TaraObservationEntity.shouldReplace(existing: TaraObservationEntity?): Boolean {
    // Replaces only when nothing is stored or the incoming updateTime is strictly newer; for
    // example, 200 over 100 replaces, while an equal 100 keeps the existing row.
    return existing == null || this.updateTime > existing.updateTime
}

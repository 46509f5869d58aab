/*
 * Defines the Room table row for an observation, keyed by observationId, with both suggestion
 * objects kept as nullable JSON text.
 */
package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "tara_observations")
data class TaraObservationEntity(
    @PrimaryKey val observationId: String,
    val observationType: Int,
    val status: Int,
    val updateTime: Long,
    val createTime: Long,
    val skillSuggestionJson: String? = null,
    val titleSuggestionJson: String? = null
)

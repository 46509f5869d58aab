/*
 * Room row in table user_relationship holding one user's relationship state, keyed by userId.
 */
package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.torlavel.social.model.BlackType

/**
 * blackType stores a BlackType's Int value and defaults to BlackType.None's.
 */
@Entity(tableName = "user_relationship")
data class UserRelationshipEntity(
    @PrimaryKey val userId: String,
    val addAddressBook: Boolean = false,
    val blackType: Int = BlackType.None.value,
    val relationStage: Int? = null,
    val displayText: String? = null,
)

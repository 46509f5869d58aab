/*
 * Room row in table user_profiles for one user's profile, with the userID string as primary key,
 * so each ID has at most one row.
 */
package com.torlavel.social.data.local.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.social.model.ContactInfo

/**
 * Omitted flags (isCurrentUser, isDefault, isGuest) default to false, and nicknameUpdateTime
 * defaults to 0.
 */
@Entity(tableName = "user_profiles")
data class UserProfileEntity(
    @PrimaryKey val userID: String,
    val gender: Int,
    val birthday: Long,
    val age: Int,
    val nickName: String,
    val avatarUrl: String,
    val signature: String,
    val phoneNumber: String,
    val isCurrentUser: Boolean = false,
    val contactInfo: List<ContactInfo>? = null,
    val nicknameUpdateTime: Long = 0L,
    val title: String,
    val taraNum: String,
    val isDefault: Boolean = false,
    val backgroundUrl: String?,
    val demand: String?,
    val isGuest: Boolean = false,
    val riskDisposition: Int? = null,
    val ipLocation: String? = null,
)

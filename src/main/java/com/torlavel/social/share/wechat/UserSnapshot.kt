package com.torlavel.social.share.wechat

import com.google.gson.annotations.SerializedName

/**
 * Snapshot of a user's nickname, avatar URL and gender, serialized with short keys.
 */
data class UserSnapshot(
  @field:SerializedName("n") val nickname: String,
  @field:SerializedName("a") val avatarUrl: String? = null,
  @field:SerializedName("g") val gender: Int? = null,
)

package com.torlavel.social.share.wechat

import serialization.JsonKey

/**
 * Snapshot of a user's nickname, avatar URL and gender, serialized with short keys.
 */
data class UserSnapshot(
  @field:JsonKey("n") val nickname: String,
  @field:JsonKey("a") val avatarUrl: String? = null,
  @field:JsonKey("g") val gender: Int? = null,
)

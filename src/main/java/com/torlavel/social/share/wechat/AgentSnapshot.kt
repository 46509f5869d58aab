package com.torlavel.social.share.wechat

import serialization.JsonKey

/**
 * Snapshot of an agent's avatar URL and colors, serialized with short keys.
 */
data class AgentSnapshot(
  @field:JsonKey("a") val avatarUrl: String? = null,
  @field:JsonKey("c") val avatarColors: List<String>? = null,
)

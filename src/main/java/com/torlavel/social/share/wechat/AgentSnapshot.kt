package com.torlavel.social.share.wechat

import com.google.gson.annotations.SerializedName

/**
 * Snapshot of an agent's avatar URL and colors, serialized with short keys.
 */
data class AgentSnapshot(
  @field:SerializedName("a") val avatarUrl: String? = null,
  @field:SerializedName("c") val avatarColors: List<String>? = null,
)

/*
 * Checks share owner and source ids, returning each one trimmed and rejecting input that is empty
 * once trimmed.
 */
package com.torlavel.social.ui.navigation

/**
 * 校验 owner_user_id（非空）。
 */
internal fun requireOwnerUserId(shareOwnerUserId: String): String {
  val normalized = shareOwnerUserId.trim()
  // Whitespace-only input such as "  " trims to empty, so require throws IllegalArgumentException
  // with this key.
  require(normalized.isNotEmpty()) { "share_owner_user_id_required" }
  return normalized
}

/**
 * 校验 source_id（非空）。
 */
internal fun requireSourceId(shareSourceId: String): String {
  val normalized = shareSourceId.trim()
  require(normalized.isNotEmpty()) { "share_source_id_required" }
  return normalized
}

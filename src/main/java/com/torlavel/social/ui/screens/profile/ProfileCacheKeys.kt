/*
 * Builds string cache keys for profile screens from the mode and both user ids.
 */
package com.torlavel.social.ui.screens.profile

object ProfileCacheKeys {
    fun buildProfileCacheKey(
        mode: ProfileDestinationMode,
        currentUserId: String,
        targetUserId: String
    ): String {
        val modeMarker = when (mode) {
            ProfileDestinationMode.Loading -> "loading"
            ProfileDestinationMode.Self -> "self"
            ProfileDestinationMode.Guest -> "guest"
        }
        // Trimming lets " u1 " and "u1" map to one key.
        val normalizedCurrentUserId = currentUserId.trim()
        val normalizedTargetUserId = targetUserId.trim()
        // Example: Guest, "a", "b" yields "ws65:guest:a:b".
        return "ws65:$modeMarker:$normalizedCurrentUserId:$normalizedTargetUserId"
    }
}

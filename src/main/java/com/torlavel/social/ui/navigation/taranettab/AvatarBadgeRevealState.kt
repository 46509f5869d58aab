/*
 * Holds the avatar URL revealed on the badge, or null when none has been revealed.
 */
package com.torlavel.social.ui.navigation.taranettab

data class AvatarBadgeRevealState(
    val revealedUrl: String? = null
) {
    override fun toString(): String = "TaraNetAvatarBadgeRevealState(revealedUrl=$revealedUrl)"
}

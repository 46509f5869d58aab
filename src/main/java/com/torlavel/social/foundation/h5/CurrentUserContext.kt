/*
 * Pairs a user's profile and Tara contexts, and toString prints placeholders instead of either
 * value.
 */
package com.torlavel.social.foundation.h5

data class CurrentUserContext(
    val profile: H5CurrentUserProfileContext,
    val tara: H5CurrentUserTaraContext,
) {
    override fun toString(): String = "H5CurrentUserContext(profile=<redacted>, tara=<redacted>)"
}

/*
 * Pairs a current-user profile source with a tara source in one value.
 */
package com.torlavel.social.foundation.h5

internal data class H5CurrentUserSource(
    val profile: H5CurrentUserProfileSource,
    val tara: CurrentUserTaraSource,
)

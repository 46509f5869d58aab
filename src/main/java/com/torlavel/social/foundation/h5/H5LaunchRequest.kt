/*
 * Pairs a URL to open with the destination snapshot shared alongside it.
 */
package com.torlavel.social.foundation.h5

data class H5LaunchRequest(
    val url: String,
    val shareSnapshot: H5Destination,
)

/*
 * Groups the app version, install id, device and timezone strings into one value.
 */
package com.torlavel.social.foundation.h5

internal data class H5AppEnvironment(
    val appVersion: String,
    val installId: String,
    val device: String,
    val timezone: String,
)

/*
 * Groups the detector version, build fingerprint, default IME component and version, and
 * navigation mode into one record compared by value.
 */
package com.torlavel.social.ime

data class ImeEnvironmentSignature(
    val detectorVersion: Int,
    val buildFingerprint: String,
    val defaultImeComponent: String,
    val defaultImeVersionCode: Long,
    val navigationMode: Int,
)

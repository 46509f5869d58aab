/*
 * Names a moment by its id, with an optional image id that defaults to null.
 */
package com.torlavel.social.autoconnect

data class AutoConnectMomentStep(
    val momentId: String,
    val imgId: String? = null,
)

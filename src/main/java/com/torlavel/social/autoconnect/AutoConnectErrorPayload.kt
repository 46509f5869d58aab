/*
 * Holds an error's numeric code and message as one immutable value.
 */
package com.torlavel.social.autoconnect

data class AutoConnectErrorPayload(
    val code: Int,
    val msg: String,
)

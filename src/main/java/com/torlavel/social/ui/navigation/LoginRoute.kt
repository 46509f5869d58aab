/*
 * Serializable route with an optional invite code and a startAtReferral flag defaulting to false.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class LoginRoute(
    val inviteCode: String? = null,
    val startAtReferral: Boolean = false
)

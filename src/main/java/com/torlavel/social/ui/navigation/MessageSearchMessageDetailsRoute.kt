/*
 * Serializable route carrying one session ID string, which is required and has no default.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class MessageSearchMessageDetailsRoute(val sessionId: String)

/*
 * Serializable route carrying a single URL string, which is stored as given with no checks here.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class MessageDemoSafeWebRoute(val url: String)

/*
 * Serializable navigation route whose only argument is the current identity string.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class EditIdentityRoute(val currentIdentity: String)

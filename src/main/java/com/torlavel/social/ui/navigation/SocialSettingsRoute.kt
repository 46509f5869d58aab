/*
 * Argument-free serializable object; every use of this route serializes to the same form.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object SocialSettingsRoute

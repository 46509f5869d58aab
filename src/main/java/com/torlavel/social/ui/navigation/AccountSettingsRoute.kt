/*
 * Serializable object route; having no properties, it passes no navigation arguments.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object AccountSettingsRoute

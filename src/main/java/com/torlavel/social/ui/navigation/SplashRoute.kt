/*
 * Serializable singleton with no properties, so this destination takes no arguments.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object SplashRoute

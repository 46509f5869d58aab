/*
 * Argument-free serializable route declared as an object, so it has exactly one instance.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object TaraIntroRoute

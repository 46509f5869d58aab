/*
 * Argument-free serializable route object; it carries no state, only its own type identity.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object TaraNetRoute

/*
 * Serializable navigation destination for the user's own profile, carrying no arguments.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object MyProfileRoute

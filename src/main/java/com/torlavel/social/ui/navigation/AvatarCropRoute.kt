/*
 * Serializable route with no arguments to the avatar crop screen.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object AvatarCropRoute

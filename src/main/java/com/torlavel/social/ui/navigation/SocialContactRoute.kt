package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

/** Social contacts screen. */
@Serializable
object SocialContactRoute

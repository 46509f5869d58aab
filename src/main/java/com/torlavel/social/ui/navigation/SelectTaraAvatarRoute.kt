package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

/** Screen for selecting an avatar. */
@Serializable
object SelectTaraAvatarRoute

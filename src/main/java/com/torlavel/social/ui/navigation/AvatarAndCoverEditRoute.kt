/*
 * Serializable route to the avatar or cover editor; origin defaults to MY_TAB.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class AvatarAndCoverEditRoute(
    val type: Int,
    val origin: ProfileFlowOrigin = ProfileFlowOrigin.MY_TAB,
)

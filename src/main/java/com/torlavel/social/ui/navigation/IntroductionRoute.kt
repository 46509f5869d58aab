package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

/**
 * Navigation route object for type-safe navigation.
 */
@Serializable
object IntroductionRoute

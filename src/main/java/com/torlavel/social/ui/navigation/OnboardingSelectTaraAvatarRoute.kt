/*
 * Serializable singleton route key with no fields, so navigating to it passes no data.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object OnboardingSelectTaraAvatarRoute

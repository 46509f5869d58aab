/*
 * Declares a field-less serializable singleton, so this destination carries no arguments.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object OnboardingLoadingRoute

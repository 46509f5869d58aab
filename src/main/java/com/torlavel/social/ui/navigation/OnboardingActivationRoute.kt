/*
 * Serializable navigation destination for the onboarding activation step, carrying no arguments.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object OnboardingActivationRoute

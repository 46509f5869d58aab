/*
 * Serializable singleton route key; having no fields, it passes no arguments when navigated to.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object OnboardingInitializationRoute

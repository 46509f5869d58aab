/*
 * Serializable destination holding a required start route string and an optional onboarding start
 * that defaults to null.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
data class MainAppRoute(
    val startRoute: String,
    val onboardingStart: String? = null
)

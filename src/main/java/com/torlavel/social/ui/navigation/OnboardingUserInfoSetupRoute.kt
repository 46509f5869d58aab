/*
 * Field-less serializable singleton used as a route key that carries no arguments.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object OnboardingUserInfoSetupRoute

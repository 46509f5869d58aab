/*
 * Declares a serializable singleton with no fields, so this route key carries no arguments.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object OnboardingGraph

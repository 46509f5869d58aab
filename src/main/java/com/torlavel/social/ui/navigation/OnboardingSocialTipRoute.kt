/*
 * Declares a serializable object without fields, making this an argument-free route key.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object OnboardingSocialTipRoute

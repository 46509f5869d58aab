/*
 * Serializable singleton route with no arguments, so every reference uses one shared instance.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object FeedbackRoute

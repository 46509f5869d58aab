/*
 * Serializable singleton route with no arguments, so every reference points to the same instance.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object MessageRoute

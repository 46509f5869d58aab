/*
 * Serializable navigation destination that carries no arguments, so one singleton instance
 * identifies it.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object SearchTaraRoute

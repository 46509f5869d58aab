/*
 * Defines a navigation destination that takes no arguments, as one serializable object.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object TaraStartRoute

/*
 * Serializable singleton route with no fields, so it carries no arguments.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object AboutTaraRoute

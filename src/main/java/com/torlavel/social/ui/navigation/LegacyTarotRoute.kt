/*
 * Serializable singleton route that carries no arguments, so one object serves every use.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object LegacyTarotRoute

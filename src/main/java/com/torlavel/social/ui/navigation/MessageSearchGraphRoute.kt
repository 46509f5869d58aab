/*
 * Serializable singleton route with no arguments, shared as one instance wherever it is used.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object MessageSearchGraphRoute

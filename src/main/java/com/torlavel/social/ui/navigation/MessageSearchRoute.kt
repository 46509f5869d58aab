/*
 * Serializable navigation destination for message search, carrying no arguments.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object MessageSearchRoute

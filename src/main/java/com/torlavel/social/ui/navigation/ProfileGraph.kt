/*
 * A serializable object with no fields, so every use refers to one shared instance.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object ProfileGraph

/*
 * Field-less serializable singleton, so its serialized form carries no navigation arguments.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object SocialSettingsGraph

/*
 * Serializable navigation destination for picking a mention in a moment, carrying no arguments.
 */
package com.torlavel.social.ui.navigation

import kotlinx.serialization.Serializable

@Serializable
object MomentMentionPickerRoute

/*
 * Serializable navigation destination whose argument selects which secondary message search type
 * to show.
 */
package com.torlavel.social.ui.navigation

import com.torlavel.social.model.message.MessageSearchSecondaryType
import kotlinx.serialization.Serializable

@Serializable
data class MessageSearchMoreRoute(val type: MessageSearchSecondaryType)

/*
 * Describes a tarot spread by its numeric type, name, description and example text.
 */
package com.torlavel.social.ui.screens.conversation

internal data class ConversationTarotSpread(
    val spreadType: Int,
    val name: String,
    val desc: String,
    val example: String
)

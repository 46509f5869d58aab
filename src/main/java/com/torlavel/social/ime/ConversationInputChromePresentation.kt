/*
 * Holds the input chrome's closed fraction and whether it accepts interaction.
 */
package com.torlavel.social.ime

data class ConversationInputChromePresentation(
    val closedFraction: Float,
    val interactionEnabled: Boolean,
)

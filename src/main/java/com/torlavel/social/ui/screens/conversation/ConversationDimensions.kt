/*
 * Fixed sizes and alpha values for conversation visuals, with sizes given in Compose dp units.
 */
package com.torlavel.social.ui.screens.conversation

import androidx.compose.ui.unit.dp

object ConversationDimensions {
    val avatarSize = 68.dp
    /**
     * Half of avatarSize (68 / 2 = 34).
     */
    val cornerRadius = 34.dp
    const val imageBackgroundAlpha = 0.08f
    const val fillAlpha = 0.42f
    const val glowAlpha = 0.85f
    val glowBlurRadius = 12.2.dp
    val fallbackGlowLayerSize = 92.4.dp
}

/*
 * Fills the whole draw area with an oval in one fixed color, whatever is drawn beneath.
 */
package com.torlavel.social.ui.screens.profile.widget

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

internal object TaraOnlyDemandOvalDraw : (DrawScope) -> Unit {
    override fun invoke(p1: DrawScope) = p1.drawOval(Color(0x24000000))
}

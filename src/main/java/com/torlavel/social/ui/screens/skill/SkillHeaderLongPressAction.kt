/*
 * Wraps a no-argument callback as an Offset handler, ignoring where the long press landed.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.ui.geometry.Offset

class SkillHeaderLongPressAction(
    private val onEnterEditByLongPress: () -> Unit
) : (Offset) -> Unit {

override fun invoke(p1: Offset) {
        onEnterEditByLongPress()
}
}

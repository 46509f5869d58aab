/*
 * The content is drawn first so the black rectangle at 0.35 alpha lands on top of it and dims it,
 * not beneath it.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

// 在内容上方绘制一层半透明黑色遮罩
internal object SkillDimOverlay : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        scope.drawContent()
        scope.drawRect(color = Color.Black.copy(alpha = 0.35f))
    }
}

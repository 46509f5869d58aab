package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Restart lambda that re-invokes ConversationPanelTitleButton with the arguments captured from the
 * previous composition, so recomposition can rerun just this button.
 */
internal class ConversationPanelTitleButtonContent(
    private val drawableRes: Int,
    private val changed: Int,
    private val contentDescription: String,
    private val onClick: () -> Unit,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, `$changed`: Int) {
        ConversationPanelTitleButton(
            drawableRes = drawableRes,
            contentDescription = contentDescription,
            onClick = onClick,
            composer = composer,
            `$changed` = updateChangedFlags(
                changed or
                    1),
        )
    }
}

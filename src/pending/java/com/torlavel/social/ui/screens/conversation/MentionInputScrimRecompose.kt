package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/**
 * Restart lambda that reruns MentionInputScrim with its captured visibility, callback, modifier
 * and defaults mask.
 */
internal class MentionInputScrimRecompose(
    private val visible: Boolean,
    private val onDismiss: () -> Unit,
    private val modifier: Modifier,
    private val changed: Int,
    private val defaults: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, `$changed`: Int) {
        MentionInputScrim(
            visible = visible,
            onDismiss = onDismiss,
            modifier = modifier,
            composer = composer,
            `$changed` = updateChangedFlags(
                changed or
                    1),
            `$default` = defaults,
        )
    }
}

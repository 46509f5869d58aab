package com.torlavel.social.ui.screens.conversation

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

/**
 * Re-invokes ConversationBoxEmptyState when its recompose scope restarts.
 */
private class ConversationBoxEmptyStateLambda(
    private val modifier: Modifier,
    private val onPublishClick: () -> Unit,
    private val changed: Int,
    private val defaultMask: Int
) : Function2<Composer?, Int, Unit> {
    /**
     * The int argument from the recompose scope is ignored; the captured changed flags are used
     * instead.
     */
    override fun invoke(
        composer: Composer?,
        value: Int
    ) {
        ConversationBoxEmptyState(
            modifier = modifier,
            onPublishClick = onPublishClick,
            composer = composer,
            changed = updateChangedFlags(changed or 1),
            default = defaultMask
        )
    }
}

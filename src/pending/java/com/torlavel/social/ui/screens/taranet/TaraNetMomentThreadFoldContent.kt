/*
 * Returns AnimatedVisibility content that shows one fold row for a thread. The row carries the
 * folded-moment count and the representative's avatar, and its click asks to expand the thread
 * only while non-dispatch interaction is allowed.
 */
package com.torlavel.social.ui.screens.taranet

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

import app.social.model.MomentFeedCardUiModel
import com.torlavel.social.ui.screens.taranet.moment.TaraNetMomentThread

private fun TaraNetMomentThreadFoldContent(
    thread: TaraNetMomentThread,
    representative: MomentFeedCardUiModel,
    canPerformNonDispatchInteraction: () -> Boolean,
    onThreadExpandedChange: (String, Boolean) -> Unit
): @Composable AnimatedVisibilityScope.() -> Unit = {
    momentFeedFoldRow(
        foldCount = thread.folded.size,
        representativeAvatarUrl = representative.authorAvatarUrl,
        onClick = {
            if (canPerformNonDispatchInteraction()) {
                // This row only ever requests expansion (true) for the thread's id. It never
                // collapses the thread.
                onThreadExpandedChange(thread.id, true)
            }
        },
        showOutsideConnector = false,
    )
}

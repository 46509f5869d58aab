/*
 * Holds an index, an enabled flag and content as a composable function object that renders them
 * through AnimatedEntryItem when invoked.
 */
package com.torlavel.social.ui.screens.skill

import androidx.compose.runtime.Composable

/** Restarts AnimatedEntryItem on recomposition. */
private class EntryItemComposable(
    private val index: Int,
    private val enabled: Boolean,
    private val content: @Composable () -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        AnimatedEntryItem(index, enabled, content)
    }
}

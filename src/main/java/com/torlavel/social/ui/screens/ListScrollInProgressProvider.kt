/*
 * Exposes a LazyListState's isScrollInProgress as a Boolean function that reads the current value
 * on each call.
 */
package com.torlavel.social.ui.screens

import androidx.compose.foundation.lazy.LazyListState

internal class ListScrollInProgressProvider(private val listState: LazyListState) : () -> Boolean {
    override fun invoke(): Boolean = listState.isScrollInProgress
}

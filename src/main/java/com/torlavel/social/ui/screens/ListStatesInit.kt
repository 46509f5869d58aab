package com.torlavel.social.ui.screens

import androidx.compose.foundation.lazy.LazyListState

/** Creates the empty map of list states, keyed per list. */
private class ListStatesInit : () -> MutableMap<Any, LazyListState> {
    /**
     * Starts empty; a list state is added only when a key is first used.
     */
    override fun invoke(): MutableMap<Any, LazyListState> = mutableMapOf()
}

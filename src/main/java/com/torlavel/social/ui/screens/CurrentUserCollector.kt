package com.torlavel.social.ui.screens

import com.torlavel.social.MainUiState

/** [kotlinx.coroutines.flow.FlowCollector] lambda for [MainUiState] → current user id + avatar pair. */
private class CurrentUserCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<Pair<Any?, Any?>>,
) : kotlinx.coroutines.flow.FlowCollector<MainUiState> {
    /**
     * Emits user id and avatar together as one pair, so a consumer sees both values from the same
     * state.
     */
    override suspend fun emit(value: MainUiState) {
        downstream.emit(value.currentUserId to value.currentUserAvatarUrl)
    }
}

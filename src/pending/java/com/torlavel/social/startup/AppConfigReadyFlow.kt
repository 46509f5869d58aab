/*
 * Builds a flow of the published account id that emits only while the app config state is ready.
 */
package com.torlavel.social.startup

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

/**
 * Not ready maps to null, which is then dropped. Example: ready with "a", then not ready, then
 * ready with "a" again emits "a" twice, because the null in between breaks distinctUntilChanged.
 */
fun StateFlow<AppConfigUiState>.readyAccountFlow(
    publishedAccountId: StateFlow<String?>
) = combine(publishedAccountId) { state, accountId -> accountId?.takeIf { state.isReady } }
    .distinctUntilChanged()
    .filterNotNull()

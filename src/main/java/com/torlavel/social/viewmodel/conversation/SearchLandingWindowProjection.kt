/*
 * Holds a model and one display window, and invoke starts that window's search landing projection
 * in a new coroutine in the caller's scope, returning without waiting.
 */
package com.torlavel.social.viewmodel.conversation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 在独立协程中投影搜索落地窗口。 */
private class SearchLandingWindowProjection(
    private val model: LegacyConversationReadonlyViewModel,
    private val window: CurrentDisplayWindow,
) {
    fun invoke(scope: CoroutineScope) {
        scope.launch {
            model.projectSearchLandingWindow(window)
        }
    }
}

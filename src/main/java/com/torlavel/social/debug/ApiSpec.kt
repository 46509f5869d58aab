/*
 * Keeps one process-wide IME geometry capture state in a flow and exposes only a read-only view of
 * it.
 */
package com.torlavel.social.debug

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Process-wide capture state. */
object ImeGeometryCaptureStore {
    /**
     * Starts from the default capture state.
     */
    private val state = MutableStateFlow(AiTestImeGeometryCaptureState())

    val captureState: StateFlow<AiTestImeGeometryCaptureState> = state.asStateFlow()

}

/*
 * Holds an optional clock override for test runs, published as a read-only StateFlow whose value
 * stays null until something sets it.
 */
package com.torlavel.social.debug

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AiTestClockEngine(
    private val enabled: Boolean,
    private val systemNowMillis: () -> Long,
    private val stateSink: (Long) -> Unit = {},
) {
    // Null means no override; only this class can write it, and observers see the read-only view
    // below.
    private val mutableOverrideMillis = MutableStateFlow<Long?>(null)

    val overrideMillis: StateFlow<Long?> = mutableOverrideMillis.asStateFlow()
}

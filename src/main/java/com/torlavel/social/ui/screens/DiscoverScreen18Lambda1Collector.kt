/*
 * Writes every emitted adjacent-page index, including null, straight into a Compose state holder
 * so that readers always see the latest value.
 */
package com.torlavel.social.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class DiscoverScreen18Lambda1Collector(
    private val target: MutableState<Int?>
) : FlowCollector<Int?> {
    override suspend fun emit(
        value: Int?
    ) {
        target.value = value
    }
}

/*
 * Stores each flow string into Compose state with the current epoch milliseconds appended, so
 * repeated strings usually differ.
 */
package com.torlavel.social.ui.screens.profile

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class ProfileTimestampCollector(
    private val state: MutableState<String>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        state.value = "$value${System.currentTimeMillis()}"
    }
}

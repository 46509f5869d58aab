/*
 * Feeds agent-config updates into the view model's countdown state by copying the config's colour
 * into colorList.
 */
package com.torlavel.social.viewmodel.discover

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import app.social.model.AgentConfig

private class CountdownColorCollector(
    private val viewModel: DiscoverViewModel
) : FlowCollector<AgentConfig?> {
    override suspend fun emit(value: AgentConfig?) {
        // A null config is ignored and keeps the previous colour list, while a config without a
        // colour clears it.
        val agentConfig = value ?: return
        viewModel._countdownState.update { current ->
            current.copy(
                colorList = agentConfig.color?.uiColor
            )
        }
    }
}

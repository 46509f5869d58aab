package com.torlavel.social.viewmodel.discover

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

private class CountdownColorCollector(
    private val viewModel: DiscoverViewModel
) : FlowCollector<StatusOptionCatalog.AgentConfig?> {
    override suspend fun emit(value: StatusOptionCatalog.AgentConfig?) {
        // A null config leaves the current colors unchanged.
        val agentConfig = value ?: return
        viewModel._countdownState.update { current ->
            current.copyWithChanges(
                colorList = agentConfig.color?.uiColor
            )
        }
    }
}

package com.torlavel.social.viewmodel.discover

import com.torlavel.app_api.entity.GetAppFrameworkConfigResp
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

class CountdownStateCollector(
    private val viewModel: DiscoverViewModel,
) : FlowCollector<GetAppFrameworkConfigResp?> {
    /**
     * A null config also shows the chat item, because a missing notice count counts as empty. Only
     * showChatItem is replaced, and every other countdown field keeps its value.
     */
    override suspend fun emit(value: GetAppFrameworkConfigResp?) {
        viewModel._countdownState.update { current ->
            // The chat item is shown only when the config has no public notice behaviour counts.
            current.copy(
                showChatItem = value?.noticePublicBhvCnt.isNullOrEmpty(),
            )
        }
    }
}

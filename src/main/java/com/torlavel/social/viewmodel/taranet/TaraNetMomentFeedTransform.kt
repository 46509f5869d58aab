/*
 * Selects the moment-feed badge scene version scope for the filter, then relays every UI state the
 * data source emits for that filter into the collector, suspending until that flow completes.
 */
package com.torlavel.social.viewmodel.taranet

import app.social.model.MomentFeedUiState
import com.torlavel.social.model.MomentFeedFilter
import com.torlavel.social.ui.navigation.taranettab.TaraNetTabBadgeScene
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun TaraNetMomentFeedViewModel.transformMomentFeed(
    collector: FlowCollector<MomentFeedUiState>,
    filter: MomentFeedFilter
) {
    taraNetTabBadgeStore.selectSceneVersionScope(TaraNetTabBadgeScene.MOMENT_FEED, filter.value)
    collector.emitAll(dataSource.observeUiState(filter))
}

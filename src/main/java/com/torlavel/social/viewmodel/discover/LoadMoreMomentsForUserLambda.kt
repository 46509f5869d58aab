/*
 * Loads the next page of moments for one user along one of two paths chosen by the content source.
 * For FreshMemoryOnly it asks the repository for more moments and, on a network success, merges
 * the filtered page into a per-user StateFlow in the view model's shared map, which
 * ObserveMomentsFlatMapLatest also reads. Any other source hands the work to the repository's
 * refresh for the discovery paging scene.
 */
package com.torlavel.social.viewmodel.discover

import com.torlavel.social.data.discover.DiscoverMomentLoadMoreOutcome
import com.torlavel.social.manager.PagingScene
import com.torlavel.social.model.ListMomentResp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

internal class LoadMoreMomentsForUserLambda(
    private val source: DiscoverContentSource,
    private val model: DiscoverViewModel,
    private val userId: String
) {
    suspend operator fun invoke() {
        if (source == DiscoverContentSource.FreshMemoryOnly) {
            val outcome = model.repository.loadMoreDiscoverMoments(userId)
            if (outcome is DiscoverMomentLoadMoreOutcome.NetworkSuccess) {
                // Both this path and the observer use getOrPut on the same user key, so whichever
                // runs first creates the flow: here it starts as an empty list, there as null.
                val raceFlow = model.freshMemoryMomentFlows.getOrPut(userId) { MutableStateFlow(emptyList()) }
                raceFlow.update { value ->
                    val current = value ?: emptyList()
                    val response = outcome.response as ListMomentResp
                    val nextPage = response.moments ?: emptyList()
                    val incoming = model.visibleDiscoverMoments(nextPage)
                    if (incoming.isEmpty()) {
                        current
                    } else {
                        // Append only the moments whose id is not already in the list
                        val seenIds = current.asSequence().map { it.momentId }.toMutableSet()
                        // seenIds.add returns false for ids already seen, which also drops repeats
                        // within one page: current [a, b] and incoming [b, c, c] append only [c].
                        val newItems = incoming.filter { seenIds.add(it.momentId) }
                        // Returning the same list leaves the StateFlow value equal, so collectors
                        // get no new emission.
                        if (newItems.isEmpty()) current else current + newItems
                    }
                }
            } else if (outcome !is DiscoverMomentLoadMoreOutcome.NetworkFailure && outcome != DiscoverMomentLoadMoreOutcome.OwnerUnavailable) {
                outcome == DiscoverMomentLoadMoreOutcome.Skipped
            }
            return
        }
        val scene = PagingScene.DISCOVERY
        model.repository.refreshMomentsForContext(userId, scene.value, false)
    }
}

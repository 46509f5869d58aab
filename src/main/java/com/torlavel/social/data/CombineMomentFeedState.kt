/*
 * Builds the projection for one filter from full lists of cards, filter states and page states.
 * Cards pass through unfiltered, while filter and page state are the first entries matching
 * filter.value, or null when none matches.
 */
package com.torlavel.social.data

import com.torlavel.social.data.local.entities.MomentFeedCardEntity
import com.torlavel.social.data.local.entities.MomentFeedFilterStateEntity
import com.torlavel.social.data.local.entities.MomentFeedPageStateEntity
import com.torlavel.social.model.MomentFeedFilter

internal fun combineMomentFeedState(
    cards: List<MomentFeedCardEntity>,
    filterStates: List<MomentFeedFilterStateEntity>,
    pageStates: List<MomentFeedPageStateEntity>,
    filter: MomentFeedFilter,
): MomentFeedProjection = MomentFeedProjection(
    filter = filter,
    cardEntities = cards,
    filterState = filterStates.firstOrNull { it.filter == filter.value },
    pageState = pageStates.firstOrNull { it.filter == filter.value },
)

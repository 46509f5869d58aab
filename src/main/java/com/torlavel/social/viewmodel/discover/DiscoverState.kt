/*
 * Moves a user's feed card into shared state and back: toSharedState seeds the shared state from
 * the card with the room projection marked not ready, and mergeIntoFeed later lays updated shared
 * state over that original card.
 */
package com.torlavel.social.viewmodel.discover

import merge.StateMerger

fun toSharedState(initialFeed: UserFeedUiModel): DiscoverUserSharedUiState =
    DiscoverUserSharedUiState(
        roomProjectionReady = false,
        userProfile = initialFeed.userProfile,
        agentConfig = initialFeed.agentConfig,
        skillCard = initialFeed.skillCard,
        hasAdded = initialFeed.hasAdded,
        relationStage = initialFeed.relationStage,
        addedAddressBook = initialFeed.addedAddressBook
    )

fun mergeIntoFeed(
    initialFeed: UserFeedUiModel,
    sharedState: DiscoverUserSharedUiState
): UserFeedUiModel? {
    // 房间投影已就绪但资料或配置缺失时不生成卡片
    if (sharedState.roomProjectionReady &&
        (sharedState.userProfile == null || sharedState.agentConfig == null)
    ) {
        // The card is dropped only once the projection is ready and profile or config is missing;
        // before that, null values fall back to the card's own.
        return null
    }
    // hasAdded stays true if either side says so, while skillCard takes the shared value even when
    // it is null.
    return initialFeed.copy(
        userProfile = sharedState.userProfile ?: initialFeed.userProfile,
        agentConfig = sharedState.agentConfig ?: initialFeed.agentConfig,
        skillCard = sharedState.skillCard,
        hasAdded = initialFeed.hasAdded || sharedState.hasAdded,
        relationStage = StateMerger.mergeRelationStage(
            initialRelationStage = initialFeed.relationStage,
            relationStage = sharedState.relationStage
        ),
        addedAddressBook = StateMerger.mergeAddedAddressBook(
            initialAddedAddressBook = initialFeed.addedAddressBook,
            addedAddressBook = sharedState.addedAddressBook
        )
    )
}

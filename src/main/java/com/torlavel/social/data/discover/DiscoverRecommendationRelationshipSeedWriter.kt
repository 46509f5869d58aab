/*
 * Applies a relationship container to the pair of an owner user and a peer user.
 */
package com.torlavel.social.data.discover

import com.torlavel.social.model.conversation.RelationshipContainer

interface DiscoverRecommendationRelationshipSeedWriter {
    suspend fun apply(ownerUserId: String, peerUserId: String, container: RelationshipContainer)
}

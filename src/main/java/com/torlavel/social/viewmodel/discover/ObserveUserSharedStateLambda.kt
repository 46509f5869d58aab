/*
 * Combines the profile, agent config, skill card and relation values into one
 * DiscoverUserSharedUiState and always passes true as its first argument.
 */
package com.torlavel.social.viewmodel.discover

import com.torlavel.social.model.conversation.RelationStage
import app.social.model.AgentConfig
import app.social.model.SkillCard
import app.social.model.UserProfile

internal class ObserveUserSharedStateLambda {
    operator fun invoke(activeDemoUser: UserProfile?, botAgent: AgentConfig?, skillCard: SkillCard?, isFollowed: Boolean?, isFollowing: RelationStage?): DiscoverUserSharedUiState {
        // A null isFollowed becomes false here, while the raw nullable value is also passed as the
        // last argument.
        val isFollowedValue = isFollowed ?: false
        return DiscoverUserSharedUiState(true, activeDemoUser, botAgent, skillCard, isFollowedValue, isFollowing, isFollowed)
    }
}

/*
 * Saves the profile and agent config from a ListMomentResp to local storage through
 * SocialRepository. The profile is written first, then the agent config, both under the owner id
 * passed to invoke.
 */
package com.torlavel.social.data

import com.torlavel.social.model.ListMomentResp
import app.social.model.AgentConfig
import app.social.model.UserProfile

class UserMomentsAcceptedAction(
    private val repository: SocialRepository,
    private val response: ListMomentResp
) {
    /**
     * The argument named language becomes currentOwnerUserId in both calls, and null profile or
     * config values are passed on unchanged.
     */
    public suspend operator fun invoke(language: String) {
        val userProfile: UserProfile? = response.userProfile
        // isGuest is left at its default value
        repository.updateLocalProfile(
            userProfile = userProfile,
            currentOwnerUserId = language,
        )

        val agentConfig: AgentConfig? = response.agentConfig
        repository.updateLocalAgentConfig(
            agentConfig = agentConfig,
            currentOwnerUserId = language,
        )
    }
}

/*
 * Saves the profile, guest flag and agent config from a UserProfileResp through SocialRepository.
 * The profile is written before the agent config, both under the owner id given to invoke.
 */
package com.torlavel.social.data

import com.torlavel.social.model.UserProfileResp
import app.social.model.AgentConfig
import app.social.model.UserProfile

class UserProfileByTaraNumAcceptedAction(
    private val repository: SocialRepository,
    private val response: UserProfileResp
) {
    public suspend operator fun invoke(language: String) {
        val userProfile: UserProfile? = response.userProfile
        // Unlike the moments action, this passes the response's own guest flag to the repository.
        val guest: Boolean = response.isGuest
        repository.updateLocalProfile(
            userProfile = userProfile,
            isGuest = guest,
            currentOwnerUserId = language
        )

        val agentConfig: AgentConfig? = response.agentConfig
        // The arguments are positional, so this call depends on the repository's parameter order:
        // config first, owner id second.
        repository.updateLocalAgentConfig(agentConfig, language)
    }
}

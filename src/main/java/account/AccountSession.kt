package account

import app.social.model.AgentConfig
import app.social.model.UserProfile

/**
 * The signed-in account: the user's own profile and the config of the user's Tara.
 */
data class AccountSession(
    val userProfile: UserProfile,
    val agentConfig: AgentConfig,
)

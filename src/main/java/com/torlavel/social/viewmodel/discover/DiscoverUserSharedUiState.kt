/*
 * Shared per-user state for a Discover card; mergeIntoFeed treats a null profile or config as
 * missing only once roomProjectionReady is true.
 */
package com.torlavel.social.viewmodel.discover

import app.social.model.AgentConfig
import app.social.model.SkillCard
import app.social.model.UserProfile
import com.torlavel.social.model.conversation.RelationStage

data class DiscoverUserSharedUiState(
    val roomProjectionReady: Boolean,
    val userProfile: UserProfile?,
    val agentConfig: AgentConfig?,
    val skillCard: SkillCard?,
    val hasAdded: Boolean,
    val relationStage: RelationStage?,
    val addedAddressBook: Boolean?
)
